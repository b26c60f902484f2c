/*
 * Records the current wall-clock time in milliseconds at construction and on each reset.
 */
package com.seltera.client;

public class Stopwatch {
	private long timestamp;
	
    public Stopwatch() {
        this.reset();
    }
    public void reset() {
        this.timestamp = System.currentTimeMillis();
    }
}
