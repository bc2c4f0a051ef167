package org.cocos2dx.javascript;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.jalbero.base.utils.LYAssetsUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.config.LYSdkParams;
import com.jalbero.tasks.impl.OnInitCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, which Android launches. It hosts the engine's view and starts the SDK with the
 * game's configuration (assets/game_config.json: appId, wxAppId, wxSecretId, channel).
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LYGameTaskManager.setDebug(true);
        LYSdkParams params = new Gson().fromJson(LYAssetsUtils.getAssetsFileString(this, "game_config.json"), LYSdkParams.class);
        LYGameTaskManager.init(this, params, new OnInitCallback() {
            @Override
            public void onError(int code, String msg) {
                LYLog.e(TAG, "init: " + code + " " + msg);
            }
        });
        if (LYGameTaskManager.getInstance() != null) {
            // the balls get a layout of their own on top of the engine's view, which show() would empty
            FrameLayout floatBallParent = new FrameLayout(this);
            mFrameLayout.addView(floatBallParent);
            LYGameTaskManager.getInstance().showFloatBallView(this, floatBallParent);
            LYGameTaskManager.checkAppUpdate(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LYGameTaskManager.getInstance() != null) {
            LYGameTaskManager.getInstance().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (LYGameTaskManager.getInstance() != null) {
            LYGameTaskManager.getInstance().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (LYGameTaskManager.getInstance() != null) {
            LYGameTaskManager.getInstance().destroy();
        }
        super.onDestroy();
    }
}
