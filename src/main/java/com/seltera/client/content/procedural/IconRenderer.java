/*
 * Draws a small rounded-square badge with a circular inset into an ARGB image using Java2D, then
 * turns that image into a Sprite. getIcon builds the 15-pixel version once under the class lock
 * and returns the same Sprite on every later call. createIcon can also be called directly for
 * other sizes. All geometry is written on a 16-unit grid and multiplied by size/16, so the shapes
 * follow the requested size.
 */
package com.seltera.client.content.procedural;

import com.seltera.client.Sprite;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/**
 * Procedurally renders a small round icon and caches it as a sprite.
 */
public final class IconRenderer {

    /**
     * Shared by every caller and never reset in this class, so a caller that changes the returned
     * sprite changes it for all later callers.
     */
    private static Sprite cachedIcon;

    /**
     * Returns (and lazily builds) the cached 15x15 sprite.
     */
    public static synchronized Sprite getIcon() {
        // The method is synchronized, so two threads cannot both see null here and each build a
        // separate sprite.
        if (cachedIcon == null) {
            BufferedImage buffered = createIcon(15);
            Sprite sprite = toRaster(buffered);
            sprite.maxWidth = 15;
            sprite.maxHeight = 15;
            cachedIcon = sprite;
        }
        return cachedIcon;
    }

    /**
     * Creates the icon at the requested size.
     */
    public static BufferedImage createIcon(int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = createHintedGraphics(image);

        // This is the scale from the 16-unit design grid to pixels: for size 15, s = 0.9375.
        double s = size / 16.0;

        // The 0.5 taken off the width and height is in pixels, not grid units. At size 15 the
        // right edge sits near 0.47 + 13.56 = 14.03, so a 1-pixel stroke centred on it ends near
        // 14.5, inside the 15-pixel image.
        RoundRectangle2D backing = new RoundRectangle2D.Double(
                0.5 * s,
                0.5 * s,
                15.0 * s - 0.5,
                15.0 * s - 0.5,
                5.0 * s,
                5.0 * s);
        g.setColor(new Color(0x14121A));
        g.fill(backing);
        g.setColor(new Color(0x7A5212));
        // The stroke width never drops below one pixel, even when s is below 1.
        g.setStroke(new BasicStroke((float) Math.max(1.0, s)));
        g.draw(backing);

        Ellipse2D gemSocket = new Ellipse2D.Double(2.4 * s, 2.4 * s, 11.2 * s, 11.2 * s);
        g.setColor(new Color(0xC79A2E));
        // This larger disc is drawn first and then mostly covered by the socket, which leaves a
        // rim 0.5 grid units wide around it.
        g.fill(new Ellipse2D.Double(1.9 * s, 1.9 * s, 12.2 * s, 12.2 * s));
        g.setColor(new Color(0x14354E));
        g.fill(gemSocket);

        // Clipping to the socket keeps the offset ellipse and the three leaf paths inside the
        // circle. The clip has to be cleared before the final strokes, which are meant to cross
        // the rim.
        g.setClip(gemSocket);
        g.setColor(new Color(0x0C1E2E));
        g.fill(new Ellipse2D.Double(5.0 * s, 5.0 * s, 11.0 * s, 11.0 * s));

        g.setColor(new Color(0x3E5230));
        Path2D leaf1 = new Path2D.Double();
        leaf1.moveTo(3.4 * s, 7.0 * s);
        leaf1.curveTo(5.0 * s, 5.0 * s, 6.6 * s, 6.2 * s, 6.4 * s, 8.0 * s);
        leaf1.curveTo(6.2 * s, 9.6 * s, 4.4 * s, 10.6 * s, 3.2 * s, 9.6 * s);
        leaf1.closePath();
        g.fill(leaf1);

        Path2D leaf2 = new Path2D.Double();
        leaf2.moveTo(8.6 * s, 9.2 * s);
        leaf2.curveTo(10.0 * s, 8.4 * s, 12.0 * s, 9.0 * s, 11.8 * s, 10.6 * s);
        leaf2.curveTo(11.4 * s, 12.0 * s, 9.2 * s, 12.2 * s, 8.4 * s, 11.0 * s);
        leaf2.closePath();
        g.fill(leaf2);

        g.setColor(new Color(0x7A2016));
        Path2D leaf3 = new Path2D.Double();
        leaf3.moveTo(8.0 * s, 3.4 * s);
        leaf3.curveTo(10.0 * s, 3.0 * s, 11.6 * s, 4.4 * s, 11.0 * s, 6.0 * s);
        leaf3.curveTo(10.2 * s, 7.4 * s, 8.0 * s, 7.0 * s, 7.8 * s, 5.2 * s);
        leaf3.closePath();
        g.fill(leaf3);

        // With the clip cleared, the arc and the line below draw over the socket edge as well as
        // inside it.
        g.setClip(null);

        g.setColor(new Color(0xE0AD38));
        g.setStroke(new BasicStroke((float) Math.max(1.0, 0.9 * s)));
        // A 360-degree arc in a narrow bounding box (5.2 by 11.2 units) outlines a tall ellipse
        // centred on the icon.
        g.draw(new Arc2D.Double(5.4 * s, 2.4 * s, 5.2 * s, 11.2 * s, 0, 360, Arc2D.OPEN));

        g.setStroke(new BasicStroke((float) Math.max(1.0, 0.7 * s)));
        g.draw(new Line2D.Double(2.6 * s, 8.0 * s, 13.4 * s, 8.0 * s));

        // This releases the graphics context; the pixels already drawn stay in the image.
        g.dispose();
        return image;
    }

    /**
     * Antialiasing together with pure stroke control keeps fractional coordinates from snapping to
     * whole pixels, which matters here because s is below 1 at the cached size.
     */
    private static Graphics2D createHintedGraphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        return g;
    }

    /**
     * Converts an ARGB image into a sprite, clearing nearly transparent pixels
     * and lifting pure black off zero.
     */
    static Sprite toRaster(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Sprite sprite = new Sprite(width, height);
        // Copies the ARGB pixels row by row straight into the sprite's array, using the image
        // width as the scan stride.
        image.getRGB(0, 0, width, height, sprite.pixels, 0, width);

        for (int i = 0; i < sprite.pixels.length; i++) {
            int argb = sprite.pixels[i];
            // The unsigned shift gives alpha as 0..255 without sign extension.
            int alpha = argb >>> 24;
            // Faint antialiased pixels with alpha below 24 become 0 in every channel.
            if (alpha < 24) {
                sprite.pixels[i] = 0;
            } else if ((argb & 0xFFFFFF) == 0) {
                // A visible pixel whose colour is pure black would share RGB 0 with the cleared
                // pixels. OR-ing in 0x010101 keeps it distinct: for example, 0xFF000000 becomes
                // 0xFF010101.
                sprite.pixels[i] = argb | 0x010101;
            }
        }
        return sprite;
    }
}
