package com.wade.mobile.frame;

import android.util.Log;

/**
 * Stand-in for the host framework's web view: executeJs logs the script instead of running it.
 */
public class WebViewStandIn {

	public void executeJs(String script) {
		Log.i("WebView", "executeJs: " + script);
	}
}
