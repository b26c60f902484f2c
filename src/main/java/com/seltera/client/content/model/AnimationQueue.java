/*
 * Plans and plays card animations for a table whose rows are int arrays of card codes, with 255
 * meaning face down. scheduleMoves compares old and new layouts row by row, turns cards revealed
 * in place into flips and newly shown cards into slides from deck widget 64209, sorts them into
 * dealing order and turns them into timed MoveSteps. Positions come from the children of interface
 * 64200, and each step animates a card by editing its widget's sprite, hidden flag and offsets.
 * The caller then calls update with the current time until it returns false, or finish to jump to
 * the end.
 */
package com.seltera.client.content.model;

import com.seltera.client.RSInterface;
import com.seltera.client.Sprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AnimationQueue {
    private final List<MoveStep> steps = new ArrayList<>();
    private long endTime;

    boolean[] scheduleMoves(int[][] oldLayout, int[][] newLayout, int[] interfaces, boolean forceFull, long now) {
        steps.clear();
        boolean[] lootFly = new boolean[newLayout.length];
        int[] deckPos = findInterfacePosition(64209);
        // Without the deck position nothing can be placed, so no moves are scheduled and every
        // lootFly flag stays false; earlier steps are already cleared.
        if (deckPos == null) return lootFly;
        int deckX = deckPos[0] + 4, deckY = deckPos[1] - 6;
        // Row 0 counts as fresh when it is dealt from scratch and is not empty, which switches the
        // keys below to round-robin dealing.
        boolean freshFirstRow = (forceFull || matchingPrefix(oldLayout[0], newLayout[0]) == 0) && newLayout[0].length > 0;
        List<PendingMove> pending = new ArrayList<>();
        for (int row = 0; row < newLayout.length; row++) {
            int[] oldRow = oldLayout[row], newRow = newLayout[row];
            int prefix = forceFull ? 0 : matchingPrefix(oldRow, newRow);
            // Only the last 12 cards of a row have widgets; with 14 cards window is 2 and card 2
            // uses widget interfaces[row] + 0.
            int window = Math.max(0, newRow.length - 12);
            // Cards that were face down (255) and are now revealed get flipped in place
            for (int i = window; i < prefix; i++) {
                if (oldRow[i] == 255 && newRow[i] != 255) {
                    RSInterface card = getInterface(interfaces[row] + i - window);
                    if (card != null) pending.add(new PendingMove(10000L + i, card, 0, 0, true, true));
                }
            }
            for (int i = Math.max(prefix, window); i < newRow.length; i++) {
                RSInterface card = getInterface(interfaces[row] + i - window);
                int[] to = card == null ? null : findInterfacePosition(card.id);
                if (to == null) continue;
                int fromX = deckX, fromY = deckY;
                // Sort key decides the dealing order
                long key;
                // In a fresh deal with player rows 1 and 2, the first cards get keys 1, 2 and 3
                // for rows 1, 2 and 0, then 4, 5 and 6. Otherwise row 0 sorts last at 10000 + i
                // and later rows use 1 + 100 * (row - 1) + i.
                if (row == 0) key = freshFirstRow ? 3L + 3L * i : 10000L + i;
                else key = freshFirstRow ? 1L + 3L * i + (row - 1) : 1L + 100L * (row - 1) + i;
                // A card moved from row 1's second slot to start row 2 slides from that slot, goes
                // first with key 0 and is not highlighted.
                int[] split = forceFull ? null : getSplitOffset(oldLayout, newLayout, interfaces, row, i);
                boolean twist = hasSpecialLayout(row, i, freshFirstRow, newRow, newLayout);
                if (split != null) {
                    fromX = split[0];
                    fromY = split[1];
                    key = 0L;
                    twist = false;
                }
                pending.add(new PendingMove(key, card, fromX - to[0], fromY - to[1], false, twist));
                // Set for a row with no matching prefix that received at least one placed card.
                lootFly[row] |= prefix == 0;
            }
        }
        Collections.sort(pending, Comparator.comparingLong(move -> move.key));
        long pause = 0L, end = now;
        boolean twistApplied = false;
        // Moves start 300 ms apart plus 420 ms for each highlighted move so far; if only the
        // second of three is highlighted they start at 0, 720 and 1020 ms.
        for (int idx = 0; idx < pending.size(); idx++) {
            PendingMove move = pending.get(idx);
            if (move.highlight) {
                pause += 420L;
                twistApplied = true;
            }
            long duration = move.hasSprite
                    ? (move.highlight ? 640L : 320L)
                    : (move.highlight ? 680L : 420L);
            long start = now + idx * 300L + pause;
            steps.add(new MoveStep(
                    move.widget,
                    move.widget.sprite,
                    move.hasSprite ? SpriteFactory.getCardBack() : null,
                    start,
                    duration,
                    move.offsetX,
                    move.offsetY,
                    move.hasSprite,
                    move.highlight ? 14 : 6,
                    move.highlight && !move.hasSprite
            ));
            end = start + duration;
        }
        // End is when the last-started move finishes, plus 380 ms if any move was highlighted.
        endTime = twistApplied ? end + 380L : end;
        // Applying the start state at once hides cards waiting to slide and shows flip cards face
        // down before the first frame.
        update(now);
        return lootFly;
    }

    boolean update(long now) {
        // Returns true while any step is still running or endTime has not passed; once both are
        // over the steps are cleared and later calls return false.
        if (steps.isEmpty()) return false;
        boolean running = false;
        for (MoveStep step : steps) running |= step.update(now);
        if (!running && now >= endTime) {
            steps.clear();
            return false;
        }
        return true;
    }

    void finish() {
        // At the latest possible time every step reaches its end state and the queue empties.
        update(Long.MAX_VALUE);
    }

    boolean isActive() {
        return !steps.isEmpty();
    }

    private static boolean hasSpecialLayout(
            int row, int card, boolean freshFirstRow, int[] targetCards, int[][] allCards) {
        // Row 0 cards from the third on are always highlighted. Other highlights need a fresh
        // deal: the second card of a two-card ace-ten row, and row 0's second card when any such
        // row exists.
        if (row == 0 && card >= 2) return true;
        if (!freshFirstRow) return false;
        if (row == 0 && card == 1 && hasAceTenPair(allCards)) return true;
        return row >= 1 && card == 1 && isAceTenPair(targetCards);
    }

    private static boolean hasAceTenPair(int[][] rows) {
        for (int row = 1; row < rows.length; row++)
            if (isAceTenPair(rows[row])) return true;
        return false;
    }

    private static boolean isAceTenPair(int[] row) {
        if (row.length != 2) return false;
        return (isAce(row[0]) && isTenValue(row[1])) || (isAce(row[1]) && isTenValue(row[0]));
    }

    /**
     * Rank is card % 13, with 0 taken as an ace and 9 to 12 as ten-valued; 255 is face down and
     * counts as neither.
     */
    private static boolean isAce(int card) {
        return card != 255 && card % 13 == 0;
    }

    private static boolean isTenValue(int card) {
        return card != 255 && card % 13 >= 9;
    }

    private static int matchingPrefix(int[] oldCards, int[] newCards) {
        // Counts leading cards that are equal or were face down and are now revealed, so [255, 7]
        // against [12, 7, 30] gives 2.
        int i = 0;
        while (i < oldCards.length && i < newCards.length
                && (oldCards[i] == newCards[i] || (oldCards[i] == 255 && newCards[i] != 255))) i++;
        return i;
    }

    private static int[] getSplitOffset(int[][] oldLayout, int[][] newLayout, int[] interfaces, int row, int card) {
        // Applies only to card 0 of an empty row 2 when both versions of row 1 have two or more
        // cards, the old second card of row 1 now starts row 2, and row 1 got a new second card.
        if (row != 2 || card != 0 || oldLayout[2].length != 0 || oldLayout[1].length < 2
                || newLayout[1].length < 2 || oldLayout[1][1] != newLayout[2][0]
                || newLayout[1][1] == oldLayout[1][1]) return null;
        return findInterfacePosition(interfaces[1] + 1);
    }

    private static int[] findInterfacePosition(int id) {
        RSInterface parent = getInterface(64200);
        if (parent == null || parent.children == null) return null;
        for (int i = 0; i < parent.children.length; i++)
            if (parent.children[i] == id) return new int[] { parent.childX[i], parent.childY[i] };
        return null;
    }

    private static RSInterface getInterface(int id) {
        return id >= 0 && id < RSInterface.interfaceCache.length ? RSInterface.interfaceCache[id] : null;
    }

    private static final class PendingMove {
        final long key;
        final RSInterface widget;
        final int offsetX, offsetY;
        final boolean hasSprite, highlight;
        PendingMove(long key, RSInterface widget, int offsetX, int offsetY, boolean hasSprite, boolean highlight) {
            this.key = key;
            this.widget = widget;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.hasSprite = hasSprite;
            this.highlight = highlight;
        }
    }

    private static final class MoveStep {
        final RSInterface widget;
        final Sprite spriteNormal, spriteAlt;
        final long startTime, duration;
        final int offsetX, offsetY, bounceHeight;
        final boolean bounce, wobble;
        MoveStep(RSInterface widget, Sprite spriteNormal, Sprite spriteAlt, long startTime, long duration,
                 int offsetX, int offsetY, boolean bounce, int bounceHeight, boolean wobble) {
            this.widget = widget;
            this.spriteNormal = spriteNormal;
            this.spriteAlt = spriteAlt;
            this.startTime = startTime;
            this.duration = duration;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.bounce = bounce;
            this.bounceHeight = bounceHeight;
            this.wobble = wobble;
        }

        boolean update(long now) {
            // Before the start a flip shows the card back and a slide stays hidden; after the
            // duration the final sprite sits at zero offset and false is returned.
            long elapsed = now - startTime;
            if (elapsed < 0L) {
                if (spriteAlt == null) widget.hidden = true;
                else apply(spriteAlt, 0, 0);
                return true;
            }
            if (elapsed >= duration) {
                apply(spriteNormal, 0, 0);
                return false;
            }
            double t = (double) elapsed / duration;
            if (bounce) {
                // Flip: alternate sprite for the first half, then the real one
                apply(t < 0.5 ? spriteAlt : spriteNormal, 0, -(int) Math.round(bounceHeight * Math.sin(Math.PI * t)));
            } else {
                // Cubic ease-out from the start offset to zero: at t = 0.5 the factor is 0.125, so
                // an offset of -200 is drawn at -25.
                double ease = (1.0 - t) * (1.0 - t) * (1.0 - t);
                int y = (int) Math.round(offsetY * ease);
                // Wobbling cards also rise up to 12 pixels in an arc that peaks halfway.
                if (wobble) y -= (int) Math.round(12.0 * Math.sin(Math.PI * t));
                apply(spriteNormal, (int) Math.round(offsetX * ease), y);
            }
            return true;
        }

        private void apply(Sprite sprite, int dx, int dy) {
            widget.hidden = false;
            widget.sprite = sprite;
            widget.enabledSprite = sprite;
            widget.offsetX = dx;
            widget.offsetY = dy;
        }
    }
}
