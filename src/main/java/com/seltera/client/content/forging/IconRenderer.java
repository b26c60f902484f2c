/*
 * Draws small UI images with Java2D onto ARGB BufferedImages through the antialiased Graphics2D
 * from createHintedGraphics, then turns each image into a Sprite with toSprite, which clears faint
 * pixels and lifts pure black off zero. The two badge sprites are built lazily under the class
 * lock and then shared by every caller. Pattern swatches skip Java2D: they either box-average a
 * 64x64 terrain texture or fill an 8x8 grid of values from ContentFilter.hsl, pass it to
 * ContentFilter.buildDecisionTree, and scale it up nearest-neighbour.
 */
package com.seltera.client.content.forging;

import com.seltera.client.Sprite;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

// =============================================================================
// Icon / sprite generator — produces custom-drawn UI art (badges, buttons,
// small icons, texture pattern swatches) with Java2D anti-aliasing and converts
// the result to a Sprite.
// =============================================================================
public final class IconRenderer {

    /** Forge badge at 15px. Cached. */
    private static Sprite cachedIcon15;
    /** Forge badge at 13px. Cached. */
    private static Sprite cachedIcon13;

    /**
     * Picks the gradient stops, hover glow, highlight row and border colour in createButtonIcon.
     */
    public enum ButtonState { IDLE, HOVER, PRESSED }

    // ── PUBLIC API ───────────────────────────────────────────────────────────

    public static synchronized Sprite getIcon15() {
        // Because the method is synchronized, only one thread builds the sprite. Every later call
        // returns the same instance, so a change to its fields is seen by all users.
        if (cachedIcon15 == null) {
            Sprite s = createIcon(15);
            s.maxWidth = 15; s.maxHeight = 15;
            cachedIcon15 = s;
        }
        return cachedIcon15;
    }

    public static synchronized Sprite getIcon13() {
        if (cachedIcon13 == null) {
            Sprite s = createIcon(13);
            // Only the cached 13px badge gets this offset; a sprite made by calling createIcon(13)
            // directly keeps the default.
            s.drawOffsetY = 2;
            cachedIcon13 = s;
        }
        return cachedIcon13;
    }

    /** Renders a forge-anvil badge at {@code size}×{@code size}. */
    public static Sprite createIcon(int size) {
        // Builds a new, uncached sprite on each call.
        return toSprite(drawBadgeIcon(size));
    }

    /**
     * Renders the forge badge icon into a BufferedImage at {@code size}×{@code size}.
     * Designed at 16x16; everything is positioned as fractions of size for safe scaling.
     */
    public static BufferedImage drawBadgeIcon(int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = createHintedGraphics(img);
        // u is one unit of the 16-unit design grid: size 16 gives u = 1, and size 13 gives u =
        // 0.8125, so every coordinate below shrinks in proportion.
        double u = size / 16.0;

        // Dark rounded plate with warm border
        RoundRectangle2D.Double plate = new RoundRectangle2D.Double(0.5 * u, 0.5 * u, 15 * u - 0.5, 15 * u - 0.5, 6 * u, 6 * u);
        g.setColor(new Color(0x1B1714));
        g.fill(plate);
        g.setColor(new Color(0xFF9E33));
        // The border width has a floor of 1 px, so small badges still show it: at size 13 the
        // width is max(1, 0.8125) = 1.
        g.setStroke(new BasicStroke((float) Math.max(1, u)));
        g.draw(plate);

        // Anvil body
        java.awt.geom.Path2D.Double anvil = new java.awt.geom.Path2D.Double();
        // Ten-vertex outline: a flat top from x=3 to 12.6, a horn reaching out to (14, 7.4), a
        // waist narrowing to x=6..10, and a foot that widens to 4.4..11.6 at y=12.6.
        anvil.moveTo(3 * u, 6.2 * u);
        anvil.lineTo(12.6 * u, 6.2 * u);
        anvil.lineTo(14 * u, 7.4 * u);
        anvil.lineTo(11 * u, 8.2 * u);
        anvil.lineTo(10 * u, 10.2 * u);
        anvil.lineTo(11.6 * u, 12.6 * u);
        anvil.lineTo(4.4 * u, 12.6 * u);
        anvil.lineTo(6 * u, 10.2 * u);
        anvil.lineTo(5 * u, 8.2 * u);
        anvil.lineTo(3 * u, 7.6 * u);
        anvil.closePath();
        g.setColor(new Color(0xC9CED6));
        g.fill(anvil);
        // shadow line
        g.setColor(new Color(0x7C838D));
        // The int casts truncate. At size 15 (u = 0.9375) this fills x=4, y=9, width 5 and height
        // max(1, 0) = 1, so the line never disappears.
        g.fillRect((int) (5 * u), (int) (10.4 * u), (int) (6 * u), Math.max(1, (int) u));

        // Spark
        g.setColor(new Color(0xFF9E33));
        // Round-capped streak of the spark, at least 1 px wide (1.3125 at size 15); its endpoints
        // are cast to whole pixels before the antialiased stroke is drawn.
        g.setStroke(new BasicStroke((float) Math.max(1, 1.4 * u), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.drawLine((int) (11.8 * u), (int) (2.6 * u), (int) (8.2 * u), (int) (5.2 * u));
        g.setColor(new Color(0xFFD27A));
        // The second stroke is wider with butt caps, so it ends flat at both endpoints.
        g.setStroke(new BasicStroke((float) Math.max(1, 2.4 * u), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g.drawLine((int) (5.6 * u), (int) (3.4 * u), (int) (8.4 * u), (int) (5.4 * u));

        g.dispose();
        return img;
    }

    /**
     * Rounded gradient button surface for the given state.
     */
    public static Sprite createButtonIcon(int w, int h, ButtonState state) {
        final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g  = createHintedGraphics(img);
        // Corner arc is capped at 10 px and at half the height: h=20 gives 10, h=12 gives 6.
        float r = Math.min(10f, h / 2f);
        // The shape runs from 0.5 to w-1 and h-1, so the 1-pixel border drawn later stays inside
        // the image on every side.
        RoundRectangle2D.Float shape = new RoundRectangle2D.Float(0.5f, 0.5f, w - 1.5f, h - 1.5f, r, r);

        // The top and bottom gradient colours are chosen per state; PRESSED darkens the top stop
        // so the shading runs the other way.
        int top = state == ButtonState.HOVER ? 0x4E3B2B
            : (state == ButtonState.PRESSED ? 0x120D0A : 0x3A2E24);
        int bot = state == ButtonState.HOVER ? 0x271C13
            : (state == ButtonState.PRESSED ? 0x2C2118 : 0x1B1714);
        g.setPaint(new GradientPaint(0, 0, new Color(top), 0, h, new Color(bot)));
        g.fill(shape);

        if (state == ButtonState.HOVER) {
            int glow = 0xFF9E33;
            // The overlay uses the same hue with alpha 0 at mid-height and alpha 0x50 at the
            // bottom; the mask first clears the alpha byte so the OR sets it alone.
            g.setPaint(new GradientPaint(0, h * 0.5f, new Color(glow & 0x00FFFFFF, true),
                0, h, new Color(glow & 0x00FFFFFF | (0x50 << 24), true)));
            g.fill(shape);
        }

        // The highlight goes on row 2, or near the bottom when pressed: h=20 puts it on row 17.
        int highlight = state == ButtonState.PRESSED ? h - 3 : 2;
        // The highlight is fainter when idle (alpha 0x30) than when hovered or pressed (0x58).
        g.setColor(new Color((state == ButtonState.IDLE ? 0x30 : 0x58) << 24 | 0xFFD6A0, true));
        // The ends are pulled in by half the corner radius, so the line stays off the rounded
        // corners: r=10 gives a line from x=5 to w-7.
        int inset = (int) Math.ceil(r / 2f);
        g.drawLine(inset, highlight, w - inset - 2, highlight);
        g.setColor(new Color(state == ButtonState.IDLE ? 0xA8530F : 0xFF9E33));
        g.setStroke(new BasicStroke(1f));
        g.draw(shape);
        g.dispose();
        return toSprite(img);
    }

    // ── OTHER ICONS ──────────────────────────────────────────────────────────
    public static Sprite drawCarIcon(int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = createHintedGraphics(img);
        // This icon uses a 26-unit grid, and its background is fully opaque.
        double u = size / 26.0;
        g.setColor(new Color(0x24160A));
        g.fillRect(0, 0, size, size); // Background

        // Round body
        g.setColor(new Color(0xC9570A));
        // The three ellipses share top 7u and bottom 23u and centre on x=13u (2+11, 5.5+7.5,
        // 9.5+3.5), so the lighter bands nest inside the wider, darker ones.
        g.fill(new Ellipse2D.Double(2 * u, 7 * u, 22 * u, 16 * u));
        g.setColor(new Color(0xF27A12));
        g.fill(new Ellipse2D.Double(5.5 * u, 7 * u, 15 * u, 16 * u));
        g.setColor(new Color(0xFFA43A));
        g.fill(new Ellipse2D.Double(9.5 * u, 7 * u, 7 * u, 16 * u));

        // Stem
        g.setColor(new Color(0x3F7A1E));
        g.fill(new RoundRectangle2D.Double(11.5 * u, 3 * u, 3 * u, 5 * u, u, u));

        // Eyes
        g.setColor(new Color(0x2B1100));
        // Each eye is a triangle with a 4-unit base at y=14 and its apex at y=10.5; the second is
        // the first moved 8 units right.
        Path2D.Double sun = new Path2D.Double();
        sun.moveTo(7 * u, 14 * u);
        sun.lineTo(11 * u, 14 * u);
        sun.lineTo(9 * u, 10.5 * u);
        sun.closePath();
        g.fill(sun);

        Path2D.Double sun2 = new Path2D.Double();
        sun2.moveTo(15 * u, 14 * u);
        sun2.lineTo(19 * u, 14 * u);
        sun2.lineTo(17 * u, 10.5 * u);
        sun2.closePath();
        g.fill(sun2);

        // Jagged teeth
        Path2D.Double teeth = new Path2D.Double();
        // Zigzag top edge from x=7.5 to 18.5 closed by a flat bottom at y=20.5, filled in the eye
        // colour.
        teeth.moveTo(7.5 * u, 17 * u);
        teeth.lineTo(10 * u, 19.5 * u);
        teeth.lineTo(11.8 * u, 17.8 * u);
        teeth.lineTo(13 * u, 19.8 * u);
        teeth.lineTo(14.2 * u, 17.8 * u);
        teeth.lineTo(16 * u, 19.5 * u);
        teeth.lineTo(18.5 * u, 17 * u);
        teeth.lineTo(18.5 * u, 20.5 * u);
        teeth.lineTo(7.5 * u, 20.5 * u);
        teeth.closePath();
        g.fill(teeth);

        g.dispose();
        return toSprite(img);
    }

    public static Sprite drawHeadsetIcon(int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = createHintedGraphics(img);

        // Alpha 150 keeps the backdrop partly see-through; it stays well above the cutoff of 24 in
        // toSprite.
        g.setColor(new Color(0,0,0, 150));
        g.fillRect(0, 0, size, size);

        double u = size / 26.0;
        g.setColor(new Color(0xE9E2D2));
        // The stroke floor is 1.5 px. The arc is the open upper half (0–180 degrees) of a
        // 9x11-unit ellipse.
        g.setStroke(new BasicStroke((float) Math.max(1.5, 2.0 * u)));

        // Shackle
        g.draw(new Arc2D.Double(8.5 * u, 4.5 * u, 9 * u, 11 * u, 0, 180, Arc2D.OPEN));

        // Body
        g.setColor(new Color(0xD9A441));
        g.fill(new RoundRectangle2D.Double(6.5 * u, 11 * u, 13 * u, 10 * u, 2 * u, 2 * u));

        // Keyhole
        g.setColor(new Color(0x2B1A08));
        // A round hole with a narrow slot below it, at least 1x1 px after truncation.
        g.fill(new Ellipse2D.Double(11.6 * u, 14 * u, 2.8 * u, 2.8 * u));

        // Keyhole slot
        g.fillRect((int) (12.5 * u), (int) (15.5 * u), Math.max(1, (int) (1.2 * u)), Math.max(1, (int) (3 * u)));

        g.dispose();
        return toSprite(img);
    }

    public static Sprite drawBlockedIcon(int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = createHintedGraphics(img);

        g.setColor(new Color(0x2B241D));
        g.fillRect(0, 0, size, size);

        double u = size / 26.0;
        g.setColor(new Color(0x9A8F7C));
        g.setStroke(new BasicStroke((float) Math.max(1.5, 2.0 * u)));

        // A circle with a diagonal from lower left to upper right; the line endpoints are
        // truncated to whole pixels.
        g.draw(new Ellipse2D.Double(6 * u, 6 * u, 14 * u, 14 * u));
        g.drawLine((int)(8.5 * u), (int)(17.5 * u), (int)(17.5 * u), (int)(8.5 * u));

        g.dispose();
        return toSprite(img);
    }

    public static Sprite createPatternIcon(int typeId, int size) {
        // A tier that has a texture is drawn from that texture alone, and the generated pattern
        // below is skipped.
        ContentFilter.ItemTier tier = ContentFilter.getTier(typeId);
        if (tier != null && tier.hasTexture()) {
            return createAveragedIcon(TerrainTextures.getSprite(tier.textureId), size);
        }

        // No texture: shade a generated 8x8 pattern and scale it up
        int n = 8;
        // Parallel per-cell arrays, indexed y*n+x, that are handed together to buildDecisionTree.
        int[] rgb = new int[n * n];
        int[] ox = new int[n * n];
        int[] oy = new int[n * n];
        int[] p1 = new int[n * n];
        long[] p2 = new long[n * n];
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int i = y * n + x;
                // Lightness rises by 2 per step of x+y and by 3 on odd checkerboard cells: (0,0)
                // gives 40, (1,0) gives 45 and (7,7) gives 68.
                rgb[i] = ContentFilter.hsl(8, 1, 40 + (x + y) * 2 + ((x ^ y) & 1) * 3);
                ox[i]  = x * 16;
                oy[i]  = y * 16;
                // Cycles through 0..15 across the grid: (1,1) gives 8 and (3,0) gives 15.
                p1[i]  = (x * 5 + y * 3) % 16;
                p2[i]  = 100;
            }
        }
        // rgb is read after this call, so whatever the array holds when the call returns is what
        // gets drawn.
        ContentFilter.buildDecisionTree(rgb, n * n, null, ox, oy, p1, p2, ForgeSlots.pack(0, typeId));

        Sprite out = new Sprite(size, size);
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                // Nearest-neighbour mapping: at size 20, px=19 lands on cell 19*8/20 = 7.
                int tx = Math.min(n - 1, px * n / size);
                int ty = Math.min(n - 1, py * n / size);
                int c = ContentFilter.hslToRgb(rgb[ty * n + tx]);
                // The pixels have no alpha byte, and a value of 0 means transparent in these
                // sprites, so black is lifted to 0x010101.
                out.pixels[py * size + px] = (c == 0) ? 0x010101 : c;
            }
        }
        return out;
    }

    private static Sprite createAveragedIcon(TerrainTextures.IndexedTexture spr, int size) {
        Sprite out = new Sprite(size, size);
        // The source is read as a 64x64 texture whatever its real dimensions.
        int srcW = 64, srcH = 64;
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                // The box is at least one texel wide and tall, so cnt is never zero. At size 16,
                // px=3 covers x 12..15 (16 texels in all); at size 100, px=0 covers only x=0.
                int x0 = px * srcW / size; int x1 = Math.max(x0 + 1, (px + 1) * srcW / size);
                int y0 = py * srcH / size; int y1 = Math.max(y0 + 1, (py + 1) * srcH / size);
                int sr = 0, sg = 0, sb = 0, cnt = 0;
                for (int sy = y0; sy < y1; sy++) {
                    for (int sx = x0; sx < x1; sx++) {
                        int c = spr.getColor(sx, sy);
                        sr += (c >> 16) & 0xFF; sg += (c >> 8) & 0xFF; sb += c & 0xFF; cnt++;
                    }
                }
                // Integer division truncates each channel average, and the result carries no
                // alpha.
                int c = ((sr / cnt) << 16) | ((sg / cnt) << 8) | (sb / cnt);
                out.pixels[py * size + px] = (c == 0) ? 0x010101 : c;
            }
        }
        return out;
    }

    private static Graphics2D createHintedGraphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,      RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,    RenderingHints.VALUE_STROKE_PURE);
        return g;
    }

    // ── HELPERS ──────────────────────────────────────────────────────────────
    /**
     * Converts a BufferedImage to a Sprite.
     * Pixels with alpha < 24 become transparent (pixels[i] == 0); pure black
     * pixels are raised to near-black so they are not treated as transparent.
     */
    static Sprite toSprite(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        Sprite s = new Sprite(w, h);
        // Fills pixels in row-major order with a scanline stride of w, as ARGB values.
        img.getRGB(0, 0, w, h, s.pixels, 0, w);

        for (int i = 0; i < s.pixels.length; i++) {
            int argb = s.pixels[i];
            // The unsigned shift keeps alpha in 0..255.
            int a    = argb >>> 24;
            if (a < 24) {
                s.pixels[i] = 0;                            // transparent
            } else if ((argb & 0xFFFFFF) == 0) {
                // true black would render as transparent,
                // bump it to a near-black so it still shows.
                s.pixels[i] = argb | 0x010101;
            }
        }
        return s;
    }
}
