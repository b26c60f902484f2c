/*
 * Records dialogue and interface text as {id, interfaceId, text, source} entries for an outside
 * consumer, and lets edited text be written back into the interface cache. publish covers listed
 * dialogue interfaces plus nearby "continue" prompts, while collect walks an interface tree for
 * sentence-like text. Both go through recordMessage, which assigns a rising id, remembers the
 * newest id per interface and appends to a log capped at 200. drain takes and empties the log.
 * apply writes text only while its id is still the newest for that interface, so edits of replaced
 * text are dropped.
 */
package com.seltera.client.integration;

import com.seltera.client.RSInterface;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class DialogueTextBridge {

    public static final int DIALOGUE = 0;

    public static final int INTERFACE = 1;

    /**
     * Guards messageLog only; lastIdByInterface is a concurrent map updated outside this lock.
     */
    private static final Object lock = new Object();
    private static final List<Object[]> messageLog = new ArrayList<>();
    private static final ConcurrentHashMap<Integer, Long> lastIdByInterface = new ConcurrentHashMap<>();
    private static final AtomicLong sequence = new AtomicLong();

    private DialogueTextBridge() {}

    /**
     * True only for the ids in this switch; publish accepts nothing else, and collect never
     * records them.
     */
    public static boolean isDialogue(int interfaceId) {
        switch (interfaceId) {
            case 308:
            case 312:
            case 313:
            case 357:
            case 360:
            case 361:
            case 364:
            case 365:
            case 366:
            case 369:
            case 370:
            case 371:
            case 372:
            case 375:
            case 376:
            case 377:
            case 378:
            case 379:
            case 971:
            case 976:
            case 977:
            case 982:
            case 983:
            case 984:
            case 2460:
            case 2461:
            case 2462:
            case 2470:
            case 2471:
            case 2472:
            case 2473:
            case 2481:
            case 2482:
            case 2483:
            case 2484:
            case 2485:
            case 2493:
            case 2494:
            case 2495:
            case 2496:
            case 2497:
            case 2498:
            case 4885:
            case 4890:
            case 4891:
            case 4896:
            case 4897:
            case 4898:
            case 4903:
            case 4904:
            case 4905:
            case 4906:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the new id, or 0 for an unlisted interface, null text, or text under 2 characters
     * once stripped. Continue prompts are searched only when a record was made.
     */
    public static long publish(int interfaceId, String text) {
        if (!isDialogue(interfaceId)) {
            return 0L;
        }
        long id = recordMessage(interfaceId, text, DIALOGUE);
        if (id != 0L) {
            propagateDialogue(interfaceId);
        }
        return id;
    }

    /**
     * Records up to 24 sentence-like text components under interfaceId, longest text first. An id
     * of 0 or below, or outside the cache, does nothing.
     */
    public static void collect(int interfaceId) {
        if (interfaceId <= 0 || RSInterface.interfaceCache == null
                || interfaceId >= RSInterface.interfaceCache.length) {
            return;
        }

        List<RSInterface> candidates = new ArrayList<>();
        collectDialogueCandidates(interfaceId, 0, new HashSet<>(), candidates);
        candidates.sort(Comparator
                .comparingInt((RSInterface rsi) -> rsi.message == null ? 0 : rsi.message.length())
                .reversed());

        int limit = Math.min(24, candidates.size());
        for (int i = 0; i < limit; i++) {
            RSInterface rsi = candidates.get(i);
            recordMessage(rsi.id, rsi.message, INTERFACE);
        }
    }

    public static Object[] drain() {
        synchronized (lock) {
            if (messageLog.isEmpty()) {
                return new Object[0];
            }
            Object[] copy = messageLog.toArray();
            messageLog.clear();
            return copy;
        }
    }

    /**
     * Returns false when id is not the newest for that interface, when text is null, or when the
     * component is missing; otherwise it sets the message.
     */
    public static boolean apply(long id, int interfaceId, String text) {
        Long lastId = lastIdByInterface.get(Integer.valueOf(interfaceId));
        if (lastId == null || lastId.longValue() != id || text == null) {
            return false;
        }
        if (RSInterface.interfaceCache == null || interfaceId < 0
                || interfaceId >= RSInterface.interfaceCache.length) {
            return false;
        }
        RSInterface rsi = RSInterface.interfaceCache[interfaceId];
        if (rsi == null) {
            return false;
        }

        rsi.message = text;
        return true;
    }

    public static void reset() {
        synchronized (lock) {
            messageLog.clear();
        }
        lastIdByInterface.clear();
    }

    /**
     * Finds the source's parent and searches the parent's other descendants for continue prompts.
     */
    private static void propagateDialogue(int interfaceId) {
        if (RSInterface.interfaceCache == null || interfaceId < 0
                || interfaceId >= RSInterface.interfaceCache.length) {
            return;
        }
        RSInterface source = RSInterface.interfaceCache[interfaceId];
        if (source == null) {
            return;
        }

        int parentId = source.parentId;
        if (parentId < 0 || parentId >= RSInterface.interfaceCache.length) {
            return;
        }
        RSInterface parent = RSInterface.interfaceCache[parentId];
        if (parent == null) {
            return;
        }

        markContinueChildren(parent, interfaceId, 0);
    }

    /**
     * Records type 4 components whose text contains "continue" in any case, skipping the source.
     * Recursion stops at depth 2, so three levels below the parent are searched. There is no
     * visited set; only the depth bound ends the walk.
     */
    private static void markContinueChildren(RSInterface rsi, int skipInterfaceId, int depth) {
        if (rsi == null || rsi.children == null || depth > 2) {
            return;
        }
        for (int childId : rsi.children) {
            if (childId == skipInterfaceId || childId < 0
                    || childId >= RSInterface.interfaceCache.length) {
                continue;
            }
            RSInterface child = RSInterface.interfaceCache[childId];
            if (child == null) {
                continue;
            }
            if (child.type == 4 && child.message != null
                    && child.message.toLowerCase().contains("continue")) {
                recordMessage(childId, child.message, DIALOGUE);
            }
            if (depth < 2) {
                markContinueChildren(child, skipInterfaceId, depth + 1);
            }
        }
    }

    /**
     * Depth-first walk to depth 8, where the visited set keeps cycles and shared children from
     * being searched twice. It adds type 4 components with non-dialogue ids whose text looks like
     * a sentence.
     */
    private static void collectDialogueCandidates(int interfaceId, int depth, Set<Integer> visited,
            List<RSInterface> output) {
        if (depth > 8 || !visited.add(Integer.valueOf(interfaceId)) || interfaceId < 0
                || RSInterface.interfaceCache == null
                || interfaceId >= RSInterface.interfaceCache.length) {
            return;
        }
        RSInterface rsi = RSInterface.interfaceCache[interfaceId];
        if (rsi == null) {
            return;
        }

        if (rsi.type == 4 && rsi.message != null && !isDialogue(rsi.id)
                && looksLikeSentence(rsi.message)) {
            output.add(rsi);
        }
        if (rsi.children == null) {
            return;
        }
        for (int childId : rsi.children) {
            collectDialogueCandidates(childId, depth + 1, visited, output);
        }
    }

    /**
     * Needs at least 8 stripped characters, a space and 8 letters; e.g. "Go north now" passes with
     * 10 letters, while "Hello 123" fails with 5.
     */
    private static boolean looksLikeSentence(String text) {
        String plain = stripMarkup(text);
        if (plain.length() < 8 || plain.indexOf(' ') < 0) {
            return false;
        }
        int letters = 0;
        for (int i = 0; i < plain.length(); i++) {
            if (Character.isLetter(plain.charAt(i))) {
                letters++;
            }
        }
        return letters >= 8;
    }

    /**
     * Returns 0 without logging for null text or text under 2 characters once stripped. Otherwise
     * the new id replaces the interface's last id before logging, and the oldest entry is dropped
     * once 200 are held.
     */
    private static long recordMessage(int interfaceId, String text, int source) {
        if (text == null || stripMarkup(text).length() < 2) {
            return 0;
        }
        long id = sequence.incrementAndGet();
        lastIdByInterface.put(Integer.valueOf(interfaceId), Long.valueOf(id));
        Object[] msg = new Object[] { id, interfaceId, text, source };
        synchronized (lock) {
            if (messageLog.size() >= 200) {
                messageLog.remove(0);
            }
            messageLog.add(msg);
        }
        return id;
    }

    /**
     * Removes "<...>" spans closed within 40 characters and "@...@" spans closed within 6, then
     * trims; null gives an empty string.
     */
    static String stripMarkup(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length();) {
            char ch = value.charAt(i);
            if (ch == '<') {
                int end = value.indexOf('>', i + 1);
                if (end >= 0 && end - i <= 40) {
                    i = end + 1;
                    continue;
                }
            } else if (ch == '@') {
                int end = value.indexOf('@', i + 1);
                if (end > i && end - i <= 6) {
                    i = end + 1;
                    continue;
                }
            }
            result.append(ch);
            i++;
        }
        return result.toString().trim();
    }

}
