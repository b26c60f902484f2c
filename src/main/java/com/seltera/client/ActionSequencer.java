/*
 * Reorders the parallel arrays that describe a menu's entries, so entries accepted by the swap
 * checks come first and an optional quantity entry ends up last. selectSwap is the entry point: it
 * checks the arrays, runs bringSwapEntriesForward once for each pass that is allowed, then picks a
 * quantity entry and moves it to the end. Every move goes through applyPermutation, which rebuilds
 * all seven arrays from one index list so each entry's fields stay aligned. Only the first
 * optionCount slots are touched.
 */
package com.seltera.client;

/** Reorders menu entries according to the menu swap policy. */
final class ActionSequencer {

    /** Applies the configured swaps in place; returns the option count when an entry was moved to the end, else none. */
    static OptionalIndex selectSwap(String[] actionTexts, int[] actionTypes, int[] identifiersA, int[] identifiersB, int[] kinds, int[] floatingItemIds, int[] floatingItemStackSizes, int optionCount, MenuState state, MenuSwapPolicy policy, QuantityPreset quantityOption, boolean hasBonusQuantity) {
        // One entry or fewer leaves nothing to reorder, and the array check keeps every later
        // index below optionCount in bounds for all seven arrays.
        if (optionCount <= 1 || !hasAllArrays(actionTexts, actionTypes, identifiersA, identifiersB, kinds, floatingItemIds, floatingItemStackSizes, optionCount)) {
            return OptionalIndex.none();
        }

        // The default pass runs before the alternate pass, so when both are allowed the second
        // pass starts from the order the first one left; the alternate pass also accepts entries
        // matched by isKindC.
        if (state.allowsDefault() && policy.allowsDefault()) {
            bringSwapEntriesForward(actionTexts, actionTypes, identifiersA, identifiersB, kinds, floatingItemIds, floatingItemStackSizes, optionCount, false);
        }
        if (state.allowsAlternate() && policy.allowsAlternate()) {
            bringSwapEntriesForward(actionTexts, actionTypes, identifiersA, identifiersB, kinds, floatingItemIds, floatingItemStackSizes, optionCount, true);
        }

        // The quantity step needs both the default state and the bonus flag; otherwise the order
        // from the passes stands and no index is returned.
        if (!state.allowsDefault() || !hasBonusQuantity) return OptionalIndex.none();

        int matchIndex = -1;
        int matchQuantity = -1;
        // Every entry is scanned and the last one that matches and gets a non-negative icon wins,
        // so with matches at 1 and 3 the entry at 3 is chosen.
        for (int i = 0; i < optionCount; i++) {
            MenuArea tabKind = MenuArea.fromCode(kinds[i]);
            if (tabKind == null) continue;
            QuantityOption bankQuantity = tabKind.isInventory() ? policy.inventoryQuantity() : policy.tabQuantity();
            if (!bankQuantity.matches(actionTexts[i], tabKind)) continue;
            int icon = OptionIcons.iconFor(bankQuantity, tabKind, quantityOption);
            if (icon >= 0) {
                matchIndex = i;
                matchQuantity = icon;
            }
        }
        if (matchIndex < 0) return OptionalIndex.none();
        // The icon value is written into the entry's first identifier before the move, so it
        // travels with the entry.
        identifiersA[matchIndex] = matchQuantity;
        if (matchIndex != optionCount - 1) {
            moveEntryToEnd(actionTexts, actionTypes, identifiersA, identifiersB, kinds, floatingItemIds, floatingItemStackSizes, optionCount, matchIndex);
        }
        // Returns the count rather than the moved index; after the move the chosen entry sits at
        // optionCount - 1, e.g. count 5 puts it at 4.
        return OptionalIndex.of(optionCount);
    }

    /**
     * Finds the first entry of action type 516 and moves every later entry accepted by
     * isMenuOption to just before it, keeping their order; the type-516 entry and the other later
     * entries follow, also in order. With types [A, 516, x, S, y] and only S accepted, the result
     * is [A, S, 516, x, y]. Nothing moves when no type-516 entry exists or no later entry is
     * accepted.
     */
    private static void bringSwapEntriesForward(String[] actionTexts, int[] actionTypes, int[] identifiersA, int[] identifiersB, int[] kinds, int[] floatingItemIds, int[] floatingItemStackSizes, int trailStart, boolean includeAlternates) {
        int firstItemEntryIndex = -1;
        for (int i = 0; i < trailStart; i++) {
            if (actionTypes[i] == 516) {
                firstItemEntryIndex = i;
                break;
            }
        }
        if (firstItemEntryIndex < 0) return;

        int swapTrailCount = 0;
        for (int i = firstItemEntryIndex + 1; i < trailStart; i++) {
            if (isMenuOption(actionTypes[i], includeAlternates)) swapTrailCount++;
        }
        if (swapTrailCount == 0) return;

        int[] permutation = new int[trailStart];
        int write = 0;
        for (int i = 0; i < firstItemEntryIndex; i++) {
            permutation[write++] = i;
        }
        for (int i = firstItemEntryIndex + 1; i < trailStart; i++) {
            if (isMenuOption(actionTypes[i], includeAlternates)) permutation[write++] = i;
        }
        permutation[write++] = firstItemEntryIndex;
        for (int i = firstItemEntryIndex + 1; i < trailStart; i++) {
            if (!isMenuOption(actionTypes[i], includeAlternates)) permutation[write++] = i;
        }
        applyPermutation(actionTexts, actionTypes, identifiersA, identifiersB, kinds, floatingItemIds, floatingItemStackSizes, permutation, trailStart);
    }

    /**
     * Shifts every entry after chosen one slot toward the front and puts chosen last; with 4
     * entries and chosen 1 the order becomes 0, 2, 3, 1.
     */
    private static void moveEntryToEnd(String[] actionTexts, int[] actionTypes, int[] identifiersA, int[] identifiersB, int[] kinds, int[] floatingItemIds, int[] floatingItemStackSizes, int trailStart, int chosen) {
        int[] permutation = new int[trailStart];
        int write = 0;
        for (int i = 0; i < trailStart; i++) {
            if (i != chosen) permutation[write++] = i;
        }
        permutation[write] = chosen;
        applyPermutation(actionTexts, actionTypes, identifiersA, identifiersB, kinds, floatingItemIds, floatingItemStackSizes, permutation, trailStart);
    }

    /** Strips tags and replaces @xxx@ codes with spaces. */
    static String stripTags(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        // Tags are removed before the @xxx@ codes, and trim drops spaces left at the ends, so
        // "@abc@Take" becomes "Take".
        return raw.replaceAll("<[^>]*>", "").replaceAll("@[A-Za-z0-9]{3}@", " ").trim();
    }

    /**
     * Returns the stripped text up to its first space, or all of it when there is no space; null
     * or empty input gives an empty string.
     */
    static String firstWord(String raw) {
        String stripped = stripTags(raw);
        int space = stripped.indexOf(' ');
        return space < 0 ? stripped : stripped.substring(0, space);
    }

    /**
     * Accepts entries matched by isKindD, isKindA or isKindB, and isKindC as well only when strict
     * is set, as in the alternate pass.
     */
    private static boolean isMenuOption(int actionType, boolean strict) {
        return isKindD(actionType) || isKindA(actionType) || isKindB(actionType) || (strict && isKindC(actionType));
    }

    static boolean isKindA(int actionType) {
        switch (actionType) {
            case 113:
            case 502:
            case 872:
            case 900:
            case 1062:
            case 1226:
                return true;
            default:
                return false;
        }
    }

    static boolean isKindB(int actionType) {
        switch (actionType) {
            case 213:
            case 234:
            case 244:
            case 567:
            case 652:
            case 1448:
                return true;
            default:
                return false;
        }
    }

    static boolean isKindC(int actionType) {
        // Codes from 2000 up are lowered by 2000, so both forms of each listed code match, e.g.
        // 2027 is checked as 27.
        int code = actionType >= 2000 ? actionType - 2000 : actionType;
        switch (code) {
            case 27:
            case 561:
            case 577:
            case 729:
            case 779:
                return true;
            default:
                return false;
        }
    }

    static boolean isKindD(int actionType) {
        switch (actionType) {
            case 20:
            case 225:
            case 412:
            case 478:
            case 965:
            case 1025:
            case 2020:
            case 2225:
            case 2412:
            case 2478:
            case 2965:
                return true;
            default:
                return false;
        }
    }

    /**
     * New arrays are filled first because permuting in place would overwrite entries still needed
     * as sources; permutation[i] names the old index that lands in slot i, so it must hold each
     * index below trailStart exactly once.
     */
    private static void applyPermutation(String[] actionTexts, int[] actionTypes, int[] identifiersA, int[] identifiersB, int[] kinds, int[] floatingItemIds, int[] floatingItemStackSizes, int[] permutation, int trailStart) {
        String[] newActionTexts = new String[trailStart];
        int[] newActionTypes = new int[trailStart];
        int[] newIdentifiersA = new int[trailStart];
        int[] newIdentifiersB = new int[trailStart];
        int[] newKinds = new int[trailStart];
        int[] newFloatingItemIds = new int[trailStart];
        int[] newFloatingItemStackSizes = new int[trailStart];
        for (int i = 0; i < trailStart; i++) {
            int source = permutation[i];
            newActionTexts[i] = actionTexts[source];
            newActionTypes[i] = actionTypes[source];
            newIdentifiersA[i] = identifiersA[source];
            newIdentifiersB[i] = identifiersB[source];
            newKinds[i] = kinds[source];
            newFloatingItemIds[i] = floatingItemIds[source];
            newFloatingItemStackSizes[i] = floatingItemStackSizes[source];
        }
        System.arraycopy(newActionTexts, 0, actionTexts, 0, trailStart);
        System.arraycopy(newActionTypes, 0, actionTypes, 0, trailStart);
        System.arraycopy(newIdentifiersA, 0, identifiersA, 0, trailStart);
        System.arraycopy(newIdentifiersB, 0, identifiersB, 0, trailStart);
        System.arraycopy(newKinds, 0, kinds, 0, trailStart);
        System.arraycopy(newFloatingItemIds, 0, floatingItemIds, 0, trailStart);
        System.arraycopy(newFloatingItemStackSizes, 0, floatingItemStackSizes, 0, trailStart);
    }

    /**
     * Every array must be non-null and at least optionCount long; longer arrays are accepted.
     */
    private static boolean hasAllArrays(String[] actionTexts, int[] actionTypes, int[] identifiersA, int[] identifiersB, int[] kinds, int[] floatingItemIds, int[] floatingItemStackSizes, int optionCount) {
        return actionTexts != null && actionTexts.length >= optionCount
                && actionTypes != null && actionTypes.length >= optionCount
                && identifiersA != null && identifiersA.length >= optionCount
                && identifiersB != null && identifiersB.length >= optionCount
                && kinds != null && kinds.length >= optionCount
                && floatingItemIds != null && floatingItemIds.length >= optionCount
                && floatingItemStackSizes != null && floatingItemStackSizes.length >= optionCount;
    }
}
