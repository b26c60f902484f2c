/*
 * An OpenGL 3.3 core canvas for AWT that shows either a GPU-rendered world or a CPU-rendered UI
 * frame. presentWorld and presentUi store their inputs in fields and call render, which makes the
 * context current and calls paintGL. paintGL reads those fields, picks the UI or world path by
 * uiMode, and reports success through presented. A thrown error or a failed draw sets failed, and
 * every later present call then returns false. Only the UI path calls swapBuffers here.
 */
package com.seltera.client.gpu;

import com.seltera.client.gpu.model.ModelSource;
import com.seltera.client.graphics.settings.GraphicsSettings;
import com.seltera.client.textures.TextureSnapshot;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.awt.AWTGLCanvas;
import org.lwjgl.opengl.awt.GLData;

final class HdCanvas extends AWTGLCanvas {
    /**
     * Profiling is switched on by system properties. The interval defaults to 120 frames and is at
     * least 1, so the modulo in recordProfile is always valid.
     */
    private static final boolean PROFILE_ENABLED = Boolean.getBoolean("spawnpvp.hdProfile");
    private static final long PROFILE_INTERVAL =
            Math.max(1L, Long.getLong("spawnpvp.hdProfileInterval", 120L));

    private final GpuWorldRenderer worldRenderer = new GpuWorldRenderer(false);
    private final GpuBlitter uiRenderer = new GpuBlitter();

    /**
     * These fields carry one present call's inputs into paintGL; presented is cleared before each
     * render so that the return value reflects only that render.
     */
    private ModelSource worldScene;
    private TextureSnapshot worldSceneOptions;
    private GraphicsSettings worldLayers;
    private int worldWidth;
    private int worldHeight;
    private boolean presented;

    private int[] uiPixels;
    private int uiWidth;
    private int uiHeight;
    private boolean uiMode;
    private boolean failed;
    private long worldFrameNanos, frameCount, totalWorldNanos, totalUiNanos, totalFrameNanos;

    HdCanvas() {
        super(createGlData());
        // The canvas ignores AWT repaint requests, so frames are drawn only by the present calls.
        setIgnoreRepaint(true);
    }

    static GLData createGlData() {
        GLData data = new GLData();
        data.majorVersion = 3;
        data.minorVersion = 3;
        data.profile = GLData.Profile.CORE;
        data.forwardCompatible = true;
        data.doubleBuffer = true;
        // A swap interval of 0 turns off vsync, so swapBuffers does not wait for the display
        // refresh.
        data.swapInterval = 0;
        return data;
    }

    boolean presentWorld(int width, int height,
                         ModelSource scene,
                         TextureSnapshot sceneOptions,
                         GraphicsSettings layers) {
        if (failed || !isDisplayable() || width <= 0 || height <= 0
                || scene == null || sceneOptions == null || layers == null) {
            return false;
        }
        worldWidth = width;
        worldHeight = height;
        worldScene = scene;
        worldSceneOptions = sceneOptions;
        worldLayers = layers;
        // If paintGL returns early, for example at a zero framebuffer size, this returns false
        // without setting failed.
        presented = false;
        try {
            render();
            return presented;
        } catch (Throwable error) {
            System.err.println("HD GPU canvas world presentation failed: " + error);
            error.printStackTrace(System.err);
            failed = true;
            return false;
        }
    }

    boolean presentUi(int[] pixels, int width, int height) {
        if (failed || !isDisplayable() || pixels == null || width <= 0 || height <= 0
                || pixels.length < width * height) {
            return false;
        }
        uiPixels = pixels;
        uiWidth = width;
        uiHeight = height;
        uiMode = true;
        presented = false;
        try {
            render();
            return presented;
        } catch (Throwable error) {
            System.err.println("HD GPU canvas UI presentation failed: " + error);
            error.printStackTrace(System.err);
            failed = true;
            return false;
        } finally {
            // Clearing uiMode makes the next render take the world path, and dropping uiPixels
            // releases the caller's array.
            uiMode = false;
            uiPixels = null;
        }
    }

    boolean isUnavailable() { return failed || worldRenderer.isDisabled(); }
    boolean isReady() { return !isUnavailable() && worldRenderer.isUsable(); }

    /**
     * Called once with the new context current; it loads the GL functions for this thread and logs
     * the device.
     */
    @Override public void initGL() {
        GL.createCapabilities();
        System.err.println("HD GPU canvas device: "
                + GL11.glGetString(GL11.GL_RENDERER)
                + "; OpenGL " + GL11.glGetString(GL11.GL_VERSION));
    }

    @Override public void paintGL() {
        final int width = getFramebufferWidth();
        final int height = getFramebufferHeight();
        if (uiMode) {
            long start = PROFILE_ENABLED ? System.nanoTime() : 0L;
            if (width <= 0 || height <= 0
                    || !uiRenderer.blit(uiPixels, uiWidth, uiHeight, width, height)) {
                // On the UI path, a zero framebuffer size or a blit failure counts as a permanent
                // failure.
                failed = true;
                return;
            }
            swapBuffers();
            presented = true;
            if (PROFILE_ENABLED) recordProfile(System.nanoTime() - start);
            return;
        }
        // On the world path, a zero size returns without setting failed, so a later present can
        // still succeed.
        if (worldScene == null || width <= 0 || height <= 0) return;
        long start = PROFILE_ENABLED ? System.nanoTime() : 0L;
        if (!worldRenderer.renderWorldDirect(worldWidth, worldHeight, width, height,
                worldScene, worldSceneOptions, worldLayers)) {
            failed = true;
            return;
        }
        // The world time is kept and then added on the next UI frame, so each profiled frame pairs
        // the latest world time with one UI blit.
        if (PROFILE_ENABLED) worldFrameNanos = System.nanoTime() - start;
        presented = true;
    }

    private void recordProfile(long nanos) {
        frameCount++;
        totalWorldNanos += worldFrameNanos;
        totalUiNanos += nanos;
        totalFrameNanos += worldFrameNanos + nanos;
        if (frameCount % PROFILE_INTERVAL == 0) {
            // Dividing nanosecond totals by frames times 1e6 gives average milliseconds: 120
            // frames totalling 240000000 ns print 2.000 ms.
            double scale = frameCount * 1_000_000.0;
            System.err.printf(
                    "HD direct profile frames=%d size=%dx%d world-submit=%.3fms ui-upload-swap=%.3fms total=%.3fms%n",
                    frameCount, worldWidth, worldHeight,
                    totalWorldNanos / scale, totalUiNanos / scale, totalFrameNanos / scale);
        }
    }

    void releaseResources() {
        // If the context was never initialized, there are no GL objects to free.
        if (!initCalled) return;
        runInContext(new Runnable() {
            @Override public void run() {
                // The capabilities are loaded for the thread that runs this task and cleared again
                // once the objects have been freed.
                GL.createCapabilities();
                uiRenderer.release();
                worldRenderer.dispose();
                GL.setCapabilities(null);
            }
        });
    }
}
