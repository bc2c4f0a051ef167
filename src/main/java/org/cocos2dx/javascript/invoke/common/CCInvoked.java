/*
 * Bridges the script and the native task features in both directions. Calls from the script go
 * into invoke, which posts the command type and JSON to a main-looper handler. That handler asks
 * CCInvokingFactory for an ICCInvoke and runs it. Results go back through the callback methods and
 * the update methods. Each of these queues a string on the GL thread for
 * Cocos2dxJavascriptJavaBridge.evalString.
 */
package org.cocos2dx.javascript.invoke.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.IGameUser;

import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;

@Keep
public class CCInvoked {
    public static String TAG = CCInvoked.class.getSimpleName();
    @Keep
    public static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                ICCInvoke invoke = CCInvokingFactory.getInvoke(msg.arg1, msg.obj.toString());
                invoke.invoke();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Keep
    public static void invoke(int invokingType, String json) {
        LYLog.d(TAG, "invoke: looper start");
        Message message = Message.obtain();
        message.arg1 = invokingType;
        message.obj = json;
        mHandler.sendMessage(message);
        LYLog.d(TAG, "invoke: looper end");
    }

    @Keep
    public static void callback(final int type, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.mig.UILayer.GetDataToSet(" + type + "," + json + ")");
                LYLog.e("callback", "type = " + type + ",  json = " + json);
            }
        });
    }

    @Keep
    public static void callback(final String evalString) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(evalString);
                LYLog.e("callback", "evalString = " + evalString);
            }
        });
    }


    @Keep
    public static void updateUserInfo() {
        IGameUser gameUserInfo = LYGameTaskManager.getInstance().getGameUserInfo();
        Gson gson = new Gson();
        String userJson = gson.toJson(gameUserInfo);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.mig.UILayer.GetDataToShow(" + userJson + ")");
                LYLog.d("TAG", "run: ssss : " + userJson);
            }
        });
    }

    @Keep
    public static void updateGameInfo(String json) {
        Gson gson = new Gson();
        String gameJson = "{\"header\":{\"alerts\":[{\"AlertID\":\"2\",\"TSExpires\":null,\"Target\":\"1\",\"Text\":\"woot\",\"Type\":\"1\"},{\"AlertID\":\"3\",\"TSExpires\":null,\"Target\":\"1\",\"Text\":\"woot\",\"Type\":\"1\"}],\"session\":\"0bc8d0835f93ac3ebbf11560b2c5be9a\"},\"result\":\"4be26bc400d3c\"}";
        HashMap<String, String> map = gson.fromJson(gameJson, HashMap.class);
        if (map.size() == 0) {
            LYGameTaskManager.getInstance().submitGameData(AppActivity.getContext(), map);
        } else {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.mig.UILayer.GetInfoToShow(" + gson.toJson(LYGameTaskManager.getInstance().getGameDataHashMap()) + ")");
                }
            });
        }
    }
}
