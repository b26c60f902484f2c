package com.seltera.client;

import com.seltera.client.background.BackgroundRenderer;
import com.seltera.client.cache.CacheDownloader;
import com.seltera.client.background.LoginScreen;
import com.seltera.client.background.ViewportScale;
import com.seltera.client.data.ValueHolder;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Client extends RSApplet {

	public static final int FIXED_CLIENT_WIDTH = 765;
	public static final int FIXED_CLIENT_HEIGHT = 503;

	public static Client instance;
	public static OnDemandFetcher onDemandFetcher;
	public static String serverDate = "";
	public static String serverTime = "";
	public static int friendsCount;
	public static int ignoreCount;
	public String[] friendsListDisplayName = new String[200];
	public String[] ignoreListDisplayNames = new String[100];

	public static int loopCycle;
	public static Player myPlayer;
	public static String displayMode = "FIXED";
	public static int CameraPos1;
	public static boolean isFixedScreenSaved = true;
	private static boolean fixedScreen = true;
	private static int interfaceDisplayed = -1;
	public static boolean hdUnlockFps;
	public static boolean mouseRightClickFix;
	public static boolean mouseCameraRotate = true;
	public static boolean pasteIntoClient = true;
	public static boolean macFunctionKeyTriggered;
	public static boolean hasClicked;
	public static boolean clickPositionUpdateRequired;
	public static int lastPosition = -1;
	public Packet stream = Packet.obtain();
	public final Stopwatch2 keybindTimer = new Stopwatch2();
	public String keybindsConfirmationBoxType;
	public int keybindsIndexClicked;
	private boolean graphicsRequiresUpdate;
	/** Wheel turns, queued by the AWT thread for the game loop. */
	public final Queue<ValueHolder> mouseRotationEvents = new ConcurrentLinkedQueue<>();

	public static final BackgroundRenderer clientBackground = new BackgroundRenderer();
	public static Sprite logo;
	public static boolean loggedInSuccessful;
	public static boolean rememberMe;
	public static String savedUsername = "";
	public static String savedPassword = "";
	public static boolean googleAuthenticator;
	public static String googleAuthenticationCode = "";
	public static boolean wrongCodeEntered;
	public static boolean resetPassword;
	public static boolean resetPasswordInterfaceOpen;
	public static int resetPasswordStage = 1;
	public static String resetPasswordCode = "";
	public static String newPassword = "";
	public static String reNewPassword = "";
	public String myUsername = "";
	public String myPassword = "";
	public int loginScreenCursorPos;
	private String loginMessage = "";
	public PixelBuffer titleScreenIP;
	public static Sprite[] cacheSprite;
	public Font3 smallText, chatTextDrawingArea;
	public Font2 newSmallFont, newRegularFont, newBoldFont;
	public static boolean displayChatboxTime;
	public static String messageTimestamp = "";
	private boolean loggedIn;
	/** Set once startUp() has loaded the cache, fonts and sprites; the loop waits for it. */
	private volatile boolean loaded;

	public static void main(String[] args) {
		instance = new Client();
		ClientFrame.open(instance);
		instance.init();
	}

	@Override
	public void startUp() {
		ErrorLog.install();
		File cacheDir = new File(ClientConstants.getCacheDir());
		try {
			drawLoadingText(0, "Checking the cache");
			CacheDownloader.update((text, percent) -> drawLoadingText(percent, text));
			drawLoadingText(80, "Loading fonts and sprites");
			// idx0 holds the named archives: 1 the fonts, 4 the sprites.
			try (RandomAccessFile dat = new RandomAccessFile(new File(cacheDir, "main_file_cache.dat"), "r");
					RandomAccessFile idx0 = new RandomAccessFile(new File(cacheDir, "main_file_cache.idx0"), "r")) {
				CacheIndexReader archives = new CacheIndexReader(dat, idx0, 1);
				FileArchive fonts = new FileArchive(archives.read(1));
				smallText = new Font3(fonts, "p11");
				chatTextDrawingArea = new Font3(fonts, "p12");
				newSmallFont = new Font2(fonts, "p11");
				newRegularFont = new Font2(fonts, "p12");
				newBoldFont = new Font2(fonts, "b12");
				cacheSprite = Sprite.loadAll(new FileArchive(archives.read(4)));
			}
			onDemandFetcher = new OnDemandFetcher(cacheDir);
		} catch (IOException e) {
			e.printStackTrace();
			drawLoadingText(0, "Unable to load the cache: " + e.getMessage());
			return;
		}
		drawLoadingText(100, "Loaded");
		loaded = true;
	}

	@Override
	public void processGameLoop() {
		if (!loaded) {
			return;
		}
		loopCycle++;
		if (!loggedIn) {
			LoginScreen.handleKeyInput();
			LoginScreen.drawLoginFrame(true, false);
		}
	}

	@Override
	public void processDrawing() {
		if (loaded && !loggedIn) {
			LoginScreen.paintLoginBuffer();
		}
	}

	/**
	 * Connecting to the game server is not written yet, so every attempt fails as a refused
	 * connection would.
	 */
	public void login(String username, String password, boolean reconnecting) {
		setLoginMessage("Error connecting to server.");
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public String getLoginMessage() {
		return loginMessage;
	}

	public void setLoginMessage(String message) {
		loginMessage = message;
	}

	/**
	 * The login screen draws into its own buffer; the game frame's buffers are made when a game
	 * starts.
	 */
	public void resetImageProducers() {
		if (titleScreenIP == null) {
			titleScreenIP = constructGraphicsBuffer(FIXED_CLIENT_WIDTH, FIXED_CLIENT_HEIGHT, getGameComponent());
		}
	}

	public void setGraphicsRequiresUpdate(boolean graphicsRequiresUpdate) {
		this.graphicsRequiresUpdate = graphicsRequiresUpdate;
	}

	public void addMouseRotationInputEvent(ValueHolder rotation) {
		mouseRotationEvents.add(rotation);
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public static PixelBuffer constructGraphicsBuffer(int width, int height, Component component) {
		DirectPixelBuffer buffer = new DirectPixelBuffer();
		buffer.init(component, width, height, false);
		return buffer;
	}

	/**
	 * True for the tick a left click landed in the box, in fixed 765x503 frame coordinates; unless
	 * frameCoordinates is set, the click is mapped there from the window first.
	 */
	public static boolean isWithInClicked(int x1, int x2, int y1, int y2, boolean frameCoordinates) {
		if (instance.getClickMode3() != 1) {
			return false;
		}
		int x = instance.saveClickX;
		int y = instance.saveClickY;
		if (!frameCoordinates) {
			ViewportScale viewport = ViewportScale.forCurrentScreen();
			x = viewport.toGameX(x);
			y = viewport.toGameY(y);
		}
		return x >= x1 && x <= x2 && y >= y1 && y <= y2;
	}

	public static String capitalize(String text) {
		return text.isEmpty() ? text : Utils.capitalize(text);
	}

	/** The main interface open over the game screen, or -1. */
	public static void setInterfaceDisplayed(int interfaceId) {
		interfaceDisplayed = interfaceId;
	}

	public static boolean isFixedScreen() {
		return fixedScreen;
	}

	public static void setFixedScreen(boolean fixed) {
		fixedScreen = fixed;
	}

	public static int getClientWidth() {
		return isFixedScreen() ? FIXED_CLIENT_WIDTH : instance.getGameComponent().getWidth();
	}

	public static int getClientHeight() {
		return isFixedScreen() ? FIXED_CLIENT_HEIGHT : instance.getGameComponent().getHeight();
	}

	/**
	 * Sizes the window to the current mode.
	 */
	public static void setBounds() {
		ClientFrame.setPreferredSize();
		instance.invalidateStretching();
	}

	public static void setToResizable(boolean resizable) {
		displayMode = resizable ? "RESIZABLE" : "FIXED";
		setFixedScreen(!resizable);
		setBounds();
	}

	/**
	 * Goes back to the mode the settings saved.
	 */
	public static void restoreScreenMode() {
		setToResizable(!isFixedScreenSaved);
	}

	/**
	 * The time logs stamp their lines with, to the millisecond.
	 */
	public static String getServerTimeAccurate() {
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
	}
}
