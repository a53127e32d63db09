/*
 * Handles network and connection-status broadcasts. On a connectivity change it queries the system
 * ConnectivityManager for the current active network rather than reading the intent, and on a
 * status broadcast it reads a boolean flag. Both results go to hooks that only log by default. The
 * deprecation warning is suppressed for the NetworkInfo API.
 */
package com.ai.mobile.im.receiver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ai.mobile.im.PushService;
import com.ai.mobile.im.receiver.IStatusListenerReceiver;

/**
 * 状态事件
 */
@SuppressWarnings("deprecation")
public class StatusListenerReceiver extends BroadcastReceiver implements IStatusListenerReceiver {
	private final String TAG = getClass().getSimpleName();
	protected Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		if (intent.getAction().equals(ACTION_NETWORK_CHANGED)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when the device has no active network, so overriding hooks must handle a null
			// argument.
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			this.onNetworkChanged(info);
		} else if (intent.getAction().equals(ACTION_CONNECTION_STATUS)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			// Defaults to false, so a broadcast without the flag reports the connection as not
			// valid.
			this.onConnectionStatus(intent.getBooleanExtra(PushService.KEY_CONN_STATUS, false));
		}
	}

	@Override
	public void onConnectionStatus(boolean isConnValid) {
		Log.d(TAG, "连接状态事件");
	}

	@Override
	public void onNetworkChanged(NetworkInfo networkinfo) {
		Log.d(TAG, "网络改变事件");
	}
}
