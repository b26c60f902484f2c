/*
 * Models one timed broadcast (remaining count, keyword, message, priority and an enabled flag) and
 * offers static helpers that scan the broadcasts held by Client.instance. Each helper skips null
 * entries and treats a broadcast as live only while its remaining count is above zero.
 */
package com.seltera.client.content.broadcast;

import com.seltera.client.Client;

public class Broadcast {
    private int remaining;
    private String keyword;
    private String message;
    private int priority;
    private boolean enabled;

    public Broadcast(int remaining, String keyword, String message, int priority) {
        this.remaining = remaining;
        this.keyword = keyword;
        this.message = message;
        this.priority = priority;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMessage() {
        return message;
    }

    public static int countActive() {
        int i = 0;
        for (Broadcast b : Client.instance.getBroadcasts().values()) {
            if (b == null)
                continue;
            if (b.getRemaining() > 0)
                i++;
        }
        return i;
    }

    public static boolean containsKeyword(String msg) {
        for (Broadcast b : Client.instance.getBroadcasts().values()) {
            if (b == null)
                continue;
            // Case-insensitive substring test: the message only has to contain the keyword
            // somewhere, so the keyword "gold" also matches "Goldsmith".
            if (msg.toLowerCase().contains(b.getKeyword().toLowerCase()))
                if (b.getRemaining() > 0)
                    return true;
        }
        return false;
    }

    public static int findRank(String keyword) {
        // The rank starts at 5 and drops by one for every entry visited, null or expired ones
        // included. A match on the first entry returns 4 and a match on the third returns 2. With
        // no match the result is 5 minus the number of entries, in the order values() iterates.
        int r = 5;
        for (Broadcast b : Client.instance.getBroadcasts().values()) {
            r--;
            if (b == null)
                continue;
            if (b.getRemaining() <= 0)
                continue;
            // Only the argument is lowercased here; the stored keyword is compared as given.
            if (keyword.toLowerCase().contains(b.getKeyword()))
                return r;
        }
        return r;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
