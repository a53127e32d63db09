/*
 * Unchecked exception for push failures. Only the constructor that takes a message and a code sets
 * code, so getCode returns null for the others.
 */
package com.ai.mobile.im.util;

/**
 * push运行时异常
 */
public class PushException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String code;

	public PushException(Throwable throwable) {
		super(throwable);
	}

	public PushException(String desc, Throwable throwable) {
		super(desc, throwable);
	}

	public PushException(String desc) {
		super(desc);
	}

	public PushException(String desc, String code) {
		super(desc);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
