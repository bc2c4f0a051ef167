package lyads.config;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYAssetsUtils;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad config: the ad networks' app ids (KEYS) that LYAdManager.initAdSdks reads through LYConfigUtils. They come
 * from the JSON asset "adconfig", which also holds the slot ids that AdSlotConfig reads. load copies each key the
 * config holds into LYConfigUtils; keys it leaves out keep the value stored on the device.
 */
public final class AdConfigLoader {
    public static final String TAG = "AdConfigLoader";
    public static final String ASSET = "adconfig";
    public static final String[] KEYS = {"gromore_appid", "tt_appid", "gdt_appid", "dalriria_appid", "ylb_appid", "ks_appid"};
    public static Context appContext;

    /**
     * Prepares the loader before the first initAdSdks pass: keeps the (application) context, which a load given no context falls back on.
     */
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Reads the ad config and stores its app ids; it blocks, so it runs off the main thread. True when the config
     * was read and stored.
     */
    public static synchronized boolean load(Context context) {
        Context ctx = context != null ? context : appContext;
        String json = LYAssetsUtils.getAssetsFileString(ctx, ASSET);
        if (TextUtils.isEmpty(json)) {
            LYLog.e(TAG, "load: 广告配置不存在");
            return false;
        }
        try {
            JSONObject root = new JSONObject(json);
            for (String key : KEYS) {
                if (root.has(key)) LYConfigUtils.setString(ctx, key, root.optString(key));
            }
            return true;
        } catch (JSONException e) {
            LYLog.e(TAG, "load: 广告配置格式错误 " + e.getMessage());
            return false;
        }
    }

    /**
     * The Pangle (穿山甲) app id of the current config, "" when none.
     */
    public static String getTTAppId(Context context) {
        return LYConfigUtils.getString(context, "tt_appid", "");
    }
}
