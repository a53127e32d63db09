package com.wade.mobile.frame.plugin;

import android.app.Activity;
import android.util.Log;

import com.wade.mobile.frame.IWadeMobile;

/**
 * Stand-in for the host framework's plug-in base class: callback logs the result that the host
 * would hand back to JavaScript.
 */
public class Plugin {

	protected final String TAG = getClass().getSimpleName();

	protected IWadeMobile wademobile;

	protected Activity context;

	public Plugin(IWadeMobile wademobile) {
		this.wademobile = wademobile;
		this.context = wademobile.getActivity();
	}

	public void callback(String result) {
		Log.i(TAG, "callback: " + result);
	}

	public void onStop() {
	}
}
