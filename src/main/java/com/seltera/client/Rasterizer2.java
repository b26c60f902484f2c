/*
 * Adds drawing onto the inherited pixel buffer: a solid horizontal line, an alpha-blended
 * rectangle, and a border with cut corners. The border can be solid or blended, filled or hollow,
 * with an optional offset shadow. drawHorizontalLine and blendRect clip against the inherited
 * clipLeft, clipTop, clipRight and clipBottom, treating the right and bottom edges as exclusive,
 * and write to pixels at x + y * width.
 */
package com.seltera.client;

public class Rasterizer2 extends Rasterizer {

    public static void drawHorizontalLine(int x, int y, int width, int colour) {
        int rgb = toPixel(colour);
        // Rows outside the clip are dropped whole. The x clipping below may leave width at zero or
        // less, in which case the loop draws nothing.
        if (y < clipTop || y >= clipBottom) {
            return;
        }
        if (x < clipLeft) {
            // Example: x = -3 with clipLeft 0 and width 10 becomes x = 0, width 7.
            width -= clipLeft - x;
            x = clipLeft;
        }
        if (x + width > clipRight) {
            width = clipRight - x;
        }
        int pixelOffset = x + y * Rasterizer.width;
        for (int i = 0; i < width; i++) {
            pixels[pixelOffset + i] = rgb;
        }
    }

    /**
     * alpha is the weight of the new colour out of 256, so 256 - alpha is the weight kept from
     * the pixel already there.
     */
    public static void blendRect(int x, int y, int width, int height, int rgba, int alpha) {
        if (x < clipLeft) {
            width -= clipLeft - x;
            x = clipLeft;
        }
        if (y < clipTop) {
            height -= clipTop - y;
            y = clipTop;
        }
        if (x + width > clipRight) {
            width = clipRight - x;
        }
        if (y + height > clipBottom) {
            height = clipBottom - y;
        }
        int inverseAlpha = 256 - alpha;
        // Red and blue are scaled together under 0xff00ff and green alone under 0xff00, so no
        // product carries into a neighbouring channel. alpha 128 halves each channel, turning
        // 0xff00ff into 0x7f007f.
        int bg = ((rgba & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((rgba & 0xff00) * alpha >> 8 & 0xff00);
        // Pixels to jump from the end of one clipped row to the start of the next.
        int lineSkip = Rasterizer.width - width;
        int i = x + y * Rasterizer.width;
        for (int j = 0; j < height; j++) {
            for (int k = -width; k < 0; k++) {
                int rgb = pixels[i];
                // Each pixel keeps 256 - alpha of its own channels and gains the precomputed bg
                // share. Since the two weights sum to 256, no channel sum can exceed 255.
                pixels[i] = toPixel(bg + (((rgb & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((rgb & 0xff00) * inverseAlpha >> 8 & 0xff00)));
                i++;
            }
            i += lineSkip;
        }
    }

    /**
     * An alpha of -1 draws with opaque calls. Any other value is passed to the alpha calls.
     * enabled adds the inner fill on top of the outline.
     */
    public static void drawBorder(int left, int top, int width, int height, int colour, int alpha, boolean enabled, boolean shadow) {
        if (shadow) {
            // The shadow is the same border in colour 0, moved one pixel right and down and drawn
            // first, so the main border covers where they overlap.
            drawBorder(left + 1, top + 1, width, height, 0, alpha, enabled, false);
        }
        if (-1 == alpha) {
            if (enabled) {
                // The filled variant adds rows just inside the top and bottom edges plus the block
                // between them.
                drawHorizontalLine(left + 2, top + 1, width - 4, colour);
                drawHorizontalLine(left + 2, top + height - 2, width - 4, colour);
                fillRect(height - 4, top + 2, left + 1, colour, width - 2);
            }
            // The straight edges stop two pixels short of each corner, and the four 1x1 fills
            // below set the pixel one step in diagonally, giving a cut corner.
            drawHorizontalLine(left + 2, top, width - 4, colour);
            drawHorizontalLine(left + 2, top + height - 1, width - 4, colour);
            drawVerticalLine(left, top + 2, height - 4, colour);
            drawVerticalLine(left + width - 1, top + 2, height - 4, colour);
            fillRect(1, top + 1, left + 1, colour, 1);
            fillRect(1, top + 1, left + width - 2, colour, 1);
            fillRect(1, top + height - 2, left + width - 2, colour, 1);
            fillRect(1, top + height - 2, left + 1, colour, 1);
        } else if (-1 != alpha) {
            if (enabled) {
                // Same shape as the opaque branch, with each piece blended using alpha.
                drawHorizontalLineAlpha(colour, width - 4, top + 1, alpha, left + 2);
                drawHorizontalLineAlpha(colour, width - 4, top + height - 2, alpha, left + 2);
                fillRectAlpha(left + 1, top + 2, width - 2, height - 4, colour, alpha);
            }
            drawHorizontalLineAlpha(colour, width - 4, top, alpha, left + 2);
            drawHorizontalLineAlpha(colour, width - 4, top + height - 1, alpha, left + 2);
            drawVerticalLineAlpha(colour, left, alpha, top + 2, height - 4);
            drawVerticalLineAlpha(colour, left + width - 1, alpha, top + 2, height - 4);
            fillRectAlpha(left + 1, top + 1, 1, 1, colour, alpha);
            fillRectAlpha(left + width - 2, top + 1, 1, 1, colour, alpha);
            fillRectAlpha(left + 1, top + height - 2, 1, 1, colour, alpha);
            fillRectAlpha(left + width - 2, top + height - 2, 1, 1, colour, alpha);
        }
    }
}
