/*
 * Chooses one background source and serves its current frame to two painting paths: refresh copies
 * it into the software rasterizer's pixel array, or draws the sprite when that array is unusable,
 * and draw paints it onto an AWT Graphics with FitRect's cover scaling. load tries a classpath
 * GIF, then a classpath still image, then background.png in the cache directory, and keeps the
 * first source that yields an image. For a GIF, each frame lookup reads a clock based on
 * System.nanoTime. getElapsedMillis checks the login state on every read, freezing that clock
 * while logged in and resuming it after logout.
 */
package com.seltera.client.background;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.Rasterizer;
import com.seltera.client.Sprite;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads the client background (an animated GIF or a still image) and draws it.
 *
 * <p>Animation time is tracked from its own monotonic clock, so GIF frames advance by
 * wall time instead of by paint calls. While the client is logged in the animation
 * time is frozen and resumes where it left off once logged out.</p>
 */
public class BackgroundRenderer {

    /**
     * Software sprite built from currentImage. refresh falls back to it only when the rasterizer
     * array or size is unusable, so for a GIF it shows frame 0.
     */
    private Sprite sprite;

    /**
     * Non-null only when a GIF loaded. While set, getCurrentImage and getFrameIndex follow the
     * animation clock instead of returning currentImage.
     */
    private GifAnimation gif;
    /**
     * For a GIF this is only frame 0, used to build the sprite. For a still image it is the copy
     * already cover-scaled to the fixed client size.
     */
    private BufferedImage currentImage;
    /**
     * True for the GIF and the classpath still image, false for the cache fallback. isAnimated
     * also requires an image.
     */
    private boolean animated;

    /** Background animation clock origin; {@code -1} until the clock is first read. */
    private long startNanos = -1L;
    /** Frozen elapsed ms while logged in ({@code -1} = tracking live). */
    private long frozenMillis = -1L;

    /**
     * Composites the current frame into the software surface ({@link Rasterizer#pixels}).
     */
    public void refresh() {
        // For a GIF this reads the animation clock, so the first call starts it.
        BufferedImage backgroundImage = getCurrentImage();
        if (backgroundImage != null && Rasterizer.pixels != null
                && Rasterizer.width > 0 && Rasterizer.height > 0) {
            // Rescales on every call unless the frame already matches the surface size, because
            // GIF frames change over time.
            copyScaledPixels(backgroundImage, Rasterizer.pixels, Rasterizer.width, Rasterizer.height);
            return;
        }
        if (sprite != null) {
            sprite.drawSprite(0, 0);
        }
    }

    /**
     * Paints the current frame onto an arbitrary {@link Graphics} context.
     */
    public void draw(Graphics graphics, int width, int height) {
        BufferedImage backgroundImage = getCurrentImage();
        if (graphics == null || backgroundImage == null || width <= 0 || height <= 0) {
            return;
        }
        // Works on a copy because drawScaled sets an interpolation hint that must not leak into
        // the caller's context.
        Graphics graphicsCopy = graphics.create();
        try {
            FitRect.drawScaled(graphicsCopy, backgroundImage, width, height);
        } finally {
            graphicsCopy.dispose();
        }
    }

    public void load() {
        // Clearing first drops any previous source and restarts the animation clock, so a reload
        // never mixes old and new state.
        reset();
        if (loadGif(loadGifBackground(), true)) {
            return;
        }
        if (loadImage(loadDefaultImage(), true)) {
            return;
        }
        // Last resort, flagged not animated. getBackgroundImage retries the classpath image before
        // it reads background.png from the cache.
        loadImage(getBackgroundImage(), false);
    }

    private void reset() {
        gif = null;
        currentImage = null;
        sprite = null;
        animated = false;
        startNanos = -1L;
        frozenMillis = -1L;
    }

    private boolean loadGif(GifAnimation gifAnimation, boolean animatedBackground) {
        if (gifAnimation == null || gifAnimation.getFrameCount() <= 0) {
            return false;
        }

        gif = gifAnimation;
        animated = animatedBackground;
        currentImage = gifAnimation.getFrame(0);
        sprite = new Sprite(currentImage, false);
        return true;
    }

    private boolean loadImage(BufferedImage image, boolean usesDefaultBackground) {
        if (image == null) {
            return false;
        }
        // Still images are resized once here to the fixed client size. GIF frames are not, and are
        // scaled at paint time instead.
        currentImage = scaleToFit(image);
        animated = usesDefaultBackground;
        sprite = new Sprite(currentImage, false);
        return true;
    }

    /**
     * @return {@code true} when any background source was successfully loaded
     */
    public boolean hasImage() {
        return getCurrentImage() != null;
    }

    /**
     * @return {@code true} when repaints should be scheduled for smooth animation
     */
    public boolean isAnimated() {
        return animated && hasImage();
    }

    public BufferedImage getCurrentImage() {
        if (gif != null) {
            return gif.getFrameAtTime(getElapsedMillis());
        }
        return currentImage;
    }

    public int getFrameIndex() {
        if (gif == null) {
            return 0;
        }
        return gif.getFrameIndexAtTime(getElapsedMillis());
    }

    /**
     * Unfreezes animation and adjusts {@link #startNanos} so elapsed time continues
     * where it left off.
     */
    public void resume() {
        // Rebases the origin so that tickElapsed continues from the frozen value. Frozen at 2500
        // ms, the origin becomes now minus 2,500,000,000 ns and the next read returns 2500.
        // Skipped when the clock was never started.
        if (frozenMillis >= 0L && startNanos > 0L) {
            startNanos = System.nanoTime() - (frozenMillis * 1_000_000L);
        }
        frozenMillis = -1L;
    }

    long getElapsedMillis() {
        // While logged in, the first read captures the elapsed time and every later read returns
        // that value, so the frame stays put. The first read after logout rebases the clock
        // through resume.
        if (isClientLoggedIn()) {
            if (frozenMillis < 0L) {
                frozenMillis = tickElapsed();
            }
            return frozenMillis;
        }
        if (frozenMillis >= 0L) {
            resume();
        }
        return tickElapsed();
    }

    private long tickElapsed() {
        // The first read sets the origin and reports 0. Later reads are clamped at 0, so the
        // result is never negative.
        if (startNanos < 0L) {
            startNanos = System.nanoTime();
            return 0L;
        }
        return Math.max(0L, (System.nanoTime() - startNanos) / 1_000_000L);
    }

    static boolean isClientLoggedIn() {
        return Client.instance != null && Client.instance.isLoggedIn();
    }

    // --- File discovery (classpath first, then cache) ---

    public static BufferedImage getBackgroundImage() {
        BufferedImage image = loadDefaultImage();
        if (image == null) {
            image = readImageFile(findCachedFile("background.png"));
        }
        return image;
    }

    static BufferedImage loadDefaultImage() {
        return readImageFromUrl(BackgroundRenderer.class.getResource(ClientConstants.getLocalBackgroundImageLocation()));
    }

    static GifAnimation loadGifBackground() {
        return readGifFromUrl(BackgroundRenderer.class.getResource(ClientConstants.getLocalBackgroundGifLocation()));
    }

    private static File findCachedFile(String fileName) {
        try {
            File cacheDirectory = getCacheDirectory();
            if (cacheDirectory == null || !cacheDirectory.isDirectory()) {
                return null;
            }
            File file = new File(cacheDirectory, fileName);
            return file.isFile() ? file : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static File getCacheDirectory() {
        // A non-blank spawnpvp.cache system property wins. Otherwise a non-empty CACHE_LOCATION
        // selects the fixed relative folder client/SelteRa-Cache, and the cache name under the
        // user's home directory is the last choice.
        String configuredPath = System.getProperty("spawnpvp.cache");
        if (configuredPath != null && !configuredPath.trim().isEmpty()) {
            return new File(configuredPath.trim());
        }

        if (ClientConstants.CACHE_LOCATION != null && !ClientConstants.CACHE_LOCATION.isEmpty()) {
            return new File("client/SelteRa-Cache");
        }

        return new File(System.getProperty("user.home"), ClientConstants.getCacheName());
    }

    // --- Image loading ---

    static GifAnimation readGifFromUrl(URL imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        // Only I/O errors become null. The stream is closed either way by try-with-resources.
        try (InputStream inputStream = imageUrl.openStream()) {
            return GifAnimation.readGif(inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    static BufferedImage scaleToFit(BufferedImage source) {
        // An image already at the fixed client size is returned as is, not copied.
        if (source.getWidth() == Client.FIXED_CLIENT_WIDTH && source.getHeight() == Client.FIXED_CLIENT_HEIGHT) {
            return source;
        }

        // The opaque RGB target is filled by a cover fit, so a source with a different aspect
        // ratio is center-cropped rather than letterboxed.
        BufferedImage resized = new BufferedImage(Client.FIXED_CLIENT_WIDTH, Client.FIXED_CLIENT_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = resized.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        FitRect.drawScaled(g2d, source, Client.FIXED_CLIENT_WIDTH, Client.FIXED_CLIENT_HEIGHT);
        g2d.dispose();
        return resized;
    }

    private static void copyScaledPixels(BufferedImage source, int[] target, int width, int height) {
        // target must hold at least width*height ints. getRGB writes ARGB values row by row with a
        // stride of width.
        if (source.getWidth() == width && source.getHeight() == height) {
            source.getRGB(0, 0, width, height, target, 0, width);
            return;
        }

        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = scaled.createGraphics();
        try {
            FitRect.drawScaled(g2d, source, width, height);
        } finally {
            g2d.dispose();
        }
        scaled.getRGB(0, 0, width, height, target, 0, width);
    }

    private static BufferedImage readImageFile(File imageFile) {
        if (imageFile == null || !imageFile.isFile()) {
            return null;
        }
        try {
            // ImageIO.read returns null when no reader recognizes the file, and that null makes
            // loadImage report failure.
            return ImageIO.read(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static BufferedImage readImageFromUrl(URL imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        try (InputStream inputStream = imageUrl.openStream()) {
            return ImageIO.read(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
