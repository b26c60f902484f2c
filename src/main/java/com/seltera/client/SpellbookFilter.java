/*
 * Reorders and hides spell buttons in a fixed set of spell book interfaces by rewriting each
 * book's child coordinates. refresh builds a BookState per book the first time it sees that book's
 * widget: it snapshots the original spell slots, merges in the saved order, and then lays the book
 * out. Every public mutator changes the shared state and then calls refresh, and toggleHidden and
 * swap also rewrite the settings file. Drag-to-swap relies on a per-frame call order: beginFrame,
 * then noteHover for the hovered child, then cycle with the mouse state.
 */
package com.seltera.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a per-book spell order and hidden set, rewrites the book's childX and childY values in place to
 * match, and saves both to a settings file. Public mutators are synchronized on the class, but the
 * hover fields are written without locking.
 */
public final class SpellbookFilter {
    /**
     * Interface ids that refresh scans in this order and that isBook checks for membership.
     */
    private static final int[] bookIds = {1151, 24836, 24818, 24800, 29999};
    /**
     * One BookState per book id, created by refresh and replaced when the cached widget object for
     * that book changes.
     */
    private static final Map<Integer, BookState> entries = new HashMap<>();
    /**
     * Raw comma-separated id strings per book, as read from or written to the file; entries stay
     * across saves, so books not yet built keep their saved lines.
     */
    private static final Map<Integer, String> savedOrder = new HashMap<>();
    private static final Map<Integer, String> savedHidden = new HashMap<>();

    private static boolean enabled;
    private static boolean editing;
    private static File settingsFile;
    /**
     * Holds a child id, set by noteHover during the current frame; lastHovered keeps the previous
     * frame's value after beginFrame clears this one.
     */
    private static int hoveredInterface = -1;
    private static int lastHovered = -1;
    private static int dragInterface = -1;
    /**
     * Child id being dragged, or -1 when no drag is active; dragInterface names its book.
     */
    private static int dragSlot = -1;
    private static boolean dragMoved;
    /**
     * -1 means the start point has not been captured yet; the first dragging call to cycle records
     * it.
     */
    private static int dragStartX = -1;
    private static int dragStartY = -1;

    private SpellbookFilter() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isEditing() {
        // Editing only counts while enabled, so a toggleEditing made while disabled has no visible
        // effect.
        return enabled && editing;
    }

    public static boolean isBook(int interfaceId) {
        for (int bookId : bookIds) {
            if (bookId == interfaceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false until refresh has built state for the book; only children that passed
     * isSpellButton count.
     */
    public static boolean isSpell(int interfaceId, int childId) {
        BookState entry = entries.get(interfaceId);
        if (entry == null) {
            return false;
        }
        for (int spellId : entry.spellIds) {
            if (spellId == childId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHidden(int interfaceId, int childId) {
        BookState entry = entries.get(interfaceId);
        return entry != null && entry.hiddenIds.contains(childId);
    }

    /**
     * Enabling reloads the file and reapplies it to books already built; any active drag is
     * cancelled.
     */
    public static synchronized void setEnabled(boolean value) {
        enabled = value;
        editing = false;
        dragSlot = -1;
        if (value) {
            loadSettings();
        }
        refresh();
    }

    public static synchronized String toggleEditing() {
        editing = !editing;
        dragSlot = -1;
        refresh();
        return editing ? "Spell book reordering is now enabled." : "Spell book reordering is now disabled.";
    }

    /**
     * remove returns false when the id is absent, in which case it is added, so each call flips
     * the state; the change is saved immediately.
     */
    public static synchronized void toggleHidden(int interfaceId, int childId) {
        BookState entry = entries.get(interfaceId);
        if (entry == null || !isSpell(interfaceId, childId)) {
            return;
        }
        if (!entry.hiddenIds.remove(childId)) {
            entry.hiddenIds.add(childId);
        }
        saveSettings();
        refresh();
    }

    /**
     * Exchanges the two ids' positions in the order list, e.g. [a,b,c] with swap(a,c) becomes
     * [c,b,a]; it does nothing if either id is absent or both are the same.
     */
    public static synchronized void swap(int interfaceId, int draggedId, int targetId) {
        BookState entry = entries.get(interfaceId);
        if (entry == null) {
            return;
        }
        int draggedIndex = entry.order.indexOf(draggedId);
        int targetIndex = entry.order.indexOf(targetId);
        if (draggedIndex < 0 || targetIndex < 0 || draggedIndex == targetIndex) {
            return;
        }
        entry.order.set(draggedIndex, targetId);
        entry.order.set(targetIndex, draggedId);
        saveSettings();
        refresh();
    }

    private static File getSettingsFile() {
        if (settingsFile == null) {
            settingsFile = new File(ClientConstants.getUserSettingsDir(), "spell_filter.txt");
        }
        return settingsFile;
    }

    /**
     * The maps are cleared first, so a missing or unreadable file leaves them empty, which
     * applySavedOrder treats as the original order with nothing hidden.
     */
    private static void loadSettings() {
        savedOrder.clear();
        savedHidden.clear();
        File file = getSettingsFile();
        if (file.isFile()) {
            try {
                List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
                for (String line : lines) {
                    readSetting(line, "order.", savedOrder);
                    readSetting(line, "hidden.", savedHidden);
                }
            } catch (IOException ignored) {
            }
        }
        for (BookState state : entries.values()) {
            applySavedOrder(state);
        }
    }

    /**
     * A line such as "order.1151=5,3" maps 1151 to "5,3"; lines with a bad key are skipped, and a
     * later line for the same book overwrites an earlier one.
     */
    private static void readSetting(String line, String prefix, Map<Integer, String> target) {
        if (!line.startsWith(prefix)) {
            return;
        }
        int separator = line.indexOf('=');
        if (separator < 0) {
            return;
        }
        try {
            target.put(Integer.parseInt(line.substring(prefix.length(), separator).trim()), line.substring(separator + 1));
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Saved ids are kept only if they belong to the book, and duplicates are dropped; spells
     * missing from the save are appended in child order, e.g. spells [10,11,12] with "12,99,12"
     * give [12,10,11].
     */
    private static void applySavedOrder(BookState entry) {
        List<Integer> originalIds = new ArrayList<>();
        for (int spellId : entry.spellIds) {
            originalIds.add(spellId);
        }

        List<Integer> ordered = new ArrayList<>();
        for (int spellId : parseIds(savedOrder.get(entry.interfaceId))) {
            if (originalIds.contains(spellId) && !ordered.contains(spellId)) {
                ordered.add(spellId);
            }
        }
        for (int spellId : originalIds) {
            if (!ordered.contains(spellId)) {
                ordered.add(spellId);
            }
        }
        entry.order = ordered;

        // The hidden set is rebuilt from the saved string, dropping ids that are not spells of
        // this book.
        entry.hiddenIds = new HashSet<>();
        for (int spellId : parseIds(savedHidden.get(entry.interfaceId))) {
            if (originalIds.contains(spellId)) {
                entry.hiddenIds.add(spellId);
            }
        }
    }

    /**
     * Only books with at least one spell refresh their map entries, and then the whole file is
     * rewritten; HashMap iteration decides the line order, and write errors are ignored.
     */
    private static void saveSettings() {
        StringBuilder output = new StringBuilder();
        for (BookState state : entries.values()) {
            if (state.spellIds.length == 0) {
                continue;
            }
            savedOrder.put(state.interfaceId, joinIds(state.order));
            savedHidden.put(state.interfaceId, joinIds(state.hiddenIds));
        }
        for (Map.Entry<Integer, String> entry : savedOrder.entrySet()) {
            output.append("order.").append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        for (Map.Entry<Integer, String> entry : savedHidden.entrySet()) {
            output.append("hidden.").append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        try {
            Files.write(getSettingsFile().toPath(), output.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /**
     * Produces a comma-separated list, e.g. [3,7] gives "3,7".
     */
    private static String joinIds(Iterable<Integer> ids) {
        StringBuilder output = new StringBuilder();
        for (int id : ids) {
            output.append(output.length() == 0 ? "" : ",").append(id);
        }
        return output.toString();
    }

    /**
     * A null value gives an empty list; parts that fail to parse are skipped, e.g. "4,x,5" gives
     * [4,5].
     */
    private static List<Integer> parseIds(String value) {
        List<Integer> ids = new ArrayList<>();
        if (value == null) {
            return ids;
        }
        for (String part : value.split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    public static void noteHover(int childId) {
        hoveredInterface = childId;
    }

    /**
     * Called at frame start: the previous frame's hover moves to lastHovered before noteHover sets
     * a new one.
     */
    public static void beginFrame() {
        lastHovered = hoveredInterface;
        hoveredInterface = -1;
    }

    /**
     * Only starts in edit mode on a spell child; resetting the start point makes the next cycle
     * capture it.
     */
    public static synchronized void beginDrag(int interfaceId, int childId) {
        if (isEditing() && isSpell(interfaceId, childId)) {
            dragInterface = interfaceId;
            dragSlot = childId;
            dragMoved = false;
            dragStartX = -1;
            dragStartY = -1;
        }
    }

    /**
     * While the button is held, movement beyond 4 pixels on either axis marks the drag as moved,
     * e.g. start (100,50) and now (103,56) gives dy 6. On release the drag ends, and it swaps only
     * if it moved onto a different spell of the same book, so a plain click never swaps.
     */
    public static synchronized void cycle(boolean dragging, int mouseX, int mouseY) {
        if (dragSlot < 0) {
            return;
        }
        if (!isEditing()) {
            dragSlot = -1;
            return;
        }
        if (dragging) {
            if (dragStartX < 0) {
                dragStartX = mouseX;
                dragStartY = mouseY;
            } else if (Math.abs(mouseX - dragStartX) > 4 || Math.abs(mouseY - dragStartY) > 4) {
                dragMoved = true;
            }
            return;
        }
        // Falls back to lastHovered because beginFrame may have cleared the current hover before
        // release is seen.
        int target = hoveredInterface >= 0 ? hoveredInterface : lastHovered;
        int source = dragSlot;
        int owner = dragInterface;
        // The drag ends here whether or not a swap follows.
        dragSlot = -1;
        if (dragMoved && target >= 0 && target != source && isSpell(owner, target)) {
            swap(owner, source, target);
        }
    }

    /**
     * Draws the dragged spell's sprite centred on the cursor with alpha 170, and only after the
     * movement threshold is passed.
     */
    public static void drawDragged(int mouseX, int mouseY) {
        if (dragSlot < 0 || !dragMoved || RSInterface.interfaceCache == null) {
            return;
        }
        RSInterface spell = RSInterface.interfaceCache[dragSlot];
        if (spell != null && spell.sprite != null) {
            spell.sprite.drawTransparentSprite(mouseX - spell.sprite.width / 2, mouseY - spell.sprite.height / 2, 170);
        }
    }

    /**
     * Builds state for a book the first time it is seen or after its widget is replaced, then
     * rewrites its values. Books beyond the cache length, or with null children, childX or childY, are skipped.
     */
    public static synchronized void refresh() {
        RSInterface[] widgets = RSInterface.interfaceCache;
        if (widgets == null) {
            return;
        }
        for (int bookId : bookIds) {
            if (bookId >= widgets.length) {
                continue;
            }
            RSInterface book = widgets[bookId];
            if (book == null || book.children == null || book.childX == null || book.childY == null) {
                continue;
            }
            BookState entry = entries.get(bookId);
            // Compares by identity, so a replaced widget object gets fresh state and snapshots.
            if (entry == null || entry.rsInterface != book) {
                entry = createBookState(widgets, book, bookId);
                entries.put(bookId, entry);
                applySavedOrder(entry);
            }
            applyLayout(widgets, entry);
        }
    }

    /**
     * Children that fail this test are never moved by applyLayout.
     */
    private static boolean isSpellButton(RSInterface widget) {
        return widget != null
                && widget.type == 5
                && widget.hoverId > 0
                && (widget.spellName != null || widget.actionType == 2 || (widget.tooltip != null && widget.tooltip.startsWith("Cast")));
    }

    /**
     * Takes distinct, in-range spell children in child order and snapshots their childX and childY values,
     * plus those of the child named by hoverId when that child belongs to the book. These snapshots are
     * the fixed slots that applyLayout hands out.
     */
    private static BookState createBookState(RSInterface[] widgets, RSInterface book, int bookId) {
        BookState state = new BookState(bookId);
        state.rsInterface = book;

        List<Integer> spellIds = new ArrayList<>();
        for (int childId : book.children) {
            // Skips negative, out-of-range, non-spell and duplicate child ids.
            if (childId < 0 || childId >= widgets.length || !isSpellButton(widgets[childId]) || spellIds.contains(childId)) {
                continue;
            }
            spellIds.add(childId);
        }

        // Parallel arrays indexed by a spell's position in child order; index i holds the original
        // slot of the i-th spell.
        state.spellIds = new int[spellIds.size()];
        state.pairedIds = new int[spellIds.size()];
        state.primaryValues = new int[spellIds.size()];
        state.primaryValues2 = new int[spellIds.size()];
        state.pairedValues = new int[spellIds.size()];
        state.pairedValues2 = new int[spellIds.size()];

        for (int index = 0; index < spellIds.size(); index++) {
            int childId = spellIds.get(index);
            state.spellIds[index] = childId;

            // Child indices are looked up each time rather than stored, because reserveSlot later
            // shifts every entry in children, childX and childY by one.
            int childIndex = indexOfChild(book, childId);
            state.primaryValues[index] = book.childX[childIndex];
            state.primaryValues2[index] = book.childY[childIndex];

            // The paired child is the spell's hoverId widget, kept only when it is a child of this
            // book, otherwise -1.
            int pairedId = widgets[childId].hoverId;
            int pairedIndex = indexOfChild(book, pairedId);
            state.pairedIds[index] = pairedIndex >= 0 ? pairedId : -1;
            if (pairedIndex >= 0) {
                state.pairedValues[index] = book.childX[pairedIndex];
                state.pairedValues2[index] = book.childY[pairedIndex];
            }

            // The initial order matches child order until applySavedOrder replaces it.
            state.order.add(childId);
        }

        if (!spellIds.isEmpty()) {
            reserveSlot(widgets, book, state);
        }
        return state;
    }

    // Creates a new widget in the highest free cache slot and prepends it as a child of the book.
    private static void reserveSlot(RSInterface[] widgets, RSInterface book, BookState state) {
        // Searches down from the last cache index for an empty entry; index 0 is never used, and
        // if no slot is free, reservedIndex stays -1.
        int reservedId = widgets.length - 1;
        while (reservedId > 0 && widgets[reservedId] != null) {
            reservedId--;
        }
        if (reservedId <= 0) {
            return;
        }

        RSInterface.addRectangle(reservedId, 220, 16711680, true, 190, 261);

        // children, childX and childY stay index-aligned. The new child goes at index 0 with childX set to -10000,
        // matching the hidden-spell value, and childY left at 0.
        int[] children = new int[book.children.length + 1];
        int[] primaryValues = new int[book.children.length + 1];
        int[] secondaryValues = new int[book.children.length + 1];
        System.arraycopy(book.children, 0, children, 1, book.children.length);
        System.arraycopy(book.childX, 0, primaryValues, 1, book.children.length);
        System.arraycopy(book.childY, 0, secondaryValues, 1, book.children.length);
        children[0] = reservedId;
        primaryValues[0] = -10000;
        book.children = children;
        book.childX = primaryValues;
        book.childY = secondaryValues;
        // Stores the widget id, not a child index; applyLayout looks up its position each time.
        state.reservedIndex = reservedId;
    }

    /**
     * The spell at position i in the visual order takes the i-th snapshotted slot, e.g. order
     * [12,10,11] puts 12 at 10's original slot. Outside edit mode a hidden spell still uses up its
     * position, so its slot is left empty.
     */
    private static void applyLayout(RSInterface[] widgets, BookState state) {
        RSInterface book = state.rsInterface;
        boolean showEditHelpers = isEditing();
        // When the filter is disabled, child order and an empty hidden set restore every original
        // slot.
        List<Integer> visualOrder = enabled ? state.order : listSpellIds(state);
        Set<Integer> hidden = enabled ? state.hiddenIds : new HashSet<>();

        for (int index = 0; index < visualOrder.size(); index++) {
            int childId = visualOrder.get(index);
            int orderIndex = indexOfChild(book, childId);
            if (orderIndex < 0) {
                continue;
            }

            boolean hiddenSpell = hidden.contains(childId);
            RSInterface spell = widgets[childId];
            if (spell != null) {
                // While editing, hidden spells keep their slot so they can still be clicked to
                // unhide. faded is set only on those.
                spell.faded = showEditHelpers && hiddenSpell;
                spell.opacity = 90;
            }

            int pairedIndex = findPairedIndex(state, book, childId);
            // In edit mode hidden spells fall through and are placed at their normal slot.
            if (hiddenSpell && !showEditHelpers) {
                // Hidden spells are moved far off-screen
                book.childX[orderIndex] = -10000;
                if (pairedIndex >= 0) {
                    book.childX[pairedIndex] = -10000;
                }
                continue;
            }

            book.childX[orderIndex] = state.primaryValues[index];
            book.childY[orderIndex] = state.primaryValues2[index];
            // The paired child moves with its spell to the slot's paired coordinates.
            if (pairedIndex >= 0 && state.pairedIds[index] >= 0) {
                book.childX[pairedIndex] = state.pairedValues[index];
                book.childY[pairedIndex] = state.pairedValues2[index];
            }
        }

        if (state.reservedIndex >= 0) {
            int reservedIndex = indexOfChild(book, state.reservedIndex);
            if (reservedIndex >= 0) {
                // The reserved widget is shown at 0,0 only in edit mode and is pushed off-screen
                // otherwise.
                book.childX[reservedIndex] = showEditHelpers ? 0 : -10000;
                book.childY[reservedIndex] = 0;
            }
        }
    }

    private static List<Integer> listSpellIds(BookState state) {
        List<Integer> spellIds = new ArrayList<>();
        for (int spellId : state.spellIds) {
            spellIds.add(spellId);
        }
        return spellIds;
    }

    /**
     * Finds the spell's paired id and returns that child's current index, or -1 when it has no
     * pair or the spell is unknown.
     */
    private static int findPairedIndex(BookState state, RSInterface book, int spellId) {
        for (int index = 0; index < state.spellIds.length; index++) {
            if (state.spellIds[index] == spellId) {
                return state.pairedIds[index] < 0 ? -1 : indexOfChild(book, state.pairedIds[index]);
            }
        }
        return -1;
    }

    /**
     * Linear scan that returns -1 when the id is not a child.
     */
    private static int indexOfChild(RSInterface book, int childId) {
        for (int index = 0; index < book.children.length; index++) {
            if (book.children[index] == childId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Per-book state: original spell slots, the paired children, the current order and the hidden
     * ids.
     */
    private static final class BookState {
        final int interfaceId;
        RSInterface rsInterface;
        int reservedIndex = -1;
        int[] spellIds = new int[0];
        int[] pairedIds = new int[0];
        int[] primaryValues = new int[0];
        int[] primaryValues2 = new int[0];
        int[] pairedValues = new int[0];
        int[] pairedValues2 = new int[0];
        List<Integer> order = new ArrayList<>();
        Set<Integer> hiddenIds = new HashSet<>();

        BookState(int interfaceId) {
            this.interfaceId = interfaceId;
        }
    }
}
