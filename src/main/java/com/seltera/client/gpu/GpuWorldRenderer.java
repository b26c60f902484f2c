/*
 * Renders a world scene with OpenGL 3.3 into an offscreen framebuffer, then either copies the
 * frame into a caller's int array (renderWorld, which creates its own hidden GLFW window on first
 * use) or scales it onto the back buffer of a context the caller has made current
 * (renderWorldDirect). Each frame runs the same sequence: ensure the render targets, bring the
 * texture array in line with the palette and texture versions, build or reuse the mesh, upload
 * vertex data, then draw an optional shadow map and the world passes. State is cached across
 * frames and keyed by ids, versions and epochs, so only the parts that changed are rebuilt or
 * re-uploaded. Any thrown error calls shutdown, which releases targets, programs, buffers and
 * native memory and sets failed, so the instance stays disabled for good.
 */
package com.seltera.client.gpu;

import com.seltera.client.Client;
import com.seltera.client.graphics.settings.ColorPalette;
import com.seltera.client.graphics.settings.GraphicsSettings;
import com.seltera.client.graphics.settings.MatrixMath;
import com.seltera.client.graphics.settings.MeshBuilder;
import com.seltera.client.graphics.settings.SceneData;
import com.seltera.client.graphics.settings.StaticMesh;
import com.seltera.client.graphics.settings.WorldGraphicsMode;
import com.seltera.client.gpu.model.ModelSource;
import com.seltera.client.textures.Texture;
import com.seltera.client.textures.TextureSnapshot;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryUtil;

/**
 * OpenGL 3.3 world renderer.
 *
 * <p>Draws the scene into an offscreen framebuffer and either reads the frame
 * back as top-down RGB pixels or blits it to the default framebuffer. Any
 * failure shuts the renderer down and keeps it disabled.
 */
final class GpuWorldRenderer
{
	/**
	 * Profiling is read once from a system property at class load; when false, no timestamps, GPU
	 * queries or profile output are produced.
	 */
	private static final boolean profileEnabled = Boolean.getBoolean("spawnpvp.hdProfile");
	/**
	 * Frames between profile printouts; Math.max keeps it at least 1 so the modulo in
	 * recordProfile never divides by zero, e.g. a property of 0 becomes 1 and prints every frame.
	 */
	private static final long profileIntervalFrames = Math.max(1L,
		Long.getLong("spawnpvp.hdProfileInterval", 120L));

	/**
	 * True when renderWorld should create and later destroy its own hidden GLFW window;
	 * renderWorldDirect refuses to run when this is true, since it draws into whatever context is
	 * current on the calling thread.
	 */
	private final boolean ownsContext;
	private GLFWErrorCallback errorCallback;
	private long window;

	private int worldVao;
	private int worldVbo;
	private int worldProgram;
	private int shadowProgram;
	private int sceneFboId;
	private int sceneColorTexture;
	private int sceneDepthBuffer;
	private int terrainTextureArray;
	private int terrainLayerCount;
	private int shadowFboId;
	private int shadowDepthTexture;
	/**
	 * Light matrix from the last shadow map build, with the focus point, sun direction and shadow
	 * size it was built from; null means no shadow map exists yet, and deleteShadowTargets resets
	 * it to null.
	 */
	private float[] lastLightMatrix;
	private float lastCenterX;
	private float lastCenterY;
	private float lastCenterZ;
	private float lastSunX;
	private float lastSunY;
	private float lastSunZ;
	private int lastShadowSize;
	/**
	 * Counts light-matrix rebuilds; the filtered shadow cache compares its stored revision with
	 * this to know when its depth image is stale.
	 */
	private int shadowRevision;
	/**
	 * Separate depth target that caches the shadow depth of the vertex range from the static
	 * vertex count to getEndVertex, so that range is redrawn only when the revision, mesh id or
	 * texture epoch changes and is otherwise copied into the shadow map.
	 */
	private int filteredShadowFboId;
	private int filteredShadowTexture;
	private int filteredShadowSize;
	/**
	 * Starts at -1, and the mesh id at MIN_VALUE, so the first shadow pass never matches and
	 * always draws the cache.
	 */
	private int filteredShadowRevision = -1;
	private int filteredShadowMeshId = Integer.MIN_VALUE;
	/**
	 * Texture rebuild epoch the cached depth was drawn with; the shadow fragment shader discards
	 * by texel alpha, so a new layer layout makes the cached depth outdated.
	 */
	private int shadowImageEpoch = -1;
	/**
	 * Frames left before the shadow map is rebuilt even if nothing changed; drawScene sets and
	 * decrements it.
	 */
	private int shadowRefreshCountdown;
	/**
	 * Mesh id the shadow map was last built for; a different id forces a rebuild that frame.
	 */
	private int lastStaticShadowMeshId = Integer.MIN_VALUE;
	private int sceneWidth;
	private int sceneHeight;
	/**
	 * Native buffer for glReadPixels, grown but never shrunk; pixelBufferCapacity is its size in
	 * ints.
	 */
	private IntBuffer pixelBuffer;
	private int pixelBufferCapacity;
	/**
	 * Native staging buffer for vertex floats, written by absolute index so static and dynamic
	 * vertices sit at their final buffer offsets.
	 */
	private FloatBuffer uploadData;
	private int uploadDataCapacity;
	/**
	 * Size in floats of the GL vertex buffer store; it grows by half its size when too small and
	 * resets to 0 on shutdown.
	 */
	private int uploadedMeshCapacity;
	/**
	 * Incremented whenever the palette's layer assignment changes; since vertex data holds layer
	 * numbers, uploadMesh and the shadow cache compare against it to redo their work.
	 */
	private int textureRebuildEpoch;
	/**
	 * Keys of the static vertex range now in the GPU buffer: mesh id, static float count and
	 * texture epoch; the starting values never match real ones, so the first upload always
	 * happens.
	 */
	private int lastMeshId = Integer.MIN_VALUE;
	private int lastVertexCount = -1;
	private int lastTextureRebuildEpoch = Integer.MIN_VALUE;
	private FloatBuffer lightMatrixBuffer;
	private ColorPalette colorPalette;
	private SceneData sceneData;
	/**
	 * Hash of the scene, smoothing flag and graphics mode that sceneData was built from.
	 */
	private int sceneIdentityHash = Integer.MIN_VALUE;
	private final StaticMesh.MeshCache staticMeshCache = new StaticMesh.MeshCache();
	/**
	 * GL_MAX_ARRAY_TEXTURE_LAYERS, 0 until first queried in updatePalette and passed to
	 * ColorPalette.create.
	 */
	private int maxTextureLayers;
	/**
	 * Size of the current shadow map, 0 when none; createShadowTarget reuses the target only while
	 * this matches.
	 */
	private int shadowResolution;
	/**
	 * Uniform locations per program, looked up once by name; see uniform.
	 */
	private final Map<String, Integer> worldUniforms = new HashMap<>();
	private final Map<String, Integer> shadowUniforms = new HashMap<>();
	/**
	 * Snapshot version the palette was built from; a null snapshot also reports MIN_VALUE, but the
	 * first call still builds because colorPalette is null.
	 */
	private long paletteVersion = Long.MIN_VALUE;
	/**
	 * Texture id to the texture version last uploaded into its layer; cleared when the array is
	 * recreated or layers move, so every texture uploads again.
	 */
	private final Map<Integer, Long> textureVersions = new HashMap<>();

	/**
	 * initialized is set only by createPrograms; failed is set by shutdown and never cleared, so
	 * after any failure or dispose every render call returns false.
	 */
	private boolean initialized;
	private boolean failed;
	private long frames;
	private long textureNanos;
	private long meshNanos;
	private long uploadNanos;
	private long drawNanos;
	private long readbackNanos;
	private long totalNanos;
	/**
	 * Two timer query slots, 0 for the shadow pass and 1 for the world pass; queryInFlight marks a
	 * query whose result has not been collected, queryActive one begun but not ended, and the last
	 * two arrays sum results for averaging in recordProfile.
	 */
	private final int[] shadowQueryHandle = new int[2];
	private final boolean[] queryInFlight = new boolean[2];
	private final boolean[] queryActive = new boolean[2];
	private final long[] queryNanoseconds = new long[2];
	private final long[] measuredQueries = new long[2];
	private long shadowRebuildCount;
	private long filterRefreshCount;
	/**
	 * Set after any exception from query calls; from then on no queries are issued.
	 */
	private boolean gpuQueriesUnavailable;

	/**
	 * Creates a renderer that owns its own hidden window and GL context.
	 */
	GpuWorldRenderer()
	{
		this (true);
	}

	/**
	 * With ownsContext false the caller supplies the current context for renderWorldDirect, and
	 * shutdown leaves GLFW's window and library alone.
	 */
	GpuWorldRenderer(boolean ownsContext)
	{
		this.ownsContext = ownsContext;
	}

	/**
	 * True once programs exist and no failure has occurred, so false before the first successful
	 * render.
	 */
	boolean isUsable()
	{
		return initialized && !failed;
	}

	boolean isDisabled()
	{
		return failed;
	}

	/**
	 * Renders one frame and copies it into target as top-down 0x00RRGGBB pixels, row y starting at
	 * target[y * width]. Returns false on bad sizes, a target shorter than width * height, a
	 * failed startup or any exception; the last two leave the renderer disabled.
	 */
	boolean renderWorld(int[] target, int width, int height, ModelSource scene,
		TextureSnapshot textures, GraphicsSettings settings)
	{
		if (target == null || width <= 0 || height <= 0
			|| target.length < width * height || failed)
		{
			return false;
		}
		// Creates the hidden window and programs on the first call only; later calls return true
		// at once.
		if (!createContext(width, height))
		{
			return false;
		}
		try
		{
			long frameStart = profileEnabled ? System.nanoTime() : 0L;
			// Made current every frame so the GL calls below target this renderer's context on the
			// calling thread.
			GLFW.glfwMakeContextCurrent(window);
			// Targets are recreated only when the size or shadow resolution changes; an incomplete
			// framebuffer or a shadow resolution of 0 or less is treated as fatal.
			if (!createSceneTarget(width, height) || settings.hasShadows() &&
				!createShadowTarget(settings.getShadowResolution()))
			{
				shutdown();
				return false;
			}
			long textureStart = profileEnabled ? System.nanoTime() : 0L;
			// Order matters: the palette must be current before uploadMesh, because
			// fillVertexBuffer writes palette layer numbers into the vertices and uploadMesh
			// records the epoch updatePalette may bump, which the shadow cache compares with.
			updatePalette(textures);
			long meshStart = profileEnabled ? System.nanoTime() : 0L;
			StaticMesh drawData = buildScene(scene, settings);
			long uploadStart = profileEnabled ? System.nanoTime() : 0L;
			uploadMesh(drawData, settings);
			long drawStart = profileEnabled ? System.nanoTime() : 0L;
			drawScene(width, height, scene, settings, drawData);
			long readbackStart = profileEnabled ? System.nanoTime() : 0L;
			// drawScene leaves the scene framebuffer bound with its colour attachment as read
			// buffer, which readPixels relies on.
			readPixels(target, width, height);
			if (profileEnabled)
			{
				recordProfile(frameStart, textureStart, meshStart, uploadStart,
					drawStart, readbackStart, System.nanoTime(), drawData, width, height);
			}
			return true;
		}
		catch (Throwable failure)
		{
			System.err.println("HD GPU world rendering failed: " + failure);
			failure.printStackTrace(System.err);
			shutdown();
			return false;
		}
	}

	/**
	 * Creates a hidden, undecorated, unfocused window with a 3.3 core context, makes it current,
	 * loads GL capabilities and builds the programs. Returns true at once if already initialized
	 * and false if failed; any startup error calls shutdown.
	 */
	private boolean createContext(int width, int height)
	{
		if (failed)
		{
			return false;
		}
		if (initialized)
		{
			return true;
		}
		try
		{
			errorCallback = GLFWErrorCallback.createPrint(System.err);
			GLFW.glfwSetErrorCallback(errorCallback);
			if (!GLFW.glfwInit())
			{
				shutdown();
				return false;
			}
			GLFW.glfwDefaultWindowHints();
			GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
			GLFW.glfwWindowHint(GLFW.GLFW_FOCUSED, GLFW.GLFW_FALSE);
			GLFW.glfwWindowHint(GLFW.GLFW_FOCUS_ON_SHOW, GLFW.GLFW_FALSE);
			GLFW.glfwWindowHint(GLFW.GLFW_DECORATED, GLFW.GLFW_FALSE);
			GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
			GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
			GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
			GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE,
				GLFW.GLFW_OPENGL_CORE_PROFILE);
			// The window only holds the context, since all drawing goes to framebuffer objects;
			// sizes below 64 are raised, e.g. a 32x20 request creates a 64x64 window.
			window = GLFW.glfwCreateWindow(Math.max(64, width),
				Math.max(64, height), "spawnpvp-hd-offscreen", 0L, 0L);
			if (window == 0L)
			{
				shutdown();
				return false;
			}
			GLFW.glfwMakeContextCurrent(window);
			GLFW.glfwSwapInterval(0);
			// Must follow glfwMakeContextCurrent, because LWJGL loads GL function pointers for the
			// context current on this thread.
			GL.createCapabilities();
			System.err.println("HD GPU device: " + GL11.glGetString(GL11.GL_RENDERER) +
				"; OpenGL " + GL11.glGetString(GL11.GL_VERSION));
			// initialized is only set by createPrograms, so a shader failure here also makes
			// createContext return false.
			return createPrograms();
		}
		catch (Throwable startupFailure)
		{
			System.err.println("HD GPU context startup failed: " + startupFailure);
			startupFailure.printStackTrace(System.err);
			shutdown();
			return false;
		}
	}

	/**
	 * Makes the scene framebuffer current at width x height, with an RGBA8 colour texture and a
	 * 24-bit depth renderbuffer. The same size rebinds the existing target; any other size deletes
	 * and recreates it, so alternating sizes reallocate each frame. Returns false if the new
	 * framebuffer is incomplete, with sceneWidth left at 0 so a later call recreates it.
	 */
	private boolean createSceneTarget(int width, int height)
	{
		if (sceneFboId != 0 && sceneWidth == width && sceneHeight == height)
		{
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, sceneFboId);
			GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
			GL11.glViewport(0, 0, width, height);
			return true;
		}
		deleteSceneTargets();
		sceneFboId = GL30.glGenFramebuffers();
		sceneColorTexture = GL11.glGenTextures();
		sceneDepthBuffer = GL30.glGenRenderbuffers();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneColorTexture);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8,
			width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE,
			(java.nio.ByteBuffer) null);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
			GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
			GL11.GL_NEAREST);
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, sceneDepthBuffer);
		GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL14.GL_DEPTH_COMPONENT24,
			width, height);
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, sceneFboId);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER,
			GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D,
			sceneColorTexture, 0);
		GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER,
			GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER,
			sceneDepthBuffer);
		GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
		if (GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) !=
			GL30.GL_FRAMEBUFFER_COMPLETE)
		{
			return false;
		}
		sceneWidth = width;
		sceneHeight = height;
		GL11.glViewport(0, 0, width, height);
		return true;
	}

	/**
	 * Allocates a square depth-only target for the shadow map. Returns false for sizes of 0 or
	 * less and reuses the objects for an unchanged size; a size change goes through
	 * deleteShadowTargets, which also clears the light matrix and cache keys so the next pass
	 * rebuilds all shadow data.
	 */
	private boolean createShadowTarget(int size)
	{
		if (size <= 0)
		{
			return false;
		}
		if (shadowFboId != 0 && shadowDepthTexture != 0 &&
			shadowResolution == size)
		{
			return true;
		}
		deleteShadowTargets();
		shadowResolution = size;
		shadowDepthTexture = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, shadowDepthTexture);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24,
			size, size, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT,
			(java.nio.ByteBuffer) null);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
			GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
			GL11.GL_NEAREST);
		// Clamping keeps lookups near the border from wrapping to the opposite edge; the shader
		// also treats coordinates outside (0, 1) as lit.
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S,
			GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T,
			GL12.GL_CLAMP_TO_EDGE);
		shadowFboId = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, shadowFboId);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER,
			GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D,
			shadowDepthTexture, 0);
		// With no colour attachment, draw and read buffers must be NONE for the framebuffer to be
		// complete.
		GL11.glDrawBuffer(GL11.GL_NONE);
		GL11.glReadBuffer(GL11.GL_NONE);
		return GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) ==
			GL30.GL_FRAMEBUFFER_COMPLETE;
	}

	/**
	 * Ensures the terrain texture array has exactly layerCount 128x128 RGBA8 layers. Any change
	 * deletes the array and every uploaded layer with it, so textureVersions is cleared to force
	 * re-upload. Layer 0 is filled opaque white; updatePalette never uploads into it, and both
	 * shaders sample only layers of 1 or more.
	 */
	private void ensureTextureLayers(int layerCount)
	{
		if (terrainTextureArray != 0 && terrainLayerCount == layerCount)
		{
			return;
		}
		if (terrainTextureArray != 0)
		{
			GL11.glDeleteTextures(terrainTextureArray);
			terrainTextureArray = 0;
		}
		terrainLayerCount = layerCount;
		textureVersions.clear();
		terrainTextureArray = GL11.glGenTextures();
		GL11.glBindTexture(GL30.GL_TEXTURE_2D_ARRAY, terrainTextureArray);
		GL12.glTexImage3D(GL30.GL_TEXTURE_2D_ARRAY, 0, GL11.GL_RGBA8,
			128, 128,
			terrainLayerCount, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE,
			(java.nio.ByteBuffer) null);
		// Trilinear filtering needs every mip level defined; glGenerateMipmap below allocates and
		// fills them all, and uploadMipChain later overwrites them per layer.
		GL11.glTexParameteri(GL30.GL_TEXTURE_2D_ARRAY,
			GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
		GL11.glTexParameteri(GL30.GL_TEXTURE_2D_ARRAY,
			GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL30.GL_TEXTURE_2D_ARRAY,
			GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
		GL11.glTexParameteri(GL30.GL_TEXTURE_2D_ARRAY,
			GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		fillLayer(0);
		GL30.glGenerateMipmap(GL30.GL_TEXTURE_2D_ARRAY);
	}

	/**
	 * Brings the palette and texture array in line with the snapshot. It returns at once when the
	 * version is unchanged; otherwise it rebuilds the palette, checks whether any texture moved to
	 * another layer, and uploads mip chains for textures whose version differs from
	 * textureVersions. A layer change clears textureVersions and bumps textureRebuildEpoch, so
	 * every texture and the static vertex data are rewritten.
	 */
	private void updatePalette(TextureSnapshot textures)
	{
		long version = textures == null ? Long.MIN_VALUE :
			textures.getVersion();
		if (colorPalette != null && version == paletteVersion)
		{
			return;
		}
		// Query the context's array layer limit once.
		if (maxTextureLayers <= 0)
		{
			maxTextureLayers = Math.max(1, GL11.glGetInteger(
				GL30.GL_MAX_ARRAY_TEXTURE_LAYERS));
		}
		ColorPalette rebuilt = ColorPalette.create (textures, maxTextureLayers);
		// The palette counts as changed when its sizes differ or, for equal sizes, when any
		// texture now maps to a different layer; e.g. two textures swapping layers 3 and 4 trigger
		// a full re-upload.
		boolean paletteChanged = colorPalette == null ||
			rebuilt.layerCount() != colorPalette.layerCount() ||
			rebuilt.textureCount() != colorPalette.textureCount();
		if (!paletteChanged && textures != null)
		{
			for (int textureId : textures.getTextureIds())
			{
				if (colorPalette.layerOf(textureId) != rebuilt.layerOf(textureId))
				{
					paletteChanged = true;
					break;
				}
			}
		}
		colorPalette = rebuilt;
		paletteVersion = version;
		ensureTextureLayers(colorPalette.layerCount());
		if (paletteChanged)
		{
			textureVersions.clear();
			textureRebuildEpoch++;
		}
		// One 128x128 scratch buffer of 16384 ints serves every level upload, since level 0 is the
		// largest; it is freed even if an upload throws.
		IntBuffer scratch = MemoryUtil.memAllocInt(16384);
		try
		{
			if (textures != null)
			{
				for (int textureId : textures.getTextureIds())
				{
					int layer = colorPalette.layerOf(textureId);
					// A layer of 0 or less means the texture has no slot in the array, so nothing
					// is uploaded.
					if (layer <= 0)
					{
						continue;
					}
					Texture texture = textures.getTexture(textureId);
					// Skip textures the palette does not upload.
					if (!ColorPalette.isUploadable (texture))
					{
						continue;
					}
					Long uploadedVersion =
						textureVersions.get(textureId);
					// With an unchanged palette, a texture whose recorded version equals its
					// current one is already on the GPU and is skipped.
					if (!paletteChanged && uploadedVersion != null &&
						uploadedVersion == texture.getVersion())
					{
						continue;
					}
					uploadMipChain(texture, layer, scratch);
					textureVersions.put(textureId,
						texture.getVersion());
				}
			}
		}
		finally
		{
			MemoryUtil.memFree(scratch);
		}
	}

	/**
	 * Writes all eight levels of a 128x128 layer, sizes 128 down to 1. Levels below the texture's
	 * mip count are read from the texture; after its last level, each level is a box-filtered half
	 * of the one before. E.g. with a mip count of 3, levels 0 to 2 come from the texture and
	 * levels 3 to 7 (16 down to 1) are derived from level 2.
	 */
	private void uploadMipChain(Texture texture, int layer, IntBuffer scratch)
	{
		int size = 128;
		int[] mip = new int[size * size];
		readMipLevel(texture, 0, mip);
		GL11.glBindTexture(GL30.GL_TEXTURE_2D_ARRAY, terrainTextureArray);
		for (int level = 0; size >= 1; level++)
		{
			// Use the texture's own mip levels where present; past them,
			// box-filter the previous level.
			if (level > 0 && level < texture.getMipCount())
			{
				readMipLevel(texture, level, mip);
			}
			scratch.clear();
			// Only the first size * size entries are sent; the array stays 16384 entries long
			// while provided levels are read into it.
			scratch.put(mip, 0, size * size);
			scratch.flip();
			GL12.glTexSubImage3D(GL30.GL_TEXTURE_2D_ARRAY, level,
				0, 0, layer, size, size, 1, GL12.GL_BGRA,
				GL12.GL_UNSIGNED_INT_8_8_8_8_REV, scratch);
			if (size == 1)
			{
				return;
			}
			// Downsampling starts only once the next level is past the texture's own levels, so no
			// later read overwrites a derived level.
			if (level + 1 >= texture.getMipCount())
			{
				mip = downsampleLevel(mip, size);
			}
			size /= 2;
		}
	}

	/**
	 * Copies texels in order until the source buffer or output runs out; entries past a shorter
	 * source keep their previous contents, and the buffer's position advances as it is read.
	 */
	private static void readMipLevel(Texture texture, int level, int[] output)
	{
		IntBuffer mip = texture.getMipPixels(level);
		for (int i = 0; mip.hasRemaining() && i < output.length; i++)
		{
			output[i] = mip.get();
		}
	}

	/**
	 * Halves a square image by averaging each 2x2 block, reading rows of sourceSize entries. E.g.
	 * sourceSize 4 gives a 2x2 result whose entry (1, 0) averages source indices 2, 3, 6 and 7. An
	 * odd size drops the last row and column, and sourceSize 1 returns an empty array.
	 */
	static int[] downsampleLevel(int[] source, int sourceSize)
	{
		int targetSize = sourceSize / 2;
		int[] target = new int[targetSize * targetSize];
		for (int y = 0; y < targetSize; y++)
		{
			for (int x = 0; x < targetSize; x++)
			{
				int source0 = (y * 2) * sourceSize + x * 2;
				target[y * targetSize + x] = averageTexel(
					source[source0], source[source0 + 1],
					source[source0 + sourceSize], source[source0 + sourceSize + 1]);
			}
		}
		return target;
	}

	/**
	 * Averages each 8-bit channel of four packed ints on its own, truncating: channels of 255,
	 * 255, 0 and 0 sum to 510 and shift down to 127. A sum is at most 1020, so no channel carries
	 * into its neighbour.
	 */
	private static int averageTexel(int topLeft, int topRight, int bottomLeft, int bottomRight)
	{
		return ((((topLeft >>> 24) & 255) + ((topRight >>> 24) & 255)
			+ ((bottomLeft >>> 24) & 255) + ((bottomRight >>> 24) & 255)) >> 2) << 24
			| (((((topLeft >>> 16) & 255) + ((topRight >>> 16) & 255)
			+ ((bottomLeft >>> 16) & 255) + ((bottomRight >>> 16) & 255)) >> 2) << 16)
			| (((((topLeft >>> 8) & 255) + ((topRight >>> 8) & 255)
			+ ((bottomLeft >>> 8) & 255) + ((bottomRight >>> 8) & 255)) >> 2) << 8)
			| (((topLeft & 255) + (topRight & 255) + (bottomLeft & 255) + (bottomRight & 255)) >> 2);
	}

	/**
	 * Returns the draw data for the scene. sceneData is rebuilt only when the identity hash of
	 * scene, smoothing flag and graphics mode differs from the last one, so an equal hash reuses
	 * the previous build; StaticMesh.buildCached then derives the mesh through staticMeshCache.
	 * Null settings fall back to HD mode and Client.smoothShading.
	 */
	private StaticMesh buildScene(ModelSource scene,
		GraphicsSettings settings)
	{
		WorldGraphicsMode hdMode = settings == null ?
			WorldGraphicsMode.HD : settings.getGraphicsMode();
		boolean smoothLighting = settings == null ?
			Client.smoothShading :
			GraphicsSettings.isGroundSmoothingEnabled();
		int identity = MeshBuilder.identityHash(scene,
			smoothLighting, hdMode);
		if (sceneData == null || identity != sceneIdentityHash)
		{
			sceneData = scene == null ? null :
				MeshBuilder.build (scene,
					smoothLighting, hdMode);
			sceneIdentityHash = identity;
		}
		return StaticMesh.buildCached(scene, sceneData, staticMeshCache);
	}

	/**
	 * Uploads vertex data into worldVbo with the static vertices first and the dynamic ones right
	 * after. The static range is rewritten only when the buffer was reallocated or its mesh id,
	 * float count or texture epoch changed; the dynamic range is rewritten every frame.
	 */
	private void uploadMesh(StaticMesh drawData, GraphicsSettings settings)
	{
		GL30.glBindVertexArray(worldVao);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, worldVbo);
		int staticFloats = drawData.getStaticFloatCount();
		int cachedFloats = drawData.getDynamicFloatCount();
		int floatCount = staticFloats + cachedFloats;
		// At least 1 so glBufferData never gets a zero size for an empty mesh.
		int requiredCapacity = Math.max(1, floatCount);
		boolean reallocate = requiredCapacity > uploadedMeshCapacity;
		// Reallocating with glBufferData discards the old contents, so it forces the static part
		// to be written again; a new texture epoch does too, because layer numbers are baked into
		// the vertices.
		boolean replaceStatic = reallocate ||
			drawData.getMeshId() != lastMeshId ||
			staticFloats != lastVertexCount ||
			textureRebuildEpoch != lastTextureRebuildEpoch;
		if (uploadData == null || uploadDataCapacity < requiredCapacity)
		{
			if (uploadData != null)
			{
				MemoryUtil.memFree(uploadData);
			}
			uploadData = MemoryUtil.memAllocFloat(requiredCapacity);
			uploadDataCapacity = requiredCapacity;
		}
		uploadData.clear();
		if (reallocate)
		{
			// The first allocation is exact; later ones take the larger of the need and 1.5 times
			// the old size, capped at Integer.MAX_VALUE. E.g. 1000 floats needing 1200 grow to
			// 1500, and needing 1800 grow to 1800.
			uploadedMeshCapacity = (int) Math.min(Integer.MAX_VALUE,
				uploadedMeshCapacity <= 0 ? requiredCapacity :
				Math.max(requiredCapacity, uploadedMeshCapacity + (uploadedMeshCapacity / 2L)));
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER,
				(long) uploadedMeshCapacity * Float.BYTES, GL15.GL_STREAM_DRAW);
		}
		// fillVertexBuffer writes by absolute index, so limit and position are set afterwards to
		// select just the floats to send.
		if (replaceStatic && staticFloats > 0)
		{
			fillVertexBuffer(uploadData, drawData.getStaticVertices(),
				staticFloats, 0, 0, drawData, settings);
			uploadData.limit(staticFloats);
			uploadData.position(0);
			GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, 0L, uploadData);
		}
		if (cachedFloats > 0)
		{
			uploadData.clear();
			// Global index of the first dynamic vertex at 14 floats each, e.g. 1400 static floats
			// give 100, so fillVertexBuffer can tell static vertices from dynamic ones.
			int dynamicOffsetVertices = staticFloats / 14;
			fillVertexBuffer(uploadData, drawData.getDynamicVertices(),
				cachedFloats, staticFloats, dynamicOffsetVertices,
				drawData, settings);
			// Position staticFloats and limit floatCount send only the dynamic floats, at byte
			// offset staticFloats * 4, leaving the static range in the buffer untouched.
			uploadData.limit(floatCount);
			uploadData.position(staticFloats);
			GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER,
				(long) staticFloats * Float.BYTES, uploadData);
		}
		// Keys are recorded only after a static upload, so frames that skip it keep comparing
		// against what the buffer really holds.
		if (replaceStatic)
		{
			lastMeshId = drawData.getMeshId();
			lastVertexCount = staticFloats;
			lastTextureRebuildEpoch = textureRebuildEpoch;
		}
	}

	/**
	 * Copies sourceLength floats into output from destinationOffset without moving its position,
	 * then, if a palette exists, replaces each vertex's texture id with its palette layer.
	 * vertexOffset is the global index of the first source vertex; ids of vertices below the
	 * mesh's static vertex count go through the graphics mode's resolveId first. E.g. with 10
	 * static vertices and vertexOffset 10, no vertex is resolved.
	 */
	private void fillVertexBuffer(FloatBuffer output, float[] source,
		int sourceLength, int destinationOffset, int vertexOffset,
		StaticMesh meshData, GraphicsSettings settings)
	{
		for (int i = 0; i < sourceLength; i++)
		{
			output.put(destinationOffset + i, source[i]);
		}
		if (colorPalette == null)
		{
			return;
		}
		// Float 11 of each 14-float vertex holds a texture id; replace it
		// with the texture's array layer.
		int vertexCount = sourceLength / 14;
		for (int vertex = 0; vertex < vertexCount; vertex++)
		{
			int textureAttribute = vertex * 14 + 11;
			// The id is stored as a float; the cast truncates, which is exact for whole-number
			// ids.
			int rawTextureId = (int) source[textureAttribute];
			if (vertexOffset + vertex < meshData.getStaticVertexCount())
			{
				rawTextureId = settings.getGraphicsMode()
					.resolveId(rawTextureId);
			}
			output.put(destinationOffset + textureAttribute,
				colorPalette.layerOf(rawTextureId));
		}
	}

	/**
	 * Draws one frame into the scene framebuffer: a shadow map pass when due, then the world
	 * program in up to four draws: opaque vertices, opaque overlay fragments, translucent overlay
	 * fragments and the water pass. Uniforms are set every frame, and the scene framebuffer is
	 * left bound for reading.
	 */
	private void drawScene(int width, int height, ModelSource scene,
		GraphicsSettings settings, StaticMesh drawData)
	{
		ModelSource.CameraTransform camera = scene == null ? null :
			scene.getCameraTransform();
		float[] light = identityMatrix;
		// The shadow pass runs only when shadows are on and there are dynamic vertices; otherwise
		// the identity light matrix is sent and uShadows tells the shader to skip shadow lookups.
		boolean shadowPass = settings.hasShadows() &&
			drawData.getDynamicVertexCount() > 0;
		if (shadowPass)
		{
			// Rebuild when no light matrix exists, the countdown has run out or the mesh changed.
			// With a refresh interval of 3 the countdown is set to 2 after a rebuild, drops to 1
			// and 0 over the next two frames, and the fourth frame rebuilds; an interval of 1 or
			// less rebuilds every frame.
			boolean needsShadowMap = lastLightMatrix == null ||
				shadowRefreshCountdown <= 0 ||
				lastStaticShadowMeshId != drawData.getMeshId();
			if (needsShadowMap)
			{
				float[] bmin = new float[3];
				float[] bmax = new float[3];
				drawData.getBounds(bmin, bmax);
				float[] focus = MatrixMath.clampCameraTarget(
					scene, bmin, bmax, 2048f,
					settings.getShadowResolution());
				float orthoSize = 2048f;
				// The light matrix is kept while the focus moves at most 256 units (orthoSize / 8)
				// in x or z and 32 in y and the sun and shadow size stay the same; e.g. a focus x
				// shift of 300 rebuilds it, 200 does not.
				boolean lightChanged = lastLightMatrix == null
					|| Math.abs(focus[0] - lastCenterX) > orthoSize / 8f
					|| Math.abs(focus[2] - lastCenterZ) > orthoSize / 8f
					|| Math.abs(focus[1] - lastCenterY) > 32f
					|| lastSunX != settings.getLightX()
					|| lastSunY != settings.getLightY()
					|| lastSunZ != settings.getLightZ()
					|| lastShadowSize != settings.getShadowResolution();
				if (lastLightMatrix == null || lightChanged)
				{
					lastCenterX = focus[0];
					lastCenterY = focus[1];
					lastCenterZ = focus[2];
					lastSunX = settings.getLightX();
					lastSunY = settings.getLightY();
					lastSunZ = settings.getLightZ();
					lastShadowSize = settings.getShadowResolution();
					lastLightMatrix = MatrixMath.buildViewMatrix(lastSunX, lastSunY,
						lastSunZ, lastCenterX, lastCenterY, lastCenterZ, orthoSize,
						lastShadowSize);
					// A new matrix invalidates the cached filtered depth, which was drawn with the
					// old one.
					shadowRevision++;
				}
				// Slot 0 times the shadow pass when profiling; see beginGpuQuery.
				beginGpuQuery (0);
				renderShadowMap(drawData, lastLightMatrix,
					settings.getShadowResolution());
				endGpuQuery (0);
				if (profileEnabled)
				{
					shadowRebuildCount++;
				}
				// A rebuild resets the countdown even when the light matrix was kept.
				shadowRefreshCountdown = settings.getShadowRefreshInterval() - 1;
				lastStaticShadowMeshId = drawData.getMeshId();
			}
			else
			{
				shadowRefreshCountdown--;
			}
			light = lastLightMatrix;
		}
		beginGpuQuery (1);
		// Fog colour is 0xRRGGBB; its channels become 0-1 floats for the clear colour, the fog
		// uniform and the derived sky colour.
		int fog = settings.getFogColour();
		float fogR = ((fog >> 16) & 255) / 255f;
		float fogG = ((fog >> 8) & 255) / 255f;
		float fogB = (fog & 255) / 255f;
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, sceneFboId);
		GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
		GL11.glViewport(0, 0, width, height);
		// Face culling is off; the fragment shader discards back faces itself, and non-terrain
		// normals are flipped toward the camera.
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		// Straight (non-premultiplied) alpha blending.
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glDisable(GL11.GL_CULL_FACE);
		GL11.glClearColor(fogR, fogG, fogB, 1f);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL20.glUseProgram(worldProgram);
		applyCameraUniforms(camera);
		GL20.glUniform1f(uniform(worldProgram, "uWidth"), width);
		GL20.glUniform1f(uniform(worldProgram, "uHeight"), height);
		GL20.glUniform1f(uniform(worldProgram, "uFocal"), settings.getDrawDistance());
		GL20.glUniform1f(uniform(worldProgram, "uNear"), 50f);
		// The far plane is fogFar + 400, kept between 4000 and 65536: fogFar 3000 gives 4000, and
		// fogFar 10000 gives 10400.
		GL20.glUniform1f(uniform(worldProgram, "uFar"),
			Math.min(65536f, Math.max(settings.getFogFar() + 400f, 4000f)));
		// Vertices below this global index count as terrain in the vertex shader, since
		// gl_VertexID under glDrawArrays includes the first index.
		GL20.glUniform1i(uniform(worldProgram, "uTerrainVertices"),
			drawData.getStaticVertexCount());
		GL20.glUniform1f(uniform(worldProgram, "uHdTextures"),
			settings.getGraphicsMode().isEnabled() ? 1f : 0f);
		// Normalised light direction; a near-zero vector keeps a scale of 1 and stays zero instead
		// of dividing by zero.
		float lightLength = (float) Math.sqrt(
			settings.getLightX() * settings.getLightX() +
			settings.getLightY() * settings.getLightY() +
			settings.getLightZ() * settings.getLightZ());
		float inverseLight = lightLength > 0.0001f ? 1f / lightLength : 1f;
		GL20.glUniform3f(uniform(worldProgram, "uLightDir"),
			settings.getLightX() * inverseLight,
			settings.getLightY() * inverseLight,
			settings.getLightZ() * inverseLight);
		// Fixed sun and ground colours, and a sky colour derived from the fog, are converted to
		// linear space for the shader's lighting.
		GL20.glUniform3f(uniform(worldProgram, "uSunColor"),
			srgbToLinear(1f), srgbToLinear(0.96f), srgbToLinear(0.88f));
		GL20.glUniform3f(uniform(worldProgram, "uGroundColor"),
			srgbToLinear(0.36f), srgbToLinear(0.33f), srgbToLinear(0.30f));
		GL20.glUniform3f(uniform(worldProgram, "uSkyColor"),
			srgbToLinear(fogR * 0.72f + 0.16f),
			srgbToLinear(fogG * 0.72f + 0.18f),
			srgbToLinear(fogB * 0.72f + 0.22f));
		GL20.glUniform1f(uniform(worldProgram, "uAmbient"), settings.getDiffuseLight());
		GL20.glUniform1f(uniform(worldProgram, "uSun"), settings.getAmbientLight());
		// Point lights are only applied while the ambient light value is
		// above zero.
		int lightCount = scene == null || settings.getAmbientLight() <= 0f
			? 0 : Math.min(16, scene.getPointLights().size());
		// At most 16 lights are sent, matching the shader's 16-entry uPointPosition and
		// uPointColor arrays; extra lights are ignored.
		GL20.glUniform1i(uniform(worldProgram, "uPointLightCount"),
			lightCount);
		for (int i = 0; i < lightCount; i++)
		{
			ModelSource.PointLight lamp = scene.getPointLights().get(i);
			GL20.glUniform4f(uniform(worldProgram, "uPointPosition[" + i + "]"),
				lamp.getX(), lamp.getY(), lamp.getZ(), lamp.getRadius());
			// Point light colour is 0xRRGGBB; each channel is linearised, and the fourth component
			// carries intensity scaled by ambient / 0.72 up to 1, e.g. ambient 0.36 halves it.
			int color = lamp.getColour();
			GL20.glUniform4f(uniform(worldProgram, "uPointColor[" + i + "]"),
				srgbChannelToLinear(color >>> 16),
				srgbChannelToLinear(color >>> 8),
				srgbChannelToLinear(color),
				lamp.getIntensity() * Math.min(1f, settings.getAmbientLight() / 0.72f));
		}
		GL20.glUniform3f(uniform(worldProgram, "uFogColor"), fogR, fogG, fogB);
		GL20.glUniform1f(uniform(worldProgram, "uFogStart"), settings.getFogNear());
		GL20.glUniform1f(uniform(worldProgram, "uFogEnd"), settings.getFogFar());
		GL20.glUniform1f(uniform(worldProgram, "uTime"), settings.getAnimationTime());
		GL20.glUniform1f(uniform(worldProgram, "uShadows"), shadowPass ? 1f : 0f);
		GL20.glUniform1f(uniform(worldProgram, "uMovingWater"),
			settings.isHdWater() ? 1f : 0f);
		// Alpha mode 0 lets every alpha through; modes 1 and 2 are set for the overlay draws
		// below.
		GL20.glUniform1f(uniform(worldProgram, "uAlphaMode"), 0f);
		GL20.glUniform1f(uniform(worldProgram, "uHasTextures"), 1f);
		// One shadow texel in texture coordinates, e.g. 1/2048 for a 2048 map; the shader scales
		// its bias and sampling radius by it.
		GL20.glUniform1f(uniform(worldProgram, "uShadowTexel"),
			1f / Math.max(1, settings.getShadowResolution()));
		GL20.glUniform1f(uniform(worldProgram, "uShadowDepthRange"), 4223f);
		// uExposure scales colour before ACES tone mapping, uSaturation mixes toward luma and
		// uContrast scales around 0.5; they take getShadowSpreadA, B and C.
		GL20.glUniform1f(uniform(worldProgram, "uExposure"), settings.getShadowSpreadA());
		GL20.glUniform1f(uniform(worldProgram, "uSaturation"), settings.getShadowSpreadB());
		GL20.glUniform1f(uniform(worldProgram, "uContrast"), settings.getShadowSpreadC());
		uploadLightMatrix(worldProgram, light);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL30.GL_TEXTURE_2D_ARRAY, terrainTextureArray);
		GL20.glUniform1i(uniform(worldProgram, "uTextures"), 0);
		GL13.glActiveTexture(GL13.GL_TEXTURE1);
		// Unit 1 holds the shadow depth texture even when no shadow pass ran; the shader then
		// never samples it.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, shadowDepthTexture);
		GL20.glUniform1i(uniform(worldProgram, "uShadowMap"), 1);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		if (drawData.getVertexCount() > 0)
		{
			GL30.glBindVertexArray(worldVao);
			GL20.glUniform1f(uniform(worldProgram, "uPass"), 0f);
			GL11.glDepthMask(true);
			int terrainVertices = drawData.getStaticVertexCount();
			// The opaque draw covers vertices 0 up to getCutoutStart with uPass 0, which discards
			// water fragments.
			int opaqueVertices = drawData.getCutoutStart();
			if (opaqueVertices > 0)
			{
				GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, opaqueVertices);
			}
			// Dynamic vertices start right after the static ones, at getStaticVertexCount,
			// matching the buffer layout from uploadMesh.
			int overlayVertices = drawData.getDynamicVertexCount();
			if (overlayVertices > 0)
			{
				// Overlays are pulled toward the camera so they pass the depth
				// test against coplanar geometry already drawn.
				GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
				// Negative units move depth toward the camera; with LEQUAL, overlays lying on the
				// same plane as terrain still pass.
				GL11.glPolygonOffset(0f, -32f);
				GL11.glDepthFunc(GL11.GL_LEQUAL);
				// Mode 1 keeps only fragments with vertex alpha of at least 0.999 and writes
				// depth; mode 2, used only when isTranslucent is true, keeps the rest with depth
				// writes off so they blend over the opaque result.
				GL20.glUniform1f(uniform(worldProgram, "uAlphaMode"), 1f);
				GL11.glDrawArrays(GL11.GL_TRIANGLES, terrainVertices, overlayVertices);
				if (drawData.isTranslucent())
				{
					GL11.glDepthMask(false);
					GL20.glUniform1f(uniform(worldProgram, "uAlphaMode"), 2f);
					GL11.glDrawArrays(GL11.GL_TRIANGLES, terrainVertices, overlayVertices);
					GL11.glDepthMask(true);
				}
				// Restores alpha mode, depth function and offset for the water pass and the next
				// frame.
				GL20.glUniform1f(uniform(worldProgram, "uAlphaMode"), 0f);
				GL11.glDepthFunc(GL11.GL_LESS);
				GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
			}
			// Water pass: uPass 1 keeps only water fragments, drawn from getCutoutBegin for
			// getTranslucentCount vertices without depth writes so water blends over what lies
			// beneath.
			if (drawData.hasTranslucent())
			{
				GL20.glUniform1f(uniform(worldProgram, "uPass"), 1f);
				GL11.glDepthMask(false);
				int translucentVertices = drawData.getTranslucentCount();
				if (translucentVertices > 0)
				{
					GL11.glDrawArrays(GL11.GL_TRIANGLES,
						drawData.getCutoutBegin(), translucentVertices);
				}
				GL11.glDepthMask(true);
			}
		}
		endGpuQuery (1);
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, sceneFboId);
		GL11.glReadBuffer(GL30.GL_COLOR_ATTACHMENT0);
	}

	/**
	 * Starts a timer query in the given slot when profiling. Results are collected without
	 * stalling: if the slot's previous query is still pending, no new query begins this frame and
	 * endGpuQuery does nothing, so only some frames are measured. Any exception disables queries
	 * for the renderer's lifetime.
	 */
	private void beginGpuQuery (int slot)
	{
		if (!profileEnabled || gpuQueriesUnavailable)
		{
			return;
		}
		try
		{
			if (shadowQueryHandle[slot] == 0)
			{
				shadowQueryHandle[slot] = GL15.glGenQueries();
			}
			if (queryInFlight[slot])
			{
				int available = GL15.glGetQueryObjecti(
					shadowQueryHandle[slot], GL15.GL_QUERY_RESULT_AVAILABLE);
				if (available == 0)
				{
					return;
				}
				queryNanoseconds[slot] += GL33.glGetQueryObjecti64(
					shadowQueryHandle[slot], GL15.GL_QUERY_RESULT);
				measuredQueries[slot]++;
				queryInFlight[slot] = false;
			}
			GL15.glBeginQuery(GL33.GL_TIME_ELAPSED, shadowQueryHandle[slot]);
			queryActive[slot] = true;
		}
		catch (Throwable timerFailure)
		{
			gpuQueriesUnavailable = true;
			System.err.println("HD GPU timers unavailable: " + timerFailure);
		}
	}

	/**
	 * Ends the query only if beginGpuQuery started one this frame, then marks its result as
	 * pending.
	 */
	private void endGpuQuery (int slot)
	{
		if (!queryActive[slot])
		{
			return;
		}
		queryActive[slot] = false;
		GL15.glEndQuery(GL33.GL_TIME_ELAPSED);
		queryInFlight[slot] = true;
	}

	/**
	 * Fills the shadow depth map from the light's view with colour writes off. Two ranges cast
	 * shadows: from the static vertex count to getEndVertex, copied from the filtered cache when
	 * it is available, and from getEndVertex to the vertex count, drawn on every rebuild. Vertices
	 * below the static count are not drawn here.
	 */
	private void renderShadowMap(StaticMesh drawData, float[] light,
		int shadowSize)
	{
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, shadowFboId);
		GL11.glDrawBuffer(GL11.GL_NONE);
		GL11.glViewport(0, 0, shadowSize, shadowSize);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_BLEND);
		// Polygon offset is on for all shadow draws; each range sets its own factor and units
		// below.
		GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
		GL11.glColorMask(false, false, false, false);
		GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
		GL20.glUseProgram(shadowProgram);
		uploadLightMatrix(shadowProgram, light);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL30.GL_TEXTURE_2D_ARRAY, terrainTextureArray);
		GL20.glUniform1i(uniform(shadowProgram, "uTextures"), 0);
		GL20.glUniform1f(uniform(shadowProgram, "uHasTextures"),
			terrainTextureArray != 0 ? 1f : 0f);
		int staticVertices = drawData.getStaticVertexCount();
		int connected = drawData.getEndVertex() - staticVertices;
		int local = drawData.getVertexCount() - drawData.getEndVertex();
		if (connected > 0 || local > 0)
		{
			GL30.glBindVertexArray(worldVao);
			// The cache is used only when the first range is non-empty and its target can be
			// created; otherwise that range is drawn directly.
			boolean filteredFences = connected > 0 &&
				createShadowFilterTarget(shadowSize);
			if (filteredFences)
			{
				int meshId = drawData.getMeshId();
				// The cached depth is redrawn only when the light matrix, mesh or texture layout
				// changed since it was drawn.
				if (filteredShadowRevision != shadowRevision ||
					filteredShadowMeshId != meshId ||
					shadowImageEpoch != lastTextureRebuildEpoch)
				{
					GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER,
						filteredShadowFboId);
					GL11.glViewport(0, 0, shadowSize, shadowSize);
					GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
					GL11.glPolygonOffset(2f, 4f);
					GL11.glDrawArrays(GL11.GL_TRIANGLES, staticVertices, connected);
					filteredShadowRevision = shadowRevision;
					filterRefreshCount++;
					filteredShadowMeshId = meshId;
					shadowImageEpoch = lastTextureRebuildEpoch;
				}
				// Copy the cached static depth into the shadow map.
				GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER,
					filteredShadowFboId);
				GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, shadowFboId);
				// Depth blits need matching depth formats and NEAREST filtering; both targets are
				// DEPTH_COMPONENT24 at shadowSize.
				GL30.glBlitFramebuffer(0, 0, shadowSize, shadowSize,
					0, 0, shadowSize, shadowSize,
					GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
				// Rebinds the shadow target for reading and drawing so the next range draws on top
				// of the copied depth.
				GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, shadowFboId);
				GL11.glViewport(0, 0, shadowSize, shadowSize);
			}
			else if (connected > 0)
			{
				// Without the cache target, draw the static casters directly.
				GL11.glPolygonOffset(2f, 4f);
				GL11.glDrawArrays(GL11.GL_TRIANGLES, staticVertices, connected);
			}
			if (local > 0)
			{
				// The remaining casters use a smaller depth offset.
				GL11.glPolygonOffset(1f, 2f);
				GL11.glDrawArrays(GL11.GL_TRIANGLES, drawData.getEndVertex(), local);
			}
		}
		// The world pass needs colour writes back on; left off, it would write no colour.
		GL11.glColorMask(true, true, true, true);
		GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
	}

	/**
	 * Ensures the cache depth target matches shadowSize. A new target sets filteredShadowRevision
	 * to -1 so its first use draws it. On an incomplete framebuffer the objects are deleted and
	 * false is returned, and renderShadowMap then draws that range directly. Leaves shadowFboId
	 * bound either way.
	 */
	private boolean createShadowFilterTarget(int shadowSize)
	{
		if (filteredShadowFboId != 0 && filteredShadowTexture != 0 &&
			filteredShadowSize == shadowSize)
		{
			return true;
		}
		if (filteredShadowFboId != 0)
		{
			GL30.glDeleteFramebuffers(filteredShadowFboId);
			filteredShadowFboId = 0;
		}
		if (filteredShadowTexture != 0)
		{
			GL11.glDeleteTextures(filteredShadowTexture);
			filteredShadowTexture = 0;
		}
		filteredShadowRevision = -1;
		filteredShadowSize = shadowSize;
		filteredShadowTexture = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, filteredShadowTexture);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24,
			shadowSize, shadowSize, 0, GL11.GL_DEPTH_COMPONENT,
			GL11.GL_FLOAT, (java.nio.ByteBuffer) null);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
			GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
			GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		filteredShadowFboId = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, filteredShadowFboId);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER,
			GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D,
			filteredShadowTexture, 0);
		GL11.glDrawBuffer(GL11.GL_NONE);
		GL11.glReadBuffer(GL11.GL_NONE);
		boolean complete = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) ==
			GL30.GL_FRAMEBUFFER_COMPLETE;
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, shadowFboId);
		if (!complete)
		{
			GL30.glDeleteFramebuffers(filteredShadowFboId);
			GL11.glDeleteTextures(filteredShadowTexture);
			filteredShadowFboId = 0;
			filteredShadowTexture = 0;
			filteredShadowSize = 0;
		}
		return complete;
	}

	/**
	 * Sends camera position and orientation, with the four sine and cosine values divided by
	 * 65536. Without a camera it uses the origin with zero yaw and pitch (sine 0, cosine 1).
	 */
	private void applyCameraUniforms(ModelSource.CameraTransform camera)
	{
		if (camera != null)
		{
			GL20.glUniform3f(uniform(worldProgram, "uCameraPos"),
				camera.getX(), camera.getY(), camera.getZ());
			GL20.glUniform1f(uniform(worldProgram, "uYawSin"),
				camera.getYawSine() / 65536f);
			GL20.glUniform1f(uniform(worldProgram, "uYawCos"),
				camera.getYawCosine() / 65536f);
			GL20.glUniform1f(uniform(worldProgram, "uPitchSin"),
				camera.getPitchSine() / 65536f);
			GL20.glUniform1f(uniform(worldProgram, "uPitchCos"),
				camera.getPitchCosine() / 65536f);
		}
		else
		{
			GL20.glUniform3f(uniform(worldProgram, "uCameraPos"), 0f, 0f, 0f);
			GL20.glUniform1f(uniform(worldProgram, "uYawSin"), 0f);
			GL20.glUniform1f(uniform(worldProgram, "uYawCos"), 1f);
			GL20.glUniform1f(uniform(worldProgram, "uPitchSin"), 0f);
			GL20.glUniform1f(uniform(worldProgram, "uPitchCos"), 1f);
		}
	}

	/**
	 * Sends a 16-float matrix untransposed, so the array must be in GL's column-major order;
	 * lightMatrixBuffer must already exist from createPrograms.
	 */
	private void uploadLightMatrix(int program, float[] matrix)
	{
		lightMatrixBuffer.clear();
		lightMatrixBuffer.put(matrix);
		lightMatrixBuffer.flip();
		GL20.glUniformMatrix4fv(uniform(program, "uLightMatrix"), false,
			lightMatrixBuffer);
	}

	/**
	 * Adds each phase's elapsed time to running totals and, every profileIntervalFrames frames,
	 * prints averages over all frames since start, not just the last interval; e.g. after 120
	 * frames with 600 ms of draw time in total, draw prints 5.000ms. The second line gives the
	 * average GPU time per measured query for each slot, the shadow rebuild count and the filter
	 * cache refresh count.
	 */
	private void recordProfile(long frameStart, long textureStart,
		long meshStart, long uploadStart, long drawStart,
		long readbackStart, long end, StaticMesh meshData, int width, int height)
	{
		frames++;
		textureNanos += meshStart - textureStart;
		meshNanos += uploadStart - meshStart;
		uploadNanos += drawStart - uploadStart;
		drawNanos += readbackStart - drawStart;
		readbackNanos += end - readbackStart;
		totalNanos += end - frameStart;
		if (frames % profileIntervalFrames == 0)
		{
			double divisor = frames * 1_000_000d;
			System.err.printf(
				"HD profile frames=%d size=%dx%d vertices=%d texture=%.3fms mesh=%.3fms upload=%.3fms draw=%.3fms readback=%.3fms total=%.3fms%n",
				frames, width, height, meshData.getVertexCount(), textureNanos / divisor,
				meshNanos / divisor, uploadNanos / divisor, drawNanos / divisor,
				readbackNanos / divisor, totalNanos / divisor);
			System.err.printf(
				"HD GPU profile shadowPassMs=%.3f (%d samples, %d passes of %d frames) "
					+ "worldPassMs=%.3f (%d samples) staticShadowRebuilds=%d%n",
				measuredQueries[0] == 0 ? 0d : queryNanoseconds[0] / 1_000_000d /
					measuredQueries[0],
				measuredQueries[0], shadowRebuildCount, frames,
				measuredQueries[1] == 0 ? 0d : queryNanoseconds[1] / 1_000_000d /
					measuredQueries[1],
				measuredQueries[1], filterRefreshCount);
		}
	}

	/**
	 * Renders at renderWidth x renderHeight into the scene framebuffer, then scales it onto the
	 * default framebuffer's back buffer at viewWidth x viewHeight. It never creates or makes
	 * current a context, so the caller's context must be current with LWJGL capabilities created,
	 * and presenting the back buffer is left to the caller. Failures disable the renderer as in
	 * renderWorld.
	 */
	boolean renderWorldDirect(int renderWidth, int renderHeight, int viewWidth, int viewHeight,
		ModelSource scene, TextureSnapshot textures, GraphicsSettings settings)
	{
		if (ownsContext || renderWidth <= 0 || renderHeight <= 0 || viewWidth <= 0 || viewHeight <= 0 || failed)
		{
			return false;
		}
		try
		{
			// createPrograms also does the one-time setup here, since createContext is never
			// called on this path.
			if (!createPrograms() || !createSceneTarget(renderWidth, renderHeight) ||
				settings.hasShadows() && !createShadowTarget(settings.getShadowResolution()))
			{
				shutdown();
				return false;
			}
			updatePalette(textures);
			StaticMesh drawData = buildScene(scene, settings);
			uploadMesh(drawData, settings);
			drawScene(renderWidth, renderHeight, scene, settings, drawData);
			blitToScreen(renderWidth, renderHeight, viewWidth, viewHeight);
			return true;
		}
		catch (Throwable failure)
		{
			System.err.println("HD GPU direct world rendering failed: " + failure);
			failure.printStackTrace(System.err);
			shutdown();
			return false;
		}
	}

	/**
	 * Copies the scene colour to the default framebuffer's back buffer, scaling with nearest
	 * filtering: 640x360 to 1280x720 repeats each pixel as a 2x2 block. Leaves framebuffer 0
	 * bound.
	 */
	private void blitToScreen(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight)
	{
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, sceneFboId);
		GL11.glReadBuffer(GL30.GL_COLOR_ATTACHMENT0);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
		GL11.glDrawBuffer(GL11.GL_BACK);
		GL30.glBlitFramebuffer(
			0, 0, sourceWidth, sourceHeight,
			0, 0, targetWidth, targetHeight,
			GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Compiles both programs and sets up the vertex array, then marks the renderer initialized, so
	 * it runs only once. Each vertex is 14 floats (56 bytes): position (3), normal (3), colour
	 * (3), texture coordinates (2), then single floats for texture layer, packed flags and alpha,
	 * at byte offsets 0, 12, 24, 36, 44, 48 and 52.
	 */
	private boolean createPrograms()
	{
		if (failed)
		{
			return false;
		}
		if (initialized)
		{
			return true;
		}
		worldProgram = createProgram(WORLD_VERTEX, WORLD_FRAGMENT, true);
		shadowProgram = createProgram(SHADOW_VERTEX, SHADOW_FRAGMENT, false);
		// A failed compile or link disables the renderer; shutdown also deletes whichever program
		// did succeed.
		if (worldProgram == 0 || shadowProgram == 0)
		{
			shutdown();
			return false;
		}
		worldVao = GL30.glGenVertexArrays();
		worldVbo = GL15.glGenBuffers();
		GL30.glBindVertexArray(worldVao);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, worldVbo);
		int stride = 56;
		GL20.glEnableVertexAttribArray(0);
		GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, stride, 0L);
		GL20.glEnableVertexAttribArray(1);
		GL20.glVertexAttribPointer(1, 3, GL11.GL_FLOAT, false, stride, 12L);
		GL20.glEnableVertexAttribArray(2);
		GL20.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, stride, 24L);
		GL20.glEnableVertexAttribArray(3);
		GL20.glVertexAttribPointer(3, 2, GL11.GL_FLOAT, false, stride, 36L);
		GL20.glEnableVertexAttribArray(4);
		GL20.glVertexAttribPointer(4, 1, GL11.GL_FLOAT, false, stride, 44L);
		GL20.glEnableVertexAttribArray(5);
		GL20.glVertexAttribPointer(5, 1, GL11.GL_FLOAT, false, stride, 48L);
		GL20.glEnableVertexAttribArray(6);
		GL20.glVertexAttribPointer(6, 1, GL11.GL_FLOAT, false, stride, 52L);
		// Reused for every light matrix upload and freed on shutdown.
		lightMatrixBuffer = MemoryUtil.memAllocFloat(16);
		initialized = true;
		return true;
	}

	/**
	 * Links a program with fixed attribute locations matching the vertex array layout. The shadow
	 * shaders declare no aNormal, aColor or colour output, so colourAttachment false skips binding
	 * them. Returns 0 after logging on a compile or link failure.
	 */
	private int createProgram(String vertexSource, String fragmentSource, boolean colourAttachment)
	{
		int vertexShader = compileShader(GL20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = compileShader(GL20.GL_FRAGMENT_SHADER, fragmentSource);
		if (vertexShader == 0 || fragmentShader == 0)
		{
			// Deleting shader 0 is ignored by GL, so only the compiled shader is freed.
			GL20.glDeleteShader(vertexShader);
			GL20.glDeleteShader(fragmentShader);
			return 0;
		}
		int program = GL20.glCreateProgram();
		GL20.glAttachShader(program, vertexShader);
		GL20.glAttachShader(program, fragmentShader);
		// Attribute locations take effect only at link time, so they are bound before
		// glLinkProgram.
		GL20.glBindAttribLocation(program, 0, "aPos");
		GL20.glBindAttribLocation(program, 3, "aUv");
		GL20.glBindAttribLocation(program, 4, "aTex");
		GL20.glBindAttribLocation(program, 5, "aWater");
		GL20.glBindAttribLocation(program, 6, "aAlpha");
		if (colourAttachment)
		{
			GL20.glBindAttribLocation(program, 1, "aNormal");
			GL20.glBindAttribLocation(program, 2, "aColor");
			GL30.glBindFragDataLocation(program, 0, "fragColor");
		}
		GL20.glLinkProgram(program);
		// Shaders can be deleted once linked; GL keeps them until the program itself is deleted.
		GL20.glDeleteShader(vertexShader);
		GL20.glDeleteShader(fragmentShader);
		if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
		{
			System.err.println(GL20.glGetProgramInfoLog(program));
			GL20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	/**
	 * Compiles one shader; on failure it logs the info log, deletes the shader and returns 0.
	 */
	private static int compileShader(int type, String source)
	{
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader (shader);
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
		{
			System.err.println(GL20.glGetShaderInfoLog(shader));
			GL20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	/**
	 * Converts the low 8 bits of channel to linear with gamma 2.2, so callers can pass shifted
	 * colours; 128 gives about 0.22.
	 */
	private static float srgbChannelToLinear(int channel)
	{
		return (float) Math.pow((channel & 255) / 255f, 2.2d);
	}

	/**
	 * Clamps to 0-1 and applies gamma 2.2; 0.5 gives about 0.218.
	 */
	private static float srgbToLinear(float srgb)
	{
		return (float) Math.pow(Math.max(0f, Math.min(1f, srgb)), 2.2d);
	}

	private void readPixels(int[] target, int width, int height)
	{
		readPixelsInto(target, width, height, width * height);
	}

	/**
	 * Reads width x height pixels into a reusable native buffer that only grows, then flips and
	 * copies them into target. Each pixel is 4 bytes, so rows meet GL's default pack alignment of
	 * 4.
	 */
	private void readPixelsInto(int[] target, int width, int height,
		int pixelCount)
	{
		if (pixelBuffer == null || pixelBufferCapacity < pixelCount)
		{
			if (pixelBuffer != null)
			{
				MemoryUtil.memFree(pixelBuffer);
			}
			pixelBuffer = MemoryUtil.memAllocInt(pixelCount);
			pixelBufferCapacity = pixelCount;
		}
		pixelBuffer.clear();
		// BGRA with UNSIGNED_INT_8_8_8_8_REV yields 0xAARRGGBB ints.
		GL11.glReadPixels(0, 0, width, height, GL12.GL_BGRA,
			GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixelBuffer);
		copyFlippedRows(pixelBuffer, target, width, height);
	}

	/**
	 * GL returns rows bottom-up, so output row y takes source row height - 1 - y; e.g. with height
	 * 3, row 0 comes from row 2. The alpha byte is then cleared, so target holds 0x00RRGGBB.
	 */
	private void copyFlippedRows(IntBuffer source, int[] target, int width, int height)
	{
		for (int y = 0; y < height; y++)
		{
			int sourceOffset = (height - 1 - y) * width;
			int targetOffset = y * width;
			source.position(sourceOffset);
			source.get(target, targetOffset, width);
			for (int x = 0; x < width; x++)
			{
				target[targetOffset + x] &= 0x00FFFFFF;
			}
		}
	}

	/**
	 * Looks up a uniform location once per name and caches it by program: the shadow program's id
	 * selects shadowUniforms and any other id worldUniforms. Missing uniforms cache -1, which
	 * glUniform calls ignore.
	 */
	private int uniform(int program, String name)
	{
		Map<String, Integer> cache = program == shadowProgram ? shadowUniforms : worldUniforms;
		Integer location = cache.get(name);
		if (location == null)
		{
			location = GL20.glGetUniformLocation(program, name);
			cache.put(name, location);
		}
		return location;
	}

	/**
	 * Fills level 0 of one layer with opaque white, all bits set, over 128 x 128 = 16384 texels.
	 */
	private void fillLayer(int layer)
	{
		IntBuffer pixels = MemoryUtil.memAllocInt(16384);
		try
		{
			for (int i = 0; i < 16384; i++)
			{
				pixels.put(0xFFFFFFFF);
			}
			pixels.flip();
			GL11.glBindTexture(GL30.GL_TEXTURE_2D_ARRAY, terrainTextureArray);
			GL12.glTexSubImage3D(GL30.GL_TEXTURE_2D_ARRAY, 0, 0, 0, layer,
				128, 128, 1,
				GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
		}
		finally
		{
			MemoryUtil.memFree(pixels);
		}
	}

	/**
	 * Deletes the scene framebuffer objects and zeroes the recorded size so the next
	 * createSceneTarget rebuilds them.
	 */
	private void deleteSceneTargets()
	{
		if (sceneFboId != 0)
		{
			GL30.glDeleteFramebuffers(sceneFboId);
			sceneFboId = 0;
		}
		if (sceneColorTexture != 0)
		{
			GL11.glDeleteTextures(sceneColorTexture);
			sceneColorTexture = 0;
		}
		if (sceneDepthBuffer != 0)
		{
			GL30.glDeleteRenderbuffers(sceneDepthBuffer);
			sceneDepthBuffer = 0;
		}
		sceneWidth = 0;
		sceneHeight = 0;
	}

	/**
	 * Deletes the shadow and cache targets and resets every key that decides reuse, so the next
	 * shadow pass rebuilds the light matrix, shadow map and cached depth from scratch.
	 */
	private void deleteShadowTargets()
	{
		if (shadowFboId != 0)
		{
			GL30.glDeleteFramebuffers(shadowFboId);
			shadowFboId = 0;
		}
		if (shadowDepthTexture != 0)
		{
			GL11.glDeleteTextures(shadowDepthTexture);
			shadowDepthTexture = 0;
		}
		if (filteredShadowFboId != 0)
		{
			GL30.glDeleteFramebuffers(filteredShadowFboId);
			filteredShadowFboId = 0;
		}
		if (filteredShadowTexture != 0)
		{
			GL11.glDeleteTextures(filteredShadowTexture);
			filteredShadowTexture = 0;
		}
		filteredShadowSize = 0;
		filteredShadowRevision = -1;
		filteredShadowMeshId = Integer.MIN_VALUE;
		shadowImageEpoch = -1;
		shadowResolution = 0;
		lastLightMatrix = null;
		shadowRefreshCountdown = 0;
		lastStaticShadowMeshId = Integer.MIN_VALUE;
	}

	/**
	 * Releases all resources; the renderer stays disabled afterwards because failed is set.
	 */
	void dispose()
	{
		shutdown();
	}

	/**
	 * Marks the renderer failed first, then deletes GL objects and frees native buffers, zeroing
	 * each handle as it goes so a repeat call does not delete it twice. An error inside the block
	 * is swallowed and skips the remaining deletions, but freeing the error callback still runs.
	 * GLFW's window, library and error callback are released only when this renderer owns the
	 * context.
	 */
	private void shutdown()
	{
		failed = true;
		initialized = false;
		try
		{
			deleteSceneTargets();
			deleteShadowTargets();
			if (worldProgram != 0)
			{
				GL20.glDeleteProgram(worldProgram);
				worldProgram = 0;
			}
			if (shadowProgram != 0)
			{
				GL20.glDeleteProgram(shadowProgram);
				shadowProgram = 0;
			}
			if (worldVbo != 0)
			{
				GL15.glDeleteBuffers(worldVbo);
				worldVbo = 0;
			}
			uploadedMeshCapacity = 0;
			lastMeshId = Integer.MIN_VALUE;
			lastVertexCount = -1;
			lastTextureRebuildEpoch = Integer.MIN_VALUE;
			sceneData = null;
			sceneIdentityHash = Integer.MIN_VALUE;
			staticMeshCache.clear();
			maxTextureLayers = 0;
			if (worldVao != 0)
			{
				GL30.glDeleteVertexArrays(worldVao);
				worldVao = 0;
			}
			if (terrainTextureArray != 0)
			{
				GL11.glDeleteTextures(terrainTextureArray);
				terrainTextureArray = 0;
			}
			if (pixelBuffer != null)
			{
				MemoryUtil.memFree(pixelBuffer);
				pixelBuffer = null;
			}
			if (uploadData != null)
			{
				MemoryUtil.memFree(uploadData);
				uploadData = null;
				uploadDataCapacity = 0;
			}
			if (lightMatrixBuffer != null)
			{
				MemoryUtil.memFree(lightMatrixBuffer);
				lightMatrixBuffer = null;
			}
			if (ownsContext && window != 0L)
			{
				GLFW.glfwDestroyWindow(window);
				window = 0L;
			}
			if (ownsContext)
			{
				GLFW.glfwTerminate();
			}
		}
		catch (Throwable ignored)
		{
		}
		if (ownsContext && errorCallback != null)
		{
			errorCallback.free();
			errorCallback = null;
		}
	}

	/**
	 * Light matrix sent when no shadow pass runs, so vLightPos is just the world position and goes
	 * unused.
	 */
	private static final float[] identityMatrix = new float[]
	{
		1f, 0f, 0f, 0f,
		0f, 1f, 0f, 0f,
		0f, 0f, 1f, 0f,
		0f, 0f, 0f, 1f
	};

	/**
	 * Rotates the position around the camera by yaw, then by pitch, and builds a perspective clip
	 * position with w = depth: after division x is horizontal * uFocal / (depth * uWidth / 2), y
	 * is negated, and z maps depth uNear to -1 and uFar to 1 (with uNear 50, depth 50 gives -1).
	 * The packed flag float is rounded and split by bits: bit 0 water, bits 1-2
	 * vProjectileQuality, bit 3 vDynamic, bit 7 vBlend; e.g. 137 sets water, dynamic and blend.
	 */
	private static final String WORLD_VERTEX =
		"#version 330\n" +
		"in vec3 aPos;\n" +
		"in vec3 aNormal;\n" +
		"in vec3 aColor;\n" +
		"in vec2 aUv;\n" +
		"in float aTex;\n" +
		"in float aWater;\n" +
		"in float aAlpha;\n" +
		"uniform vec3 uCameraPos;\n" +
		"uniform float uYawSin;\n" +
		"uniform float uYawCos;\n" +
		"uniform float uPitchSin;\n" +
		"uniform float uPitchCos;\n" +
		"uniform float uWidth;\n" +
		"uniform float uHeight;\n" +
		"uniform float uFocal;\n" +
		"uniform float uNear;\n" +
		"uniform float uFar;\n" +
		"uniform int uTerrainVertices;\n" +
		"uniform mat4 uLightMatrix;\n" +
		"flat out int vTerrain;\n" +
		"out vec3 vWorldPos;\n" +
		"out vec3 vNormal;\n" +
		"out vec3 vColor;\n" +
		"out vec2 vUv;\n" +
		"out float vDepth;\n" +
		"out float vTex;\n" +
		"out float vWater;\n" +
		"out float vAlpha;\n" +
		"flat out float vProjectileQuality;\n" +
		"flat out float vDynamic;\n" +
		"flat out float vBlend;\n" +
		"out vec4 vLightPos;\n" +
		"void main() {\n" +
		"  vTerrain = gl_VertexID < uTerrainVertices ? 1 : 0;\n" +
		"  vec3 rel = aPos - uCameraPos;\n" +
		"  float horizontal = rel.z * uYawSin + rel.x * uYawCos;\n" +
		"  float forward = rel.z * uYawCos - rel.x * uYawSin;\n" +
		"  float depth = rel.y * uPitchSin + forward * uPitchCos;\n" +
		"  float vertical = rel.y * uPitchCos - forward * uPitchSin;\n" +
		"  vLightPos = uLightMatrix * vec4(aPos, 1.0);\n" +
		"  float depthRange = max(uFar - uNear, 1.0);\n" +
		"  float clipZ = ((uFar + uNear) / depthRange) * depth - (2.0 * uFar * uNear) / depthRange;\n" +
		"  float clipX = horizontal * uFocal / (uWidth * 0.5);\n" +
		"  float clipY = -vertical * uFocal / (uHeight * 0.5);\n" +
		"  float packedFlags = floor(aWater + 0.5);\n" +
		"  gl_Position = vec4(clipX, clipY, clipZ, depth);\n" +
		"  vWorldPos = aPos;\n" +
		"  vNormal = aNormal;\n" +
		"  vColor = aColor;\n" +
		"  vUv = aUv;\n" +
		"  vDepth = depth;\n" +
		"  vTex = aTex;\n" +
		"  vWater = mod(packedFlags, 2.0);\n" +
		"  vAlpha = aAlpha;\n" +
		"  vProjectileQuality = mod(floor(packedFlags / 2.0), 4.0);\n" +
		"  vDynamic = mod(floor(packedFlags / 8.0), 2.0);\n" +
		"  vBlend = mod(floor(packedFlags / 128.0), 2.0);\n" +
		"}\n";

	/**
	 * Discards back faces and fragments outside the current alpha mode or pass, then lights water
	 * (two flowing texture samples, wave normal, tight specular) or other surfaces (albedo with a
	 * 0.05 alpha cutout, wrap light, sheen, a pulsing glow for vProjectileQuality). Non-water
	 * terrain uses vertex colour alone when uHdTextures is 0. Both paths add point lights, apply
	 * ACES tone mapping, grading, fog and dither. Shadows average four taps 2.25 texels out with a
	 * slope-based bias and fade to lit within 0.1 of the map edge, e.g. 0.05 from it keeps half
	 * the shadow.
	 */
	private static final String WORLD_FRAGMENT =
		"#version 330\n" +
		"flat in int vTerrain;\n" +
		"uniform float uHdTextures;\n" +
		"in vec3 vWorldPos;\n" +
		"in vec3 vNormal;\n" +
		"in vec3 vColor;\n" +
		"in vec2 vUv;\n" +
		"in float vDepth;\n" +
		"in float vTex;\n" +
		"in float vWater;\n" +
		"in float vAlpha;\n" +
		"flat in float vProjectileQuality;\n" +
		"flat in float vDynamic;\n" +
		"flat in float vBlend;\n" +
		"in vec4 vLightPos;\n" +
		"uniform vec3 uCameraPos;\n" +
		"uniform vec3 uLightDir;\n" +
		"uniform vec3 uSunColor;\n" +
		"uniform vec3 uGroundColor;\n" +
		"uniform vec3 uSkyColor;\n" +
		"uniform float uAmbient;\n" +
		"uniform float uSun;\n" +
		"uniform int uPointLightCount;\n" +
		"uniform vec4 uPointPosition[16];\n" +
		"uniform vec4 uPointColor[16];\n" +
		"uniform vec3 uFogColor;\n" +
		"uniform float uFogStart;\n" +
		"uniform float uFogEnd;\n" +
		"uniform float uTime;\n" +
		"uniform float uShadows;\n" +
		"uniform float uMovingWater;\n" +
		"uniform float uPass;\n" +
		"uniform float uAlphaMode;\n" +
		"uniform float uExposure;\n" +
		"uniform float uSaturation;\n" +
		"uniform float uContrast;\n" +
		"uniform sampler2DArray uTextures;\n" +
		"uniform sampler2D uShadowMap;\n" +
		"uniform float uHasTextures;\n" +
		"uniform float uShadowTexel;\n" +
		"uniform float uShadowDepthRange;\n" +
		"uniform float uWidth;\n" +
		"uniform float uHeight;\n" +
		"out vec4 fragColor;\n" +
		"vec3 srgb2lin(vec3 c) {\n" +
		"  return pow(max(c, vec3(0.0)), vec3(2.2));\n" +
		"}\n" +
		"vec3 lin2srgb(vec3 c) {\n" +
		"  return pow(max(c, vec3(0.0)), vec3(1.0 / 2.2));\n" +
		"}\n" +
		"vec3 localLighting(vec3 normal) {\n" +
		"  vec3 result = vec3(0.0);\n" +
		"  for (int index = 0; index < uPointLightCount; index++) {\n" +
		"    vec3 delta = uPointPosition[index].xyz - vWorldPos;\n" +
		"    float distanceSquared = dot(delta, delta);\n" +
		"    float radius = uPointPosition[index].w;\n" +
		"    if (distanceSquared >= radius * radius) continue;\n" +
		"    float distanceToLight = sqrt(distanceSquared);\n" +
		"    float falloff = max(1.0 - distanceToLight / uPointPosition[index].w, 0.0);\n" +
		"    float facing = max(dot(normal, delta / max(distanceToLight, 0.001)), 0.0);\n" +
		"    result += uPointColor[index].rgb * uPointColor[index].a * falloff * falloff * (0.15 + 0.85 * facing);\n" +
		"  }\n" +
		"  return result;\n" +
		"}\n" +
		"vec3 acesFilm(vec3 x) {\n" +
		"  x *= uExposure;\n" +
		"  return clamp((x * (2.51 * x + 0.03)) / (x * (2.43 * x + 0.59) + 0.14), 0.0, 1.0);\n" +
		"}\n" +
		"vec3 grade(vec3 c) {\n" +
		"  float luma = dot(c, vec3(0.2126, 0.7152, 0.0722));\n" +
		"  c = mix(vec3(luma), c, uSaturation);\n" +
		"  return clamp((c - 0.5) * uContrast + 0.5, 0.0, 1.0);\n" +
		"}\n" +
		"float pow5Fast(float x) {\n" +
		"  float x2 = x * x;\n" +
		"  return x2 * x2 * x;\n" +
		"}\n" +
		"float pow32Fast(float x) {\n" +
		"  float x2 = x * x;\n" +
		"  float x4 = x2 * x2;\n" +
		"  float x8 = x4 * x4;\n" +
		"  float x16 = x8 * x8;\n" +
		"  return x16 * x16;\n" +
		"}\n" +
		"float pow64Fast(float x) {\n" +
		"  float x32 = pow32Fast(x);\n" +
		"  return x32 * x32;\n" +
		"}\n" +
		"float pow256Fast(float x) {\n" +
		"  float x64 = pow64Fast(x);\n" +
		"  float x128 = x64 * x64;\n" +
		"  return x128 * x128;\n" +
		"}\n" +
		"float dither() {\n" +
		"  vec2 p = fract(gl_FragCoord.xy * vec2(0.1031, 0.1030));\n" +
		"  p += dot(p, p.yx + 33.33);\n" +
		"  return (fract((p.x + p.y) * p.x) - 0.5) / 255.0;\n" +
		"}\n" +
		"float sampleShadow(float ndotl) {\n" +
		"  if (uShadows < 0.5) {\n" +
		"    return 1.0;\n" +
		"  }\n" +
		"  vec3 ndc = vLightPos.xyz / max(vLightPos.w, 1e-4);\n" +
		"  vec2 uv = ndc.xy * 0.5 + 0.5;\n" +
		"  float depth = ndc.z * 0.5 + 0.5;\n" +
		"  if (uv.x <= 0.0 || uv.x >= 1.0 || uv.y <= 0.0 || uv.y >= 1.0 || depth > 1.0) {\n" +
		"    return 1.0;\n" +
		"  }\n" +
		"  float slope = min(sqrt(max(1.0 - ndotl * ndotl, 0.0)) / max(ndotl, 0.12), 8.0);\n" +
		"  float biasTexels = 1.0 + 2.6 * slope;\n" +
		"  if (vDynamic > 0.5) biasTexels = 0.6 + 1.2 * slope;\n" +
		"  float bias = biasTexels * uShadowTexel;\n" +
		"  vec2 taps[4] = vec2[](\n" +
		"    vec2(-0.611, -0.354), vec2(0.354, -0.611),\n" +
		"    vec2(0.611, 0.354), vec2(-0.354, 0.611));\n" +
		"  float radius = uShadowTexel * 2.25;\n" +
		"  float lit = 0.0;\n" +
		"  for (int i = 0; i < 4; i++) {\n" +
		"    vec2 tap = taps[i];\n" +
		"    float closest = texture(uShadowMap, uv + tap * radius).r;\n" +
		"    lit += (depth - bias) <= closest ? 1.0 : 0.0;\n" +
		"  }\n" +
		"  lit *= 0.25;\n" +
		"  vec2 border = min(uv, vec2(1.0) - uv);\n" +
		"  float edge = clamp(min(border.x, border.y) * 10.0, 0.0, 1.0);\n" +
		"  return mix(1.0, lit, edge);\n" +
		"}\n" +
		"float fogAmount() {\n" +
		"  if (uFogStart > 1.0e20) return 0.0;\n" +
		"  float span = max(uFogEnd - uFogStart, 1.0);\n" +
		"  float linear = clamp((vDepth - uFogStart) / span, 0.0, 1.0);\n" +
		"  float shaped = linear * linear * (3.0 - 2.0 * linear);\n" +
		"  float horizon = 1.0 - abs(normalize(vWorldPos - uCameraPos).y);\n" +
		"  return clamp(shaped + (1.0 - shaped) * linear * horizon * 0.04, 0.0, 1.0);\n" +
		"}\n" +
		"vec3 fogTint() {\n" +
		"  vec3 viewRay = normalize(vWorldPos - uCameraPos);\n" +
		"  float toSun = max(dot(viewRay, uLightDir), 0.0);\n" +
		"  float toSun2 = toSun * toSun;\n" +
		"  float toSun4 = toSun2 * toSun2;\n" +
		"  float scatter = toSun4 * toSun4 * toSun2 * 0.16 * uSun;\n" +
		"  return clamp(uFogColor + vec3(1.0, 0.96, 0.88) * scatter, 0.0, 1.0);\n" +
		"}\n" +
		"vec3 keepLight(vec3 texel, float original) {\n" +
		"  float light = dot(texel, vec3(0.299, 0.587, 0.114));\n" +
		"  float target = mix(light, original, 0.2);\n" +
		"  if (light < 0.004) return vec3(target);\n" +
		"  return min(texel * (target / light), vec3(1.0));\n" +
		"}\n" +
		"vec3 tint(vec3 covered) {\n" +
		"  if (vBlend > 0.5) return keepLight(covered, dot(vColor, vec3(0.299, 0.587, 0.114)));\n" +
		"  return covered * mix(vec3(1.0), vColor, 0.40);\n" +
		"}\n" +
		"vec3 sampleAlbedo(vec2 uv, float alphaCut) {\n" +
		"  vec3 albedo = vColor;\n" +
		"  if (vTerrain == 1 && vWater < 0.5 && uHdTextures < 0.5) return albedo;\n" +
		"  if (uHasTextures > 0.5 && vTex >= 1.0) {\n" +
		"    vec4 sampled = texture(uTextures, vec3(uv, vTex));\n" +
		"    if (alphaCut == 0.0) {\n" +
		"      vec3 covered = sampled.rgb / max(sampled.a, 0.0001);\n" +
		"      albedo = mix(vColor, tint(covered), sampled.a);\n" +
		"    } else if (sampled.a <= alphaCut) {\n" +
		"      if (alphaCut > 0.0) discard;\n" +
		"    } else {\n" +
		"      vec3 covered = sampled.rgb / max(sampled.a, 0.001);\n" +
		"      albedo = tint(covered);\n" +
		"    }\n" +
		"  }\n" +
		"  return albedo;\n" +
		"}\n" +
		"void main() {\n" +
		"  if (!gl_FrontFacing) discard;\n" +
		"  if (uAlphaMode > 0.5 && uAlphaMode < 1.5 && vAlpha < 0.999) discard;\n" +
		"  if (uAlphaMode > 1.5 && vAlpha >= 0.999) discard;\n" +
		"  if (uPass < 0.5 && vWater > 0.5) discard;\n" +
		"  if (uPass > 0.5 && vWater < 0.5) discard;\n" +
		"  vec3 n = normalize(vNormal);\n" +
		"  if (vTerrain == 0 && dot(n, uCameraPos - vWorldPos) < 0.0) n = -n;\n" +
		"  vec3 light = uLightDir;\n" +
		"  vec3 viewDir = normalize(uCameraPos - vWorldPos);\n" +
		"  float hemi = clamp(0.5 - n.y * 0.5, 0.0, 1.0);\n" +
		"  vec3 sunLin = uSunColor;\n" +
		"  vec3 ambientLin = mix(uGroundColor, uSkyColor, hemi) * uAmbient * 1.6;\n" +
		"  if (vWater > 0.5) {\n" +
		"    float waveTime = uMovingWater > 0.5 ? uTime : 0.0;\n" +
		"    vec2 flow = vec2(0.0);\n" +
		"    if (uMovingWater > 0.5) {\n" +
		"      flow = vec2(uTime * 0.028, uTime * 0.017);\n" +
		"    }\n" +
		"    vec2 uv1 = vUv * 0.22 + flow;\n" +
		"    vec2 uv2 = vUv * 0.11 + vec2(-flow.y, flow.x) * 0.65;\n" +
		"    vec3 detail1 = sampleAlbedo(uv1, 0.0);\n" +
		"    vec3 detail2 = sampleAlbedo(uv2, 0.0);\n" +
		"    vec3 cacheWater = clamp(mix(detail1, detail2, 0.45), 0.0, 1.0);\n" +
		"    float cacheLuma = dot(cacheWater, vec3(0.2126, 0.7152, 0.0722));\n" +
		"    float peak = smoothstep(0.30, 0.82, cacheLuma);\n" +
		"    vec3 rippled = mix(cacheWater, cacheWater * vec3(0.20, 0.58, 0.50) + vec3(0.02, 0.18, 0.14), peak);\n" +
		"    vec2 waveUv = vWorldPos.xz / 280.0 + flow * 1.8;\n" +
		"    float w1 = sin(waveUv.x * 4.1 + waveUv.y * 2.7 + waveTime * 0.9);\n" +
		"    float w2 = cos(waveUv.x * 2.3 - waveUv.y * 3.6 + waveTime * 0.6);\n" +
		"    float w3 = sin((waveUv.x + waveUv.y) * 6.2 + waveTime * 1.4);\n" +
		"    float w4 = cos(waveUv.x * 9.7 - waveUv.y * 8.1 + waveTime * 2.1);\n" +
		"    vec3 wn = normalize(vec3(0.0, -1.0, 0.0) + vec3(w1 + w3 * 0.4 + w4 * 0.22, 0.0, w2 + w4 * 0.18) * 0.16);\n" +
		"    vec3 waterTint = srgb2lin(vec3(0.04, 0.34, 0.25));\n" +
		"    vec3 albedo = mix(waterTint, srgb2lin(rippled), 0.58);\n" +
		"    float ndotl = max(dot(wn, light), 0.0);\n" +
		"    float shadow = sampleShadow(ndotl);\n" +
		"    vec3 directional = sunLin * uSun * ndotl * shadow;\n" +
		"    vec3 h = normalize(light + viewDir);\n" +
		"    float specDot = max(dot(wn, h), 0.0);\n" +
		"    float specTight = pow256Fast(specDot) * 0.65;\n" +
		"    vec3 sky = mix(uSkyColor, srgb2lin(vec3(0.30, 0.56, 0.52)), 0.45);\n" +
		"    vec3 lit = mix(albedo, albedo * (ambientLin + directional), 0.30);\n" +
		"    lit *= 0.82 + 0.18 * shadow;\n" +
		"    lit += albedo * localLighting(wn);\n" +
		"    vec3 surface = mix(lit, sky, 0.04);\n" +
		"    surface += sunLin * specTight * (0.25 + 0.75 * shadow) * uSun;\n" +
		"    vec3 mapped = grade(lin2srgb(acesFilm(surface)));\n" +
		"    vec3 color = mix(mapped, fogTint(), fogAmount());\n" +
		"    float alpha = clamp(max(vAlpha, 0.90), 0.0, 1.0);\n" +
		"    fragColor = vec4(color + dither(), alpha);\n" +
		"    return;\n" +
		"  }\n" +
		"  vec3 albedo = srgb2lin(sampleAlbedo(vUv, 0.05));\n" +
		"  float ndotl = max(dot(n, light), 0.0);\n" +
		"  float shadow = sampleShadow(ndotl);\n" +
		"  vec3 directional = sunLin * uSun * ndotl * shadow;\n" +
		"  vec3 wrap = sunLin * uSun * 0.10 * max(dot(n, light) * 0.5 + 0.5, 0.0);\n" +
		"  vec3 h = normalize(light + viewDir);\n" +
		"  float sheen = pow32Fast(max(dot(n, h), 0.0)) * 0.05 * uSun * clamp(vTex, 0.0, 1.0);\n" +
		"  vec3 lightAmt = ambientLin + directional + wrap * shadow;\n" +
		"  vec3 lit = mix(albedo, albedo * lightAmt, 0.42);\n" +
		"  lit += sunLin * sheen * shadow;\n" +
		"  lit *= 0.68 + 0.32 * shadow;\n" +
		"  lit += albedo * localLighting(n);\n" +
		"  if (vProjectileQuality > 0.5) {\n" +
		"    float rimBase = 1.0 - clamp(abs(dot(n, viewDir)), 0.0, 1.0);\n" +
		"    float rim = rimBase * rimBase;\n" +
		"    float pulse = 0.88 + 0.12 * sin(uTime * 7.0);\n" +
		"    float luma = dot(albedo, vec3(0.2126, 0.7152, 0.0722));\n" +
		"    vec3 glowColor = max(albedo, vec3(luma * 0.55));\n" +
		"    lit += glowColor * pulse * (0.55 + rim * 0.90);\n" +
		"  }\n" +
		"  vec3 mapped = grade(lin2srgb(acesFilm(lit)));\n" +
		"  vec3 color = mix(mapped, fogTint(), fogAmount());\n" +
		"  fragColor = vec4(color + dither(), clamp(vAlpha, 0.0, 1.0));\n" +
		"}\n";

	/**
	 * Projects positions with the light matrix and decodes the flag bits the shadow fragment stage
	 * needs: bit 0 water, bit 4 vPaving and bit 5 vActor.
	 */
	private static final String SHADOW_VERTEX =
		"#version 330\n" +
		"in vec3 aPos;\n" +
		"in vec2 aUv;\n" +
		"in float aTex;\n" +
		"in float aWater;\n" +
		"in float aAlpha;\n" +
		"uniform mat4 uLightMatrix;\n" +
		"out vec2 vUv;\n" +
		"out float vTex;\n" +
		"out float vWater;\n" +
		"out float vAlpha;\n" +
		"out float vActor;\n" +
		"flat out float vPaving;\n" +
		"void main() {\n" +
		"  gl_Position = uLightMatrix * vec4(aPos, 1.0);\n" +
		"  vUv = aUv;\n" +
		"  vTex = aTex;\n" +
		"  vWater = mod(floor(aWater + 0.5), 2.0);\n" +
		"  vAlpha = aAlpha;\n" +
		"  vActor = mod(floor(aWater / 32.0), 2.0);\n" +
		"  vPaving = mod(floor(aWater / 16.0), 2.0);\n" +
		"}\n";

	/**
	 * Writes depth only: water, vPaving surfaces, zero alpha and, unless vActor is set, any vertex
	 * alpha below 0.999 cast no shadow; textured fragments with layer 1 or more are also dropped
	 * where texel alpha is 0.05 or less.
	 */
	private static final String SHADOW_FRAGMENT =
		"#version 330\n" +
		"in vec2 vUv;\n" +
		"in float vTex;\n" +
		"in float vWater;\n" +
		"in float vAlpha;\n" +
		"in float vActor;\n" +
		"flat in float vPaving;\n" +
		"uniform sampler2DArray uTextures;\n" +
		"uniform float uHasTextures;\n" +
		"void main() {\n" +
		"  if (vPaving > 0.5 || vWater > 0.5 || vAlpha <= 0.0 || (vActor < 0.5 && vAlpha < 0.999)) {\n" +
		"    discard;\n" +
		"  }\n" +
		"  if (uHasTextures > 0.5 && vTex >= 1.0) {\n" +
		"    if (texture(uTextures, vec3(vUv, vTex)).a <= 0.05) {\n" +
		"      discard;\n" +
		"    }\n" +
		"  }\n" +
		"}\n";
}
