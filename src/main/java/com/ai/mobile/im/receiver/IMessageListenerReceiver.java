package com.ai.mobile.im.receiver;

import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.ReplyMessage;

/**
 * 消息事件
 */
public interface IMessageListenerReceiver extends IPushReceiver {

	/**
	 * 消息发送成功事件
	 * 
	 * @param message
	 *            发送的消息实体
	 */
	public void onSentSucceed(AbstractMessage message);

	/**
	 * 消息发送失败事件
	 * 
	 * @param exception
	 *            异常
	 * @param body
	 *            发送的消息实体
	 */
	public void onSentFailed(Exception exception, AbstractMessage body);

	/**
	 * 消息接受事件（push下来的消息）
	 * 
	 * @param message
	 *            接收的消息实体
	 */
	public void onMessageReceived(AbstractMessage message);

	/**
	 * Called for ACTION_REPLY_RECEIVED; the argument comes from the "message" extra and is null
	 * when the sender omitted it.
	 */
	public void onReplyReceived(ReplyMessage replyBody);

}
