/*
 * Refreshes the task data for a new day. onFinish first makes sure a user is loaded, either
 * already logged in or fetched through LYUserCacheUtils. It then runs loadTasks, which writes the
 * server time and task maps into the manager. After that it resets the captcha counters and starts
 * the sign-in, main-task and amount loads without waiting for them. Every failure in this chain
 * goes through fail, which logs it and, only when a listener was given, reports it to that
 * listener and to the host's init callback.
 */
package calmevex.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnInitCallback;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import java.util.HashMap;
import java.util.List;

import calmevex.dialog.CaptchaDialog;
import calmevex.request.ActiveTaskRequest;
import calmevex.request.SignTaskListRequest;
import calmevex.request.WithdrawalsListRequest;
import calmevex.request.GameWithdrawalsListRequest;
import calmevex.response.SignDataResponse;
import calmevex.response.GameWithdrawalsListResponse;
import calmevex.util.WithdrawalsListListener;

/**
 * Run at init and at each new server day: waits for the user, takes the server time and every task
 * list from the task server, runs the daily resets, then calls onSucceed; the sign-in week, the
 * main task page and the withdrawal amounts load alongside.
 */
public class DailyResetTask implements LYRxJavaUtil.OnRxAndroidListener {
    public static final String TAG = "DailyResetTask";
    /**
     * May be null, in which case failures are only logged and success is not reported.
     */
    public final OnSucceedListener listener;

    public DailyResetTask(OnSucceedListener listener) {
        this.listener = listener;
    }

    /** get-active-task's data: the server time and one task list per manager map. */
    public static class TaskData {
        /**
         * Only a positive value replaces the manager's webTime.
         */
        public long server_time;
        /**
         * A list the server left out stays null, and the map of that name then keeps its current
         * entries.
         */
        public List<LYTaskInfo> task, daily, achievement, extra, live, h5;
    }

    /** Nothing to do off the main thread: the requests below send themselves off it. */
    @Override
    public Object doInBackground() throws Exception {
        // The returned null is not read by onFinish.
        return null;
    }

    /** Waits for the user (joining init's load, or loading it), so the requests carry its token. */
    @Override
    public void onFinish(Object result) {
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        // With no manager instance there is no context or user to work with, so nothing is loaded
        // and nothing is reported.
        if (manager == null) {
            return;
        }
        final Context context = manager.getAppContext();
        OnSucceedListener userLoaded = new OnSucceedListener() {
            @Override
            public void onSucceed() {
                loadTasks(context, new OnSucceedListener() {
                    @Override
                    public void onSucceed() {
                        // the day's local counters follow the server day
                        CaptchaDialog.resetOnNewDay(context);
                        // These three loads are only sent here. listener.onSucceed runs right
                        // after, so their data may arrive after the listener has been told.
                        loadSignGroup(context);
                        LYGameTaskManager.getInstance().loadMainTaskInfo(context, null);
                        loadAmounts(context);
                        if (listener != null) {
                            listener.onSucceed();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        fail(msg);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                fail(msg);
            }
        };
        // A logged-in user goes straight to the task load; otherwise requestUser answers through
        // userLoaded's onSucceed or onError.
        if (manager.getUserInfo().isLogin) {
            userLoaded.onSucceed();
        } else {
            LYUserCacheUtils.requestUser(context, userLoaded);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The throwable's message may be null; fail then hands the callback its default text.
        fail(e.getMessage());
    }

    /** Init's run (the one with a listener) also tells the host's OnInitCallback. */
    public final void fail(String msg) {
        LYLog.e(TAG, "daily reset failed: " + msg);
        if (listener != null) {
            listener.onError(msg);
            LYGameTaskManager manager = LYGameTaskManager.getInstance();
            OnInitCallback callback = manager == null ? null : manager.getInitCallback();
            if (callback != null) {
                // An empty or null message is replaced by a fixed load-failed text before it
                // reaches the host callback.
                callback.onError(501, TextUtils.isEmpty(msg) ? "任务数据加载失败" : msg);
            }
        }
    }

    /** get-active-task: the server time into webTime and each list into the map of that name. */
    public static void loadTasks(Context context, final OnSucceedListener listener) {
        // The Impl builder carries the context and the token, and the request is constructed from
        // it.
        ActiveTaskRequest builder = new ActiveTaskRequest.Impl(context);
        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new ActiveTaskRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    // Network errors always report the same fixed text, whatever the exception
                    // was.
                    listener.onError("网络异常，请稍后");
                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                LYGameTaskManager manager = LYGameTaskManager.getInstance();
                TaskData data = null;
                // The data goes through a Gson tree because the server may send either an object
                // with named lists or a bare array. For example, an array of two tasks gives a
                // TaskData whose only non-null field is task, so only taskInfoMap is replaced.
                if (response.isSuccess() && response.getData() != null) {
                    Gson gson = new Gson();
                    JsonElement tree = gson.toJsonTree(response.getData());
                    // a bare list is the "task" map alone
                    data = tree.isJsonArray() ? new TaskData() : gson.fromJson(tree, TaskData.class);
                    if (tree.isJsonArray()) {
                        data.task = gson.fromJson(tree, new TypeToken<List<LYTaskInfo>>() { }.getType());
                    }
                }
                // An unsuccessful answer, missing data or a missing manager reports the server
                // message and leaves every map unchanged.
                if (data == null || manager == null) {
                    if (listener != null) {
                        listener.onError(response.getMsg());
                    }
                    return;
                }
                if (data.server_time > 0) {
                    manager.webTime = data.server_time;
                }
                fill(manager.taskInfoMap, data.task);
                fill(manager.dailyTaskInfoMap, data.daily);
                fill(manager.achievementTaskInfoMap, data.achievement);
                fill(manager.extraTaskInfoMap, data.extra);
                fill(manager.liveTaskInfoMap, data.live);
                // h5 is cleared and refilled in place, following the same rule as fill, where a
                // missing list keeps the old one.
                if (data.h5 != null) {
                    manager.h5TaskList.clear();
                    manager.h5TaskList.addAll(data.h5);
                }
                LYLog.d(TAG, "tasks loaded, webTime=" + manager.webTime + " tasks=" + manager.taskInfoMap.size());
                // Sent only after all maps are updated, so receivers read the new counts.
                manager.getAppContext().sendBroadcast(new Intent("UPDATE_TASK_COUNT"));
                if (listener != null) {
                    listener.onSucceed();
                }
            }
        });
    }

    /** A list the server sent replaces the map's entries, keyed by task_type; a missing list leaves the map as it is. */
    public static void fill(HashMap<Integer, LYTaskInfo> map, List<LYTaskInfo> list) {
        if (list == null) {
            return;
        }
        // Entries are keyed by task_type, so when two share a type the later one in the list wins.
        map.clear();
        for (LYTaskInfo info : list) {
            map.put(info.task_type, info);
        }
    }

    /** game-sign-list: the sign-in week. */
    public static void loadSignGroup(Context context) {
        // The response replaces signTaskGroup only when it succeeds with data. Errors are only
        // logged, and the old group stays.
        new SignTaskListRequest.Impl(context).copy().request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception e) {
                LYLog.e(TAG, "sign list: " + e.getMessage());
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess() && ((SignDataResponse) response).getData() != null) {
                    LYGameTaskManager.getInstance().signTaskGroup = ((SignDataResponse) response).getData();
                }
            }
        });
    }

    /** game-withdrawals-list into gameAmountList and withdrawals-list into amountList. */
    public static void loadAmounts(final Context context) {
        // The token is read once and used for both amount requests, which run independently of
        // each other.
        String token = LYGameTaskManager.getInstance().getUserInfo().token;
        GameWithdrawalsListRequest gameBuilder = new GameWithdrawalsListRequest.Impl(context);
        gameBuilder.token = token;
        new GameWithdrawalsListRequest(gameBuilder.context, gameBuilder).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception e) {
                LYLog.e(TAG, "game amounts: " + e.getMessage());
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // A failure or null list keeps the previous game amounts, and the broadcast is
                // sent only when they change.
                List<LYGameAmountInfo> list = response.isSuccess() ? ((GameWithdrawalsListResponse) response).getData() : null;
                if (list != null) {
                    LYGameTaskManager.getInstance().setGameAmountList(list);
                    context.sendBroadcast(new Intent("UPDATE_TASK_COUNT"));
                }
            }
        });
        WithdrawalsListRequest cashBuilder = new WithdrawalsListRequest.WithdrawalsListRequestDefault(context);
        cashBuilder.token = token;
        // The cash amounts are handled by WithdrawalsListListener, which replaces amountList.
        new WithdrawalsListRequest(cashBuilder.context, cashBuilder).request(new WithdrawalsListListener());
    }
}
