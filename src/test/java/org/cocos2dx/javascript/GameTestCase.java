package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.jalbero.tasks.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import taskserver.TaskServer;

/**
 * The game as the host runs it: the task server stand-in on loopback, AppActivity started, and every
 * script string that the SDK evaluates collected in {@link #scripts}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    protected TaskServer server;
    protected AppActivity activity;
    protected final List<String> scripts = new CopyOnWriteArrayList<>();
    private final Cocos2dxJavascriptJavaBridge.ScriptListener listener = scripts::add;

    @Before
    public void startGame() throws Exception {
        server = new TaskServer(RuntimeEnvironment.getApplication(), 0);
        server.start();
        beforeStart();
        System.setProperty("ly.server", server.url());
        Cocos2dxJavascriptJavaBridge.addListener(listener);
        LYAdManagerFactory.adManager = null; // statics outlive a test here, unlike a process
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
    }

    /** What the server knows before the game's first start (a test registers a version, ...); nothing here. */
    protected void beforeStart() {
    }

    @After
    public void stopGame() {
        Cocos2dxJavascriptJavaBridge.removeListener(listener);
        if (LYGameTaskManager.getInstance() != null) {
            LYGameTaskManager.getInstance().destroy();
        }
        server.stop();
    }

    /** Runs the main looper until the requests sent in the background and the tasks they post have come to rest. */
    protected void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = LYBaseRequest.awaitIdle(5000);
            Thread.sleep(20);
            quiet = idle && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Plays one script call as the game's scripts do, then lets it run. */
    protected void invoke(int type, String json) throws InterruptedException {
        CCInvoked.invoke(type, json);
        settle();
    }

    /** The decor view of the topmost window. */
    protected static View topWindow() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(GameTestCase.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        return views.get(views.size() - 1);
    }

    /** The class of what owns the topmost window: the activity or a dialog. */
    protected static String windowName(View root) {
        Object window = ReflectionHelpers.getField(root, "mWindow");
        Object callback = ReflectionHelpers.callInstanceMethod(window, "getCallback");
        return callback == null ? root.getClass().getName() : callback.getClass().getName();
    }

    /** Every visible text below the view, a line each as "id: text". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(idName(view)).append(": ").append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return "-";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    /** Clicks the view with id R.id.name in the topmost window. */
    protected void click(String name) throws InterruptedException {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = id == 0 ? null : topWindow().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + name);
        view.performClick();
        settle();
    }

    /** Clicks the view, then lets it run. */
    protected void tap(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    /** Settles until done holds (work on threads of its own, which settle() does not wait for), and checks it does. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) settle();
        assertTrue(done.getAsBoolean());
    }

    protected static LYGameTaskManager manager() {
        return LYGameTaskManager.getInstance();
    }

    /** The user as the server now reports it (coin, money, openid, ...). */
    protected Map<String, Object> user() {
        return server.userJson(Map.of("token", manager().getUserInfo().token));
    }

    protected int coin() {
        return ((Number) user().get("coin")).intValue();
    }

    /** The server's count of one task of a group (the manager's map of that name). */
    protected int count(String group, int type) {
        for (Object o : server.taskList(Map.of("token", manager().getUserInfo().token), group)) {
            Map<?, ?> t = (Map<?, ?>) o;
            if (((Number) t.get("task_type")).intValue() == type) return ((Number) t.get("count")).intValue();
        }
        throw new AssertionError("no task " + type + " in " + group);
    }

    /** The latest toast since the last call, or null. */
    protected static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Simple class name of the topmost window's owner. */
    protected static String top() {
        String name = windowName(topWindow());
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The topmost window's texts, a line each as "id: text". */
    protected static String shown() {
        return texts(topWindow());
    }

    /** The topmost window belongs to the class named and shows each "id: text" line given. */
    protected static void assertTop(String owner, String... lines) {
        String shown = "\n" + shown();
        assertTrue(top() + " is not " + owner + shown, top().equals(owner));
        for (String line : lines) assertTrue(owner + " lacks '" + line + "' in" + shown, shown.contains("\n" + line + "\n"));
    }

    /** The system's part in an install: the package (labelled, with a launcher activity) is installed, then ACTION_PACKAGE_ADDED is sent. */
    protected void installed(String pkg, String label) throws InterruptedException {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        settle();
    }

    /** Clicks the bind button; WeChat answers the sign-in it asked for, as the WeChat app delivers it (state null: the request's). */
    protected void answerWeChat(int errCode, String code, String state) throws InterruptedException {
        click("bind_wechat");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state != null ? state : LYUserCacheUtils.authLogin.state;
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
        entry.get().onResp(resp);
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
        settle();
    }
}
