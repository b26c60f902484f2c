package com.seltera.client;

/**
 * Counts the 20 ms game ticks that have come due while frames are drawn as fast as they can be.
 */
final class FrameLimiter {

	private static final long TICK_NANOS = 20_000_000L;
	/** A stall runs at most this many ticks at once instead of all it missed. */
	private static final int MAX_TICKS = 10;
	private long nextTick = -1;

	void reset() {
		nextTick = -1;
	}

	int pendingTicks(long now) {
		if (nextTick < 0) {
			nextTick = now;
		}
		int ticks = 0;
		while (now >= nextTick && ticks < MAX_TICKS) {
			nextTick += TICK_NANOS;
			ticks++;
		}
		if (now >= nextTick) {
			nextTick = now + TICK_NANOS;
		}
		return ticks;
	}
}
