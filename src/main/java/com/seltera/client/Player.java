package com.seltera.client;

import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.StaffRank;

public final class Player extends Entity {

	/** Set by the server (PlayerRankHandler); every player starts without a donator rank. */
	public DonatorTier donatorRank = DonatorTier.PLAYER;
	public StaffRank staffRank = StaffRank.PLAYER;
	public GameMode gameMode = GameMode.DEFAULT;
	String name;
	public String playerTitle = "";
	public int combatLevel;
	public int team;
	/** The NPC the player is shown as, or null. */
	public NpcDefinition desc;
	/** Worn item or body-kit ids by equipment slot, 0 for none. */
	public final int[] equipment = new int[12];
	public final int[] colours = new int[5];
	/** An object model shown in place of the player between the two cycles (PlayerObjectAnimationHandler). */
	public int objectStartCycle;
	public int objectEndCycle;
	public ModelData objectModel;
	public int objectX;
	public int objectY;
	public int objectZ;
	public int objectX0;
	public int objectY0;
	public int objectX1;
	public int objectY1;

	public String getName() {
		return name;
	}

	/** A player is drawn once its appearance has arrived. */
	@Override
	public boolean isVisible() {
		return name != null;
	}

	// --- world scene members ---
	/**
	 * The NPC it is shown as, or its worn items (an equipment value of 512 + item id, the male
	 * models) and body kits (256 + kit id) joined, posed by its sequence (or its move sequence),
	 * lit, with its graphic and, between the object cycles, the object model it is shown with.
	 * Null while a model is missing.
	 */
	@Override
	ModelData getRotatedModel() {
		boolean primary = anim >= 0 && sequenceDelayCycle == 0;
		int sequenceId = primary ? anim : moveSequence;
		SequenceDefinition sequence = SequenceDefinition.get(sequenceId);
		int frame = primary ? sequenceFrame : moveSequenceFrame;
		int frameId = sequence == null || frame >= sequence.frameCount ? -1 : sequence.getFrameId(frame);
		int next = primary ? nextAnimationFrame : nextIdleAnimationFrame;
		int nextId = frameId == -1 || next >= sequence.frameCount ? -1 : sequence.getFrameId(next);
		int duration = frameId == -1 ? 0 : sequence.getFrameDuration(frame);
		int cycle = primary ? sequenceCycle : moveSequenceCycle;
		ModelData model;
		if (desc != null) {
			model = desc.getAnimatedModel(sequenceId, -1, frameId, null, nextId, duration, cycle, 0);
		} else {
			int[] parts = new int[equipment.length * 2];
			int count = 0;
			for (int value : equipment) {
				ItemDefinition item = value >= 512 ? ItemDefinition.forId(value - 512) : null;
				if (item != null) {
					count = addPart(parts, count, item.maleModel);
					count = addPart(parts, count, item.maleModel2);
				} else if (value >= 256 && value - 256 < IdentityKit.count && IdentityKit.kits[value - 256].models != null) {
					for (int kitModel : IdentityKit.kits[value - 256].models) {
						count = addPart(parts, count, kitModel);
					}
				}
			}
			model = NpcDefinition.joinModels(java.util.Arrays.copyOf(parts, count));
			if (model != null && frameId != -1) {
				model.prepareSkeleton();
				model.animate(sequenceId, frameId, nextId, duration, cycle);
				model.vertexSkinGroups = null;
			}
			if (model != null) {
				model.light(64, 850, -30, -50, -30, true);
			}
		}
		if (model == null) {
			return null;
		}
		height = model.modelHeight;
		model = addGraphic(model);
		if (objectModel != null && Client.loopCycle >= objectStartCycle && Client.loopCycle < objectEndCycle) {
			ModelData carried = new ModelData(true, true, false, objectModel);
			carried.translate(objectX - x, objectZ - Client.instance.getLand(Client.instance.plane, y, x), objectY - y);
			model = new ModelData(new ModelData[] { model, carried });
		}
		return model;
	}

	private static int addPart(int[] parts, int count, int modelId) {
		if (modelId >= 0 && count < parts.length) {
			parts[count++] = modelId;
		}
		return count;
	}

	// --- integration members ---
	/** Its hitpoints level and their maximum, as the appearance block sends them: its health before any hit has told it. */
	public int constitution;
	public int maxConstitution;
}
