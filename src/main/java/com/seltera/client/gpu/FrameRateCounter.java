/*
 * Turns successive frame timestamps in milliseconds into an exponentially smoothed
 * frames-per-second value.
 */
package com.seltera.client.gpu;

/** Smooths frame intervals into a frames-per-second estimate. */
public final class FrameRateCounter {
    private long lastFrameTime;
    private double smoothedFrameTime;
    private int fps;

    public int update(long now) {
        if (lastFrameTime > 0) {
            long delta = now - lastFrameTime;
            // Non-positive gaps and gaps of 5 seconds or more are ignored, but lastFrameTime still
            // advances.
            if (delta > 0 && delta < 5_000) {
                // Each new interval weighs 20%: smoothed 20 ms and delta 30 ms give 22 ms, and
                // 1000/22 rounds to 45 fps.
                smoothedFrameTime = smoothedFrameTime <= 0 ? delta : smoothedFrameTime * 0.8 + delta * 0.2;
                fps = (int) Math.round(1_000.0 / smoothedFrameTime);
            }
        }
        lastFrameTime = now;
        return fps;
    }
}
