package com.seltera.client;

public final class ErrorLog2 {

	/**
	 * Goes to stderr, which ErrorLog.install() captures into the error log.
	 */
	public static void log(String message) {
		System.err.println("Error: " + message);
	}
}
