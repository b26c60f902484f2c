/*
 * Shows a one-second translucent colour wash over the whole raster. show records the message,
 * picks its colour and stamps the start time; draw, called each frame, paints until a second has
 * passed.
 */
package com.seltera.client.content;

import com.seltera.client.Rasterizer;

/**
 * Simple timed full-screen colour flash for a status (WAIT / GREEN / other).
 */
public class StatusMessage {

    private static String message = "";
    private static int color;
    private static long startTime;
    private static boolean visible;

    public static void show(String msg, String detail) {
        // OFF hides the flash but keeps the last message and colour.
        if ("OFF".equals(msg)) {
            visible = false;
            return;
        }
        
        // A null message becomes empty and so gets the red default.
        message = msg == null ? "" : msg;
        
        if ("WAIT".equals(message)) {
            color = 0xFFD24A; // yellow
        } else if ("GREEN".equals(message)) {
            color = 0x33FF66; 
        } else {
            color = 0xFF4040; // default red
        }
        
        startTime = System.currentTimeMillis();
        visible = true;
    }

    // Overload; the extra arguments are ignored
    public static void show(String msg, int x, int y, int duration, String detail) {
        show(msg, detail);
    }

    public static void draw() {
        if (!visible) return;
        
        if (System.currentTimeMillis() - startTime > 1000L) {
            visible = false;
            return;
        }
        
        // Skips drawing until the raster has a size.
        if (Rasterizer.width > 0 && Rasterizer.height > 0) {
            // Flash the whole screen
            Rasterizer.fillRectAlpha(0, 0, Rasterizer.width, Rasterizer.height, color, 72);
        }
    }
}
