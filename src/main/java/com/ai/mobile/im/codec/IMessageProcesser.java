/*
 * Contract for picking the message parser that matches a message type.
 */
package com.ai.mobile.im.codec;

import com.ai.mobile.im.codec.parse.IMessageParser;

/**
 * 消息创建接口
 */
public interface IMessageProcesser {
    IMessageParser createMessageParser(String type);
}
