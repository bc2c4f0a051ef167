/*
 * Asks the task server once per calendar day whether a newer build exists and, if so, offers to
 * download and install it. check() sends the installed version code and the user's token. The day
 * is stored in the "ly_update" preferences only after a successful answer. A newer version with a
 * download URL goes to showUpdate, which shows a dialog on a live Activity or a toast otherwise.
 * Accepting starts download, which keeps a non-cancelable progress dialog up until the
 * DownloadTask reports success, timeout or error.
 */
package calmevex.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.ad.AdPreloader;
import calmevex.download.DownloadTask;

/**
 * Checks the task server for a newer version of the app (once a day has been answered, further
 * checks wait for the next day unless forceCheck, a check the user asked for) and offers to
 * download and install it.
 */
public class AppUpdateChecker {
    public static final String TAG = "AppUpdateChecker";
    public Context context;
    /**
     * When true, the once-a-day gate is skipped, and an error or an "already latest" result is
     * reported by toast; when false, both stay silent.
     */
    public boolean forceCheck;

    public AppUpdateChecker(Context context) {
        this.context = context;
    }

    public void check() {
        final SharedPreferences sp = context.getSharedPreferences("ly_update", Context.MODE_PRIVATE);
        final String today = AdPreloader.formatDate(System.currentTimeMillis());
        // The stored day is compared as a formatted string. On the first run the default is empty,
        // so the check always goes ahead.
        if (!forceCheck && today.equals(sp.getString("check_day", ""))) {
            LYLog.d(TAG, "checked today");
            return;
        }
        // This is read before the request so that onResponse compares against the installed build.
        // It is 0 if the package lookup fails, so any positive server version then counts as
        // newer.
        final int versionCode = getVersionCode();
        AppUpdateRequest request = new AppUpdateRequest(context);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        request.versionCode = versionCode;
        request.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception e) {
                if (forceCheck) {
                    LYToastUtils.show(context, "检查更新失败，请稍后重试");
                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // Only a successful answer records the day, so after an error or a failed response
                // a later call on the same day checks again.
                if (response.isSuccess()) {
                    sp.edit().putString("check_day", today).apply();
                }
                AppUpdateResponse.UpdateInfo info = response.isSuccess() ? ((AppUpdateResponse) response).getData() : null;
                // The server version must be strictly greater: installed 12 with server 13 offers
                // the update, while server 12 does not. An empty download_url is treated as no
                // update.
                if (info != null && info.version_code > versionCode && !TextUtils.isEmpty(info.download_url)) {
                    showUpdate(info);
                } else if (forceCheck) {
                    LYToastUtils.show(context, "已是最新版本");
                }
            }
        });
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void showUpdate(final AppUpdateResponse.UpdateInfo info) {
        // A dialog needs a live Activity. Without one the user only sees the version name in a
        // toast, and no download is offered.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            LYToastUtils.show(context, "发现新版本" + info.version_name);
            return;
        }
        // With force equal to 1, the dialog cannot be cancelled and has no negative button, so
        // updating is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.version_name)
                .setMessage(info.desc)
                .setCancelable(info.force != 1)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(info);
                    }
                });
        if (info.force != 1) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    public void download(AppUpdateResponse.UpdateInfo info) {
        // The dialog cannot be cancelled. Each terminal callback below (success, timeout, error)
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("下载中 0%");
        progressDialog.setCancelable(false);
        progressDialog.show();
        DownloadTask task = new DownloadTask(context);
        task.downloadUrl = info.download_url;
        task.listener = new DownloadTask.DownloadListener() {
            @Override
            public void onSuccess(String path) {
                progressDialog.dismiss();
                LYPackageUtils.installApp(context, path);
            }

            @Override
            public void onTimeout() {
                progressDialog.dismiss();
                LYToastUtils.show(context, "下载超时，请稍后重试");
            }

            @Override
            public void onError() {
                progressDialog.dismiss();
                LYToastUtils.show(context, "下载失败，请稍后重试");
            }

            @Override
            public void onUpdate(int progress) {
                // The text is rebuilt on each progress callback; a progress of 42 shows as 42%.
                progressDialog.setMessage("下载中 " + progress + "%");
            }
        };
        // Started only after downloadUrl and listener are set, so that every callback reaches this
        // dialog.
        task.start();
    }
}
