/*
 * Plugin that gives the web page push functions. registerForPush reads the server address and port
 * from MobileConfig and registers four listener receivers before connecting. On connect success it
 * registers the account and calls back; on failure it waits 10 s and connects again.
 * unregisterForPush and onStop register a one-off destroy listener and then destroy the
 * connection; that listener calls back and removes listeners. Incoming text messages run a
 * JavaScript function whose name setCallbackForPush saves in shared preferences, with "alert" as
 * the default.
 */
package com.ai.mobile.im.func;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.mobile.im.PushManager;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.TextMessage;
import com.ai.mobile.im.receiver.PushReceiverManager;
import com.ai.mobile.im.receiver.impl.ConnectListenerReceiver;
import com.ai.mobile.im.receiver.impl.ExceptionListenerReceiver;
import com.ai.mobile.im.receiver.impl.MessageListenerReceiver;
import com.ai.mobile.im.receiver.impl.StatusListenerReceiver;
import com.ai.mobile.im.util.PushConstant;
import com.ai.mobile.im.util.PushSharedPrefHelper;
import com.wade.mobile.frame.IWadeMobile;
import com.wade.mobile.frame.config.MobileConfig;
import com.wade.mobile.frame.plugin.Plugin;
import com.wade.mobile.helper.SharedPrefHelper;
import com.wade.mobile.ui.util.UiTool;
import com.wade.mobile.util.EscapeUnescape;

import org.json.JSONArray;

public class MobilePush extends Plugin {
	private final String PUSH_CALLBACK = "PUSH_CALLBACK";
	

	public MobilePush(IWadeMobile wadeMobile) {
		super(wadeMobile);
	}

	/**
	 * Argument 0 is the account. A non-numeric push_port makes parseInt throw
	 * NumberFormatException before anything is registered.
	 */
	public void registerForPush(JSONArray parameters) throws Exception {
		final String address = MobileConfig.getInstance().getConfigValue("push_address");
		final int port = Integer.parseInt(MobileConfig.getInstance().getConfigValue("push_port"));
		final String account = parameters.getString(0);
		
		// The anonymous receiver captures the final address, port and account, so each failure
		// retries the same server.
		ConnectListenerReceiver connectListenerReceiver = new ConnectListenerReceiver() {

			@Override
			public void onConnectionSucceed() {
				super.onConnectionSucceed();
				PushManager.register(context, account);
				MobilePush.this.callback("连接成功");
			}

			@Override
			public void onConnectionFailed(Exception exception) {
				super.onConnectionFailed(exception);
				Log.e(MobilePush.this.TAG, "休眠10秒再重新尝试连接:"+address+":"+port);
				try {
					// Blocks the thread delivering this callback for 10 s before calling connect
					// again; an interrupt only prints a trace and the retry still runs.
					Thread.sleep(1000*10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				PushManager.connect(context, address, port);
			}
			
		};
		// Listeners are registered before connect so the success or failure broadcast from the
		// connection has a receiver.
		PushReceiverManager.registerMessageListener(context, connectListenerReceiver);
		PushReceiverManager.registerMessageListener(context, new ExceptionListenerReceiver());
		PushReceiverManager.registerMessageListener(context, new StatusListenerReceiver());		
		// This is the same messageListenerReceiver field instance on every call.
		PushReceiverManager.registerMessageListener(context, messageListenerReceiver);
		
		PushManager.connect(context, address, port);
	}
	
	public void unregisterForPush(JSONArray parameters) throws Exception {
		
		// Registered before destory so the ACTION_CONNECTION_DESTROY broadcast that destroy sends
		// reaches this listener.
		PushReceiverManager.registerMessageListener(context, new ConnectListenerReceiver() {

			@Override
			public void onConnectionDestroy() {
				super.onConnectionDestroy();
				MobilePush.this.callback("链接销毁成功");
				PushReceiverManager.unregisterMessageListener(MobilePush.this.context);
			}
			
		});
		
		PushManager.destory(context);
	}
	
	/**
	 * Argument 0 is passed as the account and argument 1 as the text content.
	 */
	public void sendText(JSONArray parameters) throws Exception {
		String account = parameters.getString(0);
		String content = parameters.getString(1);
		PushManager.sendMessage(context, account, content);
	}
	
	/**
	 * Argument 0 is a JavaScript function name, saved under PUSH_STORAGE/PUSH_CALLBACK and read
	 * back in onMessageReceived.
	 */
	public void setCallbackForPush(JSONArray args) throws Exception {
		String functionName = args.getString(0);
		SharedPrefHelper sharedPref = new SharedPrefHelper(context);
		sharedPref.put(PushManager.PUSH_STORAGE, PUSH_CALLBACK, functionName);
	}
	
	
	
	MessageListenerReceiver messageListenerReceiver = new MessageListenerReceiver() {
		@Override
		public void onMessageReceived(AbstractMessage message) {
			super.onMessageReceived(message);
			// Only TYPE_TEXT messages reach the web page; other types get only the superclass
			// handling.
			if(message.getType().equals(PushConstant.TYPE_TEXT)) {
				
				String callbackFunctionName = PushSharedPrefHelper.get(MobilePush.this.wademobile.getActivity(), PushManager.PUSH_STORAGE, PUSH_CALLBACK, "alert");
				// For a stored name show, the executed script is
				// (function(msg){show(unescape(msg));})('<escaped content>'). The content goes
				// through EscapeUnescape.escape, and the wrapper applies JavaScript's unescape
				// before calling the function.
				callbackFunctionName = "(function(msg){"+callbackFunctionName+"(unescape(msg));})";
				String content = ((TextMessage)message).getContent();
				MobilePush.this.wademobile.getCurrentWebView().executeJs(callbackFunctionName+"('"+EscapeUnescape.escape(content)+"')");
			}
		}
		
		@Override
		public void onSentSucceed(AbstractMessage message) {
			// On a sent text message, its content is handed to the plugin callback.
			if(message.getType().equals(PushConstant.TYPE_TEXT)) {
				String content = ((TextMessage)message).getContent();
				MobilePush.this.callback(content);
			} 
		}
		
		// The launcher icon id is also the notify id, so a newer notification replaces an earlier
		// one. FLAG_AUTO_CANCEL dismisses it when tapped.
		protected void showNotify(Context context, TextMessage message) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			String title = "系统消息";
			int icon = UiTool.getR(MobilePush.this.wademobile.getActivity(), "drawable", "ic_launcher");
			    
			Notification notification = new Notification(icon, title, message.getTimestamp());
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			Intent notificationIntent = new Intent(context,this.getClass());
			PendingIntent contentIntent = PendingIntent.getActivity(context,1,notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			
			notification.setLatestEventInfo(context, title, message.getContent(), contentIntent);
			
			notificationManager.notify(icon, notification);
		}
	};
	
	@Override
	public void onStop() {
		// Same teardown as unregisterForPush, and it finishes before super.onStop runs.
		PushReceiverManager.registerMessageListener(context, new ConnectListenerReceiver() {

			@Override
			public void onConnectionDestroy() {
				super.onConnectionDestroy();
				MobilePush.this.callback("链接销毁成功");
				PushReceiverManager.unregisterMessageListener(MobilePush.this.context);
			}
			
		});
		PushManager.destory(context);
		super.onStop();
	}

	
}
