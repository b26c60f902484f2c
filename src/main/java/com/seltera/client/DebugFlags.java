package com.seltera.client;

/** Switches for debug output, and the last warning the packet handlers logged. */
public final class DebugFlags {

	public static boolean logPacketSizes;
	public static boolean verbose;
	public static long lastWarningTime;
	public static String lastWarningMessage;
}
