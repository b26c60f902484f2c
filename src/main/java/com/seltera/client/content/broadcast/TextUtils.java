/*
 * Text helpers for chat markup: they detect img, col and item tags, remove them, and recognise
 * hotspot fight announcements by their wording once the tags are gone.
 */
package com.seltera.client.content.broadcast;

public final class TextUtils {
    public static boolean hasMarkup(String text) {
        return text != null
                && (text.contains("<img=") || text.contains("<col=") || text.contains("<item="));
    }

    public static boolean isHotspotFight(String text) {
        String stripped = stripTags(text);
        return stripped.contains(" hotspot at ") && stripped.contains(" min! Fight ");
    }

    /**
     * Removes only tags that isTagName recognises and keeps any other '<' verbatim, so
     * "<col=ff0000>Hi</col>" becomes "Hi" while "<b>x" stays unchanged.
     */
    public static String stripTags(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder output = new StringBuilder(text.length());
        for (int index = 0; index < text.length(); index++) {
            char current = text.charAt(index);
            if (current != '<') {
                output.append(current);
                continue;
            }

            int end = text.indexOf('>', index + 1);
            // indexOf returns -1 when no '>' follows, so a lone '<' as in "a < b" is kept.
            if (end <= index) {
                output.append(current);
                continue;
            }

            String tag = text.substring(index + 1, end);
            if (isTagName(tag)) {
                // Jumps to the closing '>'; the loop's increment then resumes just after it.
                index = end;
            } else {
                output.append(current);
            }
        }
        return output.toString();
    }

    private static boolean isTagName(String tag) {
        return tag.startsWith("img=")
                || tag.startsWith("col=")
                || tag.startsWith("/col")
                || tag.startsWith("item=");
    }
}
