package com.seltera.client;

import java.io.File;

public final class ClientConstants {

	/**
	 * Empty: the cache lives in the user's home, as BackgroundRenderer expects when it is unset.
	 */
	public static final String CACHE_LOCATION = "";

	public static String getCacheName() {
		return "SelteRa-Cache";
	}

	/**
	 * The spawnpvp.cache system property wins, as in BackgroundRenderer. Ends in a separator, since
	 * callers append file names.
	 */
	public static String getCacheDir() {
		String configured = System.getProperty("spawnpvp.cache");
		File dir = configured != null && !configured.trim().isEmpty() ? new File(configured.trim())
				: new File(System.getProperty("user.home"), getCacheName());
		return dir.getPath() + File.separator;
	}
}
