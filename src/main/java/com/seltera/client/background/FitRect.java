package com.seltera.client.background;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

/**
 * Shared "scale to cover + center crop" math for background images.
 *
 * <p>The preferred scale factor keeps the source image's aspect ratio while filling the
 * full destination area. Overflow is cropped from the source image's center.</p>
 */
public final class FitRect {
    public final int offsetX;
    public final int offsetY;
    public final int fitWidth;
    public final int fitHeight;

    public FitRect(int offsetX, int offsetY, int fitWidth, int fitHeight) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;
    }

    /**
     * Computes the source draw origin and scaled size for a cover/crop fit.
     */
    public static FitRect computeFit(int sourceWidth, int sourceHeight, int drawWidth, int drawHeight) {
        if (sourceWidth <= 0 || sourceHeight <= 0 || drawWidth <= 0 || drawHeight <= 0) {
            // Degenerate sizes give a rect at the origin that is at least 1x1. drawScaled returns
            // before reaching this case.
            return new FitRect(0, 0, Math.max(1, drawWidth), Math.max(1, drawHeight));
        }

        // The larger ratio makes the image cover both axes. For example, 765x503 into 1000x600
        // gives scale 1.3072, a 1000x658 fit and offsetY -29.
        double scale = Math.max((double) drawWidth / sourceWidth, (double) drawHeight / sourceHeight);
        // Rounding up ensures truncation never leaves an uncovered row or column at the edge.
        int fitWidth = Math.max(1, (int) Math.ceil(sourceWidth * scale));
        int fitHeight = Math.max(1, (int) Math.ceil(sourceHeight * scale));
        // The overflow is split evenly. Integer division truncates toward zero, so an odd overflow
        // crops the extra pixel on the right or bottom.
        int offsetX = (drawWidth - fitWidth) / 2;
        int offsetY = (drawHeight - fitHeight) / 2;
        return new FitRect(offsetX, offsetY, fitWidth, fitHeight);
    }

    /**
     * Draws {@code source} with cover-scale and centered crop into {@code width x height}.
     */
    public static void drawScaled(Graphics graphics, Image source, int width, int height) {
        if (graphics == null || source == null || width <= 0 || height <= 0) {
            return;
        }

        // Image reports -1 while a size is still unknown. Nothing is drawn in that case.
        int sourceWidth = source.getWidth(null);
        int sourceHeight = source.getHeight(null);
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return;
        }

        FitRect fit = computeFit(sourceWidth, sourceHeight, width, height);
        if (graphics instanceof Graphics2D) {
            Graphics2D graphics2D = (Graphics2D) graphics;
            // This changes the passed context. Callers that must keep their hints pass a copy.
            graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        }
        graphics.drawImage(source, fit.offsetX, fit.offsetY, fit.fitWidth, fit.fitHeight, null);
    }
}
