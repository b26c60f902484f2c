/*
 * Computes the stat change an item would bring if worn. getEquipmentInfo looks up the item's bonus
 * array, finds its slot through ItemSlots, and sums the bonuses of whatever it would replace. It
 * then hands both arrays to EquipmentInfo, which stores each bonus as new minus old. statColor and
 * formatBonus turn those differences into a display colour and signed text. extractPrefix returns
 * the text that stood before newText inside oldText, once colour codes and tags are removed.
 */
package com.seltera.client;

public final class EquipmentStats {

    /**
     * Indices 0 to 13 of a bonus array. hasBonus and addBonuses read exactly these, so the order
     * does not change their results, and a shorter array reads as zero past its end.
     */
    private static final int[] slotOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 12, 11};

    static int statColor(int value) {
        // Only the sign counts, so +1 and +50 share a colour.
        return value > 0 ? 655104 : value < 0 ? 0xFF0000 : 0xFFFFFF;
    }

    static String formatBonus(int value) {
        // Negative numbers already carry their minus sign and zero gets none: 5 gives "+5", -3
        // gives "-3" and 0 gives "0".
        return (value > 0 ? "+" : "") + value;
    }

    static EquipmentInfo getEquipmentInfo(int itemId, int[] wornItems) {
        EquipmentDefinition item = getItemDefinition(itemId);
        // A null result means no tooltip data: an unknown id, an excluded item, or one whose 14
        // bonuses are all zero.
        if (item == null || item.excluded || !hasBonus(item.bonuses)) {
            return null;
        }
        // With no worn items or no known slot the comparison is against all zeros, so the item's
        // own bonuses show unchanged.
        int[] blank = new int[slotOrder.length];
        int slot = wornItems == null ? -1 : ItemSlots.getSlot(itemId);
        if (wornItems == null || slot < 0 || slot >= wornItems.length) {
            return new EquipmentInfo(item.name, item.bonuses, blank, false, item.twoHanded, 0);
        }
        // The same item is already worn, so old and new are equal, every difference is zero and
        // equipped is set.
        if (wornItems[slot] == itemId) {
            return new EquipmentInfo(item.name, item.bonuses, item.bonuses, true, item.twoHanded, 0);
        }
        int[] replaced = new int[slotOrder.length];
        // A negative or out-of-range id maps to null, which addBonuses skips, leaving zeros.
        addBonuses(replaced, getItemDefinition(wornItems[slot]));
        int setBonuses = 0;
        // For slot 3 the item worn in slot 5 is also summed, and for slot 5 a two-handed item in
        // slot 3 is summed. setBonuses records which of the two cases applied, as 1 or 2.
        if (slot == 3
                && item.twoHanded
                && 5 < wornItems.length
                && wornItems[5] >= 0) {
            addBonuses(replaced, getItemDefinition(wornItems[5]));
            setBonuses = 1;
        } else if (slot == 5 && 3 < wornItems.length) {
            EquipmentDefinition main = getItemDefinition(wornItems[3]);
            if (main != null && main.twoHanded) {
                addBonuses(replaced, main);
                setBonuses = 2;
            }
        }
        return new EquipmentInfo(item.name, item.bonuses, replaced, false, item.twoHanded, setBonuses);
    }

    static String extractPrefix(String oldText, String newText) {
        if (oldText == null || newText == null || newText.trim().isEmpty()) {
            return null;
        }
        // Colour codes of the form @xxx@ (three letters or digits) and any <...> tags are dropped
        // before searching. Example: old "Wear <col=ff>Rune sword</col>" with new "Rune sword"
        // gives "Wear".
        String before = oldText.replaceAll("@[A-Za-z0-9]{3}@", "").replaceAll("<[^>]+>", "").trim();
        int idx = before.indexOf(newText.trim());
        // -1 means not found and 0 means nothing precedes it; both give null.
        if (idx <= 0) {
            return null;
        }
        String prefix = before.substring(0, idx).trim();
        return prefix.isEmpty() ? null : prefix;
    }

    private static boolean hasBonus(int[] bonuses) {
        for (int slot : slotOrder) {
            if (getOrZero(bonuses, slot) != 0) {
                return true;
            }
        }
        return false;
    }

    private static void addBonuses(int[] total, EquipmentDefinition item) {
        if (item == null) {
            return;
        }
        for (int slot : slotOrder) {
            total[slot] += getOrZero(item.bonuses, slot);
        }
    }

    /**
     * Example: a new item with stab 10 against a replaced stab 4 gives +6.
     */
    private static int diffBonus(int[] oldBonuses, int[] wornBonuses, int index) {
        return getOrZero(oldBonuses, index) - getOrZero(wornBonuses, index);
    }

    private static EquipmentDefinition getItemDefinition(int id) {
        return id >= 0 && id < EquipmentDefinition.definitions.length
                ? EquipmentDefinition.definitions[id]
                : null;
    }

    private static int getOrZero(int[] values, int index) {
        // Null arrays and indices past the end read as 0.
        return values != null && index < values.length ? values[index] : 0;
    }

    /**
     * Per-stat differences (new minus replaced), split into the groups that TooltipBuilder reads.
     */
    static final class EquipmentInfo {

        final String name;
        final int[] attackBonuses = new int[5];
        final int[] defenceBonuses = new int[5];
        final int meleeStrength;
        final int rangedStrength;
        final int magicDamage;
        final int prayerBonus;
        final boolean equipped;
        final boolean wearable;
        final int setBonusCount;

        EquipmentInfo(String name, int[] oldBonuses, int[] wornBonuses, boolean equipped, boolean wearable, int setBonusCount) {
            // A blank or missing name is stored as null, so callers test one case.
            this.name = name == null || name.trim().isEmpty() ? null : name.trim();
            for (int offset = 0; offset < 5; offset++) {
                // Indices 0-4 are attack stats and 5-9 defence; the remaining four indices are
                // read one by one below.
                this.attackBonuses[offset] = diffBonus(oldBonuses, wornBonuses, 0 + offset);
                this.defenceBonuses[offset] = diffBonus(oldBonuses, wornBonuses, 5 + offset);
            }
            this.meleeStrength = diffBonus(oldBonuses, wornBonuses, 10);
            this.rangedStrength = diffBonus(oldBonuses, wornBonuses, 13);
            this.magicDamage = diffBonus(oldBonuses, wornBonuses, 12);
            this.prayerBonus = diffBonus(oldBonuses, wornBonuses, 11);
            this.equipped = equipped;
            this.wearable = wearable;
            this.setBonusCount = setBonusCount;
        }
    }
}
