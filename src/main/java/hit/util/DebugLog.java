package hit.util;

import android.util.Log;

/**
 * Logs through android.util.Log while DEBUGABLE is set. The message is the format filled with the
 * arguments, as String.format does.
 */
public class DebugLog {
	private static final String TAG = "HideSMS";
	public static boolean DEBUGABLE = true;

	public static void i(String format, Object... args) {
		if (DEBUGABLE) {
			Log.i(TAG, String.format(format, args));
		}
	}

	public static void e(String format, Object... args) {
		if (DEBUGABLE) {
			Log.e(TAG, String.format(format, args));
		}
	}
}
