package com.ai.mobile.im.receiver;

import android.net.NetworkInfo;

/**
 * 状态事件
 */
public interface IStatusListenerReceiver extends IPushReceiver {

	/**
	 * 连接状态事件
	 */
	public void onConnectionStatus(boolean isConnValid);

	/**
	 * 网络切换事件
	 * 
	 * @param networkinfo
	 *            网络实体
	 */
	public void onNetworkChanged(NetworkInfo networkinfo);

}
