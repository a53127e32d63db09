/*
 * Builds a ReplyMessage from the type, account, code, content and format elements of a parsed
 * document. The common mid, handleKey and timestamp fields are set later by MessageParse.
 */
package com.ai.mobile.im.codec.parse.impl;

import com.ai.mobile.im.codec.parse.IMessageParser;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.ReplyMessage;

import org.w3c.dom.Document;

/**
 * 状态回复消息
 */
public class ReplyMessageParser implements IMessageParser {
    @Override
    public AbstractMessage parse(Document doc) throws Exception {
        ReplyMessage replyMessage = new ReplyMessage();

        // This is the same type element MessageParse read to choose this parser, now stored on the
        // reply itself.
        String type = doc.getElementsByTagName("type").item(0).getTextContent();
        replyMessage.setType(type);

        String account = doc.getElementsByTagName("account").item(0).getTextContent();
        replyMessage.setAccount(account);

        String code = doc.getElementsByTagName("code").item(0).getTextContent();
        replyMessage.setCode(code);

        String content = doc.getElementsByTagName("content").item(0).getTextContent();
        replyMessage.setContent(content);

        String format = doc.getElementsByTagName("format").item(0).getTextContent();
        replyMessage.setFormat(format);

        return replyMessage;
    }
}
