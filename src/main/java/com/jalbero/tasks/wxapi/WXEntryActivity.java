/*
 * Receives WeChat SDK callbacks. An IWXAPI built with the app id from LYGameTaskManager decodes
 * the launching intent, and any later intent through onNewIntent, into onReq or onResp. Both
 * callbacks end in finish(), so the activity lives only for the callback.
 */
package com.jalbero.tasks.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat answer handler: WeChat starts it with its answer, the SDK's handleIntent hands the
 * answer to onResp. A sign-in answer (SendAuth.Resp) goes on to LYUserCacheUtils.handleAuthResp.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = "WXEntryActivity";
    public IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        // The app id is null when getInstance returns null.
        api = WXAPIFactory.createWXAPI(this, manager != null ? manager.getWxAppId() : null, true);
        // When the SDK does not accept the intent, the activity closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current for the new answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LYLog.d(TAG, "onResp: type=" + resp.getType() + " errCode=" + resp.errCode);
        // Only sign-in answers are passed on, and only while the manager exists; the other answers
        // are only logged.
        if (resp instanceof SendAuth.Resp && LYGameTaskManager.getInstance() != null) {
            LYUserCacheUtils.handleAuthResp(LYGameTaskManager.getInstance().getAppContext(), (SendAuth.Resp) resp);
        }
        finish();
    }
}
