/*
 * Shared constants for message encoding and the protocol: text encoding and buffer size, command
 * names sent by the client, message type tags and ordering defaults.
 */
package com.ai.mobile.im.util;

/**
 * 常量定义
 */
public class PushConstant {

	/**
	 * Read from the JVM system properties when the class loads, so it matches the platform's line
	 * ending.
	 */
	public static final String LINE_SEPARATOR = System.getProperties().getProperty("line.separator");

	public static final byte MESSAGE_SEPARATE = 8;

	public static final int INIT_SIZE = 1024;

	public static final String ENCODE = "UTF-8";

	public static final String CLIENT_REGISTER = "client_register";

	public static final String CLIENT_UNREGISTER = "client_unregister";

	public static final String CLIENT_SEND_TEXT = "client_send_text";

	public static final String CLIENT_HEARTBEAT = "client_heartbeat";

	public static final String CLIENT_SESSION_CLOSED = "client_session_closed";

	public static final String MSG_TYPE_999 = "999";

	public static final int PUSH_DEFAULT_MESSAGE_ORDER = 1;

	public static final String PUSH_RECEIVE_ORDER = "PUSH_RECEIVE_ORDER";

	public static final String TYPE_TEXT = "text";

	public static final String TYPE_REGISTER = "register";

	public static final String TYPE_REPLY = "reply";

	public static final String TYPE_FILE = "file";
}
