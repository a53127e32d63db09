/*
 * Checked exception that ConnectProcesser.send attaches to ACTION_SENT_FAILED broadcasts when a
 * write does not complete.
 */
package com.ai.mobile.im.excep;

import java.io.Serializable;

public class WriteToClosedSessionException extends Exception implements Serializable {
	private static final long serialVersionUID = 1L;

	public WriteToClosedSessionException() {
		super();
	}

	public WriteToClosedSessionException(String message) {
		super(message);
	}

}
