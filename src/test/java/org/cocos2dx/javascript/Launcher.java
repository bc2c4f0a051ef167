/*
 * Runs one JUnit test, Session.run, from main, so an interactive session gets the same setup as
 * the tests: a server on loopback, AppActivity built and evaluated scripts collected. Session
 * reads standard input a line at a time and plays each line through play. After each line it
 * settles and prints a report of the new scripts, the owner of the topmost window and its texts.
 * Commands are click NAME [N], back, shot FILE, wechat CODE, installed PKG, or a numeric bridge
 * type followed by its JSON. A failing command is printed as an error and the loop goes on.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.jalbero.tasks.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * The host's part: starts AppActivity under Robolectric with the task server stand-in and plays the
 * commands read from standard input, one a line (see README).
 */
public class Launcher {
    public static void main(String[] args) {
        // The process exit code follows the test result: 0 when Session.run finished without
        // failure, 1 otherwise.
        System.exit(JUnitCore.runClasses(Session.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode, so that shot draws the window with the real graphics code and does not
     * get an empty bitmap.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session extends GameTestCase {
        /** -Dly.newVersion=NAME: the stand-in offers a newer version (code 2) of the game's app (10001) from the first start. */
        @Override
        protected void beforeStart() {
            String name = System.getProperty("ly.newVersion");
            // Without -Dly.newVersion nothing is registered, and the first start offers no update.
            if (name != null) server.registerAppVersion("10001", 2, name, server.url() + "/download/app.apk", "新版本 " + name, false);
        }

        @Test
        public void run() throws Exception {
            System.out.println("task server at " + server.url());
            // A report before any command shows the state right after startup.
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Input is trimmed first; blank lines and lines starting with # are skipped and
                // produce no report.
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                // Any exception from a command is caught here, so a bad line does not end the
                // session, and settle and report still run for it.
                try {
                    play(line);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                settle();
                report();
            }
        }

        private void play(String line) throws Exception {
            // A limit of 2 keeps everything after the first whitespace whole, so JSON with spaces
            // survives; "10002 {\"type\": 1}" gives ["10002", "{\"type\": 1}"]. A command given
            // without its argument makes parts[1] throw, which run reports as an error.
            String[] parts = line.split("\\s+", 2);
            // The window is taken before the command runs, so click, back and shot act on what was
            // last reported.
            View top = topWindow();
            switch (parts[0]) {
                case "click": {
                    String[] click = parts[1].split("\\s+");   // NAME, or NAME N: the N-th view of that id
                    // getIdentifier returns 0 for an unknown name, and nth never matches id 0, so
                    // an unknown name ends in the "no view" error.
                    View view = nth(top, activity.getResources().getIdentifier(click[0], "id", activity.getPackageName()),
                            new int[]{click.length > 1 ? Integer.parseInt(click[1]) : 1});
                    if (view == null) throw new IllegalArgumentException("no view " + parts[1]);
                    tap(view);
                    break;
                }
                case "back": {
                    // The window's callback is its owner; an owner that is neither a Dialog nor an
                    // Activity makes back do nothing.
                    Object owner = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(top, "mWindow"), "getCallback");
                    if (owner instanceof Dialog) ((Dialog) owner).onBackPressed();
                    else if (owner instanceof Activity) ((Activity) owner).onBackPressed();
                    break;
                }
                case "shot": {
                    // Measures and lays out at the current size so the drawing matches the latest
                    // layout; Math.max(1, ...) avoids a zero-sized bitmap when the window has no
                    // size yet.
                    top.measure(View.MeasureSpec.makeMeasureSpec(top.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(top.getHeight(), View.MeasureSpec.EXACTLY));
                    top.layout(top.getLeft(), top.getTop(), top.getRight(), top.getBottom());
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
                    top.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(parts[1])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("wrote " + parts[1]);
                    break;
                }
                case "wechat": {
                    // WeChat's answer to the pending sign-in, as the WeChat app would deliver it.
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    resp.code = parts[1];
                    // With no pending sign-in, authLogin is null and the answer carries a null
                    // state.
                    resp.state = LYUserCacheUtils.authLogin == null ? null : LYUserCacheUtils.authLogin.state;
                    ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
                    entry.get().onResp(resp);
                    // The entry activity is only torn down if it finished itself after handling
                    // the answer.
                    if (entry.get().isFinishing()) entry.pause().stop().destroy();
                    break;
                }
                case "installed":
                    // The system's broadcast after an install, the package then being installed.
                    installed(parts[1], parts[1]);
                    break;
                default:
                    // A numeric first word is a bridge type: "10001 {}" calls
                    // CCInvoked.invoke(10001, "{}"). No settle here, because run settles after
                    // every command.
                    if (!parts[0].matches("\\d+")) throw new IllegalArgumentException("unknown command " + parts[0]);
                    if (parts.length < 2) throw new IllegalArgumentException("TYPE needs its JSON, e.g. " + parts[0] + " {}");
                    CCInvoked.invoke(Integer.parseInt(parts[0]), parts[1]);
            }
        }

        /** The n-th view (1-based, in layout order) with the id below root; left[0] counts down. */
        private static View nth(View root, int id, int[] left) {
            // left is shared across the whole recursion and only drops on a match, so counting
            // goes on over siblings in depth-first order. For N = 2, the first match leaves 1 and
            // the search continues; the second reaches 0 and is returned.
            if (root.getId() == id && id != 0 && --left[0] == 0) return root;
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    View found = nth(((ViewGroup) root).getChildAt(i), id, left);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private void report() {
            // Clearing after printing makes each report show only the scripts evaluated since the
            // previous one.
            for (String script : scripts) System.out.println("evalString: " + script);
            scripts.clear();
            View top = topWindow();
            System.out.println("window: " + windowName(top));
            // (?m)^ matches at every line start, so each "id: text" line is indented by two spaces
            // under the window line.
            System.out.print(texts(top).replaceAll("(?m)^", "  "));
        }
    }
}
