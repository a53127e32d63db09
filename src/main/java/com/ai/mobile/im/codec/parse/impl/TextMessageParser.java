/*
 * Builds a TextMessage from the content, receiver, sender, title and format elements of a parsed
 * document. MessageParse adds the common fields afterwards.
 */
package com.ai.mobile.im.codec.parse.impl;

import com.ai.mobile.im.codec.parse.IMessageParser;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.TextMessage;

import org.w3c.dom.Document;

/**
 * 字符串消息
 */
public class TextMessageParser implements IMessageParser {
    @Override
    public AbstractMessage parse(Document doc) throws Exception {
        TextMessage textMessage = new TextMessage();

        // The first content element in document order is used, even if it is nested; a missing one
        // throws NullPointerException.
        String content = doc.getElementsByTagName("content").item(0).getTextContent();
        textMessage.setContent(content);

        String receiver = doc.getElementsByTagName("receiver").item(0).getTextContent();
        textMessage.setReceiver(receiver);

        String sender = doc.getElementsByTagName("sender").item(0).getTextContent();
        textMessage.setSender(sender);

        String title = doc.getElementsByTagName("title").item(0).getTextContent();
        textMessage.setTitle(title);

        String format = doc.getElementsByTagName("format").item(0).getTextContent();
        textMessage.setFormat(format);

        return textMessage;
    }
}
