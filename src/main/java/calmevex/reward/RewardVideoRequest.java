package calmevex.reward;

import android.content.Context;
import android.content.Intent;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import calmevex.request.TaskRewardRequest;

/**
 * Earns a task's reward (after a video, a draw, a bind, ...) through TaskRewardRequest
 * (get-task-reward) and hands the granted coins to its listener. The key is the task_id the server
 * dedupes on; coin, when above 0, is the amount asked for; taskCount is sent as task_count.
 */
public class RewardVideoRequest {
    /** The video-coin task: its reward goes to video_coin. */
    public static final int TASK_VIDEO_COIN = 36;
    public String tag = "LYRewardVideoRequest";
    public Context context;
    public MessageCallback messageCallback;
    private AdResultListener listener;
    private AdResultCallback resultCallback;
    private TaskCommitCallback commitCallback;

    public RewardVideoRequest(Context context) {
        this.context = context;
    }

    public static float toYuan(int coin) {
        return LYGameTaskManager.coinChangeYuan(coin);
    }

    public void requestReward(int taskType, String key, int coin, int taskCount, AdResultListener l) {
        listener = l;
        send(taskType, key, coin, taskCount);
    }

    public void requestReward(int taskType, String key, int coin, AdResultListener l) {
        requestReward(taskType, key, coin, 0, l);
    }

    public void commitTask(int taskType, String key, AdResultListener l) {
        requestReward(taskType, key, 0, 0, l);
    }

    public void commitTask(int taskType, String key, AdResultCallback c) {
        resultCallback = c;
        send(taskType, key, 0, 0);
    }

    public void commitTask(int taskType, String key, TaskCommitCallback c) {
        commitCallback = c;
        send(taskType, key, 0, 0);
    }

    private void send(int taskType, String key, int coin, int taskCount) {
        TaskRewardRequest.Impl builder = new TaskRewardRequest.Impl(context);
        builder.taskType = taskType;
        builder.taskId = key;
        builder.coin = coin;
        builder.taskCount = taskCount;
        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
        LYLog.d(tag, "requestReward: type=" + taskType + " key=" + key + " coin=" + coin);
        new TaskRewardRequest(builder.context, builder).request(new TaskRewardCallback(this, taskType));
    }

    /** The server granted amount coins for taskType: mirror it locally, then tell the listener. */
    void onRewarded(int taskType, int amount) {
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        LYUserInfo user = manager.getUserInfo();
        if (taskType == TASK_VIDEO_COIN) {
            user.video_coin += amount;
        } else {
            user.coin += amount;
            user.todayCoin += amount;
        }
        // The same task may sit in several maps; below max a reward counts one more, at max it was the claim.
        List<HashMap<Integer, LYTaskInfo>> maps = Arrays.asList(manager.taskInfoMap, manager.dailyTaskInfoMap,
                manager.achievementTaskInfoMap, manager.extraTaskInfoMap, manager.liveTaskInfoMap);
        for (HashMap<Integer, LYTaskInfo> map : maps) {
            LYTaskInfo info = map.get(taskType);
            if (info == null) {
                continue;
            }
            if (info.count < info.max) {
                info.count++;
            } else {
                info.task_status = 1;
            }
        }
        LYLog.d(tag, "rewarded: type=" + taskType + " amount=" + amount);
        manager.getAppContext().sendBroadcast(new Intent("UPDATE_TASK_COUNT"));
        if (messageCallback != null) {
            messageCallback.onMessage(200, "领取成功");
        }
        if (listener != null) {
            listener.onSuccess(taskType, amount);
        }
        if (resultCallback != null) {
            resultCallback.onSucceed(amount);
        }
        if (commitCallback != null) {
            commitCallback.onCommitted(taskType);
        }
    }

    void onFailed(int taskType, int code, String msg) {
        LYLog.d(tag, "reward failed: type=" + taskType + " code=" + code + " msg=" + msg);
        if (messageCallback != null) {
            messageCallback.onMessage(code, msg);
        }
        if (listener != null) {
            listener.onFailure(code, msg);
        }
        if (resultCallback != null) {
            resultCallback.onError(taskType, msg);
        }
        if (commitCallback != null) {
            commitCallback.onError(code, msg);
        }
    }

    /** Result of a reward: the task type and the coins granted, or an error code and message. */
    public interface AdResultListener {
        void onSuccess(int taskType, int amount);

        void onFailure(int code, String msg);
    }

    public interface AdResultCallback {
        void onSucceed(int coin);

        void onError(int taskType, String msg);
    }

    public interface TaskCommitCallback {
        void onCommitted(int taskType);

        void onError(int code, String msg);
    }

    public interface MessageCallback {
        void onMessage(int code, String msg);
    }
}
