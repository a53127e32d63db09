/*
 * Checked exception for an unavailable network, with or without a message.
 */
package com.ai.mobile.im.excep;

/**
 * 网络异常
 */
public class NetWorkDisableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetWorkDisableException() {
		super();
	}

	public NetWorkDisableException(String msg) {
		super(msg);
	}

}
