/*
 * Holds one lazily created instance around a private SharedPreferences file and reads or writes
 * string values in it; getInstance builds it from MyApp.instance, which must be set before the
 * first call.
 */
package com.bw.jwkj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bw.jwkj.global.MyApp;

/**
 * Small string settings of the app (tips already shown and the like), in its own preference file.
 */
public class PreferenceUtils {
	private static final String NAME = "bw_preference";
	private static PreferenceUtils instance;
	private SharedPreferences sp;

	private PreferenceUtils(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtils getInstance() {
		if (instance == null) {
			instance = new PreferenceUtils(MyApp.instance);
		}
		return instance;
	}

	/**
	 * Returns null when the key was never stored.
	 */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		// commit writes to disk on the calling thread before it returns.
		sp.edit().putString(key, value).commit();
	}
}
