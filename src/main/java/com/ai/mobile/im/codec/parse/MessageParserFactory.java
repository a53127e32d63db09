/*
 * Creates parser instances from a class object by delegating to ClassManager.createInstance.
 */
package com.ai.mobile.im.codec.parse;

import com.ai.mobile.im.util.ClassManager;

/**
 * 消息解析器工厂
 */
public class MessageParserFactory {

    public static <Type> Type createMessageParser(Class<Type> clazz) {
        return ClassManager.createInstance(clazz);
    }
}
