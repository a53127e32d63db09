/*
 * Helpers that turn errors into a thrown PushException and find the root cause of an exception
 * chain.
 */
package com.ai.mobile.im.util;

/**
 * push异常处理
 */
public class PushUtility {

	/**
	 * Always throws, and an existing PushException is rethrown unchanged instead of being wrapped
	 * again. PushException must be unchecked, since none of these methods declares it.
	 */
	public static void error(Throwable throwable) {
		if (throwable instanceof PushException) {
			throw (PushException) throwable;
		}
		throw new PushException(throwable);
	}

	public static void error(String desc, Throwable throwable) {
		throw new PushException(desc, throwable);
	}

	public static void error(String desc) {
		throw new PushException(desc);
	}

	public static void error(String desc, String code) {
		throw new PushException(desc, code);
	}

	/**
	 * Follows getCause to the end: with A caused by B caused by C it returns C. Null input gives
	 * null.
	 */
	public static Throwable getBottomException(Throwable e) {
		if (e == null) {
			return null;
		}
		while (e.getCause() != null) {
			e = e.getCause();
		}
		return e;
	}

}
