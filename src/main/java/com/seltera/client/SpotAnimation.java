/*
 * Short-lived graphic placed at a tile that plays its animation once and then reports finished.
 * advance turns elapsed time into frame steps and sets finished at the end of the sequence, or
 * after 30 cycles for a graphic without one. getRotatedModel builds the model for the current
 * frame, then scales it, turns it by the definition's rotation and lights it.
 */
package com.seltera.client;

public final class SpotAnimation extends Actor
{

	@Override
	public ModelData getRotatedModel()
	{
		if (animation == null)
			return null;

		SequenceDefinition d = animation.sequence;

		// Until the first frame archive is loaded, it is requested and nothing is drawn; advance
		// does not count time meanwhile.
		if (d != null && d.frameArchiveIds != null && d.frameArchiveIds.length > 0 && !ArchiveIndex.isFrameLoaded(d.frameArchiveIds[0]))
		{
			Client.onDemandFetcher.requestFile(1, d.frameArchiveIds[0]);
			return null;
		}

		ModelData initialModel = animation.getModel();

		if (initialModel == null)
			return null;

		ModelData animatedModel;
		if (d != null && d.primaryFrames != null && this.frame >= 0 && this.frame < d.primaryFrames.length) {
			final int frameVal = d.primaryFrames[this.frame];
			// On the last frame the blend target is that same frame, so the graphic holds instead
			// of wrapping.
			int nextIndex = (this.frame + 1 < d.primaryFrames.length) ? this.frame + 1 : this.frame;
			final int nextValue =  d.primaryFrames[nextIndex];
			final int duration = d.getFrameDuration(this.frame);

			animatedModel = new ModelData(true, ArchiveIndex.isNullFrame(frameVal), false, initialModel);

			// Once finished, the model is left unposed.
			if (!finished) {
				animatedModel.prepareSkeleton();
				if (!animatedModel.animate(animation.sequenceId, frameVal, nextValue, duration, frameCycle)) {
					return null;
				}
				animatedModel.faceSkinGroups = (int[][]) null;
				animatedModel.vertexSkinGroups = (int[][]) null;
			}
		} else {
			animatedModel = new ModelData(true, ArchiveIndex.isNullFrame(-1), false, initialModel);
		}

		if (animation.horizontalScale != 128 || animation.verticalScale != 128)
			animatedModel.scale(animation.horizontalScale, animation.horizontalScale, animation.verticalScale);

		// Only 90, 180 and 270 turn the model, by one, two or three quarter turns; other values
		// are ignored.
		if (animation.rotation != 0)
		{
			if (animation.rotation == 90) {
				animatedModel.rotate90();
			}

			if (animation.rotation == 180) {
				animatedModel.rotate90();
				animatedModel.rotate90();
			}

			if (animation.rotation == 270) {
				animatedModel.rotate90();
				animatedModel.rotate90();
				animatedModel.rotate90();
			}
		}

		animatedModel.light(64 + animation.lightAmbient, 850 + animation.lightContrast, -30, -50, -30, true);
		return animatedModel;
	}

	public SpotAnimation(final int type, final int height, final int startDelay, final int graphicId, final int objectHeightOffset, final int time, final int x) {
		animation = SpotAnimDefinition.cache[graphicId];
		animationId = graphicId;
		// type is kept as tileX, x as tileY and time as tileHeight, and startCycle is height plus
		// startDelay.
		tileX = type;
		tileY = x;
		tileHeight = time;
		heightOffset = objectHeightOffset;
		startCycle = height + startDelay;
		finished = false;
	}

	public void advance(int ms) {
		if (animation == null) {
			frame = 0;
			finished = true;
			return;
		}
		// With no sequence, finished is set once 30 cycles have built up, for example after two
		// calls of advance(20).
		if (animation.sequence == null) {
			frameCycle += ms;
			if (frameCycle >= 30)
				finished = true;
			return;
		}

		SequenceDefinition d = animation.sequence;

		if (d.frameArchiveIds != null && d.frameArchiveIds.length > 0 && !ArchiveIndex.isFrameLoaded(d.frameArchiveIds[0]))
			return;


		frameCycle += ms;
		// Each frame consumes its duration plus one cycle.
		while (frameCycle > d.getFrameDuration(frame)) {
			frameCycle -= animation.sequence.getFrameDuration(frame) + 1;
			frame++;
			// Running past the last frame rewinds to frame 0 and marks the graphic finished.
			if (frame >= animation.sequence.frameCount && (frame < 0 || frame >= animation.sequence.frameCount)) {
				frame = 0;
				finished = true;
			}
		}

	}

	public final int startCycle;
	public final int animationId;
	public boolean finished;
	public final int tileX;
	public final int tileY;
	public final int tileHeight;
	public final int heightOffset;
	private final SpotAnimDefinition animation;
	private int frame;
	private int frameCycle;


}
