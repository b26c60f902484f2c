package com.seltera.client.cache;

public final class CacheFlags {

	/**
	 * Set by the troubleshoot window for the rest of the session; the versions file carries it to
	 * the next start, and a finished download clears both.
	 */
	public static volatile boolean redownload;
}
