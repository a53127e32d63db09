/*
 * Holds one process-wide MINA socket connector and its current session. Connect and send jobs run
 * on a single background thread, so they execute one at a time in the order they were submitted.
 * Connecting, sending, state checks and teardown are delegated to an IConnectProcesser. This class
 * keeps the address, port and destroy flag, which it shares with a filter that reconnects whenever
 * a session closes unless destroy was called. Connection state can be broadcast as an intent.
 */
package com.ai.mobile.im.connect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.mobile.im.PushService;
import com.ai.mobile.im.codec.ClientCodecFactory;
import com.ai.mobile.im.excep.NetWorkDisableException;
import com.ai.mobile.im.excep.SessionDisableException;
import com.ai.mobile.im.handle.ClientIOHandler;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.receiver.IPushReceiver;
import com.ai.mobile.im.util.MobileUtil;
import com.ai.mobile.im.util.ProcesserManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ConnectorManager{

	private final String TAG = ConnectorManager.class.getSimpleName();
    
    /**
     * Used for both the socket receive buffer and the send buffer.
     */
    public static final int BUFFER_SIZE = 512;					// 数据缓冲区大小

    /**
     * Milliseconds, so a connect attempt gives up after 10 seconds.
     */
    public static final int CONNECT_TIMEOUT = 10000;			// 连接超时时间 

    /**
     * MINA counts this in seconds, so a session with neither reads nor writes for 180 seconds is
     * reported idle.
     */
    public static final int BOTH_IDLE_TIME = 180;				// 心跳包发送频率
    
    public final static String MESSAGE = "message"; 			// 消息key

    public final static String KEY_EXCEPTION = "exception"; 	// 异常key

	private NioSocketConnector connector;	

	/**
	 * Written by the executor thread on connect and by the MINA I/O thread on reconnect, and read
	 * from callers' threads.
	 */
	private volatile IoSession ioSession;
	
	private Context context;
	
	private ExecutorService executor;
	
	private String address;
	private int port;
	
	private IConnectProcesser connectProcesser;
	
	private static ConnectorManager manager;
	
	/**
	 * 是否需要主动销毁，决定了是否需要断线重连机制
	 */
	private volatile boolean isDestroy;

	/**
	 * 获取唯一实例
	 */
	public static ConnectorManager getInstance(Context context){
		// Only the first call's context is kept; later contexts are ignored until destroy clears
		// the instance.
		if (manager == null){
			synchronized (ConnectorManager.class) {
				if (manager == null){
					manager = new ConnectorManager(context);
				}
			}
		}
		return manager;
	}
	
	private ConnectorManager(Context context){
		this.context = context;

		// A single thread means a send queued after a connect only runs once that connect has
		// finished.
		this.executor = Executors.newSingleThreadExecutor();
		
		connector = new NioSocketConnector();
	 
		//设定连接超时时间
		connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
		
		//设定心跳
		connector.getSessionConfig().setBothIdleTime(BOTH_IDLE_TIME);
		
		connector.getSessionConfig().setKeepAlive(true);
		
		//设定缓冲区大小
		connector.getSessionConfig().setReceiveBufferSize(BUFFER_SIZE);
		connector.getSessionConfig().setSendBufferSize(BUFFER_SIZE);
		
		//添加信息日志
		connector.getFilterChain().addLast( "logger", new LoggingFilter() );
		//添加编解码
		connector.getFilterChain().addLast( "codec", new ProtocolCodecFilter(new ClientCodecFactory()) );
		//添加IO事件处理
		connector.setHandler(new ClientIOHandler(this));
		//添加重连机制
		connector.getFilterChain().addFirst("reconnection", new IoFilterAdapter() {
			@Override
			public void sessionClosed(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
				// The close is passed down the chain first so the handler still sees it.
				// Registered with addFirst, this filter runs ahead of the logger and codec
				// filters. Reconnection reuses the address and port from the last connect call.
				nextFilter.sessionClosed(session);
				if (isDestroy){
					Log.d(TAG, "正常销毁,不执行断线重连");
	            }else{
	            	ioSession = connectProcesser.reconnect(connector, address, port);
	            }
			}
	    });
		
		// The filter above only reads this field when a session closes, which cannot happen before
		// a connect on a fully built instance.
		connectProcesser = ProcesserManager.getInstance().getConnectProcesser(context);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 连接服务器
	 */
	public void connect(final String address, final int port) {
		this.address = address;
		this.port = port;
		
		// An attempt goes ahead if the network is up or the app runs on an emulator. Otherwise the
		// failure goes to connectException and nothing is queued, though the address and port are
		// already stored.
		if (!MobileUtil.checkNetWork(context) && !MobileUtil.isEmulator(context)){
			connectProcesser.connectException(new NetWorkDisableException());
			return;
		}
		
		// Cleared here so that a session closing after this connect triggers reconnection.
		isDestroy = false;
		
		executor.execute(new Runnable() {
            public void run() {
                synchronized (ConnectorManager.this) {
                	try {
                		// Checking inside the lock turns a repeated connect into a no-op while a
                		// session is live.
                		if (isConnected()) return;
                		ioSession = connectProcesser.connect(connector, address, port);
                	} catch (Exception e) {
						Log.e(TAG, "连接服务器失败:" + address + ":" + port);
						// Failures are reported to the processer and not thrown, because this runs
						// on the executor thread.
						connectProcesser.connectException(e);
					}
                }
            }
        });
	}
	
	/**
	 * 发送消息
	 * @param message 消息实体
	 */
	public void send(final AbstractMessage message){
		executor.execute(new Runnable() {
			public void run() {
				// The state is checked when the job runs, not when send is called, so a send
				// queued behind a connect sees that connect's result.
				if (isConnected()) {
					connectProcesser.send(ioSession, message);
				} else {
					connectProcesser.sendException(new SessionDisableException(), message);
				}
			}
		});
	}

	/**
	 * 释放连接管理器
	 */
	public void destroy() {
		// Set before teardown so the sessionClosed filter fired by closing the session skips
		// reconnection.
		isDestroy = true;
		// 销毁连接
		connectProcesser.destroy(connector, ioSession);
		// Later getInstance calls create a new manager; this instance's executor runs the jobs
		// already queued and then ends its thread.
		executor.shutdown();
		manager = null;
	}

	/**
	 * 主动断开连接
	 */
	public void disconnect() {
		connectProcesser.disconnect(ioSession);
	}

	public boolean isConnected(){
		return connectProcesser.isConnected(connector, ioSession);
	}
	
	public IoSession getIoSession() {
		return ioSession;
	}

	/**
	 * 广播当前连接状态
	 */
	public void deliverConnStatus() {
		Intent intent = new Intent();
		intent.setAction(IPushReceiver.ACTION_CONNECTION_STATUS);
		// The boolean is computed at broadcast time from the processer's isConnected check.
		intent.putExtra(PushService.KEY_CONN_STATUS, isConnected());
		context.sendBroadcast(intent);

	}
}
