/*
 * Checked exception type with a no-argument and a message constructor.
 */
package com.ai.mobile.im.excep;

public class SessionDisableException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionDisableException() {
		super();
	}

	public SessionDisableException(String msg) {
		super(msg);
	}

}
