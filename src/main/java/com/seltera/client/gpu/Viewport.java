/*
 * Places the client surface in the window. Unstretched, the surface keeps its own size, offset by
 * 4 pixels when the border is on. Stretched, it fills the window, or the border offset and surface
 * size are scaled from the fixed client size to the window size.
 */
package com.seltera.client.gpu;

import com.seltera.client.Client;

import java.awt.Rectangle;

final class Viewport {
    static Rectangle computeViewport(boolean stretchToWindow, int windowWidth, int windowHeight,
                                     boolean borderEnabled, int surfaceWidth, int surfaceHeight) {
        // A non-positive surface size yields an empty rectangle at the origin.
        if (surfaceWidth <= 0 || surfaceHeight <= 0) return new Rectangle();
        if (!stretchToWindow) {
            return borderEnabled ? new Rectangle(4, 4, surfaceWidth, surfaceHeight)
                    : new Rectangle(0, 0, surfaceWidth, surfaceHeight);
        }
        int safeWidth = Math.max(1, windowWidth);
        int safeHeight = Math.max(1, windowHeight);
        if (!borderEnabled) return new Rectangle(0, 0, safeWidth, safeHeight);
        int x = scale(4, Client.FIXED_CLIENT_WIDTH, safeWidth);
        int y = scale(4, Client.FIXED_CLIENT_HEIGHT, safeHeight);
        return new Rectangle(x, y,
                Math.max(1, scale(surfaceWidth, Client.FIXED_CLIENT_WIDTH, safeWidth)),
                Math.max(1, scale(surfaceHeight, Client.FIXED_CLIENT_HEIGHT, safeHeight)));
    }
    private static int scale(int value, int source, int target) {
        // Integer scaling truncates toward zero: scale(4, 500, 1000) is 8 and scale(3, 4, 5) is 3.
        // A source below 1 is treated as 1.
        return value * target / Math.max(1, source);
    }
}
