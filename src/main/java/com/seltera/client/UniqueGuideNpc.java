/*
 * Dresses the home guide NPC in the worn models of a fixed item list. Each item definition is
 * looked up, and its three male model ids are collected with zeros, negatives and repeats skipped.
 * The result replaces modelIds only when it is non-empty, so an unresolved list keeps the existing
 * models.
 */
package com.seltera.client;

import java.util.ArrayList;
import java.util.List;

/**
 * NPC definition of the home guide, wearing the models of a fixed item set.
 */
public final class UniqueGuideNpc {

	static final int[] guideItemIds = {
			9759, 29801, 30779,
			30781, 7462, 13237,
			30777, 14515, 24417
	};

	/**
	 * Only the name, description, actions, animations and combat level are set here; every other
	 * field keeps its prior value.
	 */
	static void configureGuide(NpcDefinition n) {
		n.name = "<col=7dff7d>Unique Guide";
		n.description = "He knows every corner of home.";
		n.actions = new String[] { "Talk-to", null, null, null, null };
		n.standAnimation = 808;
		n.walkAnimation = 819;
		n.turnAroundAnimation = 820;
		n.turnRightAnimation = 821;
		n.turnLeftAnimation = 822;
		n.combatLevel = 0;
		int[] models = collectGuideItemIds();
		if (models.length > 0) {
			n.modelIds = models;
		}
	}

	static int[] collectGuideItemIds() {
		ArrayList ids = new ArrayList();
		for (int i = 0; i < guideItemIds.length; ++i) {
			ItemDefinition def = ItemDefinition.forId(guideItemIds[i]);
			if (def == null) {
				continue;
			}
			addUniqueId(ids, def.maleModel);
			addUniqueId(ids, def.maleModel2);
			addUniqueId(ids, def.maleModel3);
		}
		return toIntArray(ids);
	}

	/**
	 * Collects 214 and 250 plus the attack animation and graphic of item 30777, filtered the same
	 * way. configureGuide does not call it.
	 */
	static int[] collectGuideOtherIds() {
		ArrayList ids = new ArrayList();
		addUniqueId(ids, 214);
		addUniqueId(ids, 250);
		ItemDefinition def = ItemDefinition.forId(30777);
		if (def != null) {
			addUniqueId(ids, def.attackAnimation);
			addUniqueId(ids, def.attackGraphic);
		}
		return toIntArray(ids);
	}

	private static void addUniqueId(List ids, int id) {
		if (id > 0 && !ids.contains(id)) {
			ids.add(id);
		}
	}

	private static int[] toIntArray(List ids) {
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = (Integer) ids.get(i);
		}
		return result;
	}

}
