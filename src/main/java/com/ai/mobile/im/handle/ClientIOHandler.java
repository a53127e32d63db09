/*
 * Turns MINA session events into broadcasts limited to the app's package. Creation reports
 * connection success, and close is reported only for the ConnectorManager's current session. An
 * idle session is closed at once, and errors are broadcast with their cause. Received text and
 * reply messages are broadcast with separate actions, and each sent message gets a success
 * broadcast. The context comes from the ConnectorManager, read once at construction.
 */
package com.ai.mobile.im.handle;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.mobile.im.connect.ConnectorManager;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.receiver.IPushReceiver;
import com.ai.mobile.im.util.PushConstant;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ClientIOHandler extends IoHandlerAdapter {
	private final String TAG = ClientIOHandler.class.getSimpleName();
	private Context context;
	private ConnectorManager connectorManager;

	public ClientIOHandler(ConnectorManager connectorManager) {
		this.connectorManager = connectorManager;
		this.context = this.connectorManager.getContext();
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		// Success is reported from sessionCreated, since sessionOpened does nothing.
		Log.d(TAG, "客户端与服务端连接成功:" + session.getLocalAddress());
		Intent intent = new Intent();
		intent.setAction(IPushReceiver.ACTION_CONNECTION_SUCCESS);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	@Override
	public void sessionOpened(IoSession session) throws Exception {
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Log.d(TAG, "客户端与服务端连接断开:" + session.getLocalAddress());
		// Session ids are compared, so closing any session other than the manager's current one
		// broadcasts nothing.
		if (connectorManager.getIoSession().getId() == session.getId()) {
			Intent intent = new Intent();
			intent.setAction(IPushReceiver.ACTION_CONNECTION_CLOSED);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		Log.d(TAG, "客户端与服务端连接空闲(状态" + status.toString() + "):"
				+ session.getLocalAddress());
		if (session != null) {
			Log.d(TAG, "状态空闲,关闭连接");
			// close(true) closes immediately without flushing queued writes, which then leads to
			// sessionClosed.
			session.close(true);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Log.d(TAG, "客户端与服务端连接异常:" + session.getLocalAddress());
		Intent intent = new Intent();
		intent.setAction(IPushReceiver.ACTION_UNCAUGHT_EXCEPTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ConnectorManager.KEY_EXCEPTION, cause);
		context.sendBroadcast(intent);
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		Log.d(TAG, "客户端接收服务端信息:" + message);
		// Assumes the decoder yields AbstractMessage; any other object fails this cast.
		AbstractMessage msg = (AbstractMessage)message;
		
		String type = msg.getType();
		
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		// A type that is neither text nor reply leaves the action unset, yet the intent is still
		// broadcast.
		if(PushConstant.TYPE_TEXT.equals(type)) {
			intent.setAction(IPushReceiver.ACTION_MESSAGE_RECEIVED);
		} else if(PushConstant.TYPE_REPLY.equals(type)) { //回执信息   
			intent.setAction(IPushReceiver.ACTION_REPLY_RECEIVED);
		}
		intent.putExtra(ConnectorManager.MESSAGE, msg);
		context.sendBroadcast(intent);
	}

	@Override
	public void messageSent(IoSession session, Object message)
			throws Exception {
		AbstractMessage msg = (AbstractMessage)message;
		Log.d(TAG, "客户端向服务端发送信息:" + msg);
		
		Intent intent = new Intent();
		// MINA calls messageSent only after the write completes, so this marks actual delivery to
		// the socket.
		intent.setAction(IPushReceiver.ACTION_SENT_SUCCESS);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ConnectorManager.MESSAGE, msg);
		context.sendBroadcast(intent);
	}

}
