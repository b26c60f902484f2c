package com.seltera.client.content.icon;

/** Button ids for opening and closing the custom panels. */
public final class PanelButtons {

    /** The open and close ids, numbered from 63531 by ordinal. */
    public enum PanelState {
        /**
         * OPEN is 63531 and CLOSE is 63532. Reordering the constants changes the ids.
         */
        OPEN, CLOSE;

        public int getId() {
            return 63531 + ordinal();
        }
    }
}
