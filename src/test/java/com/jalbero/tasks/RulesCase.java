package com.jalbero.tasks;

import static org.junit.Assert.assertEquals;

import com.jalbero.tasks.impl.OnSucceedListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.javascript.GameTestCase;

/** Steps the rule tests share: the manager's commitTask, WeChat bound, today's sign-in. */
public abstract class RulesCase extends GameTestCase {
    protected final String[] result = new String[1];

    /** A listener that puts "ok" or the error into result. */
    protected OnSucceedListener listener() {
        result[0] = null;
        return new OnSucceedListener() {
            @Override
            public void onSucceed() {
                result[0] = "ok";
            }

            @Override
            public void onError(String msg) {
                result[0] = msg;
            }
        };
    }

    /** The manager's commitTask without an ad; "ok" or the error. */
    protected String commit(int taskId) throws InterruptedException {
        manager().commitTask(activity, taskId, false, listener());
        settle();
        return result[0];
    }

    protected void bindWeChat() throws InterruptedException {
        manager().showBindingWeChat(activity);
        settle();
        answerWeChat(BaseResp.ErrCode.ERR_OK, "code-1", null);
        assertEquals("绑定成功", toast());
    }

    /** The first draw of the day in the lottery dialog. */
    protected void drawLottery() throws InterruptedException {
        manager().showDailyLottery(activity);
        settle();
        click("lottery_layout");
    }

    /** Day 1's sign tasks (the new-user packet, a draw, the sign video), then the sign button. */
    protected void signToday() throws InterruptedException {
        assertEquals("ok", commit(1005));
        drawLottery();
        assertEquals("ok", commit(3));
        manager().showDailySignDialog(activity);
        settle();
        click("tv_daily_sign");
    }
}
