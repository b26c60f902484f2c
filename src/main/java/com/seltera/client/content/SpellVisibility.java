/*
 * Decides whether a spell button is shown. Each Spell lists the button ids it owns, and a button
 * counts as active when any spell listing it appears in the item ids of interface 3214.
 */
package com.seltera.client.content;

import com.seltera.client.RSInterface;

/**
 * Helper for mapping ability/spell book button ids to visibility checks.
 */
public class SpellVisibility {

    /**
     * Each constant takes the id looked for in interface 3214 first, then any number of button ids
     * it controls.
     */
    public enum Spell {
        ANCIENT_ICE(24607, 12861, 12881, 12871, 12891, 6162, 13125, 13114, 13136), 
        ENTANGLE(24613, 1572, 1582, 1592), 
        VENGEANCE(24621, 30298, 30306), 
        SURGE(26705, 1183, 1185, 1188, 1189, 27590, 27610, 27630, 27650, 1842, 1843, 1844, 1845, 50050, 50070, 50090, 50110), 
        TELEPORT(24615, 12445, 27550);

        private int[] interfaceIds;
        private int id;

        Spell(int id, int... interfaceIds) {
            this.id = id;
            this.interfaceIds = interfaceIds;
        }

        public int getId() { return id; }
        public int[] getInterfaceIds() { return interfaceIds; }
    }

    /**
     * Checks if the action button with the given id should be visible
     * based on the contents of interface 3214.
     */
    public boolean isSpellButtonActive(int interfaceId) {
        for (Spell spell : Spell.values()) {
            int[] ids = spell.getInterfaceIds();
            for (int other : ids) {
                if (other == interfaceId) {
                    if (isSpellOpen(spell)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSpellOpen(Spell spell) {
        RSInterface rsi = RSInterface.interfaceCache[3214];
        // A missing interface or item array means no spell counts as open.
        if (rsi == null || rsi.itemIds == null) {
            return false;
        }
        
        for (int i = 0; i < rsi.itemIds.length; i++) {
            // Entries are matched against the spell id plus one, e.g. ENTANGLE (24613) matches a
            // slot holding 24614.
            if (rsi.itemIds[i] == spell.getId() + 1) {
                return true;
            }
        }
        return false;
    }
}
