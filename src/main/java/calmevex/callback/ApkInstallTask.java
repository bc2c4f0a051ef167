/*
 * Copies the retained ad's downloaded file into a hidden download folder on external storage in
 * the background, then hands the copy to the package installer. The fragment's progress dialog is
 * dismissed on both finish and error, so it must be showing before this task starts.
 */
package calmevex.callback;

import android.os.Environment;

import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.fragment.LYRetainedAdFragment;

import java.io.File;
import java.io.IOException;

import calmevex.utils.FileCopier;

public class ApkInstallTask implements LYRxJavaUtil.OnRxAndroidListener {

    public final AdFragmentHolder fragmentHolder;

    public ApkInstallTask(AdFragmentHolder fragmentHolder) {
        this.fragmentHolder = fragmentHolder;
    }

    @Override
    public Object doInBackground() throws IOException {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.sampledir/download/";
        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }
        // The copy's name is the current time in milliseconds plus .apk, and its absolute path is
        // what onFinish receives.
        File file = new File(dir, System.currentTimeMillis() + ".apk");
        FileCopier.copy(new File(this.fragmentHolder.fragment.retainedAd.filePath), file);
        return file.getAbsolutePath();
    }

    @Override
    public void onFinish(Object textObj) {
        String path = (String) textObj;
        LYPackageUtils.installApp(LYRetainedAdFragment.getActivityContext(this.fragmentHolder.fragment), path);
        this.fragmentHolder.fragment.progressDialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        this.fragmentHolder.fragment.progressDialog.dismiss();
    }
}
