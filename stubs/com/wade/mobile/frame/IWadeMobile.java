package com.wade.mobile.frame;

import android.app.Activity;

/**
 * Stand-in for the hybrid-app host framework's view of its running app, which the host hands to
 * each plug-in. Only what MobilePush uses.
 */
public interface IWadeMobile {

	Activity getActivity();

	WebViewStandIn getCurrentWebView();
}
