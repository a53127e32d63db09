/*
 * Static Android helpers: one reports whether the active network is connected, and the other
 * whether the device looks like an emulator, judged by its build fingerprint or its network
 * operator name.
 */
package com.ai.mobile.im.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备与网络工具
 */
@SuppressWarnings("deprecation")
public class MobileUtil {

	/*当前网络是否已连接*/
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network this is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/*是否运行在模拟器上*/
	public static boolean isEmulator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return Build.FINGERPRINT.startsWith("generic") || "Android".equals(tm.getNetworkOperatorName());
	}
}
