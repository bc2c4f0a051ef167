package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbero.base.web.request.LYBaseRequest;

import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import taskserver.TaskServer;

/**
 * The host's part: starts AppActivity under Robolectric and plays the commands read from standard
 * input, one a line (see README).
 */
public class Launcher {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Session.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private final List<String> scripts = new ArrayList<>();

        @Test
        public void run() throws Exception {
            Cocos2dxJavascriptJavaBridge.addListener(script -> {
                synchronized (scripts) {
                    scripts.add(script);
                }
            });
            TaskServer server = new TaskServer(RuntimeEnvironment.getApplication(), 0);
            server.start();
            System.setProperty("ly.server", server.url());
            System.out.println("task server at " + server.url());
            Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            System.out.println("started " + activity.getClass().getName());
            settle();
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    play(activity, line);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                settle();
                report();
            }
        }

        private void play(Activity activity, String line) throws Exception {
            String[] parts = line.split("\\s+", 2);
            View top = topWindow();
            switch (parts[0]) {
                case "click": {
                    int id = activity.getResources().getIdentifier(parts[1], "id", activity.getPackageName());
                    View view = id == 0 ? null : top.findViewById(id);
                    if (view == null) throw new IllegalArgumentException("no view " + parts[1]);
                    view.performClick();
                    break;
                }
                case "back":
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "shot": {
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
                    top.draw(new android.graphics.Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(parts[1])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("wrote " + parts[1]);
                    break;
                }
                default:
                    if (!parts[0].matches("\\d+")) throw new IllegalArgumentException("unknown command " + parts[0]);
                    CCInvoked.invoke(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : null);
            }
        }

        /** Runs the main looper until background work and posted tasks have come to rest. */
        private void settle() throws InterruptedException {
            int quiet = 0;
            for (int i = 0; i < 200 && quiet < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean idle = LYBaseRequest.awaitIdle(5000);
                Thread.sleep(20);
                quiet = idle && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            }
        }

        private void report() {
            synchronized (scripts) {
                for (String script : scripts) System.out.println("evalString: " + script);
                scripts.clear();
            }
            View top = topWindow();
            System.out.println("window: " + windowName(top));
            printTexts(top);
        }

        private static String windowName(View root) {
            Object callback = ReflectionHelpers.callInstanceMethod(root, "getContext");
            try {
                Object window = ReflectionHelpers.getField(root, "mWindow");
                Object cb = ReflectionHelpers.callInstanceMethod(window, "getCallback");
                return cb == null ? root.getClass().getName() : cb.getClass().getName();
            } catch (RuntimeException e) {
                return callback.getClass().getName();
            }
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    String name = view.getId() == View.NO_ID ? "-" : idName(view);
                    System.out.println("  " + name + ": " + text.toString().replace('\n', ' '));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }

        private static String idName(View view) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return String.valueOf(view.getId());
            }
        }

        private static View topWindow() {
            Object global = ReflectionHelpers.callStaticMethod(
                    ReflectionHelpers.loadClass(Launcher.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
            List<View> views = ReflectionHelpers.getField(global, "mViews");
            return views.get(views.size() - 1);
        }
    }
}
