/*
 * Text message with content, receiver, sender, title and format after the common header; the
 * constructor presets the text type and the send-text handle key.
 */
package com.ai.mobile.im.msg;

import com.ai.mobile.im.util.PushConstant;

/**
 * 文本消息
 */
public class TextMessage extends AbstractMessage {

	private static final long serialVersionUID = 1L;

	private String content;

	private String receiver;

	private String sender;

	private String title;

	private String format;

	public TextMessage() {
		setType(PushConstant.TYPE_TEXT);
		setHandleKey(PushConstant.CLIENT_SEND_TEXT);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	protected void appendBody(StringBuilder xml) {
		// Content may hold markup or line breaks, and append escapes it, so the CodecTest round
		// trip keeps it unchanged.
		append(xml, "content", content);
		append(xml, "receiver", receiver);
		append(xml, "sender", sender);
		append(xml, "title", title);
		append(xml, "format", format);
	}
}
