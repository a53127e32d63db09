package com.ai.mobile.im.receiver;

/**
 * 异常事件
 */
public interface IExceptionListenerReceiver extends IPushReceiver {

	// 未捕获异常事件
	public void onUncaughtException(Throwable throwable);
}
