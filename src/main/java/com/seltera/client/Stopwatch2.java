/*
 * Measures wall-clock milliseconds since the last restart.
 */
package com.seltera.client;

public class Stopwatch2 {
    private long startTime = System.currentTimeMillis();
	
	public Stopwatch2() {
		// Overrides the field's initial time, so until restart elapsedMillis returns the full
		// current epoch time.
		startTime = 0;
	}

	public Stopwatch2 restart() {
		startTime = System.currentTimeMillis();
		return this;
	}

	public long elapsedMillis() {
		return System.currentTimeMillis() - startTime;
	}

	public boolean hasElapsed(final long ms) {
		return elapsedMillis() >= ms;
	}
	
	public long getStartTime() {
		return startTime;
	}
}
