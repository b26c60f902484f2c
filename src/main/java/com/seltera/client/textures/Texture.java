/*
 * Holds a texture's mip levels as ARGB pixel arrays with an id and version. The pixels are
 * converted once in the constructor and handed out only as read-only buffers.
 */
package com.seltera.client.textures;

import java.nio.IntBuffer;

public final class Texture {
    private final int textureId;
    private final long version;
    private final int[][] mipLevels;
    private final boolean hasTransparency;

    /**
     * Copies each level and drops incoming alpha, e.g. 0x12345678 becomes 0xFF345678. A pixel with
     * RGB 0 becomes 0 and sets hasTransparency.
     */
    public Texture(int textureId, long version, int[][] mipLevels) {
        this.textureId = textureId;
        this.version = version;
        this.mipLevels = new int[mipLevels.length][];
        boolean transparent = false;
        for (int mip = 0; mip < mipLevels.length; mip++) {
            int[] source = mipLevels[mip];
            int[] pixels = new int[source.length];
            for (int i = 0; i < source.length; i++) {
                // Black pixels stay fully transparent; every other pixel is made opaque.
                int pixel = source[i] & 0xFFFFFF;
                if (pixel == 0) {
                    transparent = true;
                } else {
                    pixel |= 0xFF000000;
                }
                pixels[i] = pixel;
            }
            this.mipLevels[mip] = pixels;
        }
        this.hasTransparency = transparent;
    }

    public int getTextureId() {
        return textureId;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Width and height are both the square root of the level 0 pixel count, e.g. 4096 pixels give
     * 64, so levels are treated as square.
     */
    public int getWidth() {
        return mipSide(0);
    }

    public int getHeight() {
        return mipSide(0);
    }

    public boolean hasTransparency() {
        return hasTransparency;
    }

    public int getMipCount() {
        return mipLevels.length;
    }

    /**
     * Throws IllegalArgumentException for levels outside 0 to getMipCount() - 1.
     */
    public IntBuffer getMipPixels(int mipLevel) {
        if (mipLevel < 0 || mipLevel >= mipLevels.length) {
            throw new IllegalArgumentException("Unknown texture mip level: " + mipLevel);
        }
        return IntBuffer.wrap(mipLevels[mipLevel]).asReadOnlyBuffer();
    }

    private int mipSide(int mipLevel) {
        return (int) Math.sqrt(mipLevels[mipLevel].length);
    }
}
