package com.seltera.client;

/**
 * A player or an NPC. x and y are fine units (128 a tile) of the model's centre; smallX/smallY
 * are the tiles of the path, [0] the newest. The update packets fill these fields; the per-tick
 * movement and animation steps read and advance them.
 */
public abstract class Entity extends Actor {

	public int x;
	public int y;
	public final int[] smallX = new int[10];
	public final int[] smallY = new int[10];
	/** Steps queued in smallX/smallY that the movement has not walked yet. */
	public int pathLength;
	/** Tiles a side; an NPC takes its definition's. */
	public int size = 1;
	public int height;
	public int standAnimation = -1;
	public int anim = -1;
	public int sequenceFrame;
	public int nextAnimationFrame;
	public int sequenceCycle;
	public int sequenceDelayCycle;
	public int moveSequence = -1;
	public int moveSequenceFrame;
	public int nextIdleAnimationFrame;
	public int moveSequenceCycle;
	public int spotanim = -1;
	/** -1 until the graphic starts at spotanimStartCycle. */
	public int spotanimFrame = -1;
	public int nextGraphicsAnimationFrame;
	public int spotanimCycle;
	public int spotanimY;
	public int spotanimStartCycle;
	public int overrideStartCycle;
	public int overrideEndCycle;
	public int overrideHue;
	public int overrideSaturation;
	public int overrideLuminance;
	public int overrideAmount;
	public String textSpoken;
	public int textEndCycle;
	public int currentHealth;
	public int maxHealth;
	/** The last four hits, each shown until its cycle passes. */
	public final int[] hitDamages = new int[4];
	public final int[] hitTypes = new int[4];
	public final int[] hitCycles = new int[4];
	/** The NPC (an index below 32768) or player (32768 + index) it faces, or -1. */
	public int interactingEntity = -1;

	public abstract boolean isVisible();

	/** Places it on a tile, dropping any queued steps. */
	public final void setPos(int tileX, int tileY) {
		pathLength = 0;
		smallX[0] = tileX;
		smallY[0] = tileY;
		x = tileX * 128 + size * 64;
		y = tileY * 128 + size * 64;
	}

	/**
	 * Queues one step in direction 0-7: NW, N, NE, W, E, SW, S, SE.
	 */
	public final void move(int direction) {
		if (pathLength < 9) {
			pathLength++;
		}
		System.arraycopy(smallX, 0, smallX, 1, 9);
		System.arraycopy(smallY, 0, smallY, 1, 9);
		smallX[0] = smallX[1] + DIRECTION_X[direction];
		smallY[0] = smallY[1] + DIRECTION_Y[direction];
	}

	/** Records a hit in the slot that has been shown longest. */
	public final void addHit(int damage, int type) {
		int slot = 0;
		for (int i = 1; i < 4; i++) {
			if (hitCycles[i] < hitCycles[slot]) {
				slot = i;
			}
		}
		hitDamages[slot] = damage;
		hitTypes[slot] = type;
		hitCycles[slot] = Client.loopCycle + 70;
	}

	static final int[] DIRECTION_X = { -1, 0, 1, -1, 1, -1, 0, 1 };
	static final int[] DIRECTION_Y = { 1, 1, 1, 0, 0, -1, -1, -1 };
}
