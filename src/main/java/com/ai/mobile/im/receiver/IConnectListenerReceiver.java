package com.ai.mobile.im.receiver;

/**
 * 连接事件
 */

public interface IConnectListenerReceiver extends IPushReceiver {

	/**
	 * 连接创建成功事件
	 */
	public void onConnectionSucceed();

	/**
	 * 连接创建失败事件
	 * 
	 * @param exception
	 *            异常
	 */
	public void onConnectionFailed(Exception exception);

	/**
	 * 连接关闭事件
	 */
	public void onConnectionClosed();

	/**
	 * 连接销毁事件
	 */
	public void onConnectionDestroy();
}
