/*
 * Maps a message type string to the parser class for it and has MessageParserFactory create an
 * instance.
 */
package com.ai.mobile.im.codec.impl;

import com.ai.mobile.im.codec.IMessageProcesser;
import com.ai.mobile.im.codec.parse.IMessageParser;
import com.ai.mobile.im.codec.parse.MessageParserFactory;
import com.ai.mobile.im.codec.parse.impl.RegisterMessageParser;
import com.ai.mobile.im.codec.parse.impl.ReplyMessageParser;
import com.ai.mobile.im.codec.parse.impl.TextMessageParser;
import com.ai.mobile.im.util.PushConstant;

/**
 * 消息处理实现
 */
public class MessageProcesser implements IMessageProcesser {
    @Override
    public IMessageParser createMessageParser(String type) {
        Class<?> c = null;
        // The incoming type is the receiver of equals, so a null type throws NullPointerException.
        // The file type and any unmatched type leave c null, and that null goes to the factory.
        if (type.equals(PushConstant.TYPE_TEXT)) {
            c = TextMessageParser.class;
        } else if (type.equals(PushConstant.TYPE_REPLY)) {
            c = ReplyMessageParser.class;
        } else if (type.equals(PushConstant.TYPE_FILE)) {
            // 文件消息没有解析器
        } else if (type.equals(PushConstant.TYPE_REGISTER)) {
            c = RegisterMessageParser.class;
        }
        // The factory returns the wildcard's type for c, hence the cast.
        return (IMessageParser) MessageParserFactory.createMessageParser(c);
    }
}
