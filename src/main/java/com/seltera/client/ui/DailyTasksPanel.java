/*
 * Builds a three-tab daily tasks window into the shared interface cache once, during construction.
 * layoutDailyTasks registers the root frame, header texts and tab buttons at fixed offsets from
 * the panel's id. It then hands three container ids (+100, +350, +550) to the section builders,
 * and each builder numbers its own children from its container id + 1. Every builder advances two
 * counters in step: the next free component id and the next child slot of its container. Each
 * container's child count is declared before any slot is filled, so adding a component also means
 * raising that count.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

/**
 * Daily Tasks panel — layout built once at construction.
 */
public class DailyTasksPanel extends RSInterface {

    /**
     * Base id for the whole panel; every component id below is this value plus a fixed offset.
     */
    private int interfaceId;

    // Sprite IDs for task category headers
    static final int[] spriteIds = { 2006, 2007, 2008 };

    /**
     * The id is stored before layout runs, because layoutDailyTasks reads it back through
     * getInterfaceId.
     */
    public DailyTasksPanel(int interfaceId, GameContext ctx, Font3[] font) {
        super(interfaceId, ctx);
        this.interfaceId = interfaceId;
        layoutDailyTasks(font);
    }

    /**
     * Only the tasks container becomes a child of the root here; the streak and shop containers
     * are fully built under their own ids but are not attached to the root in this method.
     */
    public void layoutDailyTasks(Font3[] font) {
        int interfaceIndex = getInterfaceId();
        // The spacing keeps each builder's child ids apart: tasks use +101..+190, streak
        // +351..+537 and shop +551..+640.
        int tasksScrollId = interfaceIndex + 100;
        int streakScrollId = interfaceIndex + 350;
        int taskShopScrollId = interfaceIndex + 550;

        int xOffset = 8;

        RSInterface root = addInterface(interfaceIndex);

        RSInterface main = addRectangle(interfaceIndex + 1, 0, 0x3D3426, true, 496, 318);
        main.bordered = true;
        main.borderColor = 0x6B5E4A;

        // The close button's two sprites are 1765 and 1766.
        addHoverButton(interfaceIndex + 2, 1765, 1766, "Close Window", 1, 0xFFB000, "");
        addText(interfaceIndex + 3, "Daily Tasks", font, 2, 0xFFFF01, true, true);
        addText(interfaceIndex + 4, "Points: 0", font, 1, 0xFFFFFF, true, true);

        // Tab buttons
        for (int i = 0; i < 3; i++) {
            // All three tabs use sprite 2000 plus their own second sprite, 1997, 1998 or 1999.
            addHoverButton(interfaceIndex + 5 + i, 2000, 1997 + i, "Select", 1, 0xFFB000, "");
            interfaceCache[interfaceIndex + 5 + i].tabButton = true;
            // Only the first tab starts with clicked set, which matches the tasks container being
            // the one attached to the root.
            if (i == 0) {
                interfaceCache[interfaceIndex + 5 + i].clicked = true;
            }
        }

        // The labels are placed further down at each tab button's x + 35 and y + 2, so they sit
        // over their tabs.
        addText(interfaceIndex + 8, "Daily Tasks", font, 2, 0xC8AA64, false);
        addText(interfaceIndex + 9, "Streak", font, 2, 0xC8AA64, false);
        addText(interfaceIndex + 10, "Task Shop", font, 2, 0xC8AA64, false);

        addHoverButton(interfaceIndex + 11, 1776, 1777, "Claim All Rewards", 1, 0xFFB000, "");
        addText(interfaceIndex + 12, "Finish today's tasks for points.", font, 0, 0xFFFFFF, true, true);
        addText(interfaceIndex + 13, "Resets: 24 hours", font, 0, 0xC8AA64, true, true);

        RSInterface tasksScroll = addInterface(tasksScrollId);
        RSInterface streakScroll = addInterface(streakScrollId);
        RSInterface taskShopScroll = addInterface(taskShopScrollId);

        int index = 0;

        // The 14 slots hold the frame, close button, title, points, three tabs, three labels,
        // claim-all button, two info texts and the tasks container.
        root.setChildCount(14);
        root.setChild(index++, interfaceIndex + 1, xOffset + 0, 6);
        // xOffset cancels out, so the close button lands at x 474 whatever xOffset is; the same
        // holds for the points text at 430 and the claim-all button at 438.
        root.setChild(index++, interfaceIndex + 2, xOffset + 474 - xOffset, 14);

        root.setChild(index++, interfaceIndex + 3, 256, 16);
        root.setChild(index++, interfaceIndex + 4, xOffset + 430 - xOffset, 48);

        root.setChild(index++, interfaceIndex + 5, 20, 48);
        root.setChild(index++, interfaceIndex + 6, 139, 48);
        root.setChild(index++, interfaceIndex + 7, 258, 48);

        root.setChild(index++, interfaceIndex + 8, 55, 50);
        root.setChild(index++, interfaceIndex + 9, 174, 50);
        root.setChild(index++, interfaceIndex + 10, 293, 50);
        root.setChild(index++, interfaceIndex + 11, xOffset + 438 - xOffset, 13);
        root.setChild(index++, interfaceIndex + 12, 256, 34);
        root.setChild(index++, interfaceIndex + 13, 256, 292);

        // The tasks container sits at (16, 68).
        root.setChild(index++, tasksScrollId, xOffset + 8, 68);

        // Each builder sets its own container's size, child count and scroll height.
        layoutTaskGroups(tasksScroll, tasksScrollId, font);
        layoutStreakPanel(streakScroll, streakScrollId, font);
        layoutPurchaseRows(taskShopScroll, taskShopScrollId, font);
    }

    /**
     * Lays out the easy/medium/hard task sections, two task cards each.
     */
    private void layoutTaskGroups(RSInterface group, int startId, Font3[] font) {
        // The (0/2) counts are the initial text, one title per section.
        String[] titles = { "Easy Tasks (0/2)", "Medium Tasks (0/2)", "Hard Tasks (0/2)" };

        group.width = 470 - 6;
        group.height = 216;
        // 90 slots: each section has a header bar, title and left icon (3) plus two cards of 13
        // children (26), giving 3 × 29 + 3 right-hand icons = 90.
        group.setChildCount(3 * 6 + 6 * 12);

        int invIndex = 0;
        int childIndex = startId + 1;
        int yOffset = 2;
        // Header y values are remembered so the right-hand icons, which are added after all cards,
        // line up with their headers.
        int[] sectionHeaderY = new int[3];

        for (int section = 0; section < 3; section++) {
            sectionHeaderY[section] = yOffset;

            RSInterface topBar = addRectangle(childIndex, 0, 0x473C2E, true, 448, 22);
            topBar.bordered = true;
            topBar.borderColor = 0x5A5245;
            group.setChild(invIndex++, childIndex++, 4, yOffset);

            addText(childIndex, titles[section], font, 2, 0xFFFFFF, true, true);
            group.setChild(invIndex++, childIndex++, 232, yOffset + 5);

            addSprite(childIndex, spriteIds[section]);
            group.setChild(invIndex++, childIndex++, 10, yOffset + 5);

            // Cards start 24 px below the header top, just under the 22 px bar.
            yOffset += 24;

            for (int i = 0; i < 2; i++) {
                // The two cards sit side by side at x 4 and 230. The helper returns the advanced
                // id and slot counters, which must be carried forward or the next card would reuse
                // the same ids.
                int[] result = layoutTaskRow(group, childIndex, invIndex, font,
                        4 + i * 226, yOffset);
                childIndex = result[0];
                invIndex = result[1];
            }
            // 96 = 92 px card height + 4 px gap, so each section takes 120 px: headers land at y
            // 2, 122 and 242, and yOffset ends at 362.
            yOffset += 96;
        }

        // Section icons on the right of each header
        for (int section = 0; section < 3; section++) {
            addSprite(childIndex, spriteIds[section]);
            group.setChild(invIndex++, childIndex++, 433, sectionHeaderY[section] + 5);
        }

        // 366 = final yOffset 362 + a 4 px margin.
        group.scrollMax = yOffset + 4;
    }

    /**
     * Lays out one task card.
     * Returns int[2] = {next child id, next child slot}.
     */
    private int[] layoutTaskRow(RSInterface group, int childIndex, int invIndex,
            Font3[] font, int xOffset, int yOffset) {
        // Worked example for the right card at x 230, y 26: buttons at x 238 and 342 with y 94,
        // the text column from x 276, and the progress text at x 412.
        int leftButtonX = xOffset + 8;
        int rightButtonX = leftButtonX + 98 + 6;
        // 92 − 18 − 6 puts the 18 px buttons 6 px above the card's bottom edge.
        int buttonY = yOffset + 92 - 18 - 6;
        // progressX clears the 32 px icon drawn at x + 8.
        int progressX = xOffset + 46;
        int pointsX = xOffset + 218 - 36;

        // Container box
        RSInterface box = addRectangle(childIndex, 0, 0x2A241C, true, 218, 92);
        box.bordered = true;
        box.borderColor = 0x5A5245;
        group.setChild(invIndex++, childIndex++, xOffset, yOffset);

        // Progress bar
        addProgressBar(childIndex, 202, 8, 0x16130F, 0x16130F, 0xD88020, 0x5F00, 1);
        // The bar is 202 px wide, which is the card width 218 minus 8 px on each side.
        group.setChild(invIndex++, childIndex++, xOffset + 8, yOffset + 52);

        // Border box
        addRectangle(childIndex, 0, 0x5A5245, false, 218, 92);
        // A second 218×92 rectangle at the card origin, taking a later slot than both the box and
        // the progress bar.
        group.setChild(invIndex++, childIndex++, xOffset, yOffset);

        // Task icon (top-left)
        addSprite(childIndex, 2019);
        // The sprite is scaled to 32 px, and the scaled image is reused as the enabled sprite so
        // both states show the resized icon.
        interfaceCache[childIndex].spriteSize = 32;
        interfaceCache[childIndex].sprite = resizeSprite(interfaceCache[childIndex].sprite, 32);
        interfaceCache[childIndex].enabledSprite = interfaceCache[childIndex].sprite;
        group.setChild(invIndex++, childIndex++, xOffset + 8, yOffset + 8);

        // Text: task title
        addText(childIndex, "", font, 0, 0xFFB000, false, true);
        group.setChild(invIndex++, childIndex++, progressX, yOffset + 6);

        // Text: progress e.g. "0 / 1"
        addText(childIndex, "0 / 1", font, 0, 0xC8AA64, true, true);
        group.setChild(invIndex++, childIndex++, pointsX, yOffset + 36);

        // Text: reward
        addText(childIndex, "", font, 0, 0xFFFFFF, false, true);
        group.setChild(invIndex++, childIndex++, progressX, yOffset + 36);

        // Text: "25 Points"
        addText(childIndex, "25 Points", font, 0, 0xFFFF01, false, true);
        group.setChild(invIndex++, childIndex++, progressX, yOffset + 36);

        // Button boxes: 98×18
        invIndex = placeSlotBox(group, childIndex++, invIndex, leftButtonX, buttonY, 98);
        invIndex = placeSlotBox(group, childIndex++, invIndex, rightButtonX, buttonY, 98);

        // Claim button
        addTextButton(childIndex, "Claim", "Claim", font, 0, 0xFFFFFF, true, true, 98);
        // placeSpacer reads the component that addTextButton just created, so it must follow that
        // call with the same id.
        invIndex = placeSpacer(group, childIndex++, invIndex, leftButtonX, buttonY);

        // Re-roll button
        addTextButton(childIndex, "Re-roll", "Re-roll", font, 0, 0xFFFFFF, true, true, 98);
        invIndex = placeSpacer(group, childIndex++, invIndex, rightButtonX, buttonY);

        // Hidden overlay
        addRectangle(childIndex, 150, 0, true, 218, 92);
        interfaceCache[childIndex].clipToParent = true;
        interfaceCache[childIndex].hidden = true;
        group.setChild(invIndex++, childIndex++, xOffset, yOffset);

        // Both counters come back together; the caller must adopt both.
        return new int[] { childIndex, invIndex };
    }

    /** Places a width×18 bordered box at x, y; returns the next child slot. */
    private int placeSlotBox(RSInterface group, int childIndex, int invIndex,
            int x, int y, int width) {
        // Creates a fresh rectangle at childIndex, unlike placeSpacer, which reuses an existing
        // component.
        RSInterface box = addRectangle(childIndex, 0, 0x3A3329, true, width, 18);
        box.bordered = true;
        box.borderColor = 0x8A7C64;
        box.textColor = 0xC8AA64;
        box.hoverColor = 0x534A3C;
        box.setInteractive(true);
        // Each box's actionId is its own component id.
        box.actionId = childIndex;
        group.setChild(invIndex++, childIndex, x, y);
        return invIndex;
    }

    /** Sizes the button at childIndex and places it at x, y + 2; returns the next child slot. */
    private int placeSpacer(RSInterface group, int childIndex, int invIndex,
            int x, int y) {
        // Reads the cache rather than creating anything, so a component must already exist at
        // childIndex.
        RSInterface spacer = interfaceCache[childIndex];
        spacer.height = 18;
        spacer.textY = -2;
        spacer.textX = 0;
        // Same x as the matching slot box but 2 px lower, with the button's height forced to 18
        // and textY set to -2.
        group.setChild(invIndex++, childIndex, x, y + 2);
        return invIndex;
    }

    /** Streak panel — 30-day grid. */
    private void layoutStreakPanel(RSInterface streak, int startId, Font3[] font) {
        final int TOTAL_DAYS = 30;
        final int CELL_WIDTH = 54;
        final int CELL_HEIGHT = 64;
        final int GAP = 2;

        streak.width = 470 - 6;
        streak.height = 216;
        // 187 slots: backing, three hidden sprites and three header texts (7), four per-day
        // children (120) and two per-day boxes (60).
        streak.setChildCount(7 + TOTAL_DAYS * 4 + TOTAL_DAYS * 2);

        int childIndex = startId + 1;
        int invIndex = 0;
        int xOffset = 6;
        int yOffset = 32;

        // Cells step 56 px across and 68 px down; with 8 columns the last column starts at x 398
        // and ends at 452, inside the 464 px width.
        int xSpacing = CELL_WIDTH + GAP;
        int ySpacing = CELL_HEIGHT + 4;
        // 272 = 4 rows × 68 px, because 30 days over 8 columns fill rows 0 to 3; the total is 308.
        int rootHeight = yOffset + 272 + 4;

        addRectangle(childIndex, 0, 0x3D3426, true, 464, rootHeight);
        streak.setChild(invIndex++, childIndex++, 0, 0);

        // Hidden sprites placed off-screen at (-250,-250)
        for (int i = 0; i < 3; i++) {
            addSprite(childIndex, 2011);
            interfaceCache[childIndex].clipToParent = true;
            interfaceCache[childIndex].hidden = true;
            // Hidden and placed at (-250, -250).
            streak.setChild(invIndex++, childIndex++, -250, -250);
        }

        // Header texts
        addText(childIndex, "Your Current Streak: 0 Days", font, 1, 0xFFB000, true);
        streak.setChild(invIndex++, childIndex++, 120, 6);

        addText(childIndex, "Streak Protection: 0 Days", font, 1, 0xFFB000, true);
        streak.setChild(invIndex++, childIndex++, 344, 6);

        addText(childIndex, "Time until tasks reset: 24 Hours", font, 0, 0xFFB000, true);
        streak.setChild(invIndex++, childIndex++, 232, 18);

        // Phase B: per-day texts, chest sprite and claim button
        int[] numberChildren = new int[TOTAL_DAYS];
        int[] dayTextChildren = new int[TOTAL_DAYS];
        int[] chestChildren = new int[TOTAL_DAYS];
        int[] claimButtonChildren = new int[TOTAL_DAYS];
        int[] cellX = new int[TOTAL_DAYS];
        int[] cellY = new int[TOTAL_DAYS];

        // This loop only creates components and records their ids and cell origins. Because it
        // assigns no slots, the boxes placed next take earlier slots than the day contents even
        // though their ids are higher.
        for (int day = 0; day < TOTAL_DAYS; day++) {
            // Example: day 29 gives column 5 and row 3, so its cell is at (286, 236).
            int col = day % 8;
            int row = day / 8;
            cellX[day] = xOffset + col * xSpacing;
            cellY[day] = yOffset + row * ySpacing;

            addText(childIndex, "0", font, 1, 0xFFFF01, true, true);
            numberChildren[day] = childIndex++;

            addText(childIndex, "Day 1", font, 0, 0xFFB000, true);
            dayTextChildren[day] = childIndex++;

            addSprite(childIndex, 2016);
            chestChildren[day] = childIndex++;

            addTextButton(childIndex, "Claim", "Claim", font, 0, 0xFFFFFF, true, true, 50);
            // The 12 px height fits the button into the bottom 14 px of its cell.
            interfaceCache[childIndex].height = 12;
            claimButtonChildren[day] = childIndex++;
        }

        // Phase C: 2 boxes x TOTAL_DAYS
        for (int day = 0; day < TOTAL_DAYS; day++) {
            RSInterface bg = addRectangle(childIndex, 0, 0x2A241C, true, CELL_WIDTH, CELL_HEIGHT);
            bg.bordered = true;
            bg.borderColor = 0x5A5245;
            streak.setChild(invIndex++, childIndex++, cellX[day], cellY[day]);
        }
        for (int day = 0; day < TOTAL_DAYS; day++) {
            RSInterface bar = addRectangle(childIndex, 0, 0x473C2E, true, CELL_WIDTH, 14);
            bar.bordered = true;
            bar.borderColor = 0x5A5245;
            streak.setChild(invIndex++, childIndex++, cellX[day], cellY[day]);
        }

        // Phase D: place the per-day children from Phase B
        for (int day = 0; day < TOTAL_DAYS; day++) {
            int x = cellX[day];
            int y = cellY[day];
            // 27 is half the 54 px cell width, which centres the number and the day label; the
            // label sits inside the 14 px bar, and the claim button at y + 50 ends 2 px above the
            // cell bottom.
            streak.setChild(invIndex++, numberChildren[day], x + 27, y + 14 + 3);
            streak.setChild(invIndex++, dayTextChildren[day], x + 27, y + 2);
            streak.setChild(invIndex++, chestChildren[day], x + 19, y + 14 + 18);
            streak.setChild(invIndex++, claimButtonChildren[day], x + 2, y + CELL_HEIGHT - 14);
        }

        // 308, the full grid height plus margin.
        streak.scrollMax = rootHeight;
    }

    /** Task shop — 15 purchase rows. */
    private void layoutPurchaseRows(RSInterface purchase, int startId, Font3[] font) {
        final int ROWS = 15;

        purchase.width = 470 - 6;
        purchase.height = 216;
        // 15 rows × 55 px + 1 = 826.
        purchase.scrollMax = ROWS * 55 + 1;
        // Six children per row: background, title, description, purchase button, cost and item
        // slot.
        purchase.setChildCount(ROWS * 6);

        int invIndex = 0;
        int childIndex = startId + 1;
        int yOffset = 0;
        for (int row = 0; row < ROWS; row++) {
            // Even rows use sprite 2013 and odd rows 2012, so row backgrounds alternate.
            addSprite(childIndex, row % 2 == 0 ? 2013 : 2012);
            purchase.setChild(invIndex++, childIndex++, 1, yOffset);

            // Title text at x=180, y+1 (size 3)
            addText(childIndex, "", font, 3, 0xFFB000, true);
            purchase.setChild(invIndex++, childIndex++, 180, yOffset + 1);

            // Description text at x=180, y+18 (size 1)
            addText(childIndex, "", font, 1, 0xFFFFFF, true);
            purchase.setChild(invIndex++, childIndex++, 180, yOffset + 18);

            // Purchase button at x=325, y+7
            addHoverButton(childIndex, 2014, 2015, "Purchase", 3, 0xFFB000, "Purchase");
            // The click area is set explicitly to 75×19, with customClickArea enabled.
            interfaceCache[childIndex].clickWidth = 75;
            interfaceCache[childIndex].clickHeight = 19;
            interfaceCache[childIndex].customClickArea = true;
            purchase.setChild(invIndex++, childIndex++, 325, yOffset + 7);

            // Cost text at x=400, y+28 (size 0)
            addText(childIndex, "5 Points", font, 0, 0xFFB000, true);
            purchase.setChild(invIndex++, childIndex++, 400, yOffset + 28);

            // Item container at x=5, y+7
            addItemContainer(childIndex, 1, 1, 0, 0, new int[] { -1 });
            purchase.setChild(invIndex++, childIndex++, 5, yOffset + 7);

            // 55 px per row, matching the scrollMax formula.
            yOffset += 55;
        }
    }

    /**
     * Read by layoutDailyTasks to derive every id.
     */
    public int getInterfaceId() {
        return interfaceId;
    }
}
