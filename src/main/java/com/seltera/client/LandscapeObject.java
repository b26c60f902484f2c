/*
 * Scene object whose model may animate and may switch between definitions according to client
 * settings. The constructor captures position, lighting, an optional animation sequence and the
 * definition's variant data. getRotatedModel then advances the animation from the elapsed loop
 * cycles. It picks the definition, either a variant through resolveVariant or the object's own id,
 * and builds the model for the current frame.
 */
package com.seltera.client;

public final class LandscapeObject extends Actor {

	public ModelData getRotatedModel() {
		int frame = -1;
		if (sequence != null) {
			int delta = Client.loopCycle - animStartCycle;
			// Looping sequences catch up at most 100 cycles at once.
			if (delta > 100 && sequence.loopOffset > 0)
				delta = 100;
			// Consumes whole frames from the elapsed time: delta 10 with frames of 4 moves from
			// frame 0 to frame 2 and leaves 2. Past the end, frameIndex steps back by loopOffset,
			// and landing outside the frames ends the animation.
			while (delta > sequence.getFrameDuration(frameIndex)) {
				delta -= sequence.getFrameDuration(frameIndex);
				frameIndex++;
				if (frameIndex < sequence.frameCount)
					continue;
				frameIndex -= sequence.loopOffset;
				if (frameIndex < 0 || frameIndex >= sequence.frameCount) {
					sequence = null;
					break;
				}
			}
			// Rebasing on the leftover delta lets the next call resume part-way through the frame.
			animStartCycle = Client.loopCycle - delta;
			if (sequence != null)
				frame = sequence.primaryFrames[frameIndex];
		}
		ObjectDefinition def;
		if (variantIds != null) {
			def = resolveVariant();
		} else {
			def = ObjectDefinition.forId(npcId);
		}
		if (def == null) {
			return null;
		} else {
			return def.getModel(tileX, tileY, modelX, modelY, modelZ, lightingId, frame);
		}
	}

	private ObjectDefinition resolveVariant() {
		int index = -1;
		// A varbit picks the bits of one setting from lowBit upward, masked by the Client.BIT_MASK
		// entry at highBit - lowBit; any failure in that lookup yields no definition.
		if (varBitId != -1) {
			try {
				VarBitDefinition varBit = VarBitDefinition.cache[varBitId];
				int variableFrom = varBit.setting;
				int lsb = varBit.lowBit;
				int msb = varBit.highBit;
				int mask = Client.BIT_MASK[msb - lsb];
				index = client.variousSettings[variableFrom] >> lsb & mask;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else if (varpId != -1 && varpId < client.variousSettings.length) {
			index = client.variousSettings[varpId];
		}
		int objectId;
		// An index outside the list, including -1 when neither a varbit nor a varp is set, falls
		// back to the last variant; a variant id of -1 gives no definition.
		if (index < 0 || index >= variantIds.length) {
			objectId = variantIds[variantIds.length - 1];
		} else {
			objectId = variantIds[index];
		}
		return objectId != -1 ? ObjectDefinition.forId(objectId) : null;
	}

	public LandscapeObject(int type, int tileY, int tileX, int modelY, int modelZ, int modelX, int lightingId, int model, boolean hasAnimation) {
		this.npcId = type;
		this.tileX = tileX;
		this.tileY = tileY;
		this.modelX = modelX;
		this.modelY = modelY;
		this.modelZ = modelZ;
		this.lightingId = lightingId;
		// model is a sequence id; a negative, out-of-range or empty entry leaves the object
		// without animation.
		if (model >= 0 && SequenceDefinition.cache != null &&
				model < SequenceDefinition.cache.length
				&& (sequence = SequenceDefinition.cache[model]) != null) {

			frameIndex = 0;
			animStartCycle = Client.loopCycle;
			// Looping sequences with hasAnimation start at a random frame and part-way into it.
			if (hasAnimation && sequence.loopOffset != -1) {
				frameIndex = (int) (Math.random() * sequence.frameCount);
				animStartCycle -= (int) (Math.random() *
						sequence.getFrameDuration(frameIndex));
			}
		}
		ObjectDefinition objectDef = ObjectDefinition.forId(npcId);
		varBitId = objectDef.varBitId;
		varpId = objectDef.varpId;
		// A non-null childIds is what makes getRotatedModel go through resolveVariant.
		variantIds = objectDef.childIds;
	}

	private int frameIndex;
	private final int[] variantIds;
	private final int varBitId;
	private final int varpId;
	private final int modelX;
	private final int modelY;
	private final int modelZ;
	private final int lightingId;
	private SequenceDefinition sequence;
	private int animStartCycle;
	public static Client client;
	private final int npcId;
	private final int tileX;
	private final int tileY;

	// --- HD renderer members ---
	/** True while the object plays its animation: the HD scene then builds it afresh each frame. */
	boolean isAnimated() {
		return sequence != null;
	}
}
