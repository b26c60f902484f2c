/*
 * Normalises display strings by removing <...> tags, turning non-breaking spaces into spaces and
 * trimming. containsText applies this to both sides to match an action case-insensitively.
 */
package com.seltera.client;

public final class TextUtils {

    public static String cleanText(String text) {
        if (text == null) {
            return null;
        }
        String cleaned = text.indexOf('<') == -1 ? text : text.replaceAll("<[^>]*>", "");
        cleaned = cleaned.replace('\u00a0', ' ');
        return cleaned.trim();
    }

    public static boolean containsText(String[] actions, int count, String text) {
        String search = cleanText(text);
        if (actions == null || search == null || search.isEmpty()) {
            return false;
        }
        // A negative count means the whole array; otherwise count is capped at its length, so
        // count 5 with 3 actions checks 3.
        int limit = count < 0 ? actions.length : Math.min(count, actions.length);
        for (int i = 0; i < limit; i++) {
            String action = cleanText(actions[i]);
            if (action == null || action.isEmpty()) {
                continue;
            }
            if (action.equalsIgnoreCase(search)) {
                return true;
            }
        }
        return false;
    }

}
