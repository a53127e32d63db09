/*
 * Registration message whose body carries a key, the account and device fields after the common
 * header. The constructor presets the register type and the register handle key.
 */
package com.ai.mobile.im.msg;

import com.ai.mobile.im.util.PushConstant;

/**
 * 注册消息，注销时handleKey为client_unregister
 */
public class RegisterMessage extends AbstractMessage {

	private static final long serialVersionUID = 1L;

	private String key;

	private String account;

	private String deviceId;

	private String deviceType;

	private String deviceModel;

	public RegisterMessage() {
		setType(PushConstant.TYPE_REGISTER);
		// To unregister, a caller must overwrite this handle key after construction.
		setHandleKey(PushConstant.CLIENT_REGISTER);
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	protected void appendBody(StringBuilder xml) {
		// The order of these calls fixes the order of the body elements in the serialized text.
		append(xml, "key", key);
		append(xml, "account", account);
		append(xml, "deviceId", deviceId);
		append(xml, "deviceType", deviceType);
		append(xml, "deviceModel", deviceModel);
	}
}
