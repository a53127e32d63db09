/*
 * Broadcast action names shared by the code that sends push events and the receivers in this
 * package. Fields declared in an interface are implicitly public, static and final, so these are
 * constants.
 */
package com.ai.mobile.im.receiver;

/**
 * 客户端可以监测发现的广播事件
 */
public interface IPushReceiver {

	public static String ACTION_CONNECTION_SUCCESS = "com.ai.mobile.im.CONNECTION_SUCCESS";

	public static String ACTION_CONNECTION_FAILED = "com.ai.mobile.im.CONNECTION_FAILED";

	public static String ACTION_CONNECTION_CLOSED = "com.ai.mobile.im.CONNECTION_CLOSED";

	public static String ACTION_CONNECTION_DESTROY = "com.ai.mobile.im.CONNECTION_DESTROY";

	public static String ACTION_MESSAGE_RECEIVED = "com.ai.mobile.im.MESSAGE_RECEIVED";

	public static String ACTION_SENT_FAILED = "com.ai.mobile.im.SENT_FAILED";

	public static String ACTION_SENT_SUCCESS = "com.ai.mobile.im.SENT_SUCCESS";

	public static String ACTION_REPLY_RECEIVED = "com.ai.mobile.im.REPLY_RECEIVED";

	public static String ACTION_UNCAUGHT_EXCEPTION = "com.ai.mobile.im.UNCAUGHT_EXCEPTION";

	/**
	 * The one system action here. StatusListenerReceiver ignores this intent's extras and asks
	 * ConnectivityManager for the active network itself.
	 */
	public static String ACTION_NETWORK_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Carries a boolean under PushService.KEY_CONN_STATUS; a missing extra reads as false.
	 */
	public static String ACTION_CONNECTION_STATUS = "com.ai.mobile.im.CONNECTION_STATUS";

}
