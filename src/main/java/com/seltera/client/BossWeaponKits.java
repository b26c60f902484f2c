/*
 * Fills in NPC definitions for five kit-display NPC ids, dressing each one in the worn models of a
 * fixed item set. configureSpecialItem picks the text and item array by id, and configureSetItem
 * overwrites the shared appearance fields. collectRelatedIds then looks up each item through
 * ItemDefinition.forId and gathers its male worn model ids, which become the NPC's modelIds. The
 * two Torva kits share one base array and differ only in the extra item that appendId adds.
 */
package com.seltera.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the NPC definitions that show the armour and weapon kits, each
 * wearing the models of its kit's items.
 */
public final class BossWeaponKits {

	/**
	 * Configures the NPC definition of the given kit NPC id; other ids are left
	 * unchanged.
	 */
	static void configureSpecialItem(NpcDefinition n, int id) {
		// Ids 307 and 309 each build a fresh copy of the Torva array with one extra item, so
		// torvaSetIds itself is never changed. Id 311 and any other unlisted id fall to default
		// and leave the definition as it is.
		switch (id) {
			case 307:
				configureSetItem(n, "<col=ff5050>Torva Warrior",
						"Torva and a scythe of vitur.",
						appendId(torvaSetIds, 22325));
				break;
			case 308:
				configureSetItem(n, "<col=5eb8ff>Oathplate Paladin",
						"Radiant oathplate and a voidwaker.",
						oathplateSetIds);
				break;
			case 309:
				configureSetItem(n, "<col=ff5050>Torva Warrior",
						"Torva and an ancient godsword.",
						appendId(torvaSetIds, 26233));
				break;
			case 310:
				configureSetItem(n, "<col=7dff7d>Masori Ranger",
						"Masori and a twisted bow.",
						masoriSetIds);
				break;
			case 312:
				configureSetItem(n, "<col=c77dff>Ancestral Mage",
						"Ancestral robes and Tumeken's shadow.",
						ancestralSetIds);
				break;
			default:
				break;
		}
	}

	/**
	 * Item ids whose worn models make up each kit. Order only affects model order, since
	 * collectRelatedIds keeps the first occurrence of each model.
	 */
	static final int[] torvaSetIds = {
			21295, 19553, 26384,
			26386, 22981, 13239,
			26382
	};

	static final int[] oathplateSetIds = {
			21285, 29801, 30779,
			30781, 22981, 13239,
			30777, 22322, 27690
	};

	static final int[] masoriSetIds = {
			28951, 29801, 27238,
			27241, 22981, 13237,
			27235, 20997
	};

	static final int[] ancestralSetIds = {
			21285, 29801, 21021,
			21024, 22981, 13239,
			21018, 27275
	};

	/**
	 * Returns a new array one longer than source with extra at the end and leaves source
	 * unmodified. For example, the seven Torva ids plus 22325 give eight ids.
	 */
	private static int[] appendId(int[] source, int extra) {
		int[] result = new int[source.length + 1];
		System.arraycopy(source, 0, result, 0, source.length);
		result[source.length] = extra;
		return result;
	}

	/** Shared NPC setup: name, description, empty menu, animations and kit models. */
	private static void configureSetItem(NpcDefinition n, String name, String description, int[] setIds) {
		n.name = name;
		n.description = description;
		n.actions = new String[5];
		n.combatLevel = 126;
		n.size = 1;
		n.standAnimation = 808;
		n.walkAnimation = 819;
		n.turnAroundAnimation = 820;
		n.turnRightAnimation = 821;
		n.turnLeftAnimation = 822;
		n.recolourFrom = null;
		n.recolourTo = null;
		n.originalTextures = null;
		n.modifiedTextures = null;
		n.childIds = null;
		n.varbitId = -1;
		n.varpId = -1;
		n.headIcon = -1;
		n.widthScale = 128;
		n.heightScale = 128;
		n.drawMinimapDot = true;
		n.renderPriority = false;
		// modelIds is replaced only when at least one model was found, so if no item definition
		// resolves, the NPC keeps whatever models it already had.
		int[] models = collectRelatedIds(setIds);
		if (models.length > 0) {
			n.modelIds = models;
		}
	}

	/** Collects the distinct positive worn model ids of the given items. */
	static int[] collectRelatedIds(int[] setIds) {
		// A raw List of boxed Integers. Each item contributes up to three male models, and female
		// models are never read.
		List ids = new ArrayList();
		for (int i = 0; i < setIds.length; ++i) {
			ItemDefinition def = ItemDefinition.forId(setIds[i]);
			if (def == null) {
				continue;
			}
			addPositiveId(ids, def.maleModel);
			addPositiveId(ids, def.maleModel2);
			addPositiveId(ids, def.maleModel3);
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = (Integer) ids.get(i);
		}
		return result;
	}

	/**
	 * Skips zero and negative ids, such as -1 for an absent model, and skips ids already
	 * collected. contains compares the boxed values with equals.
	 */
	private static void addPositiveId(List ids, int id) {
		if (id > 0 && !ids.contains(id)) {
			ids.add(id);
		}
	}

}
