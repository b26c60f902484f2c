/*
 * Builds a rewards window with a search field, a scrolling list of 50 selectable entries and a
 * scrolling reward table of 25 rows. build takes its ids from the constant C (54455), not from the
 * stored base. Widgets are created first and then attached to their parents in matching order. The
 * root children, the reward table (from 54656) and the entry list (from 54856) each occupy their
 * own id range, and those ranges must not overlap.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

/**
 * Builds the Rewards interface.
 */
public class RewardsInterface extends RSInterface {

	/** The base interface id. */
	private int baseId;

	public RewardsInterface(int baseId, GameContext ctx, Font3[] font) {
		super(baseId, ctx);
		this.baseId = baseId;
		build(font);
	}

	/**
	 * Creates the Reward box
	 */
	public void build(Font3[] font) {
		int X = 8;
		int Y = 21;
		int C = 54455;
		int B = C + 200;
		int sc = C + 400;
		int id = 1;
		RSInterface rsInterface = RSInterface.addInterface(C);
		RSInterface.addSprite(C + id++, 1882);

		/** Close button */
		RSInterface.addHoverButton(C + id++, 148, 149, "Close", 1, 0xFFFFFF, "");

		/** Title */
		RSInterface.addText(C + id++, "Rewards", font, 2, 0xFFB000, true);

		/** Subtitle text and search box */
		RSInterface.addText(C + id++, "", font, 1, 0xC8AA64, true);
		// The field is registered against the root's id. The following lookups on C + id - 1 reach
		// the field itself, because id was already advanced.
		RSInterface.addInputField(rsInterface.id, C + id++, 15, 15, 0xC8AA64, "Search...", 179, 20, false, true);
		RSInterface.interfaceCache[C + id - 1].setHighlightColor(0x312A1C);
		RSInterface.interfaceCache[C + id - 1].opacity = -1;
		RSInterface.interfaceCache[C + id - 1].typingEnabled = true;

		/** Scroll containers */
		RSInterface rsInterface_1 = RSInterface.addInterface(sc);
		// The scroll containers have their own ids, but id is still advanced so that the root's
		// count of 7 (id - 1, with id at 8) reserves their child slots.
		id++;
		RSInterface rsInterface_2 = RSInterface.addInterface(B);
		id++;

		rsInterface.setChildCount(id - 1);
		id = 0;
		rsInterface.setChild(id++, C + id, X, Y);
		rsInterface.setChild(id++, C + id, 470 + X, 9 + Y);
		rsInterface.setChild(id++, C + id, 248 + X, 9 + Y);
		rsInterface.setChild(id++, C + id, 335 + X, 289 + Y);
		rsInterface.setChild(id++, C + id, 6 + X, 258 + Y);
		rsInterface.setChild(id++, sc, 6 + X, 34 + Y);
		rsInterface.setChild(id++, B, 192 + X, 36 + Y);

		/** Selectable entry list */
		int size_ = 50;
		rsInterface_1.width = 162;
		rsInterface_1.height = 223;
		// 50 entries give a scrollMax of 2152.
		rsInterface_1.scrollMax = size_ * 43 + 2;
		// Each entry uses three consecutive ids (background, item slot, text), so the 150 children
		// span C+401 to C+550, above the reward table's range.
		rsInterface_1.setChildCount(size_ * 3);
		id = 0;
		sc++;
		int off = 0;
		for (int i_ = 0; i_ < size_; i_++) {
			/** Hoverable background */
			RSInterface.addRectangle(sc, 125, 0x352F26, true, 162, 42);
			RSInterface.interfaceCache[sc].setHoverable(true);
			RSInterface.interfaceCache[sc].setHoverOpacity(180);
			// Each background takes its own widget id as actionId; the first entry's is 54856.
			RSInterface.interfaceCache[sc].actionId = sc;
			RSInterface.interfaceCache[sc].textColor = 0x1D1812;
			RSInterface.interfaceCache[sc].setHighlightColor(0xFFC600);
			RSInterface.interfaceCache[sc].bordered = true;
			RSInterface.interfaceCache[sc].borderColor = 0x5D5140;
			RSInterface.interfaceCache[sc].hoverBorderColor = 0xFFC600;

			/** Entry background */
			rsInterface_1.setChild(id++, sc++, 0, 2 + off);

			/** Item slot */
			RSInterface.addItemContainer(sc, 1, 1, 0, 0);
			RSInterface.interfaceCache[sc].displayOnly = true;
			RSInterface.interfaceCache[sc].hideAmounts = true;
			rsInterface_1.setChild(id++, sc++, 11, 7 + off);

			/** Text */
			RSInterface.addText(sc, "", font, 2, 0xFFB000, true);
			rsInterface_1.setChild(id++, sc++, 100, 13 + off);
			off += 43;
		}

		/** Reward list */
		size_ = 25;
		rsInterface_2.width = 278;
		rsInterface_2.height = 239;
		rsInterface_2.scrollMax = size_ * 50;
		// Each row uses five ids (background plus four texts), so 125 children cover C+201 to
		// C+325. The extra one is the item container at C+326, still below the list's start at
		// C+400.
		rsInterface_2.setChildCount(size_ * 5 + 1);
		id = 0;
		B++;
		off = 0;
		for (int i_ = 0; i_ < size_; i_++) {
			/** Row background */
			RSInterface.addRectangle(B, 50, (i_ % 2 == 0 ? 0x564C42 : 0x483F33), true, 278, 50);
			rsInterface_2.setChild(id++, B++, 0, 0 + off);

			/** Text */
			int axis = 0;
			// The four texts in a row sit 62 pixels apart, at x 40, 102, 164 and 226, 35 pixels
			// below the row top.
			for (int i2_ = 0; i2_ < 4; i2_++) {
				RSInterface.addText(B, "", font, 0, 0xffffff, true);
				rsInterface_2.setChild(id++, B++, 40 + axis, 35 + off);
				axis += 62;
			}
			off += 50;
		}

		/** Item container */
		int xw = 0;
		// xw is 0, so the container is placed at x 25, y 3 inside the table.
		RSInterface.addItemContainer(B, 4, size_, 30, 18, new int[] { 11802 });
		rsInterface_2.setChild(id++, B++, 25, 3 + xw);
	}
}
