package com.seltera.client;

import java.io.File;

public final class ClientConstants {

	/**
	 * Empty: the cache lives in the user's home, as BackgroundRenderer expects when it is unset.
	 */
	public static final String CACHE_LOCATION = "";

	/**
	 * Object type to the scene slot it takes: 0 wall (types 0-3), 1 wall decoration (4-8),
	 * 2 interactable object (9-21), 3 ground decoration (22).
	 */
	public static final int[] objectTypeGroups = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };

	public static String getCacheName() {
		return "SelteRa-Cache";
	}

	/**
	 * The spawnpvp.cache system property wins, as in BackgroundRenderer. Ends in a separator, since
	 * callers append file names.
	 */
	public static String getCacheDir() {
		String configured = configuredCacheDir();
		File dir = configured != null ? new File(configured) : new File(System.getProperty("user.home"), getCacheName());
		return dir.getPath() + File.separator;
	}

	/**
	 * ~/.spawnpvp, the launcher's folder. With spawnpvp.cache set it moves inside that folder, so runs
	 * against another cache never touch the home. Made on first use, since callers write into it.
	 */
	public static File getUserDataDir() {
		String configured = configuredCacheDir();
		File dir = new File(configured != null ? configured : System.getProperty("user.home"), ".spawnpvp");
		dir.mkdirs();
		return dir;
	}

	public static File getUserSettingsDir() {
		File dir = new File(getUserDataDir(), "settings");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Classpath resources of the login background; without them the cache folder's background.png
	 * is drawn.
	 */
	public static String getLocalBackgroundImageLocation() {
		return "/background.png";
	}

	public static String getLocalBackgroundGifLocation() {
		return "/background.gif";
	}

	private static String configuredCacheDir() {
		String configured = System.getProperty("spawnpvp.cache");
		return configured != null && !configured.trim().isEmpty() ? configured.trim() : null;
	}

	/**
	 * The chat types that carry a channel name: clan chat (16) and channel messages (19).
	 */
	public static boolean isChannelChatType(int chatType) {
		return chatType == 16 || chatType == 19;
	}
}
