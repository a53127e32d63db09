/*
 * Android service that takes each PushManager request as a started command and forwards it to the
 * singleton ConnectorManager according to the KEY_SERVICE_ACTION extra. It returns no binder, so
 * clients reach it only through startService. The connect, send, disconnect and connection-status
 * actions each map to one manager call. The destroy action first sends the unregister message over
 * a live session, then destroys the manager and stops the service.
 */
package com.ai.mobile.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ai.mobile.im.connect.ConnectorManager;
import com.ai.mobile.im.connect.IConnectProcesser;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.util.ProcesserManager;

import org.apache.mina.core.session.IoSession;

public class PushService extends Service {

	private final String TAG = PushService.class.getSimpleName();

	public static final String ACTION_CONNECTION = "ACTION_CONNECTION";		// 连接
	public static final String ACTION_CONNECTION_STATUS = "ACTION_CONNECTION_STATUS";		// 连接状态
	public static final String ACTION_SENDREQUEST = "ACTION_SENDREQUEST";	// 发送请求
	public static final String ACTION_DISCONNECTION = "ACTION_DISSENDREQUEST";		// 断开连接
	public static final String ACTION_DESTORY = "ACTION_DESTORY";	// 销毁

	public static final String KEY_SERVICE_ACTION = "KEY_SERVICE_ACTION";
	public static final String KEY_SEND_BODY = "KEY_SEND_BODY";
	public static final String KEY_CONN_STATUS = "KEY_CONN_STATUS";
	public static final String KEY_HOST = "KEY_HOST";
	public static final String KEY_PORT = "KEY_PORT";

	private ConnectorManager manager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The manager is fetched once per service instance, using the application context.
		manager = ConnectorManager.getInstance(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no action, so it is left to the default handling.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		String action = intent.getStringExtra(KEY_SERVICE_ACTION);
		Log.d(TAG, "*******Service Action*******:" + action);
		if (ACTION_CONNECTION.equals(action)) {
			String host = intent.getStringExtra(KEY_HOST);
			// Port 8080 is used when no port extra was set.
			int port = intent.getIntExtra(KEY_PORT, 8080);
			manager.connect(host, port);
		} else if (ACTION_SENDREQUEST.equals(action)) {
			AbstractMessage msg = (AbstractMessage) intent.getSerializableExtra(KEY_SEND_BODY);
			manager.send(msg);
		} else if (ACTION_DISCONNECTION.equals(action)) {
			manager.disconnect();
		} else if (ACTION_DESTORY.equals(action)) {

			IoSession session = ConnectorManager.getInstance(this).getIoSession();
			// The unregister message is sent only on a connected session, and before
			// manager.destroy() runs.
			if (session != null && session.isConnected()) {
				IConnectProcesser connectProcesser = ProcesserManager.getInstance().getConnectProcesser(this);
				connectProcesser.send(session, (AbstractMessage) intent.getSerializableExtra(KEY_SEND_BODY));
			}

			manager.destroy();
			this.stopSelf();
		} else if (ACTION_CONNECTION_STATUS.equals(action)) {
			manager.deliverConnStatus();
		}
		// START_REDELIVER_INTENT makes the system restart the service and redeliver the last
		// intent if the process is killed while handling it.
		return START_REDELIVER_INTENT;
	}
}
