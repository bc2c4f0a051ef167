/*
 * Builds task ids and looks up task records for the task system, then submits task progress or
 * reward claims through request classes. One shared instance holds the state: taskId, which
 * getPutTaskId or selectTaskId sets, and taskInfo, which getTaskInfo sets. Each setter returns the
 * instance, so calls chain. commitTask and commitTaskWithCallback read both fields, so both must
 * be set first, as in getInstance().getPutTaskId(t).getTaskInfo(t).commitTask(ctx).
 * claimTaskReward runs selectTaskId itself, looks the record up across three task maps, checks
 * progress and status, and then sends a reward request. Because the fields are shared, each call
 * overwrites what the previous caller set.
 */
package com.jalbero.tasks.utils;

import android.content.Context;

import androidx.annotation.Keep;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;

import calmevex.request.TaskRewardRequest;
import calmevex.reward.RewardVideoRequest;
import calmevex.reward.TaskRewardCallback;
import calmevex.util.TextFormatter;

public class LYTaskCommitUtils {
    /**
     * Single shared instance that getInstance returns. Every caller changes its fields, so chains
     * that interleave from different places can pair one call's taskId with another call's
     * taskInfo.
     */
    public static LYTaskCommitUtils instance = new LYTaskCommitUtils();

    /**
     * Set by getTaskInfo and read by commitTask and commitTaskWithCallback. It is null until a
     * matching task has been looked up.
     */
    public LYTaskInfo taskInfo = null;

    public CommitCallback listener;

    /**
     * Id sent with commits and claims. It is null until an id builder matches a case, and a call
     * whose type has no case leaves it unchanged.
     */
    public String taskId = null;

    @Keep
    public static LYTaskCommitUtils getInstance() {
        return instance;
    }


    /**
     * Keys for getPutTaskId and getTaskInfo. The PUT_ constants have cases only in getPutTaskId
     * and the GET_ constants only in getTaskInfo; every other constant has a case in both methods.
     */
    @Keep
    public enum TaskType {
        /**
         * 每日任务
         */
        PUT_DAILY_LOGIN,
        /**
         * 每日任务
         */
        PUT_DAILY_REWARDVIDEO,
        GET_DAILY_REWARDVIDEO,
        /**
         * 成就任务
         */
        PUT_ACHIEVEMENT_REWARDVIDEO,
        GET_ACHIEVEMENT_REWARDVIDEO,
        /**
         * 循环任务
         */
        PUT_LOOP_REWARDVIDEO,
        GET_LOOP_REWARDVIDEO,
        /**
         * 登录任务
         */
        GET_DAILY_LOGIN,
        /**
         * 成就任务
         */
        ACHIEVEMENT_CLEAR4,
        /**
         * 每日任务
         */
        DAILY_CLEAR4,
        ACHIEVEMENT_CLEAR5,
        ACHIEVEMENT_CLEAR6,
        ACHIEVEMENT_LOTTERY,
        DAILY_LOTTERY,
        ACHIEVEMENT_LEVEL,
        TASK_DAILY_SYNTHESIS_NUMBER,
        TASK_ACHIEVEMENT_SYNTHESIS_NUMBER,
    }

    /**
     * Sets taskId from the type and returns this for chaining. Most cases join a fixed prefix, the
     * current time in milliseconds and the user's user_id, so calls a millisecond apart give
     * different ids. Types with no case, such as the GET_ ones, leave taskId as it was.
     */
    @Keep
    public LYTaskCommitUtils getPutTaskId(TaskType type) {
        switch (type) {
            case PUT_DAILY_LOGIN:
               // Unlike the other cases, this uses no prefix and no clock time, only the value of
               // LYDateUtils.getToday and user_id. Repeat calls therefore give the same id while
               // both values stay the same.
               taskId= TextFormatter.build(new StringBuilder().append(LYDateUtils.getToday()).append(LYGameTaskManager.getInstance().getUserInfo().user_id));
               break;
            case DAILY_CLEAR4:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_daily_four_clear").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case PUT_DAILY_REWARDVIDEO:

                taskId = TextFormatter.appendAndBuild(TextFormatter.startBuilder("daily_watch_video_").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case PUT_ACHIEVEMENT_REWARDVIDEO:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("achievement_watch_video_").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case PUT_LOOP_REWARDVIDEO:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("loop_watch_video_").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case TASK_ACHIEVEMENT_SYNTHESIS_NUMBER:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_synthesis_number").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case TASK_DAILY_SYNTHESIS_NUMBER:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_daily_synthesis_number").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case ACHIEVEMENT_CLEAR4:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_four_clear").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case ACHIEVEMENT_CLEAR5:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_five_clear").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case ACHIEVEMENT_CLEAR6:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_six_clear").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case ACHIEVEMENT_LOTTERY:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_luck_draw").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case ACHIEVEMENT_LEVEL:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_level").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case DAILY_LOTTERY:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_daily_luck_draw").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
        }
        return this;
    }

    /**
     * Works like getPutTaskId but is keyed by the numeric task type that claimTaskReward receives.
     * The codes match the map keys in getTaskInfo; for example, 2003 builds a
     * task_daily_four_clear id, just as DAILY_CLEAR4 does. Codes with no case leave taskId
     * unchanged.
     */
    public LYTaskCommitUtils selectTaskId(int type){
        switch (type){
            case 2001:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("reward_daily_watch_video_").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 2002:
                // Based on the day, like PUT_DAILY_LOGIN, so the id stays the same while getToday
                // returns the same value.
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("reward_").append(LYDateUtils.getToday()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 3001:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("reward_achievement_watch_video_").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 4001:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("reward_loop_watch_video_").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 2003:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_daily_four_clear").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 3002:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_four_clear").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 2004:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_daily_luck_draw").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 3003:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_five_clear").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 3004:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_six_clear").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 3005:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_luck_draw").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 2010:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_daily_synthesis_number").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 30011:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_synthesis_number").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
            case 3006:
                taskId= TextFormatter.appendAndBuild(TextFormatter.startBuilder("task_achievement_level").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
                break;
        }

        return this;
    }

    /**
     * Sets taskInfo from one of the manager's three maps and returns this. Keys 2001 to 2004 come
     * from the achievement map, 4001 from the live map, and the rest from the extra map. Types
     * with no case, such as the PUT_ ones, keep the previous taskInfo.
     */
    @Keep
    public LYTaskCommitUtils getTaskInfo(TaskType type) {
        switch (type) {
            case GET_ACHIEVEMENT_REWARDVIDEO:
                taskInfo = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(3001);
                break;
            case GET_DAILY_REWARDVIDEO:
                taskInfo = LYGameTaskManager.getInstance().getAchievementTaskInfoMap().get(2001);
                break;
            case GET_LOOP_REWARDVIDEO:
                taskInfo = LYGameTaskManager.getInstance().getLiveTaskInfoMap().get(4001);
                break;
            case GET_DAILY_LOGIN:
                taskInfo = LYGameTaskManager.getInstance().getAchievementTaskInfoMap().get(2002);
                break;
            case ACHIEVEMENT_CLEAR4:
                taskInfo = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(3002);
                break;
            case DAILY_CLEAR4:
                taskInfo = LYGameTaskManager.getInstance().getAchievementTaskInfoMap().get(2003);
                break;
            case ACHIEVEMENT_CLEAR5:
                taskInfo = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(3003);
                break;
            case ACHIEVEMENT_CLEAR6:
                taskInfo = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(3004);
                break;

            case ACHIEVEMENT_LOTTERY:
                taskInfo = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(3005);
                break;
            case ACHIEVEMENT_LEVEL:
                taskInfo = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(3006);
                break;
            case DAILY_LOTTERY:
                taskInfo = LYGameTaskManager.getInstance().getAchievementTaskInfoMap().get(2004);
                break;
            case TASK_DAILY_SYNTHESIS_NUMBER:
                taskInfo = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(2010);
                break;
            case TASK_ACHIEVEMENT_SYNTHESIS_NUMBER:
                taskInfo = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(30011);
                break;

        }
        return this;
    }


    /**
     * Submits progress for the task in taskInfo under taskId. Nothing is sent when no record is
     * set or when count already equals max. Success and failure are both ignored, so the caller
     * never learns the outcome.
     */
    @Keep
    public void commitTask(Context context){
        if (taskInfo == null ) {
            return;
        }

        if ( taskInfo.count == taskInfo.max)
            return;

        // task_type comes from the record, while taskId comes from whichever id builder ran last.
        new RewardVideoRequest(context).commitTask(taskInfo.task_type, taskId, new RewardVideoRequest.TaskCommitCallback() {
            @Override
            public void onCommitted(int taskType) {
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }


    /**
     * Unlike commitTask this checks only for null, and the caller's callback receives the result.
     * When taskInfo is null nothing runs and the callback is never invoked.
     */
    public void commitTaskWithCallback(final Context context, final RewardVideoRequest.TaskCommitCallback callback) {
        if (taskInfo == null ) {
            return;
        }

        new RewardVideoRequest(context).commitTask(taskInfo.task_type, taskId, callback);
    }

    /**
     * Claims the reward for a numeric task type. It builds the id with selectTaskId and finds the
     * record, then either shows a toast when the claim cannot go ahead or sends a
     * TaskRewardRequest.
     */
    public void claimTaskReward(final Context context, int taskType){
       selectTaskId(taskType);

        RewardVideoRequest request = new RewardVideoRequest(context);
        // Copied into a local so the request carries this call's id even if another caller later
        // changes the shared field.
        String currentTaskId = taskId;
        // Messages that the request reports are shown as short toasts.
        request.messageCallback = new RewardVideoRequest.MessageCallback() {
            @Override
            public void onMessage( int code, String msg) {
                LYToastUtils.show(context, msg);
            }
        };
        // The task may live in any of the three task maps
        LYTaskInfo info = LYGameTaskManager.getInstance().getAchievementTaskInfoMap().get(taskType);
        if (info == null) {
            info = LYGameTaskManager.getInstance().getExtraTaskInfoMap().get(taskType);
        }
        if (info == null) {
            info = LYGameTaskManager.getInstance().getLiveTaskInfoMap().get(taskType);
        }
        if (info != null) {
            LYLog.d(request.tag,
                    TextFormatter.startBuilder("getDailyTaskReward: ").append(info.task_name).append("|max=").append(info.max)
                    .append("_count=").append(info.count).toString());
            // The progress check runs before the status check. With max=5 and count=3, the
            // not-finished toast shows whatever task_status holds.
            if (info.count < info.max) {
                LYToastUtils.show(context,
                        "\u8be5\u4efb\u52a1\u672a\u5b8c\u6210\uff0c\u65e0\u6cd5\u9886\u53d6");
            } else if (info.task_status == 1) {
                LYToastUtils.show(context,
                        "\u8be5\u4efb\u52a1\u5956\u52b1\u5df2\u9886\u53d6\uff0c\u4e0d\u8981\u91cd\u590d\u63d0\u4ea4");
            } else {
                TaskRewardRequest.Impl builder = new TaskRewardRequest.Impl(request.context);
                builder.taskId = currentTaskId;
                builder.taskType = taskType;
                // Achievement records send their max as the count and others send 0; for
                // is_achievement=1 and max=5 this sends 5.
                builder.taskCount = info.is_achievement == 1 ? info.max : 0;
                builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
                // The response goes to TaskRewardCallback, which receives the request and the task
                // type.
                new TaskRewardRequest(builder.context, builder).request(new TaskRewardCallback(request, taskType));
            }
        } else {
            // No record was found in any of the three maps, so an invalid-task toast is shown.
            if (request.messageCallback != null) {
                LYToastUtils.show(context, "\u65e0\u6548\u7684\u4efb\u52a1");
            }
        }
    }

    /**
     * Stores the callback and returns this for chaining.
     */
    public LYTaskCommitUtils setListener(CommitCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Result hook that receives a single integer code.
     */
    public interface CommitCallback {
        public void onResult(int code);
    }

}
