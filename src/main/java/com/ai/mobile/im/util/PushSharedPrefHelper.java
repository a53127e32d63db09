/*
 * Reads and writes single string values in a private SharedPreferences file named by storage.
 */
package com.ai.mobile.im.util;

import android.content.Context;

/**
 * SharedPreferences读写，storage为其名称
 */
public class PushSharedPrefHelper {

	public static void put(Context context, String storage, String key, String value) {
		// commit writes synchronously, so a value put here can be read back at once.
		context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String get(Context context, String storage, String key) {
		// A key that is absent yields null.
		return get(context, storage, key, null);
	}

	public static String get(Context context, String storage, String key, String defValue) {
		return context.getSharedPreferences(storage, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
