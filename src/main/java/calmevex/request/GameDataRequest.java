/*
 * Sends the token and the game_info string as one signed request and parses the answer as a bare
 * LYBaseResponse. fillParams puts the two fields into the caller's map and signs every non-empty
 * entry the map then holds, using an MD5 over the joined pairs plus the sign key. It adds channel
 * and app_id after signing and passes the map on to the base class. The copy constructor carries
 * token and gameInfo into a new request bound to another Context.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.TextFormatter;

/** Stores the game's AES-encrypted save data (game_info) on the server; the answer is not read. */
public class GameDataRequest extends LYBaseRequest<LYBaseResponse> {
    /**
     * Used only to derive the sign key, so it must be set before fillParams runs.
     */
    public Context context;
    public String token;
    public String gameInfo;

    public GameDataRequest(Context context) {
        TAG = "GameDataRequest";
        this.context = context;
    }

    /**
     * Copies token and gameInfo from old, which must not be null.
     */
    public GameDataRequest(Context context, GameDataRequest old) {
        TAG = "GameDataRequest";
        this.context = context;
        token = old.token;
        gameInfo = old.gameInfo;
    }

    @Override
    public String getSignKey() {
        // The sign key depends on the Context and on the app id held by the task manager
        // singleton, so both must be ready when parameters are filled.
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public void fillParams(HashMap<String, String> result) {
        result.put("token", token);
        result.put("game_info", gameInfo);
        // Signature over the non-empty parameters plus the sign key
        List<String> keyList = TextFormatter.sortKeys(result.keySet());
        String paramsStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = result.get(key);
            if (!TextUtils.isEmpty(value)) {
                paramsStr = paramsStr.length() == 0 ? TextFormatter.concat(key, "=", value)
                        : TextFormatter.concat(paramsStr, "&", key, "=", value);
            }
        }
        // With token "t1", gameInfo "g" and sortKeys putting game_info first, the hashed text is
        // "game_info=g&token=t1&key=" plus the sign key; if every value is empty it is just
        // "&key=" plus the key.
        result.put("sign", LYMd5.md5(paramsStr + "&key=" + getSignKey()));
        // channel, app_id and whatever super.fillParams adds come after the hash, so none of them
        // is covered by sign.
        result.put("channel", LYGameTaskManager.getInstance().getChannel());
        result.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(result);
    }

    @Override
    public Class<LYBaseResponse> getResponseType() {
        return LYBaseResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example:808/ad-sdk/game-data-submit";
    }

    /**
     * 游戏数据同步请求
     */
    public static class Builder extends GameDataRequest {
        public Builder(Context context) {
            super(context);
            this.context = context;
        }
    }
}
