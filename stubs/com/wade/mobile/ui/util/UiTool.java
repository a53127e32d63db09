package com.wade.mobile.ui.util;

import android.app.Activity;

/**
 * Stand-in for the host framework's UI helper: a resource id looked up by its type and name.
 */
public class UiTool {

	public static int getR(Activity activity, String type, String name) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
