package com.seltera.client;

public final class GameSettings {

	/** Logs in with the remembered name and password as soon as the login screen shows. */
	public static boolean autoLogin;
	/** Lets the server's test packet (41) throw, to try the error log. */
	public static boolean testMode;

	/** Logs each button and menu action as it runs. */
	public static boolean debug = Boolean.getBoolean("spawnpvp.debug");
}
