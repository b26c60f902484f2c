/*
 * Holds the tab labels and the forge controls, each control mapped to a widget id by its position
 * in the enum.
 */
package com.seltera.client.content.forging;

public final class ForgeTabs {
    public static final String[] tabNames = {
            "Weapon looks", "Armour looks", "Upgrades", "Cosmetics",
    };

    public enum ForgeControl {
        CARD_0,
        CARD_1,
        CARD_2,
        CARD_3,
        CARD_4,
        CARD_5,
        CARD_6,
        CARD_7,
        CARD_8,
        CARD_9,
        CARD_10,
        CARD_11,
        TAB_0,
        TAB_1,
        TAB_2,
        TAB_3,
        BUY,
        FORGE,
        CLOSE;

        private static final ForgeControl[] all = values();

        /**
         * Ids run from 65191 for CARD_0 to 65209 for CLOSE, so inserting or reordering constants
         * shifts every later id.
         */
        public int widgetId() {
            return 65191 + ordinal();
        }
    }
}
