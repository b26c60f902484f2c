/*
 * Builds a slot machine window: a root at the given base id whose children are five reels of three
 * cells each, stake and spin controls, auto-spin buttons, and two hidden boxes for statistics and
 * a paytable. Apart from the root, widgets use fixed ids or ids from SlotLayout. build creates
 * each widget, records every placement as (id, x, y) in a list, then sizes the root's child list
 * from that list and copies the entries in. Static helpers create the buttons and boxes that
 * several controls share.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.content.model.SpriteFactory;
import com.seltera.client.content.slots.SlotLayout;

import java.util.ArrayList;
import java.util.List;

public class SlotMachineInterface extends RSInterface {

	/**
	 * Left x of each reel column, 66 pixels apart. Paylines sit 2 pixels left of it, cells 6
	 * pixels right, and stop containers on it.
	 */
	static final int[] reelOffsets = { 156, 222, 288, 354, 420 };
	private final int baseId;

	public SlotMachineInterface(int baseId, GameContext ctx, Font3[] font) {
		super(baseId, ctx);
		this.baseId = baseId;
		build(font);
	}

	public void build(Font3[] font) {
		RSInterface root = addInterface(baseId);

		RSInterface reelFrame = addRectangle(64019, 0, 0x1C1814, true, 328, 132);
		reelFrame.bordered = true;
		reelFrame.borderColor = 0x63574A;

		// Each reel gets a 56x120 payline backing, three 40x36 cells and a 52x108 container; three
		// 36-pixel rows exactly fill the 108-pixel height.
		for (int reel = 0; reel < 5; reel++) {
			addRectangle(SlotLayout.paylineButtonId(reel), 0, 0x14110E, true, 56, 120);

			for (int row = 0; row < 3; row++) {
				addRectangle(SlotLayout.gridButtonId(reel, row), 0, 0x322A22, true, 40, 36);
			}

			// The container gets no scroll range and holds only the reel's item container, placed
			// 10 pixels from its left edge.
			RSInterface stop = addInterface(SlotLayout.stopButtonId(reel));
			stop.width = 52;
			stop.height = 108;
			stop.scrollMax = 0;
			stop.scrollPosition = 0;
			addItemContainer(SlotLayout.spinButtonId(reel), 1, 24, 0, 4).hideAmounts = true;
			stop.setChildCount(1);
			stop.setChild(0, SlotLayout.spinButtonId(reel), 10, 0);
		}

		addText(64034, "Slots", font, 2, 0xFFB000, true);
		addCloseButton(64003, false);
		addText(64002, "Purse", font, 1, 0xFFB000, true);
		addText(64009, "Coins: 0 gp", font, 0, 0xffffff, true);
		addText(64064, "", font, 0, 0xffffff, true);
		configureButton(64048, 108, 24, "Paytable", 1, 0xFFB000, "Pays");
		configureButton(64047, 108, 24, "Statistics", 1, 0xFFB000, "Stats");
		addText(64053, "Auto", font, 0, 0xFFB000, false);
		configureButton(64049, 40, 22, "Auto spin 10", 0, 0xFFB000, "10");
		configureButton(64050, 40, 22, "Auto spin 25", 0, 0xFFB000, "25");
		configureButton(64051, 40, 22, "Auto spin 50", 0, 0xFFB000, "50");
		configureButton(64054, 56, 22, "Stop auto spin", 0, 0xFF5A5A, "Stop");
		// The Stop button starts hidden, both now and by default, while the 10, 25 and 50 buttons
		// show.
		setFlagsOn(64054);
		addText(64052, "", font, 0, 0xFFB000, false);

		addText(64008, "Pick a stake and spin.", font, 0, 0xFFB000, true);
		configureButton(64005, 32, 22, "Lower the stake", 1, 0xFFB000, "-");
		addText(64007, "Bet: 100k gp", font, 1, 0xffffff, true);
		configureButton(64006, 32, 22, "Raise the stake", 1, 0xFFB000, "+");
		// Only the 100k button is created active, so its text is white rather than gold, matching
		// the Bet: 100k gp label.
		addStakeButton(64065, "100k", "Set stake to 100k", true);
		addStakeButton(64066, "1m", "Set stake to 1m", false);
		addStakeButton(64067, "10m", "Set stake to 10m", false);
		addStakeButton(64068, "100m", "Set stake to 100m", false);
		configureButton(64004, 200, 26, "Spin", 2, 0xffffff, "Spin");
		configureButton(64063, 106, 26, "Toggle turbo spin", 1, 0xFFB000, "TURBO");

		// The box helper sets no children, so each panel's child list is filled here. It holds the
		// outer rectangle contentId+4, the inset rectangle contentId+1 at (2, 2), the title
		// contentId+2 at half the width (100 for width 200), and the close button.
		addPagedBox(font, 64100, 64103, "Statistics", 200, 96);
		RSInterface statsPanel = RSInterface.interfaceCache[64100];
		statsPanel.setChildCount(6);
		statsPanel.setChild(0, 64104, 0, 0);
		statsPanel.setChild(1, 64101, 2, 2);
		statsPanel.setChild(2, 64102, 100, 14);
		statsPanel.setChild(3, 64103, 174, 8);
		statsPanel.setChild(4, 64039, 16, 44);
		statsPanel.setChild(5, 64040, 16, 64);

		// The paytable box follows the same layout at width 312, so its title sits at x 156.
		addPagedBox(font, 64120, 64123, "Paytable", 312, 110);
		RSInterface paytablePanel = RSInterface.interfaceCache[64120];
		paytablePanel.setChildCount(7);
		paytablePanel.setChild(0, 64124, 0, 0);
		paytablePanel.setChild(1, 64121, 2, 2);
		paytablePanel.setChild(2, 64122, 156, 14);
		paytablePanel.setChild(3, 64123, 286, 6);
		paytablePanel.setChild(4, 64017, 16, 40);
		paytablePanel.setChild(5, 64011, 16, 58);
		paytablePanel.setChild(6, 64018, 16, 80);
		addText(64039, "Spins: 0", font, 0, 0xffffff, false);
		addText(64040, "Jackpots: 0", font, 0, 0xffffff, false);
		addText(64017, "3 matching from the left pays your bet times the table.", font, 0, 0xffffff, false);
		addText(64011, "Cherry 2x   Whip 3x   Cape 4x   Hat 6x", font, 0, 0xFFB000, false);
		addText(64018, "Sword 10x   Coins 20x. Four pays double, five pays triple.", font, 0, 0xFFFF64, false);

		// Each entry is {id, x, y}, and list order becomes the root's child index order.
		List<int[]> entries = new ArrayList<>();
		addEntry(entries, addSprite(64001, 962), 9, 5);
		addEntry(entries, reelFrame, 150, 60);

		// For reel 2, offset 288: payline at x 286, cells at x 294 with y 72, 108 and 144, and the
		// container at x 288, y 72.
		for (int reel = 0; reel < 5; reel++) {
			addEntry(entries, RSInterface.interfaceCache[SlotLayout.paylineButtonId(reel)], reelOffsets[reel] - 2, 66);
		}
		for (int reel = 0; reel < 5; reel++) {
			for (int row = 0; row < 3; row++) {
				addEntry(entries, RSInterface.interfaceCache[SlotLayout.gridButtonId(reel, row)],
						reelOffsets[reel] + 6, 72 + row * 36);
			}
		}
		for (int reel = 0; reel < 5; reel++) {
			addEntry(entries, RSInterface.interfaceCache[SlotLayout.stopButtonId(reel)], reelOffsets[reel], 72);
		}

		addEntry(entries, RSInterface.interfaceCache[64034], 255, 12);
		addEntry(entries, RSInterface.interfaceCache[64003], 479, 12);
		addEntry(entries, RSInterface.interfaceCache[64002], 78, 42);
		addEntry(entries, RSInterface.interfaceCache[64009], 78, 58);
		addEntry(entries, RSInterface.interfaceCache[64064], 78, 72);
		addEntry(entries, RSInterface.interfaceCache[64048], 22, 96);
		addEntry(entries, RSInterface.interfaceCache[64047], 22, 128);

		addEntry(entries, RSInterface.interfaceCache[64008], 314, 41);
		addEntry(entries, RSInterface.interfaceCache[64005], 156, 198);
		addEntry(entries, RSInterface.interfaceCache[64007], 314, 202);
		addEntry(entries, RSInterface.interfaceCache[64006], 438, 198);
		addEntry(entries, RSInterface.interfaceCache[64065], 156, 224);
		addEntry(entries, RSInterface.interfaceCache[64066], 236, 224);
		addEntry(entries, RSInterface.interfaceCache[64067], 316, 224);
		addEntry(entries, RSInterface.interfaceCache[64068], 396, 224);
		addEntry(entries, RSInterface.interfaceCache[64004], 156, 250);
		addEntry(entries, RSInterface.interfaceCache[64063], 364, 250);

		addEntry(entries, RSInterface.interfaceCache[64053], 156, 284);
		addEntry(entries, RSInterface.interfaceCache[64049], 196, 280);
		addEntry(entries, RSInterface.interfaceCache[64050], 240, 280);
		addEntry(entries, RSInterface.interfaceCache[64051], 284, 280);
		addEntry(entries, RSInterface.interfaceCache[64054], 328, 280);
		addEntry(entries, RSInterface.interfaceCache[64052], 392, 284);

		// This gives 52 entries in all, ending with the two hidden boxes.
		addEntry(entries, statsPanel, 214, 78);
		addEntry(entries, paytablePanel, 164, 70);

		// The child count comes from the list, so it always equals the number of addEntry calls
		// above.
		root.setChildCount(entries.size());
		for (int index = 0; index < entries.size(); index++) {
			int[] entry = entries.get(index);
			root.setChild(index, entry[0], entry[1], entry[2]);
		}
	}

	/**
	 * Stake buttons are 74 by 22 with align 1; active changes only the text colour.
	 */
	private static void addStakeButton(int id, String text, String hint, boolean active) {
		configureButton(id, 74, 22, hint, 1, active ? 0xffffff : 0xFFB000, text);
	}

	/**
	 * Every button gets actionType 1 and type 42. Text is centred horizontally with its
	 * baseline at height/2 plus 4 for align 0, else 6, and align is also stored as fontIndex.
	 * Example: Spin, 200x26 with align 2, gives textX 100 and textY 19.
	 */
	private static void configureButton(int id, int width, int height, String hint, int align, int color,
			String text) {
		RSInterface button = addInterface(id);
		button.tooltip = hint;
		button.actionType = 1;
		button.type = 42;
		button.sprite = SpriteFactory.createSprite(true, false, width, height);
		button.hoverSprite = SpriteFactory.createSprite(true, true, width, height);
		button.width = width;
		button.height = height;
		button.textX = width / 2;
		button.textY = height / 2 + (align == 0 ? 4 : 6);
		button.message = text;
		button.fontIndex = align;
		button.textColor = color;
		button.hoverColor = 0xffffff;
		button.textShadow = true;
	}

	/**
	 * Creates a hidden box with a full-size rectangle at contentId+4 and a rectangle 4 pixels
	 * smaller at contentId+1. Placed at (2, 2), the smaller one leaves a 2-pixel border. The box
	 * also gets a title at contentId+2 and a close button, but its children are left for the
	 * caller to assign.
	 */
	private static void addPagedBox(Font3[] font, int contentId, int closeId, String title, int width, int height) {
		RSInterface content = addInterface(contentId);
		content.width = width;
		content.height = height;
		content.hidden = true;
		content.defaultHidden = true;
		addRectangle(contentId + 4, 0, 0x5A5245, true, width, height);
		addRectangle(contentId + 1, 0, 0x2B241D, true, width - 4, height - 4);
		addText(contentId + 2, title, font, 2, 0xFFB000, true);
		addCloseButton(closeId, false);
	}

	/**
	 * Marks a widget hidden in both hidden and defaultHidden. The widget must already be in the
	 * cache, or the field access throws NullPointerException.
	 */
	private static void setFlagsOn(int id) {
		RSInterface button = RSInterface.interfaceCache[id];
		button.hidden = true;
		button.defaultHidden = true;
	}

	/**
	 * Stores only the node's id with its position; the node itself is not kept.
	 */
	private static void addEntry(List<int[]> entries, RSInterface node, int x, int y) {
		entries.add(new int[] { node.id, x, y });
	}
}
