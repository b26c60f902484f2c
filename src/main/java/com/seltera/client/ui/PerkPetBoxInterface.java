/*
 * Builds a perk pet reveal screen whose components use fixed ids from 63501. Each component is
 * collected as an id, x, y triple in a list, and only at the end is the child count set to the
 * list size and each entry placed in list order. The text fields for the pet name, details and
 * explanation lines are created empty. The open and close buttons live in a nested frame at 63530
 * placed at (0, 0), so their coordinates are absolute.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.content.icon.IconCache;
import com.seltera.client.content.icon.PanelButtons;

import java.util.ArrayList;
import java.util.List;

public final class PerkPetBoxInterface extends RSInterface {

	public PerkPetBoxInterface(int id, GameContext gameContext, Font3[] font) {
		super(id, gameContext);
		List<int[]> children = new ArrayList<int[]>();

		boundsMinX = 99;
		boundsMaxX = 427;
		boundsMinY = 36;
		boundsMaxY = 298;

		addPositioned(children, addSprite(63501, 1446), 99, 36);
		// The title is centred at 263, and a 16-pixel icon goes 6 pixels to its left: with the
		// fallback width 132, x = 263 - 66 - 16 - 6 = 175.
		int titleWidth = measureTextWidth(font, 2, "Perk Pet Mystery Box", 132);
		addPositioned(children, createIconSlot(63502),
				263 - titleWidth / 2 - 16 - 6, 47);
		addPositioned(children, addText(63503, "Perk Pet Mystery Box", font, 2, 0xFFB000, true), 263, 45);
		addPositioned(children, addText(63504, "Here is the pet you unlocked:", font, 2 - 1, 0xFFB000, true), 263, 76);
		addPositioned(children, addText(63505, "", font, 2, 0x43E6F2, true), 263, 91);
		for (int row = 0; row < 2; row++) {
			addPositioned(children, addText(63507 + row, "", font, 2 - 2, 0xFFFFFF, true), 263, 108 + row * 12);
		}
		RSInterface petFrame = addRectangle(63510, 0, 0x2E2820, true, 96, 108);
		petFrame.bordered = true;
		petFrame.borderColor = 0x63574A;
		addPositioned(children, petFrame, 99 - 3 + 16, 96 + 45);
		addModel(63511, 14173, 1300);
		RSInterface petModel = interfaceCache[63511];
		petModel.width = 96;
		petModel.height = 108;
		// This uses the same position and size as the bordered frame above, so the pet model fills
		// that frame.
		addPositioned(children, petModel, 99 - 3 + 16, 96 + 45);
		addPositioned(children, addText(63512, "How Perk Pets work", font, 2 - 1, 0xFFB000, false), 218, 96 + 45);
		for (int line = 0; line < 7; line++) {
			addPositioned(children, addText(63513 + line, "", font, 2 - 2, 0xFFE4B0, false), 218, 157 + line * 13);
		}
		addPositioned(children, buildBoxButtons(), 0, 0);
		String spinText = "Open Perk Pets";
		int spinTextWidth = measureTextWidth(font, 2 - 1, spinText, 78);
		int buttonLeft = 255;
		addPositioned(children, addText(63520, spinText, font, 2 - 1, 0xFFB000, true), buttonLeft, 263);
		// Places the icon 6 pixels right of the centred label: with the fallback width 78, x = 255
		// + 39 + 6 = 300.
		addPositioned(children, createIconSlot(63521), buttonLeft + spinTextWidth / 2 + 6, 265);

		setChildCount(children.size());
		for (int index = 0; index < children.size(); index++) {
			int[] child = children.get(index);
			setChild(index, child[0], child[1], child[2]);
		}
	}

	private static RSInterface buildBoxButtons() {
		RSInterface frame = addInterface(63530);
		// Two slots per panel state: buttons take slots by ordinal, and their hover sprites take
		// the slots after all the buttons.
		frame.setChildCount(PanelButtons.PanelState.values().length * 2);
		addBoxButton(frame, PanelButtons.PanelState.OPEN, 742, 743, "Open Perk Pets", 194, 258, 145, 26);
		addBoxButton(frame, PanelButtons.PanelState.CLOSE, 148, 149, "Close", 400, 45, 16, 16);
		return frame;
	}

	private static void addBoxButton(RSInterface frame, PanelButtons.PanelState btn, int spriteUp, int spriteDown, String label, int x, int y, int w, int h) {
		// Each state gets two consecutive ids; for example, ordinal 1 gives 63542 and 63543, both
		// passed to addHoverSprite.
		int baseId = 63540 + 2 * btn.ordinal();
		RSInterface.addHoverButton(btn.getId(), spriteUp, w, h, label, -1, baseId, 1);
		addHoverSprite(baseId, spriteDown, w, h, baseId + 1);
		frame.setChild(btn.ordinal(), btn.getId(), x, y);
		frame.setChild(PanelButtons.PanelState.values().length + btn.ordinal(), baseId, x, y);
	}

	private static RSInterface createIconSlot(int id) {
		RSInterface.addSpriteImage(id, IconCache.getIcon(16));
		RSInterface icon = interfaceCache[id];
		icon.cacheIcon = true;
		return icon;
	}

	private static int measureTextWidth(Font3[] font, int fontIndex, String text, int fallbackWidth) {
		// Returns the fallback width when the font array is null, too short, or has no font at
		// that index.
		return font != null && font.length > fontIndex && font[fontIndex] != null
				? font[fontIndex].getTextWidth(text)
				: fallbackWidth;
	}

	private static void addPositioned(List<int[]> children, RSInterface rsi, int x, int y) {
		children.add(new int[]{rsi.id, x, y});
	}

}
