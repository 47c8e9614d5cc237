/*
 * Gives static typed access to a single private preferences file that is looked up again on each
 * call. Every write commits straight away, and every read falls back to the caller's default when
 * the key is missing.
 */
package sdei.Taxi.Tracker.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's own preferences file.
 */
public class PreferenceConnector {
	/**
	 * Every method opens this same file, so a key written through one method can be read back
	 * through another.
	 */
	public static final String PREF_NAME = "taxitracker_preferences";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		// commit writes to disk synchronously and blocks the calling thread until it finishes; its
		// boolean result is discarded here, so a failed write goes unnoticed.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// instead of returning the default.
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void writeString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void writeLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static long readLong(Context context, String key, long defValue) {
		return getPreferences(context).getLong(key, defValue);
	}
}
