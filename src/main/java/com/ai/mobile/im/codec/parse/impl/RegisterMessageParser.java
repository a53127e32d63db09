/*
 * Builds a RegisterMessage from the key, account, deviceId, deviceType and deviceModel elements of
 * a parsed document. Fields common to all messages are left for MessageParse to set afterwards.
 */
package com.ai.mobile.im.codec.parse.impl;

import com.ai.mobile.im.codec.parse.IMessageParser;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.RegisterMessage;

import org.w3c.dom.Document;

/**
 * 注册消息解析
 */
public class RegisterMessageParser implements IMessageParser {
    @Override
    public AbstractMessage parse(Document doc) throws Exception {
        RegisterMessage registerMessage = new RegisterMessage();

        // Each field comes from the first element of that name in the document; a missing element
        // makes item(0) null and throws NullPointerException.
        String key = doc.getElementsByTagName("key").item(0).getTextContent();
        registerMessage.setKey(key);

        String account = doc.getElementsByTagName("account").item(0).getTextContent();
        registerMessage.setAccount(account);

        String deviceId = doc.getElementsByTagName("deviceId").item(0).getTextContent();
        registerMessage.setDeviceId(deviceId);

        String deviceType = doc.getElementsByTagName("deviceType").item(0).getTextContent();
        registerMessage.setDeviceType(deviceType);

        String deviceModel = doc.getElementsByTagName("deviceModel").item(0).getTextContent();
        registerMessage.setDeviceModel(deviceModel);

        return registerMessage;
    }
}
