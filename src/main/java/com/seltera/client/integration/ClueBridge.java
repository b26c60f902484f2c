/*
 * Keeps the last text written to each of eight consecutive frames from FIRST_TEXT_FRAME on, and
 * reports it together with whether the clue interface is displayed.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;

public final class ClueBridge {

    public static final int CLUE_INTERFACE_ID = 6965;

    public static final int FIRST_TEXT_FRAME = 6968;

    public static final int TEXT_LINE_COUNT = 8;

    private static final String[] textLines = new String[TEXT_LINE_COUNT];

    static {
        for (int i = 0; i < textLines.length; i++) {
            textLines[i] = "";
        }
    }

    private ClueBridge() {}

    /**
     * Maps the id to a line, e.g. 6970 gives index 2; ids outside the eight frames are ignored and
     * null text is stored as empty.
     */
    public static void applyInterfaceText(int interfaceId, String text) {
        int lineIndex = interfaceId - FIRST_TEXT_FRAME;
        if (lineIndex < 0 || lineIndex >= textLines.length) {
            return;
        }
        textLines[lineIndex] = text == null ? "" : text;
    }

    /**
     * Returns {isOpen, copied lines}, so a caller's changes never reach the stored lines.
     */
    public static Object[] snapshot() {
        String[] copy = new String[textLines.length];
        System.arraycopy(textLines, 0, copy, 0, textLines.length);
        return new Object[] { isOpen(), copy };
    }

    public static boolean isOpen() {
        return Client.getInterfaceDisplayed() == CLUE_INTERFACE_ID;
    }

}
