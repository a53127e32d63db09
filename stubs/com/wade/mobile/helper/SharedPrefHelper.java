package com.wade.mobile.helper;

import android.content.Context;

/**
 * Stand-in for the host framework's preference helper: writes the named SharedPreferences.
 */
public class SharedPrefHelper {

	private final Context context;

	public SharedPrefHelper(Context context) {
		this.context = context;
	}

	public void put(String storage, String key, String value) {
		context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
