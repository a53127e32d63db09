/*
 * Turns one XML message string into a typed message object. The string is encoded with
 * PushConstant.ENCODE and parsed into a DOM with DOCTYPE declarations refused where the parser
 * allows it. The text of the first type element picks a parser through the platform's
 * IMessageProcesser. That parser builds the subtype, and this method then fills in the mid,
 * handleKey and timestamp fields that every message carries.
 */
package com.ai.mobile.im.codec;

import com.ai.mobile.im.codec.parse.IMessageParser;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.util.ProcesserManager;
import com.ai.mobile.im.util.PushConstant;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class MessageParse {
    public static Object parseBody(String msg) throws Exception {
        //1. 创建解析工厂实例
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止 DOCTYPE，防止外部实体注入；解析器不支持该特性时忽略
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        //2. 获取解析器
        DocumentBuilder builder = factory.newDocumentBuilder();
        //3. 解析中放内存的有类型的数据
        Document doc = builder.parse(new ByteArrayInputStream(msg.getBytes(PushConstant.ENCODE)));
        // Each lookup takes the first matching element anywhere in the tree; if the tag is absent,
        // item(0) is null and the call throws NullPointerException.
        String type = doc.getElementsByTagName("type").item(0).getTextContent();

        //获取平台类型专用消息处理器
        IMessageProcesser messageProcesser = ProcesserManager.getInstance().getMessageProcesser();
        IMessageParser messageParser = messageProcesser.createMessageParser(type);
        AbstractMessage message = messageParser.parse(doc);

        String mid = doc.getElementsByTagName("mid").item(0).getTextContent();
        message.setMid(mid);

        String handleKey = doc.getElementsByTagName("handleKey").item(0).getTextContent();
        message.setHandleKey(handleKey);

        String timestamp = doc.getElementsByTagName("timestamp").item(0).getTextContent();
        // An empty timestamp such as <timestamp></timestamp> becomes "-1", so the message gets -1;
        // a non-numeric value makes parseLong throw NumberFormatException.
        timestamp = (timestamp != null && !timestamp.equals("")) ? timestamp : "-1";
        message.setTimestamp(Long.parseLong(timestamp));

        return message;
    }
}
