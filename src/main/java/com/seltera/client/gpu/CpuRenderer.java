/*
 * Renders a ModelSource scene in software into an RGB int array, spreading its heavy phases over a
 * shared thread pool. render checks its inputs, and prepareFrame gets a StaticMesh from one of
 * three places: cached scene data, a StaticShadowTask finished on a single background thread, or
 * an inline MeshBuilder build. rasterizeFrame then draws into an internal buffer whose size
 * follows an adaptive pixel budget. Each frame computes per-vertex lighting, refreshes a 512 × 512
 * light-space depth map, splits triangles into an opaque list and a back-to-front translucent
 * list, rasterizes horizontal row bands in parallel and scales the result into the caller's array.
 * The frame* fields hand the current inputs to the workers inside rasterizeFrame, while
 * staticDepth keeps the shadow of the static range between frames; a RuntimeException marks the
 * renderer failed and render then returns false without drawing.
 */
package com.seltera.client.gpu;

import com.seltera.client.content.forging.TerrainTextures;
import com.seltera.client.gpu.model.ModelSource;
import com.seltera.client.graphics.settings.GraphicsSettings;
import com.seltera.client.graphics.settings.MatrixMath;
import com.seltera.client.graphics.settings.MeshBuilder;
import com.seltera.client.graphics.settings.SceneData;
import com.seltera.client.graphics.settings.StaticMesh;
import com.seltera.client.textures.Texture;
import com.seltera.client.textures.TextureSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

final class CpuRenderer {
    /**
     * Reads the spawnpvp.cpuThreads property, defaulting to one less than the available
     * processors, and clamps it to 1..8. For example 12 processors give 11, clamped to 8, and a
     * single processor gives 0, raised to 1. It sizes the shared raster pool and the bands of
     * resampleOutput.
     */
    static final int threadCount = Math.max(1, Math.min(8, Integer.getInteger("spawnpvp.cpuThreads", Runtime.getRuntime().availableProcessors() - 1)));
    /**
     * Tints are stored as sRGB and converted with srgbToLinear where used: warmTint colours the
     * ambient term of normals with positive Y, coolTint is added to the scaled fog colour to form
     * the ambient colour, and sunTint colours the direct light term.
     */
    private static final float[] warmTint = {0.36f, 0.33f, 0.30f};
    private static final float[] coolTint = {0.16f, 0.18f, 0.22f};
    private static final float[] sunTint = {1.0f, 0.96f, 0.88f};
    /**
     * Maps an 8-bit sRGB value to linear light with a plain 2.2 power; for example 128 maps to
     * about 0.22. srgbToLinear and the point-light colours in buildVertex index it.
     */
    private static final float[] srgbToLinearTable = new float[256];
    private static final int[] filmicCurveTable = new int[4096];
    static {
        for (int i = 0; i < srgbToLinearTable.length; i++) {
            srgbToLinearTable[i] = (float) Math.pow(i / 255.0d, 2.2d);
        }
        // Filmic tone curve with gamma 1/2.2, indexed by linear light * 1024
        for (int i = 0; i < filmicCurveTable.length; i++) {
            // Index i stands for linear light i / 1024, so the table covers 0..4, and x applies a
            // 1.15 exposure first. For example i = 1024 gives x = 1.15, a curve value near 0.83
            // and, after the gamma, an output of roughly 235.
            float x = i / 1024.0f * 1.15f;
            filmicCurveTable[i] = Math.min(255, Math.round((float) Math.pow(Math.min(1.0f,
                    x * (2.51f * x + 0.03f) / (x * (2.43f * x + 0.59f) + 0.14f)), 1.0d / 2.2d) * 255.0f));
        }
    }
    /**
     * Shadow maps are square with 512 texels per side, so every depth array built from this size
     * holds 262144 floats.
     */
    private static final int shadowMapSize = 512;
    /**
     * World extent handed to MatrixMath.buildViewMatrix. It also sets the recentring thresholds in
     * updateShadowMap (2048 / 8 = 256 units in X and Z, 2048 / 64 = 32 in Y) and the snap grid of
     * computeShadowDirection (2048 * 2 / 512 = 8 units).
     */
    private static final int shadowMapSlotSize = 2048;
    /**
     * rendered becomes true after the first successful frame. failed is set by any
     * RuntimeException in render and nothing in this class clears it, so a failed renderer stays
     * inactive.
     */
    private boolean rendered;
    private boolean failed;
    boolean isActive() {
        return rendered && !failed;
    }

    boolean hasFailed() {
        return failed;
    }
    /**
     * Per-instance worker count used to choose chunk and band counts; the pool size and the
     * resampling split use the static threadCount instead.
     */
    int threads = threadCount;
    /**
     * Scene data from MeshBuilder and the identity hash it was built for; the inline path of
     * prepareFrame rebuilds it only when MeshBuilder.identityHash changes.
     */
    private SceneData cachedScene;
    private int cachedSceneKey;
    /**
     * Cache handed to StaticMesh.buildCached; applyStaticRebuild swaps in the one a background
     * task filled.
     */
    private StaticMesh.MeshCache shadowCache = new StaticMesh.MeshCache(true);
    /**
     * Background static rebuilds are on unless the spawnpvp.cpuAsyncStatic property is "false". A
     * rejected submission or a failed task switches them off for the rest of this instance's life.
     */
    private boolean asyncStaticEnabled = !"false".equalsIgnoreCase(System.getProperty("spawnpvp.cpuAsyncStatic"));
    /**
     * One single-thread executor shared by all renderers, created on first use by rebuildExecutor.
     */
    private static volatile ExecutorService staticExecutor;
    /**
     * pendingStaticTask is the background rebuild in flight, if any. staticPending is set only
     * while a frame is drawn from the older static data during that rebuild, and render's finally
     * block clears it. staticValid says whether cachedCenterX, cachedCenterZ and cachedWorldId
     * describe cachedScene.
     */
    private StaticShadowTask pendingStaticTask;
    private boolean staticPending;
    private boolean staticValid;
    /**
     * Starts at Integer.MIN_VALUE; the first frame rebuilds in any case because cachedScene is
     * still null.
     */
    private int cachedShadowKey = Integer.MIN_VALUE;
    private int cachedCenterX;
    private int cachedCenterZ;
    private int cachedWorldId;
    private int staticRebuildCount;
    private final StaticMesh.BufferPool shadowRecord = new StaticMesh.BufferPool();
    /**
     * Keyed by texture slot. It is concurrent because raster workers and the background task reach
     * lookupMipChain while the map may be filled.
     */
    private final Map<Integer, MipChain> mipChains = new ConcurrentHashMap<>();
    /**
     * Keyed by the vertex colour packed to 8 bits per channel, with at most 512 entries;
     * paletteFor fills it from raster workers.
     */
    private final ConcurrentHashMap<Integer, float[]> texturePalettes = new ConcurrentHashMap<>();
    /**
     * One ClipScratch and one reusable task per row band; both are rebuilt only when the band
     * count changes.
     */
    private ClipScratch[] rasterTiles = new ClipScratch[0];
    private final List<Callable<Void>> rasterTasks = new ArrayList<>();
    /**
     * Per-frame binning arrays sized by triangle capacity. triangleIndices lists the first-corner
     * indices of opaque triangles, triangleTileKeys packs each triangle's screen row span as maxY
     * << 16 | minY, and triangleVerts holds three camera-space floats per corner.
     */
    private int[] triangleIndices = new int[0];
    private int[] triangleTileKeys = new int[0];
    private float[] triangleVerts = new float[0];
    /**
     * Per binning chunk, binCounts holds the number of opaque triangles kept and binOffsets the
     * number of translucent sort keys written.
     */
    private int[] binCounts = new int[0];
    private int[] binOffsets = new int[0];
    /**
     * Camera position and the yaw and pitch sines and cosines as floats, set by setCamera before
     * binning.
     */
    private float camX;
    private float camY;
    private float camZ;
    private float camSin;
    private float camCos;
    private float pitchSin;
    private float pitchCos;
    /**
     * binTriangles culls triangles whose three camera-space depths are at or beyond this value. It
     * stays infinite unless the fog settings in rasterizeFrame give a cut-off.
     */
    private float nearDepth = Float.POSITIVE_INFINITY;
    /**
     * Frame inputs for the raster workers, valid only between their assignment and their reset in
     * rasterizeFrame.
     */
    private float[] frameVerts;
    private StaticMesh frameData;
    private ModelSource frameGeometry;
    private TextureSnapshot frameTextures;
    private GraphicsSettings frameLighting;
    private boolean frameHasShadow;
    /**
     * Lengths of the opaque list and of the sorted translucent keys after buildTriangleBins
     * compacts the chunks.
     */
    private int activeTriangleCount;
    private int activeSortedCount;
    /**
     * Internal colour buffer, which can be larger or smaller than the caller's array. It only
     * grows, so each frame is bounded by pixelCount rather than by its length.
     */
    private int[] pixelBuffer = new int[0];
    private int bufferWidth;
    private int bufferHeight;
    /**
     * Target pixel count of the internal buffer, 48 << 12 = 196608 to start (for example 512 ×
     * 384). adjustPixelBudget keeps it between 49152 and 2073600.
     */
    private int pixelBudget = 48 << 12;
    /**
     * frameCounter counts frames for the 30-frame averaging windows and frameTimeSum sums their
     * times. slowFrames counts consecutive slow frames and fastFrames consecutive fast windows.
     */
    private int frameCounter;
    private long frameTimeSum;
    private int slowFrames;
    private int fastFrames;
    /**
     * Projection factors from the draw distance, scaled by buffer size over output size so that
     * projected coordinates land in internal-buffer pixels.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Bilinear tables for writeOutput: a source index and an 8-bit fraction for each output column
     * and each output row.
     */
    private int[] sampleCols = new int[0];
    private int[] sampleColFrac = new int[0];
    private int[] sampleRows = new int[0];
    private int[] sampleRowFrac = new int[0];
    /**
     * Cubic tables for resampleOutput, with four taps per output pixel. upKey and downKey record
     * the (output << 16 | source) sizes they were built for.
     */
    private int[] upCols = new int[0];
    private int[] upColFrac = new int[0];
    private int[] downRows = new int[0];
    private int[] downRowFrac = new int[0];
    private int upKey;
    private int downKey;
    /**
     * scratchBuffer holds the horizontally resampled rows; sharpenBuffer holds the unsharpened
     * upscaled image when sharpening is on.
     */
    private int[] scratchBuffer = new int[0];
    private int[] sharpenBuffer = new int[0];
    /**
     * Read from spawnpvp.cpuSharpen: 0.6 when absent or invalid, otherwise clamped to 0..1. Zero
     * turns the sharpening pass off.
     */
    float sharpenAmount = parseClampedFloat(System.getProperty("spawnpvp.cpuSharpen"));
    /**
     * Vertex array used when the mesh's static array is too short to also hold the dynamic floats.
     * lastVertsSource is the static array last copied into it, so the static part is copied again
     * only when that array changes.
     */
    private float[] scratchVerts = new float[0];
    private static final float[] emptyFloats = new float[0];
    private float[] lastVertsSource;
    /**
     * Lighting cache for static vertices, 15 floats per vertex. cachedVertsSource and
     * cachedVertsStart name the array and the float offset below which cachedNormals is used, and
     * cachedLighting names the settings it was computed with.
     */
    private float[] cachedVertsSource;
    private int cachedVertsStart;
    private float[] cachedNormals = new float[0];
    private GraphicsSettings cachedLighting;
    private int lightingVersion;
    /**
     * Holds 1 / |light vector| from lightInvRange, which turns normal-light dot products into
     * cosines.
     */
    private float ambient;
    /**
     * Linear ambient colour from computeAmbient, refreshed each frame before vertex lighting reads
     * it.
     */
    private final float[] ambientColor = new float[3];
    /**
     * Camera-space depth per internal pixel, reset to infinity each frame and written only by
     * opaque triangles.
     */
    private float[] depthBuffer = new float[0];
    /**
     * Translucent sort keys put the non-negative depth sum as float bits in the high 32 bits and
     * the first-corner index in the low 32, so ascending order is nearest first.
     */
    private long[] sortKeys = new long[0];
    /**
     * staticDepth keeps the light-space depth of the static casting range between frames.
     * staticShadowFront is that depth plus this frame's dynamic casters, and staticShadowBack
     * holds only the dynamic casters flagged with bit 32. Entries are depths in 0..1, or infinity
     * where nothing was drawn.
     */
    private final float[] staticDepth = new float[shadowMapSize * shadowMapSize];
    private final float[] staticShadowFront = new float[shadowMapSize * shadowMapSize];
    private final float[] staticShadowBack = new float[shadowMapSize * shadowMapSize];
    /**
     * staticHit records whether any bit-32 caster wrote staticShadowBack this frame. The four
     * bounds are the texel box those casters covered; when empty the box is inverted (min 512, max
     * -1).
     */
    private boolean staticHit;
    private int staticMinX;
    private int staticMinY;
    private int staticMaxX;
    private int staticMaxY;
    /**
     * shadowMatrix is the light view-projection in use, read in column-major order by buildVertex.
     * shadowCenter* and lastSun* hold the centre and light vector it was built from.
     */
    private float[] shadowMatrix;
    private float shadowCenterX;
    private float shadowCenterY;
    private float shadowCenterZ;
    private float lastSunX;
    private float lastSunY;
    private float lastSunZ;
    /**
     * Mesh id the static shadow depth was built for.
     */
    private int shadowSourceKey;
    /**
     * Texture snapshot version seen at the last shadow update; a change makes updateShadowMap
     * recompute the shadow signature.
     */
    private long lastTileKey = Long.MIN_VALUE;
    /**
     * Signature of the transparent textures used by static casters; a change forces a static
     * shadow rebuild.
     */
    private long shadowKey;
    /**
     * Distinct casting texture slots from activeSlotsOf, and the static vertex array they were
     * gathered from.
     */
    private int[] activeIndices = new int[0];
    private float[] activeSource;
    /**
     * Counts of static shadow builds and of mip-chain creations, which the profile line prints as
     * static shadow builds and texture decodes.
     */
    private int staticCount;
    private int paletteCount;
    /**
     * Profile accumulators, advanced only when the spawnpvp.hdProfile property is true.
     */
    private long profileCount;
    private long profileRenderNanos;
    private long profileSceneNanos;
    /**
     * Corner scratch for single-chunk static shadow builds; parallel chunks get their own.
     */
    private final float[][] shadowScratch = new float[3][6];
    /**
     * Per-chunk depth buffers for parallel static shadow builds. They are grown on demand and
     * merged into staticDepth by minimum depth.
     */
    private float[][] staticDepthPool = new float[0][];
    /**
     * Wraps the live front and back maps so that a single-chunk dynamic pass writes them directly.
     * tileBuffers holds private maps for parallel chunks, and tileCount holds the chunk count of
     * the last pass.
     */
    private final TileBuffer tileBuffer = new TileBuffer(staticShadowFront, staticShadowBack);
    private TileBuffer[] tileBuffers = new TileBuffer[0];
    private int tileCount;

    boolean render(int[] pixels, int width, int height, ModelSource model, TextureSnapshot textures,
                   GraphicsSettings settings, long sceneNanos) {
        // Rejects a failed renderer, non-positive sizes, a missing or too small pixel array, and a
        // model without a camera. The long product stops a size such as 50000 × 50000 from
        // overflowing int before the length check.
        if (failed || pixels == null || width <= 0 || height <= 0
                || (long) width * height > pixels.length || model == null || model.getCameraTransform() == null) {
            return false;
        }
        try {
            long renderStart = System.nanoTime();
            StaticMesh prepared = prepareFrame(model, textures, settings);
            try {
                rasterizeFrame(pixels, width, height, model, textures, settings, prepared);
            } finally {
                // Cleared after each frame, even when rasterizing throws, so the flag only ever
                // describes the frame it was set for.
                staticPending = false;
            }
            rendered = true;
            long renderNanos = System.nanoTime() - renderStart;
            // Both the render time and the caller's scene time count against the frame budget; a
            // negative sceneNanos counts as zero.
            adjustPixelBudget(renderNanos + Math.max(0L, sceneNanos));
            if (Boolean.getBoolean("spawnpvp.hdProfile")) {
                profileRenderNanos += renderNanos;
                profileSceneNanos += Math.max(0L, sceneNanos);
                profileCount++;
                // Prints averages over all profiled frames every interval frames; the interval is
                // 120 unless spawnpvp.hdProfileInterval says otherwise. The triangle count is the
                // mesh's vertex count divided by three.
                int interval = Math.max(1, Integer.getInteger("spawnpvp.hdProfileInterval", 120));
                if (profileCount % interval == 0L) {
                    System.err.printf(Locale.ROOT,
                            "HD CPU: %.2f ms/world frame (%.2f render, %.2f scene), output %dx%d, world %dx%d (budget %d px, %d threads), %d triangles, %d static shadow builds, %d texture decodes%n",
                            (profileRenderNanos + profileSceneNanos) / (profileCount * 1_000_000.0d),
                            profileRenderNanos / (profileCount * 1_000_000.0d),
                            profileSceneNanos / (profileCount * 1_000_000.0d),
                            width, height, bufferWidth, bufferHeight, pixelBudget, threadCount,
                            prepared.getVertexCount() / 3, staticCount, paletteCount);
                }
            }
            return true;
        } catch (RuntimeException error) {
            failed = true;
            rendered = false;
            System.err.println("HD CPU renderer failed; retaining classic software graphics: " + error);
            error.printStackTrace(System.err);
            return false;
        }
    }

    private StaticMesh prepareFrame(ModelSource model, TextureSnapshot textures,
                                         GraphicsSettings settings) {
        boolean smoothGround = GraphicsSettings.isGroundSmoothingEnabled();
        // desiredKey covers the mesh-building inputs (model, ground smoothing, graphics mode), and
        // desiredShadowKey comes from StaticMesh.hashOf; both must match for the cached scene to
        // be reused.
        int desiredKey = MeshBuilder.identityHash(model, smoothGround, settings.getGraphicsMode());
        int desiredShadowKey = StaticMesh.hashOf(model);
        // Reset first, so that only the stale-static branch below marks this frame as pending.
        staticPending = false;
        // The background path needs a model centre, which canReuseStatic uses to decide how far
        // the cached scene may lag behind.
        if (asyncStaticEnabled && model.hasCenter()) {
            // When the cached keys don't match, a finished background task is adopted first; if
            // its keys match, the frame uses its scene at once.
            if (!matchesShadowKey(desiredKey, desiredShadowKey)) {
                applyStaticRebuild();
            }
            if (matchesShadowKey(desiredKey, desiredShadowKey)) {
                return StaticMesh.buildCached(model, shadowCache, shadowRecord);
            }
            // While the centre stays within 1024 units of the cached scene in the same world, the
            // frame keeps drawing the old static data while a background task rebuilds from the
            // opaque faces. A new task is submitted only when none is pending.
            if (canReuseStatic(model)) {
                if (pendingStaticTask == null) {
                    StaticShadowTask task = new StaticShadowTask(this, copyOpaqueSurfaces(model),
                            desiredKey, desiredShadowKey, smoothGround, textures, settings);
                    try {
                        rebuildExecutor().execute(task);
                        pendingStaticTask = task;
                    } catch (RejectedExecutionException ignored) {
                        // A rejected submission turns the background path off, and this frame
                        // falls through to the inline build.
                        asyncStaticEnabled = false;
                    }
                }
                if (pendingStaticTask != null) {
                    staticPending = true;
                    return StaticMesh.buildCached(model, shadowCache, shadowRecord);
                }
            }
            // Reached when the old scene can't be reused or submission failed. Dropping the
            // reference discards that task's result, because applyStaticRebuild only reads
            // pendingStaticTask.
            pendingStaticTask = null;
        }
        // On the inline path MeshBuilder runs only when the scene key changed. The keys and centre
        // are then recorded so later frames can take the background path.
        if (cachedScene == null || desiredKey != cachedSceneKey) {
            cachedScene = MeshBuilder.build(model, smoothGround, settings.getGraphicsMode());
            cachedSceneKey = desiredKey;
        }
        StaticMesh prepared = StaticMesh.buildCached(model, cachedScene, shadowCache, shadowRecord);
        cachedShadowKey = desiredShadowKey;
        staticValid = model.hasCenter();
        if (staticValid) {
            cachedCenterX = model.getCenterX();
            cachedCenterZ = model.getCenterZ();
            cachedWorldId = model.getCameraTransform().getWorldId();
        }
        return prepared;
    }

    private boolean matchesShadowKey(int desiredSceneKey, int desiredShadowKey) {
        return cachedScene != null && desiredSceneKey == cachedSceneKey && desiredShadowKey == cachedShadowKey;
    }

    private boolean canReuseStatic(ModelSource model) {
        int maxOffset = 1024;
        // Example: a cached centre at X 3200 and a new one at X 4300 differ by 1100, which is more
        // than 1024, so the frame rebuilds inline.
        return cachedScene != null && staticValid && model.getCameraTransform().getWorldId() == cachedWorldId
                && Math.abs(model.getCenterX() - cachedCenterX) <= maxOffset
                && Math.abs(model.getCenterZ() - cachedCenterZ) <= maxOffset;
    }

    private void applyStaticRebuild() {
        StaticShadowTask task = pendingStaticTask;
        // Does nothing until the task has finished. finished is volatile and is written last in
        // the task's finally block, so every result field is visible once it reads true.
        if (task == null || !task.finished) {
            return;
        }
        pendingStaticTask = null;
        // A failed task turns background rebuilds off for good and leaves the cached state as it
        // was.
        if (task.failure != null) {
            asyncStaticEnabled = false;
            System.err.println("HD CPU background static rebuild failed; rebuilding inline: " + task.failure);
            return;
        }
        cachedScene = task.sceneData;
        cachedSceneKey = task.sceneKey;
        cachedShadowKey = task.shadowKey;
        shadowCache = task.shadowMap;
        staticValid = true;
        cachedCenterX = task.source.getCenterX();
        cachedCenterZ = task.source.getCenterZ();
        cachedWorldId = task.source.getCameraTransform().getWorldId();
        // Clearing lastVertsSource makes prepareVertices copy the static floats again. The task's
        // lighting arrays are installed so that updateLighting can reuse them while the static
        // array and the settings still match.
        lastVertsSource = null;
        cachedVertsSource = task.sceneVerts;
        cachedVertsStart = task.vertOffset;
        cachedNormals = task.lightVerts;
        cachedLighting = task.lighting;
        lightingVersion++;
        // shadowDepth is null when the task's settings had no shadows or no dynamic vertices; the
        // previous shadow state then stays in place.
        if (task.shadowDepth != null) {
            System.arraycopy(task.shadowDepth, 0, staticDepth, 0, staticDepth.length);
            shadowMatrix = task.shadowMatrix;
            shadowCenterX = task.shadowCenter[0];
            shadowCenterY = task.shadowCenter[1];
            shadowCenterZ = task.shadowCenter[2];
            lastSunX = task.lighting.getLightX();
            lastSunY = task.lighting.getLightY();
            lastSunZ = task.lighting.getLightZ();
            shadowSourceKey = task.frameKey;
            activeIndices = task.activeSlots;
            activeSource = task.sceneVerts;
            shadowKey = task.shadowSignature;
            lastTileKey = task.textureLibrary.getVersion();
            staticCount++;
        }
        staticRebuildCount++;
    }

    private static ModelSource copyOpaqueSurfaces(ModelSource source) {
        // Keeps the face objects themselves and the source's camera, terrain, point lights and
        // centre. Only the face list is new, and it leaves out transparent faces.
        List<ModelSource.SourceFace> opaque = new ArrayList<>(source.getFaces().size());
        for (ModelSource.SourceFace face : source.getFaces()) {
            if (!face.isTransparent()) {
                opaque.add(face);
            }
        }
        return new ModelSource(source.getCameraTransform(), source.getTerrain(), opaque,
                source.getPointLights(), source.getCenterX(), source.getCenterY(), source.getCenterZ());
    }

    private static ExecutorService rebuildExecutor() {
        ExecutorService executor = staticExecutor;
        // Double-checked creation on the volatile field. The one worker is a daemon thread named
        // hd-cpu-static, running at priority NORM_PRIORITY - 1.
        if (executor == null) {
            synchronized (CpuRenderer.class) {
                executor = staticExecutor;
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor(runnable -> {
                        Thread thread = new Thread(runnable, "hd-cpu-static");
                        thread.setDaemon(true);
                        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Thread.NORM_PRIORITY - 1));
                        return thread;
                    });
                    staticExecutor = executor;
                }
            }
        }
        return executor;
    }

    void rasterizeFrame(int[] dest, int dstW, int dstH, ModelSource model, TextureSnapshot textures,
                                GraphicsSettings settings, StaticMesh prepared) {
        // The linear scale keeps the buffer within pixelBudget. For 1920 × 1080 with a budget of
        // 196608 it is sqrt(0.0948) ≈ 0.308, giving a 591 × 332 buffer; outputs already under
        // budget keep scale 1.
        double linear = Math.min(1.0d, Math.sqrt(pixelBudget / ((double) dstW * dstH)));
        // Small outputs are supersampled at twice their size when four times their area fits both
        // the budget and 786432 pixels. For example 200 × 150 × 4 = 120000 gives a 400 × 300
        // buffer, which writeOutput then filters down.
        if ((long) dstW * dstH * 4L <= Math.min(pixelBudget, 786432)) {
            linear = 2.0d;
        }
        bufferWidth = Math.max(1, (int) (dstW * linear));
        bufferHeight = Math.max(1, (int) (dstH * linear));
        scaleX = settings.getDrawDistance() * bufferWidth / dstW;
        scaleY = settings.getDrawDistance() * bufferHeight / dstH;
        int pixelCount = bufferWidth * bufferHeight;
        // Both buffers grow together and never shrink; only the first pixelCount entries are used.
        if (pixelBuffer.length < pixelCount) {
            pixelBuffer = new int[pixelCount];
            depthBuffer = new float[pixelCount];
        }
        // Pixels no triangle covers show the fog colour, and infinite depth lets the first opaque
        // fragment win.
        Arrays.fill(pixelBuffer, 0, pixelCount, settings.getFogColour());
        Arrays.fill(depthBuffer, 0, pixelCount, Float.POSITIVE_INFINITY);
        // prepareVertices runs first because the shadow and binning passes read its array. ambient
        // and ambientColor must be set before updateLighting, which reads both.
        float[] vertices = prepareVertices(prepared);
        ambient = lightInvRange(settings);
        computeAmbient(settings, ambientColor);
        updateLighting(prepared, settings);
        // Shadows are drawn only when they are enabled and the mesh has dynamic vertices.
        boolean hasShadow = settings.hasShadows() && prepared.getDynamicVertexCount() > 0;
        if (hasShadow) {
            updateShadowMap(prepared, vertices, model, textures, settings);
        }
        setCamera(model.getCameraTransform());
        float nearFog = settings.getFogNear();
        // When fog is on and the top byte of the fog colour is zero, geometry beyond the far fog
        // distance (nearFog plus at least one unit) is culled; otherwise nothing is culled by
        // depth.
        nearDepth = !(nearFog > 1.0e20f) && settings.getFogColour() >>> 24 == 0
                ? nearFog + Math.max(1.0f, settings.getFogFar() - nearFog) : Float.POSITIVE_INFINITY;
        if (nearDepth < Float.POSITIVE_INFINITY) {
            // Pushes the cut-off out by a margin that grows with distance; for example a far
            // distance of 3000 moves to about 3001.7.
            nearDepth += 1.0f + 7.6293944e-8f * nearDepth * nearDepth;
        }
        // Workers read these fields instead of parameters. Clearing the object references after
        // the bands finish keeps the frame's inputs from being held until the next frame.
        frameVerts = vertices;
        frameData = prepared;
        frameGeometry = model;
        frameTextures = textures;
        frameLighting = settings;
        frameHasShadow = hasShadow;
        // Binning must follow setCamera and the nearDepth update, since it transforms and culls
        // with both.
        buildTriangleBins(prepared.getVertexCount() / 3);
        rasterizeTiles();
        frameVerts = null;
        frameData = null;
        frameGeometry = null;
        frameTextures = null;
        frameLighting = null;
        // Equal sizes are copied straight across; any other ratio goes through filtering.
        if (dstW == bufferWidth && dstH == bufferHeight) {
            System.arraycopy(pixelBuffer, 0, dest, 0, pixelCount);
        } else {
            writeOutput(dest, dstW, dstH);
        }
    }

    private void writeOutput(int[] dest, int dstW, int dstH) {
        // Cubic upscaling is used only when the buffer is smaller in both directions. Supersampled
        // buffers and mixed ratios use the bilinear path below.
        if (bufferWidth < dstW && bufferHeight < dstH) {
            resampleOutput(dest, dstW, dstH);
            return;
        }
        // Tables are reallocated only when the output size changes, but they are refilled every
        // call because the buffer size can change while the output size stays the same.
        if (sampleCols.length != dstW) {
            sampleCols = new int[dstW];
            sampleColFrac = new int[dstW];
        }
        if (sampleRows.length != dstH) {
            sampleRows = new int[dstH];
            sampleRowFrac = new int[dstH];
        }
        buildLinearWeights(sampleCols, sampleColFrac, dstW, bufferWidth);
        buildLinearWeights(sampleRows, sampleRowFrac, dstH, bufferHeight);
        // A buffer one pixel wide or high reads the same texel twice instead of stepping to a
        // neighbour that doesn't exist.
        int xStep = bufferWidth > 1 ? 1 : 0;
        int yStep = bufferHeight > 1 ? bufferWidth : 0;
        for (int y = 0; y < dstH; y++) {
            int top = sampleRows[y] * bufferWidth;
            int vFrac = sampleRowFrac[y];
            int drow = y * dstW;
            for (int x = 0; x < dstW; x++) {
                int i = top + sampleCols[x];
                int uFrac = sampleColFrac[x];
                int upper = blendPixels(pixelBuffer[i], pixelBuffer[i + xStep], uFrac);
                // Rows with a zero vertical fraction skip the lower pair of reads.
                dest[drow + x] = vFrac == 0 ? upper : blendPixels(upper,
                        blendPixels(pixelBuffer[i + yStep], pixelBuffer[i + yStep + xStep], uFrac), vFrac);
            }
        }
    }

    // Upscales with a separable cubic filter, optionally followed by a sharpening pass
    private void resampleOutput(int[] dest, int dstW, int dstH) {
        // Keys pack output and source sizes, for example 1920 << 16 | 591, so tables are rebuilt
        // only when either changes. Row offsets are premultiplied by dstW because the vertical
        // pass reads the dstW-wide intermediate.
        int widthKey = dstW << 16 | bufferWidth;
        int heightKey = dstH << 16 | bufferHeight;
        if (upKey != widthKey || upCols.length != dstW * 4) {
            upCols = new int[dstW * 4];
            upColFrac = new int[dstW * 4];
            buildCubicWeights(upCols, upColFrac, dstW, bufferWidth, 1);
            upKey = widthKey;
        }
        if (downKey != heightKey || downRows.length != dstH * 4) {
            downRows = new int[dstH * 4];
            downRowFrac = new int[dstH * 4];
            buildCubicWeights(downRows, downRowFrac, dstH, bufferHeight, dstW);
            downKey = heightKey;
        }
        // The intermediate holds dstW columns for each of the bufferHeight source rows.
        int partialLength = dstW * bufferHeight;
        if (scratchBuffer.length < partialLength) {
            scratchBuffer = new int[partialLength];
        }
        int[] partial = scratchBuffer;
        int[] source = pixelBuffer;
        int sourceW = bufferWidth;
        int sourceH = bufferHeight;
        float sharpen = sharpenAmount;
        // With sharpening on, the cubic result goes to sharpenBuffer and sharpenRows writes dest;
        // without it, the vertical pass writes dest directly.
        int[] finalDest = sharpen > 0.0f ? (sharpenBuffer.length >= dstW * dstH ? sharpenBuffer
                : (sharpenBuffer = new int[dstW * dstH])) : dest;
        if (threadCount == 1) {
            resampleRows(source, sourceW, partial, dstW, 0, sourceH, upCols, upColFrac, true);
            resampleRows(partial, dstW, finalDest, dstW, 0, dstH, downRows, downRowFrac, false);
            if (sharpen > 0.0f) {
                sharpenRows(finalDest, dest, dstW, dstH, 0, dstH, sharpen);
            }
            return;
        }
        // Horizontal bands split the source rows and vertical bands split the output rows. runAll
        // waits between the passes because a vertical band reads intermediate rows produced by
        // other bands.
        List<Callable<Void>> work = new ArrayList<>(threadCount);
        for (int i = 0; i < threadCount; i++) {
            int start = sourceH * i / threadCount;
            int end = sourceH * (i + 1) / threadCount;
            work.add(() -> {
                resampleRows(source, sourceW, partial, dstW, start, end, upCols, upColFrac, true);
                return null;
            });
        }
        runAll(work);
        work.clear();
        for (int i = 0; i < threadCount; i++) {
            int start = dstH * i / threadCount;
            int end = dstH * (i + 1) / threadCount;
            work.add(() -> {
                resampleRows(partial, dstW, finalDest, dstW, start, end, downRows, downRowFrac, false);
                return null;
            });
        }
        runAll(work);
        if (sharpen <= 0.0f) {
            return;
        }
        work.clear();
        for (int i = 0; i < threadCount; i++) {
            int start = dstH * i / threadCount;
            int end = dstH * (i + 1) / threadCount;
            work.add(() -> {
                sharpenRows(finalDest, dest, dstW, dstH, start, end, sharpen);
                return null;
            });
        }
        runAll(work);
    }

    static void sharpenRows(int[] src, int[] dest, int width, int height,
                                    int startRow, int endRow, float amount) {
        // The strength is minus one fifth of the clamped amount. The default 0.6 gives -0.12, so
        // neighbours are subtracted from the centre.
        BlendTable table = sharpenTable(-Math.max(0.0f, Math.min(1.0f, amount)) / 5.0f);
        for (int y = startRow; y < endRow; y++) {
            int row = y * width;
            // Edge pixels use themselves in place of the missing neighbour.
            int northRow = (y > 0 ? y - 1 : y) * width;
            int southRow = (y < height - 1 ? y + 1 : y) * width;
            for (int x = 0; x < width; x++) {
                int center = src[row + x];
                int north = src[northRow + x];
                int south = src[southRow + x];
                int west = src[row + (x > 0 ? x - 1 : x)];
                int east = src[row + (x < width - 1 ? x + 1 : x)];
                // Flat neighbourhoods are copied unchanged, alpha byte included.
                if (center == north && center == south && center == west && center == east) {
                    dest[row + x] = center;
                    continue;
                }
                int centerLuma = luma(center);
                int northLuma = luma(north);
                int southLuma = luma(south);
                int westLuma = luma(west);
                int eastLuma = luma(east);
                int minLuma = Math.min(centerLuma,
                        Math.min(Math.min(northLuma, southLuma), Math.min(westLuma, eastLuma)));
                int maxLuma = Math.max(centerLuma,
                        Math.max(Math.max(northLuma, southLuma), Math.max(westLuma, eastLuma)));
                // Headroom to black and white; pixels whose neighbourhood reaches luma 0 or 255
                // are copied unchanged.
                int contrast = Math.min(minLuma, 255 - maxLuma);
                if (maxLuma == 0 || contrast <= 0) {
                    dest[row + x] = center;
                    continue;
                }
                // Worked example: min 100 and max 120 give headroom 100 and a weight of sqrt(100 /
                // 120) × -0.12 ≈ -0.110, with a normaliser of 1 / (1 - 0.44) ≈ 1.78. A channel of
                // 120 among four neighbours of 100 becomes (120 - 44) × 1.78 ≈ 136.
                int index = minLuma << 8 | maxLuma;
                float weight = table.mixWeight[index];
                float inverse = table.mixWeightInverse[index];
                int red = sharpenPixel(center >> 16 & 255, north >> 16 & 255,
                        south >> 16 & 255, west >> 16 & 255, east >> 16 & 255, weight, inverse);
                int green = sharpenPixel(center >> 8 & 255, north >> 8 & 255,
                        south >> 8 & 255, west >> 8 & 255, east >> 8 & 255, weight, inverse);
                int blue = sharpenPixel(center & 255, north & 255, south & 255,
                        west & 255, east & 255, weight, inverse);
                // The result packs only the three colour channels, leaving the alpha byte zero.
                dest[row + x] = red << 16 | green << 8 | blue;
            }
        }
    }

    // Per (min luma, max luma) pair: neighbour weight and the matching normalisation factor
    private static final class BlendTable {
        /**
         * Built for one strength value; sharpenTable rebuilds it when the strength differs. The
         * index is min << 8 | max. Pairs with max 0 or with max below min are never filled and
         * never looked up, because sharpenRows skips max 0 and min can't exceed max.
         */
        final float strength;
        final float[] mixWeight = new float[1 << 16];
        final float[] mixWeightInverse = new float[1 << 16];

        BlendTable(float strength) {
            this.strength = strength;
            for (int minimum = 0; minimum < 256; minimum++) {
                for (int maximum = Math.max(1, minimum); maximum < 256; maximum++) {
                    int index = minimum << 8 | maximum;
                    // The weight is sqrt(headroom / max luma), capped at 1, times the strength.
                    // The inverse brings the centre plus four neighbour weights back to a total of
                    // one.
                    float weight = (float) Math.sqrt(Math.min(1.0f,
                            (float) Math.min(minimum, 255 - maximum) / maximum)) * strength;
                    mixWeight[index] = weight;
                    mixWeightInverse[index] = 1.0f / (1.0f + 4.0f * weight);
                }
            }
        }
    }

    /**
     * Holds the latest table for all callers. sharpenTable checks it twice, the second time under
     * the class lock, so parallel sharpen bands build it only once per strength change.
     */
    private static volatile BlendTable blendCache;

    private static BlendTable sharpenTable(float strength) {
        BlendTable table = blendCache;
        if (table != null && table.strength == strength) {
            return table;
        }
        synchronized (CpuRenderer.class) {
            table = blendCache;
            if (table == null || table.strength != strength) {
                table = new BlendTable(strength);
                blendCache = table;
            }
            return table;
        }
    }

    private static int luma(int argb) {
        // Integer luma with weights 1:2:1 for red, green and blue; white gives (255 + 510 + 255)
        // >> 2 = 255.
        return ((argb >> 16 & 255) + 2 * (argb >> 8 & 255) + (argb & 255)) >> 2;
    }

    private static int sharpenPixel(int center, int north, int south, int west, int east,
                                               float weight, float inverse) {
        return clampByte(Math.round((center + weight * (north + south + west + east)) * inverse));
    }

    static float parseClampedFloat(String text) {
        // Null, unparsable or NaN text gives 0.6; other values are clamped to 0..1, so "2" gives 1
        // and "-3" gives 0.
        if (text == null) {
            return 0.6f;
        }
        try {
            float parsed = Float.parseFloat(text.trim());
            return Float.isNaN(parsed) ? 0.6f : Math.max(0.0f, Math.min(1.0f, parsed));
        } catch (NumberFormatException invalid) {
            return 0.6f;
        }
    }

    private static void resampleRows(int[] source, int sourceWidth, int[] dest, int destWidth,
                                          int startRow, int endRow, int[] offsets, int[] fractions,
                                          boolean horizontal) {
        for (int y = startRow; y < endRow; y++) {
            int destRow = y * destWidth;
            // Horizontal rows read column offsets within one source row. Vertical rows take four
            // row offsets, already multiplied by the row width, from this output row's taps and
            // walk every column.
            if (horizontal) {
                int row = y * sourceWidth;
                for (int x = 0, i = 0; x < destWidth; x++, i += 4) {
                    dest[destRow + x] = blendFourTaps(source[row + offsets[i]], source[row + offsets[i + 1]],
                            source[row + offsets[i + 2]], source[row + offsets[i + 3]], fractions, i);
                }
            } else {
                int i = y * 4;
                int row0 = offsets[i];
                int row1 = offsets[i + 1];
                int row2 = offsets[i + 2];
                int row3 = offsets[i + 3];
                for (int x = 0; x < destWidth; x++) {
                    dest[destRow + x] = blendFourTaps(source[row0 + x], source[row1 + x],
                            source[row2 + x], source[row3 + x], fractions, i);
                }
            }
        }
    }

    // Weights are 12-bit fixed point
    private static int blendFourTaps(int p0, int p1, int p2, int p3, int[] weights, int index) {
        // Four equal pixels are returned as they are, alpha included, without the multiplies.
        if (p0 == p1 && p1 == p2 && p2 == p3) {
            return p0;
        }
        int w0 = weights[index];
        int w1 = weights[index + 1];
        int w2 = weights[index + 2];
        int w3 = weights[index + 3];
        int round = 2048;
        // Each channel sums weight × value, adds 2048 and shifts right by 12 (addition binds
        // tighter than the shift). It then clamps, because the outer cubic weights can be
        // negative. The result has a zero alpha byte.
        return clampByte((p0 >> 16 & 255) * w0 + (p1 >> 16 & 255) * w1 + (p2 >> 16 & 255) * w2
                + (p3 >> 16 & 255) * w3 + round >> 12) << 16
                | clampByte((p0 >> 8 & 255) * w0 + (p1 >> 8 & 255) * w1 + (p2 >> 8 & 255) * w2
                + (p3 >> 8 & 255) * w3 + round >> 12) << 8
                | clampByte((p0 & 255) * w0 + (p1 & 255) * w1 + (p2 & 255) * w2 + (p3 & 255) * w3 + round >> 12);
    }

    private static int clampByte(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    static void buildCubicWeights(int[] offsets, int[] fractions, int destLength, int sourceLength, int stride) {
        double scale = (double) sourceLength / destLength;
        for (int i = 0; i < destLength; i++) {
            // Maps output pixel centres onto source pixel centres and clamps to the source range.
            // For 591 source and 1920 output pixels, output 0 maps to 0.5 × 0.308 - 0.5 < 0 and is
            // clamped to 0.
            double center = Math.max(0.0d, Math.min(sourceLength - 1, (i + 0.5d) * scale - 0.5d));
            int anchor = (int) Math.floor(center);
            double fraction = center - anchor;
            double squared = fraction * fraction;
            double cubed = squared * fraction;
            // Catmull-Rom weights in 12-bit fixed point for the taps at anchor - 1, anchor + 1 and
            // anchor + 2. The anchor's own weight is whatever makes the four sum to exactly 4096.
            // At fraction 0.5 the stored weights are -256, 2304, 2304, -256; at fraction 0 the
            // anchor gets all 4096.
            int w0 = (int) Math.round((-cubed + 2.0d * squared - fraction) * 0.5d * 4096.0d);
            int w1 = (int) Math.round((-3.0d * cubed + 4.0d * squared + fraction) * 0.5d * 4096.0d);
            int w2 = (int) Math.round((cubed - squared) * 0.5d * 4096.0d);
            int index = i * 4;
            fractions[index] = w0;
            fractions[index + 1] = 4096 - w0 - w1 - w2;
            fractions[index + 2] = w1;
            fractions[index + 3] = w2;
            for (int tap = 0; tap < 4; tap++) {
                // Taps beyond either end repeat the edge pixel; stride turns row indices into
                // array offsets for the vertical pass.
                offsets[index + tap] = Math.max(0, Math.min(sourceLength - 1, anchor - 1 + tap)) * stride;
            }
        }
    }

    static void buildLinearWeights(int[] offsets, int[] fractions, int destLength, int sourceLength) {
        float scale = (float) sourceLength / destLength;
        // When upscaling, taper steepens the blend so each output pixel leans towards the nearer
        // source pixel. With 300 source and 600 output pixels taper is 2: output 1 gets fraction 0
        // and output 2 gets 256, all of source 1. Downscaling keeps taper 1, which is a plain
        // linear blend.
        float taper = Math.max(1.0f, 1.0f / scale);
        for (int i = 0; i < destLength; i++) {
            float position = Math.max(0.0f, Math.min(sourceLength - 1, (i + 0.5f) * scale - 0.5f));
            // The anchor stops at sourceLength - 2 so that anchor + 1 stays in range. The last
            // output then gets fraction 256, which blendPixels turns into the right-hand pixel.
            int anchor = Math.max(0, Math.min(sourceLength - 2, (int) position));
            float fraction = Math.max(0.0f, Math.min(1.0f,
                    (position - anchor - 0.5f) * taper + 0.5f));
            // A one-pixel source uses offset 0 and fraction 0.
            offsets[i] = sourceLength > 1 ? anchor : 0;
            fractions[i] = sourceLength > 1 ? Math.round(fraction * 256.0f) : 0;
        }
    }

    /**
     * Fixed pool of threadCount daemon threads named hd-cpu-raster, created on first use and
     * shared by all renderers and by every parallel phase through runAll.
     */
    private static volatile ExecutorService rasterExecutor;

    private static ExecutorService rasterExecutor() {
        ExecutorService executor = rasterExecutor;
        if (executor == null) {
            synchronized (CpuRenderer.class) {
                executor = rasterExecutor;
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(threadCount, runnable -> {
                        Thread thread = new Thread(runnable, "hd-cpu-raster");
                        thread.setDaemon(true);
                        return thread;
                    });
                    rasterExecutor = executor;
                }
            }
        }
        return executor;
    }

    private void rasterizeTiles() {
        // Bands are about 16 rows high, with at most four per thread; a 332-row buffer with 8
        // threads gives min(20, 32) = 20 bands. With one thread or fewer than 64 rows, everything
        // is drawn as one band on the calling thread.
        int tileTarget = threads == 1 || bufferHeight < 64 ? 1 : Math.min(bufferHeight / 16, threads * 4);
        if (rasterTiles.length != tileTarget) {
            rasterTiles = new ClipScratch[tileTarget];
            rasterTasks.clear();
            for (int i = 0; i < tileTarget; i++) {
                ClipScratch clip = new ClipScratch();
                rasterTiles[i] = clip;
                rasterTasks.add(() -> {
                    rasterizeTile(clip);
                    return null;
                });
            }
        }
        for (int i = 0; i < tileTarget; i++) {
            // Bands cover all rows without overlap. rasterizeSpan clamps each worker to its own
            // band, so no two bands write the same pixel.
            rasterTiles[i].minRow = i * bufferHeight / tileTarget;
            rasterTiles[i].maxRow = (i + 1) * bufferHeight / tileTarget - 1;
        }
        if (tileTarget == 1) {
            rasterizeTile(rasterTiles[0]);
            return;
        }
        runAll(rasterTasks);
    }

    private void buildTriangleBins(int triangleCount) {
        if (triangleIndices.length < triangleCount) {
            // Capacity grows with at least 1024 triangles of headroom. The cap of 238609294 keeps
            // capacity × 9, at most 2147483646, inside int range for triangleVerts.
            int capacity = (int) Math.min(238609294L,
                    triangleCount + Math.max(1024L, frameData.getDynamicFloatCount() / 14 / 6L));
            triangleIndices = new int[capacity];
            sortKeys = new long[capacity];
            triangleTileKeys = new int[capacity];
            triangleVerts = new float[capacity * 9];
        }
        // Binning splits into twice as many chunks as threads once there are 4096 triangles and
        // more than one thread.
        int chunkCount = threads == 1 || triangleCount < 4096 ? 1 : threads * 2;
        if (binCounts.length < chunkCount) {
            binCounts = new int[chunkCount];
            binOffsets = new int[chunkCount];
        }
        if (chunkCount == 1) {
            binTriangles(0, 0, triangleCount);
        } else {
            List<Callable<Void>> work = new ArrayList<>(chunkCount);
            for (int i = 0; i < chunkCount; i++) {
                int chunk = i;
                int startTriangle = (int) ((long) i * triangleCount / chunkCount);
                int endTriangle = (int) ((long) (i + 1) * triangleCount / chunkCount);
                work.add(() -> {
                    binTriangles(chunk, startTriangle, endTriangle);
                    return null;
                });
            }
            runAll(work);
        }
        // Each chunk wrote its lists starting at its own first triangle index, and this loop
        // slides each chunk's results down behind the previous ones. The destination never passes
        // the chunk's start, because earlier chunks keep at most as many entries as they had
        // triangles.
        int activeCount = binCounts[0];
        int activeSorted = binOffsets[0];
        for (int i = 1; i < chunkCount; i++) {
            int offset = (int) ((long) i * triangleCount / chunkCount);
            System.arraycopy(triangleIndices, offset, triangleIndices, activeCount, binCounts[i]);
            System.arraycopy(sortKeys, offset, sortKeys, activeSorted, binOffsets[i]);
            activeCount += binCounts[i];
            activeSorted += binOffsets[i];
        }
        // Ascending keys put the nearest translucent triangles first; rasterizeTile walks them
        // backwards to draw from far to near.
        Arrays.sort(sortKeys, 0, activeSorted);
        activeTriangleCount = activeCount;
        activeSortedCount = activeSorted;
    }

    // Transforms triangles to camera space, culls them and splits them into an opaque list and a depth-sorted list
    private void binTriangles(int chunk, int startTriangle, int endTriangle) {
        float[] source = frameVerts;
        float[] cameraVerts = triangleVerts;
        StaticMesh prepared = frameData;
        int width = bufferWidth;
        int height = bufferHeight;
        int outIndex = startTriangle;
        int translucentCount = startTriangle;
        // Each vertex is 14 floats: position 0..2, normal 3..5, colour 6..8, uv 9..10, texture
        // slot 11, flag bits 12 and opacity 13.
        for (int triangle = startTriangle; triangle < endTriangle; triangle++) {
            int firstCorner = triangle * 3;
            int outsideAll = 31;
            int anyBehind = 0;
            for (int corner = 0; corner < 3; corner++) {
                int vertex = (firstCorner + corner) * 14;
                int cameraVertex = (firstCorner + corner) * 3;
                float dx = source[vertex] - camX;
                float dy = source[vertex + 1] - camY;
                float dz = source[vertex + 2] - camZ;
                // Yaw rotation first, then pitch. The resulting z is camera-space depth, and
                // corners nearer than 50 count as behind the near plane.
                float rotatedZ = dz * camCos - dx * camSin;
                float rotatedX = dz * camSin + dx * camCos;
                float x = rotatedX;
                float y = dy * pitchCos - rotatedZ * pitchSin;
                float z = dy * pitchSin + rotatedZ * pitchCos;
                cameraVerts[cameraVertex] = x;
                cameraVerts[cameraVertex + 1] = y;
                cameraVerts[cameraVertex + 2] = z;
                // Outside bits: 1 for nearer than z 50, 2 and 4 for beyond the left and right
                // frustum edges, 8 and 16 for beyond the top and bottom. ANDing over the corners
                // keeps only planes that all three corners are outside, and a triangle is culled
                // only when one such plane remains.
                int outsideMask = z < 50.0f ? 1 : 0;
                if (x * scaleX < -0.5f * width * z) {
                    outsideMask |= 2;
                }
                if (x * scaleX > 0.5f * width * z) {
                    outsideMask |= 4;
                }
                if (y * scaleY < -0.5f * height * z) {
                    outsideMask |= 8;
                }
                if (y * scaleY > 0.5f * height * z) {
                    outsideMask |= 16;
                }
                outsideAll &= outsideMask;
                anyBehind |= (outsideMask & 1) != 0 ? 1 : 0;
            }
            if (outsideAll != 0) {
                continue;
            }
            // Triangles lying entirely at or beyond nearDepth are dropped.
            if (cameraVerts[firstCorner * 3 + 2] >= nearDepth
                    && cameraVerts[firstCorner * 3 + 5] >= nearDepth
                    && cameraVerts[firstCorner * 3 + 8] >= nearDepth) {
                continue;
            }
            int tileKey;
            // A triangle crossing the near plane skips the back-face test and gets the row key
            // (height - 1) << 16, which spans every row.
            if (anyBehind != 0) {
                tileKey = (height - 1) << 16;
            } else {
                float depth0 = cameraVerts[firstCorner * 3 + 2];
                float depth1 = cameraVerts[firstCorner * 3 + 5];
                float depth2 = cameraVerts[firstCorner * 3 + 8];
                float x0 = cameraVerts[firstCorner * 3] / depth0;
                float y0 = cameraVerts[firstCorner * 3 + 1] / depth0;
                float x1 = cameraVerts[firstCorner * 3 + 3] / depth1;
                float y1 = cameraVerts[firstCorner * 3 + 4] / depth1;
                float x2 = cameraVerts[firstCorner * 3 + 6] / depth2;
                float y2 = cameraVerts[firstCorner * 3 + 7] / depth2;
                // A non-negative signed area in projected coordinates is culled, matching
                // rasterizeSpan, which draws only negative areas.
                if ((x1 - x0) * (y2 - y0) - (y1 - y0) * (x2 - x0) >= 0.0f) {
                    continue;
                }
                float screenY0 = 0.5f * height + y0 * scaleY;
                float screenY1 = 0.5f * height + y1 * scaleY;
                float screenY2 = 0.5f * height + y2 * scaleY;
                int minY = Math.max(0, (int) Math.floor(Math.min(screenY0, Math.min(screenY1, screenY2))));
                int maxY = Math.min(height - 1, (int) Math.ceil(Math.max(screenY0, Math.max(screenY1, screenY2))));
                if (minY > maxY) {
                    continue;
                }
                // For screen Y values of 10.2, 40.7 and 25, the key is 41 << 16 | 10.
                tileKey = maxY << 16 | minY;
            }
            triangleTileKeys[triangle] = tileKey;
            int vertex = firstCorner * 14;
            // Flagged mesh triangles without the no-shadow bit, and triangles with opacity below
            // 0.999, go to the sorted list; the rest are drawn opaque in bin order.
            boolean handledByShadowMap = prepared.isFlagged(firstCorner) && !hasNoShadowBit(source, vertex);
            boolean translucent = handledByShadowMap || source[vertex + 13] < 0.999f;
            if (!translucent) {
                triangleIndices[outIndex++] = firstCorner;
                continue;
            }
            float depthSum = cameraVerts[firstCorner * 3 + 2] + cameraVerts[firstCorner * 3 + 5]
                    + cameraVerts[firstCorner * 3 + 8];
            // Depth sums are clamped at zero so that their float bits sort like the values
            // themselves.
            sortKeys[translucentCount++] = (long) Float.floatToIntBits(Math.max(0.0f, depthSum)) << 32 | firstCorner;
        }
        binCounts[chunk] = outIndex - startTriangle;
        binOffsets[chunk] = translucentCount - startTriangle;
    }

    private void setCamera(ModelSource.CameraTransform camera) {
        camX = camera.getX();
        camY = camera.getY();
        camZ = camera.getZ();
        // Sines and cosines arrive as fixed point scaled by 65536, so 65536 becomes 1.0.
        camSin = camera.getYawSine() / 65536.0f;
        camCos = camera.getYawCosine() / 65536.0f;
        pitchSin = camera.getPitchSine() / 65536.0f;
        pitchCos = camera.getPitchCosine() / 65536.0f;
    }

    private static void runAll(List<Callable<Void>> work) {
        try {
            // invokeAll returns after every task has completed, so get only rethrows, and the
            // first failure in list order wins. RuntimeExceptions and Errors are rethrown
            // unwrapped so render's handler sees the original exception. An interrupt is restored
            // and reported as an IllegalStateException.
            for (Future<Void> done : rasterExecutor().invokeAll(work)) {
                done.get();
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("HD CPU raster interrupted", interrupted);
        } catch (ExecutionException failure) {
            Throwable cause = failure.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        }
    }

    private void rasterizeTile(ClipScratch scratch) {
        // The band is widened by one row on each side when testing row keys, so triangles whose
        // rounded span only grazes the band are still tried; rasterizeSpan then clamps to the
        // exact band.
        int firstRow = scratch.minRow - 1;
        int lastRow = scratch.maxRow + 1;
        // Opaque triangles are drawn first, with depth writes. Translucent ones follow from the
        // farthest key back to the nearest and blend without writing depth.
        for (int i = 0; i < activeTriangleCount; i++) {
            int triangle = triangleIndices[i];
            // The lists hold first-corner indices, so dividing by three gives the triangle index
            // of the row key.
            int rows = triangleTileKeys[triangle / 3];
            if (rows >>> 16 < firstRow || (rows & 65535) > lastRow) {
                continue;
            }
            rasterizeTriangle(scratch, frameVerts, triangle, frameData, frameGeometry, frameTextures, frameLighting,
                    bufferWidth, bufferHeight, frameHasShadow, false);
        }
        for (int i = activeSortedCount - 1; i >= 0; i--) {
            int triangle = (int) sortKeys[i];
            int rows = triangleTileKeys[triangle / 3];
            if (rows >>> 16 < firstRow || (rows & 65535) > lastRow) {
                continue;
            }
            rasterizeTriangle(scratch, frameVerts, triangle, frameData, frameGeometry, frameTextures, frameLighting,
                    bufferWidth, bufferHeight, frameHasShadow, true);
        }
    }

    private static int blendPixels(int a, int b, int balance) {
        // balance is b's weight out of 256. Red and blue share one multiply in the 0xff00ff lanes
        // and green gets its own, so black and white at 128 give 0x7f7f7f. The result's alpha byte
        // is zero.
        if (balance == 0 || a == b) {
            return a;
        }
        int inverse = 256 - balance;
        int red = ((a & 0xff00ff) * inverse + (b & 0xff00ff) * balance & 0xff00ff00) >>> 8;
        int other = ((a & 0x00ff00) * inverse + (b & 0x00ff00) * balance & 0x00ff0000) >>> 8;
        return red | other;
    }

    // Lowers the pixel budget after slow frames and raises it again after a run of fast ones
    void adjustPixelBudget(long frameNanos) {
        // Three frames in a row over 32 ms halve the budget at once and restart averaging.
        // frameCounter is set to 30 so the next frame starts a new 30-frame window.
        frameCounter++;
        slowFrames = frameNanos > 32_000_000L ? slowFrames + 1 : 0;
        if (slowFrames >= 3) {
            shrinkPixelBudget(1, 2);
            fastFrames = 0;
            slowFrames = 0;
            frameCounter = 30;
            frameTimeSum = 0L;
            return;
        }
        // The first 30 frames after construction only feed the slow-frame check.
        if (frameCounter <= 30) {
            return;
        }
        frameTimeSum += frameNanos;
        if (frameCounter % 30 != 0) {
            return;
        }
        // Each 30-frame window is judged by its average. Over 17 ms cuts the budget to three
        // quarters; under 14 ms for three windows in a row grows it by a quarter, capped at
        // 2073600 pixels.
        long average = frameTimeSum / 30;
        if (average > 17_000_000L) {
            shrinkPixelBudget(3, 4);
            fastFrames = 0;
        } else if (average < 14_000_000L) {
            if (++fastFrames < 3) {
                frameTimeSum = 0L;
                return;
            }
            fastFrames = 0;
            int candidate = Math.min(2_073_600, pixelBudget * 5 / 4);
            long area = (long) bufferWidth * bufferHeight;
            // Growth is accepted only if the average, scaled to the new area, stays under 17 ms.
            // For example 12 ms at 196608 pixels projects to 15 ms for 245760, so it passes.
            if (area == 0L || average * candidate / area < 17_000_000L) {
                pixelBudget = candidate;
            }
        } else {
            fastFrames = 0;
        }
        frameTimeSum = 0L;
    }

    private void shrinkPixelBudget(int numerator, int denominator) {
        // Shrinks from the pixels actually used when that is lower than the budget, and never goes
        // below 48 << 10 = 49152; halving 60000 would give 30000, so 49152 is kept.
        int usedPixels = bufferWidth * bufferHeight;
        int current = usedPixels > 0 ? Math.min(pixelBudget, usedPixels) : pixelBudget;
        pixelBudget = Math.max(48 << 10, current * numerator / denominator);
    }

    private float[] prepareVertices(StaticMesh prepared) {
        // When the static array has room, the dynamic floats are written into it after the static
        // part and that same array is returned, so the mesh's static array is changed in place.
        // The scratch array is released.
        int totalFloats = prepared.getStaticFloatCount() + prepared.getDynamicFloatCount();
        float[] staticVertices = prepared.getStaticVertices();
        if (staticVertices.length >= totalFloats) {
            System.arraycopy(prepared.getDynamicVertices(), 0, staticVertices,
                    prepared.getStaticFloatCount(), prepared.getDynamicFloatCount());
            scratchVerts = emptyFloats;
            lastVertsSource = null;
            return staticVertices;
        }
        // Otherwise a scratch array holds both parts, with spare room of at least 4096 floats or
        // half the dynamic count. The static part is copied again only when the static array or
        // the scratch array changes.
        if (scratchVerts.length < totalFloats) {
            scratchVerts = new float[(int) Math.min(Integer.MAX_VALUE,
                    totalFloats + Math.max(1 << 12, prepared.getDynamicFloatCount() / 2L))];
            lastVertsSource = null;
        }
        if (lastVertsSource != staticVertices) {
            lastVertsSource = staticVertices;
            System.arraycopy(lastVertsSource, 0, scratchVerts, 0, prepared.getStaticFloatCount());
        }
        System.arraycopy(prepared.getDynamicVertices(), 0, scratchVerts, prepared.getStaticFloatCount(),
                prepared.getDynamicFloatCount());
        return scratchVerts;
    }

    private void updateLighting(StaticMesh prepared, GraphicsSettings settings) {
        // Skipped when the static array is the same object and the fog colour, light strengths and
        // light vector are unchanged.
        if (cachedVertsSource == prepared.getStaticVertices() && cachedLighting != null
                && cachedLighting.getFogColour() == settings.getFogColour()
                && cachedLighting.getAmbientLight() == settings.getAmbientLight()
                && cachedLighting.getDiffuseLight() == settings.getDiffuseLight()
                && cachedLighting.getLightX() == settings.getLightX()
                && cachedLighting.getLightY() == settings.getLightY()
                && cachedLighting.getLightZ() == settings.getLightZ()) {
            return;
        }
        cachedVertsSource = prepared.getStaticVertices();
        cachedVertsStart = prepared.getStaticFloatCount();
        cachedLighting = settings;
        int endVertex = prepared.getEndVertex();
        // Grows only, at 15 floats per vertex up to getEndVertex.
        if (cachedNormals.length < endVertex * 15) {
            cachedNormals = new float[endVertex * 15];
        }
        // One chunk per 8192 vertices, capped at threads.
        int chunkCount = Math.max(1, Math.min(threads, endVertex / 8192));
        if (chunkCount == 1) {
            computeLightingRange(0, endVertex, settings);
        } else {
            List<Callable<Void>> work = new ArrayList<>(chunkCount);
            for (int i = 0; i < chunkCount; i++) {
                int start = (int) ((long) i * endVertex / chunkCount);
                int end = (int) ((long) (i + 1) * endVertex / chunkCount);
                work.add(() -> {
                    computeLightingRange(start, end, settings);
                    return null;
                });
            }
            runAll(work);
        }
        lightingVersion++;
    }

    private void computeLightingRange(int start, int end, GraphicsSettings settings) {
        computeVertexLighting(cachedVertsSource, cachedNormals, start, end, settings, ambientColor, ambient);
    }

    // Per vertex: normalised normal, then lighting terms for the front face and for the flipped normal
    private static void computeVertexLighting(float[] vertices, float[] outLighting,
                                                    int start, int end, GraphicsSettings settings,
                                                    float[] ambientColour, float lightInvRange) {
        for (int i = start; i < end; i++) {
            // Per-vertex layout: normal 0..2, front-facing light terms 3..8, and terms for the
            // reversed normal 9..14, so buildVertex can pick either block after flipping.
            int vertex = i * 14 + 3;
            int cache = i * 15;
            float nx = vertices[vertex];
            float ny = vertices[vertex + 1];
            float nz = vertices[vertex + 2];
            float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            // Near-zero normals are left as they are rather than divided.
            if (length > 1.0e-5f) {
                nx /= length;
                ny /= length;
                nz /= length;
            }
            outLighting[cache] = nx;
            outLighting[cache + 1] = ny;
            outLighting[cache + 2] = nz;
            computeVertexLightTerms(outLighting, cache + 3, nx, ny, nz, settings, ambientColour, lightInvRange);
            computeVertexLightTerms(outLighting, cache + 9, -nx, -ny, -nz, settings, ambientColour, lightInvRange);
        }
    }

    private void computeVertexLight(float[] outLighting, int cache, float nx, float ny, float nz,
                                         GraphicsSettings settings) {
        computeVertexLightTerms(outLighting, cache, nx, ny, nz, settings, ambientColor, ambient);
    }

    private static void computeVertexLightTerms(float[] outLighting, int cache, float nx, float ny, float nz,
                                                         GraphicsSettings settings, float[] ambientColour,
                                                         float lightInvRange) {
        // For a unit normal, lightDot is the cosine between the normal and the light vector. sun
        // adds a 10% wrapped term, so a cosine of 1 gives 1.1 and a cosine of -1 gives 0.
        float lightDot = (nx * settings.getLightX() + ny * settings.getLightY()
                + nz * settings.getLightZ()) * lightInvRange;
        float sun = Math.max(0.0f, lightDot);
        sun += 0.10f * Math.max(0.0f, 0.5f * lightDot + 0.5f);
        float fill = settings.getAmbientLight() * sun;
        // Blends from warmTint at normal Y 1 to the ambient colour at normal Y -1; at Y 0 it takes
        // half of each.
        float groundMix = Math.max(0.0f, Math.min(1.0f, 0.5f - 0.5f * ny));
        for (int channel = 0; channel < 3; channel++) {
            float warm = srgbToLinear(warmTint[channel]);
            float groundAmbient = warm * (1.0f - groundMix) + ambientColour[channel] * groundMix;
            float ground = groundAmbient * settings.getDiffuseLight() * 1.6f;
            // First triple: a base of 0.58 plus 0.42 of the ambient blend times the diffuse
            // strength. Second triple: 0.42 of the sun tint times the ambient strength times sun.
            outLighting[cache + channel] = 0.58f + 0.42f * ground;
            float sky = srgbToLinear(sunTint[channel]);
            outLighting[cache + 3 + channel] = 0.42f * sky * fill;
        }
    }

    private static float lightInvRange(GraphicsSettings settings) {
        // The floor stops a zero light vector from giving infinity; the result is 1e5 instead.
        return 1.0f / Math.max(1.0e-5f, (float) Math.sqrt(
                settings.getLightX() * settings.getLightX()
                        + settings.getLightY() * settings.getLightY()
                        + settings.getLightZ() * settings.getLightZ()));
    }

    private static void computeAmbient(GraphicsSettings settings, float[] outAmbient) {
        for (int channel = 0; channel < 3; channel++) {
            // Shifts of 16, 8 and 0 pick red, green and blue. Each fog channel is scaled by 0.72,
            // offset by coolTint and converted to linear, and the table lookup clamps it at 1.
            int fogShift = 16 - (channel << 3);
            float fogSrgb = ((settings.getFogColour() >> fogShift) & 255) / 255.0f;
            outAmbient[channel] = srgbToLinear(fogSrgb * 0.72f + coolTint[channel]);
        }
    }

    static float[] computeShadowDirection(ModelSource source, float[] centerMin, float[] centerMax) {
        // Returns the shadow centre: the model's centre when it has one, otherwise
        // MatrixMath.interpolateCameraPoint applied to the mesh bounds.
        float[] center = source != null && source.hasCenter()
                ? new float[]{source.getCenterX(), source.getCenterY(), source.getCenterZ()}
                : MatrixMath.interpolateCameraPoint(source, centerMin, centerMax);
        // Snap the centre to the shadow map texel grid
        float grid = Math.max(128.0f, shadowMapSlotSize) * 2.0f / shadowMapSize;
        // With the 8-unit grid, X 1003 becomes 1000 and Z 1005 becomes 1008; Y is not snapped.
        center[0] = Math.round(center[0] / grid) * grid;
        center[2] = Math.round(center[2] / grid) * grid;
        return center;
    }

    // Flips the normal so that it faces the camera, unless the surface is staged geometry
    static void flipNormalFacing(float[] normal, boolean staged, float x, float y, float z,
                                 ModelSource.CameraTransform camera) {
        // Only non-staged surfaces with a camera are flipped, and only when the normal points away
        // from the camera position; a dot product of exactly zero leaves the normal as it is.
        if (!staged && camera != null) {
            if (normal[0] * (camera.getX() - x) + normal[1] * (camera.getY() - y)
                    + normal[2] * (camera.getZ() - z) < 0.0f) {
                normal[0] = -normal[0];
                normal[1] = -normal[1];
                normal[2] = -normal[2];
            }
        }
    }

    private void updateShadowMap(StaticMesh prepared, float[] vertices, ModelSource geometry,
                                      TextureSnapshot textures, GraphicsSettings settings) {
        // While a background rebuild is pending and the mesh id and light vector match the
        // existing shadow, the cached static depth is reused and only the dynamic casters are
        // drawn again.
        if (staticPending && shadowMatrix != null && shadowSourceKey == prepared.getMeshId()
                && lastSunX == settings.getLightX() && lastSunY == settings.getLightY()
                && lastSunZ == settings.getLightZ()) {
            renderStaticShadow(vertices, prepared.getEndVertex(), prepared.getVertexCount(), textures);
            return;
        }
        float[] centerMin = new float[3];
        float[] centerMax = new float[3];
        prepared.getBounds(centerMin, centerMax);
        float[] center = computeShadowDirection(geometry, centerMin, centerMax);
        float[] matrix = shadowMatrix;
        // The view matrix is rebuilt when the centre moves more than 256 units in X or Z or more
        // than 32 in Y, or when the light changes; for example a centre moving from X 1000 to X
        // 1264 triggers a rebuild.
        boolean needsRebuild = shadowMatrix == null
                || Math.abs(center[0] - shadowCenterX) > shadowMapSlotSize / 8.0f
                || Math.abs(center[2] - shadowCenterZ) > shadowMapSlotSize / 8.0f
                || Math.abs(center[1] - shadowCenterY) > shadowMapSlotSize / 64.0f
                || lastSunX != settings.getLightX() || lastSunY != settings.getLightY()
                || lastSunZ != settings.getLightZ();
        if (needsRebuild) {
            shadowCenterX = center[0];
            shadowCenterY = center[1];
            shadowCenterZ = center[2];
            lastSunX = settings.getLightX();
            lastSunY = settings.getLightY();
            lastSunZ = settings.getLightZ();
            matrix = MatrixMath.buildViewMatrix(lastSunX, lastSunY, lastSunZ,
                    shadowCenterX, shadowCenterY, shadowCenterZ, shadowMapSlotSize, shadowMapSize);
        }
        long desiredShadowKey = shadowKey;
        // The texture signature is recomputed only when the matrix is unset, the mesh id changed
        // or the snapshot version moved.
        boolean keyChanged = shadowMatrix == null || shadowSourceKey != prepared.getMeshId()
                || lastTileKey != textures.getVersion();
        if (keyChanged) {
            desiredShadowKey = shadowKeyOf(prepared, vertices, textures);
        }
        // The static depth is rasterized again when the matrix values, the mesh id or the
        // signature differ.
        if (shadowMatrix == null || !Arrays.equals(matrix, shadowMatrix)
                || shadowSourceKey != prepared.getMeshId() || shadowKey != desiredShadowKey) {
            shadowMatrix = matrix;
            buildStaticShadows(vertices, prepared.getStaticVertexCount(), prepared.getEndVertex(), textures);
            shadowSourceKey = prepared.getMeshId();
            shadowKey = desiredShadowKey;
            staticCount++;
        }
        lastTileKey = textures.getVersion();
        renderStaticShadow(vertices, prepared.getEndVertex(), prepared.getVertexCount(), textures);
    }

    // Adds the dynamic triangles on top of the cached static shadow depth
    private void renderStaticShadow(float[] sourceVertices, int staticEnd, int endVertex,
                                         TextureSnapshot textures) {
        // Draws the vertex range from staticEnd to endVertex; updateShadowMap passes the mesh's
        // end vertex and its total vertex count. There is one chunk per 4096 triangles, capped at
        // threads.
        int triangles = (endVertex - staticEnd) / 3;
        int chunkCount = Math.max(1, Math.min(threads, triangles / 4096));
        tileCount = chunkCount;
        // The front map starts from the cached static depth. tileBuffer.reset clears the back map
        // and bounds, which then start inverted.
        System.arraycopy(staticDepth, 0, staticShadowFront, 0, staticShadowFront.length);
        tileBuffer.reset();
        staticHit = false;
        staticMinY = shadowMapSize;
        staticMinX = shadowMapSize;
        staticMaxY = -1;
        staticMaxX = -1;
        // A single chunk writes the live maps through tileBuffer.
        if (chunkCount == 1) {
            rasterizeShadowTriangles(shadowMatrix, tileBuffer.shadowScratch, sourceVertices, staticEnd, endVertex,
                    staticShadowFront, textures, tileBuffer);
            mergeTileBounds(tileBuffer);
            return;
        }
        if (tileBuffers.length < chunkCount) {
            int previousLength = tileBuffers.length;
            tileBuffers = Arrays.copyOf(tileBuffers, chunkCount);
            for (int i = previousLength; i < chunkCount; i++) {
                tileBuffers[i] = new TileBuffer(new float[staticShadowFront.length], new float[staticShadowBack.length]);
            }
        }
        List<Callable<Void>> work = new ArrayList<>(chunkCount);
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            TileBuffer tile = tileBuffers[chunk];
            int startVertex = staticEnd + (int) ((long) chunk * triangles / chunkCount) * 3;
            int finishVertex = staticEnd + (int) ((long) (chunk + 1) * triangles / chunkCount) * 3;
            work.add(() -> {
                // Parallel chunks start from empty private maps and record their own bounds.
                // Merging by minimum gives the same nearest depth whatever order the chunks finish
                // in.
                Arrays.fill(tile.depth, Float.POSITIVE_INFINITY);
                tile.reset();
                rasterizeShadowTriangles(shadowMatrix, tile.shadowScratch, sourceVertices, startVertex, finishVertex,
                        tile.depth, textures, tile);
                return null;
            });
        }
        runAll(work);
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            mergeTileBounds(tileBuffers[chunk]);
        }
        work.clear();
        // The merge splits the map into pixel ranges, so each range is written by one task only.
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            int start = chunk * staticShadowFront.length / chunkCount;
            int end = (chunk + 1) * staticShadowFront.length / chunkCount;
            work.add(() -> {
                for (int index = 0; index < chunkCount; index++) {
                    TileBuffer tile = tileBuffers[index];
                    for (int pixel = start; pixel < end; pixel++) {
                        if (tile.depth[pixel] < staticShadowFront[pixel]) {
                            staticShadowFront[pixel] = tile.depth[pixel];
                        }
                        if (tile.depthBack[pixel] < staticShadowBack[pixel]) {
                            staticShadowBack[pixel] = tile.depthBack[pixel];
                        }
                    }
                }
                return null;
            });
        }
        runAll(work);
    }

    private void mergeTileBounds(TileBuffer tile) {
        // Unions the caster box and the hit flag; an empty tile's inverted box leaves the totals
        // unchanged.
        staticHit |= tile.hit;
        staticMinX = Math.min(staticMinX, tile.minX);
        staticMinY = Math.min(staticMinY, tile.minY);
        staticMaxX = Math.max(staticMaxX, tile.maxX);
        staticMaxY = Math.max(staticMaxY, tile.maxY);
    }

    private static final class TileBuffer {
        /**
         * depth is the front target and depthBack the back map for bit-32 casters. reset clears
         * only depthBack and the bounds, so callers clear or seed depth themselves.
         */
        final float[] depth;
        final float[] depthBack;
        final float[][] shadowScratch = new float[3][6];
        int minX;
        int minY;
        int maxX;
        int maxY;
        boolean hit;

        TileBuffer(float[] front, float[] back) {
            depth = front;
            depthBack = back;
        }

        void reset() {
            Arrays.fill(depthBack, Float.POSITIVE_INFINITY);
            minY = shadowMapSize;
            minX = shadowMapSize;
            maxY = -1;
            maxX = -1;
            hit = false;
        }
    }

    private static final class ClipScratch {
        /**
         * Holds three 22-float vertices and four clip outputs, since clipping a triangle against
         * one plane yields at most four. depths is borrowed as the normal scratch in buildVertex,
         * and colors holds a flat linear colour. minRow and maxRow bound the band inclusively.
         */
        final float[][] vertexBlock = new float[3][22];
        final float[][] clipBlock = new float[4][22];
        final float[] depths = new float[3];
        final float[] colors = new float[3];
        int minRow;
        int maxRow;
    }

    // Rebuilds the static scene, its lighting and its shadow depth off the render thread
    private static final class StaticShadowTask implements Runnable {
        /**
         * Inputs are fixed at construction. Result fields are written on the background thread and
         * read by applyStaticRebuild only after finished is true. Any Throwable, Errors included,
         * is stored in failure.
         */
        final CpuRenderer renderer;
        final ModelSource source;
        final int sceneKey;
        final int shadowKey;
        final boolean preferSmooth;
        final TextureSnapshot textureLibrary;
        final GraphicsSettings lighting;
        SceneData sceneData;
        StaticMesh.MeshCache shadowMap;
        float[] sceneVerts;
        float[] lightVerts;
        float[] shadowDepth;
        float[] shadowMatrix;
        float[] shadowCenter;
        int vertOffset;
        int frameKey;
        int[] activeSlots;
        long shadowSignature;
        Throwable failure;
        volatile boolean finished;

        StaticShadowTask(CpuRenderer renderer, ModelSource source, int sceneKey, int shadowKey,
                         boolean preferSmooth, TextureSnapshot textureLibrary,
                         GraphicsSettings lighting) {
            this.renderer = renderer;
            this.source = source;
            this.sceneKey = sceneKey;
            this.shadowKey = shadowKey;
            this.preferSmooth = preferSmooth;
            this.textureLibrary = textureLibrary;
            this.lighting = lighting;
        }

        @Override
        public void run() {
            try {
                // Builds the full scene, then its static mesh with a fresh cache and buffer pool,
                // so none of the render thread's caches are shared.
                sceneData = MeshBuilder.build(source, preferSmooth, lighting.getGraphicsMode());
                shadowMap = new StaticMesh.MeshCache(true);
                StaticMesh built = StaticMesh.buildCached(source, sceneData, shadowMap,
                        new StaticMesh.BufferPool());
                sceneVerts = built.getStaticVertices();
                vertOffset = built.getStaticFloatCount();
                frameKey = built.getMeshId();
                int endVertex = built.getEndVertex();
                float[] ambientColour = new float[3];
                computeAmbient(lighting, ambientColour);
                // Lighting is computed with the task's own ambient array and light range rather
                // than the renderer's fields.
                lightVerts = new float[Math.max(1, endVertex) * 15];
                computeVertexLighting(sceneVerts, lightVerts, 0, endVertex, lighting,
                        ambientColour, lightInvRange(lighting));
                // Same condition as the frame's shadow switch; when it fails, shadowDepth stays
                // null.
                if (lighting.hasShadows() && built.getDynamicVertexCount() > 0) {
                    float[] centerMin = new float[3];
                    float[] centerMax = new float[3];
                    built.getBounds(centerMin, centerMax);
                    shadowCenter = computeShadowDirection(source, centerMin, centerMax);
                    shadowMatrix = MatrixMath.buildViewMatrix(lighting.getLightX(), lighting.getLightY(),
                            lighting.getLightZ(), shadowCenter[0], shadowCenter[1], shadowCenter[2],
                            shadowMapSlotSize, shadowMapSize);
                    activeSlots = CpuRenderer.activeSlotsOf(built, sceneVerts);
                    shadowSignature = shadowSignature(activeSlots, textureLibrary);
                    float[] deepBuffer = new float[shadowMapSize * shadowMapSize];
                    Arrays.fill(deepBuffer, Float.POSITIVE_INFINITY);
                    // Calls back into the renderer without a tile buffer, so only front depth is
                    // written. lookupMipChain, reached from here, uses the concurrent map and the
                    // synchronized creator.
                    renderer.rasterizeShadowTriangles(shadowMatrix, new float[3][6], sceneVerts,
                            built.getStaticVertexCount(), endVertex, deepBuffer, textureLibrary, null);
                    shadowDepth = deepBuffer;
                }
            } catch (Throwable error) {
                failure = error;
            } finally {
                finished = true;
            }
        }
    }

    // Distinct texture slots of shadow-casting static triangles; -1 stands for untextured ones
    private static int[] activeSlotsOf(StaticMesh prepared, float[] vertices) {
        // Walks the same static casting range as buildStaticShadows, skipping no-shadow triangles,
        // triangles under 0.5 opacity and triangles with flag bit 1.
        BitSet present = new BitSet();
        int[] slots = new int[16];
        int count = 0;
        boolean unresolved = false;
        for (int vertex = prepared.getStaticVertexCount(); vertex + 2 < prepared.getEndVertex(); vertex += 3) {
            int source = vertex * 14;
            if (hasNoShadowBit(vertices, source) || vertices[source + 13] < 0.5f
                    || ((int) vertices[source + 12] & 1) != 0) {
                continue;
            }
            int slot = (int) vertices[source + 11];
            if (slot < 0) {
                unresolved = true;
                continue;
            }
            // The BitSet removes duplicates while slots keeps first-seen order; slots 5, 3, 5 and
            // -1 give [5, 3, -1].
            if (!present.get(slot)) {
                present.set(slot);
                if (count == slots.length) {
                    slots = Arrays.copyOf(slots, count * 2);
                }
                slots[count++] = slot;
            }
        }
        if (unresolved) {
            slots = Arrays.copyOf(slots, count + 1);
            slots[count++] = -1;
        }
        return Arrays.copyOf(slots, count);
    }

    private static long shadowSignature(int[] slots, TextureSnapshot textures) {
        // A 31-based hash over the slots: a transparent texture adds its version plus one,
        // anything else adds 0. Slots [5, 3] with slot 5 transparent at version 2 give 31 × (31 +
        // 3) = 1054.
        long signature = 1L;
        for (int slot : slots) {
            Texture texture = textures.getTexture(slot);
            signature = 31L * signature
                    + (texture != null && texture.hasTransparency() ? texture.getVersion() + 1L : 0L);
        }
        return signature;
    }

    private void buildStaticShadows(float[] sourceVertices, int startVertex, int endVertex, TextureSnapshot textures) {
        // One chunk per 2048 triangles, capped at threads; a single chunk clears staticDepth and
        // draws straight into it.
        int chunkCount = threads == 1 ? 1 : Math.max(1, Math.min(threads, (endVertex - startVertex) / 3 / 2048));
        if (chunkCount == 1) {
            Arrays.fill(staticDepth, Float.POSITIVE_INFINITY);
            rasterizeShadowTriangles(shadowMatrix, shadowScratch, sourceVertices, startVertex, endVertex, staticDepth,
                    textures, null);
            return;
        }
        // Pool buffers are added when more chunks are needed and kept afterwards.
        if (staticDepthPool.length < chunkCount) {
            float[][] grown = Arrays.copyOf(staticDepthPool, chunkCount);
            for (int i = staticDepthPool.length; i < chunkCount; i++) {
                grown[i] = new float[shadowMapSize * shadowMapSize];
            }
            staticDepthPool = grown;
        }
        int triangles = (endVertex - startVertex) / 3;
        List<Callable<Void>> work = new ArrayList<>(chunkCount);
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            float[] buffer = staticDepthPool[chunk];
            int startTriangle = startVertex + (int) ((long) chunk * triangles / chunkCount) * 3;
            int endTriangle = startVertex + (int) ((long) (chunk + 1) * triangles / chunkCount) * 3;
            work.add(() -> {
                // Each task gets its own corner scratch, since the chunks run at the same time.
                Arrays.fill(buffer, Float.POSITIVE_INFINITY);
                rasterizeShadowTriangles(shadowMatrix, new float[3][6], sourceVertices, startTriangle, endTriangle,
                        buffer, textures, null);
                return null;
            });
        }
        runAll(work);
        // Chunk 0 seeds the result and the other chunks are merged in by minimum depth.
        System.arraycopy(staticDepthPool[0], 0, staticDepth, 0, staticDepth.length);
        for (int chunk = 1; chunk < chunkCount; chunk++) {
            float[] buffer = staticDepthPool[chunk];
            for (int pixel = 0; pixel < staticDepth.length; pixel++) {
                if (buffer[pixel] < staticDepth[pixel]) {
                    staticDepth[pixel] = buffer[pixel];
                }
            }
        }
    }

    private long shadowKeyOf(StaticMesh prepared, float[] vertices, TextureSnapshot textures) {
        // Slots are gathered again only when the static vertex array object changes. The signature
        // is recomputed on every call from the current texture versions.
        if (activeSource != prepared.getStaticVertices()) {
            activeIndices = activeSlotsOf(prepared, vertices);
            activeSource = prepared.getStaticVertices();
        }
        return shadowSignature(activeIndices, textures);
    }

    private void rasterizeShadowTriangles(float[] matrix, float[][] scratch, float[] sourceVertices,
                                               int startVertex, int endVertex, float[] targetDepth,
                                               TextureSnapshot textures, TileBuffer tile) {
        // cachedSlot remembers the last texture slot so that a run of triangles with one texture
        // looks it up once; Integer.MIN_VALUE forces the first lookup.
        int cachedSlot = Integer.MIN_VALUE;
        MipChain mip = null;
        for (int triangle = startVertex; triangle + 2 < endVertex; triangle += 3) {
            int vertex = triangle * 14;
            boolean additive = ((int) sourceVertices[vertex + 12] & 32) != 0;
            float opacity = sourceVertices[vertex + 13];
            // Skips no-shadow triangles, invisible ones, non-additive ones under 0.5 opacity and
            // any with flag bits 0x01 or 0x40. Bit-32 triangles cast at any positive opacity.
            if (hasNoShadowBit(sourceVertices, vertex) || opacity <= 0.0f
                    || (!additive && opacity < 0.5f)
                    || ((int) sourceVertices[vertex + 12] & 0x41) != 0) {
                continue;
            }
            // Bit-32 triangles in a tiled pass also feed the back map and its bounds.
            boolean wantsBounds = tile != null && ((int) sourceVertices[vertex + 12] & 32) != 0;
            int slot = (int) sourceVertices[vertex + 11];
            if (slot != cachedSlot) {
                cachedSlot = slot;
                Texture texture = textures.getTexture(slot);
                // Only textures with transparency get a mip chain here; it serves the alpha test
                // on level 0.
                mip = texture != null && texture.hasTransparency() ? lookupMipChain(slot, textures) : null;
            }
            for (int corner = 0; corner < 3; corner++) {
                int sourceVertex = vertex + corner * 14;
                float[] shadowVertex = scratch[corner];
                MatrixMath.transformPoint(matrix, sourceVertices[sourceVertex],
                        sourceVertices[sourceVertex + 1], sourceVertices[sourceVertex + 2], shadowVertex);
                // Maps light-space x and y from -1..1 to 0..512 texels and depth to 0..1, and
                // carries the uv along for the alpha test.
                shadowVertex[0] = (shadowVertex[0] * 0.5f + 0.5f) * shadowMapSize;
                shadowVertex[1] = (shadowVertex[1] * 0.5f + 0.5f) * shadowMapSize;
                shadowVertex[2] = shadowVertex[2] * 0.5f + 0.5f;
                shadowVertex[3] = sourceVertices[sourceVertex + 9];
                shadowVertex[4] = sourceVertices[sourceVertex + 10];
            }
            float[] a = scratch[0];
            float[] b = scratch[1];
            float[] c = scratch[2];
            float area = edgeFunction(a, b, c[0], c[1]);
            // Near-zero-area triangles are skipped, which also avoids dividing by a tiny area.
            if (Math.abs(area) < 1.0e-5f) {
                continue;
            }
            int minX = minBin(a[0], b[0], c[0]);
            int minY = minBin(a[1], b[1], c[1]);
            int maxX = maxBin(a[0], b[0], c[0], shadowMapSize);
            int maxY = maxBin(a[1], b[1], c[1], shadowMapSize);
            // The box is recorded from the clamped texel bounds, before pixel coverage is known.
            if (wantsBounds && minX <= maxX && minY <= maxY) {
                tile.minX = Math.min(tile.minX, minX);
                tile.minY = Math.min(tile.minY, minY);
                tile.maxX = Math.max(tile.maxX, maxX);
                tile.maxY = Math.max(tile.maxY, maxY);
            }
            for (int y = minY; y <= maxY; y++) {
                // Barycentric weights at the row's first pixel centre. Each edge weight is linear
                // in x, so its zero crossing limits the span from one side. spanStart and spanEnd
                // round one pixel outward, and the per-pixel test below rejects the extra pixels.
                float currentW0 = edgeFunction(b, c, minX + 0.5f, y + 0.5f) / area;
                float currentW1 = edgeFunction(c, a, minX + 0.5f, y + 0.5f) / area;
                float deltaW0 = (b[1] - c[1]) / area;
                float deltaW1 = (c[1] - a[1]) / area;
                float deltaW2 = -deltaW0 - deltaW1;
                float currentW2 = 1.0f - currentW0 - currentW1;
                int spanStart = 0;
                int spanLast = maxX - minX;
                if (deltaW0 > 0.0f) {
                    spanStart = Math.max(spanStart, spanStart(currentW0, deltaW0));
                } else if (deltaW0 < 0.0f) {
                    spanLast = Math.min(spanLast, spanEnd(currentW0, deltaW0));
                } else if (currentW0 < 0.0f) {
                    continue;
                }
                if (deltaW1 > 0.0f) {
                    spanStart = Math.max(spanStart, spanStart(currentW1, deltaW1));
                } else if (deltaW1 < 0.0f) {
                    spanLast = Math.min(spanLast, spanEnd(currentW1, deltaW1));
                } else if (currentW1 < 0.0f) {
                    continue;
                }
                if (deltaW2 > 0.0f) {
                    spanStart = Math.max(spanStart, spanStart(currentW2, deltaW2));
                } else if (deltaW2 < 0.0f) {
                    spanLast = Math.min(spanLast, spanEnd(currentW2, deltaW2));
                } else if (currentW2 < 0.0f) {
                    continue;
                }
                for (int x = minX + spanStart; x <= minX + spanLast; x++) {
                    float w0 = edgeFunction(b, c, x + 0.5f, y + 0.5f) / area;
                    float w1 = edgeFunction(c, a, x + 0.5f, y + 0.5f) / area;
                    float w2 = 1.0f - w0 - w1;
                    if (w0 < 0.0f || w1 < 0.0f || w2 < 0.0f) {
                        continue;
                    }
                    float depth = a[2] * w0 + b[2] * w1 + c[2] * w2;
                    int pixel = y * shadowMapSize + x;
                    // Skipped when outside 0..1 or not nearer than the front depth, unless a
                    // bit-32 caster is still nearer than the back depth.
                    if (depth < 0.0f || depth > 1.0f || depth >= targetDepth[pixel]
                            && !(wantsBounds && depth < tile.depthBack[pixel])) {
                        continue;
                    }
                    if (mip != null) {
                        float tx = a[3] * w0 + b[3] * w1 + c[3] * w2;
                        float ty = a[4] * w0 + b[4] * w1 + c[4] * w2;
                        // Texels with alpha below 128 don't cast.
                        if (mip.sampleNearest(tx, ty) >>> 24 < 128) {
                            continue;
                        }
                    }
                    if (depth < targetDepth[pixel]) {
                        targetDepth[pixel] = depth;
                    }
                    if (wantsBounds && depth < tile.depthBack[pixel]) {
                        tile.depthBack[pixel] = depth;
                        tile.hit = true;
                    }
                }
            }
        }
    }

    private void rasterizeTriangle(ClipScratch scratch, float[] sourceVertices, int startVertex,
                                        StaticMesh prepared, ModelSource geometry, TextureSnapshot textures,
                                        GraphicsSettings settings, int bufferW, int bufferH, boolean hasShadow,
                                        boolean renderUntagged) {
        float[][] vertices = scratch.vertexBlock;
        float[][] clipped = scratch.clipBlock;
        // Camera-space corners come from triangleVerts; any corner nearer than 50 requires
        // clipping.
        boolean clipNeeded = false;
        for (int corner = 0; corner < 3; corner++) {
            int source = (startVertex + corner) * 3;
            vertices[corner][0] = triangleVerts[source];
            vertices[corner][1] = triangleVerts[source + 1];
            vertices[corner][2] = triangleVerts[source + 2];
            clipNeeded |= vertices[corner][2] < 50.0f;
        }
        // Vertices before the static count are staged: their texture slot is remapped by the
        // graphics mode, their normals are not flipped and their fragments take no depth bias.
        boolean staged = startVertex < prepared.getStaticVertexCount();
        boolean ignoresShadow = hasNoShadowBit(sourceVertices, startVertex * 14);
        // A triangle receives shadow when shadows are on and flag bit 32 is clear. A no-shadow
        // triangle does so only if some bit-32 caster drew this frame, and then it samples the
        // back map instead of the front.
        boolean receivesShadow = hasShadow
                & ((((int) sourceVertices[startVertex * 14 + 12]) & 32) == 0)
                & (!ignoresShadow || staticHit);
        float[] shadowTarget = receivesShadow ? (ignoresShadow ? staticShadowBack : staticShadowFront) : null;
        // Flagged triangles without the no-shadow bit get scrolled uv under HD water and a fixed
        // 0.9 opacity. Flag bit 128 makes the texture mix with the luma of the vertex colour.
        boolean tintedSun = prepared.isFlagged(startVertex) && !ignoresShadow;
        boolean alphaLuma = (((int) sourceVertices[startVertex * 14 + 12]) & 128) != 0;
        int textureSlot = (int) sourceVertices[startVertex * 14 + 11];
        if (staged) {
            textureSlot = settings.getGraphicsMode().resolveId(textureSlot);
        }
        MipChain mip = lookupMipChain(textureSlot, textures);
        for (int corner = 0; corner < 3; corner++) {
            buildVertex(vertices[corner], scratch.depths, sourceVertices, (startVertex + corner) * 14,
                    geometry, settings, receivesShadow, tintedSun, staged);
        }
        // A triangle lying wholly on one side of the back map's caster box would read as fully lit
        // at every point, so shadowing is dropped for it.
        if (shadowTarget == staticShadowBack && spansTile(vertices)) {
            shadowTarget = null;
        }
        if (!clipNeeded) {
            for (float[] vertex : vertices) {
                // Perspective projection into buffer pixels with the buffer centre as origin; z
                // stays in slot 2 for depth interpolation.
                vertex[0] = 0.5f * bufferW + vertex[0] * scaleX / vertex[2];
                vertex[1] = 0.5f * bufferH + vertex[1] * scaleY / vertex[2];
            }
            rasterizeSpan(scratch, vertices[0], vertices[1], vertices[2], mip, settings, bufferW, bufferH,
                    shadowTarget, renderUntagged, staged, alphaLuma);
            return;
        }
        // Clip against the near plane at depth 50 and fan-triangulate the result
        int count = 0;
        for (int corner = 0; corner < 3; corner++) {
            float[] current = vertices[corner];
            float[] next = vertices[(corner + 1) % 3];
            int currentIn = current[2] >= 50.0f ? 1 : 0;
            int nextIn = next[2] >= 50.0f ? 1 : 0;
            if (currentIn != 0) {
                System.arraycopy(current, 0, clipped[count++], 0, 22);
            }
            if (currentIn != nextIn) {
                // Every attribute, camera-space x and y included, is cut at the same fraction, and
                // z is set to exactly 50. One inside corner yields three vertices and two yield
                // four.
                float amount = (50.0f - current[2]) / (next[2] - current[2]);
                float[] cut = clipped[count++];
                for (int index = 0; index < 22; index++) {
                    cut[index] = current[index] + (next[index] - current[index]) * amount;
                }
                cut[2] = 50.0f;
            }
        }
        for (int corner = 0; corner < count; corner++) {
            float[] vertex = clipped[corner];
            vertex[0] = 0.5f * bufferW + vertex[0] * scaleX / vertex[2];
            vertex[1] = 0.5f * bufferH + vertex[1] * scaleY / vertex[2];
        }
        // The clipped polygon is drawn as a fan from its first vertex.
        for (int corner = 1; corner + 1 < count; corner++) {
            rasterizeSpan(scratch, clipped[0], clipped[corner], clipped[corner + 1], mip, settings,
                    bufferW, bufferH, shadowTarget, renderUntagged, staged, alphaLuma);
        }
    }

    // True when all vertices lie on the same outer side of the dynamic shadow bounds
    private boolean spansTile(float[][] vertices) {
        int allOutside = 15;
        for (float[] vertex : vertices) {
            // Shadow coordinates 18 and 19 are turned into texel positions the same way
            // shadowVisibility does, with a one-texel margin around the box.
            float x = vertex[18] * shadowMapSize - 0.5f;
            float y = vertex[19] * shadowMapSize - 0.5f;
            allOutside &= (x < staticMinX - 1 ? 1 : 0)
                    | (x > staticMaxX + 1 ? 2 : 0)
                    | (y < staticMinY - 1 ? 4 : 0)
                    | (y > staticMaxY + 1 ? 8 : 0);
        }
        return allOutside != 0;
    }

    private static boolean hasNoShadowBit(float[] sourceVertices, int offset) {
        // Flag bit 16 in float 12 of a vertex marks triangles that cast into neither shadow map
        // and sample at most the back map.
        return (((int) sourceVertices[offset + 12]) & 16) != 0;
    }

    // Fills position, colour, uv, lighting (11..16), opacity (17) and shadow coordinates (18..21)
    private void buildVertex(float[] output, float[] lightAccumulator, float[] sourceVertices,
                                  int startVertex, ModelSource geometry, GraphicsSettings settings,
                                  boolean receivesShadow, boolean tintedSun, boolean staged) {
        // Copies world position to 3..5 and colour to 6..8. For tinted-sun surfaces under HD
        // water, uv scrolls with animation time: time 100 adds 2.8 to u and 1.7 to v, and the
        // samplers wrap the result.
        System.arraycopy(sourceVertices, startVertex, output, 3, 3);
        System.arraycopy(sourceVertices, startVertex + 6, output, 6, 3);
        output[9] = sourceVertices[startVertex + 9];
        output[10] = sourceVertices[startVertex + 10];
        if (tintedSun && settings.isHdWater()) {
            output[9] += settings.getAnimationTime() * 0.028f;
            output[10] += settings.getAnimationTime() * 0.017f;
        }
        // startVertex is a float offset, so dividing by 14 and multiplying by 15 gives the cache
        // offset. Vertices whose offset is below cachedVertsStart use the cached normal and
        // lighting.
        int normalOffset = startVertex / 14 * 15;
        boolean standard = startVertex < cachedVertsStart;
        float nx = standard ? cachedNormals[normalOffset] : sourceVertices[startVertex + 3];
        float ny = standard ? cachedNormals[normalOffset + 1] : sourceVertices[startVertex + 4];
        float nz = standard ? cachedNormals[normalOffset + 2] : sourceVertices[startVertex + 5];
        if (!standard) {
            float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (length > 1.0e-5f) {
                nx /= length;
                ny /= length;
                nz /= length;
            }
        }
        lightAccumulator[0] = nx;
        lightAccumulator[1] = ny;
        lightAccumulator[2] = nz;
        flipNormalFacing(lightAccumulator, staged, output[3], output[4], output[5], geometry.getCameraTransform());
        nx = lightAccumulator[0];
        ny = lightAccumulator[1];
        nz = lightAccumulator[2];
        if (standard) {
            // After flipping, a reversed normal selects the cached terms for the reversed normal
            // (offset 9) instead of the front terms (offset 3).
            boolean flipped = !staged
                    && nx * cachedNormals[normalOffset] + ny * cachedNormals[normalOffset + 1]
                    + nz * cachedNormals[normalOffset + 2] < 0.0f;
            System.arraycopy(cachedNormals, normalOffset + (flipped ? 9 : 3), output, 11, 6);
        } else {
            computeVertexLight(output, 11, nx, ny, nz, settings);
        }
        // Uses up to the first four point lights, and only when ambient light is positive. Each
        // adds its linear colour times intensity, a squared linear falloff and a facing term
        // between 0.15 and 1; at half the radius the falloff is 0.25.
        int pointCount = settings.getAmbientLight() > 0.0f ? Math.min(4, geometry.getPointLights().size()) : 0;
        for (int i = 0; i < pointCount; i++) {
            ModelSource.PointLight point = geometry.getPointLights().get(i);
            float dx = point.getX() - output[3];
            float dy = point.getY() - output[4];
            float dz = point.getZ() - output[5];
            float distanceSquared = dx * dx + dy * dy + dz * dz;
            if (distanceSquared >= point.getRadius() * point.getRadius()) {
                continue;
            }
            float distance = (float) Math.sqrt(distanceSquared);
            float distanceFade = 1.0f - distance / point.getRadius();
            float facing = Math.max(0.0f, (nx * dx + ny * dy + nz * dz) / Math.max(0.001f, distance));
            float pointIntensity = point.getIntensity() * distanceFade * distanceFade * (0.15f + 0.85f * facing);
            output[11] += srgbToLinearTable[point.getColour() >> 16 & 255] * pointIntensity;
            output[12] += srgbToLinearTable[point.getColour() >> 8 & 255] * pointIntensity;
            output[13] += srgbToLinearTable[point.getColour() & 255] * pointIntensity;
        }
        // Tinted-sun surfaces are drawn at a fixed 0.9 opacity.
        output[17] = tintedSun ? 0.9f : sourceVertices[startVertex + 13];
        if (receivesShadow) {
            // Shadow coordinates read the matrix in column-major order and map x, y and depth to
            // 0..1. Slot 21 stores the normal-light cosine used for the slope bias.
            output[18] = 0.5f * (shadowMatrix[0] * output[3] + shadowMatrix[4] * output[4]
                    + shadowMatrix[8] * output[5] + shadowMatrix[12]) + 0.5f;
            output[19] = 0.5f * (shadowMatrix[1] * output[3] + shadowMatrix[5] * output[4]
                    + shadowMatrix[9] * output[5] + shadowMatrix[13]) + 0.5f;
            output[20] = 0.5f * (shadowMatrix[2] * output[3] + shadowMatrix[6] * output[4]
                    + shadowMatrix[10] * output[5] + shadowMatrix[14]) + 0.5f;
            output[21] = (nx * settings.getLightX() + ny * settings.getLightY()
                    + nz * settings.getLightZ()) * ambient;
        }
    }

    private void rasterizeSpan(ClipScratch scratch, float[] v0, float[] v1, float[] v2, MipChain texture,
                                    GraphicsSettings settings, int bufferW, int bufferH,
                                    float[] shadowMap, boolean renderUntagged,
                                    boolean geometryWater, boolean alphaIsLuma) {
        float area = edgeFunction(v0, v1, v2[0], v2[1]);
        // Only triangles with a clearly negative screen area are drawn, so back faces and slivers
        // left by clipping are dropped.
        if (area >= -1.0e-5f) {
            return;
        }
        int minX = minBin(v0[0], v1[0], v2[0]);
        // Rows are clamped to this worker's band, which keeps concurrent bands from writing the
        // same pixels.
        int minY = Math.max(scratch.minRow, minBin(v0[1], v1[1], v2[1]));
        int maxX = maxBin(v0[0], v1[0], v2[0], bufferW);
        int maxY = Math.min(scratch.maxRow, maxBin(v0[1], v1[1], v2[1], bufferH));
        if (minY > maxY) {
            return;
        }
        float[] flatColour = scratch.colors;
        // Perspective-correct setup: 1/z, u/z and v/z are linear in screen space. deltaW* step the
        // barycentric weights one pixel in x and deltaB* one row in y.
        float invW0 = 1.0f / v0[2];
        float invW1 = 1.0f / v1[2];
        float invW2 = 1.0f / v2[2];
        float deltaW0 = (v1[1] - v2[1]) / area;
        float deltaW1 = (v2[1] - v0[1]) / area;
        float deltaW2 = -deltaW0 - deltaW1;
        float deltaB0 = (v2[0] - v1[0]) / area;
        float deltaB1 = (v0[0] - v2[0]) / area;
        float deltaB2 = -deltaB0 - deltaB1;
        float uw0 = v0[9] * invW0;
        float uw1 = v1[9] * invW1;
        float uw2 = v2[9] * invW2;
        float vw0 = v0[10] * invW0;
        float vw1 = v1[10] * invW1;
        float vw2 = v2[10] * invW2;
        float deltaInvW = deltaW0 * invW0 + deltaW1 * invW1 + deltaW2 * invW2;
        float deltaInvWX = deltaB0 * invW0 + deltaB1 * invW1 + deltaB2 * invW2;
        float deltaUWW = deltaW0 * uw0 + deltaW1 * uw1 + deltaW2 * uw2;
        float deltaUWWX = deltaB0 * uw0 + deltaB1 * uw1 + deltaB2 * uw2;
        float deltaVWW = deltaW0 * vw0 + deltaW1 * vw1 + deltaW2 * vw2;
        float deltaVWWX = deltaB0 * vw0 + deltaB1 * vw1 + deltaB2 * vw2;
        float fogSpan = Math.max(1.0f, settings.getFogFar() - settings.getFogNear());
        float fogStep = 1.0f / fogSpan;
        // Blend factor for the translucent pass, taken from the first vertex's opacity; 0.9 gives
        // 230 of 256.
        int opaqueFacet = Math.max(0, Math.min(256, Math.round(v0[17] * 256.0f)));
        // Uniform colour or lighting across the three vertices skips per-pixel interpolation.
        // Uniform colour with a texture also allows a precomputed palette, unless the texture
        // mixes with luma.
        boolean uniformColour = sameAcrossVerts(v0, v1, v2, 6, 9);
        boolean uniformLighting = sameAcrossVerts(v0, v1, v2, 11, 17);
        float[] palette = texture == null || !uniformColour || alphaIsLuma ? null : paletteFor(v0);
        if (uniformColour && texture == null) {
            flatColour[0] = srgbToLinear(v0[6]);
            flatColour[1] = srgbToLinear(v0[7]);
            flatColour[2] = srgbToLinear(v0[8]);
        }
        for (int y = minY; y <= maxY; y++) {
            float currentW0 = edgeFunction(v1, v2, 0.5f, y + 0.5f) / area;
            float currentW1 = edgeFunction(v2, v0, 0.5f, y + 0.5f) / area;
            float currentW2 = 1.0f - currentW0 - currentW1;
            int spanStart = minX;
            int spanLast = maxX;
            if (deltaW0 > 0.0f) {
                spanStart = Math.max(spanStart, spanStart(currentW0, deltaW0));
            } else if (deltaW0 < 0.0f) {
                spanLast = Math.min(spanLast, spanEnd(currentW0, deltaW0));
            } else if (currentW0 < 0.0f) {
                continue;
            }
            if (deltaW1 > 0.0f) {
                spanStart = Math.max(spanStart, spanStart(currentW1, deltaW1));
            } else if (deltaW1 < 0.0f) {
                spanLast = Math.min(spanLast, spanEnd(currentW1, deltaW1));
            } else if (currentW1 < 0.0f) {
                continue;
            }
            if (deltaW2 > 0.0f) {
                spanStart = Math.max(spanStart, spanStart(currentW2, deltaW2));
            } else if (deltaW2 < 0.0f) {
                spanLast = Math.min(spanLast, spanEnd(currentW2, deltaW2));
            } else if (currentW2 < 0.0f) {
                continue;
            }
            if (spanStart > spanLast) {
                continue;
            }
            // Choose a mip level from the texel footprint at the middle of the span
            int mip = 0;
            if (texture != null) {
                float probeW0 = currentW0 + (spanStart + spanLast) * 0.5f * deltaW0;
                float probeW1 = currentW1 + (spanStart + spanLast) * 0.5f * deltaW1;
                float probeW2 = 1.0f - probeW0 - probeW1;
                float probeInvW = probeW0 * invW0 + probeW1 * invW1 + probeW2 * invW2;
                float texU = (probeW0 * uw0 + probeW1 * uw1 + probeW2 * uw2) / probeInvW;
                float texV = (probeW0 * vw0 + probeW1 * vw1 + probeW2 * vw2) / probeInvW;
                // The texel footprint is the screen-space derivative of u and v, (d(u/z) -
                // u·d(1/z)) / (1/z), taken in x and in y and scaled by the texture size; the
                // larger of the two sums is used.
                float texelsPerPixel = texture.size * Math.max(Math.abs(deltaUWW - texU * deltaInvW)
                                + Math.abs(deltaVWW - texV * deltaInvW),
                        Math.abs(deltaUWWX - texU * deltaInvWX) + Math.abs(deltaVWWX - texV * deltaInvWX))
                        / probeInvW;
                // Each level halves the footprint while it is at least 2, then one more level is
                // taken above 1.25. A footprint of 6 goes to 3, then to 1.5 at level 2, and ends
                // on level 3.
                while (mip + 1 < texture.levels.length && texture.levels[mip + 1] != null
                        && texelsPerPixel >= 2.0f) {
                    texelsPerPixel *= 0.5f;
                    mip++;
                }
                if (texelsPerPixel > 1.25f && mip + 1 < texture.levels.length
                        && texture.levels[mip + 1] != null) {
                    mip++;
                }
            }
            float w0 = currentW0 + spanStart * deltaW0;
            float w1 = currentW1 + spanStart * deltaW1;
            for (int x = spanStart; x <= spanLast; x++, w0 += deltaW0, w1 += deltaW1) {
                float w2 = 1.0f - w0 - w1;
                // The conservative span ends are trimmed by the exact weight test.
                if (w0 < 0.0f || w1 < 0.0f || w2 < 0.0f) {
                    continue;
                }
                float depth = 1.0f / (w0 * invW0 + w1 * invW1 + w2 * invW2);
                int destination = y * bufferW + x;
                // Non-staged geometry gets a small bias towards the camera that grows with distance
                float testDepth = geometryWater ? depth : depth - 3.8146972e-8f * depth * depth;
                // A 0.02 tolerance lets coplanar fragments pass, so a later triangle at equal
                // depth overwrites an earlier one.
                if (testDepth > depthBuffer[destination] + 0.02f) {
                    continue;
                }
                // Perspective-corrected weights for attribute interpolation.
                float clipW0 = w0 * (invW0 * depth);
                float clipW1 = w1 * (invW1 * depth);
                float clipW2 = w2 * (invW2 * depth);
                float u = interpolateAttr(v0, v1, v2, 9, clipW0, clipW1, clipW2);
                float v = interpolateAttr(v0, v1, v2, 10, clipW0, clipW1, clipW2);
                // Staged geometry and opaque textures sample bilinearly at the chosen level, and
                // transparent textures on other geometry use nearest sampling. Texels with alpha
                // below 128 are discarded.
                int texture4 = texture == null ? -1 : geometryWater || !texture.texture.hasTransparency()
                        ? texture.sampleLevel(mip, u, v) : texture.sampleNearestLevel(mip, u, v);
                if (texture != null && texture4 >>> 24 < 128) {
                    continue;
                }
                float shadowFactor = shadowMap == null ? 1.0f : shadowVisibility(shadowMap,
                        interpolateAttr(v0, v1, v2, 18, clipW0, clipW1, clipW2),
                        interpolateAttr(v0, v1, v2, 19, clipW0, clipW1, clipW2),
                        interpolateAttr(v0, v1, v2, 20, clipW0, clipW1, clipW2),
                        interpolateAttr(v0, v1, v2, 21, clipW0, clipW1, clipW2));
                // Fog is off when its near distance is above 1e20. Otherwise it is linear between
                // the near and far fog distances and then smoothed: 0.25 becomes 0.156 and 0.5
                // stays 0.5.
                float fogFactor = settings.getFogNear() > 1.0e20f ? 0.0f
                        : Math.max(0.0f, Math.min(1.0f, (depth - settings.getFogNear()) * fogStep));
                fogFactor = fogFactor * fogFactor * (3.0f - 2.0f * fogFactor);
                int rgb = 0;
                if (alphaIsLuma && texture != null) {
                    // Mixes the texel with the Rec. 601 luma of the interpolated vertex colour,
                    // scaled to 0..255.
                    texture4 = TerrainTextures.mixWithLuma(texture4,
                            255.0f * (0.299f * interpolateAttr(v0, v1, v2, 6, clipW0, clipW1, clipW2)
                            + 0.587f * interpolateAttr(v0, v1, v2, 7, clipW0, clipW1, clipW2)
                            + 0.114f * interpolateAttr(v0, v1, v2, 8, clipW0, clipW1, clipW2)));
                }
                for (int channel = 0; channel < 3; channel++) {
                    float surface;
                    if (palette != null) {
                        // Palette lookups give the same value as the general path's 0.60 + 0.40 ×
                        // tint modulation of the texel channel.
                        surface = palette[channel * 256 + (texture4 >> (16 - (channel << 3)) & 255)];
                    } else if (uniformColour && texture == null) {
                        surface = flatColour[channel];
                    } else {
                        float tint = interpolateAttr(v0, v1, v2, 6 + channel, clipW0, clipW1, clipW2);
                        float modulation = texture == null
                                ? tint
                                : ((texture4 >> (16 - (channel << 3))) & 255) / 255.0f
                                * (alphaIsLuma ? 1.0f : (0.60f + 0.40f * tint));
                        surface = srgbToLinear(modulation);
                    }
                    float directFactor = uniformLighting ? v0[11 + channel]
                            : interpolateAttr(v0, v1, v2, 11 + channel, clipW0, clipW1, clipW2);
                    float reflectedFactor = uniformLighting ? v0[14 + channel]
                            : interpolateAttr(v0, v1, v2, 14 + channel, clipW0, clipW1, clipW2);
                    // Full shadow removes the sun term and multiplies by 0.68. The linear result
                    // then goes through the tone curve at 1024 entries per unit, clamped to the
                    // table.
                    float combined = surface * (directFactor
                            + reflectedFactor * shadowFactor) * (0.68f + 0.32f * shadowFactor);
                    int curveIndex = (int) (combined * 1024.0f);
                    int lit = filmicCurveTable[Math.max(0, Math.min(filmicCurveTable.length - 1, curveIndex))];
                    int fogChannel = settings.getFogColour() >> (16 - (channel << 3)) & 255;
                    // Fog is blended after tone mapping, in 8-bit output space.
                    int fogged = Math.round(lit * (1.0f - fogFactor) + fogChannel * fogFactor);
                    rgb |= Math.max(0, Math.min(255, fogged)) << (16 - (channel << 3));
                }
                // Translucent triangles blend over the buffer by opaqueFacet and leave depth
                // untouched; opaque ones overwrite the colour and store the biased test depth.
                if (renderUntagged) {
                    pixelBuffer[destination] = blendColor(rgb, pixelBuffer[destination], opaqueFacet);
                    continue;
                }
                pixelBuffer[destination] = rgb;
                depthBuffer[destination] = testDepth;
            }
        }
    }

    private static boolean sameAcrossVerts(float[] v0, float[] v1, float[] v2, int firstIndex,
                                                   int afterIndex) {
        // Exact float comparison over the half-open range of attribute indices.
        for (int i = firstIndex; i < afterIndex; i++) {
            if (v0[i] != v1[i] || v0[i] != v2[i]) {
                return false;
            }
        }
        return true;
    }

    // Linear lookup per channel for textures tinted by a uniform vertex colour
    private float[] paletteFor(float[] v0) {
        // The key is the vertex colour rounded to 8 bits per channel. Once 512 entries exist, new
        // colours get null and rasterizeSpan falls back to the general path. putIfAbsent keeps the
        // first palette when two workers build the same key.
        int r = Math.round(v0[6] * 255.0f);
        int g = Math.round(v0[7] * 255.0f);
        int b = Math.round(v0[8] * 255.0f);
        int key = r << 16 | g << 8 | b;
        float[] palette = texturePalettes.get(key);
        if (palette == null && texturePalettes.size() < 512) {
            palette = new float[256 * 3];
            for (int channel = 0; channel < 3; channel++) {
                float factor = 0.60f + 0.40f * v0[6 + channel];
                for (int value = 0; value < 256; value++) {
                    palette[channel * 256 + value] = srgbToLinear(value / 255.0f * factor);
                }
            }
            float[] previous = texturePalettes.putIfAbsent(key, palette);
            if (previous != null) {
                palette = previous;
            }
        }
        return palette;
    }

    private static int spanStart(float value, float slope) {
        // Returns the pixel offset where a rising edge weight turns non-negative, one pixel early:
        // value -0.3 and slope 0.1 give 3, returned as 2. spanEnd returns the last covered offset
        // one pixel late: 0.25 and -0.1 give 2.5, returned as 3. Both clamp to int range for
        // near-flat slopes.
        double start = -(double) value / slope;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.ceil(start) - 1.0d));
    }

    private static int spanEnd(float value, float slope) {
        double end = -(double) value / slope;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.floor(end) + 1.0d));
    }

    // Bilinear percentage-closer lookup with a slope-scaled bias, faded out towards the map edges
    private float shadowVisibility(float[] shadowMap, float shadowX, float shadowY, float shadowDepth,
                                        float directCosine) {
        // Points outside the map, or outside 0..1 in depth, count as lit.
        if (shadowX <= 0.0f || shadowY <= 0.0f || shadowX >= 1.0f || shadowY >= 1.0f
                || shadowDepth < 0.0f || shadowDepth > 1.0f) {
            return 1.0f;
        }
        float x = shadowX * shadowMapSize - 0.5f;
        float y = shadowY * shadowMapSize - 0.5f;
        // For the back map, points more than one texel outside the caster box are lit without
        // sampling.
        if (shadowMap == staticShadowBack && (x < staticMinX - 1 || x > staticMaxX + 1
                || y < staticMinY - 1 || y > staticMaxY + 1)) {
            return 1.0f;
        }
        int px = Math.max(0, Math.min(shadowMapSize - 2, (int) x));
        int py = Math.max(0, Math.min(shadowMapSize - 2, (int) y));
        float u = Math.max(0.0f, Math.min(1.0f, x - px));
        float v = Math.max(0.0f, Math.min(1.0f, y - py));
        // Slope-scaled bias: the tangent of the light angle, capped at 3, raises the bias. Cosine
        // 1 gives 2.5 units, and cosine 0.5 gives tan ≈ 1.73 and about 16.4 units, each unit being
        // 1/4223 of depth.
        float cosAngle = Math.max(0.05f, Math.min(1.0f, Math.abs(directCosine)));
        float slope = (float) Math.sqrt(1.0f - cosAngle * cosAngle) / cosAngle;
        float normalBias = 2.5f + 8.0f * Math.min(3.0f, slope);
        float compare = shadowDepth - normalBias / 4223.0f;
        int index = py * shadowMapSize + px;
        // Four depth comparisons around the point are blended bilinearly, giving a soft visibility
        // between 0 and 1.
        float top = (compare <= shadowMap[index] ? 1.0f : 0.0f) * (1.0f - u)
                + (compare <= shadowMap[index + 1] ? 1.0f : 0.0f) * u;
        float bottom = (compare <= shadowMap[index + shadowMapSize] ? 1.0f : 0.0f) * (1.0f - u)
                + (compare <= shadowMap[index + shadowMapSize + 1] ? 1.0f : 0.0f) * u;
        float lit = top * (1.0f - v) + bottom * v;
        // Shadow fades out over the outer 5% of the map. At X 0.02 the edge factor is 0.4, so a
        // fully shadowed point returns 0.6.
        float edge = Math.min(1.0f, Math.min(Math.min(shadowX, 1.0f - shadowX),
                Math.min(shadowY, 1.0f - shadowY)) * 20.0f);
        return (1.0f - (1.0f - lit) * edge);
    }

    /**
     * Mip pyramid for one texture treated as square with its width as the side. Levels come from
     * the texture where it provides them and are box-filtered below that, down to 1 × 1; size is
     * the level-0 width.
     */
    static final class MipChain {
        final int size;
        final int[][] levels;
        final int[] levelSizes;
        final Texture texture;

        MipChain(Texture source) {
            texture = source;
            size = source.getWidth();
            int fullLength = 1;
            // A 64-wide texture gives 7 levels: 64, 32, 16, 8, 4, 2 and 1.
            for (int length = size; length > 1; length >>= 1) {
                fullLength++;
            }
            int hdLength = Math.max(1, source.getMipCount());
            levels = new int[Math.max(fullLength, hdLength)][];
            levelSizes = new int[levels.length];
            // Loads up to getMipCount levels, each with side size >> level.
            for (int level = 0; level < hdLength && level < levels.length; level++) {
                int length = size >> level;
                if (length < 1) {
                    break;
                }
                levelSizes[level] = length;
                levels[level] = new int[length * length];
                source.getMipPixels(level).get(levels[level]);
            }
            // Missing levels are generated by box-filtering the previous one
            for (int level = 1; level < levels.length; level++) {
                if (levels[level] != null) {
                    continue;
                }
                int length = levelSizes[level - 1] >> 1;
                if (length < 1) {
                    break;
                }
                levelSizes[level] = length;
                levels[level] = downsampleMip(levels[level - 1], levelSizes[level - 1], length);
            }
        }

        int sampleNearest(float u, float v) {
            return sampleNearestLevel(0, u, v);
        }

        int sampleLevel(int level, float u, float v) {
            return sampleBilinear(level, u, v);
        }

        private int sampleBilinear(int level, float u, float v) {
            int length = levelSizes[level];
            // Coordinates wrap by their fractional part and sample from texel centres, with
            // neighbours wrapping across edges. With 4 texels, u 0.1 gives x -0.1, so texels 3 and
            // 0 blend with a fraction of 230 of 256.
            float x = (u - (float) Math.floor(u)) * length - 0.5f;
            float y = (v - (float) Math.floor(v)) * length - 0.5f;
            int ix = (int) Math.floor(x);
            int iy = (int) Math.floor(y);
            int fx = (int) ((x - ix) * 256.0f);
            int fy = (int) ((y - iy) * 256.0f);
            int x0 = ix < 0 ? length - 1 : ix;
            int y0 = iy < 0 ? length - 1 : iy;
            int x1 = x0 + 1 == length ? 0 : x0 + 1;
            int y1 = y0 + 1 == length ? 0 : y0 + 1;
            int[] texels = levels[level];
            int top = blendTexels(texels[y0 * length + x0], texels[y0 * length + x1], fx);
            int bottom = blendTexels(texels[y1 * length + x0], texels[y1 * length + x1], fx);
            return blendTexels(top, bottom, fy);
        }

        // Blends all four ARGB channels, keeping alpha
        private static int blendTexels(int a, int b, int fraction) {
            // Red with blue, and alpha with green, each travel in 0xff00ff lanes; fraction is b's
            // weight out of 256.
            int inverse = 256 - fraction;
            return (a & 0xff00ff) * inverse + (b & 0xff00ff) * fraction >>> 8 & 0xff00ff
                    | ((a >>> 8 & 0xff00ff) * inverse + (b >>> 8 & 0xff00ff) * fraction >>> 8 & 0xff00ff) << 8;
        }

        private int sampleNearestLevel(int level, float u, float v) {
            int length = levelSizes[level];
            // The clamp guards against float rounding making the wrapped coordinate exactly 1.0,
            // which would index one past the row.
            int x = Math.min(length - 1, (int) ((u - (float) Math.floor(u)) * length));
            int y = Math.min(length - 1, (int) ((v - (float) Math.floor(v)) * length));
            return levels[level][y * length + x];
        }

        private static int[] downsampleMip(int[] sourcePixels, int sourceLength, int destinationLength) {
            int[] mip = new int[destinationLength * destinationLength];
            for (int y = 0; y < destinationLength; y++) {
                for (int x = 0; x < destinationLength; x++) {
                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    int samples = 0;
                    for (int sy = 0; sy < 2; sy++) {
                        for (int sx = 0; sx < 2; sx++) {
                            int texel = sourcePixels[(y * 2 + sy) * sourceLength + x * 2 + sx];
                            // Averages only texels with non-zero alpha. Two transparent texels
                            // plus reds of 200 and 100 give an opaque red of 150; four transparent
                            // texels give 0.
                            if (texel >>> 24 == 0) {
                                continue;
                            }
                            red += texel >> 16 & 255;
                            green += texel >> 8 & 255;
                            blue += texel & 255;
                            samples++;
                        }
                    }
                    mip[y * destinationLength + x] = samples == 0
                            ? 0
                            : 0xff000000 | red / samples << 16 | green / samples << 8 | blue / samples;
                }
            }
            return mip;
        }
    }

    private MipChain lookupMipChain(int slot, TextureSnapshot textures) {
        // Negative slots have no texture. A missing texture, or one with no mips or no width,
        // drops any stale chain for that slot.
        if (slot < 0) {
            return null;
        }
        Texture texture = textures.getTexture(slot);
        if (texture == null || texture.getMipCount() == 0 || texture.getWidth() <= 0) {
            mipChains.remove(slot);
            return null;
        }
        MipChain chain = mipChains.get(slot);
        // A texture object different from the cached one means the slot was replaced, so the chain
        // is built again.
        if (chain == null || chain.texture != texture) {
            chain = createMipChain(slot, texture);
        }
        return chain;
    }

    private synchronized MipChain createMipChain(int slot, Texture texture) {
        // Rechecks under the instance lock, so workers that miss at the same moment build the
        // chain only once; paletteCount counts these builds.
        MipChain chain = mipChains.get(slot);
        if (chain == null || chain.texture != texture) {
            chain = new MipChain(texture);
            mipChains.put(slot, chain);
            paletteCount++;
        }
        return chain;
    }

    private static float srgbToLinear(float srgb) {
        // Quantises to 8 bits before the lookup, so 0.5 rounds to 128 and maps to about 0.22;
        // values outside 0..1 are clamped.
        return srgbToLinearTable[Math.max(0, Math.min(255, Math.round(srgb * 255.0f)))];
    }

    private static float edgeFunction(float[] a, float[] b, float x, float y) {
        // Twice the signed area of a, b and the point. Its sign gives the side of the edge, and
        // dividing it by the triangle's area gives a barycentric weight.
        return (b[0] - a[0]) * (y - a[1]) - (b[1] - a[1]) * (x - a[0]);
    }

    private static int minBin(float a, float b, float c) {
        // The floor of the minimum, clamped at 0. maxBin takes the ceiling of the maximum, clamped
        // at size - 1, and callers treat a minimum above the maximum as an empty range.
        return Math.max(0, (int) Math.floor(Math.min(a, Math.min(b, c))));
    }

    private static int maxBin(float a, float b, float c, int size) {
        return Math.min(size - 1, (int) Math.ceil(Math.max(a, Math.max(b, c))));
    }

    private static float interpolateAttr(float[] v0, float[] v1, float[] v2, int attribute,
                                               float w0, float w1, float w2) {
        return v0[attribute] * w0 + v1[attribute] * w1 + v2[attribute] * w2;
    }

    private static int blendColor(int source, int destination, int factor) {
        // factor is the source's weight out of 256, so 230 keeps about 90% of the source. Red and
        // blue share one multiply in the 0xff00ff lanes, and the result's alpha byte is zero.
        int inverse = 256 - factor;
        int red = ((source & 0xff00ff) * factor + (destination & 0xff00ff) * inverse) & 0xff00ff00;
        int other = ((source & 0x00ff00) * factor + (destination & 0x00ff00) * inverse) & 0x00ff0000;
        return (red | other) >>> 8;
    }

}
