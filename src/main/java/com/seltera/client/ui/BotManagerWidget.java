/*
 * Assembles a bot manager screen at root 64400 out of nested containers, each built with the
 * WidgetRows helper. WidgetRows gathers {id, x, y} entries and writes them as children in build().
 * Its addChildAt makes a 16 px high Select button whose id is the container id plus one plus the
 * number of children added so far. Every container is added to the root at 0, 0, so its children's
 * coordinates apply unchanged. The ids used run from 64401 to WidgetIds.LAST_ID, and the
 * constructor checks them first.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.Sprite;
import com.seltera.client.Utils;

import java.util.ArrayList;
import java.util.List;

public final class BotManagerWidget extends RSInterface {

    /**
     * X positions of the eight grid columns, shared by the column labels and by every row of
     * cells.
     */
    private static final int[] COLUMN_X = {12, 84, 168, 240, 282, 322, 362, 422};
    /**
     * X positions of the two columns of nine side cells.
     */
    private static final int[] SIDE_X = {12, 262};

    public BotManagerWidget(Font3[] fonts) {
        super(64400, GameContext.GAMESCREEN);
        // Occupied ids are only reported through Utils.print; building continues regardless.
        checkIdsFree();

        // This helper wraps this widget itself rather than a new addInterface id, so main.build()
        // sets this widget's own children.
        WidgetRows main = new WidgetRows(this);
        main.addEntry(createFilledBox(64401, 500, 320, 2038550, 723207), 6, 7);
        main.addEntry(createFilledBox(64402, 500, 24, 4864018, 2760714), 6, 7);
        main.addEntry(createTextButton(64403, fonts, 2, 16777215, true, 500), 6, 12);
        main.addEntry(createTextButton(64404, fonts, 0, 16756736, false, 0), 12, 14);
        main.addEntry(createTextButton(64405, fonts, 1, 16777215, false, 0), 12, 53);

        WidgetRows header = new WidgetRows(64410);
        header.addChildAt(12, 34, 70).addChildAt(86, 34, 70).addChildAt(160, 34, 70);
        // The three header buttons take 64411 to 64413, so the close button uses offset 3, which
        // is 64414, the next id in sequence.
        RSInterface.addCloseButton(WidgetIds.offsetId(64410, 3), false);
        header.addEntry(RSInterface.interfaceCache[WidgetIds.offsetId(64410, 3)], 485, 11);
        main.addEntry(header.build(), 0, 0);

        WidgetRows tabs = new WidgetRows(64420);
        tabs.addChildAt(380, 34, 36).addChildAt(464, 34, 36);
        // ROW_A_ID is 64423, the slot after the tab buttons 64421 and 64422; it has to be added
        // after them, because addChildAt numbers ids by the current child count.
        tabs.addEntry(createTextButton(WidgetIds.ROW_A_ID, fonts, 0, 16756736, true, 48), 416, 37);
        main.addEntry(tabs.build(), 0, 0);

        WidgetRows filters = new WidgetRows(64430);
        filters.addChildAt(12, 72, 40).addChildAt(56, 72, 40).addChildAt(100, 72, 40).addChildAt(144, 72, 40);
        main.addEntry(filters.build(), 0, 0);

        WidgetRows summary = new WidgetRows(64440);
        summary.addChildAt(226, 72, 66).addChildAt(296, 72, 66).addChildAt(366, 72, 66).addChildAt(436, 72, 64);
        main.addEntry(summary.build(), 0, 0);

        WidgetRows toolbar = new WidgetRows(64450);
        toolbar.addChildAt(60, 92, 44).addChildAt(108, 92, 50).addChildAt(162, 92, 44).addChildAt(210, 92, 72);
        // ROW_B_ID is 64455, following the four toolbar buttons 64451 to 64454.
        toolbar.addEntry(createTextButton(WidgetIds.ROW_B_ID, fonts, 0, 16756736, false, 0), 12, 95);
        main.addEntry(toolbar.build(), 0, 0);

        WidgetRows footer = new WidgetRows(64460);
        footer.addChildAt(290, 92, 106).addChildAt(400, 92, 100);
        main.addEntry(footer.build(), 0, 0);
        main.addEntry(buildOptionGrid(fonts), 0, 0);

        WidgetRows details = new WidgetRows(64470);
        details.addChildAt(60, 216, 40).addChildAt(104, 216, 48).addChildAt(156, 216, 40)
               .addChildAt(200, 216, 60).addChildAt(264, 216, 100).addChildAt(368, 216, 86);
        details.addEntry(createTextButton(WidgetIds.ROW_C_ID, fonts, 0, 16756736, false, 0), 12, 219);
        main.addEntry(details.build(), 0, 0);

        WidgetRows cells = new WidgetRows(64500);
        for (int side = 0; side < SIDE_X.length; side++) {
            for (int cell = 0; cell < 9; cell++) {
                // gridCellId(side, cell) is 64501 + side * 9 + cell, which gives 64501 to 64518,
                // with rows 10 px apart from y 236.
                cells.addEntry(createTextButton(WidgetIds.gridCellId(side, cell), fonts, 0, 16777215, false, 0),
                        SIDE_X[side], 236 + cell * 10);
            }
        }
        main.addEntry(cells.build(), 0, 0);

        // Six Select buttons 488 px wide, spaced 18 px apart from y 216.
        WidgetRows lines = new WidgetRows(64480);
        for (int i = 0; i < 6; i++) {
            lines.addChildAt(12, 216 + i * 18, 488);
        }
        main.addEntry(lines.build(), 0, 0);

        WidgetRows notes = new WidgetRows(64490);
        for (int i = 0; i < 2; i++) {
            notes.addChildAt(12, 72 + i * 20, 488);
        }
        // ROW_D_ID is 64493, after the two note buttons 64491 and 64492.
        notes.addEntry(createTextButton(WidgetIds.ROW_D_ID, fonts, 0, 16756736, false, 0), 12, 120);
        main.addEntry(notes.build(), 0, 0);
        main.build();
    }

    /**
     * Grid container 64540 holds slots 64541 to 64548, column labels 64549 to 64556 at y 112 and
     * an 8 by 8 block of cells 64557 to 64620; cell row i shares y 124 + i * 11 with slot i.
     */
    private static RSInterface buildOptionGrid(Font3[] fonts) {
        WidgetRows grid = new WidgetRows(64540);
        for (int i = 0; i < 8; i++) {
            RSInterface slot = createSelectButton(WidgetIds.slotId(i), 496, 11);
            // The slot's normal sprite is replaced with a freshly constructed Sprite, and its
            // hover sprite uses one colour for both fill and border.
            slot.sprite = new Sprite(slot.width, slot.height);
            slot.hoverSprite = createBorderedFill(slot.width, slot.height, 1088997520, 1088997520);
            grid.addEntry(slot, 8, 124 + i * 11);
        }
        for (int i = 0; i < 8; i++) {
            grid.addEntry(createTextButton(WidgetIds.rowLabelId(i), fonts, 0, 16756736, false, 0), COLUMN_X[i], 112);
        }
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                grid.addEntry(createTextButton(WidgetIds.cellId(i, j), fonts, 0, 16777215, false, 0), COLUMN_X[j], 124 + i * 11);
            }
        }
        return grid.build();
    }

    /**
     * A Select button of type 42 with action type 1 whose text is centred at width / 2 and height
     * / 2 + 4; a 70 by 16 button puts it at 35, 12.
     */
    private static RSInterface createSelectButton(int id, int width, int height) {
        RSInterface widget = RSInterface.addInterface(id);
        widget.type = 42;
        widget.actionType = 1;
        widget.tooltip = "Select";
        widget.message = "";
        widget.width = width;
        widget.height = height;
        widget.sprite = createBorderedFill(width, height, 3813672, 6049083);
        widget.hoverSprite = createBorderedFill(width, height, 5654323, 10254894);
        widget.fontIndex = 0;
        widget.textColor = 16756736;
        widget.hoverTextColor = 16777215;
        widget.textShadow = true;
        widget.textX = width / 2;
        widget.textY = height / 2 + 4;
        return widget;
    }

    private static Sprite createBorderedFill(int width, int height, int fillColor, int borderColor) {
        Sprite sprite = new Sprite(width, height);
        // If fillColor has a zero top byte, 0xFF000000 is ORed into every pixel, border included;
        // a colour whose top byte is already set leaves the mask at 0 and is used as given.
        int alphaMask = fillColor >>> 24 == 0 ? -16777216 : 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels in the first or last row or column take borderColor, so a 3 by 3 sprite
                // has only its centre pixel in fillColor.
                int onEdge = x == 0 || y == 0 || x == width - 1 || y == height - 1 ? 1 : 0;
                sprite.pixels[y * width + x] = alphaMask | (onEdge != 0 ? borderColor : fillColor);
            }
        }
        return sprite;
    }

    private static RSInterface createTextButton(int id, Font3[] fonts, int type, int color, boolean shadowed, int width) {
        RSInterface button = RSInterface.addText(id, "", fonts, type, color, shadowed);
        button.width = width;
        return button;
    }

    private static RSInterface createFilledBox(int id, int width, int height, int fillColor, int shade) {
        RSInterface widget = RSInterface.addRectangle(id, 0, fillColor, true, width, height);
        widget.gradient = true;
        widget.gradientColor = shade;
        return widget;
    }

    private static void checkIdsFree() {
        // Checks every id from 64401 to LAST_ID (64620) in interfaceCache.
        for (int i = 64401; i <= WidgetIds.LAST_ID; i++) {
            if (RSInterface.interfaceCache[i] != null) {
                Utils.print("Bot manager widget " + i + " overwrites an existing interface.");
            }
        }
    }

    private static final class WidgetRows {

        private final RSInterface root;
        /**
         * Entries of {id, x, y} in insertion order; their count also drives the id numbering in
         * addChildAt.
         */
        private final List<int[]> children = new ArrayList<int[]>();

        WidgetRows(int id) {
            this(RSInterface.addInterface(id));
        }

        WidgetRows(RSInterface root) {
            this.root = root;
        }

        WidgetRows addChildAt(int x, int y, int width) {
            addEntry(createSelectButton(WidgetIds.offsetId(root.id, children.size()), width, 16), x, y);
            return this;
        }

        void addEntry(RSInterface widget, int x, int y) {
            children.add(new int[]{widget.id, x, y});
        }

        RSInterface build() {
            root.setChildCount(children.size());
            for (int i = 0; i < children.size(); i++) {
                int[] entry = children.get(i);
                root.setChild(i, entry[0], entry[1], entry[2]);
            }
            return root;
        }
    }
}
