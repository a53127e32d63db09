package com.ai.mobile.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ai.mobile.im.connect.ConnectorManager;
import com.ai.mobile.im.receiver.PushReceiverManager;
import com.ai.mobile.im.util.ProcesserManager;
import com.wade.mobile.frame.IWadeMobile;
import com.wade.mobile.frame.WebViewStandIn;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Plays the Android system's part under Robolectric: each started intent goes to PushService (a
 * new one after stopSelf), and the main looper is idled so that broadcasts from other threads
 * arrive. Also the host's part for MobilePush: an IWadeMobile over an Activity.
 */
@SuppressWarnings("deprecation")
public class PushHost {

	public final Application app = RuntimeEnvironment.getApplication();

	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private ServiceController<PushService> service;

	public void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the system until the condition holds; false after the time is up. */
	public boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			Intent intent;
			// Each intent started since the last pass is delivered, in order.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				// A service that called stopSelf is replaced by a new instance, as the system
				// would create one.
				if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
					service = Robolectric.buildService(PushService.class).create();
				}
				service.withIntent(intent).startCommand(0, 0);
			}
			// Broadcasts sent from network threads are posted to the main looper and arrive only
			// when it idles.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Gives the network threads time before the condition is checked again.
			Thread.sleep(20);
		}
	}

	public IWadeMobile wadeMobile() {
		final WebViewStandIn webView = new WebViewStandIn();
		return new IWadeMobile() {
			public Activity getActivity() {
				return activity;
			}

			public WebViewStandIn getCurrentWebView() {
				return webView;
			}
		};
	}

	/** Clears the statics that live across tests in one JVM. */
	public void reset() {
		PushReceiverManager.unregisterMessageListener(activity);
		ConnectorManager.getInstance(app).destroy();
		ProcesserManager.getInstance().initConnectProcesser(null);
	}
}
