package com.wade.mobile.frame.config;

/**
 * Stand-in for the host framework's app configuration: a value is the system property of that
 * name, so that -Dpush_address and -Dpush_port point the plug-in at a server.
 */
public class MobileConfig {

	private static final MobileConfig INSTANCE = new MobileConfig();

	public static MobileConfig getInstance() {
		return INSTANCE;
	}

	public String getConfigValue(String key) {
		return System.getProperty(key);
	}
}
