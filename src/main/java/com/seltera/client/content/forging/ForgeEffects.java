/*
 * Renders timed overlay animations for forge actions into a panel rectangle, using static state
 * shared by all callers. start or schedulePending records a start time, then draw is called every
 * frame with the panel bounds and works out elapsed milliseconds. A full action animation runs for
 * DURATION and changes from a build-up phase to a result phase at REVEAL, while a shorter 750 ms
 * pending preview plays only when no action animation is running. Each effect is a function of
 * elapsed time, layered through ClipRect.fill, which clips every rectangle to the panel before it
 * reaches Rasterizer.
 */
package com.seltera.client.content.forging;

import com.seltera.client.Client;
import com.seltera.client.Font2;
import com.seltera.client.Rasterizer;

public final class ForgeEffects {
    /**
     * Total length of an action animation in milliseconds; both isActive and draw treat elapsed
     * times at or past this as finished.
     */
    private static final int DURATION = 2400;
    /**
     * Milliseconds at which the build-up phase (progress bar, flashes) hands over to the result
     * phase; the remaining 700 ms drive the sweep value in drawFrame from 0 to 1.
     */
    private static final int REVEAL = 1700;

    /**
     * Null when no action animation is set; draw only clears it lazily, on the first frame whose
     * elapsed time reaches DURATION.
     */
    private static ForgeSlots.ForgeAction mode;
    private static long startTime;
    /**
     * Base colour for FORGE frames, set by start from colourFor; it may be -2, which cycleColour
     * turns into a changing hue.
     */
    private static int accentColour = 0xFF7A1E;
    /**
     * A pending preview is set by schedulePending and cleared by start, by stop or by draw once
     * 750 ms have passed.
     */
    private static boolean pending;
    private static long pendingStart;
    private static int pendingColour;

    public static void start(ForgeSlots.ForgeAction action) {
        start(action, System.currentTimeMillis());
    }

    /**
     * Clearing pending here stops an earlier preview from playing again after this animation ends.
     */
    public static void start(ForgeSlots.ForgeAction action, long time) {
        mode = action;
        startTime = time;
        accentColour = colourFor(ContentFilter.defaultAccent);
        pending = false;
    }

    public static void schedulePending(int slot) {
        schedulePending(slot, System.currentTimeMillis());
    }

    /**
     * Ignored while an action animation is running, so a preview never replaces one; a second call
     * during a preview restarts its timer and colour.
     */
    public static void schedulePending(int slot, long time) {
        if (isActive(time)) {
            return;
        }
        pending = true;
        pendingStart = time;
        pendingColour = colourFor(slot);
    }

    public static void stop() {
        mode = null;
        pending = false;
    }

    /**
     * This is a pure time check: mode can still be non-null after DURATION until draw clears it,
     * and this returns false then.
     */
    public static boolean isActive(long now) {
        return mode != null && now - startTime < DURATION;
    }

    /**
     * The tier is looked up from the tab bits of the packed value and the dye from its slot bits.
     * Tier 6 gives the -2 cycling marker; a null tier or one outside 1 to 9 falls through to the
     * dye, and a missing dye gives the default 0xFF7A1E.
     */
    static int colourFor(int slot) {
        ContentFilter.ItemTier tier = ContentFilter.getTier(ForgeSlots.tabOf(slot));
        if (tier != null) {
            switch (tier.tier) {
                case 1: return 0xE6F2FF;
                case 2: return 0xD9D4E6;
                case 3: return 0x8FDFFF;
                case 4: return 0xFFC83C;
                case 5: return 0x9466FF;
                case 6: return -2;
                case 7: return 0xFF5A14;
                case 8: return 0xB57CFF;
                case 9: return 0xE0202A;
                default: break;
            }
        }
        ContentFilter.DyeInfo dye = ContentFilter.getDye(ForgeSlots.slotOf(slot));
        return dye == null ? 0xFF7A1E : dye.colour();
    }

    /**
     * STRIP falls to the default branch, so it shows "Look removed".
     */
    public static String message(ForgeSlots.ForgeAction action) {
        switch (action) {
            case FORGE:
                return "Forged!";
            case BLUEPRINT:
                return "Blueprint unlocked!";
            case SACRIFICE:
                return "Offered to the gods";
            default:
                return "Look removed";
        }
    }

    static String progressLabel(ForgeSlots.ForgeAction action) {
        switch (action) {
            case SACRIFICE:
                return "Offering";
            case STRIP:
                return "Stripping";
            default:
                return "Forging";
        }
    }

    public static void draw(int x, int y, int w, int h) {
        draw(x, y, w, h, System.currentTimeMillis());
    }

    /**
     * Example: 900 ms after start the action frame is drawn with time 900; at 2400 ms mode is
     * cleared and, if a preview is pending, that preview is checked on the same call.
     */
    public static void draw(int x, int y, int w, int h, long time) {
        // Because this returns first, expiry of mode and pending is not processed on frames
        // skipped for a missing pixel buffer or a panel smaller than 16 pixels.
        if (Rasterizer.pixels == null || w < 16 || h < 16) {
            return;
        }

        ClipRect clip = new ClipRect(x, y, w, h);

        // Mode is read into a local so the whole frame uses one action even if start or stop is
        // called during drawing.
        ForgeSlots.ForgeAction current = mode;
        if (current != null) {
            long elapsed = Math.max(0L, time - startTime);
            if (elapsed < DURATION) {
                drawFrame(clip, current, elapsed);
                return;
            }
            // Clearing mode here lets a later schedulePending call through, since isActive is
            // false from now on anyway.
            mode = null;
        }

        // Only reached when no action frame was drawn, because the frame path returns early.
        if (pending) {
            long elapsed = Math.max(0L, time - pendingStart);
            if (elapsed < 750L) {
                drawPending(clip, elapsed);
            } else {
                pending = false;
            }
        }
    }

    /**
     * The time argument is elapsed milliseconds. Effects are drawn in layer order: swirl and rings
     * underneath, then flash, sparks and bar, and the result phase effects on top.
     */
    private static void drawFrame(ClipRect clip, ForgeSlots.ForgeAction action, long time) {
        boolean blueprint = action == ForgeSlots.ForgeAction.BLUEPRINT;
        boolean forge = action == ForgeSlots.ForgeAction.FORGE;

        int accent;
        int highlight;
        // FORGE goes through cycleColour so a -2 accent animates; its highlight is 55% of the way
        // toward 0xFFFFFF.
        if (forge) {
            accent = cycleColour(accentColour, time);
            highlight = blend(accent, 0xFFFFFF, 0.55);
        } else {
            accent = blueprint ? 0xFFC83C
                    : action == ForgeSlots.ForgeAction.STRIP ? 0x7FB4FF
                    : action == ForgeSlots.ForgeAction.SACRIFICE ? 0xFFD98A
                    : 0xFF7A1E;
            highlight = blueprint ? 0xFFF0B0
                    : action == ForgeSlots.ForgeAction.STRIP ? 0xD6E8FF
                    : 0xFFC060;
        }
        int cx = clip.left + clip.width / 2;
        // The centre is raised by a fourteenth of the height to leave room for the progress bar
        // near the bottom.
        int cy = clip.top + clip.height / 2 - clip.height / 14;

        // Example: at time 850 progress is 0.5 and sweep is 0; at time 2050 progress is 1.0 and
        // sweep is 350 / 700 = 0.5.
        double progress = Math.min(1.0, (double) time / REVEAL);
        double sweep = time <= REVEAL ? 0.0 : (double) (time - REVEAL) / (DURATION - REVEAL);

        if (blueprint || forge) {
            drawSwirl(clip, cx, cy, time, sweep, accent);
        }
        drawRings(clip, cx, cy, Math.min(clip.width, clip.height) * 0.42, time, sweep, accent, highlight);
        drawFlash(clip, cx, cy, time, accent);
        drawSparks(clip, cx, cy, time, sweep, accent, highlight);
        // The bar is kept 160 ms past REVEAL so the fade-out in drawProgressBar can reach zero.
        if (time < REVEAL + 160) {
            drawProgressBar(clip, progress, time, action, forge ? accent : -1);
        }

        if (time >= REVEAL) {
            if (forge) {
                drawFadeIn(clip, time - REVEAL);
                // The band moves 1.6 times faster than sweep and its alpha falls from 1 at sweep
                // 0.5 to 0 at sweep 1 through smoothStep.
                drawSweep(clip, Math.min(1.0, sweep * 1.6), highlight, 1.0 - smoothStep((sweep - 0.5) * 2.0));
                drawParticles(clip, cx, cy, time - REVEAL, accent, highlight);
            }
            drawBurst(clip, cx, cy, sweep, accent, highlight);
            // The second, highlight-coloured burst starts at sweep 0.16 and is rescaled so that it
            // also ends at sweep 1.
            if (forge && sweep > 0.16) {
                drawBurst(clip, cx, cy, (sweep - 0.16) / 0.84, highlight, 0xFFFFFF);
            }
            // Passing -1 makes accentFor pick the fixed label colour for the action.
            drawLabel(clip, action, sweep, -1);
        }
    }

    /**
     * Time runs 0 to 750 ms here, so progress runs 0 to 1.
     */
    private static void drawPending(ClipRect clip, long time) {
        double progress = time / 750.0;
        int colour = cycleColour(pendingColour, time);
        int highlight = blend(colour, 0xFFFFFF, 0.6);
        int cx = clip.left + clip.width / 2;
        int cy = clip.top + clip.height / 2 - clip.height / 14;

        // breathe rises to 1 at progress 0.4, falls back to about 0 at progress 0.8 and stays
        // there, so both discs vanish before the preview ends.
        double breathe = Math.sin(Math.PI * Math.min(1.0, progress * 1.25));
        drawDisc(clip, cx, cy, (int) (Math.min(clip.width, clip.height) * (0.26 + 0.12 * progress)), colour, (int) (30 * breathe));
        drawDisc(clip, cx, cy, (int) (Math.min(clip.width, clip.height) * 0.14), highlight, (int) (34 * breathe));
        drawSweep(clip, Math.min(1.0, progress * 1.15), highlight, 1.0);

        for (int k = 0; k < 9; k++) {
            // Bits of the hash give each glint a start delay (low 8 bits, up to 0.55), an angle
            // (next 10 bits) and a radius (bits 18 to 25); each glint shows for 0.4 of progress,
            // so the last one ends by 0.95.
            int scrambled = NoiseHash.hash(k, 0x51A7);
            double ripple = (progress - ((scrambled & 0xFF) / 255.0 * 0.55)) / 0.4;
            if (ripple <= 0.0 || ripple >= 1.0) {
                continue;
            }
            double angle = ((scrambled >>> 8) & 0x3FF) / 1023.0 * Math.PI * 2;
            double radius = Math.min(clip.width, clip.height) * (0.15 + 0.25 * (((scrambled >>> 18) & 0xFF) / 255.0));
            int x = cx + (int) (Math.cos(angle) * radius);
            int y = cy + (int) (Math.sin(angle) * radius * 0.85);
            double alpha = Math.sin(Math.PI * ripple);
            fillRect(clip, x, y, (int) (2 + 4 * alpha), highlight, (int) (230 * alpha));
        }

        // The burst starts at progress 0.25 and reaches 1 when the 750 ms end.
        double burst = Math.max(0.0, (progress - 0.25) / 0.75);
        if (burst > 0.0) {
            drawBurst(clip, cx, cy, burst, colour, highlight, 0.32, 150);
        }
    }

    private static void drawBurst(ClipRect clip, int cx, int cy, double progress, int colour, int colour2) {
        drawBurst(clip, cx, cy, progress, colour, colour2, 0.5, 230);
    }

    /**
     * The radius eases out cubically from 8 to 8 + spread × the smaller side, thickness shrinks
     * from 5 to 1 and alpha decays. Example with progress 0.5, a 200-pixel smaller side and spread
     * 0.5: radius 8 + 0.875 × 100 = 95, thickness 2, alpha 230 × 0.354 = 81.
     */
    private static void drawBurst(ClipRect clip, int cx, int cy, double progress, int colour, int colour2, double spread, int maxAlpha) {
        int radius = (int) (8 + (1.0 - Math.pow(1.0 - progress, 3.0)) * Math.min(clip.width, clip.height) * spread);
        int thickness = Math.max(1, (int) (5 * (1.0 - progress)));
        int alpha = (int) (maxAlpha * Math.pow(1.0 - progress, 1.5));
        if (alpha <= 0) {
            return;
        }

        int outer = radius;
        int inner = Math.max(0, radius - thickness);
        // The ring is filled row by row as two spans between the inner and outer half-widths; rows
        // where it is under one pixel wide are skipped.
        for (int dy = -outer; dy <= outer; dy++) {
            double outerHalf = Math.sqrt((double) outer * outer - (double) dy * dy);
            double innerHalf = Math.abs(dy) < inner ? Math.sqrt((double) inner * inner - (double) dy * dy) : 0.0;
            int outerW = (int) outerHalf;
            int innerW = (int) innerHalf;
            if (outerW - innerW <= 0) {
                continue;
            }
            // The tint is halfway between the two colours on the centre row and reaches colour2 at
            // the top and bottom rows.
            int tint = blend(colour, colour2, 0.5 + 0.5 * Math.abs(dy) / Math.max(1.0, outer));
            clip.fill(cx - outerW, cy + dy, outerW - innerW, 1, tint, alpha);
            clip.fill(cx + innerW, cy + dy, outerW - innerW, 1, tint, alpha);
        }

        drawDisc(clip, cx, cy, (int) (radius * 0.5), colour2, (int) (alpha * 0.18));
    }

    /**
     * Between 220 ms and REVEAL the flash blinks every 330 ms for 110 ms. Example: at time 600 the
     * phase is 380 % 330 = 50, so fade = 1 - 50 / 110 ≈ 0.55.
     */
    private static void drawFlash(ClipRect clip, int cx, int cy, long time, int colour) {
        if (time < 220 || time >= REVEAL) {
            return;
        }
        long phase = (time - 220) % 330;
        if (phase >= 110) {
            return;
        }

        double fade = 1.0 - (double) phase / 110.0;
        clip.fill(clip.left, clip.top, clip.width, clip.height, 0xFFF4DC, (int) (70 * fade * fade));

        int arm = (int) (14 + 30 * fade);
        int armAlpha = (int) (230 * fade);
        clip.fill(cx - arm, cy - 1, arm * 2, 3, 0xFFFFFF, armAlpha);
        clip.fill(cx - 1, cy - arm * 3 / 4, 3, arm * 3 / 2, 0xFFFFFF, armAlpha);
        drawDisc(clip, cx, cy, (int) (5 + 9 * fade), 0xFFFFFF, (int) (200 * fade));

        // reach grows as fade drops, so the dots drift outward during each blink; odd k sit 8
        // pixels further out.
        int reach = (int) (6 + 20 * (1.0 - fade));
        for (int k = 0; k < 8; k++) {
            double angle = k * Math.PI / 4 + 0.4;
            clip.fill(cx + (int) (Math.cos(angle) * (reach + (k & 1) * 8)),
                    cy + (int) (Math.sin(angle) * (reach + (k & 1) * 8)), 2, 2,
                    blend(colour, 0xFFFFFF, 0.6), (int) (220 * fade));
        }
    }

    /**
     * fade rises over the first 250 ms and falls to 0 within 450 ms after REVEAL. Each spark loops
     * on its own period of 900 to 1922 ms with a hashed offset, rising from below the centre by
     * 0.78 of the height per loop.
     */
    private static void drawSparks(ClipRect clip, int cx, int cy, long time, double sweep, int accent, int highlight) {
        double fade = time < REVEAL ? Math.min(1.0, time / 250.0)
                : Math.max(0.0, 1.0 - (time - REVEAL) / 450.0);
        if (fade <= 0.0) {
            return;
        }
        for (int k = 0; k < 26; k++) {
            int scrambled = NoiseHash.hash(k, 0xE3B7);
            double period = 900 + (scrambled & 0x1FF) * 2;
            double phase = ((time + ((scrambled >>> 9) & 0x3FF) * 3.0) % period) / period;
            int x = (int) (cx + (((scrambled >>> 19) & 0xFF) / 255.0 - 0.5) * clip.width * 0.6
                    + Math.sin(phase * 7.0 + k) * 7.0 * phase);
            int y = (int) (cy + clip.height * 0.3 - phase * clip.height * 0.78);
            int alpha = (int) (235 * Math.pow(1.0 - phase, 1.3) * fade);
            int size = ((scrambled >>> 28) & 3) == 0 ? 3 : 2;
            clip.fill(x, y, size, size, blend(highlight, accent, Math.min(1.0, phase * 1.4)), alpha);
        }
    }

    /**
     * A negative colour selects the fixed bar colours; otherwise the bar is shaded from the given
     * accent.
     */
    private static void drawProgressBar(ClipRect clip, double progress, long time, ForgeSlots.ForgeAction action, int colour) {
        int x0 = clip.left + 10;
        int barW = clip.width - 20;
        int y0 = clip.top + clip.height - 22;
        double fade = time > REVEAL ? Math.max(0.0, 1.0 - (time - REVEAL) / 160.0) : 1.0;
        // 256 is the top of the alpha scale that ClipRect.fill caps to.
        int alpha = (int) (256 * fade);

        clip.fill(x0 - 1, y0 - 1, barW + 2, 12, 0x2B1A08, (int) (230 * fade));
        clip.fill(x0, y0, barW, 10, 0x120A03, (int) (240 * fade));
        // smoothStep eases the fill so it starts and ends slowly; percent below uses the same
        // eased value so the text matches the bar.
        int filled = (int) ((barW - 2) * smoothStep(progress));
        if (filled > 0) {
            clip.fill(x0 + 1, y0 + 1, filled, 8, colour < 0 ? 0xC8571A : blend(colour, 0, 0.3), alpha);
            clip.fill(x0 + 1, y0 + 1, filled, 4, colour < 0 ? 0xFF9A33 : colour, alpha);
            clip.fill(x0 + 1 + Math.max(0, filled - 3), y0 + 1, Math.min(3, filled), 8, 0xFFE9A0, alpha);
        }

        int percent = (int) Math.round(smoothStep(progress) * 100);
        drawSmallText(progressLabel(action) + "... " + percent + "%", clip.left + clip.width / 2, y0 - 13, 0xFFE0A0, fade);
    }

    /**
     * Strips two pixels tall are drawn on every other row, covering the disc with half as many
     * fills.
     */
    private static void drawDisc(ClipRect clip, int cx, int cy, int radius, int colour, int alpha) {
        if (radius <= 0 || alpha <= 0) {
            return;
        }
        for (int dy = -radius; dy <= radius; dy += 2) {
            int dx = (int) Math.sqrt((double) radius * radius - (double) dy * dy);
            clip.fill(cx - dx, cy + dy, dx * 2, 2, colour, alpha);
        }
    }

    private static void drawRings(ClipRect clip, int cx, int cy, double radius, long time,
                                  double sweep, int accent, int highlight) {
        // The rings fade in over 320 ms, pulse between 0.82 and 1.0 of full strength, and drop to
        // 0.15 of it as sweep reaches 1.
        double fade = Math.min(1.0, time / 320.0)
                * (0.82 + 0.18 * Math.sin(time / 85.0))
                * (1.0 - 0.85 * smoothStep(sweep));
        int[] radii = { (int) radius, (int) (radius * 0.68), (int) (radius * 0.38) };
        int[] alphas = { (int) (20 * fade), (int) (26 * fade), (int) (34 * fade) };
        int[] colours = { accent, blend(accent, highlight, 0.5), highlight };
        for (int k = 0; k < radii.length; k++) {
            drawDisc(clip, cx, cy, radii[k], colours[k], alphas[k]);
        }
    }

    /**
     * Ten spokes rotate slowly with pulsing length; dots start 10 pixels out every 5 pixels, with
     * alpha falling as (1 - step/reach) squared.
     */
    private static void drawSwirl(ClipRect clip, int cx, int cy, long time, double sweep, int colour) {
        double fade = Math.min(1.0, time / 600.0) * (1.0 - 0.9 * smoothStep(sweep));
        int count = 10;
        double radius = Math.min(clip.width, clip.height) * 0.62;
        for (int k = 0; k < count; k++) {
            double angle = k * (Math.PI * 2 / count) + time / 1400.0;
            double pulse = 0.6 + 0.4 * Math.sin(time / 160.0 + k * 1.7);
            double reach = radius * (0.75 + 0.25 * pulse);
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);

            for (int step = 10; step < reach; step += 5) {
                double life = 1.0 - (double) step / reach;
                int alpha = (int) (70 * life * life * fade * (0.55 + 0.45 * pulse));
                int size = step < reach * 0.4 ? 3 : 2;
                clip.fill((int) (cx + cos * step) - 1, (int) (cy + sin * step) - 1, size, size,
                        blend(colour, 0xFFFFFF, 0.25), alpha);
            }
        }
    }

    /**
     * Time is measured from REVEAL; the overlay decays quadratically to nothing over 220 ms.
     */
    private static void drawFadeIn(ClipRect clip, long time) {
        if (time >= 220) {
            return;
        }
        double fade = 1.0 - time / 220.0;
        clip.fill(clip.left, clip.top, clip.width, clip.height, 0xFFFFFF, (int) (150 * fade * fade));
    }

    /**
     * Position 0 to 1 carries a slanted band from fully left of the panel to fully right; span
     * includes the band width on both sides and the slant offset so the band enters and leaves
     * completely, and sin makes it brightest at 0.5.
     */
    private static void drawSweep(ClipRect clip, double position, int colour, double alpha) {
        if (alpha <= 0.0 || position <= 0.0 || position >= 1.0) {
            return;
        }
        int band = Math.max(6, clip.width / 10);
        double slant = 0.45;
        double span = clip.width + band * 2 + clip.height * slant;
        double start = clip.left - band - clip.height * slant + position * span;
        double wave = Math.sin(Math.PI * position);
        int wide = (int) (34 * wave * alpha);
        int core = (int) (90 * wave * alpha);
        for (int row = 0; row < clip.height; row++) {
            int x = (int) (start + row * slant);
            clip.fill(x - band, clip.top + row, band * 2, 1, colour, wide);
            clip.fill(x - band / 4, clip.top + row, band / 2, 1, 0xFFFFFF, core);
        }
    }

    /**
     * Time is measured from REVEAL; over 650 ms the particles ease outward to their hashed radius
     * and sink by up to 18 pixels.
     */
    private static void drawParticles(ClipRect clip, int cx, int cy, long time, int accent, int highlight) {
        double progress = time / 650.0;
        if (progress >= 1.0) {
            return;
        }
        double eased = 1.0 - Math.pow(1.0 - progress, 2.2);
        for (int k = 0; k < 18; k++) {
            int scrambled = NoiseHash.hash(k, 0x7F4A);
            double angle = k * (Math.PI * 2 / 18) + (((scrambled & 0xFF) / 255.0) - 0.5) * 0.5;
            double radius = Math.min(clip.width, clip.height) * (0.32 + 0.22 * (((scrambled >>> 8) & 0xFF) / 255.0));
            int x = cx + (int) (Math.cos(angle) * radius * eased);
            int y = cy + (int) (Math.sin(angle) * radius * eased + 18 * progress * progress);
            int size = ((scrambled >>> 16) & 1) == 0 ? (int) (3 + 3 * (1.0 - progress)) : 2;
            fillRect(clip, x, y, size, (k & 1) == 0 ? highlight : accent, (int) (245 * (1.0 - progress)));
        }
    }

    // Draws a small cross-shaped glint with a white centre
    private static void fillRect(ClipRect clip, int cx, int cy, int size, int colour, int alpha) {
        if (size <= 0 || alpha <= 0) {
            return;
        }
        clip.fill(cx - size, cy, size * 2 + 1, 1, colour, alpha);
        clip.fill(cx, cy - size, 1, size * 2 + 1, colour, alpha);
        clip.fill(cx - 1, cy - 1, 3, 3, 0xFFFFFF, alpha);
    }

    private static void drawLabel(ClipRect clip, ForgeSlots.ForgeAction action, double progress, int colour) {
        // The label fades in over the first quarter of sweep while sliding up 8 pixels, and fades
        // out over the last 0.18.
        double min = Math.min(1.0, progress * 4.0);
        double fade = min * (progress > 0.82 ? Math.max(0.0, 1.0 - (progress - 0.82) / 0.18) : 1.0);
        if (fade <= 0.0) {
            return;
        }
        int labelY = clip.top + 14 + (int) ((1.0 - min) * 8);
        drawBoldText(message(action), clip.left + clip.width / 2, labelY,
                accentFor(action, colour), fade);
    }

    /**
     * A non-negative colour is returned as given; -1 selects a per-action colour, and SACRIFICE
     * and any other action get the last one.
     */
    static int accentFor(ForgeSlots.ForgeAction action, int colour) {
        if (colour >= 0) {
            return colour;
        }
        if (action == ForgeSlots.ForgeAction.FORGE) {
            return 0xFF9933;
        }
        if (action == ForgeSlots.ForgeAction.BLUEPRINT) {
            return 0xFFE066;
        }
        if (action == ForgeSlots.ForgeAction.STRIP) {
            return 0xBFD9FF;
        }
        return 0xFFD27A;
    }

    // A colour of -2 stands for a hue that cycles over time
    static int cycleColour(int colour, long time) {
        if (colour != -2) {
            return colour;
        }
        // One full hue cycle takes 900 ms and is split into six segments. Example: at time 225,
        // hue = 1.5, segment 1, frac 127, inv 128, giving (128 << 16) | 0xFF00 | 0x30.
        double hue = (time / 900.0) % 1.0 * 6.0;
        int segment = (int) hue;
        int frac = (int) (255 * (hue - segment));
        int inv = 255 - frac;
        switch (segment) {
            case 0: return 0xFF0000 | (frac << 8) | 0x30;
            case 1: return (inv << 16) | 0xFF00 | 0x30;
            case 2: return 0x30FF00 | frac;
            case 3: return 0x300000 | (inv << 8) | 0xFF;
            case 4: return (frac << 16) | 0x003000 | 0xFF;
            default: return 0xFF3000 | inv;
        }
    }

    private static void drawSmallText(String text, int x, int y, int colour, double alpha) {
        // Alpha only decides whether the text is drawn, because the font call takes no alpha.
        if (alpha < 0.35) {
            return;
        }
        // Nothing is drawn when there is no client instance or no font yet.
        Font2 font = Client.instance == null ? null : Client.instance.newSmallFont;
        if (font != null) {
            font.drawCenteredString(text, x, y, colour, 0);
        }
    }

    private static void drawBoldText(String text, int x, int y, int colour, double alpha) {
        if (alpha < 0.3) {
            return;
        }
        Font2 font = Client.instance == null ? null : Client.instance.newBoldFont;
        if (font != null) {
            font.drawCenteredString(text, x, y, colour, 0);
        }
    }

    /**
     * The input is clamped to 0 to 1 before the cubic ease. Example: 0.25 gives 0.0625 × 2.5 =
     * 0.15625.
     */
    static double smoothStep(double value) {
        double t = Math.max(0.0, Math.min(1.0, value));
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Each channel is interpolated and truncated on its own; bits above the low 24 are dropped.
     * Example: blend(0xFF0000, 0x0000FF, 0.5) = 0x7F007F.
     */
    static int blend(int from, int to, double amount) {
        double t = Math.max(0.0, Math.min(1.0, amount));
        return ((int) ((from >> 16 & 0xff) * (1.0 - t) + (to >> 16 & 0xff) * t) << 16)
                | ((int) ((from >> 8 & 0xff) * (1.0 - t) + (to >> 8 & 0xff) * t) << 8)
                | (int) ((from & 0xff) * (1.0 - t) + (to & 0xff) * t);
    }

    /**
     * Panel bounds that every effect draws through, so no drawing falls outside the panel passed
     * to draw.
     */
    private static final class ClipRect {
        final int left;
        final int top;
        final int width;
        final int height;

        ClipRect(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        /**
         * The rectangle is intersected with the panel, fills with no area or non-positive alpha
         * are skipped, and alpha is capped at 256.
         */
        void fill(int x, int y, int w, int h, int colour, int alpha) {
            if (alpha <= 0 || w <= 0 || h <= 0) {
                return;
            }
            int x0 = Math.max(x, left);
            int y0 = Math.max(y, top);
            int x1 = Math.min(x + w, left + width);
            int y1 = Math.min(y + h, top + height);
            if (x1 <= x0 || y1 <= y0) {
                return;
            }
            Rasterizer.fillRectAlpha(x0, y0, x1 - x0, y1 - y0, colour, Math.min(256, alpha));
        }
    }
}
