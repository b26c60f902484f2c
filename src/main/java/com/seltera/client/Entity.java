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

	// --- world scene members ---
	/** The way it faces: 0 north, turning clockwise, 2048 to a turn. */
	public int rotation;
	/** The sequence it walks with; -1 walks with the stand one. */
	public int walkAnimation = -1;
	/** A forced movement: from the start tile to the end tile between the two cycles, facing forceDirection quarter turns. */
	public int forceStartX;
	public int forceStartY;
	public int forceEndX;
	public int forceEndY;
	public int forceStartCycle;
	public int forceEndCycle;
	public int forceDirection;

	/**
	 * The model with the entity's graphic (spotanim, from its start cycle) joined in, posed at
	 * the graphic's frame and raised by spotanimY.
	 */
	final ModelData addGraphic(ModelData model) {
		if (spotanim != -1 && spotanimFrame != -1) {
			SpotAnimDefinition graphic = SpotAnimDefinition.forId(spotanim);
			if (graphic != null) {
				ModelData graphicModel = graphic.getModel();
				SequenceDefinition animation = graphic.sequence;
				// If the graphic's first frame group is not loaded yet, the graphic is skipped for
				// this draw.
				if (animation != null && animation.frameArchiveIds != null && animation.frameArchiveIds.length > 0) {
					if (!ArchiveIndex.isFrameLoaded(animation.frameArchiveIds[0]))
						graphicModel = null;
				}
				int graphicFrame = animation == null ? -1 : animation.getFrameId(spotanimFrame);
				int nextGraphicFrame = animation == null ? -1 : animation.getFrameId(nextGraphicsAnimationFrame);
				if (graphicModel != null && animation != null && graphicFrame != -1) {

					int graphicDuration = animation.getFrameDuration(spotanimFrame);
					int graphicCycle = spotanimCycle;

					ModelData model_1 = new ModelData(true,
							ArchiveIndex.isNullFrame(graphicFrame),
							false,
							graphicModel);
					model_1.translate(0, -spotanimY, 0);
					model_1.prepareSkeleton();
					// Skin groups are built just for this interpolation and released right after.
					model_1.animate(graphic.sequenceId, graphicFrame, nextGraphicFrame, graphicDuration, graphicCycle);
					model_1.faceSkinGroups = (int[][]) null;
					model_1.vertexSkinGroups = (int[][]) null;
					// Both at 128 skips scaling. widthScale is used for both horizontal axes.
					if (graphic.horizontalScale != 128 || graphic.verticalScale != 128)
						model_1.scale(graphic.horizontalScale, graphic.horizontalScale, graphic.verticalScale);
					// Lighting is offset by the graphic's own values. Zero gives ambient 64 and
					// contrast 850.
					model_1.light(64 + graphic.lightAmbient, 850 + graphic.lightContrast, -30, -50, -30,
							true);
					// The entity's model and the graphic are merged into one model.
					ModelData[] models = {
							model, model_1};
					model = new ModelData(
							models);
				}
			}
		}
		return model;
	}

	/**
	 * One client tick: a step of its forced movement, or toward the oldest tile queued (faster
	 * while more wait, at once when it is over two tiles off), a turn toward where it goes or the
	 * entity it faces, and the frames of its move sequence (walk or stand), its sequence (after
	 * its delay; it ends past its last frame unless it loops back by its loop offset) and its
	 * graphic.
	 */
	final void tick(Client client) {
		int wanted = rotation;
		if (Client.loopCycle < forceEndCycle) {
			// A forced movement goes over the path: it slides from its start tile to its end tile.
			int duration = Math.max(1, forceEndCycle - forceStartCycle);
			int done = Math.max(0, Client.loopCycle - forceStartCycle);
			x = (forceStartX * (duration - done) + forceEndX * done) * 128 / duration + size * 64;
			y = (forceStartY * (duration - done) + forceEndY * done) * 128 / duration + size * 64;
			wanted = forceDirection * 512 & 2047;
			if (Client.loopCycle + 1 == forceEndCycle) {
				setPos(forceEndX, forceEndY);
			}
		} else if (pathLength > 0) {
			int targetX = smallX[pathLength - 1] * 128 + size * 64;
			int targetY = smallY[pathLength - 1] * 128 + size * 64;
			int dx = targetX - x;
			int dy = targetY - y;
			int speed = pathLength > 1 ? 8 : 4;
			if (Math.abs(dx) > 256 || Math.abs(dy) > 256) {
				speed = Integer.MAX_VALUE;
			} else if (dx != 0 || dy != 0) {
				wanted = angle(dx, dy);
			}
			x += Math.max(-speed, Math.min(speed, dx));
			y += Math.max(-speed, Math.min(speed, dy));
			if (x == targetX && y == targetY) {
				pathLength--;
			}
		} else if (interactingEntity != -1) {
			Entity target = interactingTarget(client);
			if (target != null && (target.x != x || target.y != y)) {
				wanted = angle(target.x - x, target.y - y);
			}
		}
		int turn = (wanted - rotation & 2047) > 1024 ? (wanted - rotation & 2047) - 2048 : wanted - rotation & 2047;
		rotation = rotation + Math.max(-32, Math.min(32, turn)) & 2047;
		moveSequence = pathLength > 0 && walkAnimation != -1 ? walkAnimation : standAnimation;
		SequenceDefinition move = SequenceDefinition.get(moveSequence);
		if (move != null && move.frameCount > 0) {
			moveSequenceFrame %= move.frameCount;
			if (++moveSequenceCycle > move.getFrameDuration(moveSequenceFrame)) {
				moveSequenceCycle = 0;
				moveSequenceFrame = (moveSequenceFrame + 1) % move.frameCount;
			}
			nextIdleAnimationFrame = (moveSequenceFrame + 1) % move.frameCount;
		}
		SequenceDefinition sequence = SequenceDefinition.get(anim);
		if (anim != -1 && sequenceDelayCycle > 0) {
			sequenceDelayCycle--;
		} else if (sequence == null || sequence.frameCount == 0) {
			anim = -1;
		} else {
			if (++sequenceCycle > sequence.getFrameDuration(sequenceFrame)) {
				sequenceCycle = 0;
				if (++sequenceFrame >= sequence.frameCount) {
					sequenceFrame -= sequence.loopOffset;
					if (sequence.loopOffset < 0 || sequenceFrame < 0 || sequenceFrame >= sequence.frameCount) {
						anim = -1;
						sequenceFrame = 0;
					}
				}
			}
			nextAnimationFrame = Math.min(sequenceFrame + 1, sequence.frameCount - 1);
		}
		if (spotanim != -1 && Client.loopCycle >= spotanimStartCycle) {
			SpotAnimDefinition graphic = SpotAnimDefinition.forId(spotanim);
			SequenceDefinition frames = graphic == null ? null : graphic.sequence;
			if (spotanimFrame < 0) {
				spotanimFrame = 0;
				spotanimCycle = 0;
			}
			if (frames == null || frames.frameCount == 0) {
				spotanim = -1;
				spotanimFrame = -1;
			} else if (++spotanimCycle > frames.getFrameDuration(spotanimFrame)) {
				spotanimCycle = 0;
				if (++spotanimFrame >= frames.frameCount) {
					spotanim = -1;
					spotanimFrame = -1;
				}
			}
			nextGraphicsAnimationFrame = Math.min(spotanimFrame + 1, frames == null ? 0 : frames.frameCount - 1);
		}
	}

	/** The direction of (dx east, dy north): 0 north, clockwise, 2048 to a turn. */
	static int angle(int dx, int dy) {
		return (int) Math.round(Math.atan2(dx, dy) * 1024 / Math.PI) & 2047;
	}

	// --- integration members ---
	/** The NPC or player it faces (interactingEntity), or null. */
	final Entity interactingTarget(Client client) {
		return interactingEntity == -1 ? null : interactingEntity < 32768 ? client.npcArray[interactingEntity]
				: interactingEntity - 32768 == client.playerId ? Client.myPlayer : client.playerArray[interactingEntity - 32768];
	}

	/** The hits still shown, each { damage, type, cycles left }, for a host's hitsplats (HitsplatBridge). */
	public final Object[] copyHitsplats() {
		java.util.List<Object> shown = new java.util.ArrayList<>();
		for (int slot = 0; slot < 4; slot++) {
			if (hitCycles[slot] > Client.loopCycle) {
				shown.add(new Object[] { hitDamages[slot], hitTypes[slot], hitCycles[slot] - Client.loopCycle });
			}
		}
		return shown.toArray();
	}
}
