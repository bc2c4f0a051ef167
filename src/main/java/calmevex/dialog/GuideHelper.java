package calmevex.dialog;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;

/**
 * The first-run guide: a few steps explaining the rewards, then the task page. It runs once per
 * installation; the flag is kept in the "ly_guide" preferences.
 */
public class GuideHelper {
    public static final String PREFS = "ly_guide";
    public static final String KEY_DONE = "guide_done";
    public static final String[] STEPS = {
            "完成游戏中的任务可以领取红包券，红包券可以兑换现金。",
            "每日签到并完成签到任务，现金奖励直接发放到您的微信。",
            "视频币攒够即可提现，快去任务页看看吧！"};

    public static boolean needGuide() {
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        Context context = manager == null ? null : manager.getAppContext();
        return context != null && !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DONE, false);
    }

    /** Shows guide step {@code step}; the last step's button marks the guide done and opens the task page. */
    public static void showGuide(final Context context, final int step) {
        if (PlainDialog.instance != null) {
            PlainDialog.instance.dismiss();
        }
        final boolean last = step >= STEPS.length - 1;
        PlainDialog.instance = new PlainDialog(context, "新手引导（" + (step + 1) + "/" + STEPS.length + "）", STEPS[Math.min(step, STEPS.length - 1)]);
        PlainDialog.instance.confirmText.setText(last ? "去领红包" : "下一步");
        PlainDialog.instance.confirmAction = new Runnable() {
            @Override
            public void run() {
                if (!last) {
                    showGuide(context, step + 1);
                } else {
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DONE, true).apply();
                    LYGameTaskManager.getInstance().showTaskPage(context, true);
                }
            }
        };
        PlainDialog.instance.show();
    }
}
