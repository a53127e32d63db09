/*
 * Connects, reconnects, sends and tears down over a MINA NioSocketConnector, and reports each
 * outcome to the app as a broadcast limited to its own package. Every broadcast uses the Context
 * given to the constructor. connect blocks the caller until one attempt ends. reconnect loops with
 * growing delays and calls PushManager.reRegister before returning a live session. destroy
 * disposes the connector, which also ends a running reconnect loop because that loop checks
 * isDisposing on each pass.
 */
package com.ai.mobile.im.connect.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.mobile.im.PushManager;
import com.ai.mobile.im.connect.ConnectorManager;
import com.ai.mobile.im.connect.IConnectProcesser;
import com.ai.mobile.im.excep.WriteToClosedSessionException;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.receiver.IPushReceiver;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ConnectProcesser implements IConnectProcesser {
	private static final String TAG = ConnectProcesser.class.getSimpleName();
	private Context context;
	
	/**
	 * Delays in milliseconds, indexed by attempt count; reconnect falls back to the last entry
	 * once the count passes the array, so the last entry is the cap.
	 */
	public int[] reconnection_times = new int[]{1000*5,1000*10,1000*20,1000*30};
	
	public ConnectProcesser(Context context) {
		this.context = context;
	}
	
	/**
	 * awaitUninterruptibly blocks until the attempt succeeds or fails; on failure MINA's
	 * getSession rethrows the connect error as a runtime exception, so callers must handle it.
	 */
	public IoSession connect(NioSocketConnector connector, String host, int port) {
		ConnectFuture connectFuture = connector.connect(new InetSocketAddress(host, port));
		connectFuture.awaitUninterruptibly();
		return connectFuture.getSession();
	}
	
	@Override
	public IoSession reconnect(NioSocketConnector connector, String host, int port) {
		// Stored as the default address so the argument-less connect() inside the loop targets
		// this host and port.
		connector.setDefaultRemoteAddress(new InetSocketAddress(host, port)); 
		
		// Attempts 0 to 3 wait 5, 10, 20 and 30 s, and attempts 4 and later wait 30 s each, until
		// the connector is disposed (destroy) or the thread is interrupted; both return null.
		int times = 0,length = reconnection_times.length,sleepTime = 0;
		while(!connector.isDisposing()) {
			try {
				if(times < length) {
					sleepTime = reconnection_times[times];
				} else {
					sleepTime = reconnection_times[length-1];
				}
				// The sleep comes before each attempt, including the first, so the earliest retry
				// happens 5 s after the call.
				Thread.sleep(sleepTime);
				
				ConnectFuture future = connector.connect();
				future.awaitUninterruptibly();
				IoSession ioSession = future.getSession();
				// A session that is not connected falls through to times++ and the next, longer
				// delay.
				if (isConnected(connector, ioSession)) {
					Log.d(TAG, "断线重连[" + connector.getDefaultRemoteAddress().getHostName() + ":" + connector.getDefaultRemoteAddress().getPort() + "]成功");
					PushManager.reRegister(context);
					return ioSession;
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag that sleep cleared, so the caller can still see the
				// interruption.
				Thread.currentThread().interrupt();
				return null;
			} catch (Exception e) {
				// Any other failure is logged here and the loop continues, including getSession
				// rethrowing a failed connect.
				Log.d(TAG, "重连服务器失败,["+sleepTime+"]秒再连接一次:"+e.getMessage());
			}
			times++;
		}
		return null;
	}
	
	@Override
	public void disconnect(IoSession ioSession) {
		if(null != ioSession) {
			// close(false) lets MINA flush queued writes before the session closes.
			ioSession.close(false);
		}
	}
	
	@Override
	public boolean isConnected(NioSocketConnector connector, IoSession ioSession) {
		if(ioSession == null || connector == null) {
			return false;
		}
		return ioSession.isConnected();
	}
	
	/**
	 * ioSession must be non-null. A write still pending after the 10 s wait counts as failed, and
	 * a ACTION_SENT_FAILED broadcast always carries a new WriteToClosedSessionException, whatever
	 * the actual cause.
	 */
	public void send(IoSession ioSession, AbstractMessage message) {
		WriteFuture wf = ioSession.write(message);
		wf.awaitUninterruptibly(10, TimeUnit.SECONDS);
		if(!wf.isWritten()) {
			Intent intent = new Intent();
			intent.setAction(IPushReceiver.ACTION_SENT_FAILED);
			intent.setPackage(context.getPackageName());
			intent.putExtra(ConnectorManager.KEY_EXCEPTION, new WriteToClosedSessionException());
			intent.putExtra(ConnectorManager.MESSAGE,message);
			context.sendBroadcast(intent);
		}
	}
	
	@Override
	public void destroy(NioSocketConnector connector, IoSession ioSession) {
		if(ioSession != null) {
			ioSession.close(false);
			ioSession.removeAttribute("account");
		}
		// The isDisposed guard keeps dispose from running twice.
		if (connector != null && !connector.isDisposed()) {
			connector.dispose();
		}
		// The destroy broadcast is sent even when both arguments were null.
		Intent intent = new Intent();
		intent.setAction(IPushReceiver.ACTION_CONNECTION_DESTROY);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void connectException(Exception exception) {
		Intent intent = new Intent();
		intent.setAction(IPushReceiver.ACTION_CONNECTION_FAILED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ConnectorManager.KEY_EXCEPTION, exception);
		context.sendBroadcast(intent);
	}
	
	@Override
	public void sendException(Exception exception, AbstractMessage message) {
		Intent intent = new Intent();
		intent.setAction(IPushReceiver.ACTION_SENT_FAILED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ConnectorManager.KEY_EXCEPTION, exception);
		intent.putExtra(ConnectorManager.MESSAGE,message);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Exposes the broadcast context to subclasses.
	 */
	protected Context getContext() {
		return context;
	}
	
	
	
}
