/*
 * Writes warnings and errors to Android's log; a null message logs as "null".
 */
package midaLia;

import android.util.Log;

public class LogUtil {
	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
