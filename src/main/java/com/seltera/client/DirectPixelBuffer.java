/*
 * Backs a frame with an int array that is wrapped directly as the raster of a BufferedImage, so
 * the rasterizer's writes into that array appear in the image without copying. init allocates the
 * colour and depth arrays, builds the image over them and then registers them with the rasterizer
 * through render. setAlphaEnabled rebuilds the image over the same array with or without an alpha
 * channel, and draw blits the image at a position.
 */
package com.seltera.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public final class DirectPixelBuffer extends PixelBuffer {

    private boolean alphaEnabled;

    @Override
    public final void init(Component component, int width, int height, boolean reserveAlpha) {
        pixels = new int[width * height + 1];
        this.height = height;
        this.width = width;
        depthBuffer = new float[width * height + 1];
        createImage(new DataBufferInt(pixels, pixels.length), false);
        // Registers the new arrays with the rasterizer, so drawing from this point writes straight
        // into the array behind the image.
        render();
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        // Returns early when the mode is unchanged, so the image is rebuilt only on a real switch;
        // createImage records the new mode itself.
        if (this.alphaEnabled == alphaEnabled)
            return;
        createImage(new DataBufferInt(pixels, pixels.length), alphaEnabled);
    }

    private void createImage(DataBufferInt dataBuffer, boolean alphaEnabled) {
        // With alpha, the top byte is read as alpha and colours are treated as premultiplied (the
        // true argument). Without alpha, only the 24 RGB bits are read, so whatever is stored in
        // the top byte is ignored.
        DirectColorModel colorModel = alphaEnabled
                ? new DirectColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000, true,
                DataBuffer.TYPE_INT)
                : new DirectColorModel(32, 0xFF0000, 0xFF00, 0xFF);
        WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(width, height),
                dataBuffer, null);
        image = new BufferedImage(colorModel, raster, alphaEnabled, new Hashtable());
        this.alphaEnabled = alphaEnabled;
    }

    @Override
    public final void draw(int y, Graphics g, int x) {
        // A null Graphics is silently skipped rather than failing.
        if (g == null) {
            return;
        }
        g.drawImage(image, x, y, null);
    }
}
