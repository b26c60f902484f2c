package com.seltera.client.content.slots;

/**
 * Scroll timing for five slot columns.
 *
 * <p>Each column waits for its own start delay, then advances until it
 * reaches 576. Turbo mode uses shorter delays and a larger step size.</p>
 */
public final class SlotAnimator {

	private final int[] slotProgress = new int[5];
	private final int[] slotDelay = new int[5];
	private final boolean[] slotDone = new boolean[5];
	private boolean running;
	private int speed = 6;

	public void start(boolean turbo) {
		running = true;
		// Turbo shortens the overall spin but still staggers the columns
		// so each lands distinctly.
		speed = turbo ? 16 : 6;
		int startDelay = turbo ? 8 : 28;

		for (int i = 0; i < 5; i++) {
			slotProgress[i] = 0;
			slotDone[i] = false;
			// Column i waits i * startDelay ticks before moving, so the columns stop one after
			// another. For example, column 4 waits 112 ticks normally and 32 in turbo.
			slotDelay[i] = i * startDelay;
		}
	}

	public void reset() {
		running = false;
		for (int i = 0; i < 5; i++) {
			// Snaps every column to its final position, so getProgress reports 576 for each.
			slotProgress[i] = 576;
			slotDone[i] = true;
			slotDelay[i] = 0;
		}
	}

	public int getProgress(int index) {
		return slotProgress[index];
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Advances every unfinished slot by one tick. Steps get smaller as a
	 * column nears its end position.
	 *
	 * @return true while any slot is still spinning.
	 */
	public boolean step() {
		if (!running) return false;

		boolean stillSpinning = false;
		for (int i = 0; i < 5; i++) {
			if (slotDone[i]) continue;

			if (slotDelay[i] > 0) {
				slotDelay[i]--;
				stillSpinning = true;
				continue;
			}

			int remaining = 576 - slotProgress[i];
			int stepSize = speed;
			// In the last 90 units the step is a third of the distance left, and never less than
			// 4. For example, 60 left gives 20, then 40 left gives 13.
			if (remaining < 90) {
				stepSize = Math.max(4, remaining / 3);
			}
			// Clamping makes the column land exactly on 576 instead of passing it.
			if (stepSize > remaining) stepSize = remaining;
			slotProgress[i] += stepSize;

			if (slotProgress[i] >= 576) {
				slotProgress[i] = 576;
				slotDone[i] = true;
			} else {
				stillSpinning = true;
			}
		}
		// A column still in its delay counts as spinning, so running stays true until the last
		// column lands.
		running = stillSpinning;
		return running;
	}
}
