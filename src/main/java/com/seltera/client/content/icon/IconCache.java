package com.seltera.client.content.icon;

import com.seltera.client.Sprite;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/** Produces icon {@link Sprite}s at any integer size and memoises them per size. */
public final class IconCache {
    /**
     * Filled lazily and never evicted. Both public methods synchronize on the class, which guards
     * this map and DEFAULT_ICON.
     */
    private static final Map<Integer, Sprite> CACHE = new HashMap<Integer, Sprite>();
    private static Sprite DEFAULT_ICON;

    /** The icon scaled to {@code size} pixels square, built once per size. */
    public static synchronized Sprite getIcon(int size) {
        Sprite cached = CACHE.get(size);
        if (cached == null) {
            // A size of zero or less makes the BufferedImage constructor throw, so nothing is
            // cached for it.
            cached = toSprite(createIconImage(size));
            CACHE.put(size, cached);
        }
        return cached;
    }

    /** An independent copy of the 13px icon with its draw mode set to 2. */
    public static synchronized Sprite getDefaultIcon() {
        if (DEFAULT_ICON == null) {
            final Sprite source = getIcon(13);
            final Sprite copy = new Sprite(source.width, source.height);
            // The pixels are copied so that setting the mode below leaves the shared 13px sprite
            // from getIcon(13) unchanged.
            System.arraycopy(source.pixels, 0, copy.pixels, 0, source.pixels.length);
            copy.renderMode = 2;
            DEFAULT_ICON = copy;
        }
        return DEFAULT_ICON;
    }

    /** Draws the icon into an ARGB image at {@code size} pixels square. Coordinates scale from the 13px reference. */
    static BufferedImage createIconImage(final int size) {
        final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics2D = image.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        // At size 13 the unit is 1 and the tile spans 0.5 to 12.0. At size 26 the unit is 2 and
        // the tile spans 1.0 to 24.5, leaving room for half the stroke.
        final double unit = size / 13.0;
        final RoundRectangle2D.Double tile = new RoundRectangle2D.Double(
                0.5 * unit, 0.5 * unit, 12 * unit - 0.5, 12 * unit - 0.5, 6 * unit, 6 * unit);
        graphics2D.setColor(new Color(0x15191E));
        graphics2D.fill(tile);
        graphics2D.setColor(new Color(0x43e6f2));
        // The stroke is at least 1px, so the border does not fade out on icons smaller than 13px.
        graphics2D.setStroke(new BasicStroke((float) Math.max(1.0, unit)));
        graphics2D.draw(tile);

        // These fills reuse the stroke colour and are drawn after the tile, so they sit on top of
        // it.
        graphics2D.fill(new Ellipse2D.Double(3.9 * unit, 6.6 * unit, 5.2 * unit, 3.8 * unit));
        final double gem = 2.5 * unit;
        graphics2D.fill(new Ellipse2D.Double(2.6 * unit, 3.9 * unit, gem, gem));
        graphics2D.fill(new Ellipse2D.Double(5.25 * unit, 2.7 * unit, gem, gem));
        graphics2D.fill(new Ellipse2D.Double(7.9 * unit, 3.9 * unit, gem, gem));

        graphics2D.dispose();
        return image;
    }

    /** Converts an image into an engine {@link Sprite}. Nearly-transparent pixels become fully transparent, pure-black opaque pixels lifted off zero. */
    static Sprite toSprite(final BufferedImage image) {
        final int w = image.getWidth();
        final int h = image.getHeight();
        final Sprite sprite = new Sprite(w, h);
        image.getRGB(0, 0, w, h, sprite.pixels, 0, w);

        final int alphaThreshold = 48;
        for (int i = 0; i < sprite.pixels.length; i++) {
            final int argb = sprite.pixels[i];
            // An alpha below 48 clears the whole pixel, so faint antialiasing fringe is dropped.
            // An alpha of 47 becomes 0 and 48 is kept.
            if ((argb >>> 24) < alphaThreshold) {
                sprite.pixels[i] = 0;
            } else if ((argb & 0xFFFFFF) == 0) {
                // This keeps the RGB part of every kept pixel non-zero, so it never matches the
                // zero held by cleared pixels.
                sprite.pixels[i] = argb | 0x010101;
            }
        }
        return sprite;
    }
}
