/*
 * Tests the MobilePush plug-in over PushHost against a PushServer. The server's address and port
 * go into the push_address and push_port system properties, which are set before the plug-in is
 * created. Outcomes are read from the plug-in's log lines under the MobilePush and WebView tags,
 * and from replies that a message listener records as "account:code".
 */
package com.ai.mobile.im.func;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ai.mobile.im.PushHost;
import com.ai.mobile.im.msg.ReplyMessage;
import com.ai.mobile.im.receiver.PushReceiverManager;
import com.ai.mobile.im.receiver.impl.ConnectListenerReceiver;
import com.ai.mobile.im.receiver.impl.MessageListenerReceiver;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class MobilePushTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each reply is kept as account and code joined by a colon, such as "alice:200".
	 */
	private final List<String> replies = new ArrayList<String>();

	private PushHost host;

	private PushServer server;

	private MobilePush push;

	@Before
	public void setUp() throws Exception {
		host = new PushHost();
		host.setNetwork(true);
		server = new PushServer(folder.getRoot());
		System.setProperty("push_address", "127.0.0.1");
		System.setProperty("push_port", String.valueOf(server.start(0)));
		PushReceiverManager.registerMessageListener(host.activity, new MessageListenerReceiver() {
			public void onReplyReceived(ReplyMessage replyBody) {
				replies.add(replyBody.getAccount() + ":" + replyBody.getCode());
			}
		});
		push = new MobilePush(host.wadeMobile());
	}

	@After
	public void tearDown() {
		host.reset();
		server.stop();
	}

	/** Runs the system until a log line with that message. */
	static void awaitLog(PushHost host, final String tag, final String msg) throws InterruptedException {
		// Only a whole, exactly matching message counts, and the wait lasts up to twenty seconds.
		assertTrue("no " + msg, host.await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg)), 20000));
	}

	private void register() throws Exception {
		push.registerForPush(new JSONArray().put("alice"));
		awaitLog(host, "MobilePush", "callback: 连接成功");
		// Registration counts as done only when the server's 200 reply for alice arrives, not at
		// the connect callback.
		assertTrue(host.await(() -> replies.contains("alice:200"), 10000));
	}

	@Test
	public void registerForPushRetriesThenRegisters() throws Exception {
		server.stop();
		final int port;
		try (ServerSocket free = new ServerSocket(0)) {
			// Closing the probe socket frees the port again, so nothing listens there until the
			// listener below starts a server.
			port = free.getLocalPort();
		}
		System.setProperty("push_port", String.valueOf(port));
		// the first connect fails; the server is up before the plug-in connects again
		PushReceiverManager.registerMessageListener(host.activity, new ConnectListenerReceiver() {
			public void onConnectionFailed(Exception exception) {
				try {
					server = new PushServer(folder.getRoot());
					// The first connection failure brings the server up on that same port, so a
					// later successful registration shows that the plug-in tried again.
					server.start(port);
				} catch (Exception e) {
					// Wrapped so that a failure to restart surfaces as an assertion error, which
					// the callback can throw without declaring it.
					throw new AssertionError(e);
				}
			}
		});
		register();
	}

	@Test
	public void sendTextCallsBackAndIncomingTextAlerts() throws Exception {
		register();
		push.sendText(new JSONArray().put("alice").put("hi there"));
		awaitLog(host, "MobilePush", "callback: hi there");
		// Without a stored callback, the text is shown with alert; the argument is escaped, so a
		// space becomes %20.
		awaitLog(host, "WebView", "executeJs: (function(msg){alert(unescape(msg));})('hi%20there')");
	}

	@Test
	public void storedCallbackRunsOnIncomingText() throws Exception {
		register();
		push.setCallbackForPush(new JSONArray().put("onPush"));
		push.sendText(new JSONArray().put("alice").put("你好 'x'"));
		// A stored callback name replaces alert; non-ASCII characters become %u codes and the
		// quote becomes %27.
		awaitLog(host, "WebView", "executeJs: (function(msg){onPush(unescape(msg));})('%u4F60%u597D%20%27x%27')");
	}

	@Test
	public void unregisterAndStopDestroy() throws Exception {
		register();
		push.unregisterForPush(new JSONArray());
		awaitLog(host, "MobilePush", "callback: 链接销毁成功");
		// Unregistering also removes every broadcast receiver.
		assertTrue(shadowOf(host.app).getRegisteredReceivers().isEmpty());

		// Clearing the log keeps the earlier destroy line from satisfying the next wait.
		ShadowLog.clear();
		register();
		// onStop must destroy the connection and remove the receivers in the same way.
		push.onStop();
		awaitLog(host, "MobilePush", "callback: 链接销毁成功");
		assertTrue(shadowOf(host.app).getRegisteredReceivers().isEmpty());
	}
}
