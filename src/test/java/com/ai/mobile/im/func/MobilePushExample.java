package com.ai.mobile.im.func;

import com.ai.mobile.im.PushHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part for MobilePush, against a running push server: push_address and push_port,
 * and push_account, push_target and push_text (defaults below), as system properties. Prints what
 * the plug-in calls back and what runs in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePushExample {

	@Test
	public void run() throws Exception {
		// Log lines, including the plug-in's callbacks, go to standard output.
		ShadowLog.stream = System.out;
		String account = System.getProperty("push_account", "alice");
		// Defaults to the sender's own account, so the text comes back to this client.
		String target = System.getProperty("push_target", account);
		String text = System.getProperty("push_text", "你好, push!");
		PushHost host = new PushHost();
		host.setNetwork(true);
		MobilePush push = new MobilePush(host.wadeMobile());

		push.registerForPush(new JSONArray().put(account));
		MobilePushTest.awaitLog(host, "MobilePush", "callback: 连接成功");
		push.setCallbackForPush(new JSONArray().put("showPush"));
		push.sendText(new JSONArray().put(target).put(text));
		MobilePushTest.awaitLog(host, "MobilePush", "callback: " + text);
		// Only a text to oneself arrives here and runs script in the web view. The wait's result
		// is not asserted.
		if (target.equals(account)) {
			host.await(() -> ShadowLog.getLogsForTag("WebView").size() > 0, 10000);
		}
		push.unregisterForPush(new JSONArray());
		MobilePushTest.awaitLog(host, "MobilePush", "callback: 链接销毁成功");
	}
}
