package com.seltera.client;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The sound effects the server asked for, in order, each with its type, volume and the delay before
 * it plays.
 */
public final class SoundSystem {

	final Queue<int[]> pending = new ArrayDeque<>();

	public void playSound(int soundId, int type, int volume, int delay) {
		pending.add(new int[] {soundId, type, volume, delay});
	}
}
