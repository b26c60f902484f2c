package com.seltera.client;

/**
 * The hardware ids UniqueIdentifier collects, read through oshi (Client.getSystemInfo).
 */
final class CreateUID {

	private CreateUID() {
	}

	/**
	 * Makes oshi's hardware layer on its own thread, the slow part of the first query, so it is
	 * ready when the collectors ask.
	 */
	static void prefetch() {
		Thread thread = new Thread(() -> Client.getSystemInfo().getHardware(), "uid-prefetch");
		thread.setDaemon(true);
		thread.start();
	}

	/** A serial as it is kept: trimmed, and "invalid" when the machine reports none. */
	static String formatUid(String serial) {
		return serial == null || serial.trim().isEmpty() ? "invalid" : serial.trim();
	}
}
