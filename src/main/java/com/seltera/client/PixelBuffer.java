/*
 * Base for frame buffers that hold a width×height int colour array and float depth array for the
 * rasterizer to draw into; subclasses build the backing image and draw it. drawScaled and
 * drawAlpha instead copy the pixels each call into lazily created BufferedImages (opaque RGB or
 * ARGB). They draw these scaled with bilinear interpolation and reuse the images until the
 * buffer's dimensions change.
 */
package com.seltera.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public abstract class PixelBuffer {

    /**
     * Image drawn by the subclass's draw; DirectPixelBuffer builds it directly over pixels.
     */
    Image image;
    int width;
    int[] pixels;
    public int height;
    float[] depthBuffer;
    /**
     * Cached images for scaled drawing; each int array is the image's own raster data, so filling
     * it updates the image in place.
     */
    private BufferedImage alphaImage;
    private int[] alphaPixels;
    private BufferedImage rgbImage;
    private int[] rgbPixels;

    public abstract void init(Component component, int width, int height, boolean reserveAlpha);

    public abstract void draw(int y, Graphics g, int x);

    public final void render() {
        // Hands the size and both arrays to the rasterizer so later drawing targets this buffer.
        Rasterizer.initDrawingArea(height, width, pixels, depthBuffer);
    }

    public final void drawScaled(Graphics g, int x, int y, int drawWidth, int drawHeight,
                                 int canvasWidth, int canvasHeight) {
        if (g == null || pixels == null || width <= 0 || height <= 0
                || drawWidth <= 0 || drawHeight <= 0) {
            return;
        }
        BufferedImage bi = getRgbImage();
        if (bi == null) {
            return;
        }
        // Hints and colour are set on a copy, so the caller's Graphics is left unchanged; the copy
        // is disposed in finally even if drawing throws.
        Graphics copy = g.create();
        try {
            if (copy instanceof Graphics2D) {
                ((Graphics2D) copy).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            }
            copy.setColor(Color.BLACK);
            // Clears the whole canvas to black before drawing, so areas outside the scaled image
            // don't keep old content; negative canvas sizes clamp to zero.
            copy.fillRect(0, 0, Math.max(0, canvasWidth), Math.max(0, canvasHeight));
            copy.drawImage(bi, x, y, drawWidth, drawHeight, null);
        } finally {
            copy.dispose();
        }
    }

    public final void drawAlpha(Graphics g, int x, int y, int drawWidth, int drawHeight) {
        if (g == null || pixels == null || width <= 0 || height <= 0
                || drawWidth <= 0 || drawHeight <= 0) {
            return;
        }
        BufferedImage bi = getAlphaImage();
        if (bi == null) {
            return;
        }
        Graphics copy = g.create();
        try {
            if (copy instanceof Graphics2D) {
                ((Graphics2D) copy).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            }
            copy.drawImage(bi, x, y, drawWidth, drawHeight, null);
        } finally {
            copy.dispose();
        }
    }

    private BufferedImage getRgbImage() {
        int plane = width * height;
        // If pixels is shorter than the current width×height, null is returned and the callers
        // draw nothing.
        if (pixels.length < plane) {
            return null;
        }
        // The image is recreated only when the size differs, so repeated frames of the same size
        // reuse one allocation.
        if (rgbImage == null || rgbImage.getWidth() != width
                || rgbImage.getHeight() != height) {
            rgbImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            rgbPixels = ((DataBufferInt) rgbImage.getRaster().getDataBuffer()).getData();
        }
        // Only the first width×height entries are copied; TYPE_INT_RGB ignores the top byte of
        // each value.
        System.arraycopy(pixels, 0, rgbPixels, 0, plane);
        return rgbImage;
    }

    private BufferedImage getAlphaImage() {
        int plane = width * height;
        if (pixels.length < plane) {
            return null;
        }
        if (alphaImage == null || alphaImage.getWidth() != width
                || alphaImage.getHeight() != height) {
            alphaImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            alphaPixels = ((DataBufferInt) alphaImage.getRaster().getDataBuffer()).getData();
        }
        // Example: 0x00336699 becomes 0xFF336699, 0x80336699 is kept as is, and 0 stays fully
        // transparent.
        for (int i = 0; i < plane; i++) {
            int argb = pixels[i];
            if (argb == 0) {
                // Zero stays transparent; colours without alpha bits become opaque.
                alphaPixels[i] = 0;
            } else if ((argb & 0xFF000000) == 0) {
                alphaPixels[i] = 0xFF000000 | argb;
            } else {
                alphaPixels[i] = argb;
            }
        }
        return alphaImage;
    }
}
