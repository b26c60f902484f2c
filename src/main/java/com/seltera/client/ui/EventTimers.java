/*
 * Sizes and draws highlight boxes behind the twelve timer children (ids 39380–39391) of a parent
 * widget, working only from the child layout arrays. For each timer found at x below 200, the box
 * runs from the timer's own y down to just past the last text or timer line before the next
 * section marker. The marker y comes from findEarliestEnd and the last line from
 * findEarliestTimer. updateTimers writes the heights into the cached timer widgets. drawTimers
 * calls it first and then reads those heights to choose what to draw.
 */
package com.seltera.client.ui;

import com.seltera.client.RSInterface;
import com.seltera.client.Rasterizer;

public final class EventTimers {
    /**
     * These are section marker ids. Along with 39310 and the timer ids themselves, they bound the
     * lines that belong to a timer.
     */
    private static final int[] extraWidgetIds = {39321, 39323, 39325};

    public static boolean isTimerWidget(int id) {
        return id >= 39380 && id < 39392;
    }

    /**
     * A timer that is absent, or placed at x of 200 or more, gets height 0, so drawTimers skips
     * it.
     */
    public static void updateTimers(RSInterface widget) {
        if (widget != null && widget.children != null) {
            for (int i = 0; i < 12; i++) {
                int id = 39380 + i;
                RSInterface timer = RSInterface.interfaceCache[id];
                int index = indexOfWidget(widget, id);
                if (timer != null && index >= 0 && widget.childX[index] < 200) {
                    int start = widget.childY[index];
                    int end = findEarliestEnd(widget, start);
                    int timerEnd = findEarliestTimer(widget, start, end);
                    // findEarliestTimer returns -1 when no line falls in range, which is below
                    // start. The box then gets zero height.
                    if (timerEnd < start) {
                        timer.height = 0;
                    } else {
                        // For example, a timer at y 100 with one status line at y 120 gives 120 +
                        // 13 = 133, so the height is 133 + 5 - 100 = 38.
                        timer.height = timerEnd + 5 - start;
                    }
                    timer.width = 150;
                } else if (timer != null) {
                    timer.height = 0;
                }
            }

        }
    }

    public static void drawTimers(RSInterface widget, int x, int y, int yPadding, boolean horizontal, int scope) {
        updateTimers(widget);
        if (widget != null && widget.children != null) {
            for (int i = 0; i < widget.children.length; i++) {
                int id = widget.children[i];
                if (isTimerWidget(id)) {
                    RSInterface timer = RSInterface.interfaceCache[id];
                    if (timer != null && timer.height >= 8 && widget.childX[i] < 200) {
                        // Only one axis is shifted by yPadding: the x axis when horizontal is
                        // true, otherwise the y axis.
                        int textWidth = widget.childX[i] + x - (horizontal ? yPadding : 0) + timer.offsetX;
                        int textHeight = widget.childY[i] + y - (horizontal ? 0 : yPadding) + timer.offsetY;
                        int lineY = widget.childY[i];
                        // The box is highlighted when scope equals this timer's id. It is drawn as
                        // active when its section holds a status line.
                        drawTimerBox(textWidth, textHeight, timer.width, timer.height, scope == id, hasVisibleEntry(widget, lineY));
                    }
                }
            }

        }
    }

    static boolean isEventStatusText(String text) {
        String clean = stripTags(text).trim();
        // A "Starts in" line counts only when it contains "soon" in any case. So "Starts in 5m" is
        // false and "Starts in: Soon" is true.
        if (clean.startsWith("Starts in")) {
            return clean.toLowerCase().contains("soon");
        }
        return clean.startsWith("Ends in") || clean.startsWith("Location") || clean.startsWith("Status")
                || clean.startsWith("Players") || clean.startsWith("Featured") || clean.startsWith("Join")
                || clean.startsWith("Watch") || clean.startsWith("Opens with") || clean.startsWith("Open at");
    }

    /**
     * Checks the 50 text ids 39251–39300 that lie between lineY and the next section marker.
     */
    static boolean hasVisibleEntry(RSInterface widget, int lineY) {
        int end = findEarliestEnd(widget, lineY);
        for (int i = 0; i < 50; i++) {
            int index = indexOfWidget(widget, 39251 + i);
            if (index >= 0 && widget.childX[index] < 200) {
                int y = widget.childY[index];
                if (y >= lineY && y < end) {
                    RSInterface text = RSInterface.interfaceCache[39251 + i];
                    if (text != null && isEventStatusText(text.message)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void drawTimerBox(int x, int y, int w, int h, boolean hover, boolean active) {
        if (w >= 8 && h >= 8) {
            // Hover takes priority over active, and active over idle.
            int outlineColor = hover ? 3812896 : active ? 2366484 : 1709586;
            int borderColor = hover ? 16770992 : active ? 12886890 : 9073488;
            int textColor = hover ? 16770992 : active ? 15251530 : 9072708;
            if (hover) {
                // The glow rectangle is one pixel larger on each side than the box. It is drawn
                // before the fills so they lie over it.
                Rasterizer.fillRectAlpha(x - 1, y - 1, w + 2, h + 2, 7230504, 256);
            }
            Rasterizer.fillRect(h, y, x, outlineColor, w);
            Rasterizer.fillRect(h - 2, y + 1, x + 1, textColor, 3);
            Rasterizer.fillRect(1, y + 1, x + 4, hover ? 6968372 : 3944998, w - 5);
            Rasterizer.fillRect(1, y + h - 2, x + 1, 1052172, w - 2);
            // The border comes last so it lies over the edges of the solid pieces.
            Rasterizer.drawAlphaBoxOutline(y, h, 256, borderColor, w, x);
        }
    }

    /**
     * Despite its name, this keeps the maximum: the bottom of the lowest line in [start, end).
     * Lines from ids 39360–39371 count 16 pixels tall, and text ids 39251–39300 count 13.
     */
    private static int findEarliestTimer(RSInterface widget, int start, int end) {
        int result = -1;
        for (int i = 0; i < 12; i++) {
            result = maxOf(result, timerValue(widget, 39360 + i, start, end, 16));
        }
        for (int i = 0; i < 50; i++) {
            result = maxOf(result, timerValue(widget, 39251 + i, start, end, 13));
        }
        return result;
    }

    private static int timerValue(RSInterface widget, int id, int start, int end, int yOffset) {
        int index = indexOfWidget(widget, id);
        if (index >= 0 && widget.childX[index] < 200) {
            int y = widget.childY[index];
            if (y >= start && y < end) {
                return y + yOffset;
            }
            return -1;
        }
        return -1;
    }

    private static int maxOf(int value, int candidate) {
        return candidate > value ? candidate : value;
    }

    /**
     * Returns the smallest marker y strictly below start, or Integer.MAX_VALUE if there is none.
     * The strict test keeps the timer's own y from ending its own section.
     */
    private static int findEarliestEnd(RSInterface widget, int start) {
        int result = Integer.MAX_VALUE;
        result = minAfter(result, start, getWidgetValue(widget, 39310));
        for (int i = 0; i < extraWidgetIds.length; i++) {
            result = minAfter(result, start, getWidgetValue(widget, extraWidgetIds[i]));
        }
        for (int i = 0; i < 12; i++) {
            result = minAfter(result, start, getWidgetValue(widget, 39380 + i));
        }
        return result;
    }

    private static int minAfter(int value, int min, int candidate) {
        if (candidate > min && candidate < value) {
            return candidate;
        }
        return value;
    }

    /**
     * Returns -1 for a child that is absent or at x of 200 or more. minAfter then never picks it,
     * because start is at least as large.
     */
    private static int getWidgetValue(RSInterface widget, int id) {
        int index = indexOfWidget(widget, id);
        if (index >= 0 && widget.childX[index] < 200) {
            return widget.childY[index];
        }
        return -1;
    }

    /**
     * Linear scan that returns the first matching slot. The caller must have checked that children
     * is non-null.
     */
    private static int indexOfWidget(RSInterface widget, int id) {
        for (int i = 0; i < widget.children.length; i++) {
            if (widget.children[i] == id) {
                return i;
            }
        }
        return -1;
    }

    static String stripTags(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '@' && i + 4 < text.length() && text.charAt(i + 4) == '@') {
                // Together with the loop's i++, this moves past all five characters of the code.
                i += 4;
            } else if (text.charAt(i) == '<') {
                int end = text.indexOf('>', i);
                if (end < 0) {
                    break;
                }
                i = end;
            } else {
                out.append(text.charAt(i));
            }
        }
        return out.toString();
    }
}
