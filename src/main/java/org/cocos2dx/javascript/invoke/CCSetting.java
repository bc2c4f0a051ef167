/*
 * Shows the game settings panel. The script's music and voice flags are first stored through
 * GameSetting, then the panel opens with the stored music flag. Each toggle is reported back as a
 * signed setting_state code. Choosing exit schedules process termination 100 ms later on the main
 * looper through this class's handler field.
 */
package org.cocos2dx.javascript.invoke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;
import com.jalbero.tasks.handler.GameSetting;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;
import org.json.JSONObject;

public class CCSetting extends CCCommonInvoke implements ICCInvoke {

    public CCSetting(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        JSONObject jsonObject = new JSONObject(invokeJson);
        // Both flags default to 1, so a payload missing either key leaves that option enabled.
        int music = 1;
        int sound = 1;
        if (jsonObject.has("music")) {
            music = jsonObject.getInt("music");
        }
        // The script's "voice" key is saved under the "sound" setting name.
        if (jsonObject.has("voice")) {
            sound = jsonObject.getInt("voice");
        }
        // Only the exact value 1 enables an option. Values such as 0, -1 or 2 all store false.
        GameSetting.setMusicEnable(mContext, "music", music == 1);
        GameSetting.setMusicEnable(mContext, "sound", sound == 1);
        LYGameTaskManager.getInstance()
                .showSetting(mContext, GameSetting.getMusicEnable(mContext),
                        new LYSettingCallBack() {
                            @Override
                            public void exit() {
                                // The process is terminated after a 100 ms delay, because the
                                // message is posted to the handler declared below.
                                handler.sendEmptyMessageDelayed(0,100);
                            }

                            @Override
                            public void music(boolean on) {
                                // Music reports 1 or -1 and sound reports 2 or -2, so one
                                // setting_state field tells the script which toggle changed. For
                                // example, sound off sends {"setting_state": -2}.
                                int settingState = on ? 1 : -1;
                                CCInvoked.callback(invokeType, "{\"setting_state\": " + settingState + "}");
                            }

                            @Override
                            public void sound(boolean on) {
                                int settingState = on ? 2 : -2;
                                CCInvoked.callback(invokeType, "{\"setting_state\": " + settingState + "}");
                            }
                        });
    }

    /**
     * This handler runs on the main looper. Any message it receives, whatever its content, ends
     * the process with System.exit(0).
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.exit(0);
        }
    };
}
