/*
 * Drives PushManager end to end under Robolectric against a real PushServer that works in a
 * temporary folder. Listeners registered in setUp turn each callback into an event array whose
 * first element is the callback's name; await runs the host until a matching event arrives and
 * removes it, so each test consumes events as it expects them. tearDown clears the static state
 * and stops the server, because the managers outlive each test in the JVM.
 */
package com.ai.mobile.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;

import com.ai.mobile.im.connect.ConnectorManager;
import com.ai.mobile.im.connect.impl.ConnectProcesser;
import com.ai.mobile.im.connect.proxy.ConnectProxyHandler;
import com.ai.mobile.im.excep.NetWorkDisableException;
import com.ai.mobile.im.excep.SessionDisableException;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.RegisterMessage;
import com.ai.mobile.im.msg.ReplyMessage;
import com.ai.mobile.im.msg.TextMessage;
import com.ai.mobile.im.receiver.IPushReceiver;
import com.ai.mobile.im.receiver.PushReceiverManager;
import com.ai.mobile.im.receiver.impl.ConnectListenerReceiver;
import com.ai.mobile.im.receiver.impl.ExceptionListenerReceiver;
import com.ai.mobile.im.receiver.impl.MessageListenerReceiver;
import com.ai.mobile.im.receiver.impl.StatusListenerReceiver;
import com.ai.mobile.im.util.ProcesserManager;
import com.ai.mobile.im.util.PushConstant;
import com.ai.mobile.im.util.PushSharedPrefHelper;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each entry is a callback name followed by its arguments; the callbacks run while host.await
	 * idles the main looper.
	 */
	private final List<Object[]> events = new ArrayList<Object[]>();

	private PushHost host;

	private PushServer server;

	private int port;

	@Before
	public void setUp() throws Exception {
		host = new PushHost();
		host.setNetwork(true);
		server = new PushServer(folder.getRoot());
		// Port 0 lets the server pick a free port, which start returns.
		port = server.start(0);
		PushReceiverManager.registerMessageListener(host.activity, new ConnectListenerReceiver() {
			public void onConnectionSucceed() {
				events.add(new Object[] { "succeed" });
			}

			public void onConnectionFailed(Exception exception) {
				events.add(new Object[] { "failed", exception });
			}

			public void onConnectionClosed() {
				events.add(new Object[] { "closed" });
			}

			public void onConnectionDestroy() {
				events.add(new Object[] { "destroy" });
			}
		});
		PushReceiverManager.registerMessageListener(host.activity, new MessageListenerReceiver() {
			public void onSentSucceed(AbstractMessage message) {
				events.add(new Object[] { "sent", message });
			}

			public void onSentFailed(Exception exception, AbstractMessage body) {
				events.add(new Object[] { "sentFailed", exception, body });
			}

			public void onMessageReceived(AbstractMessage message) {
				events.add(new Object[] { "received", message });
			}

			public void onReplyReceived(ReplyMessage replyBody) {
				events.add(new Object[] { "reply", replyBody });
			}
		});
	}

	@After
	public void tearDown() {
		host.reset();
		server.stop();
	}

	/** Runs the system until an event of that name arrives, and takes it. */
	private Object[] await(final String name) throws InterruptedException {
		// The one-element array carries the found event out of the lambda, which can only capture
		// effectively final variables.
		final Object[][] found = new Object[1][];
		assertTrue("no " + name, host.await(() -> {
			for (Object[] event : events) {
				if (event[0].equals(name)) {
					found[0] = event;
					// Removing inside the loop causes no trouble because the lambda returns at
					// once; remove returns true, which ends the wait.
					return events.remove(event);
				}
			}
			return false;
		}, 10000));
		return found[0];
	}

	private void connectAndRegister(String account) throws InterruptedException {
		PushManager.connect(host.activity, "127.0.0.1", port);
		await("succeed");
		PushManager.register(host.activity, account);
		await("reply");
		// Drops any leftover events so that later awaits see only the test's own.
		events.clear();
	}

	@Test
	public void connectSucceeds() throws Exception {
		PushManager.connect(host.activity, "127.0.0.1", port);
		await("succeed");
	}

	@Test
	public void connectFailsWithoutNetworkOrServer() throws Exception {
		host.setNetwork(false);
		PushManager.connect(host.activity, "127.0.0.1", port);
		// With no active network, the failure is a NetWorkDisableException.
		assertTrue(await("failed")[1] instanceof NetWorkDisableException);

		host.setNetwork(true);
		server.stop();
		PushManager.connect(host.activity, "127.0.0.1", port);
		// With the network back but the server stopped, any Exception counts as the failure.
		assertTrue(await("failed")[1] instanceof Exception);
	}

	@Test
	public void registerCachesAccountAndGetsReply() throws Exception {
		PushManager.connect(host.activity, "127.0.0.1", port);
		await("succeed");
		PushManager.register(host.activity, "alice");
		// This is checked before awaiting anything, so register must store the account
		// synchronously.
		assertEquals("alice", PushSharedPrefHelper.get(host.activity, PushManager.PUSH_STORAGE, PushManager.ACCOUNT));
		ReplyMessage reply = (ReplyMessage) await("reply")[1];
		assertEquals("200", reply.getCode());
		assertEquals("alice", reply.getAccount());
		// The reply must carry the register handle key.
		assertEquals(PushConstant.CLIENT_REGISTER, reply.getHandleKey());
	}

	@Test
	public void sendMessageReachesReceiver() throws Exception {
		connectAndRegister("alice");
		// Content with angle brackets, an ampersand, quotes, CR LF and non-ASCII text exercises
		// the XML escaping in both directions.
		PushManager.sendMessage(host.activity, "alice", "<你好> & \"bye\"\r\n");
		assertEquals("<你好> & \"bye\"\r\n", ((TextMessage) await("sent")[1]).getContent());
		TextMessage received = (TextMessage) await("received")[1];
		assertEquals("<你好> & \"bye\"\r\n", received.getContent());
		assertEquals("alice", received.getSender());
		// Sending to oneself yields the sent callback, the delivered message with the sender
		// filled in, and a 200 reply.
		assertEquals("200", ((ReplyMessage) await("reply")[1]).getCode());

		PushManager.sendMessage(host.activity, "nobody", "lost");
		// A receiver the server does not know gets code 404.
		assertEquals("404", ((ReplyMessage) await("reply")[1]).getCode());
	}

	@Test
	public void sendWhileNotConnectedFails() throws Exception {
		PushManager.sendMessage(host.activity, "alice", "hello");
		Object[] failed = await("sentFailed");
		// The failure callback receives both the exception and the message that could not be sent.
		assertTrue(failed[1] instanceof SessionDisableException);
		assertEquals("hello", ((TextMessage) failed[2]).getContent());
	}

	@Test
	public void reRegisterUsesCachedAccount() throws Exception {
		PushManager.reRegister(host.activity);
		// No account is cached yet, so no service intent is started.
		assertNull(shadowOf(host.app).getNextStartedService());

		connectAndRegister("bob");
		PushManager.reRegister(host.activity);
		ReplyMessage reply = (ReplyMessage) await("reply")[1];
		assertEquals("bob", reply.getAccount());
		assertEquals("200", reply.getCode());
	}

	@Test
	public void disconnectClosesThenReconnectsAndRegisters() throws Exception {
		((ConnectProcesser) ProcesserManager.getInstance().getConnectProcesser(host.app)).reconnection_times = new int[] { 10 };
		connectAndRegister("carol");
		PushManager.disconnect(host.activity);
		await("closed");
		// After the close, the client reconnects by itself and registers the cached account again.
		await("succeed");
		ReplyMessage reply = (ReplyMessage) await("reply")[1];
		assertEquals("carol", reply.getAccount());
		assertEquals(PushConstant.CLIENT_REGISTER, reply.getHandleKey());

		// with the server gone the reconnect keeps failing, until destory ends it
		ConnectorManager manager = ConnectorManager.getInstance(host.app);
		server.stop();
		await("closed");
		PushManager.destory(host.activity);
		await("destroy");
		// Once destroyed, the session must be released within five seconds.
		assertTrue("still reconnecting", host.await(() -> manager.getIoSession() == null, 5000));
	}

	@Test
	public void destoryUnregistersAndDestroys() throws Exception {
		connectAndRegister("dave");
		PushManager.destory(host.activity);
		// await matches events in any order, so the destroy event and the sent unregister may
		// arrive either way round.
		await("destroy");
		RegisterMessage unregister = (RegisterMessage) await("sent")[1];
		// The unregister is a RegisterMessage that carries the unregister handle key and the
		// cached account.
		assertEquals(PushConstant.CLIENT_UNREGISTER, unregister.getHandleKey());
		assertEquals("dave", unregister.getAccount());
	}

	@Test
	public void sendFileReachesServerFolder() throws Exception {
		connectAndRegister("erin");
		File file = new File(folder.newFolder("in"), "photo.bin");
		byte[] bytes = new byte[5000];
		for (int i = 0; i < bytes.length; i++) {
			// The cast to byte wraps, so the values repeat every 256 bytes and all 256 byte values
			// occur.
			bytes[i] = (byte) i;
		}
		Files.write(file.toPath(), bytes);
		PushManager.sendFile(host.activity, file);
		assertEquals("200", ((ReplyMessage) await("reply")[1]).getCode());
		// The server stores the upload under the same file name in its root folder.
		assertArrayEquals(bytes, Files.readAllBytes(new File(folder.getRoot(), "photo.bin").toPath()));
	}

	@Test
	public void connectionStatusAndNetworkChange() throws Exception {
		PushReceiverManager.registerMessageListener(host.activity, new StatusListenerReceiver() {
			public void onConnectionStatus(boolean isConnValid) {
				events.add(new Object[] { "status", isConnValid });
			}

			public void onNetworkChanged(NetworkInfo networkinfo) {
				events.add(new Object[] { "network", networkinfo });
			}
		});
		PushManager.connect(host.activity, "127.0.0.1", port);
		await("succeed");
		// Starting the service with this action makes it report whether the session is valid.
		host.app.startService(new Intent(host.app, PushService.class)
				.putExtra(PushService.KEY_SERVICE_ACTION, PushService.ACTION_CONNECTION_STATUS));
		assertEquals(true, await("status")[1]);
		// The answer to this broadcast is the current NetworkInfo, which is connected because of
		// setNetwork(true).
		host.app.sendBroadcast(new Intent(IPushReceiver.ACTION_NETWORK_CHANGED));
		assertTrue(((NetworkInfo) await("network")[1]).isConnected());
	}

	@Test
	public void undecodableFrameIsUncaughtException() throws Exception {
		PushReceiverManager.registerMessageListener(host.activity, new ExceptionListenerReceiver() {
			public void onUncaughtException(Throwable exception) {
				events.add(new Object[] { "exception", exception });
			}
		});
		// A plain ServerSocket accepts the connection in place of the push server, so the test can
		// write raw bytes.
		try (ServerSocket peer = new ServerSocket(0)) {
			PushManager.connect(host.activity, "127.0.0.1", peer.getLocalPort());
			await("succeed");
			// the accepted socket stays open, so the client does not start to reconnect
			Socket socket = peer.accept();
			OutputStream out = socket.getOutputStream();
			// A frame holding only 'x' cannot be parsed as a message, and the failure must reach
			// the exception listener.
			out.write(new byte[] { 'x', PushConstant.MESSAGE_SEPARATE });
			out.flush();
			assertTrue(await("exception")[1] instanceof Exception);
		}
	}

	@Test
	public void receiverManagerUnregistersOneOrAll() throws Exception {
		ConnectListenerReceiver extra = new ConnectListenerReceiver() {
			public void onConnectionDestroy() {
				events.add(new Object[] { "extra" });
			}
		};
		PushReceiverManager.registerMessageListener(host.activity, extra);
		host.app.sendBroadcast(new Intent(IPushReceiver.ACTION_CONNECTION_DESTROY));
		await("extra");
		// One destroy broadcast reaches both the extra listener and the connect listener from
		// setUp.
		await("destroy");

		PushReceiverManager.unregisterMessageListener(host.activity, extra);
		host.app.sendBroadcast(new Intent(IPushReceiver.ACTION_CONNECTION_DESTROY));
		await("destroy");
		// Nothing else was delivered, so the removed listener no longer receives broadcasts.
		assertTrue(events.isEmpty());

		PushReceiverManager.unregisterMessageListener(host.activity);
		// Unregistering by activity alone removes every receiver, including those from setUp.
		assertTrue(shadowOf(host.app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void connectThroughProxiedProcesser() throws Exception {
		// The processer is wrapped in a proxy from ConnectProxyHandler and installed, and connect
		// must still succeed through it.
		ProcesserManager.getInstance().initConnectProcesser(new ConnectProxyHandler(new ConnectProcesser(host.app)).getProxy());
		PushManager.connect(host.activity, "127.0.0.1", port);
		await("succeed");
	}
}
