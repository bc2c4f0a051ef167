/*
 * A PlainDialog with fixed withdrawal-notice texts, kept in its own static instance that
 * onDismissed clears.
 */
package calmevex.dialog;

import android.content.Context;

/**
 * The withdrawal notice.
 */
public class NoticeDialog extends PlainDialog {
    public static NoticeDialog instance;

    public NoticeDialog(Context context) {
        super(context, "提现公告", "提现申请提交后将在1-3个工作日内发放至您绑定的微信账户，请注意查收。");
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}
