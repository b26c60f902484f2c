/*
 * Builds a client interface in one pass: a tab bar with four tab buttons and their icons, a
 * scrolling quick-chat text list, an events list with a schedule button, a 17-row menu list, and a
 * tasks panel with difficulty rows, reward progress slots and two sets of controls stacked at the
 * same spots. Elements made by the add helpers are read back from interfaceCache by id and
 * attached to a parent with setChild at a child index, so each parent's setChildCount must equal
 * the children attached to it. Static state is shared across instances: the tab icon sprites that
 * loadIcons fills and getTabIcon returns, and selectedIndex, which is set while the menu list is
 * built. Small pixel helpers crop, scale and draw the sprites.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.SpriteType;
import com.seltera.client.Sprite;
import com.seltera.client.content.icon.IconCache;

public class InfoHubInterface extends RSInterface {
	/**
	 * Base id from which the tab bar (baseId+1 to +10), the quick-chat list (baseId+50 onward) and
	 * the menu list (baseId+200 onward) take their ids.
	 */
	private int baseId;

	/**
	 * Building runs inside the constructor, so each new instance registers every element again and
	 * reassigns the static tab icons and selectedIndex.
	 */
	public InfoHubInterface(int id, GameContext gameContext, Font3[] fonts) {
		super(id, gameContext);
		this.baseId = id;
		buildLayout(fonts);
	}

	/** Id of the button for the row that is shown first in the bottom list. */
	public static int selectedIndex = -1;

	/** Section headings of the events panel. */
	static final String[] TAB_LABELS = {
		"<img=100> In the Wilderness",
	"<img=100> Hotspots",
	"<img=103> World Events"
	};
	/**
	 * Cached cropped tab sprites for getTabIcon; null until loadIcons runs.
	 */
	private static Sprite tabIcon;
	private static Sprite tabHoverIcon;
	private static Sprite tabActiveIcon;

	public void buildLayout(Font3[] tabs) {
		int startX = 0;
		int startY = 0;
		int col1X = startX + 4 + 15;
		int dy = startY + 2 + 3;
		int id = getBaseId();
		int hintbarID = getBaseId()+50;
		int panelbaseid = getBaseId() + 200;
		int iconSpacing = 45;
		int leftToggleParentId = 39250;

		// childCount starts at 1 so it doubles as the id offset; after the ten adds below it is
		// 11.
		int childCount = 1;
		RSInterface left = addInterface(id);
		addSprite(id+childCount++, 1916);
		addHoverButton(id+childCount++, 834, 835, "Information", 1, 16756736, "");
		setTabSprite(id, 834);
		addSprite(id+childCount++, 1920);
        addHoverButton(id+childCount++, 830, 835, "Interfaces", 1, 16756736, "");
        setTabSprite(id, 834);
        addSprite(id+childCount++, 1921);
        addHoverButton(id+childCount++, 830, 835, "Events", 1, 16756736, "");
        setTabSprite(id, 834);
		addSprite(id+childCount++, 1881);
		addText(id + childCount++, "<img=" + SpriteType.INFORMATION_TITLE.ordinal() + ">Information", tabs, 2, 13150820, true, true);
		addHoverButton(id+childCount++, 830, 835, "Tasks", 1, 16756736, "");
        setTabSprite(id, 834);

		addSprite(id+childCount++, 2572);

        loadIcons();
        // The four tab hover buttons (id+2, +4, +6, +9) are cropped and sized to 46x22, and the
        // icon sprites drawn over them (id+3, +5, +7, +10) are shrunk to fit 16x16.
        trimIcon(id+2);
        trimIcon(id+4);
        trimIcon(id+6);
        trimIcon(id+9);

        // Shrink tab icons larger than 16x16
        clampIcon16(id+3);
        clampIcon16(id+5);
        clampIcon16(id+7);
        clampIcon16(id+10);

		RSInterface questHint = addInterface(hintbarID);
		// Reserves one child slot for the quick-chat container, which is attached to the tab bar
		// below; childCount becomes 12.
		childCount++;

		RSInterface panel = addInterface(panelbaseid);
		RSInterface rewardsPanel = addInterface(leftToggleParentId);

		buildRewardsTab(tabs);

		// 12 - 1 = 11, matching the eleven setChild calls below, because counting started at 1.
		left.setChildCount(childCount - 1);
		int cc = 0;
		left.setChild(cc++, id + 1, startX + 4, startY+26);


		// Tab k (0 to 3) has its button at x 4 + 45k, y 2 and its icon at x 19 + 45k, y 5; the
		// fourth tab uses id+9 and id+10.
		left.setChild(cc++, id + 2, startX + 4, startY + 2);

		left.setChild(cc++, id + 3, col1X , dy);
		left.setChild(cc++, id + 4, startX + 4 + iconSpacing, startY + 2);

		left.setChild(cc++, id + 5, col1X + iconSpacing, dy);
		left.setChild(cc++, id + 6, startX + 4 + iconSpacing *2, startY + 2);

		left.setChild(cc++, id + 7, col1X + iconSpacing *2, dy);

        left.setChild(cc++, id + 8, 87+8, startY + 29);

		left.setChild(cc++, hintbarID, 8, 52);

		left.setChild(cc++, id + 9, startX + 4 + iconSpacing*3, startY + 2);
		left.setChild(cc++, id + 10, col1X + iconSpacing*3, dy);

        questHint.width = 154;
        questHint.height = 203;
        int QUICK_CHAT_OPTIONS = 34;
        // 12 + 34 * 13 + 8 = 462 pixels of scroll height for 34 rows 13 pixels apart.
        questHint.scrollMax = 12+(QUICK_CHAT_OPTIONS*13)+8;
        questHint.setChildCount(QUICK_CHAT_OPTIONS);
        // Rows take the ids after the container's own, so base+51 to base+84.
        hintbarID++;
        int mm = 0;
        int yy = 12;
        for (int i = 0; i < QUICK_CHAT_OPTIONS; i++) {

			// quick chat slots get a hover color and a tooltip
			if (isQuickChatSlot(i)) {
				RSInterface.addHoverText(hintbarID, "", tabs, 0, 16756736, false, true, 0xFFFFFF, "Quick chat", 226);
			} else {
				RSInterface.addText(hintbarID, "", tabs, 0, 16756736, false, true);
			}
			questHint.setChild(mm++, hintbarID++, 0, yy);
			yy += 13;
		}

        int l = 50;
        rewardsPanel.width = 154;
        rewardsPanel.height = 203;
        int rewardOpenButtonId = 39310;
        int rewardOpenButtonX = 0;
        int rewardOpenButtonY = 165;
        rewardsPanel.scrollMax = 203;
        // 4 schedule-button children + 50 text rows + 3 headings * 2 + 3 blocks of 12 = 96,
        // matching the loops below.
        rewardsPanel.setChildCount(4+l+(TAB_LABELS.length*2)+12+12+12);
        int boff = 0;
        // Text rows get ids 39251 to 39300, at y 8 and 13 apart.
        leftToggleParentId++;
        yy = 8;

        for (int i = 0; i < l; i++) {
			RSInterface.addText(leftToggleParentId, "", tabs, 0, 0xFFFFFF, false, true);
			rewardsPanel.setChild(boff++, leftToggleParentId++, 0, yy);
			yy += 13;
		}
        // Schedule button 39310, its hover container 39311 with click mask 39312, icon 39313 and
        // label 39314, all near y 165.
        RSInterface rewardHint = addHoverButton(rewardOpenButtonId, 836, 154, 24, "Open schedule", -1, rewardOpenButtonId + 1, 1);

		rewardHint.sprite = scaleIcon(rewardHint.sprite, 154, 24);
		// enabledSprite points at the same scaled image, so both states draw the 154x24 sprite.
		rewardHint.enabledSprite = rewardHint.sprite;
		initTabContainer(rewardOpenButtonId+1, rewardOpenButtonId+2, 154, 24);

		rewardsPanel.setChild(boff++,rewardOpenButtonId, rewardOpenButtonX, rewardOpenButtonY);
		rewardsPanel.setChild(boff++, rewardOpenButtonId + 1, rewardOpenButtonX, rewardOpenButtonY);

        addSprite(rewardOpenButtonId + 3, 1881);
        rewardsPanel.setChild(boff++, rewardOpenButtonId + 3, rewardOpenButtonX + 10, rewardOpenButtonY + 2);
        int f = rewardOpenButtonId+4;

        addText(f, "Open schedule", tabs, 1, 16756736, true, true);
        rewardsPanel.setChild(boff++, f, rewardOpenButtonX + 84, rewardOpenButtonY + 6);
        int rowY = 2;
        int rowId = 39320;
        // Each heading uses two ids, a separator rectangle and then a label, so 39320 to 39325;
        // labels land at y 6, 32 and 58.
        for (int i = 0; i < TAB_LABELS.length; i++) {
            RSInterface sep = addRectangle(rowId, 0, 0, false, 1, 1);
            sep.actionType = -1;
            sep.hoverId = -1;
            // The separator starts at (200, 0), to the right of the 154-pixel-wide panel.
            rewardsPanel.setChild(boff++, rowId++, 200, 0);

			RSInterface.addText(rowId, TAB_LABELS[i], tabs, 2, 16750623, false, true);
			rewardsPanel.setChild(boff++, rowId++, rewardOpenButtonX + 4, rowY + 4);
			rowY += 22 + 4;
        }
        // Three blocks of 12 follow: 1-pixel lines at 39340, wrapped text at 39360 and bordered
        // hover boxes at 39380; every one starts at (200, 0).
        for (int i = 0; i < 12; i++) {
            int btn6 = 39340 + i;
            RSInterface row = addRectangle(btn6, 0, 12886890, true, 150, 1);
            row.actionType = -1;
            row.hoverId = -1;

            rewardsPanel.setChild(boff++, btn6, 200, 0);
        }
        for (int i = 0; i < 12; i++) {
            int btn6 = 39360 + i;
            RSInterface.addText(btn6, "", tabs, 1, 16763955, false, true);
			interfaceCache[btn6].setWrapped(true);
            rewardsPanel.setChild(boff++, btn6, 200, 0);
        }
        for (int i = 0; i < 12; i++) {
            int btn6 = 39380 + i;
            RSInterface row = addRectangle(btn6, 0, 1709586, true, 150, 24);
            row.actionType = 0;
            row.hoverId = btn6;
            row.hoverable = true;
            row.bordered = true;
            row.borderColor = 12886890;
            row.hoverBorderColor = 16770992;
            row.hoverColor = 3812896;
            rewardsPanel.setChild(boff++, btn6, 200, 0);
        }
        String[] slotLabels = {
			"Teleports",
			"Security",
			"Titles",
			"Events",
				"Npc kills tracker",
			"Npc drops",
			"Achievements",
			"Blacklist",
			"Collection log",
			"Rewards",
			"Auto escape",
			"PvP rewards",
			"YouTube",
			"Osrs Donations",
			"Claim rares",
			"Perk Pets",
			"Vote streaks"
	};
        // With 17 labels these are 15 ("Perk Pets") and 16 ("Vote streaks"); rowType moves them to
        // display rows 0 and 2.
        int rewaardSpellbook = slotLabels.length-2;
        int rewaardAccount = slotLabels.length-1;
        int childIndex = 0;
        int rowCount = slotLabels.length;
        // Four children per row (button, hover container, icon, label), so 68, but ids advance by
        // 5 per row because the container's click mask takes an id with no child index.
        panel.setChildCount(rowCount*4);
		int btnId = panelbaseid+1;
		boolean reward = true;
        panel.width = 154;
		panel.height = 203;
		int pad = 0;
        // Per row: sprite id, x offset and y offset of the icon; -1 takes the icon from IconCache
        // instead.
        int[][] slotSprites = {
		{   1462,     11,     5 },
		{   1463, 12, 5 },
		{   843, 12,    6 },
		{   1881, 10, 4 },
		{   840, 11, 4 },
		{   841, 11, 5 },
		{   838, 11, 5 },
		{   1450, 10, 4 },
		{   1570, 10, 4 },
		{   1638, 11, 3 },
		{   920, 11, 5 },
		{   1575, 12, 6 },
		{   1456, 14,  6 },
		{   1721, 8, 1 },
		{   2485, 10, 1 },
		{   -1, 13, 6 },
		{SpriteType.VOTING.getId(), 12, 7 }};
        int w = 154;
        int rewardSlotHeight = 24;
        int rewardSlotStep = rewardSlotHeight+pad;
		for (int slot = 0; slot < rowCount; slot++) {
			int displayRow = rowType(slot, rewaardSpellbook, rewaardAccount);
			// Rows are 24 pixels apart: slot 0 is display row 1, so rowTop = 2 + 24 = 26; slot 15
			// is display row 0, so rowTop = 2.
			int rowTop = 2 + displayRow*rewardSlotStep;
			int background = displayRow%2 == 0 ? 836 : 837;
			// Backgrounds alternate by display row; the last row, 16 (slot 14, "Claim rares"), is
			// even, so 836 becomes 1571.
			if (displayRow == rowCount-1) {
				background = background == 836 ? 1571 : 1572;
			}
			if (slot ==rewaardSpellbook) {
				// Slot 15 holds id panelbaseid + 1 + 15 * 5 = panelbaseid + 76.
				selectedIndex = btnId;
			}
			RSInterface b = addHoverButton(btnId, background, w, rewardSlotHeight, "Open", -1, btnId + 1, 1);

            b.sprite = scaleIcon(b.sprite, w, rewardSlotHeight);
            b.enabledSprite = b.sprite;

			b.rowButton = reward;

			initTabContainer(btnId+1, btnId+2, w, rewardSlotHeight);
			RSInterface.interfaceCache[btnId+1].rowHover = true;

			panel.setChild(childIndex++,btnId++, 0, rowTop);
			panel.setChild(childIndex++, btnId++, 0, rowTop);
            // Skips btnId+2, the click mask that initTabContainer already placed inside the
            // container.
            btnId++;
			if (slotSprites[slot][0] == -1){
				// Only slot 15 has -1, so only "Perk Pets" takes its icon from IconCache.
				RSInterface.addSpriteImage(btnId, IconCache.getIcon(16));
				RSInterface.interfaceCache[btnId].cacheIcon = true;
			} else {
				addSprite(btnId, slotSprites[slot][0]);
			}
			RSInterface spellbook = interfaceCache[btnId];
			spellbook.actionType = -1;
			spellbook.hoverId = -1;
			// The y offset is reduced by 2 but never goes above the row top, so {1462, 11, 5}
			// draws at x 11, y rowTop + 3.
			panel.setChild(childIndex++, btnId++,slotSprites[slot][1], rowTop+(Math.max(0, slotSprites[slot][2]-2)));
			RSInterface.addText(btnId, slotLabels[slot], tabs, 1, 16756736, true, true);
			panel.setChild(childIndex++, btnId++, 84, rowTop + 6);
		}

		// 2 + 17 * 24 = 410.
		panel.scrollMax = 2 + rowCount *rewardSlotStep;


	}

	/**
	 * Builds the tasks panel: difficulty rows with their task progress boxes, the reward slots
	 * and the open / claim buttons.
	 */
	private void buildRewardsTab(Font3[] tabs) {
		// Panel 39400 has 16 child indices, 0 to 15, filled here and by the helpers called below.
		int panelId = 39400;
		int infoBoxId = 39401;
		int openButtonId = 39402;
        int klaimAllssId = 39407;
		int difficultyPanelId = 39420;
		int firstTaskId = 39421;
		int footerTextId = 39451;
		int difficultyLabelId = 39452;
		int difficultyBgId = 39455;
		int difficultyIconId = 39458;
		int panelW = 172;
		int difficultyPanelW = 156;
		int rowW = 154;
		int barW = 146;
		int taskTopY = 2;
		int taskButtonH = 22;
		int taskButtonX = 46;
		int taskButtonW = 84;
		// 2 + 22 + 4 = 28, so the list area below the buttons is 203 - 28 - 4 = 171 high.
		int difficultyPanelY = taskTopY + taskButtonH + 4;
		int difficultyPanelH = 203 - difficultyPanelY - 4;

		RSInterface panel = addInterface(panelId);

		panel.width = panelW;
		panel.height = 203;
		panel.setChildCount(16);
		addText(infoBoxId, "", tabs, 0, 0xFFFFFF, false, true);
		// Index 0; the second claim button goes at index 15 at the same point (136, 2).
		addClaimAllButton(panel, 0, klaimAllssId, panelW - 36, taskTopY);

		int taskRowH = 48;
		int difficultyRowH = 18;
		int taskRowGap = 2;
		String[] difficultyNames = {"Easy", "Medium", "Hard"};
		int[] difficultyIcons = {2006, 2007, 2008};
		RSInterface difficultyPanel = addInterface(difficultyPanelId);
		difficultyPanel.width = difficultyPanelW;
		difficultyPanel.height = difficultyPanelH;
		// 3 rows * 3 children + 6 tasks * 4 children + 1 footer = 34.
		difficultyPanel.setChildCount(difficultyNames.length * 3 + 24 + 1);
		int cc = 0;
		int y = 2;
		int task = 0;
		for (int d = 0; d < difficultyNames.length; d++) {
			int bg = difficultyBgId + d;
			addRectangle(bg, 0, 4011046, true, rowW, difficultyRowH);
			RSInterface.interfaceCache[bg].bordered = true;
			RSInterface.interfaceCache[bg].borderColor = 5919301;
			difficultyPanel.setChild(cc++, bg, 1, y);
			int icon = difficultyIconId + d;
			addSprite(icon, difficultyIcons[d]);
			RSInterface iconLayer = RSInterface.interfaceCache[icon];
			// Only shrinks: an icon larger than 12 in either dimension becomes 12x12, smaller ones
			// stay as they are.
			if (iconLayer != null && iconLayer.sprite != null
					&& (iconLayer.sprite.width > 12 || iconLayer.sprite.height > 12)) {
				iconLayer.sprite = scaleIcon(iconLayer.sprite, 12, 12);
				iconLayer.enabledSprite = iconLayer.sprite;
			}
			difficultyPanel.setChild(cc++, icon, 4, y + 3);
			RSInterface.addText(difficultyLabelId + d, difficultyNames[d], tabs, 1, 0xFFFFFF, false, true);
			difficultyPanel.setChild(cc++, difficultyLabelId + d, 20, y + 2);
			y += difficultyRowH + 2;
			for (int t = 0; t < 2; t++) {
				// Two tasks per difficulty, each using five ids from firstTaskId + task * 5, so
				// tasks start at 39421, 39426, up to 39446, ending at 39450.
				int taskId = firstTaskId + task * 5;
				addRectangle(taskId, 0, 2761756, true, rowW, taskRowH);
				RSInterface.interfaceCache[taskId].bordered = true;
				RSInterface.interfaceCache[taskId].borderColor = 5919301;
				difficultyPanel.setChild(cc++, taskId, 1, y);
				addProgressBar(taskId + 1, barW, 12, 3485222, 3485222, 14188576, 24320, 1);
				difficultyPanel.setChild(cc++, taskId + 1, 4, y + 32);
				RSInterface.addText(taskId + 2, "", tabs, 0, 16756736, false, true);
				difficultyPanel.setChild(cc++, taskId + 2, 4, y + 2);
				RSInterface.addText(taskId + 3, "", tabs, 0, 0xFFFFFF, true, true);
				// Bar text is centred on the bar: x 4 + 146 / 2 = 77, y + 34.
				difficultyPanel.setChild(cc++, taskId + 3, 4 + barW / 2, y + 34);
				RSInterface.addText(taskId + 4, "", tabs, 0, 13150820, false, true);
				// Each difficulty adds 20 + 2 * 50 = 120, so the footer sits at 2 + 360 = 362 and
				// scrollMax is 380.
				y += taskRowH + taskRowGap;
				task++;
			}
		}
		RSInterface.addText(footerTextId, "", tabs, 0, 13150820, false, true);
		difficultyPanel.setChild(cc++, footerTextId, 2, y);
		difficultyPanel.scrollMax = y + 18;
		panel.setChild(1, difficultyPanelId, 0, difficultyPanelY);

		int acivBUtton = 39480;
		int openAch = 39483;
		int done = 39484;
		int rem = 39478;

		// Two sets share positions: daily (indices 2 to 4, button 39402) and achievements (12 to
		// 14, button 39480) both at (46, 2); the difficulty list (index 1) and reward slots (index
		// 11) both at y 28.
		addTaskButton(panel, 2, openButtonId, taskButtonX, taskTopY, taskButtonW, taskButtonH, "Open", "Open Daily Tasks", tabs);
		addOpenButton(panel, 5, 39470, 0, taskTopY, "Dailies", 2571, 39473, true);
		addOpenButton(panel, 8, 39475, 24, taskTopY, "Achieve", 838, 39479, false);
		RSInterface.addText(rem, "", tabs, 0, 16756736, false, true);
        addRewardSlots(panel, 11, difficultyPanelY, difficultyPanelH, tabs);
        addTaskButton(panel, 12, acivBUtton, taskButtonX, taskTopY, taskButtonW, taskButtonH, "Open", "Open Achievements", tabs);
		addClaimAllButton(panel, 15, 39490, panelW - 36, taskTopY);

		// The achievements button parts, the second claim button and the reward slots panel get
		// hoverOnly as well as clickable, while the daily button parts only get clickable.
		showClickable(39490);
        markClickable(openButtonId);
        markClickable(openButtonId+3);
        markClickable(openButtonId + 4);

		showClickable(39650);
		showClickable(acivBUtton);
		showClickable(openAch);
		showClickable(done);
	}

	/**
	 * An 18x18 icon button, a rectangle overlay at tooltipId and a hover container at id+1 (mask
	 * id+2), on three consecutive child indices at the same point; Dailies (39470) is at x 0 and
	 * active, Achieve (39475) at x 24.
	 */
	private void addOpenButton(RSInterface panel, int slot, int id, int x, int y, String label, int icon, int tooltipId, boolean active) {
       int boxx = 18;
        RSInterface local_check = addHoverButton( id, icon, boxx, boxx, label, -1, id + 1, 1);

		// Icon sprite is fitted to 18 pixels, and width and height are set to match.
		local_check.sprite = resizeSprite(local_check.sprite, boxx);
		local_check.enabledSprite = local_check.sprite;
		local_check.width = boxx;
        local_check.height = boxx;

		RSInterface background = addRectangle( tooltipId, 188, 0, true, boxx, boxx);
		background.actionType = -1;
		markClickable(tooltipId);
		// the overlay stays visible while active, otherwise it only shows on hover
		background.hoverOnly = !active;

        initTabContainer(id + 1, id + 2, boxx, boxx);

		panel.setChild(slot, id, x, y);
		panel.setChild(slot+1, tooltipId, x, y);
		panel.setChild(slot + 2, id + 1, x, y);
	}



	private void addClaimAllButton(RSInterface panel, int slot, int id, int x, int y) {
		// Hover button with sprites 1776/1777, marked clickable and placed on a single child
		// index.
		addHoverButton(id, 1776, 1777, "Claim All Rewards", 1, 16756736, "");

		markClickable(id);


		panel.setChild(slot, id, x, y);
	}


    /** 8 reward status boxes, each with a title, a progress bar and the bar text. */
    private void addRewardSlots(RSInterface panel, int slot, int panelY, int panelH, Font3[] tabs) {
        final int slotCount = 8;
        final int slotW = 154;
        final int slotH = 34;
        final int slotPad = 2;
        final int startY = 2;
        final int barW = 146;
        final int barH = 12;
        final int slotBg = 2761756;
        final int slotBorder = 5919301;
        final int barBorder = 3485222;
        final int barBg = 3485222;
        final int barFill = 3506991;
        int panelW = 154+2;
        int panelId = 39650;
        // Panel 39650 is 156 wide and as high as the caller's area (171), so it scrolls.
        RSInterface panel2 = addInterface(panelId);
        panel2.width = panelW;
        panel2.height = panelH;
        panel2.setChildCount(slotCount * 4);
        panel2.clickable = true;

        int y = startY;
        int firstType = 39660;
        int cc = 0;
        for (int i = 0; i < slotCount; i++) {
            // Four ids per slot from 39660 + 4i: box, title text, bar text, bar, so 39660 to
            // 39691.
            int type = firstType + (i * 4);
            int text = type + 1;
            int type2 = type +3;
            int rewardBarText = type +2;
		addRectangle(type, 0, slotBg, true, slotW, slotH);
		interfaceCache[type].bordered = true;
		interfaceCache[type].borderColor = slotBorder;
		panel2.setChild(cc++, type, 1, y);

		RSInterface.addText(text, "", tabs, 0, 16756736, false, true);
		panel2.setChild(cc++, text, 4, y + 2);


        addProgressBar(type2, barW, barH, barBorder, barBg, barFill, 24320, 1);
        panel2.setChild(cc++, type2, 4, y + 18);

		RSInterface.addText(rewardBarText, "", tabs, 0, 0xFFFFFF, true, true);
		panel2.setChild(cc++, rewardBarText, 4 + barW /2, y + 20);

			y += slotH + slotPad;
        }
		// Slots are 34 + 2 = 36 apart, so 2 + 8 * 36 + 4 = 294.
		panel2.scrollMax = y+4;

		panel.setChild(slot, panelId, 0, panelY);
	}


	/**
	 * The null check lets callers pass ids that have no element yet without failing.
	 */
	private static void markClickable(int id) {
		final RSInterface element = interfaceCache[id];
		if (element != null) element.clickable = true;
	}

	/**
	 * Sets both clickable and hoverOnly on the element.
	 */
	private static void showClickable(int id) {
		markClickable(id);
		final RSInterface element = interfaceCache[id];
		if (element != null) {
			element.hoverOnly = true;
		}
	}

	/**
	 * Uses ids id (bordered hover box with tooltip, actionType 1), id+3 (drawn icon) and id+4
	 * (label), on three consecutive child indices.
	 */
	private void addTaskButton(RSInterface panel, int slot, int id, int x, int y, int w, int h, String label, String tooltip, Font3[] tabs) {
        RSInterface clickButton = addRectangle(id, 0, 4866100, true, w, h);
        clickButton.bordered = true;
        clickButton.borderColor = 13150820;
        clickButton.hoverBorderColor = 16769184;
        clickButton.hoverColor = 6444095;
        clickButton.hoverable = true;
        clickButton.hoverId = id;
        clickButton.actionType = 1;
        clickButton.tooltip = tooltip;
        markClickable(id);
        panel.setChild(slot, id, x, y);

        addSpriteImage(id +3, createBorderedIcon());
        RSInterface icon = interfaceCache[id +3];
        icon.actionType = -1;
        icon.hoverId = -1;
        icon.width = 12;
        icon.height = 12;
        markClickable(id +3);
        // Icon is centred vertically: y + (22 - 12) / 2 = y + 5.
        panel.setChild(slot +1, id +3, x+6, y + (h - 12) / 2);

        RSInterface.addText(id +4, label, tabs, 0, 0xFFFFFF, true, true);
        markClickable(id +4);
        int xoff = 6;
        // Label is centred in the space right of the icon: 46 + 6 + 12 + (84 - 18) / 2 = 97.
        panel.setChild(slot +2, id +4, x + xoff + 12 + (w -xoff -12)/2, y + 4);
    }

	/** 12x12 icon of two overlapping 8x8 squares: an outlined back square and a filled, outlined front square. */
	private static Sprite createBorderedIcon() {
		final int outer = 12;
		final int inner = 8;
		Sprite s = new Sprite(outer, outer);
		// Back square covers (0..7, 4..11) and front square (4..11, 0..7); the front fill drawn
		// next covers the back outline inside their 4x4 overlap.
		drawBorder(s, 0, outer - inner, inner, inner, 9075812);   // back square outline
		fillRect(s, outer - inner, 0, inner, inner, 3814185);     // front square fill
		drawBorder(s, outer - inner, 0, inner, inner, 16756736);  // front square outline
		return s;
	}

	/**
	 * Draws a 1-pixel outline; corner pixels are written twice, with the same colour.
	 */
	private static void drawBorder(Sprite s, int x, int y, int w, int h, int color) {
		for (int k = 0; k < w; k++) {
			setPixel(s, x + k, y, color);
			setPixel(s, x + k, y + h - 1, color);
		}
		for (int k = 0; k < h; k++) {
			setPixel(s, x, y + k, color);
			setPixel(s, x + w - 1, y + k, color);
		}
	}

	private static void fillRect(Sprite s, int x, int y, int w, int h, int color) {
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				setPixel(s, x + i, y + j, color);
	}

	/**
	 * Pixels outside the sprite are dropped, and colour 0 leaves the pixel unchanged, so 0 cannot
	 * be drawn.
	 */
	private static void setPixel(Sprite s, int x, int y, int color) {
		if (x < 0 || y < 0 || x >= s.width || y >= s.height) return;
		int idx = y * s.width + x;
		if (color != 0) s.pixels[idx] = color;
	}

	public int getBaseId() {
		return baseId;
	}


	/**
	 * Rows 14 to 17 and 20 to 33, so 18 of the 34 rows.
	 */
	private static boolean isQuickChatSlot(int i) {
		return (i >= 14 && i <= 17) || (i >= 20 && i <= 33);
	}

	/** Display row of a list entry: the second-to-last entry goes first and the last one third. */
	static int rowType(int i, int rewaardSpellbook, int rewaardAccount) { return (i == rewaardSpellbook) ? 0 : (i == rewaardAccount) ? 2 : (i == 0) ? 1 : i+2; }



	/**
	 * Returns the cached sprite for 834, 835 or 830 once loadIcons has run; any other id, or one
	 * not yet cached, is loaded and cropped on every call.
	 */
	public static Sprite getTabIcon(int tabId) {
		if (tabId == 834 && tabActiveIcon != null)
			return tabActiveIcon;
		if (tabId == 835 && tabHoverIcon != null)
			return tabHoverIcon;
		if (tabId == 830 && tabIcon != null)
			return tabIcon;
		return cropToTabSize(RSInterface.loadSprite(tabId));
	}

	/**
	 * A type-0 container of w x h whose parentId is its own id, with one child: the mask rectangle
	 * at (0, 0), the same size.
	 */
	private static void initTabContainer(int contId, int clickMaskId, int w, int h) {
		RSInterface cont = addInterface(contId);
		cont.id = contId;
		cont.parentId = contId;
		cont.setType(0);
		cont.actionType = 0;
		cont.width = w;
		cont.height = h;
		cont.hoverOnly = true;
		cont.contentType = 0;
		cont.hoverId = -1;
		cont.scrollMax = 0;
		RSInterface mask = addRectangle(clickMaskId, 140, 0, true, w, h);
		mask.actionType = -1;
		mask.hoverId = -1;
		cont.setChildCount(1);
		cont.setChild(0, clickMaskId, 0, 0);
	}



	/**
	 * Fills the three caches that getTabIcon checks; buildLayout calls it, so they are set after
	 * the first instance is built.
	 */
	private static void loadIcons() {
		Sprite raw = RSInterface.loadSprite(830);
		tabIcon = cropToTabSize(raw);
		tabHoverIcon = cropToTabSize(RSInterface.loadSprite(835));
		tabActiveIcon = cropToTabSize(RSInterface.loadSprite(834));
	}

	/**
	 * Width and height are set to 46x22 even when the cropped sprite is smaller.
	 */
	private static void trimIcon(int iconId) {
	    RSInterface icon = interfaceCache[iconId];
	    if (icon == null) return;

	    icon.sprite = cropToTabSize(icon.sprite);
	    icon.enabledSprite = cropToTabSize(icon.enabledSprite);

	    icon.width = 46;
	    icon.height = 22;
	}

	/**
	 * Aspect ratio is not kept: a 32x20 sprite becomes 16x16, and enabledSprite is replaced by the
	 * scaled sprite.
	 */
	private static void clampIcon16(int id) {
		RSInterface r = interfaceCache[id];
		if (r == null || r.sprite == null) return;
		if (r.sprite.width > 16 || r.sprite.height > 16) {
			r.sprite = scaleIcon(r.sprite, 16, 16);
			r.enabledSprite = r.sprite;
		}
	}

	/**
	 * Keeps the top-left part: for a 50x30 sprite, row y copies 46 pixels starting at y * 50 into
	 * a 46x22 sprite; sprites already within 46x22 come back as the same instance.
	 */
	private static Sprite cropToTabSize(Sprite sprite) {
		if (sprite == null) return null;
		int w = Math.min(sprite.width, 46);
		int h = Math.min(sprite.height, 22);
		if (w == sprite.width && h == sprite.height) return sprite;
		Sprite cropped = new Sprite(w, h);
		for (int y = 0; y < h; y++) {
			System.arraycopy(sprite.pixels, y * sprite.width, cropped.pixels, y * w, w);
		}
		return cropped;
	}

	/** Scale sprite to targetW×targetH (nearest-neighbor). */
	private static Sprite scaleIcon(Sprite sprite, int targetW, int targetH) {
		if (sprite == null) return null;
		if (sprite.width == targetW && sprite.height == targetH) return sprite;
		Sprite scaled = new Sprite(targetW, targetH);
		for (int ty = 0; ty < targetH; ty++) {
			int sy = ty * sprite.height / targetH;
			for (int tx = 0; tx < targetW; tx++) {
				int sx = tx * sprite.width / targetW;
				scaled.pixels[ty * targetW + tx] = sprite.pixels[sy * sprite.width + sx];
			}
		}
		return scaled;
	}

}
