package com.seltera.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Player customized prayer book ordering.
 *
 * <p>This class snapshots the prayer tab's child coordinates once, inserts an extra
 * child of its own, and re-places buttons, slots and labels whenever the order or
 * hidden set changes. Order and hidden set are stored in {@code prayer_filter.txt}.
 *
 * <p>All mutating entry points are synchronized.
 */
public final class PrayerFilter {

    /**
     * Must match the length of NAMES and the three id tables, and must stay at most 64 so every
     * prayer has a bit in hiddenMask.
     */
    public static final int PRAYER_COUNT = 29;

    /** Canonical prayer identity is the prayer's default tab index. */
    public static final String[] NAMES = {
            "Thick Skin", "Burst of Strength", "Clarity of Thought", "Sharp Eye",
            "Mystic Will", "Rock Skin", "Superhuman Strength", "Improved Reflexes",
            "Rapid Restore", "Rapid Heal", "Protect Item", "Hawk Eye", "Mystic Lore",
            "Steel Skin", "Ultimate Strength", "Incredible Reflexes", "Protect from Magic",
            "Protect from Missiles", "Protect from Melee", "Eagle Eye", "Mystic Might",
            "Retribution", "Redemption", "Smite", "Preserve", "Chivalry", "Piety", "Rigour",
            "Augury"
    };

    // Interface ids indexed by canonical prayer identity.

    private static final int[] prayerButtonIds = {
            5609, 5610, 5611, 18000, 18002, 5612, 5613, 5614, 5615, 5616,
            5617, 18004, 18006, 5618, 5619, 5620, 5621, 5622, 5623, 18008,
            18010, 683, 684, 685, 22960, 18012, 18014, 22962, 22964
    };
    /**
     * Each slot id is looked up as a child of both the main tab and the secondary panel.
     */
    private static final int[] slotIds = {
            5632, 5633, 5634, 18001, 18003, 5635, 5636, 5637, 5638, 5639,
            5640, 18005, 18007, 5641, 5642, 5643, 5644, 686, 5645, 18009,
            18011, 5649, 5647, 5648, 22961, 18013, 18015, 22963, 22965
    };
    private static final int[] secondaryIds = {
            17202, 17203, 17204, 17205, 17206, 17207, 17208, 17209, 17210, 17211,
            17212, 17213, 17214, 17215, 17216, 17217, 17218, 17219, 17220, 17221,
            17222, 17223, 17224, 17225, 17226, 17227, 22966, 22967, 22968
    };

    // State.
    private static boolean enabled;
    private static boolean editing;
    /**
     * order[slot] is the canonical prayer shown at that slot, and it is always a permutation.
     */
    private static int[] order = defaultOrder();
    private static long hiddenMask;

    private static File settingsFile;

    // Snapshot of the live tab.
    private static RSInterface boundRoot;
    private static RSInterface boundSecondaryRoot;
    private static int insertedSlot = -1;

    private static int[] baseX;
    private static int[] baseY;
    private static int[] secondaryBaseX;
    private static int[] secondaryBaseY;
    private static int[] slotX;
    private static int[] slotY;

    // Drag state for reordering.
    private static int hoverSlot = -1;
    private static int lastHoverSlot = -1;
    private static int dragSlot = -1;
    private static boolean dragMoved;
    private static int dragStartX = -1;
    private static int dragStartY = -1;

    private PrayerFilter() {
    }

    private static int[] defaultOrder() {
        int[] def = new int[PRAYER_COUNT];
        for (int i = 0; i < PRAYER_COUNT; i++) {
            def[i] = i;
        }
        return def;
    }

    /** True if {@code order} is a permutation of {@code 0..PRAYER_COUNT-1}. */
    public static boolean isValidOrder(int[] order) {
        if (order == null || order.length != PRAYER_COUNT) {
            return false;
        }
        boolean[] seen = new boolean[PRAYER_COUNT];
        for (int id : order) {
            if (id < 0 || id >= PRAYER_COUNT || seen[id]) {
                return false;
            }
            seen[id] = true;
        }
        return true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** True while the filter is enabled and reordering is active. */
    public static boolean isEditing() {
        return enabled && editing;
    }

    public static boolean isHidden(int prayer) {
        // Callers must pass 0..28. Java keeps only the low six bits of a long shift count, so
        // larger values would test another prayer's bit.
        return (hiddenMask & (1L << prayer)) != 0;
    }

    public static String name(int prayer) {
        // Prayers 19 and 20 take their labels from Content instead of NAMES.
        if (prayer == 19) {
            return Content.rangedSlotName();
        }
        if (prayer == 20) {
            return Content.magicSlotName();
        }
        return NAMES[prayer];
    }

    // ---- settings ----

    public static synchronized void setEnabled(boolean enabled) {
        // Enabling replaces the in-memory order and hidden set with the file's contents. Either
        // way, editing and any drag are reset.
        PrayerFilter.enabled = enabled;
        editing = false;
        dragSlot = -1;
        if (enabled) {
            loadSettings();
        }
        refresh();
    }

    public static synchronized String toggleEditing() {
        editing = !editing;
        dragSlot = -1;
        refresh();
        return editing ? "Prayer book reordering is now enabled."
                : "Prayer book reordering is now disabled.";
    }

    public static synchronized void toggleHidden(int prayer) {
        // Same range rule as isHidden. The change is saved and laid out at once.
        hiddenMask ^= (1L << prayer);
        saveSettings();
        refresh();
    }

    public static synchronized void swap(int a, int b) {
        // Takes prayer ids, not positions, and the two prayers trade places in order. Unknown ids,
        // or a prayer swapped with itself, change nothing and skip the save.
        int ia = indexInOrder(a);
        int ib = indexInOrder(b);
        if (ia < 0 || ib < 0 || ia == ib) {
            return;
        }
        order[ia] = b;
        order[ib] = a;
        saveSettings();
        refresh();
    }

    private static int indexInOrder(int prayer) {
        for (int i = 0; i < order.length; i++) {
            if (order[i] == prayer) {
                return i;
            }
        }
        return -1;
    }

    // ---- persistence ----

    private static File settingsFile() {
        if (settingsFile == null) {
            settingsFile = new File(ClientConstants.getUserSettingsDir(), "prayer_filter.txt");
        }
        return settingsFile;
    }

    private static void loadSettings() {
        // Defaults are set first, so a missing file or a read error leaves the default order with
        // nothing hidden.
        order = defaultOrder();
        hiddenMask = 0;
        File file = settingsFile();
        if (!file.isFile()) {
            return;
        }
        try {
            String name = "";
            String hidden = "";
            // If a key appears more than once, the last line wins, and other lines are ignored.
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("order=")) {
                    name = line.substring("order=".length());
                } else if (line.startsWith("hidden=")) {
                    hidden = line.substring("hidden=".length());
                }
            }
            order = parseOrder(name);
            hiddenMask = 0;
            // Out-of-range hidden ids are dropped, and repeats are harmless since the bits are
            // ORed.
            for (int value : parseIntList(hidden)) {
                if (value >= 0 && value < PRAYER_COUNT) {
                    hiddenMask |= 1L << value;
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void saveSettings() {
        StringBuilder nameBuilder = new StringBuilder();
        StringBuilder hiddenBuilder = new StringBuilder();
        for (int i = 0; i < PRAYER_COUNT; i++) {
            // Produces lines like "order=0,1,...,28" and "hidden=3,7", with hidden ids in
            // ascending order. Write errors are ignored, so the in-memory change still applies.
            nameBuilder.append(i == 0 ? "" : ",").append(order[i]);
            if (isHidden(i)) {
                hiddenBuilder.append(hiddenBuilder.length() == 0 ? "" : ",").append(i);
            }
        }
        try {
            Files.write(settingsFile().toPath(),
                    ("order=" + nameBuilder + "\nhidden=" + hiddenBuilder + "\n")
                            .getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /** Recovers whatever keys parse from a damaged order, then appends the rest. */
    static int[] parseOrder(String value) {
        // Example: "3,3,40,1,x" keeps 3 and 1, drops the repeat, the out-of-range 40 and the
        // non-number, then appends 0, 2 and 4..28 in order. The result is always a full
        // permutation.
        int[] out = new int[PRAYER_COUNT];
        boolean[] seen = new boolean[PRAYER_COUNT];
        int count = 0;
        for (int id : parseIntList(value)) {
            if (id >= 0 && id < PRAYER_COUNT && !seen[id]) {
                seen[id] = true;
                out[count++] = id;
            }
        }
        for (int i = 0; i < PRAYER_COUNT; i++) {
            if (!seen[i]) {
                out[count++] = i;
            }
        }
        return out;
    }

    private static List<Integer> parseIntList(String value) {
        List<Integer> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        // Pieces are trimmed, and any that fail to parse are skipped rather than aborting the
        // list.
        for (String part : value.split(",")) {
            try {
                out.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    // ---- mouse ----

    /** Prayer whose button id is {@code interfaceId}, or -1. */
    public static int prayerForButton(int interfaceId) {
        for (int i = 0; i < PRAYER_COUNT; i++) {
            if (prayerButtonIds[i] == interfaceId) {
                return i;
            }
        }
        return -1;
    }

    /** Records which prayer the cursor is over during the current draw. */
    public static void noteHover(int slot) {
        hoverSlot = slot;
    }

    /** Keeps the previous frame's hover and clears it for the next draw. */
    public static void beginFrame() {
        // Must run before each draw. A release in cycle falls back to the previous frame's hover
        // when the current frame has not reported one yet.
        lastHoverSlot = hoverSlot;
        hoverSlot = -1;
    }

    public static synchronized void beginDrag(int slot) {
        if (!isEditing() || slot < 0 || slot >= PRAYER_COUNT) {
            return;
        }
        dragSlot = slot;
        dragMoved = false;
        dragStartX = -1;
        dragStartY = -1;
    }

    /**
     * Tracks a drag while the mouse is pressed; on release, swaps the dragged prayer
     * with the hovered one if the cursor moved more than a few pixels.
     */
    public static synchronized void cycle(boolean pressed, int mouseX, int mouseY) {
        if (dragSlot < 0) {
            return;
        }
        // Turning editing off mid-drag cancels the drag without swapping.
        if (!isEditing()) {
            dragSlot = -1;
            return;
        }
        if (pressed) {
            // The first pressed frame records the start point. After that, a move of more than 4
            // pixels on either axis marks the drag as moved.
            if (dragStartX < 0) {
                dragStartX = mouseX;
                dragStartY = mouseY;
            } else if (Math.abs(mouseX - dragStartX) > 4 || Math.abs(mouseY - dragStartY) > 4) {
                dragMoved = true;
            }
            return;
        }

        // A release without movement past the threshold is treated as a click and swaps nothing.
        // dragSlot is cleared before the swap, so the drag ends whatever swap does.
        int target = hoverSlot >= 0 ? hoverSlot : lastHoverSlot;
        int from = dragSlot;
        dragSlot = -1;
        if (dragMoved && target >= 0 && target != from) {
            swap(from, target);
        }
    }

    public static void drawDragged(int mouseX, int mouseY) {
        // Nothing extra is drawn until the drag passes the movement threshold.
        if (dragSlot < 0 || !dragMoved || RSInterface.interfaceCache == null) {
            return;
        }
        RSInterface slot = RSInterface.interfaceCache[slotIds[dragSlot]];
        if (slot == null || slot.sprite == null) {
            return;
        }
        slot.sprite.drawTransparentSprite(mouseX - slot.sprite.width / 2, mouseY - slot.sprite.height / 2, 170);
    }

    // ---- layout ----

    /** Re-place prayer buttons, action slots and labels for the current order. */
    public static synchronized void refresh() {
        RSInterface[] rsis = RSInterface.interfaceCache;
        // 22150 + 28 = 22178 is the highest label id read, so a shorter cache cannot be laid out.
        if (rsis == null || rsis.length <= 22179) {
            return;
        }
        RSInterface root = rsis[5608];
        RSInterface secondaryRoot = rsis[22923];
        if (root == null || secondaryRoot == null || root.children == null || secondaryRoot.children == null) {
            return;
        }
        // Rebinding happens only when either root object is replaced, because binding the same
        // root twice would insert a second extra child.
        if (root != boundRoot || secondaryRoot != boundSecondaryRoot) {
            bindInterfaces(rsis, root, secondaryRoot);
        }
        if (baseX == null || secondaryBaseX == null) {
            return;
        }
        // While disabled, the tab is laid out in default order with nothing hidden, which puts
        // every child back at its snapshot position.
        int[] currentOrder = enabled ? order : defaultOrder();
        long currentHidden = enabled ? hiddenMask : 0;
        boolean currentEditing = enabled && editing;

        for (int slot = 0; slot < PRAYER_COUNT; slot++) {
            int prayer = currentOrder[slot];
            boolean hidden = (currentHidden & (1L << prayer)) != 0;
            // Hidden prayers occupy no slot in play mode; while arranging they keep
            // their slot in the main tab so they stay reachable and movable.
            int main = (currentEditing || !hidden) ? slot : -1;
            // Hidden prayers never get a tile in the secondary panel, even while editing.
            int settings = hidden ? -1 : slot;
            layoutSlots(rsis, prayer, main, settings, currentEditing && hidden);
        }
        // The inserted child is shown only while editing.
        setSlotVisible(root, currentEditing);
    }

    private static void bindInterfaces(RSInterface[] rsis, RSInterface root, RSInterface secondaryRoot) {
        boolean rootChanged = root != boundRoot;
        boolean secondaryChanged = secondaryRoot != boundSecondaryRoot;
        if (rootChanged) {
            baseX = null; // unbind first; a half-built snapshot must never be used
        }
        if (secondaryChanged) {
            secondaryBaseX = null;
        }
        for (int i = 0; i < PRAYER_COUNT; i++) {
            if (rsis[22150 + i] == null) {
                return;
            }
        }
        // The extra child is inserted before the coordinates are cloned, so the snapshot arrays
        // line up with the child list, where every original child has moved up one index.
        // Roots are recorded only after the label check passes. A failed bind leaves the snapshot
        // unusable and is retried on the next refresh.
        if (rootChanged) {
            insertSlot(rsis, root);
            boundRoot = root;
            baseX = root.childX.clone();
            baseY = root.childY.clone();
            slotX = new int[PRAYER_COUNT];
            slotY = new int[PRAYER_COUNT];
            for (int i = 0; i < PRAYER_COUNT; i++) {
                slotX[i] = rsis[22150 + i].offsetX;
                slotY[i] = rsis[22150 + i].offsetY;
            }
        }
        if (secondaryChanged) {
            boundSecondaryRoot = secondaryRoot;
            secondaryBaseX = secondaryRoot.childX.clone();
            secondaryBaseY = secondaryRoot.childY.clone();
        }
    }

    private static final int STUB_TYPE = 220;
    private static final int STUB_TOP_LEFT = 190;
    private static final int STUB_BOTTOM_LEFT = 261;

    /** Seats the extra child in a null hole of the interface cache. */
    private static void insertSlot(RSInterface[] rsis, RSInterface root) {
        int hole = -1;
        // Search downward from the top of the cache for a free id.
        for (int id = rsis.length - 1; id > 0; id--) {
            // Takes the highest free id, and id 0 is never used. If no id is free, insertedSlot
            // stays -1 and setSlotVisible does nothing.
            if (rsis[id] == null) {
                hole = id;
                break;
            }
        }
        if (hole <= 0) {
            insertedSlot = -1;
            return;
        }
        RSInterface.addRectangle(hole, STUB_TYPE, 0xFF0000, true, STUB_TOP_LEFT, STUB_BOTTOM_LEFT);

        // The new child goes at index 0 and starts at -10000, the same value setSlotVisible uses
        // when it is not shown.
        int count = root.children.length;
        int[] az = new int[count + 1];
        int[] aa = new int[count + 1];
        int[] bw = new int[count + 1];
        System.arraycopy(root.children, 0, az, 1, count);
        System.arraycopy(root.childX, 0, aa, 1, count);
        System.arraycopy(root.childY, 0, bw, 1, count);
        az[0] = hole;
        aa[0] = -10000;
        bw[0] = 0;
        root.children = az;
        root.childX = aa;
        root.childY = bw;
        insertedSlot = hole;
    }

    private static void setSlotVisible(RSInterface root, boolean show) {
        if (insertedSlot < 0) {
            return;
        }
        int pos = indexOfValue(root, insertedSlot);
        if (pos >= 0) {
            root.childX[pos] = show ? 0 : -10000;
            root.childY[pos] = 0;
        }
    }

    /**
     * @param main     target tile in the main tab, or -1 to hide this prayer
     * @param settings target tile in the secondary panel, or -1 to hide this prayer
     * @param host     flag set on the prayer's slot component (hidden prayers while editing)
     */
    private static void layoutSlots(RSInterface[] rsis, int prayer, int main, int settings, boolean host) {
        RSInterface root = rsis[5608];
        RSInterface secondary = rsis[22923];
        int prayerButtonChild = indexOfValue(root, prayerButtonIds[prayer]);
        int prayerActionChild = indexOfValue(root, slotIds[prayer]);
        int prayerTextChild = indexOfValue(root, 22150 + prayer);
        int secondaryButtonChild = indexOfValue(secondary, secondaryIds[prayer]);
        int secondaryActionChild = indexOfValue(secondary, slotIds[prayer]);
        // If any child is absent from either parent, this prayer is left where it is.
        if (prayerButtonChild < 0 || prayerActionChild < 0 || prayerTextChild < 0
                || secondaryButtonChild < 0 || secondaryActionChild < 0) {
            return;
        }

        // Flag the slot component of hidden prayers while editing.
        RSInterface action = rsis[slotIds[prayer]];
        if (action != null) {
            action.faded = host;
            action.opacity = 90;
        }

        // Root tab.
        if (main < 0) {
            // Hiding changes only x. y keeps its last value until the prayer is placed again.
            root.childX[prayerButtonChild] = -10000;
            root.childX[prayerActionChild] = -10000;
            root.childX[prayerTextChild] = -10000;
        } else {
            int targetButton = indexOfValue(root, prayerButtonIds[main]);
            int targetText = indexOfValue(root, 22150 + main);
            if (targetButton >= 0 && targetText >= 0) {
            // The button lands on the target tile's base position, and the action slot keeps its
            // offset from the button. Example: own button base x 40 and target 100 give dx 60, so
            // an action slot at 45 moves to 105.
            int dx = baseX[targetButton] - baseX[prayerButtonChild];
            int dy = baseY[targetButton] - baseY[prayerButtonChild];
            root.childX[prayerButtonChild] = baseX[prayerButtonChild] + dx;
            root.childY[prayerButtonChild] = baseY[prayerButtonChild] + dy;
            root.childX[prayerActionChild] = baseX[prayerActionChild] + dx;
            root.childY[prayerActionChild] = baseY[prayerActionChild] + dy;
            // The label is not shifted by dx; it takes the target label's base coordinates
            // outright.
            root.childX[prayerTextChild] = baseX[targetText];
            root.childY[prayerTextChild] = baseY[targetText];

            // Give the label the target tile's stored coordinates.
            RSInterface child = rsis[22150 + prayer];
            child.offsetX = slotX[main];
            child.offsetY = slotY[main];
            }
        }

        // Secondary panel.
        if (settings < 0) {
            secondary.childX[secondaryButtonChild] = -10000;
            secondary.childX[secondaryActionChild] = -10000;
        } else {
            int targetButton = indexOfValue(secondary, secondaryIds[settings]);
            if (targetButton < 0) {
                return;
            }
            int dx = secondaryBaseX[targetButton] - secondaryBaseX[secondaryButtonChild];
            int dy = secondaryBaseY[targetButton] - secondaryBaseY[secondaryButtonChild];
            secondary.childX[secondaryButtonChild] = secondaryBaseX[secondaryButtonChild] + dx;
            secondary.childY[secondaryButtonChild] = secondaryBaseY[secondaryButtonChild] + dy;
            secondary.childX[secondaryActionChild] = secondaryBaseX[secondaryActionChild] + dx;
            secondary.childY[secondaryActionChild] = secondaryBaseY[secondaryActionChild] + dy;
        }
    }

    private static int indexOfValue(RSInterface rsi, int value) {
        for (int i = 0; i < rsi.children.length; i++) {
            if (rsi.children[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
