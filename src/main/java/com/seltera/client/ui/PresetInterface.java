/*
 * Builds a presets window from widgets whose ids count up from the base id: a root at the base,
 * its sequential children from base+1, a hidden creation panel at base+50 and a scrolling slot
 * list at base+75. build first creates every widget in a fixed order. It then attaches them to the
 * root in that same order, so the creation sequence and the placement sequence must stay in step.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

/**
 * Builds the Presets interface.
 */
public class PresetInterface extends RSInterface {

	/** All widget IDs are built relative to this base. */
	private int baseId;

	public PresetInterface(int baseId, GameContext ctx, Font3[] font) {
		super(baseId, ctx);
		// Assigned before build runs, because build reads the base back through getBaseId;
		// otherwise it would still be 0.
		this.baseId = baseId;
		build(font);
	}

	/**
	 * Creates the Presets interface.
	 */
	public void build(Font3[] font) {
		// X and Y shift every position passed to the root's setChild calls below, including the
		// two panels.
		int X = 7;
		int Y = 17;
		final int child = getBaseId();
		// The creation panel uses base+50 upward and the slot list base+75 upward. The sequential
		// children end at base+47, so three more sequential widgets would reach base+50.
		int modelId = child + 50;
		int spriteId = child + 75;
		// id starts at 1 and is post-incremented for each widget, so after an add the newest
		// widget is child + id - 1, which the cache lookups below rely on.
		int id = 1;
		RSInterface rsInterface = RSInterface.addInterface(child);
		RSInterface.addSprite(child + id++, 2042);

		/** Close button */
		RSInterface.addHoverButton(child + id++, 1765, 1766, "Close interface", 1, 0xFFB000, "");

		/** Title */
		RSInterface.addText(child + id++, "Presets", font, 2, 0xFFB000, true);

		/** Send preset */
		RSInterface.addHoverButton(child + id++, 2043, 2044, "Send Preset", 1, 0xFFB000, "Send");
		RSInterface.interfaceCache[child + id - 1].textX += 5;

		/** Write preset */
		RSInterface.addHoverButton(child + id++, 2047, 2048, "Write Preset", 1, 0xFFB000, "Write");
		RSInterface.interfaceCache[child + id - 1].textX += 5;

		/** Load preset */
		RSInterface.addHoverButton(child + id++, 2045, 2046, "Load Preset", 1, 0xFFB000, "Load Preset");
		RSInterface.interfaceCache[child + id - 1].textX += 10;

		/** Preset Slots [15] */
		int size = 15;
		// The 15 slot sprites take ids base+7 to base+21 and start hidden in both hidden and
		// defaultHidden.
		for (int i = 0; i < size; i++) {
			/** Slot for saving/loading presets */
			addSprite(child + id++, 2060);
			RSInterface.interfaceCache[child + id - 1].hidden = true;
			RSInterface.interfaceCache[child + id - 1].defaultHidden = true;
		}

		/** Item container */
		RSInterface.addItemContainer(child + id++, 4, 7, 4, 4, new int[] { 1050 });

		/** Equipment container */
		addItemContainer(child + id++, 3, 5, 9, 7, new int[] { 11802 });

		/** Equipment slots alignment [41x41] */
		RSInterface.interfaceCache[child + id - 1].slotOffsetX[0] += 41;
		// Each adjustment moves one equipment slot by one or two 41-pixel cells. Slots 3 and 5 are
		// set to 42 outright rather than shifted, so any earlier offset on them is discarded.
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[4] += 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[9] += 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[7] += 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[10] += 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetX[1] -= 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[1] += 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetX[2] -= 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[2] += 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetX[12] += 82;
		RSInterface.interfaceCache[child + id - 1].slotOffsetX[13] += 41;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[13] -= 117;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[3] = 42;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[5] = 42;
		RSInterface.interfaceCache[child + id - 1].slotOffsetX[14] -= 82;
		RSInterface.interfaceCache[child + id - 1].slotOffsetY[14] -= 156;

		/** Attributes header */
		RSInterface.addText(child + id++, "---", font, 2, 0xF2EB5E, true);

		/** Left Levels */
		String[] skills = { "Hitpoints", "Attack", "Strength", "Defence", "Ranged", "Magic", "Prayer" };
		// Each of the three loops runs once per skill name but ignores the name and uses only the
		// array length. Together they add 7 left texts (base+25 to 31), 7 right texts (base+32 to
		// 38) and 7 hover regions (base+39 to 45).
		for (@SuppressWarnings("unused")
		String s : skills)
			RSInterface.addText(child + id++, "--", font, 0, 0xF2EB5E, true);

		/** Right Levels */
		for (@SuppressWarnings("unused")
		String s : skills)
			RSInterface.addText(child + id++, "--", font, 0, 0xF2EB5E, true);

		/** Set level buttons */
		for (@SuppressWarnings("unused")
		String s : skills)
			addHoverRegion(child + id++, -1, "", 60, 27, "Set Level", 5);

		/** Change Spellbook */
		RSInterface.addHoverButton(child + id++, 2056, 2057, "Change Spellbook", 1, 0xFFB000, "Modern");
		RSInterface.interfaceCache[child + id - 1].textX += 10;

		/** Change Prayerbook */
		RSInterface.addHoverButton(child + id++, 2058, 2059, "Change Prayerbook", 1, 0xFFB000, "Regular");
		RSInterface.interfaceCache[child + id - 1].textX += 10;

		/** Preset creation panel */
		RSInterface rsInterface_1 = RSInterface.addInterface(modelId);
		// The panel's own id is base+50, not child + id, but id is still advanced so the root's
		// child count reserves a slot for it; the same holds for the slot list below.
		id++;

		/** Preset slot list (background, text, etc) */
		RSInterface rsInterface_2 = RSInterface.addInterface(spriteId);
		id++;

		// With 47 sequential widgets plus the two panels, id is 50 here, so the root gets 49
		// children.
		rsInterface.setChildCount(id - 1);
		id = 0;
		// Java evaluates id++ before child + id, so child index 0 pairs with widget base+1, index
		// 1 with base+2, and so on. Each line must therefore match the widget created in that
		// position above.
		rsInterface.setChild(id++, child + id, X, Y + 2);
		rsInterface.setChild(id++, child + id, X + 248 + 219, Y + 9);
		rsInterface.setChild(id++, child + id, X + 248, 11 + Y);
		rsInterface.setChild(id++, child + id, X + 225, Y + 243);
		rsInterface.setChild(id++, child + id, X + 289, Y + 243);
		rsInterface.setChild(id++, child + id, X + 225, Y + 260);
		/** Preset slots */
		rsInterface.setChild(id++, child + id, X + 271, 39 + Y);
		rsInterface.setChild(id++, child + id, X + 230, 78 + Y);
		rsInterface.setChild(id++, child + id, X + 271, 78 + Y);
		rsInterface.setChild(id++, child + id, X + 230, 117 + Y);
		rsInterface.setChild(id++, child + id, X + 271, 117 + Y);
		rsInterface.setChild(id++, child + id, X + 312, 117 + Y);
		rsInterface.setChild(id++, child + id, X + 271, 156 + Y);
		rsInterface.setChild(id++, child + id, X + 230, 195 + Y);
		rsInterface.setChild(id++, child + id, X + 271, 195 + Y);
		rsInterface.setChild(id++, child + id, X + 312, 195 + Y);
		rsInterface.setChild(id++, child + id, X + 312, 78 + Y);
		rsInterface.setChild(id++, child + id, X + 230, 39 + Y);
		rsInterface.setChild(id++, child + id, X + 312, 39 + Y);
		rsInterface.setChild(id++, child + id, X + 152, 275 + Y);
		rsInterface.setChild(id++, child + id, X + 192, 275 + Y);
		/** Item container */
		rsInterface.setChild(id++, child + id, X + 77, Y + 37);
		/** Equipment container */
		rsInterface.setChild(id++, child + id, X + 231, Y + 39);
		/** Attributes header */
		rsInterface.setChild(id++, child + id, X + 48, Y + 266);
		/** Attributes: Left attack/stren/def etc */
		int index = 0;
		for (@SuppressWarnings("unused")
		String s : skills) {
			// Rows are 31 pixels apart; for the seventh skill (index 6) the left text sits at Y +
			// 42 + 186 = Y + 228.
			rsInterface.setChild(id++, child + id, X + 43, Y + 42 + 31 * index);
			index++;
		}
		/** Right attack/stren/def etc */
		index = 0;
		for (@SuppressWarnings("unused")
		String s : skills) {
			rsInterface.setChild(id++, child + id, X + 59, Y + 53 + 31 * index);
			index++;
		}
		/** Set level buttons */
		index = 0;
		for (@SuppressWarnings("unused")
		String s : skills) {
			rsInterface.setChild(id++, child + id, X + 9, Y + 35 + 31 * index);
			index++;
		}
		/** Change spellbook */
		rsInterface.setChild(id++, child + id, X + 359, Y + 36);
		/** Change prayerbook */
		rsInterface.setChild(id++, child + id, X + 359, Y + 36 + 27);
		/** Preset slot list */
		rsInterface.setChild(id++, spriteId, X + 357, Y + 63 + 27);
		/** Preset creation panel */
		rsInterface.setChild(id++, modelId, X, Y);

		/** Preset creation panel, IDS [50; 50+2] */
		rsInterface_1.setChildCount(2);
		// Panel children restart at index 0. modelId is advanced past the panel's own id, so the
		// dimming rectangle becomes base+51 and the Create Preset button base+52.
		id = 0;
		modelId++;
		rsInterface_1.hidden = true;
		addRectangle(modelId, 110, 0, true, 349, 254);
		RSInterface.interfaceCache[modelId].opacity = 110;
		rsInterface_1.setChild(id++, modelId++, 5, 34);
		/** Create preset */
		RSInterface.addHoverButton(modelId, 2049, 2050, "Select", 1, 0xFFB000, "Create Preset");
		rsInterface_1.setChild(id++, modelId++, 90, 145);

		/** Preset slot list, IDS [75; 75+48] */
		int size_ = 24;
		// The list is 198 pixels tall with a row every 25 pixels, so 24 rows give scrollMax 600.
		// The last row starts at 575, and its 23-pixel background ends at 598, inside that range.
		rsInterface_2.width = 115;
		rsInterface_2.height = 198;
		rsInterface_2.scrollMax = 25 * size_;
		// Each row uses two ids, background then name text, so the 48 children occupy base+76 to
		// base+123.
		rsInterface_2.setChildCount(size_ * 2);
		id = 0;
		spriteId++;
		int off = 0;
		for (int i_ = 0; i_ < size_; i_++) {
			/** Background */
			RSInterface.addClickableRectangle(spriteId, 0, 0x363024, true, 111, 23, "Select");
			RSInterface.interfaceCache[spriteId].bordered = true;
			RSInterface.interfaceCache[spriteId].borderColor = 0x716451;
			RSInterface.interfaceCache[spriteId].hoverColor = 0x423B2C;
			RSInterface.interfaceCache[spriteId].hoverBorderColor = 0x928169;
			RSInterface.interfaceCache[spriteId].setHighlightColor(0x423B2C);
			rsInterface_2.setChild(id++, spriteId++, 3, 0 + off);
			/** Name of slot */
			RSInterface.addText(spriteId, "Empty Preset " + (i_ + 1), font, 0, 0xC8AA64, false, true);
			rsInterface_2.setChild(id++, spriteId++, 7, 6 + off);
			off += 25;
		}
	}

	/**
	 * All widget IDs are built relative to this base.
	 */
	public int getBaseId() {
		return baseId;
	}
}
