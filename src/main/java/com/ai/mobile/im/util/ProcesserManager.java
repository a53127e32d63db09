/*
 * Lazily created singleton holding the connection and message processors. Callers may inject their
 * own implementations through the init methods. Otherwise the getters build ConnectProcesser and
 * MessageProcesser on first use and keep returning that same instance.
 */
package com.ai.mobile.im.util;

import android.content.Context;

import com.ai.mobile.im.codec.IMessageProcesser;
import com.ai.mobile.im.codec.impl.MessageProcesser;
import com.ai.mobile.im.connect.IConnectProcesser;
import com.ai.mobile.im.connect.impl.ConnectProcesser;

/**
 * 处理器管理
 */
public class ProcesserManager {

	private static ProcesserManager manager;

	private IConnectProcesser connectProcesser;

	private IMessageProcesser messageProcesser;

	private ProcesserManager() {
	}

	public static ProcesserManager getInstance() {
		if (manager == null) {
			manager = new ProcesserManager();
		}
		return manager;
	}

	/*初始化连接处理器*/
	public void initConnectProcesser(IConnectProcesser connectProcesser) {
		// Passing null clears the processor, so the next get builds the default again.
		this.connectProcesser = connectProcesser;
	}

	/*获取连接处理器，未初始化时创建默认实现*/
	public IConnectProcesser getConnectProcesser(Context context) {
		// The Context is used only when the default is built; later calls return the stored
		// processor and ignore it.
		if (connectProcesser == null) {
			connectProcesser = new ConnectProcesser(context);
		}
		return connectProcesser;
	}

	/*初始化消息处理器*/
	public void initMessageProcesser(IMessageProcesser messageProcesser) {
		this.messageProcesser = messageProcesser;
	}

	/*获取消息处理器，未初始化时创建默认实现*/
	public IMessageProcesser getMessageProcesser() {
		if (messageProcesser == null) {
			messageProcesser = new MessageProcesser();
		}
		return messageProcesser;
	}
}
