/*
 * Turns the four connection broadcasts into calls on overridable hooks: onReceive saves the
 * Context, matches the action and invokes the hook. The default failed hook tears the push client
 * down through PushManager.destory, the closed hook asks PushManager.reRegister to register again,
 * and the others only log. Other actions reaching this receiver are ignored.
 */
package com.ai.mobile.im.receiver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.mobile.im.PushManager;
import com.ai.mobile.im.connect.ConnectorManager;
import com.ai.mobile.im.receiver.IConnectListenerReceiver;

/**
 * 连接事件
 */

public class ConnectListenerReceiver extends BroadcastReceiver implements IConnectListenerReceiver {
	private final String TAG = getClass().getSimpleName();
	protected Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Saved before dispatch because the failed and closed hooks hand this Context to
		// PushManager.
		this.context = context;
		
		if (intent.getAction().equals(ACTION_CONNECTION_SUCCESS)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			this.onConnectionSucceed();
		} else if (intent.getAction().equals(ACTION_CONNECTION_FAILED)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			// The cause travels as a Serializable extra; if the sender left it out, the hook gets
			// null.
			this.onConnectionFailed((Exception) intent.getSerializableExtra(ConnectorManager.KEY_EXCEPTION));
		} else if (intent.getAction().equals(ACTION_CONNECTION_CLOSED)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			this.onConnectionClosed();
		} else if (intent.getAction().equals(ACTION_CONNECTION_DESTROY)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			this.onConnectionDestroy();
		}
	}

	@Override
	public void onConnectionSucceed() {
		Log.d(TAG, "链接创建成功");
	}

	@Override
	public void onConnectionFailed(Exception exception) {
		Log.d(TAG, "链接创建失败");
		PushManager.destory(context);
	}

	@Override
	public void onConnectionClosed() {
		Log.d(TAG, "链接关闭");
		PushManager.reRegister(context);
	}

	@Override
	public void onConnectionDestroy() {
		Log.d(TAG, "链接销毁");
	}

}
