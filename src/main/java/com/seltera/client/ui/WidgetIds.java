/*
 * Computes child ids for the bot manager's containers, each offset counted from the id right after
 * its container.
 */
package com.seltera.client.ui;

final class WidgetIds {

    static final int ROW_A_ID = offsetId(64420, 2);
    static final int ROW_B_ID = offsetId(64450, 4);
    static final int ROW_C_ID = offsetId(64470, 6);
    static final int ROW_D_ID = offsetId(64490, 2);
    static final int[] WIDGET_IDS = {
        64410, 64420, 64430, 64440, 64450, 64460,
        64470, 64480, 64490, 64500, 64540
    };
    /**
     * cellId(7, 7) is 64540 + 1 + 16 + 56 + 7 = 64620, the highest id the bot manager uses.
     */
    static final int LAST_ID = cellId(7, 7);

    static int offsetId(int id, int offset) {
        // Offset 0 is id + 1, so 64410 with offset 3 gives 64414.
        return id + 1 + offset;
    }

    static int slotId(int slot) {
        return offsetId(64540, slot);
    }

    static int rowLabelId(int row) {
        return offsetId(64540, 8 + row);
    }

    static int cellId(int row, int col) {
        return offsetId(64540, 16 + row * 8 + col);
    }

    static int gridCellId(int row, int col) {
        return offsetId(64500, row * 9 + col);
    }
}
