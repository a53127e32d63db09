/*
 * Static entry points that turn app calls into Intents for PushService; the service does the
 * network work. Each Intent carries a KEY_SERVICE_ACTION value and, where needed, a host and port
 * or a serialized message. register caches the login account in shared preferences under
 * PUSH_STORAGE/ACCOUNT, and reRegister, destory, sendMessage and sendFile read it back, so
 * register has to run first for them to find an account. Register and unregister messages carry
 * the same device fields: the telephony device ID, the type "android" and the Build model.
 */
package com.ai.mobile.im;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.ai.mobile.im.msg.RegisterMessage;
import com.ai.mobile.im.msg.TextMessage;
import com.ai.mobile.im.util.PushConstant;
import com.ai.mobile.im.util.PushSharedPrefHelper;
import com.ai.mobile.im.util.PushUtility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PushManager {

	static final String TAG = PushManager.class.getSimpleName();

	public static final String PUSH_STORAGE = "PUSH_STORAGE";
	public static final String ACCOUNT = "ACCOUNT";

 
	/**
	 * 连接服务器
	 * 
	 * @param context
	 * @param host
	 * @param port
	 */
	public static void connect(Context context, String host, int port) {
		// connect only hands the host and port to the service; no account or message is sent here.
		Intent service = new Intent(context, PushService.class);
		service.putExtra(PushService.KEY_HOST, host);
		service.putExtra(PushService.KEY_PORT, port);
		service.putExtra(PushService.KEY_SERVICE_ACTION, PushService.ACTION_CONNECTION);

		context.startService(service);
	}

	/**
	 * 根据用户账号,向服务器注册
	 * 
	 * @param context
	 * @param account
	 */
	public static void register(Context context, String account) {
		// 缓存登录账号，用于重新登录
		PushSharedPrefHelper.put(context, PUSH_STORAGE, ACCOUNT, account);
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony device ID identifies this handset to the server alongside the account.
		String imei = tm.getDeviceId();
		RegisterMessage msg = new RegisterMessage();
		msg.setAccount(account);
		msg.setDeviceId(imei);
		msg.setDeviceType("android");
		msg.setDeviceModel(Build.MODEL);

		// 开启IM服务，并发送消息
		Intent service = new Intent(context, PushService.class);
		service.putExtra(PushService.KEY_SEND_BODY, msg);
		service.putExtra(PushService.KEY_SERVICE_ACTION, PushService.ACTION_SENDREQUEST);

		context.startService(service);
	}

	/**
	 * 网络断开链接后,调用此方法,重新注册
	 * 
	 * @param context
	 */
	public static void reRegister(Context context) {
		String account = PushSharedPrefHelper.get(context, PUSH_STORAGE, ACCOUNT);
		// Without a cached account there is nothing to resend, so only an error is logged.
		if(account != null){
			register(context, account);
		}else{
			Log.e(TAG, "重新注册失败 : 账号为空!");
		}
	}

	/**
	 * 断开连接
	 * 
	 * @param context
	 */
	public static void disconnect(Context context) {
		Intent service = new Intent(context, PushService.class);
		service.putExtra(PushService.KEY_SERVICE_ACTION, PushService.ACTION_DISCONNECTION);

		context.startService(service);
	}

	/**
	 * 销毁链接
	 * 
	 * @param context
	 */
	public static void destory(Context context) {
		String account = PushSharedPrefHelper.get(context, PUSH_STORAGE, ACCOUNT);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		RegisterMessage msg = new RegisterMessage();
		msg.setAccount(account);
		msg.setDeviceId(imei);
		msg.setDeviceType("android");
		msg.setDeviceModel(Build.MODEL);
		// The handle key marks this message, which otherwise has the same shape as a registration,
		// as an unregistration.
		msg.setHandleKey(PushConstant.CLIENT_UNREGISTER);

		// 开启IM服务，并发送消息
		Intent service = new Intent(context, PushService.class);
		service.putExtra(PushService.KEY_SEND_BODY, msg);
		// Under ACTION_DESTORY the service sends this message only while its session is connected,
		// then destroys the manager and stops itself.
		service.putExtra(PushService.KEY_SERVICE_ACTION, PushService.ACTION_DESTORY);

		context.startService(service);
	}

	/**
	 * 发送消息
	 * 
	 * @param context
	 * @param account
	 * @param content
	 */
	public static void sendMessage(Context context, String account, String content) {
		// The caller gives only the receiver; the sender comes from the cache and is null if
		// register has not run.
		TextMessage tmsg = new TextMessage();
		tmsg.setContent(content);
		tmsg.setReceiver(account);
		tmsg.setSender(PushSharedPrefHelper.get(context, PUSH_STORAGE, ACCOUNT));	// 发送人设置为缓存的登录账号

		// 开启IM服务，并发送消息
		Intent service = new Intent(context, PushService.class);
		service.putExtra(PushService.KEY_SEND_BODY, tmsg);
		service.putExtra(PushService.KEY_SERVICE_ACTION, PushService.ACTION_SENDREQUEST);

		context.startService(service);
	}

	/**
	 * 发送文件
	 * 
	 * @param context
	 * @param file
	 */
	public static void sendFile(Context context, File file) {
		// 文件消息沿用TextMessage：title为文件名，content为文件内容的Base64
		TextMessage fmsg = new TextMessage();
		fmsg.setType(PushConstant.TYPE_FILE);
		fmsg.setTitle(file.getName());
		try {
			// NO_WRAP keeps the Base64 on one line with no line breaks, and readAllBytes loads the
			// whole file into memory at once.
			fmsg.setContent(Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
		} catch (IOException e) {
			PushUtility.error("文件读取失败:" + file, e);
		}
		// The sender is taken from the cached account, the same way as in sendMessage.
		fmsg.setSender(PushSharedPrefHelper.get(context, PUSH_STORAGE, ACCOUNT));

		// 开启IM服务，并发送消息
		Intent service = new Intent(context, PushService.class);
		service.putExtra(PushService.KEY_SEND_BODY, fmsg);
		service.putExtra(PushService.KEY_SERVICE_ACTION, PushService.ACTION_SENDREQUEST);

		context.startService(service);
	}
}
