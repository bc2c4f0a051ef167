package calmevex.dialog;

import android.content.Context;

import com.jalbero.tasks.utils.LYToastUtils;

/**
 * Announces a granted reward with a toast.
 */
public class RewardToaster {

    public static void show(Context context, int amount) {
        if (context != null && amount > 0) {
            LYToastUtils.show(context, "恭喜获得" + amount + "红包券");
        }
    }
}
