package com.ai.mobile.im.connect;

import com.ai.mobile.im.msg.AbstractMessage;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 连接处理类
 */
public interface IConnectProcesser {

    /**
     * 建立连接
     */
    IoSession connect(NioSocketConnector nioSocketConnector, String address, int port);

    /**
     * 重新建立连接
     */
    IoSession reconnect(NioSocketConnector nioSocketConnector, String address, int port);

    /**
     * 主动断开连接
     */
    void disconnect(IoSession ioSession);

    /**
     * 判定连接是否连接
     *
     * @return if true?connected
     */
    boolean isConnected(NioSocketConnector nioSocketConnector, IoSession ioSession);

    /**
     * 发送消息
     *
     * @param message message
     */
    void send(IoSession session, AbstractMessage message);

    /**
     * 销毁
     */
    void destroy(NioSocketConnector nioSocketConnector, IoSession ioSession);

    /**
     * 会话连接异常
     */
    void connectException(Exception e);

    /**
     * 发送消息异常
     */
    void sendException(Exception e, AbstractMessage message);
}
