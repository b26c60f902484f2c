/*
 * Moves chat lines between the game client and an outside consumer. publish packs each line into a
 * flat Object[] record with a fresh id and queues it, and drain hands over the queue and empties
 * it. apply later writes edited text back into the client's chat slots and overhead speech. The
 * queue is shared state guarded by chatLock and is capped at 500 records. Ids start at 1, so 0
 * marks a message that was never published, and the chat part of apply skips it.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.Entity;
import com.seltera.client.Player;
import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.StaffRank;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class ChatBridge {

    /**
     * Guards messageQueue; publish, drain and reset all take it, so a drain never sees a
     * half-added record.
     */
    private static final Object chatLock = new Object();
    private static final List<Object[]> messageQueue = new ArrayList<>();
    /**
     * incrementAndGet makes the first id 1, which leaves 0 free as the not-published value.
     */
    private static final AtomicLong messageCounter = new AtomicLong();

    private ChatBridge() {}

    /**
     * Returns the queued record's id, or 0 when text is null and nothing is queued. A null sender
     * or name becomes an empty string, and a null rank becomes ordinal 0, so consumers never read
     * null in those fields.
     */
    public static long publish(String text, int type, String sender, String rawName,
            StaffRank rights, DonatorTier donatorRank, GameMode gameMode, int chatRightsValue) {
        if (text == null) {
            return 0;
        }

        long id = messageCounter.incrementAndGet();
        Player self = Client.myPlayer;
        String name = rawName == null ? "" : rawName;
        // A line is highlighted for types 2 and 6, or when its name equals the local player's name
        // ignoring case, e.g. name "bob" with player "Bob".
        boolean highlighted = type == 2
                || type == 6
                || (self != null && self.getName() != null && self.getName().equalsIgnoreCase(name));
        // The pending channel name wins over clanname; with no client, or with neither name set,
        // the channel is empty.
        String channel = Client.instance == null ? "" :
                Client.instance.pendingChannelName != null
                        ? Client.instance.pendingChannelName
                        : Client.instance.clanname == null ? "" : Client.instance.clanname;

        // Consumers read this fixed field order: 0 type, 1 sender, 2 name, 3 text, 4 channel, 5
        // time in ms, 6 highlighted, 7 rights ordinal, 8 donator ordinal, 9 game mode ordinal, 10
        // chatRightsValue, 11 id.
        Object[] message = new Object[] {
                type,
                sender == null ? "" : sender,
                name,
                text,
                channel,
                System.currentTimeMillis(),
                highlighted,
                rights == null ? 0 : rights.ordinal(),
                donatorRank == null ? 0 : donatorRank.ordinal(),
                gameMode == null ? 0 : gameMode.ordinal(),
                chatRightsValue,
                id
        };

        synchronized (chatLock) {
            // Once 500 records are queued, the oldest is dropped before each add, so a slow
            // consumer loses old lines instead of the list growing.
            if (messageQueue.size() >= 500) {
                messageQueue.remove(0);
            }
            messageQueue.add(message);
        }
        return id;
    }

    /**
     * Returns every queued record in publish order and empties the queue in one locked step; an
     * empty queue gives a zero-length array.
     */
    public static Object[] drain() {
        synchronized (chatLock) {
            if (messageQueue.isEmpty()) {
                return new Object[0];
            }
            Object[] copy = messageQueue.toArray();
            messageQueue.clear();
            return copy;
        }
    }

    /**
     * Rewrites the chat slots of message id with new text, then swaps overhead text. The chat part
     * is skipped when id is 0 or text is null, but the overhead swap still runs.
     */
    public static void apply(long id, String text, String oldDisplayText, String newDisplayText) {
        Client client = Client.instance;
        if (client == null) {
            return;
        }

        if (id != 0 && text != null
                && client.chatLineIds != null && client.chatMessages != null) {
            String[] wrappedText = null;
            // The last slot holding this id supplies the type, name and channel used for wrapping.
            int lastIndex = findLastIndex(client.chatLineIds, id);
            // With no matching slot the text stays one line; write then finds no slot and leaves
            // the chat unchanged.
            if (lastIndex < 0) {
                wrappedText = new String[] { text };
            } else {
                wrappedText = wrapMessage(client, lastIndex, text);
            }
            if (lastIndex >= 0 && client.chatTypes != null && lastIndex < client.chatTypes.length) {
                applyColourPrefix(client.chatTypes[lastIndex], wrappedText);
            }
            write(client.chatLineIds, client.chatMessages, id, wrappedText);
            // The chat area is marked for redraw even when write matched no slot.
            Client.setUpdateChatAreaPending(true);
        }

        replaceSpokenText(client.playerArray, oldDisplayText, newDisplayText);
        replaceSpokenText(client.npcArray, oldDisplayText, newDisplayText);
    }

    /**
     * Spreads wrappedText over the slots whose lineIds equal id, putting the first wrapped line
     * into the highest matching index and moving down. Returns without writing for null arrays, id
     * 0, empty text, or no matching slot. Only indices below the shorter array's length are
     * searched.
     */
    public static void write(long[] lineIds, String[] messages, long id, String[] wrappedText) {
        if (lineIds == null || messages == null || id == 0L || wrappedText == null
                || wrappedText.length == 0) {
            return;
        }

        int visibleCount = Math.min(lineIds.length, messages.length);
        int len = 0;
        for (int i = 0; i < visibleCount; i++) {
            if (lineIds[i] == id) {
                len++;
            }
        }
        if (len == 0) {
            return;
        }

        // Matching slots are collected from highest to lowest, e.g. ids at slots 3, 4 and 5 give
        // order [5, 4, 3].
        int[] order = new int[len];
        int k = 0;
        for (int i = visibleCount - 1; i >= 0; i--) {
            if (lineIds[i] == id) {
                order[k++] = i;
            }
        }

        // More wrapped lines than slots: the surplus is joined into the last slot.
        String[] writable = wrappedText;
        if (wrappedText.length > order.length) {
            writable = new String[order.length];
            // Example: three slots and lines w0..w3 give [w0, w1, "w2 w3"]. With a single slot
            // nothing is copied and every line is merged, skipping null or empty lines.
            if (order.length > 1) {
                System.arraycopy(wrappedText, 0, writable, 0, order.length - 1);
            }
            StringBuilder merged = new StringBuilder();
            for (int i = Math.max(0, order.length - 1); i < wrappedText.length; i++) {
                if (wrappedText[i] == null || wrappedText[i].isEmpty()) {
                    continue;
                }
                if (merged.length() > 0) {
                    merged.append(' ');
                }
                merged.append(wrappedText[i]);
            }
            writable[order.length - 1] = merged.toString();
        }

        // Extra slots are cleared to null, e.g. two lines over order [5, 4, 3] leave slot 3 null.
        for (int i = 0; i < order.length; i++) {
            messages[order[i]] = i < writable.length ? writable[i] : null;
        }
    }

    /**
     * Drops records not yet drained; the id counter keeps rising.
     */
    public static void reset() {
        synchronized (chatLock) {
            messageQueue.clear();
        }
    }

    /**
     * Scans the whole array and returns the highest index holding id, or -1.
     */
    private static int findLastIndex(long[] lineIds, long id) {
        int lastIndex = -1;
        for (int i = 0; i < lineIds.length; i++) {
            if (lineIds[i] == id) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Wraps text to width 480, passing a header built like the line's own label. It falls back to
     * one unwrapped line when there is no font, when wrapping returns nothing, or when it throws a
     * RuntimeException.
     */
    private static String[] wrapMessage(Client client, int lastIndex, String text) {
        if (client.newRegularFont == null) {
            return new String[] { text };
        }

        int chatType = client.chatTypes == null ? 0 : client.chatTypes[lastIndex];
        String rawName = client.chatNames == null || client.chatNames[lastIndex] == null
                ? ""
                : client.chatNames[lastIndex];
        String header = rawName;
        // Type 9 gets no header. Channel types get "[channel] name", using the slot's channel or
        // else clanname. Type 6 gets "To: name", types 7 and 3 get "From: name", and any other
        // type keeps the bare name.
        if (chatType == 9) {
            header = "";
        } else if (ClientConstants.isChannelChatType(chatType)) {
            String channel = client.chatChannelNames[lastIndex] != null
                    ? client.chatChannelNames[lastIndex]
                    : client.clanname == null ? "" : client.clanname;
            header = "[" + channel + "] " + header;
        } else if (chatType == 6) {
            header = "To: " + header;
        } else if (chatType == 7 || chatType == 3) {
            header = "From: " + header;
        }

        try {
            String[] wrapped = com.seltera.client.text.TextWrapper.wrapChat(
                    client.newRegularFont, text, 480, header, null);
            return wrapped == null || wrapped.length == 0 ? new String[] { text } : wrapped;
        } catch (RuntimeException e) {
            return new String[] { text };
        }
    }

    /**
     * Carries colour onto continuation lines. A single line or a null first line is left alone,
     * and a line already starting with "<col=" is never changed.
     */
    private static void applyColourPrefix(int chatType, String[] lines) {
        if (lines == null || lines.length < 2 || lines[0] == null) {
            return;
        }

        if (chatType == 9) {
            for (int i = 1; i < lines.length; i++) {
                if (lines[i] != null && !lines[i].startsWith("<col=")) {
                    lines[i] = "<col=800000>" + lines[i];
                }
            }
            return;
        }

        // For type 0, the first 12 characters of a first line that starts with "<col=" are copied
        // onto the later lines.
        if (chatType == 0 && lines[0].startsWith("<col=") && lines[0].length() >= 12) {
            String prefix = lines[0].substring(0, 12);
            for (int i = 1; i < lines.length; i++) {
                if (lines[i] != null && !lines[i].startsWith("<col=")) {
                    lines[i] = prefix + lines[i];
                }
            }
        }
    }

    /**
     * Sets newDisplayText on each entity whose spoken text equals oldDisplayText, as is or after
     * stripMarkup; null or empty old or new text does nothing.
     */
    private static void replaceSpokenText(Entity[] entities, String oldDisplayText, String newDisplayText) {
        if (entities == null || oldDisplayText == null || oldDisplayText.isEmpty()
                || newDisplayText == null || newDisplayText.isEmpty()) {
            return;
        }
        for (Entity entity : entities) {
            if (entity == null || entity.textSpoken == null || entity.textSpoken.isEmpty()) {
                continue;
            }
            if (oldDisplayText.equals(entity.textSpoken)
                    || oldDisplayText.equals(stripMarkup(entity.textSpoken))) {
                entity.textSpoken = newDisplayText;
            }
        }
    }

    /**
     * Skips "<...>" spans closed within 40 characters and "@...@" spans closed within 6, then
     * trims; e.g. "<x>Hi@ab@ there" becomes "Hi there". An unclosed or longer span stays as plain
     * text.
     */
    static String stripMarkup(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ) {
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
