/*
 * Packs a slot, tab and level into one int and reads them back, and lists the forge actions and
 * interface components. ForgeEffects uses slotOf and tabOf to choose colours, and each component's
 * widget id comes from its position in the enum.
 */
package com.seltera.client.content.forging;

public final class ForgeSlots {
    public static final int SLOT_MASK = 0xFF;
    public static final int TAB_MASK = 0xF;
    public static final int TAB_SHIFT = 8;
    public static final int LEVEL_SHIFT = 12;

    public static final String[] categoryNames = {
            "Armour", "Weapons", "Cosmetics",
    };

    public static int pack(int slot, int tab) {
        return pack(slot, tab, 1);
    }

    // Bits 0-7 hold the slot, 8-11 the tab and 12-15 the level minus one
    public static int pack(int slot, int tab, int level) {
        // Example: pack(5, 2, 3) = 5 | (2 << 8) | (2 << 12) = 8709. A level of 0 or below is
        // stored as 0 and reads back as 1, and level 17 wraps to 1.
        return (slot & SLOT_MASK)
                | ((tab & TAB_MASK) << TAB_SHIFT)
                | ((Math.max(0, level - 1) & 0xF) << LEVEL_SHIFT);
    }

    public static int slotOf(int packed) {
        return packed & SLOT_MASK;
    }

    public static int tabOf(int packed) {
        return (packed >> TAB_SHIFT) & TAB_MASK;
    }

    /**
     * Adds back the one removed by pack, so the result is always 1 to 16.
     */
    public static int levelOf(int packed) {
        return ((packed >> LEVEL_SHIFT) & 0xF) + 1;
    }

    public enum ForgeAction {
        SACRIFICE,
        BLUEPRINT,
        FORGE,
        STRIP
    }

    public enum ForgeComponent {
        ROW_0,
        ROW_1,
        ROW_2,
        ROW_3,
        ROW_4,
        ROW_5,
        ROW_6,
        ROW_7,
        ROW_8,
        ROW_9,
        ROW_10,
        ROW_11,
        ROW_12,
        ROW_13,
        ROW_14,
        ROW_15,
        ROW_16,
        ROW_17,
        ROW_18,
        ROW_19,
        ROW_20,
        ROW_21,
        ROW_22,
        ROW_23,
        ROW_24,
        ROW_25,
        ROW_26,
        ROW_27,
        ROW_28,
        ROW_29,
        COLOUR_NONE,
        COLOUR_1,
        COLOUR_2,
        COLOUR_3,
        COLOUR_4,
        COLOUR_5,
        COLOUR_6,
        COLOUR_7,
        COLOUR_8,
        COLOUR_9,
        COLOUR_10,
        TEXTURE_NONE,
        TEXTURE_1,
        TEXTURE_2,
        TEXTURE_3,
        TEXTURE_4,
        TEXTURE_5,
        TEXTURE_6,
        TEXTURE_7,
        TEXTURE_8,
        TEXTURE_9,
        TEXTURE_10,
        TIER_1,
        TIER_2,
        TIER_3,
        TIER_4,
        SACRIFICE,
        FORGE,
        STRIP,
        STORE,
        CLOSE;

        private static final ForgeComponent[] all = values();

        /**
         * Ids are consecutive by declaration order, from 63801 for ROW_0 to 63861 for CLOSE, so
         * inserting or reordering constants shifts every later id.
         */
        public int widgetId() {
            return 63801 + ordinal();
        }
    }
}
