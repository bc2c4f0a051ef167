package com.jalbero.tasks.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.wxapi.WXAuthRequest;
import com.jalbero.tasks.wxapi.WXAuthResponse;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import calmevex.callback.UserCacheCallback;
import calmevex.request.BindWechatRequest;
import calmevex.request.UserLoginRequest;
import calmevex.response.UserLoginResponse;
import calmevex.utils.DailyResetTask;

/**
 * The user: loaded from the task server, cached on the device under "user_token" and
 * "sdk_user_info" (the keys clearUserInfo blanks), and bound to WeChat through WeChat's sign-in.
 */
public class LYUserCacheUtils {
    public static final String TAG = "UserCacheUtils";
    /** The WeChat sign-in waiting for WeChat's answer, which WXEntryActivity hands to handleAuthResp. */
    public static LYUserCacheUtils authLogin;
    /** The callers waiting for the user load under way (main thread); null while none is under way. */
    public static List<OnSucceedListener> loginWaiters;

    public final Context context;
    public OnSucceedListener listener;
    public String state;

    public LYUserCacheUtils(Context context) {
        this.context = context;
    }

    /** Puts the cached user in place at once (not logged in until the server confirms it), then loads it from the server. */
    public static void loadUserInfo(Context context) {
        String json = LYConfigUtils.getString(context, "sdk_user_info");
        if (!TextUtils.isEmpty(json) && TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().token)) {
            try {
                LYUserInfo cached = new Gson().fromJson(json, LYUserInfo.class);
                cached.isLogin = false;
                LYGameTaskManager.getInstance().setUserInfo(cached);
            } catch (Exception e) {
                LYLog.e(TAG, "bad cached user: " + e.getMessage());
            }
        }
        requestUser(context, null);
    }

    /** The token of the user in memory, else the cached one ("" when there is none). */
    public static String getToken(Context context) {
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        if (manager != null && !TextUtils.isEmpty(manager.getUserInfo().token)) {
            return manager.getUserInfo().token;
        }
        String token = LYConfigUtils.getString(context, "user_token");
        return token == null ? "" : token;
    }

    /** After a withdrawal: stores the changed user and reloads the withdrawal amounts the server just changed. */
    public static void updateCache(Context context) {
        saveUser(context, LYGameTaskManager.getInstance().getUserInfo());
        DailyResetTask.loadAmounts(context);
    }

    public static void recordWithdraw(Context context) {
        updateCache(context);
    }

    /** After the captcha of a coin withdrawal: 0 go on, 1 reward page, 2 gift dialog (no withdrawal left today). */
    public static void checkUserCache(Context context, UserCacheCallback callback) {
        check(context, callback);
    }

    public static void checkWithdraw(Context context, UserCacheCallback callback) {
        check(context, callback);
    }

    /** Lucky video slots left: the extra video task (39) for users allowed to do it. */
    public static int getLuckyCount() {
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        LYTaskInfo info = manager.getTaskInfoMaps().get(39);
        if (info == null || !manager.getUserInfo().user_location_allowed) {
            return 0;
        }
        return Math.max(0, info.max - info.count);
    }

    public static int getRemainingCount() {
        return getLuckyCount();
    }

    /** Asks WeChat for sign-in (SendAuth); WeChat's answer comes back through WXEntryActivity and ends in the binding. */
    public void wechatAuthLogin(OnSucceedListener listener) {
        this.listener = listener;
        String wxAppId = LYGameTaskManager.getInstance().getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        state = req.state;
        authLogin = this;
        // false: the WeChat app did not take the request; an answer handed to WXEntryActivity still completes it.
        if (!api.sendReq(req)) {
            LYLog.e(TAG, "wechatAuthLogin: sendReq refused (WeChat missing or too old)");
        }
    }

    /** WeChat's sign-in answer: code → access token → WeChat user → BindWechatRequest → the user's openid. */
    public static void handleAuthResp(final Context context, SendAuth.Resp resp) {
        final LYUserCacheUtils login = authLogin;
        if (login == null) {
            LYLog.e(TAG, "auth answer without a sign-in waiting for it");
            return;
        }
        authLogin = null;
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || TextUtils.isEmpty(resp.code)) {
            login.fail(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消授权" : "微信授权失败");
            return;
        }
        if (!TextUtils.equals(login.state, resp.state)) {
            login.fail("微信授权失败");
            return;
        }
        WXAuthRequest tokenRequest = new WXAuthRequest(context);
        tokenRequest.code = resp.code;
        tokenRequest.request(login.new Step() {
            @Override
            void next(WXAuthResponse token) {
                WXAuthRequest userRequest = new WXAuthRequest(context);
                userRequest.accessToken = token.access_token;
                userRequest.openId = token.openid;
                userRequest.request(login.new Step() {
                    @Override
                    void next(WXAuthResponse wxUser) {
                        login.bind(context, wxUser);
                    }
                });
            }
        });
    }

    /** Sends the WeChat user to the task server; on success the user has its openid. */
    public final void bind(final Context context, final WXAuthResponse wxUser) {
        BindWechatRequest builder = new BindWechatRequest.BindWechatRequestDefault(context);
        builder.token = getToken(context);
        builder.openId = wxUser.openid;
        builder.unionId = wxUser.unionid;
        builder.userName = wxUser.nickname;
        builder.avatar = wxUser.headimgurl;
        new BindWechatRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception e) {
                fail("网络异常，请稍后");
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (!response.isSuccess()) {
                    fail(response.getMsg());
                    return;
                }
                LYUserInfo user = LYGameTaskManager.getInstance().getUserInfo();
                user.openid = wxUser.openid;
                user.user_name = wxUser.nickname;
                user.avatar = wxUser.headimgurl;
                saveUser(context, user);
                LYLog.d(TAG, "wechat bound: " + user.openid);
                if (listener != null) {
                    listener.onSucceed();
                }
                requestUser(context, null);
            }
        });
    }

    public final void fail(String msg) {
        LYLog.e(TAG, "wechat sign-in failed: " + msg);
        if (listener != null) {
            listener.onError(msg);
        }
    }

    /** One call to WeChat's login server: a failed answer or call ends the sign-in. */
    public abstract class Step implements LYBaseRequest.RequestListener {
        abstract void next(WXAuthResponse response);

        @Override
        public void onPretreatment(LYBaseResponse response) {
        }

        @Override
        public void onError(Exception e) {
            fail("网络异常，请稍后");
        }

        @Override
        public void onResponse(LYBaseResponse response) {
            if (response.isSuccess()) {
                next((WXAuthResponse) response);
            } else {
                fail(TextUtils.isEmpty(response.getMsg()) ? "微信授权失败" : response.getMsg());
            }
        }
    }

    /** Loads the user of the cached token (or signs the device in) and puts it in the manager and the cache; a call while a load is under way waits for that one. */
    public static void requestUser(final Context context, OnSucceedListener callback) {
        boolean first = loginWaiters == null;
        if (first) {
            loginWaiters = new ArrayList<>();
        }
        if (callback != null) {
            loginWaiters.add(callback);
        }
        if (!first) {
            return;
        }
        UserLoginRequest builder = new UserLoginRequest.UserLoginRequestDefault(context);
        builder.token = getToken(context);
        builder.deviceId = LYDeviceUtils.getAndroidId(context);
        builder.oaid = LYGameTaskManager.getInstance().getOaid();
        new UserLoginRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception e) {
                LYLog.e(TAG, "loadUserInfo: " + e.getMessage());
                done(null, "网络异常，请稍后");
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                LYUserInfo user = response.isSuccess() ? ((UserLoginResponse) response).getData() : null;
                if (user == null || TextUtils.isEmpty(user.token)) {
                    LYLog.e(TAG, "loadUserInfo: " + response.getMsg());
                    done(null, response.getMsg());
                    return;
                }
                user.isLogin = true;
                LYGameTaskManager.getInstance().setUserInfo(user);
                if (((UserLoginResponse) response).server_time > 0) {
                    LYGameTaskManager.getInstance().webTime = ((UserLoginResponse) response).server_time;
                }
                saveUser(context, user);
                done(user, null);
            }
        });
    }

    /** Ends the load under way: tells every caller that waited for it. */
    public static void done(LYUserInfo user, String error) {
        List<OnSucceedListener> waiters = loginWaiters;
        loginWaiters = null;
        for (OnSucceedListener waiter : waiters) {
            if (user != null) {
                waiter.onSucceed();
            } else {
                waiter.onError(error);
            }
        }
    }

    public static void saveUser(Context context, LYUserInfo user) {
        LYConfigUtils.setString(context, "user_token", user.token == null ? "" : user.token);
        LYConfigUtils.setString(context, "sdk_user_info", new Gson().toJson(user));
    }

    /** Reloads the user, then: frozen → error; withdrawals left today → 0; else level up as showUpgradeDialog picks. */
    public static void check(final Context context, final UserCacheCallback callback) {
        requestUser(context, new OnSucceedListener() {
            @Override
            public void onSucceed() {
                LYUserInfo user = LYGameTaskManager.getInstance().getUserInfo();
                if (user.status == LYUserInfo.user_status_freeze) {
                    callback.onError("账户异常");
                } else if (user.withdrawals_limit > 0) {
                    callback.onCacheResult(0);
                } else {
                    long age = LYGameTaskManager.getWebTime() - LYDateUtils.parseDateToLong(user.create_time);
                    callback.onCacheResult(user.user_location_allowed && age >= 24 * 60 * 60 * 1000L ? 1 : 2);
                }
            }

            @Override
            public void onError(String msg) {
                callback.onError(TextUtils.isEmpty(msg) ? "网络异常，请稍后" : msg);
            }
        });
    }
}
