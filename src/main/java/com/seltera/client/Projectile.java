/*
 * Projectile that flies from a start point to a target over a fixed window of cycles and animates
 * as it goes. setDestination aims it. On the first call it also places the projectile one
 * flightSpeed step from the start and sets the launch slope, and on every call it recomputes
 * horizontal velocity and gravity for the cycles left. advance moves it along that path and
 * updates yaw, pitch and the animation frame. getRotatedModel builds the posed, scaled, pitched
 * and lit model.
 */
package com.seltera.client;

public final class Projectile extends Actor
{

	public void setDestination(int time, int endY, int endZ, int endX)
	{
		// Before the first advance, the projectile is placed flightSpeed units from the start, on
		// the line towards the target.
		if (!started)
		{
			final double dx = endX - startX;
			final double dy = endY - startY;
			final double distance = Math.sqrt(dx * dx + dy * dy);
			posX = startX + dx * flightSpeed / distance;
			posY = startY + dy * flightSpeed / distance;
			posZ = startZ;
		}
		// The cycles left include the end cycle, so endCycle 100 at time 90 gives 11.
		final double timeLeft = endCycle + 1 - time;
		velocityX = (endX - posX) / timeLeft;
		velocityY = (endY - posY) / timeLeft;
		speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		// The launch slope is set only once; later calls keep the current vertical velocity and
		// retarget through gravity alone.
		if (!started)
			velocityZ = -speed * Math.tan(0.02454369 * angle);
		// Gravity is chosen so posZ + velocityZ·t + ½·gravity·t² equals endZ when t = timeLeft.
		gravity = 2 * (endZ - posZ - velocityZ * timeLeft) / (timeLeft * timeLeft);
	}

	@Override
	public ModelData getRotatedModel()
	{
		if (definition == null)
			return null;

		SequenceDefinition sequenceDef = definition.sequence;
		if (sequenceDef != null && sequenceDef.frameArchiveIds != null
				&& sequenceDef.frameArchiveIds.length > 0 && !ArchiveIndex.isFrameLoaded(sequenceDef.frameArchiveIds[0]))
		{
			// first frame's archive is not loaded yet: request it and skip this draw
			Client.onDemandFetcher.requestFile(1, sequenceDef.frameArchiveIds[0]);
			return null;
		}

		ModelData baseModel = definition.getModel();
		if (baseModel == null)
			return null;

		int frameId = -1;
		int nextFrameId = -1;
		int frameDuration = 1;

		SequenceDefinition animSequence = definition.sequence;
		if (animSequence != null && animSequence.primaryFrames != null && frame >= 0 && frame < animSequence.primaryFrames.length) {
			frameId = animSequence.primaryFrames[frame];
		// After the last frame, the frame blended towards wraps to frame 0.
		int nextIndex = (frame + 1 >= animSequence.primaryFrames.length) ? 0 : frame + 1;
			nextFrameId = animSequence.primaryFrames[nextIndex];
			frameDuration = animSequence.getFrameDuration(frame);
		}

		// Animation and scaling are applied to a new ModelData built from the base model.
		ModelData model = new ModelData(true, ArchiveIndex.isNullFrame(frameId), false, baseModel);

		if (frameId != -1) {
			model.prepareSkeleton();
			// If animate fails, this draw is skipped.
			if(!model.animate(definition.sequenceId, frameId, nextFrameId, frameDuration, frameCycle)) {
				return null;   
			}
			model.faceSkinGroups = (int[][]) null;
			model.vertexSkinGroups = (int[][]) null;
		}

		if (definition.horizontalScale != 128 || definition.verticalScale != 128) {
			model.scale(definition.horizontalScale, definition.horizontalScale, definition.verticalScale);
		}

		model.rotateX(pitch);
		model.light(64 + definition.lightAmbient, 850 + definition.lightContrast, -30, -50, -30, true);

		return model;
	}

	public Projectile(final int angle, final int startZIncrease, final int startCycle, final int endCycle, final int flightSpeed, final int id, final int startZ, final int startY, final int startX, final int targetIndex, final int graphicId)
	{
		definition = SpotAnimDefinition.cache[graphicId];
		kind = id;
		this.startX = startX;
		this.startY = startY;
		this.startZ = startZ;
		this.startCycle = startCycle;
		this.endCycle = endCycle;
		this.angle = angle;
		this.flightSpeed = flightSpeed;
		// startZIncrease is kept as sourceId, id as kind and targetIndex as targetId.
		sourceId = startZIncrease;
		targetId = targetIndex;
	}

	public void advance(final int steps)
	{
		started = true;
		posX += velocityX * steps;
		posY += velocityY * steps;
		// Constant-acceleration step; with steps 2, posZ gains 2·velocityZ + 2·gravity.
		posZ += velocityZ * steps + 0.5 * gravity * steps * steps;
		velocityZ += gravity * steps;
		// Angles are wrapped into 0..2047 by & 2047, and yaw adds 1024, half that range.
		yaw = (int) (Math.atan2(velocityX, velocityY) * 325.949) + 1024 & 2047;
		pitch = (int) (Math.atan2(velocityZ, speed) * 325.949) & 2047;
		if (definition.sequence != null)
		{
			frameCycle += steps;
			// Each frame costs its duration plus one cycle, and the sequence loops back to frame
			// 0.
			while (frameCycle > definition.sequence.getFrameDuration(frame))
			{
				frameCycle -= definition.sequence.getFrameDuration(frame) + 1;
				frame++;
				if (frame >= definition.sequence.frameCount)
					frame = 0;
			}
		}
	}

	private double speed;
	private boolean started;
	private final int startX;
	private final int startY;
	private final int startZ;
	public final int targetId;
	public final int startCycle;
	public final int endCycle;
	private final int angle;
	private final int flightSpeed;
	private final SpotAnimDefinition definition;
	public double posX;
	public double posY;
	public double posZ;
	private double velocityX;
	private double velocityY;
	private double velocityZ;
	private double gravity;
	public int yaw;
	private int pitch;
	public final int kind;
	public final int sourceId;
	private int frame;
	private int frameCycle;
}
