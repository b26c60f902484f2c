/*
 * Draws a dark rectangle that fades in or out over durationSeconds, with the widget's name lines
 * centred on it. Stage 0 means idle, and stages 1 and -1 choose the fade direction. Each update
 * works out the current step from the time since startTime. It resets the widget when the fade
 * ends, optionally after holding the rectangle for extraDuration more seconds.
 */
package com.seltera.client;

import java.util.concurrent.TimeUnit;

public class TimedBanner extends Widget {

	private int width;
	private int height;
	private int extraDuration;

	public TimedBanner(Font2 font, String name, byte direction, byte durationInSeconds,
					   int extraDuration, int x, int y, int width, int height, int delay) {
		super(font, name, direction, durationInSeconds, x, y, delay);
		this.width = width;
		this.height = height;
		this.extraDuration = extraDuration;
	}

	@Override
	public void update() {
		if (stage == 0) {
			return;
		}

		// The 100 alpha steps span durationSeconds, e.g. 5 s gives 50 ms per step.
		long cycle = TimeUnit.SECONDS.toMillis(durationSeconds);
		long stageDuration = (startTime + cycle) - startTime;
		long highestAlpha = 100L;
		long alphaUnitDuration = stageDuration / highestAlpha;

		// With durationSeconds 0 the step length is 0, and update draws nothing and never resets.
		if (alphaUnitDuration > 0L) {
			long timedRun = (System.currentTimeMillis() - startTime) / alphaUnitDuration;
			// Alpha moves 2 per step, so stage 1 rises from 0 to 200 and stage -1 falls from 255
			// to 55.
			int r2 = (int) ((1L * timedRun * 2L));
			int alpha = stage < 0 ? (255 - r2) : r2;

			if (timedRun > -1L && timedRun <= highestAlpha) {
				// draw the fading window
				Rasterizer.setClip(y + height, x, x + width, y);
				Rasterizer2.blendRect(x, y, width, height, 0, alpha);

				// Text shows from step 1 while fading in and up to step 99 while fading out.
				if ((timedRun > 0L && stage == 1) || (timedRun < highestAlpha && stage == -1)) {
					int yOff = 0;
					for (String s : names) {
						font.drawCenteredString(s, x + width / 2, y + height / 4 + yOff, 0xffffff, 0);
						yOff += 20;
					}
				} else if (timedRun >= highestAlpha) {
					reset();
				}
			} else {
				// Past step 100, a nearly opaque rectangle is held until durationSeconds plus
				// extraDuration seconds have passed.
				if (timedRun >= highestAlpha && extraDuration > 0) {
					long duration = TimeUnit.SECONDS.toMillis(durationSeconds + extraDuration);
					if (System.currentTimeMillis() - startTime < duration) {
						Rasterizer.setClip(y + height, x, x + width, y);
						Rasterizer2.blendRect(x, y, width, height, 0, 245);
						return;
					}
				}
				reset();
			}
		}
	}
}
