/* Stand-in for trinea android-common (cn.trinea.android.common.util.PreferencesUtils): static helpers over one SharedPreferences file. */
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	/** Name of the SharedPreferences file all helpers use. */
	public static String PREFERENCE_NAME = "TrineaAndroidCommon";

	private PreferencesUtils() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** Returns the stored string, or null when the key is absent. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	/** Stores a string; returns whether the write succeeded. */
	public static boolean putString(Context context, String key, String value) {
		return prefs(context).edit().putString(key, value).commit();
	}

	/** Stores an int; returns whether the write succeeded. */
	public static boolean putInt(Context context, String key, int value) {
		return prefs(context).edit().putInt(key, value).commit();
	}
}
