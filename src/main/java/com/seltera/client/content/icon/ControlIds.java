package com.seltera.client.content.icon;

/** Control ids for the settings panel, numbered from 63401. */
public final class ControlIds {

    /** The shared control ids; each panel reads the ones it needs. */
    public enum Control {
        /**
         * Ids follow declaration order from 63401: ROW_0 is 63401, SUMMON is 63409 and CLOSE is
         * 63421. Inserting a constant shifts every later id.
         */
        ROW_0, ROW_1, ROW_2, ROW_3, ROW_4, ROW_5, ROW_6, ROW_7,
        SUMMON, DISMISS,
        /** The recharge choice: one, five, all, or a typed amount. */
        RECHARGE_ONE, RECHARGE_FIVE, RECHARGE_ALL, RECHARGE_X,
        /** Toggle the return option, and cycle the body and glow colours. */
        RETURN_TOGGLE, BODY_PREVIOUS, BODY_NEXT,
        GLOW_PREVIOUS, GLOW_NEXT, COLOUR_RESET,
        CLOSE;

        public int getId() {
            return 63401 + ordinal();
        }
    }
}
