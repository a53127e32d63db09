/*
 * Receives the uncaught-exception broadcast, reads the exception from the KEY_EXCEPTION extra and
 * logs it at error level with its stack trace. Subclasses override onUncaughtException to react
 * differently.
 */
package com.ai.mobile.im.receiver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.mobile.im.connect.ConnectorManager;
import com.ai.mobile.im.receiver.IExceptionListenerReceiver;

/**
 * 异常事件
 */

public class ExceptionListenerReceiver extends BroadcastReceiver implements
		IExceptionListenerReceiver {
	private final String TAG = getClass().getSimpleName();
	public Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		if (intent.getAction().equals(ACTION_UNCAUGHT_EXCEPTION)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			// The extra is cast to Exception, so the Throwable parameter only ever receives an
			// Exception or null.
			this.onUncaughtException((Exception) intent.getSerializableExtra(ConnectorManager.KEY_EXCEPTION));
		}

	}

	@Override
	public void onUncaughtException(Throwable exception) {
		Log.e(TAG, "异常信息:" + exception.getMessage(), exception);
	}

}
