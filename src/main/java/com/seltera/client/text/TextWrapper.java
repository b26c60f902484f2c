/*
 * Splits text into lines that fit a pixel width, measuring each piece with Font2.getTextWidth. It
 * also has small string helpers for plural suffixes and masking. wrapChat wraps
 * single-space-separated words and reserves room for a prefix on every line. wrapLines and
 * wrapToText scan characters, treat each space as the end of a word, and use the two-character
 * sequence backslash-n as a line break marker.
 */
package com.seltera.client.text;

import com.seltera.client.Client;
import com.seltera.client.Font2;

import java.util.ArrayList;
import java.util.List;

public class TextWrapper {
    /**
     * Returns "s" only for counts above 1, so 0 and negative counts get "".
     */
    public static String pluralSuffix(int count) {
        return count > 1 ? "s" : "";
    }

    public static String maskText(String text) {
        // Returns one asterisk per character. A null text throws NullPointerException at
        // text.length().
        StringBuffer masked = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            masked.append("*");
        }
        return masked.toString();
    }

    public static String[] wrapChat(Font2 font, String text, int width, String maskedText, ArrayList<Integer> iconWidthSizes) {

        // Each line starts this many pixels in: the width of the masked prefix, plus every icon
        // width, plus the timestamp when it is shown. Continuation lines reserve the same space.
        int initialOffsetX = font.getTextWidth(maskedText);

        if (iconWidthSizes != null) {

            for (Integer iconWidth : iconWidthSizes) {
                initialOffsetX += iconWidth;
            }

        }

        if (Client.displayChatboxTime)
            initialOffsetX += font.getTextWidth("[" + Client.messageTimestamp + "]");

        int currentOffsetX = initialOffsetX;
        if (font.getTextWidth(text) + currentOffsetX <= width)
            return new String[]{text};

        ArrayList<String> lines = new ArrayList<>();
        String[] words = text.split(" ");

        String joiner = "";
        for (String word : words) {
            int wordWidth = font.getTextWidth(word);

            // The word goes onto a new line. For example, with width 100 and prefix 40, words 30
            // px wide give 70, then 73+30 = 103, which is too wide. So "b" starts a new line at
            // offset 70, and "b c" ends at 103. A word wider than the line is never split.
            if (currentOffsetX + wordWidth > width) {
                if (!joiner.isEmpty())
                    lines.add(joiner);

                joiner = word;
                currentOffsetX = initialOffsetX + wordWidth;
            } else {
                boolean wantsInlineSpace = joiner.equals(" ");
                // Only the first word of the first line qualifies. Without icons, its leading
                // space is removed. With icons, it keeps the leading space.
                boolean setMôi = joiner.isEmpty() && lines.isEmpty();

                joiner += (wantsInlineSpace ? "" : " ") + word;

                if (setMôi && iconWidthSizes == null) {
                    joiner = word;
                }

                // Each inserted space is counted as 3 pixels.
                currentOffsetX += wordWidth + (wantsInlineSpace ? 0 : 3);
            }

        }

        if (!joiner.isEmpty())
            lines.add(joiner);

        String[] wrapped = new String[lines.size()];
        for (int j = 0; j < wrapped.length; j++)
            wrapped[j] = lines.get(j);

        return wrapped;
    }

    /**
     * Converts text into lines that fit within pixel width.
     *
     * @param font      The font2 used to measure the string.
     * @param text      The text to convert.
     * @param maxPixels The max width or number of pixels.
     * @return The wrapped lines.
     */
    public static String[] wrapLines(Font2 font, String text,
                                     int maxPixels) {
        if (text == null)
            return new String[0];

        if (maxPixels <= 0)
            return new String[]{text};

        if (font.getTextWidth(text) <= maxPixels
                && !text.contains("\\n")) {
            return new String[]{text};
        }

        // "\\n" is a backslash followed by n, not a newline character. The split regex matches
        // that pair, and each segment is wrapped on its own.
        if (text.contains("\\n")) {
            String[] lines = text.split("\\\\n");
            List<String> newLines = new ArrayList<String>();
            for (int i = 0; i < lines.length; i++) {
                String[] wrappedLines = TextWrapper.wrapLines(font,
                        lines[i], maxPixels);
                for (String wrapped : wrappedLines) {
                    if (wrapped != null)
                        newLines.add(wrapped);
                }
            }
            return newLines.toArray(new String[newLines.size()]);
        }

        char[] chars = text.toCharArray();

        List<String> lines = new ArrayList<String>();
        StringBuilder currentLine = new StringBuilder();
        StringBuilder currentWord = new StringBuilder();

        for (int i = 0; i < chars.length; i++) {
            currentWord.append(chars[i]);

            // The space stays at the end of its word, so wrapped lines keep their trailing spaces.
            if (chars[i] == ' ') {
                if (font.getTextWidth(currentLine.toString()
                        + currentWord.toString()) > maxPixels) {
                    lines.add(currentLine.toString());
                    currentLine.delete(0, currentLine.length());
                }
                currentLine.append(currentWord);
                currentWord.delete(0, currentWord.length());
            }
        }
        // The last word has no space after it, so it is placed here after the loop.
        if (font.getTextWidth(currentWord.toString()) > 0) {
            if (font.getTextWidth(currentLine.toString()
                    + currentWord.toString()) > maxPixels) {
                lines.add(currentLine.toString());
                currentLine.delete(0, currentLine.length());
            }
            currentLine.append(currentWord);
        }
        // A final line is added only when it measures wider than zero pixels.
        if (font.getTextWidth(currentLine.toString()) > 0) {
            lines.add(currentLine.toString());
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Converts text into lines that fit within pixel width.
     *
     * @param font      The font2 used to measure the string.
     * @param text      The text to convert.
     * @param maxPixels The max width or number of pixels.
     * @return The wrapped text with lines delimited with "\n"
     * characters.
     */
    public static String wrapToText(Font2 font, String text, int maxPixels) {
        if (text == null)
            return "";

        if (maxPixels <= 0)
            return text;

        if (font.getTextWidth(text) <= maxPixels
                && !text.contains("\\n")) {
            return text;
        }

        // Uses the same scan as wrapLines but joins lines with backslash-n markers, adding one
        // after the last line too. Markers already in the text are not split on first; they are
        // scanned as ordinary characters.
        char[] chars = text.toCharArray();

        StringBuilder fullText = new StringBuilder();
        StringBuilder currentLine = new StringBuilder();
        StringBuilder currentWord = new StringBuilder();

        for (int i = 0; i < chars.length; i++) {
            currentWord.append(chars[i]);
            if (chars[i] == ' ') {
                if (font.getTextWidth(currentLine.toString()
                        + currentWord.toString()) > maxPixels) {
                    fullText.append(currentLine.toString() + "\\n");
                    currentLine.delete(0, currentLine.length());
                }
                currentLine.append(currentWord);
                currentWord.delete(0, currentWord.length());
            }
        }
        if (font.getTextWidth(currentWord.toString()) > 0) {
            if (font.getTextWidth(currentLine.toString()
                    + currentWord.toString()) > maxPixels) {
                fullText.append(currentLine.toString() + "\\n");
                currentLine.delete(0, currentLine.length());
            }
            currentLine.append(currentWord);
        }
        if (font.getTextWidth(currentLine.toString()) > 0) {
            fullText.append(currentLine.toString() + "\\n");
        }
        return fullText.toString();
    }
}
