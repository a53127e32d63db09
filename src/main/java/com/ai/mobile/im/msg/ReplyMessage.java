/*
 * Status reply that carries account, code, content and format after the common header; only the
 * type is preset.
 */
package com.ai.mobile.im.msg;

import com.ai.mobile.im.util.PushConstant;

/**
 * 状态回复消息
 */
public class ReplyMessage extends AbstractMessage {

	private static final long serialVersionUID = 1L;

	private String account;

	private String code;

	private String content;

	private String format;

	public ReplyMessage() {
		// Unlike the other messages, no handle key is preset here, so it serializes as an empty
		// element until it is set.
		setType(PushConstant.TYPE_REPLY);
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	protected void appendBody(StringBuilder xml) {
		append(xml, "account", account);
		append(xml, "code", code);
		append(xml, "content", content);
		append(xml, "format", format);
	}
}
