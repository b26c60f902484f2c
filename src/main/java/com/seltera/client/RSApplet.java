/*
 * Hosts the game in an AWT panel, turns mouse, keyboard, focus and window events into shared
 * fields, and drives a game thread that alternates game ticks with drawing. initClientFrame sizes
 * the panel, obtains graphics and a pixel buffer, then starts a thread that runs run(), which
 * attaches the listeners, calls startUp and loops until shutdownCountdown goes negative. Event
 * handlers on the AWT thread store clicks, positions and keys; each tick copies the pending click
 * into the saved fields, and readChar drains typed keys from a ring buffer. Ticks are paced either
 * by a ten-frame timing window or, when unlocked frame rate is on, by a frame limiter. With
 * stretching enabled, drawing is scaled from the fixed client size to the component, and mouse
 * positions are scaled back the other way.
 */
package com.seltera.client;

import com.seltera.client.content.keybind.Keybind;
import com.seltera.client.content.keybind.KeybindManager;
import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.data.ValueHolder;
import com.seltera.client.gpu.FrameRateCounter;
import com.seltera.client.text.TextWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class RSApplet extends Panel implements ComponentListener, FocusListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Runnable {

	/**
	 * When set, run() returns at once, so no listeners are attached and no loop starts.
	 */
	private boolean connectionTest;

	/**
	 * Volatile so that a change made on one thread is seen by the threads that build scaled
	 * graphics and map mouse positions.
	 */
	private volatile boolean stretchedEnabled;
	private volatile boolean stretchedFast;
	private volatile boolean stretchedIntegerScaling;
	private volatile boolean stretchedKeepAspectRatio;
	/**
	 * Records whether enabling stretch forced the client out of resizable mode, so that disabling
	 * it can switch back.
	 */
	private volatile boolean fixedScreenForStretch;

	public static boolean attemptingLogIn = false;

	protected static boolean isMacOs;

	/**
	 * Middle-button state; the stored position is the last drag point, used to compute camera
	 * rotation deltas.
	 */
	public boolean mouseWheelDown;
	public int mouseWheelX;
	public int mouseWheelY;

	public boolean dragging = false;
	public boolean cantDrag = false;
	/**
	 * Counts drag events since the last left press; dragging turns on from the second one unless
	 * cantDrag is set.
	 */
	public int dragDelay = 0;

	/**
	 * 0 runs normally; a positive value counts loop iterations down to shutdown; -1 makes the loop
	 * exit and shut down; -2 marks shutdown as done.
	 */
	private int shutdownCountdown;
	/**
	 * Target milliseconds per tick, e.g. setFrameRate(50) gives 20.
	 */
	private int frameDelay;
	int minFrameDelay;
	/**
	 * Timestamps of the last ten paced iterations, used as a ring; the loop's index points at the
	 * oldest entry.
	 */
	private final long[] frameTimes = new long[10];
	private final FrameRateCounter fpsCounter = new FrameRateCounter();
	private final FrameLimiter frameLimiter = new FrameLimiter();

	public int fps;
	boolean debugOutput;
	public int myWidth;
	public int myHeight;
	public Graphics graphics;
	public PixelBuffer fullGameScreen;
	public JFrame gameFrame;
	public static boolean shouldClearScreen;
	public boolean awtFocus;
	public int idleTime;
	public int clickMode2;
	public int mouseX;
	public int mouseY;
	/**
	 * Set by mousePressed and handed to clickMode3 at the start of the next tick, then cleared, so
	 * each press is seen by one tick.
	 */
	private int pendingClickMode;
	public static int clickX;
	public static int clickY;
	private long clickTime;
	private int clickMode3;
	public int saveClickX;
	public int saveClickY;
	public long saveClickTime;
	/**
	 * 1 while the key with that mapped code is held; only codes 1 to 255 are tracked.
	 */
	public final int[] keyArray;
	/**
	 * Ring of 128 typed keys; equal read and write indices mean empty, so at most 127 unread keys
	 * fit before a further write makes the queue read as empty.
	 */
	private final int[] keyBuffer;
	private int readIndex;
	private int writeIndex;
	public static int legacyCounter;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int DRAG = 2;
	public static final int RELEASED = 3;
	public final int MOVE = 4;

	/**
	 * Size fields are set first because the pixel buffer is built from them; the new thread runs
	 * run() at priority 1.
	 */
	public final void initClientFrame(int frameHeight, int frameWidth) {
		this.myWidth = frameWidth;
		this.myHeight = frameHeight;
		graphics = acquireGameGraphics();
		fullGameScreen = Client.constructGraphicsBuffer(this.myWidth, this.myHeight, getGameComponent());
		startRunnable(this, 1, "client-frame-thread");
	}

	public void init() {
		Client.instance.setGraphicsRequiresUpdate(true);
		initClientFrame(Client.FIXED_CLIENT_HEIGHT, Client.FIXED_CLIENT_WIDTH);
	}

	@Override
	public void run() {
		// Connection-test instances never start the loop.
		if (connectionTest)
			return;
		// Listeners go on the frame when one exists, otherwise on this panel.
		Component gameComponent = getGameComponent();
		gameComponent.addMouseListener(this);
		gameComponent.addMouseMotionListener(this);
		gameComponent.addKeyListener(this);
		gameComponent.addFocusListener(this);
		gameComponent.addMouseWheelListener(this);
		gameComponent.addComponentListener(this);
		requestGameKeyboardFocus(gameComponent);
		if (gameFrame != null)
			gameFrame.addWindowListener(this);
		try {
			ReflectionBootstrap.initialize();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		startUp();
		// i indexes the oldest timestamp, j is the tick step out of 256, k the sleep in ms, l the
		// tick accumulator, i1 the interrupted-sleep count.
		int i = 0;
		int j = 256;
		int k = 1;
		int l = 0;
		int i1 = 0;
		for (int j1 = 0; j1 < 10; j1++)
			frameTimes[j1] = System.currentTimeMillis();
		// Non-zero while the previous iteration ran in unlocked mode.
		int j2 = 0;
		while (shutdownCountdown >= 0) {
			if (shutdownCountdown > 0) {
				shutdownCountdown--;
				if (shutdownCountdown == 0) {
					shutdown();
					return;
				}
			}
			// Unlocked mode skips the timing window entirely; the limiter is reset once on
			// entering it so it starts from now.
			if (Client.hdUnlockFps) {
				if (j2 == 0) {
					j2 = 1;
					frameLimiter.reset();
				}
				runUnlockedFrame();
				continue;
			}
			// On leaving unlocked mode the window is re-seeded, so time spent unlocked is not read
			// as one slow frame.
			if (j2 != 0) {
				j2 = 0;
				for (int k1 = 0; k1 < 10; k1++)
					frameTimes[k1] = System.currentTimeMillis();
				i = 0;
				j = 256;
				k = 1;
				l = 0;
			}
			// Pace ticks and sleep time from the timings of the last ten frames
			int j4 = j;
			int k4 = k;
			j = 300;
			k = 1;
			long currentTime = System.currentTimeMillis();
			if (frameTimes[i] == 0L) {
				j = j4;
				k = k4;
			} else if (currentTime > frameTimes[i])
				j = (int) ((2560 * frameDelay) / (currentTime - frameTimes[i]));

			// j is ticks per iteration scaled by 256: with frameDelay 20, ten iterations taking
			// 200 ms give 2560*20/200 = 256, one tick; 400 ms gives 128, two ticks to catch up.
			// The floor of 25 limits catching up to 11 ticks per iteration.
			if (j < 25)
				j = 25;
			// Running fast: k becomes the sleep that brings the average back to frameDelay, e.g.
			// 150 ms over ten iterations gives 20 - 15 = 5.
			if (j > 256) {
				j = 256;
				k = (int) (frameDelay - (currentTime - frameTimes[i]) / 10L);
			}
			if (k > frameDelay)
				k = frameDelay;
			frameTimes[i] = currentTime;
			i = (i + 1) % 10;
			// Pushes every stored time forward by the coming sleep so the sleep is not counted as
			// elapsed time in later ratios; this uses k before the minFrameDelay floor.
			if (k > 1) {
				for (int l4 = 0; l4 < 10; l4++)
					if (frameTimes[l4] != 0L)
						frameTimes[l4] += k;

			}
			if (k < minFrameDelay)
				k = minFrameDelay;
			try {
				Thread.sleep(k);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				i1++;
			}
			// Fractional ticks carry over: with j = 100, l runs 0, 100, 200 (three ticks), ends at
			// 300 and the mask keeps 44 for the next iteration.
			for (; l < 256; l += j) {
				runGameTick();
			}

			l &= 0xff;
			// A drawing failure is logged and the loop keeps running.
			try {
				processDrawing();
			} catch (Throwable t) {
				GameLoopRunner.logThrottled("Game draw failed", t);
			}
			this.fps = fpsCounter.update(System.currentTimeMillis());
			// One-shot dump, cleared after printing; it also resets the interrupt count.
			if (debugOutput) {
				Utils.print("ntime:" + currentTime);
				for (int l1 = 0; l1 < 10; l1++) {
					// Walks slots from newest to oldest; adding 20 keeps the modulo operand
					// non-negative.
					int i5 = ((i - l1 - 1) + 20) % 10;
					Utils.print("otim" + i5 + ":" + frameTimes[i5]);
				}
				Utils.print("fps:" + this.fps + " ratio:" + j + " count:" + l);
				Utils.print("del:" + k + " deltime:" + frameDelay + " mindel:" + minFrameDelay);
				Utils.print("intex:" + i1 + " opos:" + i);
				debugOutput = false;
				i1 = 0;
			}
		}
		// The loop exits with -1 after destroy, or -2 if shutdown already ran.
		if (shutdownCountdown == -1)
			shutdown();
	}

	private void shutdown() {
		// Set before cleanup so the -1 checks in run and destroy do not run shutdown again.
		shutdownCountdown = -2;
		cleanUpForQuit();
		// The process is only exited when the client owns its frame.
		if (gameFrame != null) {
			try {
				Thread.sleep(250L);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				System.exit(0);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public final void setFrameRate(int rate) {
		// A rate of 0 throws ArithmeticException.
		frameDelay = 1000 / rate;
	}

	public final void start() {
		// Cancels a countdown begun by stop; -1 and -2 are left alone.
		if (shutdownCountdown >= 0)
			shutdownCountdown = 0;
	}

	public final void stop() {
		// Schedules shutdown about four seconds of iterations ahead, e.g. 4000 / 20 = 200.
		if (shutdownCountdown >= 0)
			shutdownCountdown = 4000 / frameDelay;
	}

	/**
	 * Makes the loop exit, waits 500 ms for it to shut down, and shuts down here if the value is
	 * still -1.
	 */
	public final void destroy() {
		shutdownCountdown = -1;
		try {
			Thread.sleep(500L);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (shutdownCountdown == -1)
			shutdown();
	}

	@Override
	public final void update(Graphics g) {
		graphics = acquireGameGraphics();
		shouldClearScreen = true;
		raiseWelcomeScreen();
	}

	@Override
	public final void paint(Graphics g) {
		graphics = acquireGameGraphics();
		shouldClearScreen = true;
		raiseWelcomeScreen();
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		MenuState.onMouseEvent(event);
		requestGameKeyboardFocus(event.getComponent());
		int[] position = getLogicalMousePosition(event);
		int mouseMoveX = position[0];
		int mouseMoveY = position[1];
		idleTime = 0;
		clickX = mouseMoveX;
		clickY = mouseMoveY;
		clickTime = System.currentTimeMillis();
		// Button 2 is the middle button, which starts camera dragging instead of a click.
		if (event.getButton() == 2) {
			mouseWheelDown = true;
			mouseWheelX = mouseMoveX;
			mouseWheelY = mouseMoveY;
		} else {
			boolean isRightClick = event.isMetaDown();
			// With the fix on, only a press whose sole held modifier is button 3 counts as a right
			// click.
			if (Client.mouseRightClickFix) {
				isRightClick = event.getModifiersEx() == java.awt.event.MouseEvent.BUTTON3_DOWN_MASK;
			}
			if (isRightClick) {
				pendingClickMode = 2;
				clickMode2 = 2;
			} else {
				// A left press resets drag tracking so a new drag needs two drag events again.
				dragging = false;
				Client.lastPosition = -1;
				dragDelay = 0;
				pendingClickMode = 1;
				clickMode2 = 1;
				Client.clickPositionUpdateRequired = true;
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		MenuState.onMouseEvent(event);
		idleTime = 0;
		clickMode2 = 0;
		Client.hasClicked = false;
		mouseWheelDown = false;
		dragging = false;
		cantDrag = false;
		Client.lastPosition = -1;
	}

	@Override
	public final void mouseClicked(MouseEvent mouseevent) {

	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {

	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		idleTime = 0;
		// -1 marks the pointer as outside the component.
		mouseX = -1;
		mouseY = -1;
	}

	@Override
	public final void mouseDragged(MouseEvent event) {
		MenuState.onMouseEvent(event);
		int[] position = getLogicalMousePosition(event);
		int newMouseX = position[0];
		int newMouseY = position[1];

		dragDelay++;
		if (dragDelay > 1 && !cantDrag) {
			dragging = true;
		}

		// Middle drag passes old minus new for x and new minus old for y, e.g. moving right by 5
		// gives x = -5.
		if (mouseWheelDown && Client.mouseCameraRotate) {
			mouseWheelDragged(mouseWheelX - newMouseX, -(mouseWheelY - newMouseY));
			mouseWheelX = newMouseX;
			mouseWheelY = newMouseY;
		} else {
			idleTime = 0;
			mouseX = newMouseX;
			mouseY = newMouseY;
		}

	}

	/**
	 * Empty hook for subclasses that rotate the camera.
	 */
	public void mouseWheelDragged(int x, int y) {

	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent mousewheelevent) {
		Client instance = Client.instance;
		// Wheel events before the client instance exists are dropped.
		if (instance == null) {
			return;
		}

		instance.addMouseRotationInputEvent(new ValueHolder(mousewheelevent.getWheelRotation()));
	}

	@Override
	public final void mouseMoved(MouseEvent event) {
		MenuState.onMouseEvent(event);
		int[] position = getLogicalMousePosition(event);
		int newMouseX = position[0];
		int newMouseY = position[1];
		idleTime = 0;
		mouseX = newMouseX;
		mouseY = newMouseY;
	}

	@Override
	public void componentResized(ComponentEvent ce) {
		graphics = acquireGameGraphics();
		shouldClearScreen = true;
		raiseWelcomeScreen();
	}

	@Override
	public void componentMoved(ComponentEvent ce) {

	}

	@Override
	public void componentShown(ComponentEvent ce) {

	}

	@Override
	public void componentHidden(ComponentEvent ce) {

	}

	public boolean isConnectionTest() {
		return connectionTest;
	}

	public void setConnectionTest(boolean connectionTest) {
		this.connectionTest = connectionTest;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		MenuState.onKeyEvent(event);
		idleTime = 0;
		int code = event.getKeyCode();
		boolean isControlDown = event.isControlDown();
		int key = event.getKeyChar();
		Client.macFunctionKeyTriggered = isMacOs && (event.getModifiers() & 0x100) == 0;
		if (isControlDown) {
			// Each clipboard character is queued as if typed, with its held flag set and cleared
			// around it; the return keeps V itself from being processed.
			if (code == KeyEvent.VK_V && Client.pasteIntoClient) {
				for (char c : getClipBoard().toCharArray()) {
					if (c > 0 && c < 256) {
						keyArray[c] = 1;
					}
					if (key > 4) {
						enqueueKey(c);
					}
					if (c > 0 && c < 256) {
						keyArray[c] = 0;
					}
				}
				return;
			}

			// Premium-rank players can fire a command bound to Ctrl plus a key, matched by key
			// text without regard to case.
			if (Client.instance.isLoggedIn() && isControlDown) {
				if (Client.myPlayer.donatorRank.ordinal() >= DonatorTier.PREMIUM.ordinal()) {
					for (Keybind k : KeybindManager.keybinds) {
						if (k.getKeybind().toLowerCase().equals(java.awt.event.KeyEvent.getKeyText(code).toLowerCase())) {
							long delay = Utils.toMillis(1.0);
							// One-second cooldown shared by all keybinds; the remaining time is
							// floored to whole seconds with a minimum of 1, e.g. 300 ms elapsed
							// shows 1 second.
							if (!Client.instance.keybindTimer.hasElapsed(delay)) {
								long last = Client.instance.keybindTimer.getStartTime();
								if (System.currentTimeMillis() - last < delay) {
									long r = (delay - (System.currentTimeMillis() - last)) / 1000;
									if (r == 0)
										r = 1;
									Client.instance.sendMessage("<col=ff0000>You've recently used a keybind. Please wait " + r + " more second" + TextWrapper.pluralSuffix((int) r) + ".");
									return;
								}
							}
							Client.instance.keybindTimer.restart();

							Client.instance.sendCommandPacket("::" + k.getCommand());
							Client.instance.sendMessage("You use the keybind 'CTRL + " + k.getKeybind() + "' to do the command '" + k.getCommand() + "'.");
						}
					}
				}
			}
		}
		// Control characters below 30 except escape are dropped, then navigation keys get fixed
		// codes: arrows 1 to 4, Ctrl 5, backspace and delete 8, Tab 9, Enter 10, F1 to F12 1008 to
		// 1019, Home/End/Page keys 1000 to 1003.
		if (key < 30 && key != 27)
			key = 0;
		if (code == KeyEvent.VK_LEFT)
			key = 1;
		if (code == KeyEvent.VK_RIGHT)
			key = 2;
		if (code == KeyEvent.VK_UP)
			key = 3;
		if (code == KeyEvent.VK_DOWN)
			key = 4;
		if (code == KeyEvent.VK_CONTROL)
			key = 5;
		if (code == KeyEvent.VK_BACK_SPACE)
			key = 8;
		if (code == KeyEvent.VK_DELETE)
			key = 8;
		if (code == KeyEvent.VK_TAB)
			key = 9;
		if (code == KeyEvent.VK_ENTER)
			key = 10;
		if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12)
			key = (1008 + code) - KeyEvent.VK_F1;
		if (code == KeyEvent.VK_HOME)
			key = 1000;
		if (code == KeyEvent.VK_END)
			key = 1001;
		if (code == KeyEvent.VK_PAGE_UP)
			key = 1002;
		if (code == KeyEvent.VK_PAGE_DOWN)
			key = 1003;
		// Codes of 1000 and up are queued but never flagged as held.
		if (key > 0 && key < keyArray.length)
			keyArray[key] = 1;
		// Codes 1 to 4 are held-state only and never queued.
		if (key > 4) {
			enqueueKey(key);
		}
		if (Client.instance != null && !Client.instance.isLoggedIn()) {
			// Before login, Tab and Enter are consumed so no other handler acts on them.
			if (code == KeyEvent.VK_TAB || code == KeyEvent.VK_ENTER) {
				event.consume();
			}
		}
	}

	public String getClipBoard() {
		try {
			// Any clipboard failure yields an empty string, so pasting does nothing.
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (HeadlessException | UnsupportedFlavorException | IOException e1) {
			e1.printStackTrace();
		}
		return "";
	}

	@Override
	public final void keyReleased(KeyEvent event) {
		MenuState.onKeyEvent(event);
		idleTime = 0;
		int code = event.getKeyCode();
		char key = event.getKeyChar();
		// Mirrors the keyPressed mapping for codes inside keyArray so the matching held flag is
		// cleared.
		if (key < '\036' && key != '\033')
			key = '\0';
		if (code == KeyEvent.VK_LEFT)
			key = '\001';
		if (code == KeyEvent.VK_RIGHT)
			key = '\002';
		if (code == KeyEvent.VK_UP)
			key = '\003';
		if (code == KeyEvent.VK_DOWN)
			key = '\004';
		if (code == KeyEvent.VK_CONTROL)
			key = '\005';
		if (code == KeyEvent.VK_BACK_SPACE)
			key = '\b';
		if (code == KeyEvent.VK_DELETE)
			key = '\b';
		if (code == KeyEvent.VK_TAB)
			key = '\t';
		if (code == KeyEvent.VK_ENTER)
			key = '\n';
		if (key > '\0' && key < keyArray.length)
			keyArray[key] = 0;
	}

	@Override
	public final void keyTyped(KeyEvent keyevent) {
	}

	/**
	 * Wraps at the end of the 128-slot buffer without checking for unread entries.
	 */
	void enqueueKey(int key) {
		keyBuffer[writeIndex] = key;
		writeIndex = writeIndex + 1;
		if (writeIndex > keyBuffer.length - 1)
			writeIndex = 0;
	}

	void onGameTickEnd() {

	}

	/**
	 * Returns the oldest queued key, or -1 when the buffer is empty.
	 */
	public final int readChar() {
		int key = -1;
		if (writeIndex != readIndex) {
			key = keyBuffer[readIndex];
			readIndex = readIndex + 1;
			if (readIndex > keyBuffer.length - 1)
				readIndex = 0;
		}
		return key;
	}

	@Override
	public final void focusGained(FocusEvent event) {
		awtFocus = true;
		shouldClearScreen = true;
		raiseWelcomeScreen();
	}

	@Override
	public final void focusLost(FocusEvent event) {
		awtFocus = false;
		// All held flags are cleared so keys released while unfocused do not stay down.
		for (int i = 0; i < 256; i++)
			keyArray[i] = 0;
		MenuState.onFocusLost();
	}

	@Override
	public final void windowActivated(WindowEvent windowevent) {

	}

	@Override
	public final void windowClosed(WindowEvent windowevent) {

	}

	@Override
	public final void windowClosing(WindowEvent windowevent) {
		// Closing the window runs the same shutdown path as destroy.
		destroy();
	}

	@Override
	public final void windowDeactivated(WindowEvent windowevent) {

	}

	@Override
	public final void windowDeiconified(WindowEvent windowevent) {

	}

	@Override
	public final void windowIconified(WindowEvent windowevent) {

	}

	@Override
	public final void windowOpened(WindowEvent windowevent) {

	}

	/**
	 * Empty hooks for subclasses: startUp runs once on the game thread before the loop,
	 * processGameLoop each tick, processDrawing each frame.
	 */
	public void startUp() {

	}

	public void processGameLoop() {
	}

	public void cleanUpForQuit() {
	}

	public void processDrawing() {
	}

	public void raiseWelcomeScreen() {
	}

	public Component getGameComponent() {
		if (gameFrame != null) {
			return gameFrame;
		}
		return this;
	}

	public static void configureGameKeyboard(Component component) {
		if (component == null) {
			return;
		}
		component.setFocusable(true);
		// Disabling traversal keys lets Tab reach keyPressed instead of moving focus.
		component.setFocusTraversalKeysEnabled(false);
	}

	public void requestGameKeyboardFocus(Component component) {
		if (component == null) {
			return;
		}
		configureGameKeyboard(component);
		// Focus requests are made on the event dispatch thread.
		if (EventQueue.isDispatchThread()) {
			component.requestFocusInWindow();
		} else {
			EventQueue.invokeLater(component::requestFocusInWindow);
		}
	}

	public Graphics acquireGameGraphics() {
		Component component = getGameComponent();
		Graphics graphics = component.getGraphics();
		// In stretch mode the component is cleared to black and drawing is scaled from the fixed
		// size to the output size, e.g. an output twice the fixed width scales x by 2.0.
		if (graphics instanceof Graphics2D && stretchedEnabled) {
			Dimension target = getStretchedOutputDimensions();
			Graphics2D graphics2D = (Graphics2D) graphics;
			graphics2D.setColor(Color.BLACK);
			graphics2D.fillRect(0, 0, component.getWidth(), component.getHeight());
			graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					stretchedFast ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
							: RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics2D.scale(target.getWidth() / Client.FIXED_CLIENT_WIDTH, target.getHeight() / Client.FIXED_CLIENT_HEIGHT);
			return graphics2D;
		}
		return graphics;
	}

	public boolean isStretchedEnabled() {
		return stretchedEnabled;
	}

	public boolean isStretchedFast() {
		return stretchedFast;
	}

	public void setStretchedEnabled(boolean stretchedEnabled) {
		// Repeating the current value does nothing, so fixedScreenForStretch is not overwritten.
		if (this.stretchedEnabled == stretchedEnabled) {
			return;
		}
		if (stretchedEnabled) {
			fixedScreenForStretch = !Client.isFixedScreen();
			if (fixedScreenForStretch) {
				Client.displayMode = "FIXED";
				Client.setFixedScreen(true);
				Client.CameraPos1 = 3;
				Client.setBounds();
			}
			this.stretchedEnabled = true;
		} else {
			this.stretchedEnabled = false;
			// Disabling goes back to resizable when stretch forced fixed mode or the saved mode
			// was not fixed; if the client is no longer fixed, restoreScreenMode runs instead.
			if (fixedScreenForStretch || !Client.isFixedScreenSaved) {
				if (Client.isFixedScreen()) {
					Client.setToResizable(true);
				} else {
					Client.restoreScreenMode();
				}
			}
			fixedScreenForStretch = false;
		}
		graphics = acquireGameGraphics();
		shouldClearScreen = true;
	}

	public void setStretchedFast(boolean stretchedFast) {
		this.stretchedFast = stretchedFast;
		graphics = acquireGameGraphics();
	}

	public void setStretchedIntegerScaling(boolean stretchedIntegerScaling) {
		this.stretchedIntegerScaling = stretchedIntegerScaling;
		graphics = acquireGameGraphics();
	}

	public void setStretchedKeepAspectRatio(boolean stretchedKeepAspectRatio) {
		this.stretchedKeepAspectRatio = stretchedKeepAspectRatio;
		graphics = acquireGameGraphics();
	}

	public void invalidateStretching() {
		graphics = acquireGameGraphics();
		shouldClearScreen = true;
	}

	/**
	 * Per-axis scales stretch to fill; keep-aspect or integer scaling uses the smaller one, e.g.
	 * 2.5 and 1.8 give 1.8, integer scaling floors that to 1.0, and a scale below 1.0 stays
	 * fractional.
	 */
	public Dimension getStretchedOutputDimensions() {
		if (!stretchedEnabled) {
			return new Dimension(getGameComponent().getSize());
		}
		int componentWidth = Math.max(1, getGameComponent().getWidth());
		int componentHeight = Math.max(1, getGameComponent().getHeight());
		double scaleX = componentWidth / (double) Client.FIXED_CLIENT_WIDTH;
		double scaleY = componentHeight / (double) Client.FIXED_CLIENT_HEIGHT;
		if (stretchedKeepAspectRatio || stretchedIntegerScaling) {
			double scale = Math.min(scaleX, scaleY);
			if (stretchedIntegerScaling && scale >= 1.0) {
				scale = Math.max(1.0, Math.floor(scale));
			}
			scaleX = scale;
			scaleY = scale;
		}
		return new Dimension(Math.max(1, (int) Math.floor(Client.FIXED_CLIENT_WIDTH * scaleX)),
				Math.max(1, (int) Math.floor(Client.FIXED_CLIENT_HEIGHT * scaleY)));
	}

	public Dimension getStretchedLogicalDimensions() {
		return stretchedEnabled ? new Dimension(Client.FIXED_CLIENT_WIDTH, Client.FIXED_CLIENT_HEIGHT) : new Dimension(getGameComponent().getSize());
	}

	private int toLogicalX(int x) {
		Dimension output = getStretchedOutputDimensions();
		// Maps back to fixed-size coordinates, truncating, e.g. x = 401 on an output twice the
		// fixed width gives 200.
		return stretchedEnabled ? x * Client.FIXED_CLIENT_WIDTH / Math.max(1, output.width) : x;
	}

	private int toLogicalY(int y) {
		Dimension output = getStretchedOutputDimensions();
		return stretchedEnabled ? y * Client.FIXED_CLIENT_HEIGHT / Math.max(1, output.height) : y;
	}

	final int[] getLogicalMousePosition(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		Component source = event.getComponent();
		// Events from the frame carry frame coordinates, so its insets are removed; events from
		// this panel while a frame exists get a fixed offset removed.
		if (source == null || source == this || source == gameFrame) {
			if (gameFrame != null) {
				// Frame coordinates include the window decorations
				if (source == gameFrame) {
					Insets insets = gameFrame.getInsets();
					x -= insets.left;
					y -= insets.top;
				} else {
					x -= 4;
					y -= 22;
				}
			}
		} else {
			// Events from any other component are converted into this panel's space before
			// scaling.
			Point point = SwingUtilities.convertPoint(source, x, y, this);
			x = point.x;
			y = point.y;
		}
		return new int[] { toLogicalX(x), toLogicalY(y) };
	}

	public void startRunnable(Runnable r, int priority, String threadName) {
		Thread thread = new Thread(r);
		thread.start();
		// Priority and name are set after the thread has already started.
		thread.setPriority(priority);
		thread.setName(threadName);
	}

	public void drawLoadingText(int i, String s) {
		// Polls every 100 ms, asking for a repaint, until graphics can be obtained.
		while (graphics == null) {
			graphics = acquireGameGraphics();
			try {
				getGameComponent().repaint();
			} catch (Exception _ex) {
				_ex.printStackTrace();
			}
			try {
				Thread.sleep(100L);
			} catch (Exception _ex) {
				_ex.printStackTrace();
			}
		}
		Font font = new Font("Arial", 1, 13);


		graphics.setColor(Color.black);
		graphics.fillRect(1, 467, 765, 53);
		graphics.setColor(new Color(115, 1, 53));
		// Bar width is i * 3 pixels, so i = 100 gives 300.
		graphics.fillRect(1, 468, i * 3, myHeight);
		graphics.setColor(new Color(5, 83, 165));
		graphics.fillRect(1, 472, i * 3, myHeight);
		graphics.setColor(new Color(115, 1, 53));
		graphics.fillRect(1, 474 + 14, i * 3, myHeight);
		graphics.setColor(Color.black);
		graphics.fillRect(1, 492, 765, 53);
		graphics.setColor(Color.black);
		graphics.setFont(font);
		graphics.setColor(Color.white);
		// The text x position is estimated as 3 pixels per character left of 374, moved 5 pixels
		// right when it contains "...".
		int l = s.length() * 3;
		if (s.contains("...")) l -= 5;
		graphics.drawString(s, 374 - (l), 495);
	}

	public RSApplet() {
		// 20 ms per tick gives 50 ticks per second until setFrameRate changes it.
		frameDelay = 20;
		 minFrameDelay = 1;
		debugOutput = false;
		shouldClearScreen = true;
		awtFocus = true;
		keyArray = new int[256];
		keyBuffer = new int[128];
	}

	public int getClickMode3() {
		return clickMode3;
	}

	public void setClickMode3(int clickMode3) {
		this.clickMode3 = clickMode3;
	}

	private void runGameTick() {
		// Snapshots the click recorded by the event thread so the whole tick sees one consistent
		// click, then clears the pending mode.
		setClickMode3(pendingClickMode);
		saveClickX = clickX;
		saveClickY = clickY;
		Client.clickPositionUpdateRequired = false;
		saveClickTime = clickTime;
		pendingClickMode = 0;
		try {
			// Tick failures are logged and do not stop the loop.
			processGameLoop();
		} catch (Throwable t) {
			GameLoopRunner.logThrottled("Game loop failed", t);
		}
		onGameTickEnd();
	}

	private void runUnlockedFrame() {
		// The limiter decides how many ticks are due; drawing runs on every call.
		int ticks = frameLimiter.pendingTicks(System.nanoTime());
		for (int i = 0; i < ticks; i++) {
			runGameTick();
		}
		try {
			processDrawing();
		} catch (Throwable t) {
			GameLoopRunner.logThrottled("Game draw failed", t);
		}
		this.fps = fpsCounter.update(System.currentTimeMillis());
		// Yields when no tick was due, giving other threads a turn instead of spinning at full
		// speed.
		if (ticks == 0) {
			Thread.yield();
		}
	}

}
