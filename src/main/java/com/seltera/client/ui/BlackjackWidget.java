/*
 * Lays out a blackjack table: gradient background boxes, rule text, a card-back sprite, three rows
 * of card cells, per-hand totals and markers, balance and bet readouts, and a nested panel of
 * stake and action buttons. The constructor collects each widget as an {id, x, y} entry in a list.
 * Only at the end does it set the child count and assign positions in list order. The helpers
 * create or change a widget and return it, so setWidth and enableHover can be chained inside
 * addEntry calls.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.Sprite;
import com.seltera.client.content.model.BlackjackButtons.ButtonType;
import com.seltera.client.content.model.CardSprites;
import com.seltera.client.content.model.SpriteFactory;

import java.util.ArrayList;
import java.util.List;

public final class BlackjackWidget extends RSInterface {

    /**
     * Y positions of the two hand rows; index i also selects entry i of each CardSprites hand id
     * array, so those arrays need at least two entries.
     */
    private static final int[] ROW_Y_OFFSETS = {156, 218};

    public BlackjackWidget(int id, GameContext gameContext, Font3[] fonts) {
        super(id, gameContext);
        List entries = new ArrayList();

        addEntry(entries, createFilledBox(64201, 500, 320, 2038550, 723207), 6, 7);
        addEntry(entries, createFilledBox(64202, 500, 24, 10254894, 4864018), 6, 7);
        addEntry(entries, setWidth(RSInterface.addText(64203, "Blackjack", fonts, 2, 16777215, true), 500), 6, 12);

        addEntry(entries, RSInterface.addText(64204, "", fonts, 1, 16756736, false), 14, 35);

        addEntry(entries, createFilledBox(64205, 360, 268, 1006130, 604960), 12, 52);
        addEntry(entries, createFilledBox(64206, 122, 268, 2827551, 1315085), 378, 52);

        addEntry(entries, setWidth(RSInterface.addText(64207, "DEALER MUST DRAW TO 16 AND STAND ON ALL 17\'S", fonts, 0, 14271098, true), 360), 12, 124);
        addEntry(entries, setWidth(RSInterface.addText(64208, "INSURANCE PAYS 2-1 | BJ PAYS 3-2", fonts, 0, 14271098, true), 360), 12, 137);

        // The card-back widget is fetched from interfaceCache by id after it is created and then
        // placed at 316, 68.
        RSInterface.addSpriteImage(64209, SpriteFactory.getCardBack());
        addEntry(entries, RSInterface.interfaceCache[64209], 316, 68);

        // First card row: twelve null-sprite cells with ids 64210 to 64221 at y 62, followed by
        // its total box 64222 and label 64223.
        addCellRow(entries, 64210, 62);
        addLabeledPair(entries, fonts, 64222, 64223, 62);
        addCellRow(entries, CardSprites.handRowIds[0], ROW_Y_OFFSETS[0]);
        addCellRow(entries, CardSprites.handRowIds[1], ROW_Y_OFFSETS[1]);

        // For each hand, the total box sits 19 px and its label 21 px below the row, a 64 px text
        // field at x 304 sits 21 px below, and a 4 by 48 marker rectangle sits 4 px below at x 14;
        // for row 156 that gives 175, 177, 177 and 160.
        for (int index = 0; index < ROW_Y_OFFSETS.length; index++) {
            int rowY = ROW_Y_OFFSETS[index];
            addLabeledPair(entries, fonts, CardSprites.handBoxIds[index], CardSprites.handLabelIds[index], rowY);
            addEntry(entries, enableHover(setWidth(RSInterface.addText(CardSprites.handTextIds[index], "", fonts, 1, 16777215, true), 64)), 304, rowY + 21);
            addEntry(entries, enableHover(RSInterface.addRectangle(CardSprites.handMarkerIds[index], 0, 15250746, true, 4, 48)), 14, rowY + 4);
        }

        addEntry(entries, RSInterface.addText(64256, "Balance", fonts, 0, 16756736, false), 386, 60);
        addEntry(entries, RSInterface.addText(64257, "", fonts, 1, 16777215, false), 386, 73);
        addEntry(entries, RSInterface.addText(64264, "", fonts, 1, 16777215, false), 386, 86);
        addEntry(entries, RSInterface.addText(64258, "Bet", fonts, 0, 16756736, false), 386, 103);
        addEntry(entries, RSInterface.addText(64259, "", fonts, 2, 16777215, false), 386, 116);

        // The pairs 64260/64261 and 64262/64263 occupy the same area, each a 344 by 26 rectangle
        // at 20, 284 with a text field over it.
        addEntry(entries, enableHover(RSInterface.addRectangle(64260, 90, 0, true, 344, 26)), 20, 284);
        addEntry(entries, enableHover(setWidth(RSInterface.addText(64261, "", fonts, 1, 16777215, true), 224)), 20, 290);
        addEntry(entries, enableHover(RSInterface.addRectangle(64262, 90, 0, true, 344, 26)), 20, 284);
        addEntry(entries, enableHover(setWidth(RSInterface.addText(64263, "", fonts, 2, 16777215, true), 344)), 20, 289);

        addEntry(entries, buildStakePanel(), 0, 0);

        setChildCount(entries.size());
        for (int index = 0; index < entries.size(); index++) {
            int[] entry = (int[]) entries.get(index);
            setChild(index, entry[0], entry[1], entry[2]);
        }
    }

    /**
     * Builds the panel at 64270; each button's child index is its ButtonType ordinal and its id is
     * 64271 plus that ordinal, so the child count equals the number of enum values and each value
     * expects one setChild call.
     */
    private static RSInterface buildStakePanel() {
        RSInterface panel = RSInterface.addInterface(64270);
        panel.setChildCount(ButtonType.values().length);

        addStakeButton(panel, ButtonType.HALF, "1/2", 386, 134, 50, 20);
        addStakeButton(panel, ButtonType.TWO_X, "2x", 442, 134, 50, 20);
        addStakeButtonAt(panel, ButtonType.STAKE_250K, "250k", 386, 156);
        addStakeButtonAt(panel, ButtonType.STAKE_1M, "1m", 442, 156);
        addStakeButtonAt(panel, ButtonType.STAKE_10M, "10m", 386, 176);
        addStakeButtonAt(panel, ButtonType.STAKE_50M, "50m", 442, 176);

        addStakeButton(panel, ButtonType.BET, "Bet", 386, 292, 106, 22);
        addStakeButton(panel, ButtonType.HIT, "Hit", 386, 196, 106, 22);
        addStakeButton(panel, ButtonType.STAND, "Stand", 386, 220, 106, 22);
        addStakeButton(panel, ButtonType.SPLIT, "Split", 386, 244, 106, 22);
        addStakeButton(panel, ButtonType.DOUBLE, "Double", 386, 268, 106, 22);
        // Only the two insurance buttons are made hoverable.
        enableHover(addStakeButton(panel, ButtonType.INSURE, "Insure", 250, 286, 52, 22));
        enableHover(addStakeButton(panel, ButtonType.NO_INSURANCE, "No", 306, 286, 52, 22));

        int closeId = buttonId(ButtonType.CLOSE);
        // The close button is created through addCloseButton rather than addStakeButton, but it
        // still uses the ordinal-based id and child slot.
        RSInterface.addCloseButton(closeId, false);
        panel.setChild(ButtonType.CLOSE.ordinal(), closeId, 485, 11);
        return panel;
    }

    /**
     * Creates a type 42 button whose sprite and hover sprite are the same SpriteFactory image,
     * with the label centred at textX = width / 2 and textY = height / 2 + 5; a 50 by 20 button
     * puts its text at 25, 15.
     */
    private static RSInterface addStakeButton(RSInterface panel, ButtonType type, String label, int x, int y, int width, int height) {
        RSInterface button = RSInterface.addInterface(buttonId(type));
        button.type = 42;
        button.actionType = 0;
        button.tooltip = label;
        button.message = label;
        button.width = width;
        button.height = height;
        button.sprite = SpriteFactory.createSprite(false, false, width, height);
        button.hoverSprite = button.sprite;
        button.fontIndex = 1;
        button.textColor = 7236196;
        button.textShadow = true;
        button.textX = width / 2;
        button.textY = height / 2 + 5;
        panel.setChild(type.ordinal(), button.id, x, y);
        return button;
    }

    private static void addStakeButtonAt(RSInterface panel, ButtonType type, String label, int x, int y) {
        // Small stake buttons are 50 by 18 and switch to font 0 after creation.
        addStakeButton(panel, type, label, x, y, 50, 18).fontIndex = 0;
    }

    private static int buttonId(ButtonType type) {
        // Ordinal 0 maps to 64271 and ordinal 3 to 64274.
        return 64271 + type.ordinal();
    }

    private static void addCellRow(List<int[]> entries, int firstId, int y) {
        // Twelve hoverable null-sprite cells spaced 18 px apart from x 62, so the last one sits at
        // x 62 + 11 * 18 = 260.
        for (int index = 0; index < 12; index++) {
            RSInterface.addSpriteImage(firstId + index, (Sprite) null);
            addEntry(entries, enableHover(RSInterface.interfaceCache[firstId + index]), 62 + index * 18, y);
        }
    }

    private static void addLabeledPair(List<int[]> entries, Font3[] fonts, int boxId, int labelId, int baseY) {
        int y = baseY + 19;
        addEntry(entries, enableHover(RSInterface.addRectangle(boxId, 110, 0, true, 34, 18)), 20, y);
        addEntry(entries, enableHover(setWidth(RSInterface.addText(labelId, "", fonts, 1, 16777215, true), 34)), 20, y + 2);
    }

    private static RSInterface createFilledBox(int id, int width, int height, int fillColor, int shade) {
        // A filled rectangle whose gradient runs from fillColor to the shade colour.
        RSInterface widget = RSInterface.addRectangle(id, 0, fillColor, true, width, height);
        widget.gradient = true;
        widget.gradientColor = shade;
        return widget;
    }

    private static RSInterface setWidth(RSInterface widget, int width) {
        widget.width = width;
        return widget;
    }

    private static RSInterface enableHover(RSInterface widget) {
        widget.hoverable = true;
        return widget;
    }

    private static void addEntry(List<int[]> entries, RSInterface widget, int x, int y) {
        entries.add(new int[]{widget.id, x, y});
    }
}
