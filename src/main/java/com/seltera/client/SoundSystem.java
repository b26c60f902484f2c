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

	/** How loud the sounds of the area around the player play, 0 (off) to 4. */
	int areaSoundLevel = 4;

	/** Sets the area sounds' level; the flags are the server's (false) and whether the player set it (true). */
	public void setAreaSoundLevel(int level, boolean fromServer, boolean byPlayer) {
		areaSoundLevel = level;
	}
}
