/*
 * Answers whether Wi-Fi or any network is connected. It uses the discovery SDK's application
 * context and the system ConnectivityManager, and failures become a false answer instead of an
 * exception.
 */
package midaLia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqpim.discovery.DiscoverySdk;

public class NetworkUtil {
	public static final String TAG = "NetworkUtil";

	public static ConnectivityManager getConnectivityManager(Context context) {
		// Stays null if the service lookup throws.
		ConnectivityManager cm = null;
		try {
			cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cm;
	}

	public static boolean isWifiConnected() {
		NetworkInfo info = null;
		try {
			// A null manager throws here, and the catch leaves info null, so the method returns
			// false.
			info = getConnectivityManager(DiscoverySdk.getInstance()
					.getApplicationContext()).getActiveNetworkInfo();
		} catch (Exception e1) {
			LogUtil.warn("getActiveNetworkInfo", " getActiveNetworkInfo --- \n"
					+ e1.getMessage());
		}
		if ((info == null) || (info.getType() != ConnectivityManager.TYPE_WIFI)) {
			return false;
		}
		return true;
	}

	public static boolean isNetworkConnected() {
		try {
			ConnectivityManager cm = getConnectivityManager(DiscoverySdk
					.getInstance().getApplicationContext());
			if (cm != null) {
				// Every network is scanned, so any connected one gives true, not just the active
				// one.
				NetworkInfo[] info = cm.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Throwable e) {
			// Throwable is caught, so even errors end in a false result.
			LogUtil.error(TAG, e.getMessage());
		}
		return false;
	}
}
