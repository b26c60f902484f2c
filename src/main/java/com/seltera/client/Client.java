package com.seltera.client;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Client {

	public static Client instance;
	public static String serverDate = "";
	public static String serverTime = "";
	public static int friendsCount;
	public static int ignoreCount;
	public String[] friendsListDisplayName = new String[200];
	public String[] ignoreListDisplayNames = new String[100];

	/**
	 * The time logs stamp their lines with, to the millisecond.
	 */
	public static String getServerTimeAccurate() {
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
	}
}
