/*
 * Base class for wire messages: toString() builds a message element that holds the header fields
 * type, mid, handleKey and timestamp in that order, followed by whatever the subclass writes in
 * appendBody. A null field is written as an empty element, so null and "" produce the same text.
 */
package com.ai.mobile.im.msg;

import java.io.Serializable;

/**
 * 消息基类，toString()即消息的XML报文，可由MessageParse解析还原
 */
public abstract class AbstractMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;

	private String mid;

	private String handleKey;

	/**
	 * Defaults to the creation time in epoch milliseconds, so each new message carries its own
	 * time unless it is set.
	 */
	private long timestamp = System.currentTimeMillis();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getHandleKey() {
		return handleKey;
	}

	public void setHandleKey(String handleKey) {
		this.handleKey = handleKey;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 追加消息体的各个元素
	 */
	protected abstract void appendBody(StringBuilder xml);

	/**
	 * 追加一个元素，null写为空，文本转义
	 */
	protected static void append(StringBuilder xml, String name, Object value) {
		xml.append('<').append(name).append('>');
		String text = value == null ? "" : value.toString();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only these four characters are escaped; quotes and line feeds pass through
			// unchanged. A carriage return is written as a character reference because an XML
			// parser would otherwise normalize it away. For "a<b" the element text is "a&lt;b".
			switch (c) {
			case '&': xml.append("&amp;"); break;
			case '<': xml.append("&lt;"); break;
			case '>': xml.append("&gt;"); break;
			case '\r': xml.append("&#13;"); break;
			default: xml.append(c);
			}
		}
		xml.append("</").append(name).append('>');
	}

	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder("<message>");
		append(xml, "type", type);
		append(xml, "mid", mid);
		append(xml, "handleKey", handleKey);
		append(xml, "timestamp", timestamp);
		appendBody(xml);
		return xml.append("</message>").toString();
	}
}
