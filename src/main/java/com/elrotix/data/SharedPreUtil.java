/*
 * Puts and gets single values in one private preferences file, choosing the typed accessor from
 * the runtime type of the value or of the default.
 */
package com.elrotix.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores values in the app's SharedPreferences by their type: Integer as int, anything else as
 * its String.
 */
public class SharedPreUtil {
	private static final String FILE_NAME = "lcps";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Anything that is not an Integer goes through String.valueOf, so a null value is stored
		// as the text "null" and a Boolean as "true" or "false".
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		// apply updates the in-memory preferences at once and writes to disk later, so a get made
		// right after sees the value. No failure is reported.
		editor.apply();
	}

	/**
	 * The default's type chooses how the value is read; the default comes back when none is
	 * stored.
	 */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = prefs(context);
		if (defaultValue instanceof Integer) {
			// A key stored as a String but read with an Integer default, or the other way round,
			// makes SharedPreferences throw ClassCastException, so callers must pass a default of
			// the stored type.
			return sp.getInt(key, (Integer) defaultValue);
		}
		return sp.getString(key, (String) defaultValue);
	}
}
