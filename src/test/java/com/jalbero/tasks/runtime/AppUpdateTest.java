/*
 * Checks LYGameTaskManager.checkAppUpdate against the app versions registered on the server. The
 * check helper clears the last alert dialog, starts the check and settles until a toast or dialog
 * shows. It settles at most 20 rounds for a manual check and one for an automatic one. The test
 * registers the installed version code, which is not offered, then the next code, and follows the
 * dialog's positive button to the install intent.
 */
package com.jalbero.tasks.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.GameTestCase;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** checkAppUpdate against the versions the task server knows; the update dialog downloads and installs the APK. */
public class AppUpdateTest extends GameTestCase {
    /** The check runs on its own thread: lets it send its request and show its answer. */
    private void check(boolean manual) throws InterruptedException {
        // Cleared so that a dialog from an earlier check is not read as this check's answer.
        ShadowAlertDialog.reset();
        LYGameTaskManager.checkAppUpdate(activity, manual);
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            settle();
            // An automatic check settles once and stops, because in these cases it is expected to
            // show nothing.
            if (!manual) break;
        }
    }

    @Test
    public void onlyANewerVersionIsOfferedAndItsButtonInstallsTheDownload() throws Exception {
        // The running package's versionCode is the baseline the registered versions are measured
        // against.
        int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        String apk = server.url() + "/download/app.apk";
        server.on("/download/app.apk", p -> Collections.singletonMap("apk", "bytes"));
        check(true);
        assertEquals("已是最新版本", toast());
        // A registered code equal to the installed one still counts as up to date.
        server.registerAppVersion("10001", installed, "1.0", apk, "当前版本", false);
        check(true);
        assertEquals("已是最新版本", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.registerAppVersion("10001", installed + 1, "2.0", apk, "修复问题", false);
        check(false);                           // the start's check was answered today
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        check(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button starts the download, and the loop then settles up to 20 times until
        // the installer's intent is started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        for (int i = 0; i < 20 && install == null; i++) {
            settle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's file path ends with the downloaded file's name.
        assertTrue(install.getData().getPath().endsWith("app.apk"));
    }
}
