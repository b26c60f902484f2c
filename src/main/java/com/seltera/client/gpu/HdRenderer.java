/*
 * Decides each frame how the world is drawn in HD: a GPU canvas laid over the client, a GPU render
 * into the software pixel buffer, a CPU render into that buffer, or nothing extra (LEGACY).
 * selectRenderMode recomputes the choice on every call from the parsed preference, the client
 * settings and latched failure flags, so once a path fails, later calls move down to the next
 * path. setScene supplies the model that present and startCanvas draw. For the direct canvas,
 * startCanvas draws the world and presentCanvasFrame must follow it to push the UI. Calling
 * markFrameStart before setScene gives the CPU renderer the elapsed frame time.
 */
package com.seltera.client.gpu;

import com.seltera.client.Client;
import com.seltera.client.graphics.settings.GraphicsSettings;
import com.seltera.client.gpu.model.ModelSource;
import com.seltera.client.textures.TextureRegistry;
import com.seltera.client.net.TransportSelector;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class HdRenderer {

	private final RendererType preference;
	/**
	 * True for a null, blank or "software" value; in that case HD follows Client.hdEnabled rather
	 * than the property.
	 */
	private final boolean softwareSetting;
	private final CpuRenderer cpuRenderer = new CpuRenderer();

	private GpuWorldRenderer gpuRenderer;
	private ModelSource scene;
	private HdCanvas canvasRenderer;
	private String activeRenderer;
	private int width;
	private int height;
	private long frameStartNanos;
	private long frameTimeNanos;
	/**
	 * The three failure flags are set only by the report methods and are never cleared here, so a
	 * failed path stays off for the life of the instance.
	 */
	private boolean canvasFailed;
	private boolean gpuFailed;
	private boolean cpuFailed;
	/**
	 * Set when startCanvas drew the world onto the canvas and consumed by presentCanvasFrame, so
	 * each world frame gets at most one UI push.
	 */
	private boolean canvasFrameReady;

	// 0 = software, 1 = CPU pixels, 2 = Java2D proof, 3 = OpenGL,
	// 4 = OpenGL direct canvas.
	public enum RendererType { SOFTWARE, CPU, JAVA2D_PROOF, OPENGL, OPENGL_DIRECT }

	enum RenderMode {
		LEGACY,
		CANVAS,
		OFFSCREEN,
		CPU
	}

	/**
	 * sendFallbackOnce keys on the first entry, so this whole group is shown at most once per
	 * instance.
	 */
	static final String[] fallbackMessages = {
		"HD could not start on this computer, so standard graphics are being used."
	};

	private final List<String> sentMessages = new ArrayList<>();

	/**
	 * Reads the renderer choice from the spawnpvp.renderer system property; an unset property
	 * means software.
	 */
	public HdRenderer() {
		this(System.getProperty("spawnpvp.renderer"));
	}

	/**
	 * Only the "opengl" value builds a GPU renderer up front; other values leave it null, and
	 * present creates one lazily.
	 */
	HdRenderer(String value) {
		this(value, "opengl".equalsIgnoreCase(value) ? new GpuWorldRenderer() : null);
	}

	HdRenderer(String value, GpuWorldRenderer injectedGpuRenderer) {
		preference = parseRenderer(value);
		softwareSetting = isSoftwareSetting(value);
		gpuRenderer = injectedGpuRenderer;
		// An OPENGL preference with no GPU renderer, which only the injecting constructor allows,
		// is latched as a GPU failure at once, and this forces LEGACY.
		if (preference == RendererType.OPENGL && gpuRenderer == null) {
			reportGpuFailure(null);
		}
	}

	public String getRenderModeName() {
		return selectRenderMode().name();
	}

	public boolean isReady() {
		RenderMode mode = selectRenderMode();
		if (mode == RenderMode.CANVAS) {
			return canvasRenderer != null && canvasRenderer.isReady();
		}
		if (mode == RenderMode.OFFSCREEN) {
			return gpuRenderer != null && gpuRenderer.isUsable();
		}
		if (mode == RenderMode.CPU) {
			return cpuRenderer.isActive();
		}
		return false;
	}

	public void present(int[] p, int w, int h) {
		// Rejects buffers too small for w by h; for example, a 10x10 frame needs at least 100
		// ints.
		if (p == null || w <= 0 || h <= 0 || p.length < w * h)
			return;
		width = w;
		height = h;

		// The proof mode only stretches the contrast of each RGB channel in place and skips the
		// scene checks and every HD backend; the rebuilt pixels have a zero top byte.
		if (preference == RendererType.JAVA2D_PROOF) {
			final int n = w * h;
			for (int i = 0; i < n; i++)
				p[i] = (boostContrast((p[i] >>> 16) & 0xff) << 16)
						| (boostContrast((p[i] >>> 8) & 0xff) << 8)
						| boostContrast(p[i] & 0xff);
			return;
		}

		// With no scene, or a scene with neither faces nor terrain, the buffer is left untouched.
		if (scene == null || (scene.getFaces().isEmpty() && scene.getTerrain().isEmpty()))
			return;

		RenderMode mode = selectRenderMode();
		if (mode == RenderMode.LEGACY) {
			// The player is told about the fallback only when HD was wanted but the GPU path
			// failed or reports itself disabled.
			if (isHdAllowed() && (gpuFailed || (gpuRenderer != null && gpuRenderer.isDisabled()))) {
				sendFallbackOnce(fallbackMessages);
			}
			return;
		}

		if (mode == RenderMode.CANVAS || mode == RenderMode.OFFSCREEN) {
			try {
				if (gpuRenderer == null)
					gpuRenderer = new GpuWorldRenderer();
				if (gpuRenderer.renderWorld(p, w, h, scene, TextureRegistry.getCurrent(), GraphicsSettings.load())) {
					logActiveRenderer("GPU");
					return;
				}
				reportGpuFailure(null);
			} catch (Throwable t) {
				reportGpuFailure(t);
			}
			// Re-reads the mode after a GPU failure; the CPU branch below runs in this same call
			// only if the new mode is CPU.
			mode = selectRenderMode();
		}

		if (mode == RenderMode.CPU) {
			try {
				// frameTimeNanos is the gap measured by setScene, or 0 when markFrameStart did not
				// come first.
				if (!cpuRenderer.render(p, w, h, scene, TextureRegistry.getCurrent(), GraphicsSettings.load(), frameTimeNanos)) {
					reportCpuFailure(null);
					return;
				}
				logActiveRenderer("CPU");
			} catch (Throwable t) {
				reportCpuFailure(t);
			}
		}
	}

	public boolean startCanvas(final Client client, int w, int h) {
		canvasFrameReady = false;
		if (client == null || w <= 0 || h <= 0 || scene == null || (scene.getFaces().isEmpty() && scene.getTerrain().isEmpty())) {
			hideCanvas();
			return false;
		}
		if (selectRenderMode() != RenderMode.CANVAS) {
			hideCanvas();
			return false;
		}

		try {
			// A false result from ensureCanvas (no native peer yet) returns without latching a
			// failure, so the next frame retries.
			if (!ensureCanvas(client, w, h)) {
				return false;
			}
			canvasFrameReady = canvasRenderer.presentWorld(w, h, scene,
					TextureRegistry.getCurrent(), GraphicsSettings.load());
			if (!canvasFrameReady) {
				// Only an unavailable canvas latches canvasFailed, which moves later frames to
				// OFFSCREEN; a frame that merely failed just hides the canvas.
				if (canvasRenderer.isUnavailable()) {
					reportCanvasFailure(null);
				}
				hideCanvas();
				return false;
			}
			logActiveRenderer("GPU");
			return true;
		} catch (Throwable t) {
			reportCanvasFailure(t);
			hideCanvas();
			return false;
		}
	}

	public boolean presentCanvasFrame(int[] ui, int w, int h) {
		// Needs a world frame from startCanvas in this same cycle; the flag is cleared on every
		// path, so a frame is never reused.
		if (selectRenderMode() != RenderMode.CANVAS || !canvasFrameReady || canvasRenderer == null) {
			canvasFrameReady = false;
			return false;
		}
		try {
			boolean pushed = canvasRenderer.presentUi(ui, w, h);
			canvasFrameReady = false;
			if (!pushed) {
				if (canvasRenderer.isUnavailable()) {
					reportCanvasFailure(null);
				}
				hideCanvas();
				return false;
			}
			return true;
		} catch (Throwable t) {
			reportCanvasFailure(t);
			hideCanvas();
			return false;
		}
	}

	public boolean isCanvasFrameReady() {
		return canvasFrameReady;
	}

	/**
	 * Composites r over p for the first n pixels, treating r's colour as already multiplied by its
	 * alpha: each channel is s + d*(255-a)/255, rounded and capped at 255. For example, a=128,
	 * s=100 and d=200 give 100 + (25400+127)/255 = 200. Source pixels with zero alpha are skipped,
	 * and each written pixel gets a zero top byte.
	 */
	public static void blendAlpha(int[] p, int[] r, int n) {
		for (int i = 0; i < n; i++) {
			int s = r[i], a = s >>> 24;
			if (a == 0)
				continue;
			int d = p[i], k = 255 - a, out = 0;
			for (int sh = 0; sh <= 16; sh += 8)
				out |= Math.min(255, ((s >> sh) & 0xff) + (((d >> sh) & 0xff) * k + 127) / 255) << sh;
			p[i] = out;
		}
	}

	public void stop() {
		hideCanvas();
	}

	/**
	 * Unlike stop, this detaches the canvas for good: the field is cleared first so a later
	 * startCanvas builds a new one, release errors are ignored, and removal from the parent is
	 * queued on the event thread without waiting.
	 */
	public void dispose() {
		canvasFrameReady = false;
		final HdCanvas canvas = canvasRenderer;
		canvasRenderer = null;
		if (canvas == null) {
			return;
		}
		try {
			canvas.releaseResources();
		} catch (Throwable ignored) {
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (canvas.getParent() != null)
					canvas.getParent().remove(canvas);
			}
		});
	}

	public boolean isActive() {
		RenderMode mode = selectRenderMode();
		return mode == RenderMode.CANVAS || mode == RenderMode.OFFSCREEN || mode == RenderMode.CPU;
	}

	/**
	 * Zeroing frameTimeNanos here means a present call made before setScene passes 0 to the CPU
	 * renderer.
	 */
	public void markFrameStart() {
		frameStartNanos = System.nanoTime();
		frameTimeNanos = 0;
	}

	public void setScene(ModelSource s) {
		// Measures the time since markFrameStart and never goes negative; resetting the start
		// makes a second setScene in the same frame report 0.
		frameTimeNanos = frameStartNanos == 0 ? 0 : Math.max(0, System.nanoTime() - frameStartNanos);
		frameStartNanos = 0;
		scene = s;
	}

	/**
	 * Order of precedence: if HD is off, the result is LEGACY; a CPU preference gives CPU until
	 * the CPU fails; any other preference uses the canvas, switches to OFFSCREEN once the canvas
	 * has failed or the direct canvas is switched off, and falls to LEGACY once the GPU is
	 * disabled. For example, a GPU preference with canvasFailed true and gpuDisabled false gives
	 * OFFSCREEN.
	 */
	static RenderMode chooseRenderMode(boolean hdEnabled,
			HdBackend preference,
			boolean canvasFailed,
			boolean gpuDisabled,
			boolean cpuFailed,
			boolean directCanvasDisabled) {
		if (!hdEnabled)
			return RenderMode.LEGACY;
		if (preference == HdBackend.CPU)
			return cpuFailed ? RenderMode.LEGACY : RenderMode.CPU;
		if (!gpuDisabled && (canvasFailed || directCanvasDisabled))
			return RenderMode.OFFSCREEN;
		if (!gpuDisabled)
			return RenderMode.CANVAS;
		return RenderMode.LEGACY;
	}

	private RenderMode selectRenderMode() {
		boolean gpuDisabled = gpuFailed || (gpuRenderer != null && gpuRenderer.isDisabled());
		boolean cpuFailedOrDisabled = cpuFailed || cpuRenderer.hasFailed();
		return chooseRenderMode(isHdAllowed(), getPreference(), canvasFailed, gpuDisabled, cpuFailedOrDisabled,
				Boolean.getBoolean("spawnpvp.hdDisableDirectCanvas"));
	}

	private boolean isHdAllowed() {
		// The browser client never uses HD, whatever the preference.
		if (TransportSelector.isBrowserClient()) {
			return false;
		}
		// Explicit GPU or CPU values turn HD on, the software default follows Client.hdEnabled,
		// and JAVA2D_PROOF never enables it.
		return preference == RendererType.OPENGL
				|| preference == RendererType.OPENGL_DIRECT
				|| preference == RendererType.CPU
				|| (softwareSetting && Client.hdEnabled);
	}

	private HdBackend getPreference() {
		if (preference == RendererType.CPU) {
			return HdBackend.CPU;
		}
		if (preference == RendererType.OPENGL || preference == RendererType.OPENGL_DIRECT) {
			return HdBackend.GPU;
		}
		// Only the software and proof values defer to the client's hdBackend setting.
		return HdBackend.parse(Client.hdBackend);
	}

	private void reportCanvasFailure(Throwable throwable) {
		if (canvasFailed)
			return;
		canvasFailed = true;
		System.err.println("HD canvas unavailable" + describeError(throwable));
	}

	/**
	 * Logs only the first failure; the fallback notice is sent only if losing the GPU leaves the
	 * mode at LEGACY.
	 */
	private void reportGpuFailure(Throwable throwable) {
		if (gpuFailed)
			return;
		gpuFailed = true;
		System.err.println("HD GPU renderer unavailable" + describeError(throwable));
		if (selectRenderMode() == RenderMode.LEGACY) {
			sendFallbackOnce(fallbackMessages);
		}
	}

	private void reportCpuFailure(Throwable throwable) {
		if (cpuFailed)
			return;
		cpuFailed = true;
		System.err.println("HD CPU renderer unavailable" + describeError(throwable));
		// A CPU failure always leads to LEGACY, so the notice is sent unconditionally, though
		// still only once.
		sendFallbackOnce(fallbackMessages);
	}

	private static String describeError(Throwable throwable) {
		return throwable == null ? "" : ": " + throwable;
	}

	private void logActiveRenderer(String mode) {
		if (!mode.equals(activeRenderer)) {
			System.err.println("HD active renderer: " + mode + " (preference " + getPreference() + ")");
			activeRenderer = mode;
		}
	}

	private void sendFallbackOnce(String[] messages) {
		// The key is recorded before the client check, so a call made while Client.instance is
		// null still counts as sent.
		if (sentMessages.contains(messages[0]))
			return;
		sentMessages.add(messages[0]);
		Client client = Client.instance;
		if (client == null)
			return;
		for (String message : messages)
			client.sendMessage(message);
	}

	private void hideCanvas() {
		canvasFrameReady = false;
		final HdCanvas canvas = canvasRenderer;
		if (canvas == null || !canvas.isVisible())
			return;
		Runnable hide = new Runnable() {
			public void run() {
				canvas.setVisible(false);
			}
		};
		// Swing changes run on the event thread; from any other thread this waits for completion
		// and restores the interrupt flag if interrupted.
		if (EventQueue.isDispatchThread()) {
			hide.run();
		} else {
			try {
				EventQueue.invokeAndWait(hide);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException ignored) {
			}
		}
	}

	private boolean ensureCanvas(final Client client, int w, int h)
			throws InvocationTargetException, InterruptedException {
		if (canvasRenderer == null)
			canvasRenderer = new HdCanvas();
		final HdCanvas canvas = canvasRenderer;
		final Rectangle target = computeCanvasBounds(client, w, h);
		Rectangle b = canvas.getBounds();
		// Fast path: the canvas is already attached to this client, visible and at the target
		// bounds, so no event-thread round trip is needed.
		if (canvas.getParent() == client && canvas.isVisible() && b.x == target.x && b.y == target.y
				&& b.width == target.width && b.height == target.height) {
			return canvas.isDisplayable();
		}

		Runnable update = new Runnable() {
			public void run() {
				// On first attach, a null layout keeps setBounds in effect, index 0 puts the
				// canvas in front of the client's other children, and the client's own listeners
				// receive input from the canvas.
				if (canvas.getParent() != client) {
					client.setLayout(null);
					client.add(canvas, 0);
					canvas.addMouseListener(client);
					canvas.addMouseMotionListener(client);
					canvas.addMouseWheelListener(client);
					canvas.addKeyListener(client);
					canvas.addFocusListener(client);
					client.requestGameKeyboardFocus(canvas);
				}
				canvas.setBounds(target.x, target.y, target.width, target.height);
				canvas.setVisible(true);
				client.validate();
			}
		};
		if (EventQueue.isDispatchThread()) {
			update.run();
		} else {
			EventQueue.invokeAndWait(update);
		}
		return canvas.isDisplayable();
	}

	/**
	 * Starts from the client size, or from the stretched output size when stretching is on, each
	 * at least 1, and lets Viewport place the w by h frame inside it.
	 */
	private static Rectangle computeCanvasBounds(Client client, int w, int h) {
		int cw = Math.max(1, client.getWidth());
		int ch = Math.max(1, client.getHeight());

		if (client.isStretchedEnabled()) {
			Dimension d = client.getStretchedOutputDimensions();
			cw = Math.max(1, d.width);
			ch = Math.max(1, d.height);
		}

		return Viewport.computeViewport(client.isStretchedEnabled(), cw, ch, Client.isFixedScreen(), w, h);
	}

	private static boolean isSoftwareSetting(String v) {
		return v == null || v.trim().isEmpty() || "software".equalsIgnoreCase(v.trim());
	}

	private static RendererType parseRenderer(String v) {
		if ("cpu".equalsIgnoreCase(v))
			return RendererType.CPU;
		if ("java2d".equalsIgnoreCase(v))
			return RendererType.JAVA2D_PROOF;
		if ("opengl".equalsIgnoreCase(v))
			return RendererType.OPENGL;
		if ("opengl-direct".equalsIgnoreCase(v))
			return RendererType.OPENGL_DIRECT;
		return RendererType.SOFTWARE;
	}

	private static int boostContrast(int c) {
		// Scales the distance from mid-grey by 1.08 and clamps the result: 200 becomes 128 +
		// 7776/100 = 205, while 0 becomes -10 and is clamped to 0.
		return Math.max(0, Math.min(255, 128 + ((c - 128) * 108) / 100));
	}
}
