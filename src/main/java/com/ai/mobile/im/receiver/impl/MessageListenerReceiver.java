/*
 * Dispatches message broadcasts to four hooks: received push messages, replies, and the success or
 * failure of an outgoing message. onReceive stores the Context, compares the action and unpacks
 * Serializable extras, casting each to the type the hook takes. The default hooks only log, so
 * apps subclass this receiver and override what they need. Actions it does not handle fall through
 * silently.
 */
package com.ai.mobile.im.receiver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.mobile.im.connect.ConnectorManager;
import com.ai.mobile.im.excep.SessionDisableException;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.ReplyMessage;
import com.ai.mobile.im.receiver.IMessageListenerReceiver;

/**
 * 消息事件
 */

public class MessageListenerReceiver extends BroadcastReceiver implements
		IMessageListenerReceiver {
	private final String TAG = getClass().getSimpleName();
	
	public Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in the public field so overriding hooks can reach the Context of the current
		// broadcast.
		this.context = context;
		
		// Every action carries its message under "message"; SENT_FAILED adds "exception".
		if (intent.getAction().equals(ACTION_MESSAGE_RECEIVED)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			this.onMessageReceived((AbstractMessage) intent.getSerializableExtra(ConnectorManager.MESSAGE));
		} else if (intent.getAction().equals(ACTION_REPLY_RECEIVED)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			// Cast to ReplyMessage, so a reply broadcast must carry that type or a subclass under
			// MESSAGE.
			this.onReplyReceived((ReplyMessage) intent.getSerializableExtra(ConnectorManager.MESSAGE));
		} else if (intent.getAction().equals(ACTION_SENT_FAILED)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			// Both extras are read independently; if either one is absent, the hook gets null for
			// it.
			this.onSentFailed((Exception) intent.getSerializableExtra(ConnectorManager.KEY_EXCEPTION),
					(AbstractMessage) intent.getSerializableExtra(ConnectorManager.MESSAGE));
		} else if (intent.getAction().equals(ACTION_SENT_SUCCESS)) {
			Log.d(TAG, "*******Receive Action*******:" + intent.getAction());
			this.onSentSucceed((AbstractMessage) intent.getSerializableExtra(ConnectorManager.MESSAGE));
		}
	}

	@Override
	public void onSentSucceed(AbstractMessage message) {
		Log.d(TAG, "发送成功事件");
	}

	@Override
	public void onSentFailed(Exception exception, AbstractMessage body) {
		Log.d(TAG, "发送失败事件");
		if (exception instanceof SessionDisableException) {
			
		}
	}

	@Override
	public void onMessageReceived(AbstractMessage message) {
		Log.d(TAG, "接收信息事件");
	}

	@Override
	public void onReplyReceived(ReplyMessage replyBody) {
		Log.d(TAG, "响应信息事件");
	}
}
