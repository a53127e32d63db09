package com.ai.mobile.im.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听器管理控制
 */
public class PushReceiverManager {

	/**
	 * Holds every receiver registered through this class so it can later be unregistered in bulk;
	 * it is static and unsynchronized.
	 */
	private static List<BroadcastReceiver> pushReceivers = new ArrayList<BroadcastReceiver>();

	/**
	 * Registers one receiver for every action, so each receiver must ignore the actions it does
	 * not handle.
	 */
	public static void registerMessageListener(Activity context, BroadcastReceiver pushReceiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(IPushReceiver.ACTION_MESSAGE_RECEIVED);
		filter.addAction(IPushReceiver.ACTION_SENT_FAILED);
		filter.addAction(IPushReceiver.ACTION_SENT_SUCCESS);
		filter.addAction(IPushReceiver.ACTION_CONNECTION_SUCCESS);
		filter.addAction(IPushReceiver.ACTION_CONNECTION_FAILED);
		filter.addAction(IPushReceiver.ACTION_CONNECTION_CLOSED);
		filter.addAction(IPushReceiver.ACTION_CONNECTION_DESTROY);
		filter.addAction(IPushReceiver.ACTION_REPLY_RECEIVED);
		filter.addAction(IPushReceiver.ACTION_NETWORK_CHANGED);
		filter.addAction(IPushReceiver.ACTION_UNCAUGHT_EXCEPTION);
		filter.addAction(IPushReceiver.ACTION_CONNECTION_STATUS);

		pushReceivers.add(pushReceiver);
		// From API 33 the receiver is registered as not exported, so it only gets broadcasts from
		// this app; below 33 the sender must hold the app's own signature permission (declared in
		// the manifest), which only this app and the system do.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(pushReceiver, filter, context.getPackageName() + ".permission.PUSH_RECEIVER", null);
		}
	}

	/**
	 * Does nothing when the receiver was never added here, so the platform is not asked to
	 * unregister an unknown receiver.
	 */
	public static void unregisterMessageListener(Activity context, BroadcastReceiver pushReceiver) {
		for (BroadcastReceiver br : pushReceivers) {
			if (br.equals(pushReceiver)) {
				context.unregisterReceiver(pushReceiver);
				pushReceivers.remove(pushReceiver);
				// 列表已修改，不能继续遍历
				break;
			}
		}
	}

	/**
	 * Unregisters every tracked receiver from the given context, so they all must have been
	 * registered on that same context.
	 */
	public static void unregisterMessageListener(Activity context) {
		for (BroadcastReceiver pushReceiver : pushReceivers) {
			context.unregisterReceiver(pushReceiver);
		}
		pushReceivers.clear();
	}
}
