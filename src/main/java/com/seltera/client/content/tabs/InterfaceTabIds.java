/*
 * Maps tab-interface buttons to component ids by declaration order. Each TabButton's id is 64632
 * plus its ordinal, and its hover id steps by two from 64650, so inserting or reordering constants
 * shifts every later id. TabCategory lists the seven tab categories.
 */
package com.seltera.client.content.tabs;

public final class InterfaceTabIds {

    public enum TabCategory {
        OVERVIEW,
        HOTSPOTS,
        REWARDS,
        TOURNAMENT,
        WILDERNESS,
        SQUID,
        MISC;
    }

    public enum TabButton {
        CLOSE,
        TAB_OVERVIEW,
        TAB_HOTSPOTS,
        TAB_REWARDS,
        TAB_TOURNAMENT,
        TAB_WILDERNESS,
        TAB_SQUID,
        TAB_MISC,
        BROADCAST,
        FILTER_KEY,
        FILTER_SARACHNIS,
        FILTER_WARRIOR,
        FILTER_TOURNAMENT,
        FILTER_SQUID,
        FILTER_HOTSPOT;

        /**
         * CLOSE is 64632 and FILTER_HOTSPOT (ordinal 14) is 64646, so the last id stays below the
         * first hover id, 64650.
         */
        public int getId() {
            return 64632 + ordinal();
        }

        /**
         * Two ids per button, its hover layer and the layer's rectangle, e.g. TAB_OVERVIEW (ordinal 1) maps to 64652.
         */
        public int getHoverId() {
            return 64650 + (2 * ordinal());
        }
    }
}
