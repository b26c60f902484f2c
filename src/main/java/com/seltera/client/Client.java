package com.seltera.client;

import com.seltera.client.background.BackgroundRenderer;
import com.seltera.client.cache.CacheDownloader;
import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.StaffRank;
import com.seltera.client.content.votebanner.VoteBanner;
import com.seltera.client.integration.ChatBridge;
import com.seltera.client.net.TransportSelector;
import com.seltera.client.packet.PacketHandler;
import com.seltera.client.packet.PacketRegistry;
import com.seltera.client.settings.GameType;
import com.seltera.client.background.LoginScreen;
import com.seltera.client.background.ViewportScale;
import com.seltera.client.data.ValueHolder;
import com.seltera.client.graphics.settings.GraphicsSettings;
import com.seltera.client.content.hotspot.HintOverlay;
import com.seltera.client.content.item_searching.ChatboxItemSearchOsrs;
import com.seltera.client.content.item_searching.ItemSelection;
import com.seltera.client.content.item_searching.PopupItemSearch;
import com.seltera.client.worldmap.MapCommandParser;
import com.seltera.client.worldmap.WorldMap;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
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
	/** On by default: the Java this client runs on (17) no longer reports the right button as meta. */
	public static boolean mouseRightClickFix = true;
	public static boolean mouseCameraRotate = true;
	public static boolean pasteIntoClient = true;
	public static boolean macFunctionKeyTriggered;
	public static boolean hasClicked;
	public static boolean clickPositionUpdateRequired;
	public static int lastPosition = -1;
	public Packet stream = Packet.obtain();
	public Packet inStream = Packet.obtain();
	public int pktSize;
	private int opcode = -1;
	private int packetSize;
	private IsaacCipher inCipher;
	RSSocket socketStream;
	private final PacketRegistry packetRegistry = new PacketRegistry();
	public static boolean hdEnabled;
	public static String hdQuality = "MEDIUM";
	public int[] chatTypes = new int[500];
	public String[] chatNames = new String[500];
	public String[] chatMessages = new String[500];
	public long[] chatLineIds = new long[500];
	/** The chat line being typed. */
	private String inputString = "";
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
	/** The fonts interfaces name by index: 0 small, 1 regular, 2 bold, 3 fancy. */
	public Font3[] interfaceFonts;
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
		Settings.loadSettings();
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
				// The same glyphs: Font3 only adds the argument orders the interface code uses.
				newSmallFont = smallText;
				newRegularFont = chatTextDrawingArea;
				Font3 bold = new Font3(fonts, "b12");
				newBoldFont = bold;
				interfaceFonts = new Font3[] { smallText, chatTextDrawingArea, bold, new Font3(fonts, "q12") };
				cacheSprite = Sprite.loadAll(new FileArchive(archives.read(4)));
				RSInterface.unpack(new FileArchive(archives.read(3)), interfaceFonts);
				Font2.icons = ordinal -> {
					SpriteType type = SpriteType.fromOrdinal(ordinal);
					return type == null ? null : type.getSprite();
				};
				loadDefinitions(new FileArchive(archives.read(2)));
				com.seltera.client.ui.InterfaceBuilders.buildAll(interfaceFonts); // the client's own screens
				startTabs(); // the prayer and spell book filters
				buildSettingsWindow();
				EquipmentDefinition.load();
				ItemSlots.loadSlots();
				NpcNameLookup.loadExamines();
				ObjectNameLookup.loadExamines();
				FloorDefinition.load(cacheDir);
				mapFunctions = Sprite.loadFolder(new File(cacheDir, "sprites/map_functions"));
			}
			onDemandFetcher = new OnDemandFetcher(cacheDir);
			startExtras(); // the keybind panels and keybinds.dat, the hardware ids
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
		} else {
			processInGame();
		}
	}

	@Override
	public void processDrawing() {
		if (loaded && !loggedIn) {
			LoginScreen.paintLoginBuffer();
		} else if (loggedIn) {
			drawGameFrame();
		}
	}

	/**
	 * Connects and logs in on the calling thread; the reply code decides what the login screen
	 * shows next. Reconnecting only changes the login type the server is told.
	 */
	public void login(String username, String password, boolean reconnecting) {
		try {
			String host = Config.gameType == GameType.BETA ? Config.betaGameHost : Config.liveGameHost;
			socketStream = new RSSocket(this, TransportSelector.isBrowserClient() ? TransportSelector.openSocket()
					: new Socket(host, Config.PORT));
			stream.position = 0;
			stream.isaacCipher = null;
			stream.writeByte(14);
			socketStream.queueWrite(stream.position, stream.data);
			socketStream.readByte();
			socketStream.readFully(inStream.data, 8);
			inStream.position = 0;
			long serverSeed = inStream.readLong();
			int[] seed = {(int) (Math.random() * 99999999D), (int) (Math.random() * 99999999D), (int) (serverSeed >> 32), (int) serverSeed};
			Packet block = new Packet(new byte[256]);
			block.writeByte(10);
			for (int part : seed) {
				block.writeInt(part);
			}
			block.writeString(username);
			block.writeString(password);
			block.writeString(googleAuthenticationCode);
			block.writeString(resetPasswordCode);
			block.writeString(newPassword);
			block.writeString("");
			block.encryptRsa();
			stream.position = 0;
			stream.writeByte(reconnecting ? 18 : 16);
			stream.writeByte(block.position + 2);
			stream.writeShort(526);
			stream.writeBytes(block.data, block.position, 0);
			socketStream.queueWrite(stream.position, stream.data);
			stream.position = 0;
			int reply = socketStream.readByte();
			if (reply == 2) {
				stream.isaacCipher = new IsaacCipher(seed);
				for (int i = 0; i < seed.length; i++) {
					seed[i]++;
				}
				inCipher = new IsaacCipher(seed);
				opcode = -1;
				myPlayer = new Player();
				loggedIn = true;
				loggedInSuccessful = true;
				setLoginMessage("");
				return;
			}
			dropConnection();
			showLoginReply(reply);
		} catch (IOException e) {
			dropConnection();
			setLoginMessage("Error connecting to server.");
		}
	}

	/**
	 * The login screen's message, or its authenticator or password-reset panel, for a refused
	 * login.
	 */
	void showLoginReply(int reply) {
		switch (reply) {
			case 3:
				setLoginMessage("Invalid username or password.");
				break;
			case 7:
				setLoginMessage("The server is full. Please try again later.");
				break;
			case 20:
			case 21:
				googleAuthenticator = true;
				loginScreenCursorPos = 2;
				setLoginMessage(reply == 20 ? "Enter your authenticator code." : "The authenticator code was wrong.");
				break;
			case 22:
			case 23:
			case 24:
				resetPasswordInterfaceOpen = true;
				resetPasswordStage = reply == 24 ? 2 : 1;
				wrongCodeEntered = reply == 23;
				loginScreenCursorPos = reply == 24 ? 4 : 3;
				break;
			default:
				setLoginMessage("Unexpected server response. Please try again.");
		}
	}

	/**
	 * Reads and handles the packets that have fully arrived; false when the next one is still on
	 * its way. An opcode the registry does not know ends the session instead of the client.
	 */
	boolean readPacket() throws IOException {
		int available = socketStream.available();
		if (opcode == -1) {
			if (available < 1) {
				return false;
			}
			opcode = socketStream.readByte() - inCipher.nextKey() & 0xff;
			Integer size = packetRegistry.sizeFor(opcode);
			if (size == null) {
				System.err.println("Unknown packet opcode " + opcode);
				logout("Connection lost.");
				return false;
			}
			packetSize = size;
			available--;
		}
		if (packetSize == -1) {
			if (available < 1) {
				return false;
			}
			packetSize = socketStream.readByte();
			available--;
		} else if (packetSize == -2) {
			if (available < 2) {
				return false;
			}
			socketStream.readFully(inStream.data, 2);
			inStream.position = 0;
			packetSize = inStream.readUnsignedShort();
			available -= 2;
		}
		if (available < packetSize) {
			return false;
		}
		inStream.ensureCapacity(packetSize);
		socketStream.readFully(inStream.data, packetSize);
		inStream.position = 0;
		pktSize = packetSize;
		synchronized (com.seltera.client.packet.ReceivedPacketLog.receivedLog) {
			com.seltera.client.packet.ReceivedPacketLog.receivedLog.add(getServerTimeAccurate() + " type: " + opcode); // flushed by ErrorLog
		}
		PacketHandler handler = packetRegistry.handlerFor(opcode);
		opcode = -1;
		handler.handle(this, inStream, pktSize);
		return true;
	}

	/**
	 * Back to the login screen with a message: the server logged us out, or the connection broke.
	 */
	public void logout(String message) {
		dropConnection();
		if (hdRenderer != null) hdRenderer.dispose(); // the HD canvas and its GL objects go with the game frame
		loggedIn = false;
		myPlayer = null;
		chatTypes = new int[500];
		chatMessages = new String[500];
		chatNames = new String[500];
		chatLineIds = new long[500];
		chatChannelNames = new String[500];
		resetBridges(); // the bridges' session state
		closeAllInterfaces(); // the next session starts with no screen open, on the inventory tab
		setTabId(3, false, false);
		setLoginMessage(message);
	}

	private void dropConnection() {
		if (socketStream != null) {
			socketStream.close();
			socketStream = null;
		}
	}

	/**
	 * One game tick in game: the packets that came, the chat line typed, the frame's buttons, and
	 * what the tick wrote out.
	 */
	private void processInGame() {
		for (OnDemandFetcher.Request request; (request = onDemandFetcher.next()) != null;) {
			if (request.index == 1 && request.data != null) {
				loadModelFile(request.id, request.data);
			}
			onDemandAudio(request); // songs (idx2) and sound effects (idx3)
			worldFileArrived(request); // map files for the scene being loaded
			hdTextureArrived(request); // texture files the HD scene asked for
		}
		try {
			for (int i = 0; i < 100 && loggedIn && readPacket(); i++) {
			}
		} catch (IOException e) {
			logout("Connection lost.");
			return;
		}
		processWorldMap();
		processWorld(); // the scene, entities, projectiles, camera and minimap clicks
		com.seltera.client.content.models.ModelLibrary.animate(loopCycle); // the AFK yard meshes' moving parts
		for (ValueHolder wheel; (wheel = mouseRotationEvents.poll()) != null;) if (!worldMapWheel(wheel.value) && !scrollWheel(wheel.value)) zoomCamera(wheel.value);
		processAudio(); // the queued sound effects and the end of a song played once
		for (int key; (key = readChar()) != -1;) {
			if (worldMapKey(key)) continue;
			if (hotkey(key)) continue; // the F-key tab and screenshot hotkeys
			if (inputFieldFocusOwner != null) {
				inputFieldKey(key);
			} else {
				chatKey(key); // the chat line or the open prompt
			}
		}
		processChat(); // chat, social lists, tab filters, item drags, snow, XP drops, broadcasts
		if (menuOpen) {
			processMenuClick();
		} else {
			buildMenu();
			if (getClickMode3() == 1 && menuActionRow > 1) {
				MenuActionHandler.handleMenuAction(menuActionRow - 1);
			} else if (getClickMode3() == 2 && menuActionRow > 1) {
				openMenu();
			}
		}
		processContent(); // the content screens' animations
		processIntegration(); // the bridges' game-thread work and the host's tick
		try {
			if (loggedIn && stream.position > 0) {
				socketStream.queueWrite(stream.position, stream.data);
				stream.position = 0;
			}
		} catch (IOException e) {
			logout("Connection lost.");
		}
	}

	/**
	 * The game frame: the world view with the walkable overlay and the open main interface over it,
	 * the chat area (the chatbox interface, or the chat lines and the line being typed) with the
	 * chat buttons under it, the minimap with the compass and the orbs, and the sidebar: its tab
	 * buttons and the selected tab's interface (or the inventory overlay). Fixed mode lays them out
	 * in 765x503; resizable mode puts the world view under all of them, the others at the edges.
	 */
	void drawGameFrame() {
		java.util.Set<Integer> layers = hoverLayers;
		hoverLayers = nextHoverLayers;
		nextHoverLayers = layers;
		nextHoverLayers.clear();
		if (graphicsRequiresUpdate || fullGameScreen.width != getClientWidth() || fullGameScreen.height != getClientHeight()) {
			// A mode switch or a resized window: the frame is drawn at the client's new size.
			fullGameScreen = constructGraphicsBuffer(Math.max(1, getClientWidth()), Math.max(1, getClientHeight()), getGameComponent());
			graphicsRequiresUpdate = false;
		}
		fullGameScreen.render();
		Rasterizer.setClip(Rasterizer.height, 0, Rasterizer.width, 0);
		boolean fixed = isFixedScreen();
		int width = getClientWidth(), height = getClientHeight();
		int viewX = fixed ? 4 : 0, viewY = fixed ? 4 : 0;
		if (fixed) {
			Rasterizer.fillRect(height, 0, 0, 0x3e3529, width);
		}
		Rasterizer.fillRect(getGameScreenHeight(), viewY, viewX, 0, getGameScreenWidth());
		if (!drawWorldHd(viewX, viewY)) drawWorld(viewX, viewY); // the scene in the world view, through the HD renderer in game
		if (walkableInterfaceId != -1) {
			drawInterface(0, viewX, RSInterface.interfaceCache[walkableInterfaceId], viewY);
		}
		if (secondWalkableInterfaceId != -1) {
			drawInterface(0, viewX, RSInterface.interfaceCache[secondWalkableInterfaceId], viewY);
		}
		drawOverlays(viewX, viewY); // bars, notices, snow, XP drops, broadcasts
		drawHostOverlay(viewX, viewY); // the host's Java2D overlay over the world view
		VoteBanner.drawBanner(this, getGameScreenHeight(), getGameScreenWidth());
		if (getInterfaceDisplayed() != -1) {
			drawInterface(0, fixed ? viewX : (width - 512) / 2, RSInterface.interfaceCache[getInterfaceDisplayed()],
					fixed ? viewY : (height - 334) / 2);
		}
		drawChatArea(fixed ? 7 : 0, fixed ? 345 : height - 158);
		drawMinimapArea(fixed ? 550 : width - 215, fixed ? 4 : 0);
		drawSidebar(fixed ? 522 : width - 243, fixed ? 168 : height - 335);
		drawWorldMap();
		if (menuOpen) {
			drawMenu();
		} else if (menuActionRow > 1) {
			// The tooltip of the top row: over the sidebar, the item's stats and effects.
			MenuTooltipHelper.showTooltip(menuActionName[menuActionRow - 1], mouseX >= getClientWidth() - 215);
		}
		presentHdCanvas(); // what lies over the HD canvas's world view goes to it
		presentGameFrame(); // the host's frame and present hooks around the draw to the screen
	}

	/**
	 * The chat area at x, y (505x130): the chatbox interface, else the newest chat lines of the
	 * chosen view at the bottom and the line being typed (or the open prompt); then the chat
	 * buttons under it with their modes.
	 */
	private void drawChatArea(int x, int y) {
		if (!transparentChat || isFixedScreen()) {
			Rasterizer.fillRect(130, y, x, 0xd5c6a2, 505);
		}
		int textColour = transparentChat && !isFixedScreen() ? 0xffffff : 0;
		if (getBackDialogueId() != -1) {
			drawInterface(0, x + 13, RSInterface.interfaceCache[getBackDialogueId()], y + 10);
		} else if (itemSearchShown()) {
			drawItemSearch(y);
		} else {
			for (int line = 0, row = 0; line < chatMessages.length && row < 8; line++) {
				if (chatMessages[line] == null || !isChatTypeShown(chatTypes[line])) {
					continue;
				}
				newRegularFont.drawBasicString(chatLine(line), x + 4, y + 110 - row++ * 14, chatTypes[line] == 0 ? textColour
						: chatTypes[line] == 5 || chatTypes[line] == 6 || chatTypes[line] == 19 ? 0x800000 : 0x0000ff, -1);
			}
			String prompt = inputDialogState != 0 ? (inputDialogState == 2 ? inputTitle : enterAmountText.isEmpty() ? "Enter amount"
					: enterAmountText) + ": " + amountOrNameInput + "*" : messagePromptRaised ? inputTitle + ": " + chatAreaInputBoxPlayerInput
					+ "*" : (myUsername == null ? "" : myUsername) + ": " + inputString + "*";
			Rasterizer.drawHorizontalLine(x, y + 113, 505, 0x807660);
			newRegularFont.drawBasicString(prompt, x + 4, y + 126, inputDialogState != 0 || messagePromptRaised ? 0x0000ff
					: textColour, -1);
		}
		String[] names = { "All", "Game", "Public", "Private", "Clan", "Trade", "Report" };
		int[] modes = { -1, -1, publicChatMode, privateChatMode, clanChatMode, tradeMode, -1 };
		for (int button = 0; button < names.length; button++) {
			int buttonX = x + button * 72, buttonY = y + 135;
			boolean chosen = button == cButtonCPos;
			Rasterizer.fillRect(22, buttonY, buttonX, chosen ? 0x6e5a40 : 0x4d4233, 70);
			smallText.drawCenteredString(names[button], buttonX + 35, buttonY + (modes[button] == -1 ? 15 : 10), 0xffffff, 0);
			if (modes[button] != -1) {
				smallText.drawCenteredString(CHAT_MODE_NAMES[Math.min(modes[button], 3)], buttonX + 35, buttonY + 20,
						modes[button] == 0 ? 0x00ff00 : modes[button] == 1 ? 0xffff00 : 0xff0000, 0);
			}
		}
	}

	private static final String[] CHAT_MODE_NAMES = { "On", "Friends", "Off", "Hide" };

	/** The chat view chosen (chatTypeView) shows all lines, or only game (5), public (1), private (2), trade (3) or clan (11) ones. */
	private boolean isChatTypeShown(int type) {
		switch (chatTypeView) {
			case 5:
				return type == 0;
			case 1:
				return type == 1 || type == 2 || type == 3 || type == 7;
			case 2:
				return type == 5 || type == 6 || type == 7 || type == 19;
			case 3:
				return type == 4 || type == 8;
			case 11:
				return type == 16;
			default:
				return true;
		}
	}

	/**
	 * The minimap area at x, y (210x160): the map disc (drawn by the world), the compass at its top
	 * left and the orbs down its left side: hitpoints, prayer, run and special energy (as the orb
	 * settings say), and the experience counter's button.
	 */
	private void drawMinimapArea(int x, int y) {
		Rasterizer.fillRect(160, y, x, 0x2b251c, 210);
		Rasterizer.fillRect(152, y + 4, x + 52, 0x000000, 152);
		drawMinimap(x + 128, y + 80); // the map disc and the compass
		if (!orbs) {
			return;
		}
		drawOrb(x + 2, y + 30, 0xc02020, baseSkillLevel[3], maxStats[3]);
		drawOrb(x + 2, y + 66, 0x20a0c0, baseSkillLevel[5], maxStats[5]);
		drawOrb(x + 12, y + 102, 0xc0c020, -1, 0);
		if (specOrb && !disableSpecOrb) {
			drawOrb(x + 30, y + 132, 0x40c040, -1, 0);
		}
		if (experienceOrb) {
			Rasterizer.fillRect(20, y + 6, x + 2, counterOn ? 0x8a7650 : 0x4d4233, 20);
			smallText.drawCenteredString("XP", x + 12, y + 20, 0xffffff, 0);
		}
	}

	/** A 30x30 orb in colour with its value (the current of max, shown yellow to red as it falls); -1 shows no value. */
	private void drawOrb(int x, int y, int colour, int value, int max) {
		Rasterizer.fillRect(30, y, x, 0x1c1812, 30);
		Rasterizer.fillRect(26, y + 2, x + 2, colour, 26);
		if (value >= 0) {
			int shade = max <= 0 ? 0x00ff00 : value * 2 >= max ? 0x00ff00 : value * 4 >= max ? 0xffff00 : 0xff0000;
			smallText.drawCenteredString(String.valueOf(value), x + 15, y + 20, shade, 0);
		}
	}

	/**
	 * The sidebar at x, y: seven tab buttons above and seven below the 190x261 tab area, which
	 * shows the inventory overlay or the selected tab's interface. A tab with no interface has no
	 * button; the flashing tab blinks.
	 */
	private void drawSidebar(int x, int y) {
		if (!isFixedScreen() && transparentTab) {
			Rasterizer.fillRectAlpha(x + 31, y + 37, 190, 261, 0x3e3529, 128);
		} else {
			Rasterizer.fillRect(261, y + 37, x + 31, 0x5a4b39, 190);
		}
		for (int tab = 0; tab < 14; tab++) {
			if (tabInterfaceId[tab] == -1) {
				continue;
			}
			int tabX = x + tab % 7 * 33, tabY = tab < 7 ? y : y + 298;
			boolean lit = tab == getTabId() || tab == flashingSidebarTab && loopCycle % 20 < 10;
			Rasterizer.fillRect(36, tabY, tabX, lit ? 0x7a2a20 : 0x4d4233, 33);
			Rasterizer.drawRectOutline(tabX, 33, 36, 0x2b251c, tabY);
			smallText.drawCenteredString(TAB_NAMES[tab].substring(0, 2), tabX + 16, tabY + 22, 0xffb000, 0);
		}
		if (hideInventoryInterface && !isFixedScreen()) {
			return;
		}
		int shown = getInvOverlayInterfaceID() != -1 ? getInvOverlayInterfaceID() : tabInterfaceId[getTabId()];
		if (shown != -1) {
			drawInterface(0, x + 31, RSInterface.interfaceCache[shown], y + 37);
		}
		drawSidebarExtras(x, y, shown); // filters, dragged item, rune pouch, status bars, tab highlight
	}

	/**
	 * One object or ground item packet inside a zone update (60), handled as if it came alone.
	 */
	public void handleSecondaryPacket(Packet packet, int op) {
		packetRegistry.handlerFor(op).handle(this, packet, packetRegistry.sizeFor(op));
	}

	public void sendCommandPacket(String command) {
		spawnCommand(command); // "::spawn [name]" also asks the host's spawn panel
		stream.writeOpcode(103, false);
		stream.writeByte(0);
		stream.writeStringWithLength(command, stream.position - 1);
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
		sendMessage(message, 0, "", "");
	}

	public void sendMessage(String message, int type, String name, String rawName) {
		sendMessage(message, type, name, rawName, StaffRank.fromOrdinal(0), DonatorTier.PLAYER, GameMode.fromOrdinal(0), 0);
	}

	public void sendMessage(String message, int type, String name, String rawName, int icon, StaffRank rights, GameMode gameMode, DonatorTier donatorRank) {
		sendMessage(message, type, name, rawName, rights, donatorRank, gameMode, icon);
	}

	/**
	 * Adds a line at the top of the chat history (index 0 is the newest) and hands it to the
	 * bridges. Type 0 is a game message; the other types are the chat kinds the handlers name.
	 */
	public void sendMessage(String message, int type, String name, String rawName, StaffRank rights, DonatorTier donatorRank, GameMode gameMode, int icon) {
		for (int i = chatMessages.length - 1; i > 0; i--) {
			chatTypes[i] = chatTypes[i - 1];
			chatNames[i] = chatNames[i - 1];
			chatMessages[i] = chatMessages[i - 1];
			chatLineIds[i] = chatLineIds[i - 1];
			chatChannelNames[i] = chatChannelNames[i - 1];
			chatIcons[i] = chatIcons[i - 1];
			chatTimes[i] = chatTimes[i - 1];
		}
		chatIcons[0] = rankIcons(rights, donatorRank, gameMode);
		chatTimes[0] = messageTimestamp = new SimpleDateFormat("HH:mm").format(new Date());
		chatTypes[0] = type;
		chatNames[0] = name;
		chatMessages[0] = message;
		chatChannelNames[0] = ClientConstants.isChannelChatType(type) ? pendingChannelName != null ? pendingChannelName : clanname : null;
		chatLineIds[0] = ChatBridge.publish(message, type, name, rawName, rights, donatorRank, gameMode, icon);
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
		if (interfaceId != interfaceDisplayed && instance != null && instance.inputFieldFocusOwner != null) {
			instance.setInputFieldFocusOwner(null); // the keyboard leaves the input field of the screen that goes
		}
		interfaceDisplayed = interfaceId;
		com.seltera.client.integration.DialogueTextBridge.collect(interfaceId); // its sentences for the host
	}

	public static boolean isFixedScreen() {
		return fixedScreen;
	}

	public static void setFixedScreen(boolean fixed) {
		fixedScreen = fixed;
	}

	/** The world view: 512x334 in the fixed frame, the whole client otherwise. */
	public static int getGameScreenWidth() {
		return isFixedScreen() ? 512 : getClientWidth();
	}

	public static int getGameScreenHeight() {
		return isFixedScreen() ? 334 : getClientHeight();
	}

	public static int getClientWidth() {
		return isFixedScreen() ? FIXED_CLIENT_WIDTH : instance.getGameComponent().getWidth();
	}

	public static int getClientHeight() {
		return isFixedScreen() ? FIXED_CLIENT_HEIGHT : instance.getGameComponent().getHeight();
	}

	/** An offset of the frame's layout in pixels: the interfaces are drawn at their own size in every mode, so as given. */
	public static int scaledOffset(int pixels, boolean widescreen) {
		return pixels;
	}

	/**
	 * Sizes the window to the current mode.
	 */
	public static void setBounds() {
		ClientFrame.setPreferredSize();
		instance.invalidateStretching();
	}

	/**
	 * The resizable frame: the world view fills the window, which the player may size. restoring
	 * tells a return to it (after stretched mode) from a choice; both switch alike.
	 */
	public static void setToResizable(boolean restoring) {
		displayMode = "RESIZABLE";
		setFixedScreen(false);
		setBounds();
	}

	/**
	 * Goes back to the mode the settings saved.
	 */
	public static void restoreScreenMode() {
		if (isFixedScreenSaved) {
			setToFixed();
		} else {
			setToResizable(true);
		}
	}

	/**
	 * The time logs stamp their lines with, to the millisecond.
	 */
	public static String getServerTimeAccurate() {
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
	}

	public int publicChatMode, privateChatMode, tradeMode;
	/** The sender, text and channel of the clan chat line being read. */
	public String name, message, clanname;
	/** The channel of the private-channel line being added, or null. */
	public String pendingChannelName;
	public String[] chatChannelNames = new String[500];
	public String[] friendsListOriginalName = new String[200];
	public int[] friendsNodeIds = new int[200];
	public int friendserverState;
	public String[] ignoreListOriginalNames = new String[100];
	/** The world this client is on; friends on it sort first. */
	public static int nodeID = 1;
	public static String[] clanList = new String[100];
	public static boolean inDawnguardClanChat;
	public int[] serverSettings = new int[2000];
	public int[] variousSettings = new int[2000];
	public int[] storedSettings = new int[2000];
	public int[] skillExperience = new int[25];
	public int[] baseSkillLevel = new int[25];
	public int[] maxStats = new int[25];
	/** XP_LOOKUP[i] is the experience level i + 2 needs. */
	public static final int[] XP_LOOKUP = new int[99];
	public static int currentSong = -1;
	public static int nextSong;
	public static boolean musicEnabled = true;
	public static boolean lowMem;
	public static boolean sentRequestToPlayNextSong;
	public int previousSong;
	public int systemUpdateCycle;
	public static int updateType;
	public int weight;
	private final SoundSystem soundSystem = new SoundSystem();
	/** The right-click options on other players, and whether each sorts to the top. */
	public String[] playerOptions = new String[5];
	public boolean[] playerOptionsHighPriority = new boolean[5];
	public static int titleInterfacePercentage;
	private static int tutorialStage;

	public static int getTutorialStage() {
		return tutorialStage;
	}

	public static void setTutorialStage(int stage) {
		tutorialStage = stage;
	}

	public static boolean poisoned;
	public static boolean venomed;
	public static boolean snowParticles;
	public String[] menuActionName = new String[500];
	public int menuActionRow;
	public static boolean showVoteNotification;
	private final java.util.Map<String, com.seltera.client.content.broadcast.Broadcast> broadcasts = new java.util.LinkedHashMap<>();

	public java.util.Map<String, com.seltera.client.content.broadcast.Broadcast> getBroadcasts() {
		return broadcasts;
	}

	static {
		int points = 0;
		for (int level = 1; level < 100; level++) {
			points += (int) (level + 300 * Math.pow(2, level / 7.0));
			XP_LOOKUP[level - 1] = points / 4;
		}
	}

	/**
	 * A setting the server changed: the parts of the frame that show settings are drawn again.
	 */
	public void handleVarp(int varp) {
		setTabAreaAltered(true);
		setUpdateChatAreaPending(true);
	}

	public SoundSystem getSoundSystem() {
		return soundSystem;
	}

	// --- interface and content members ---
	/** The interface shown in each sidebar tab, -1 for none. */
	public static int[] tabInterfaceId = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	private static int tabId = 3;
	private static boolean tabAreaAltered;
	/** The chatbox interface, -1 for none. */
	private static int backDialogueId = -1;
	/** The interface shown over the inventory tab, -1 for none. */
	private static int invOverlayInterfaceID = -1;
	private static boolean updateChatAreaPending;
	/** Further game loops that redraw the chat area after an update. */
	public static int timeUpdateChatSentTimesLeft;
	private static boolean messagePromptRaised;
	private static String chatAreaInputBoxPlayerInput = "";
	private static boolean dialogueOptionsShowing;
	/** 0 none, 1 the amount input, 2 the name/text input. */
	public static int inputDialogState;
	public static String bankSearchSent = "";
	public static boolean is317GameFrame;
	public static boolean is474GameFrame;
	public int walkableInterfaceId = -1;
	public int secondWalkableInterfaceId = -1;
	public int dialogId = -1;
	public int flashingSidebarTab = -1;
	public String amountOrNameInput = "";
	public String inputTitle;
	/** The question over the amount input. */
	public String enterAmountText = "";
	/** The mystery box whose reward the box interface last spun for. */
	public static int lastOpenedMboxId;
	/** While the tutorial holds the player still: no walking and no spawn sidebar. */
	public static boolean tutorialMovementLocked;

	public static int getInterfaceDisplayed() {
		return interfaceDisplayed;
	}

	public static int getTabId() {
		return tabId;
	}

	/** Opens sidebar tab; the flags tell a server request (forced) from a player's click. */
	public static void setTabId(int tab, boolean forced, boolean clicked) {
		tabId = tab;
		tabAreaAltered = true;
	}

	public static void setTabAreaAltered(boolean altered) {
		tabAreaAltered = altered;
	}

	public static int getBackDialogueId() {
		return backDialogueId;
	}

	public static void setBackDialogueId(int id) {
		backDialogueId = id;
		com.seltera.client.integration.DialogueTextBridge.collect(id); // its sentences for the host
	}

	public static int getInvOverlayInterfaceID() {
		return invOverlayInterfaceID;
	}

	public static void setInvOverlayInterfaceID(int id) {
		invOverlayInterfaceID = id;
	}

	public static void setUpdateChatAreaPending(boolean pending) {
		updateChatAreaPending = pending;
	}

	/** raised shows the message prompt in the chatbox; the second flag is not used by this client. */
	public static void setMessagePromptRaised(boolean raised, boolean unused) {
		messagePromptRaised = raised;
	}

	public static void setChatAreaInputBoxPlayerInput(String input) {
		chatAreaInputBoxPlayerInput = input;
	}

	public static boolean isDialogueOptionsShowing() {
		return dialogueOptionsShowing;
	}

	public static void setDialogueOptionsShowing(boolean showing) {
		dialogueOptionsShowing = showing;
	}

	/** Closes the main, chatbox and inventory-overlay interfaces and any input prompt. */
	public static void closeAllInterfaces() {
		if (invOverlayInterfaceID != -1) {
			invOverlayInterfaceID = -1;
			tabAreaAltered = true;
		}
		if (backDialogueId != -1 || inputDialogState != 0 || messagePromptRaised) {
			backDialogueId = -1;
			inputDialogState = 0;
			messagePromptRaised = false;
			updateChatAreaPending = true;
		}
		setInterfaceDisplayed(-1);
		dialogueOptionsShowing = false;
	}

	/** Rewinds the animations of an interface and all its children. */
	public static void resetInterfaceSequence(int interfaceId) {
		RSInterface rsi = RSInterface.interfaceCache[interfaceId];
		if (rsi == null)
			return;
		rsi.animationFrame = 0;
		rsi.animationCycle = 0;
		if (rsi.children != null)
			for (int child : rsi.children)
				resetInterfaceSequence(child);
	}

	/** Shows cache sprite spriteId as the widget's image (spriteIndex 0) or enabled image, moved by the offsets. */
	public static void changeSprite(int interfaceId, byte offsetX, byte offsetY, int spriteId, int spriteIndex) {
		RSInterface rsi = RSInterface.interfaceCache[interfaceId];
		if (spriteIndex == 0)
			rsi.sprite = cacheSprite[spriteId];
		else
			rsi.enabledSprite = cacheSprite[spriteId];
		rsi.offsetX = offsetX;
		rsi.offsetY = offsetY;
	}

	public void sendFrame126(String text, int interfaceId) {
		RSInterface rsi = RSInterface.interfaceCache[interfaceId];
		if (rsi != null)
			rsi.message = text;
		com.seltera.client.integration.DialogueTextBridge.publish(interfaceId, text); // dialogue lines for the host
	}

	// --- definition and model members ---
	/** Reads the definitions of the config archive (archive 2 of idx0); graphics need the sequences first. */
	static void loadDefinitions(FileArchive config) {
		SequenceDefinition.load(config);
		SpotAnimDefinition.load(config);
		VarBitDefinition.load(config);
		VarpType.load(config);
		ItemDefinition.load(config);
		NpcDefinition.load(config);
		ObjectDefinition.load(config);
		IdentityKit.load(config);
	}

	/** A file of idx1 from the on-demand reader: an animation frame group or a model. */
	static void loadModelFile(int id, byte[] data) {
		if (ArchiveIndex.isFrameGroup(data)) {
			ArchiveIndex.load(id, data);
		} else {
			ModelData.load(id, data);
		}
	}

	// --- menu members ---
	/** Beside menuActionName, per row: the action and its arguments (Cmd1 target id, Cmd2 slot or x, Cmd3 interface id or y). */
	public int[] menuActionID = new int[500], menuActionCmd1 = new int[500], menuActionCmd2 = new int[500],
			menuActionCmd3 = new int[500], menuActionCmd4 = new int[500], menuActionCmd5 = new int[500];
	/** True while the right-click menu is shown. */
	public boolean menuOpen;

	// --- item search members ---
	/** Resizable mode: the chat area has no background, so its text is drawn white. */
	public static boolean transparentChat;

	/**
	 * A 16 px wide scrollbar at (x, y), height tall, for content scrollMax tall (more than height)
	 * scrolled down by scrollPos: arrow buttons at both ends, the track between and a thumb sized
	 * to the visible share.
	 */
	public void drawScrollbar(int height, int scrollPos, int y, int x, int scrollMax) {
		int track = height - 32;
		int thumb = Math.max(8, track * height / scrollMax);
		int thumbY = y + 16 + (track - thumb) * scrollPos / (scrollMax - height);
		Rasterizer.fillRect(track, y + 16, x, 0x23201b, 16);
		Rasterizer.fillRect(thumb, thumbY, x, 0x4d4233, 16);
		Rasterizer.drawRectOutline(x, 16, thumb, 0x766654, thumbY);
		for (int end = y; end <= y + height - 16; end += height - 16) {
			Rasterizer.fillRect(16, end, x, 0x4d4233, 16);
			Rasterizer.drawRectOutline(x, 16, 16, 0x766654, end);
			for (int row = 0; row < 4; row++) // a triangle pointing away from the track
				Rasterizer.drawHorizontalLine(x + 7 - row, end == y ? end + 5 + row : end + 10 - row, 2 * row + 2, 0xd5c6a2);
		}
	}

	// --- settings members ---
	/** Saved by Settings (by name); dropdown fields hold the chosen option's index unless noted. */
	public static int playerAttackOptions, npcAttackOptions, osrsXpDropPosition, xpBarType, xpDropsGroupType,
			xpDropsAsHitType, xpDropsSize, xpDropTextColour, overlayTextSize;
	public static String osrsXpDropPositioning = "RIGHT", xpBarShowType = "TOTAL", inventoryLayout = "OLD";
	/** One-based. */
	public static int xpDropsSpeed = 1;
	public static boolean xpDropsGroup, xpDropsHit;
	/** Key codes (Settings.HOTKEY_ID_TO_DROPDOWN_ID) that open each tab or take a screenshot. */
	public static int combatTabFKey = java.awt.event.KeyEvent.VK_F1, inventoryTabFKey = java.awt.event.KeyEvent.VK_F2,
			equipmentTabFKey = java.awt.event.KeyEvent.VK_F3, prayerTabFKey = java.awt.event.KeyEvent.VK_F4,
			magicTabFKey = java.awt.event.KeyEvent.VK_F5, screenshotFKey = java.awt.event.KeyEvent.VK_F12;
	public static boolean nameAbove, hpOverlayOn = true, showClanOverlay, statusBars = true, tooltipOverlay,
			overlayTimers, itemChargesOverlay, kdrOverlay, runePouchOverlay = true, orbsRegenOverlay,
			tooltipFoodPotions = true, tooltipEquipment = true, tooltipEquipmentNoChange = true,
			tooltipEquipmentEquipped = true;

	/** Whether a binding other than tab's own (COMBAT, EQUIPMENT, MAGIC, INVENTORY, PRAYER, SCREENSHOT) holds the key. */
	public static boolean isKeyBindAlreadyInUse(int keyCode, String tab) {
		return !tab.equals("COMBAT") && combatTabFKey == keyCode || !tab.equals("EQUIPMENT") && equipmentTabFKey == keyCode
				|| !tab.equals("MAGIC") && magicTabFKey == keyCode || !tab.equals("INVENTORY") && inventoryTabFKey == keyCode
				|| !tab.equals("PRAYER") && prayerTabFKey == keyCode || !tab.equals("SCREENSHOT") && screenshotFKey == keyCode;
	}

	// --- world members ---
	public int plane;
	/** Zone base (local tiles) that object and ground item packets add their 0-7 offsets to. */
	public int xPosition, yPosition;
	/** World tile of local tile 0,0. */
	public int baseX, baseY;
	public int playerId;
	public int dummyInteger;
	public final Player[] playerArray = new Player[2048];
	/** Indices of the listed other players, playerCount of them, in update order. */
	public final int[] playerIndices = new int[2048];
	public int playerCount;
	public final NpcEntity[] npcArray = new NpcEntity[16384];
	public final int[] npcIndices = new int[16384];
	public int npcCount;
	public boolean sceneIsLoading;
	public final java.util.List<Projectile> projectiles = new java.util.ArrayList<>();
	/** Items on each tile, most valuable first. */
	public final NodeList[][][] groundArray = new NodeList[4][104][104];
	/** Ground height at each tile corner. */
	public final int[][][] intGroundArray = new int[4][105][105];
	public final Landscape landScape = new Landscape();
	public final NodeList temporaryObjects = new NodeList();
	/** The tile walked to, shown by the minimap flag; 0 for none. */
	public int destinationX, destinationY;
	public int xCameraPos, yCameraPos;
	public static int zCameraPos, xCameraCurve, yCameraCurve;
	public boolean inCutsceneMode;
	public int cutsceneFocusLocalX, cutsceneFocusLocalY, cutsceneFocusZ, cutsceneRotateSpeed, cutsceneRotateMul;
	/** Five camera shake slots. */
	public final boolean[] cameraEffectEnabled = new boolean[5];
	public final int[] cameraEffectJitter = new int[5], cameraEffectAmplitude = new int[5], cameraEffectFrequency = new int[5], cameraEffectCycles = new int[5];
	/** Hint marker: 1/9 an NPC, 10 a player, 2-6 a map position. */
	public int markType, markedNpc, markedEntity, markedX, markedY, markerWidth, markerHeight, markerRadius;
	public boolean mapMarkerAlwaysDrawing;
	public static int targetHintPlayerId;
	public int minimapState;
	public int multiCombatIconStatus;
	/** BIT_MASK[n] keeps the low n + 1 bits, for varbits. */
	public static final int[] BIT_MASK = new int[32];
	static {
		for (int n = 0; n < 32; n++) {
			BIT_MASK[n] = (int) ((1L << n + 1) - 1);
		}
	}
	/** Graphics settings that the scene's draw distance and lights read (GraphicsSettings); 0 distances take its defaults. */
	public static int renderDistance, hdDrawDistance, CameraPos2;
	/** log2 of the projection's focal length. */
	public static int viewDistance = 9;
	public static int hdFogRange = 100;
	public static String hdShadows = "MEDIUM", hdLighting = "MEDIUM", hdProjectiles = "MEDIUM", hdFogDepthMode = "DYNAMIC", fog = "SKY", worldGraphicsMode = "REGULAR";
	public static final java.util.Comparator<LinkedNode> COMPARE_ITEM_BY_VALUE = java.util.Comparator.comparingLong((LinkedNode node) -> ((GroundItem) node).value).reversed();

	public void setMapMarkerAlwaysDrawing(boolean always) {
		mapMarkerAlwaysDrawing = always;
	}

	public void clearDestination() {
		destinationX = 0;
		destinationY = 0;
	}

	/** Ground height at a point in fine units, between the heights of its tile's corners. */
	public int getLand(int plane, int y, int x) {
		int tileX = x >> 7;
		int tileY = y >> 7;
		if (tileX < 0 || tileY < 0 || tileX > 103 || tileY > 103) {
			return 0;
		}
		int[][] heights = intGroundArray[plane];
		int fineX = x & 127;
		int south = heights[tileX][tileY] * (128 - fineX) + heights[tileX + 1][tileY] * fineX >> 7;
		int north = heights[tileX][tileY + 1] * (128 - fineX) + heights[tileX + 1][tileY + 1] * fineX >> 7;
		return south * (128 - (y & 127)) + north * (y & 127) >> 7;
	}

	/** Shows the first three items of the tile's ground list as its pile, or clears it. */
	public void spawnGroundItem(int x, int y) {
		NodeList items = groundArray[plane][x][y];
		GroundItem top = items == null ? null : (GroundItem) items.first();
		if (top == null) {
			if (landScape.tiles[plane][x][y] != null) {
				landScape.tiles[plane][x][y].itemList = null;
			}
			return;
		}
		ItemListView pile = new ItemListView();
		pile.top = top;
		pile.middle = (GroundItem) items.next();
		pile.bottom = pile.middle == null ? null : (GroundItem) items.next();
		landScape.tile(plane, x, y).itemList = pile;
	}

	/**
	 * Queues a change of the object in one scene slot (group) after startDelay cycles, lasting
	 * endDelay cycles (-1 for good); id -1 removes the object. A newer change of the same slot
	 * replaces a pending one. The last int and the flags are 0 and false from every server packet.
	 */
	public void addTemporaryObject(int endDelay, int id, int rotation, int group, int y, int type, int plane, int x,
			int startDelay, int extra, boolean flagA, boolean flagB) {
		TemporaryObject object = null;
		for (LinkedNode node = temporaryObjects.first(); node != null && object == null; node = temporaryObjects.next()) {
			TemporaryObject pending = (TemporaryObject) node;
			if (pending.plane == plane && pending.x == x && pending.y == y && pending.group == group) {
				object = pending;
			}
		}
		if (object == null) {
			object = new TemporaryObject(plane, x, y, group);
			temporaryObjects.addLast(object);
		}
		object.id = id;
		object.type = type;
		object.rotation = rotation;
		object.startCycle = loopCycle + startDelay;
		object.endCycle = endDelay == -1 ? -1 : loopCycle + endDelay;
	}
	// --- menu action members ---
	/** The item clicked last in an item container, for the slot's click flash: its container, slot, the ticks since, and where the container sits (1 main interface, 2 sidebar, 3 chatbox). */
	public int atInventoryLoopCycle, atInventoryInterface, atInventoryIndex, atInventoryInterfaceType;
	/** The click cross: where it is drawn, 1 yellow (walk) or 2 red (an action), and its animation step. */
	public int crossX, crossY, crossType, crossIndex;
	/** Item chosen with "Use" (itemSelected 1) and spell chosen to cast (spellSelected 1), with what the next click uses on its target. */
	public int itemSelected, spellSelected, selectedItemId, selectedItemSlot, selectedItemInterfaceId, spellIdSentToServer,
			spellUsableOn, autocastId;
	public String selectedItemName, spellTooltip;
	public boolean Autocast;
	public static int spellId;
	/** Counters the server reads from the click packets; each wraps as its action says. */
	public static int playerOptionCounter, npcClickCounter, npcInteractCounter, npcOptionCounter, objectClickCounter,
			itemOptionCounter, playerClickCounter;
	/** The camera's turn (0-2047) and pitch. */
	public int viewRotation, chaseCameraPitch = 128;
	/** The chat tab shown (cButtonCPos) and which chat types it lists (chatTypeView); the clan and duel filters. */
	public int cButtonCPos, chatTypeView, clanChatMode, duelMode;
	/** Per chat line, the sender's name as the server sent it. */
	public String[] chatNamesRaw = new String[500];
	/** The name under the mouse in the chat area, for the social options. */
	public static String hoveredName = "";
	public String playerNameToPrivateMessage;
	public String wikiSearchString = "";
	/** Character design: the gender chosen, the seven body part kits and the five colours. */
	public boolean selectedMaleIdentityKit = true;
	public int[] selectedIdentityKitBodyPartModel = new int[7];
	public int[] selectedIdentityKitColor = new int[5];
	/** The dropdown's parent whose dropdown is open. */
	public static RSInterface dropdownOpen;
	/** The input field focused last. */
	public static int lastInputFieldFocused;
	/** The focused field's text wrapped to its width, rebuilt when it changes. */
	public static String[] textSplittedForInputField;
	/** The button that asked for input first, sent with it once entered. */
	public static RSInterface promptInterface;
	/** Lower-case food names: picking one up never counts as valuable. */
	public static final String[] foodNames = FoodEffects.foodNames();
	public static String osName = System.getProperty("os.name", "");
	/** The route the HD renderer draws by (LEGACY while HD is off). */
	public String hdRoute = "LEGACY";
	/** The dialogue option chosen last (2461-2498). */
	public static int dialogueOptionUsed;
	public static boolean wikiButtonSelected, alwaysRightClickAttack, antiAliasing, useSavedCoordinates, autoType,
			hideInventoryInterfaceAction, showStatAdjustment;
	/** Buttons that open a settings screen pick which colour (2 title, 3 yell, 4 fog) the colour options edit. */
	public static int colourIndex;
	/** The experience counter's total since it was reset. */
	public static int xpCounter;
	/** Saved with the settings. */
	public static String bankWithdrawOption = "1", bountyHunterInterfacePosition = "RIGHT", currentCombatStyleType = "";
	public static boolean groundItemOverlay = true, itemRarityColour, displayItemOverlayValue,
			hideNoValueItems, displayGroundItemAmount = true, escapeToClose, filtered,
			showAnnouncementNotification, hideInventoryInterface, transparentTab, attackStylesOverlay, drawTabs = true;
	/** Saved apart from the other settings: they take effect at the next start. */
	public static boolean fullscreenMode, loadFullscreenNextStartup, disableFullscreenModeNextStartup;
	private final com.seltera.client.content.notification.NotificationForm notification = new com.seltera.client.content.notification.NotificationForm();

	public com.seltera.client.content.notification.NotificationForm getNotification() {
		return notification;
	}

	/**
	 * Walks to the destination tile, or beside a target of sizeX x sizeY tiles there (0 for a
	 * plain tile), along the route over the collision flags (PathFinder): its turning points go
	 * to the server in the walk packet (164, sized by a byte: each point's world x and y as
	 * shorts, then 1 to run while Ctrl is held), which walks the player along it, and the
	 * minimap flag shows where it ends. With minimapClick (a click on the ground or the
	 * minimap) an unreachable tile is walked as near to as can be. False when there is no local
	 * player or no route.
	 */
	public boolean doWalkTo(int type, int rotation, int sizeY, int objectType, int startY, int sizeX, int surroundings,
			int destY, int startX, boolean minimapClick, int destX) {
		if (myPlayer == null || startX < 0 || startY < 0 || startX > 103 || startY > 103) {
			return false;
		}
		int[] route = PathFinder.find(com.seltera.client.ui2.CollisionMap.flags[plane], startX, startY, destX, destY, sizeX, sizeY,
				minimapClick);
		if (route == null) {
			return false;
		}
		if (route.length > 0) {
			stream.writeOpcode(164, true);
			stream.writeByte(0);
			int start = stream.position;
			for (int i = 0; i < route.length; i += 2) {
				stream.writeShort(route[i] + baseX);
				stream.writeShort(route[i + 1] + baseY);
			}
			stream.writeByte(keyArray[5] == 1 ? 1 : 0);
			stream.patchByte(stream.position - start);
			destinationX = route[route.length - 2];
			destinationY = route[route.length - 1];
		}
		return true;
	}

	/**
	 * Walks next to the object whose uid (or id) is given at local x, y, sized by its definition
	 * when it is known; false when it can't be reached.
	 */
	public boolean interactWithObject(int uid, int y, int x, int objectId, int extra) {
		ObjectDefinition definition = ObjectDefinition.forId(objectId > 0 ? objectId : uid);
		int sizeX = definition == null ? 1 : definition.width;
		int sizeY = definition == null ? 1 : definition.length;
		boolean walked = doWalkTo(2, 0, sizeY, 0, myPlayer.smallY[0], sizeX, 0, y, myPlayer.smallX[0], false, x);
		crossX = saveClickX;
		crossY = saveClickY;
		crossType = 2;
		crossIndex = 0;
		return walked;
	}

	/** Closes what is open over the game (main interface, chatbox and inventory overlays, input) and any dropdown. */
	public void clearTopInterfaces() {
		closeAllInterfaces();
		closeLastDropdown();
	}

	public static void setInterfaceText(String text, int interfaceId) {
		instance.sendFrame126(text, interfaceId);
	}

	public static void setToFixed() {
		displayMode = "FIXED";
		setFixedScreen(true);
		setBounds();
	}

	/**
	 * Gives the keyboard to an input field, or takes it away (null: the field that had it is no
	 * longer focused). The text typed starts from the field's, or from nothing while the field
	 * still shows its prompt, so the first key replaces the prompt.
	 */
	public void setInputFieldFocusOwner(RSInterface field) {
		if (field == null && inputFieldFocusOwner != null) {
			inputFieldFocusOwner.isInFocus = false;
			RSInterface.focusedInputId = -1;
			lastInputFieldFocused = 0;
		}
		inputFieldFocusOwner = field;
		textSplittedForInputField = null;
		message = field == null || field.message == null || field.message.equals(field.inputFieldPrompt) ? "" : field.message;
	}

	/** A key typed into the focused input field: its text is message, shown by the field. */
	public void inputFieldKey(int key) {
		if (key == 8 && !message.isEmpty()) {
			message = message.substring(0, message.length() - 1);
		} else if (key >= 32 && key < 127 && message.length() < 250) {
			message += (char) key;
		}
		inputFieldFocusOwner.message = message;
		textSplittedForInputField = null;
	}

	/**
	 * A button that needs input first: opens the amount (prompt type 1) or name input, and sends
	 * the click with what is entered. False: the click is not sent now.
	 */
	public boolean promptUserForInput(RSInterface button) {
		if (button.contentType > 700 && button.contentType <= 705) { // the friends and ignore tabs' buttons
			displayInputBox(button.contentType - 700, SOCIAL_PROMPTS[button.contentType - 701]);
			return false;
		}
		promptInterface = button;
		inputDialogState = button.inputPromptType == 1 ? 1 : 2;
		amountOrNameInput = "";
		setUpdateChatAreaPending(true);
		return false;
	}

	/** Closes the dropdown opened last, if any. */
	public void closeLastDropdown() {
		if (dropdownOpen == null) {
			return;
		}
		if (dropdownOpen.getOpenDropdown() != null) {
			dropdownOpen.getOpenDropdown().getDropdown().setOpen(false);
		}
		dropdownOpen.setOpenDropdown(null);
		dropdownOpen = null;
	}

	public void openURL(String url) {
		try {
			java.awt.Desktop.getDesktop().browse(new java.net.URI(url));
		} catch (Exception | Error e) {
			sendMessage("Unable to open " + url);
		}
	}

	// --- settings window members ---
	/** The settings window's rows, saved by Settings; dropdown fields hold the chosen option's index unless noted. */
	public static int gameFrameType, isCursor, snowType, cameraPosIndex, cameraSpeedIndex = 2;
	public static boolean isOSRSGameFrame, isOsHdStyleGameFrame, experienceOrb = true, counterOn, disableSpecOrb,
			specOrb = true, orbs = true, x10Damage, newHitPointsBar, newClick, newFont, fpsOn, maxHitHitplat,
			scrollZoom = true, shiftDrop, maximizable, profanityFilter = true, smoothShading, smoothShadow, tweening,
			otherFloorTexturing, hdMinimap, smoothMiniMap, enableRoof = true, movingWater, bossKillCountMessage,
			profilePrivacyOn, teleportWarning, killScreenshots, xpLock, smashVials, titlesInWild, rigourPrayerSwitch,
			auguryPrayerSwitch, screenshotButton, acceptAid;
	/** "OLD" or "NEW" right-click menu; the CameraSpeeds.Speed name. */
	public static String contextMenu = "OLD", cameraSpeed = CameraSpeeds.Speed.MEDIUM.toString();
	/** Camera zoom steps per wheel turn. */
	public static int scrollZoomSpeed = 80;
	/** The draw distance, in tiles, of each of the settings' choices (Short to Very far). */
	private static final int[] DRAW_DISTANCES = { 25, 35, 45, 60 };
	/** "interfaceId buttonId" of each button marked clicked, so an interface's buttons can be unmarked together. */
	public static final java.util.List<String> interfaceClickedList = new java.util.ArrayList<>();
	/** What the text typed into the raised message prompt is for; -1 when its caller says so itself. */
	public static int friendsListAction;
	/** The input field typing goes to, or null. */
	public RSInterface inputFieldFocusOwner;
	/** 1 asks for the region's scene to be built again (a setting changed what it draws), 2 once it is. */
	public int loadingStage;

	/**
	 * Marks button (a widget of interfaceId) clicked or not. With alone, the interface's other
	 * clicked buttons are unmarked first, as for a row of tabs.
	 */
	public static void setInterfaceClicked(int interfaceId, int button, boolean clicked, boolean alone) {
		if (alone) {
			for (java.util.Iterator<String> entries = interfaceClickedList.iterator(); entries.hasNext();) {
				String[] entry = entries.next().split(" ");
				if (Integer.parseInt(entry[0]) == interfaceId) {
					RSInterface.interfaceCache[Integer.parseInt(entry[1])].clicked = false;
					entries.remove();
				}
			}
		}
		RSInterface.interfaceCache[button].clicked = clicked;
		interfaceClickedList.remove(interfaceId + " " + button);
		if (clicked) {
			interfaceClickedList.add(interfaceId + " " + button);
		}
	}

	/** Raises the chat area's message prompt under title; action says what the entered text is for. */
	public static void displayInputBox(int action, String title) {
		friendsListAction = action;
		instance.inputTitle = title;
		setChatAreaInputBoxPlayerInput("");
		setMessagePromptRaised(true, false);
		setUpdateChatAreaPending(true);
	}

	/** Shows interfaceId in sidebar tab. */
	public void setSidebarInterface(int tab, int interfaceId) {
		tabInterfaceId[tab] = interfaceId;
		setTabAreaAltered(true);
	}

	public void setLoadingStage(int stage) {
		loadingStage = stage;
	}

	/**
	 * The detail presets: HIGH turns the HD renderer on, MEDIUM is the classic renderer and OFF
	 * (low detail) also drops the scene's finer parts. The scene is built again with them.
	 */
	public static void applyGraphicsPreset(String preset) {
		hdQuality = preset;
		hdEnabled = preset.equals("HIGH");
		worldGraphicsMode = preset.equals("OFF") ? "LOW" : preset;
		if (instance != null) {
			instance.setLoadingStage(1);
		}
	}

	public static int drawDistancePreset(int index) {
		return DRAW_DISTANCES[index];
	}

	/** The furthest choice that does not reach beyond the current draw distance. */
	public static int drawDistancePresetIndex() {
		int index = 0;
		for (int i = 1; i < DRAW_DISTANCES.length; i++) {
			if (DRAW_DISTANCES[i] <= GraphicsSettings.resolveDrawDistance()) {
				index = i;
			}
		}
		return index;
	}

	/** The classic and the HD scene both draw this many tiles out; the fog follows. */
	public static void setDrawDistance(int tiles) {
		renderDistance = tiles;
		hdDrawDistance = tiles;
		FogHandler.adjustFogEndDistance();
	}

	/** A main interface with an overlay in the inventory area, on the inventory tab. */
	public void sendFrame248(int interfaceId, int overlayInterfaceId) {
		if (getBackDialogueId() != -1 || inputDialogState != 0) {
			setBackDialogueId(-1);
			inputDialogState = 0;
			setUpdateChatAreaPending(true);
		}
		setInterfaceDisplayed(interfaceId);
		setInvOverlayInterfaceID(overlayInterfaceId);
		setTabId(3, true, false);
	}

	/**
	 * A new design for the gender chosen: the first kit the creator offers for each body part (-1
	 * for a part it offers none for) and the first colour of each.
	 */
	public void resetCharacterCreation() {
		java.util.Arrays.fill(selectedIdentityKitBodyPartModel, -1);
		for (int kit = IdentityKit.count - 1; kit >= 0; kit--) {
			int part = IdentityKit.kits[kit].bodyPartId - (selectedMaleIdentityKit ? 0 : 7);
			if (!IdentityKit.kits[kit].hidden && part >= 0 && part < 7) {
				selectedIdentityKitBodyPartModel[part] = kit;
			}
		}
		java.util.Arrays.fill(selectedIdentityKitColor, 0);
	}

	public static void setDialogueOptionUsed(int buttonId) {
		dialogueOptionUsed = buttonId;
	}

	public String hdTroubleshootRoute() {
		return hdRoute;
	}

	/** The minimap's x and the chat area's y in the resizable frame, from the right and bottom edges. */
	public static int getFullscreenModeMinimapX(int offset) {
		return offset;
	}

	public static int getFullscreenModeChatAreaY(int offset) {
		return offset;
	}

	// --- interface drawing members ---
	/** The hover layers (hoverId) of the widgets under the mouse last frame: drawn though hidden. */
	private java.util.Set<Integer> hoverLayers = new java.util.HashSet<>(), nextHoverLayers = new java.util.HashSet<>();
	/** The GIF frames shown, as sprites, each made once. */
	private final java.util.Map<java.awt.image.BufferedImage, Sprite> gifFrames = new java.util.IdentityHashMap<>();
	/** The sidebar tabs: the menu action that opens each and its name, in tab order (0-14). */
	static final int[] TAB_ACTIONS = { 1021, 1022, 1023, 1024, 1052, 1026, 1027, 1036, 1038, 1039, 1004, 1040, 1041, 1042, 1031 };
	static final String[] TAB_NAMES = { "Combat Options", "Stats", "Quest Journal", "Inventory", "Worn Equipment", "Prayer",
			"Magic", "Clan Chat", "Friends List", "Ignore List", "Logout", "Options", "Emotes", "Music Player", "Info Hub" };

	/** The widget's enabled state: ticked, or its config holding the value it asks for. */
	boolean isEnabled(RSInterface rsi) {
		return rsi.clicked || rsi.valueScripts != null && rsi.valueScripts[0][1] < variousSettings.length
				&& variousSettings[rsi.valueScripts[0][1]] == rsi.requiredValues[0];
	}

	/** Whether the mouse is in the width x height box at x, y. */
	private boolean mouseWithin(int x, int y, int width, int height) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	private boolean isMouseOver(int x, int y, int width, int height) {
		return mouseWithin(x, y, width, height) && mouseX >= Rasterizer.clipLeft
				&& mouseX < Rasterizer.clipRight && mouseY >= Rasterizer.clipTop && mouseY < Rasterizer.clipBottom;
	}

	/**
	 * Draws a container with its top-left at x, y: its children in order at their offsets,
	 * scrolled up by scrollOffset and clipped to its bounds. The widget under the mouse is drawn
	 * lit (hover text colour, hover sprite, hover layer); enabled widgets (ticked, or their config
	 * matching) show their enabled sprite.
	 */
	public void drawInterface(int scrollOffset, int x, RSInterface rsi, int y) {
		if (rsi == null || rsi.type != 0 || rsi.children == null) {
			return;
		}
		int left = Rasterizer.clipLeft, top = Rasterizer.clipTop, right = Rasterizer.clipRight, bottom = Rasterizer.clipBottom;
		// A screen built with no size of its own is not clipped to one.
		if (rsi.width > 0 && rsi.height > 0) {
			Rasterizer.setClip(Math.min(bottom, y + rsi.height), Math.max(left, x), Math.min(right, x + rsi.width), Math.max(top, y));
		}
		if (rsi.id == 39250) {
			// The info hub's events panel: its timer boxes are drawn behind its texts.
			com.seltera.client.ui.EventTimers.drawTimers(rsi, x, y, rsi.scrollPosition, false, timerUnderMouse(rsi, x, y));
		}
		for (int i = 0; i < rsi.children.length; i++) {
			RSInterface child = RSInterface.interfaceCache[rsi.children[i]];
			if (child == null) {
				continue;
			}
			int cx = x + rsi.childX[i] + child.offsetX, cy = y + rsi.childY[i] + child.offsetY - scrollOffset;
			boolean hovered = isMouseOver(cx, cy, child.type == 2 ? child.width * (32 + child.itemSpacingX) : child.width,
					child.type == 2 ? child.height * (32 + child.itemSpacingY) : child.height);
			if (hovered && child.hoverId != -1) {
				nextHoverLayers.add(child.hoverId);
			}
			if (!child.visible || (child.hidden || child.hoverOnly && !hovered) && !hoverLayers.contains(child.id)) {
				continue;
			}
			drawWidget(child, cx, cy, hovered);
		}
		Rasterizer.setClip(bottom, left, right, top);
	}

	private void drawWidget(RSInterface child, int x, int y, boolean hovered) {
		Font3 font = (child.fonts != null ? child.fonts : interfaceFonts)[Math.min(child.fontIndex, 3)];
		int alpha = child.opacity > 0 && child.opacity < 256 ? 256 - child.opacity : 256;
		switch (child.type) {
			case 0:
				drawInterface(child.scrollPosition, x, child, y);
				if (child.scrollMax > child.height) {
					drawScrollbar(child.height, child.scrollPosition, y, x + child.width, child.scrollMax);
				}
				break;
			case 2:
				drawItems(child, x, y);
				break;
			case 3:
			case 7: {
				int colour = hovered && child.hoverable && child.hoverColor != 0 ? child.hoverColor : child.colour;
				if (hovered && child.hoverable && child.hoverOpacity > 0) {
					alpha = 256 - child.hoverOpacity;
				}
				if (child.gradient) {
					for (int row = 0; row < child.height; row++) {
						Rasterizer.fillRectAlpha(x, y + row, child.width, 1, blend(colour, child.gradientColor, row * 256 / child.height), alpha);
					}
				} else if (child.filled || child.type == 7) {
					Rasterizer.fillRectAlpha(x, y, child.width, child.height, colour, alpha);
				} else {
					Rasterizer.drawRectOutline(x, child.width, child.height, colour, y);
				}
				if (child.type == 7 && child.secondaryValue > 0) {
					int filled = child.width * Math.min(child.primaryValue, child.secondaryValue) / child.secondaryValue;
					Rasterizer.fillRect(child.height, y, x, child.primaryValue >= child.secondaryValue ? child.progressFullColor
							: child.progressColor, filled);
				}
				if (child.bordered) {
					Rasterizer.drawRectOutline(x, child.width, child.height,
							hovered && child.hoverBorderColor != 0 ? child.hoverBorderColor : child.borderColor, y);
				}
				break;
			}
			case 4:
				drawText(child, font, x, y, hovered && child.hoverTextColor != 0 ? child.hoverTextColor : child.textColor);
				break;
			case 5: {
				Sprite sprite = isEnabled(child) && child.enabledSprite != null ? child.enabledSprite
						: hovered && child.hoverSprite != null ? child.hoverSprite : child.sprite;
				if (child.gifPath != null) {
					com.seltera.client.background.GifAnimation gif = GifCache.load(child.gifPath);
					sprite = gif == null ? sprite : gifFrames.computeIfAbsent(gif.getFrameAtTime(System.currentTimeMillis()), frame -> new Sprite(frame, true));
				}
				if (sprite != null) {
					if (child.transparent || child.faded) {
						sprite.drawTransparentSprite(x, y, alpha);
					} else {
						sprite.drawSprite(x, y);
					}
				}
				if (child.message != null && !child.message.isEmpty()) {
					font.drawCenteredString(child.message, x + child.width / 2, y + (child.height + font.baseCharacterHeight) / 2,
							hovered && child.hoverTextColor != 0 ? child.hoverTextColor : child.textColor, child.textShadow ? 0 : -1);
				}
				break;
			}
			case 6:
				if (child.id == 63730) {
					// The forge's preview box: the chosen item turning, the forge's effect over it.
					InterfaceModelRenderer.renderModel(child, x, y);
					com.seltera.client.content.forging.ForgeEffects.draw(x, y, child.width, child.height);
				} else if (!PerkPets.drawPetPreview(child, x, y)) {
					drawModel(child, x, y);
				}
				break;
			case 42: {
				// A drawn button: its sprite (lit while hovered) and its message centred on textX, on
				// the baseline textY.
				Sprite sprite = hovered && child.hoverSprite != null ? child.hoverSprite : child.sprite;
				if (sprite != null) {
					sprite.drawSprite(x, y);
				}
				if (child.message != null) {
					font.drawCenteredString(child.message, x + child.textX, y + child.textY,
							hovered && child.hoverTextColor != 0 ? child.hoverTextColor : child.textColor, child.textShadow ? 0 : -1);
				}
				break;
			}
			case 16:
				Rasterizer.fillRect(child.height, y, x, child.backgroundColor, child.width);
				if (child.bordered) {
					Rasterizer.drawRectOutline(x, child.width, child.height, child.isInFocus ? 0xffffff : 0x6e5a40, y);
				}
				font.drawBasicString((child.message == null ? "" : child.message) + (child.isInFocus && loopCycle % 40 < 20 ? "|" : ""),
						x + 4, y + (child.height + font.baseCharacterHeight) / 2, child.textColor, child.textShadow ? 0 : -1);
				break;
			case 17:
				drawDropdown(child, font, x, y);
				break;
		}
	}

	/** Text from the widget's top-left: lines at "\\n" (or wrapped at its width), centred when asked. */
	private void drawText(RSInterface child, Font3 font, int x, int y, int colour) {
		if (child.message == null) {
			return;
		}
		String[] lines = child.wrapped ? font.wrapText(child.message, child.width) : child.message.split("\\\\n");
		for (int line = 0; line < lines.length; line++) {
			int baseline = y + font.baseCharacterHeight + line * (font.baseCharacterHeight + 3);
			if (child.centered) {
				font.drawCenteredString(lines[line], x + child.width / 2, baseline, colour, child.textShadow ? 0 : -1);
			} else {
				font.drawBasicString(lines[line], x, baseline, colour, child.textShadow ? 0 : -1);
			}
		}
	}

	/** An item container: width x height slots of 32 px apart by the spacing, each item's icon and its amount. */
	private void drawItems(RSInterface child, int x, int y) {
		for (int slot = 0; slot < child.width * child.height && slot < child.itemIds.length; slot++) {
			int slotX = x + slot % child.width * (32 + child.itemSpacingX) + (child.slotOffsetX == null ? 0 : child.slotOffsetX[slot])
					- (child.reelEnabled ? child.scrollPosition : 0);
			int slotY = y + slot / child.width * (32 + child.itemSpacingY) + (child.slotOffsetY == null ? 0 : child.slotOffsetY[slot]);
			if (child.spriteIds != null && slot < child.spriteIds.length && child.spriteIds[slot] > 0) {
				RSInterface.loadSprite(child.spriteIds[slot]).drawSprite(slotX, slotY);
			}
			if (child.itemIds[slot] <= 0) {
				continue;
			}
			int shown = InterfaceIds.mapItemId(child, child.itemIds[slot] - 1);
			Sprite icon = ItemDefinition.getSprite(shown != 0 ? shown : child.itemIds[slot] - 1);
			boolean selected = itemSelected == 1 && selectedItemSlot == slot && selectedItemInterfaceId == child.id;
			if (icon != null) {
				icon.drawTransparentSprite(slotX, slotY, selected ? 128 : 256);
			}
			if (child.itemHoverable && isMouseOver(slotX, slotY, 32, 32)) {
				Rasterizer.fillRectAlpha(slotX, slotY, 32, 32, 0xffffff, 40);
			}
			ItemDefinition item = ItemDefinition.forId(child.itemIds[slot] - 1);
			int amount = child.itemAmounts[slot];
			if (!child.hideAmounts && (amount != 1 || item != null && item.stackable)) {
				smallText.drawBasicString(formatAmount(amount), slotX + 1, slotY + 10,
						amount >= 10_000_000 ? 0x00ff80 : amount >= 100_000 ? 0xffffff : 0xffff00, 0);
			}
		}
	}

	/** Two colours mixed, weight out of 256 of the second. */
	private static int blend(int from, int to, int weight) {
		return ((from & 0xff00ff) * (256 - weight) + (to & 0xff00ff) * weight >> 8 & 0xff00ff)
				+ ((from & 0xff00) * (256 - weight) + (to & 0xff00) * weight >> 8 & 0xff00);
	}

	/** The events panel's timer box (39380-39391) under the mouse, -1 for none. */
	private int timerUnderMouse(RSInterface panel, int x, int y) {
		for (int i = 0; i < panel.children.length; i++) {
			int id = panel.children[i];
			RSInterface box = RSInterface.interfaceCache[id];
			if (id >= 39380 && id <= 39391 && box != null
					&& isMouseOver(x + panel.childX[i], y + panel.childY[i] - panel.scrollPosition, box.width, box.height)) {
				return id;
			}
		}
		return -1;
	}

	/** 99,999 and below as they are, then thousands (K) up to 9,999,999, then millions (M). */
	static String formatAmount(int amount) {
		return amount < 100_000 ? String.valueOf(amount) : amount < 10_000_000 ? amount / 1000 + "K" : amount / 1_000_000 + "M";
	}

	/**
	 * A model widget: an item's model (modelType 4), an NPC's head (mediaType 2) or a model by id,
	 * turned and seen from its zoom, centred in the widget.
	 */
	private void drawModel(RSInterface child, int x, int y) {
		ModelData model;
		if (child.mediaType == 2) {
			NpcDefinition npc = NpcDefinition.forId(child.mediaId);
			model = npc == null ? null : NpcDefinition.joinModels(npc.modelIds);
		} else {
			model = child.getModel(-1, -1, isEnabled(child), child.modelType == 4 ? child.modelId : child.mediaId, true);
		}
		if (model == null) {
			return;
		}
		int centerX = Camera.centerX, centerY = Camera.centerY;
		int[] lineOffsets = Camera.lineOffsets;
		int left = Rasterizer.clipLeft, top = Rasterizer.clipTop, right = Rasterizer.clipRight, bottom = Rasterizer.clipBottom;
		Camera.resetViewport();
		Camera.centerX = x + child.width / 2;
		Camera.centerY = y + child.height / 2;
		Rasterizer.setClip(Math.min(bottom, y + child.height), Math.max(left, x), Math.min(right, x + child.width), Math.max(top, y));
		model = new ModelData(true, true, true, model);
		model.light(64, 850, -30, -50, -30, true);
		model.draw(child.modelRotationY, 0, 0, child.modelRotationX, child.modelZoom * (int) (child.scale * 100) / 100, 0,
				model.modelHeight / 2, 0, 0);
		Rasterizer.setClip(bottom, left, right, top);
		Camera.centerX = centerX;
		Camera.centerY = centerY;
		Camera.lineOffsets = lineOffsets;
	}

	/** A dropdown: its box with the choice and an arrow; open, its options below, the one under the mouse lit. */
	private void drawDropdown(RSInterface child, Font3 font, int x, int y) {
		com.seltera.client.config.DropdownModel dropdown = child.getDropdown();
		int height = child.height > 0 ? child.height : 20;
		Rasterizer.fillRect(height, y, x, child.colour, child.width);
		Rasterizer.drawRectOutline(x, child.width, height, child.borderColor, y);
		font.drawBasicString(dropdown.getSelectedText(), x + 4, y + (height + font.baseCharacterHeight) / 2, child.textColor,
				child.textShadow ? 0 : -1);
		font.drawBasicString(dropdown.isOpen() ? "^" : "v", x + child.width - 12, y + (height + font.baseCharacterHeight) / 2,
				child.textColor, -1);
		if (dropdown.isOpen()) {
			String[] options = dropdown.getOptions();
			int left = Rasterizer.clipLeft, top = Rasterizer.clipTop, right = Rasterizer.clipRight, bottom = Rasterizer.clipBottom;
			Rasterizer.setClip(Rasterizer.height, 0, Rasterizer.width, 0);
			Rasterizer.fillRect(options.length * 14 + 3, y + height, x, child.colour, child.width);
			Rasterizer.drawRectOutline(x, child.width, options.length * 14 + 3, child.borderColor, y + height);
			for (int i = 0; i < options.length; i++) {
				int optionY = y + height + 1 + i * 14;
				if (isMouseOver(x, optionY, child.width, 14)) {
					Rasterizer.fillRectAlpha(x + 1, optionY, child.width - 2, 14, 0xffffff, 40);
				}
				font.drawBasicString(options[i], x + 4, optionY + 11, child.textColor, -1);
			}
			Rasterizer.setClip(bottom, left, right, top);
		}
	}

	/**
	 * The settings window (48975): its category list and a page per category, each row showing
	 * the saved value.
	 */
	static void buildSettingsWindow() {
		Font3[] fonts = instance.interfaceFonts;
		new com.seltera.client.content.settings2.ProfileListPanel(com.seltera.client.content.settings.SettingKind.INTERFACE_ID,
				GameContext.GAMESCREEN, fonts);
		for (com.seltera.client.content.settings.categories.OptionCategory category : com.seltera.client.content.settings.categories.OptionCategory
				.values()) {
			new com.seltera.client.content.settings2.SettingsPanel(category.getBaseId(), GameContext.GAMESCREEN, fonts, category);
		}
		com.seltera.client.content.settings.SettingsSpriteUpdater.refreshSettingSprites();
		com.seltera.client.config.SettingsDropdownBinder.syncSettingsDropdowns(); // each dropdown shows the saved choice
	}

	// --- menu building members ---
	/** Adds a menu row above the others: its text, action (MenuActionHandler) and arguments. */
	public void addMenuRow(String name, int action, int cmd1, int cmd2, int cmd3) {
		if (menuActionRow >= menuActionName.length) {
			return;
		}
		menuActionName[menuActionRow] = name;
		menuActionID[menuActionRow] = action;
		menuActionCmd1[menuActionRow] = cmd1;
		menuActionCmd2[menuActionRow] = cmd2;
		menuActionCmd3[menuActionRow] = cmd3;
		menuActionCmd4[menuActionRow] = 0;
		menuActionCmd5[menuActionRow] = 0;
		menuActionRow++;
	}

	/**
	 * The menu for what is under the mouse, built each tick at the places the frame draws them:
	 * "Cancel" (row 0), then the rows of the open interfaces' widgets, the sidebar tabs and the
	 * vote banner. The last row added is the top one, run by a left click.
	 */
	void buildMenu() {
		menuActionName[0] = "Cancel";
		menuActionID[0] = 1107;
		menuActionRow = 1;
		hoveredItemId = -1;
		scrollTarget = null;
		boolean fixed = isFixedScreen();
		int width = getClientWidth(), height = getClientHeight();
		int viewX = fixed ? 4 : 0, viewY = fixed ? 4 : 0;
		if (mouseWithin(viewX, viewY, getGameScreenWidth(), getGameScreenHeight()) && getInterfaceDisplayed() == -1) {
			buildWorldMenu(); // the world's rows
		}
		if (getInterfaceDisplayed() != -1) {
			buildInterfaceMenu(RSInterface.interfaceCache[getInterfaceDisplayed()], fixed ? 4 : (width - 512) / 2,
					fixed ? 4 : (height - 334) / 2, 0);
		}
		int chatX = fixed ? 7 : 0, chatY = fixed ? 345 : height - 158;
		if (getBackDialogueId() != -1) {
			buildInterfaceMenu(RSInterface.interfaceCache[getBackDialogueId()], chatX + 13, chatY + 10, 0);
		} else if (itemSearchShown() && ChatboxItemSearchOsrs.displaying) {
			int first = menuActionRow;
			ChatboxItemSearchOsrs.addSpawnMenuOptions(chatY - itemSearchTop() - 11);
			for (int row = first; row < menuActionRow; row++) {
				menuActionCmd3[row] = 0; // the spawn rows name no button: ItemSelection sees none
			}
		}
		int sideX = fixed ? 522 : width - 243, sideY = fixed ? 168 : height - 335;
		int shown = getInvOverlayInterfaceID() != -1 ? getInvOverlayInterfaceID() : tabInterfaceId[getTabId()];
		if (shown != -1 && !(hideInventoryInterface && !fixed)) {
			buildInterfaceMenu(RSInterface.interfaceCache[shown], sideX + 31, sideY + 37, 0);
		}
		for (int tab = 0; tab < 14; tab++) {
			int tabX = sideX + tab % 7 * 33, tabY = tab < 7 ? sideY : sideY + 298;
			if (tabInterfaceId[tab] != -1 && mouseWithin(tabX, tabY, 33, 36)) {
				addMenuRow(TAB_NAMES[tab], TAB_ACTIONS[tab], 0, 0, 0);
			}
		}
		buildChatMenu(); // chat buttons and names, friends, orbs, prayer and spell filters, broadcasts
		VoteBanner.addVoteMenuEntry(this);
		// The rows' order as the settings ask: attacks behind Walk here, the bank's quantity on top.
		ActionSequencer.selectSwap(menuActionName, menuActionID, menuActionID, menuActionCmd1, menuActionCmd3, menuActionCmd2,
				menuActionCmd4, menuActionRow, MENU_STATE, MENU_SWAP_POLICY, QuantityPreset.fromString(bankWithdrawOption),
				!"1".equals(bankWithdrawOption));
	}

	private static final MenuState MENU_STATE = new MenuState();
	private static final MenuSwapPolicy MENU_SWAP_POLICY = new MenuSwapPolicy();
	/** The item under the mouse in an item container, -1 for none; the tooltips show its stats. */
	public static int hoveredItemId = -1;
	/** The open right-click menu's box. */
	public int menuOffsetX, menuOffsetY, menuWidth, menuHeight;

	/** Opens the right-click menu at the mouse, kept inside the client. */
	private void openMenu() {
		int width = newBoldFont.getTextWidth("Choose Option");
		for (int row = 0; row < menuActionRow; row++) {
			width = Math.max(width, newBoldFont.getTextWidth(menuActionName[row]));
		}
		menuWidth = width + 8;
		menuHeight = 15 * menuActionRow + 22;
		menuOffsetX = Math.max(0, Math.min(mouseX - menuWidth / 2, getClientWidth() - menuWidth));
		menuOffsetY = Math.max(0, Math.min(mouseY, getClientHeight() - menuHeight));
		menuOpen = true;
	}

	/** The open menu's row under the point, -1 for none. */
	int menuRowAt(int x, int y) {
		for (int row = 0; row < menuActionRow; row++) {
			int rowY = menuOffsetY + 31 + (menuActionRow - 1 - row) * 15;
			if (x > menuOffsetX && x < menuOffsetX + menuWidth && y > rowY - 13 && y < rowY + 3) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * Clicks while the menu is open: a row runs (the menu still open, as its action may ask), any
	 * click closes it; it also closes when the mouse leaves it by 10 pixels.
	 */
	private void processMenuClick() {
		if (getClickMode3() != 0) {
			int row = getClickMode3() == 1 ? menuRowAt(saveClickX, saveClickY) : -1;
			if (row != -1) {
				MenuActionHandler.handleMenuAction(row);
			}
			menuOpen = false;
		} else if (mouseX < menuOffsetX - 10 || mouseX > menuOffsetX + menuWidth + 10 || mouseY < menuOffsetY - 10
				|| mouseY > menuOffsetY + menuHeight + 10) {
			menuOpen = false;
		}
	}

	/** The open menu: the old style (brown box, "Choose Option") or the new (dark, see-through), per contextMenu. */
	private void drawMenu() {
		boolean old = !"NEW".equals(contextMenu);
		int x = menuOffsetX, y = menuOffsetY;
		if (old) {
			Rasterizer.fillRect(menuHeight, y, x, 0x5d5447, menuWidth);
			Rasterizer.fillRect(16, y + 1, x + 1, 0, menuWidth - 2);
			Rasterizer.drawRectOutline(x + 1, menuWidth - 2, menuHeight - 19, 0, y + 18);
		} else {
			Rasterizer.fillRectAlpha(x, y, menuWidth, menuHeight, 0x1c1812, 220);
			Rasterizer.drawRectOutline(x, menuWidth, menuHeight, 0x6e5a40, y);
		}
		newBoldFont.drawBasicString("Choose Option", x + 3, y + 14, old ? 0x5d5447 : 0xc8b48c, -1);
		int hovered = menuRowAt(mouseX, mouseY);
		for (int row = 0; row < menuActionRow; row++) {
			int rowY = y + 31 + (menuActionRow - 1 - row) * 15;
			if (!old && row == hovered) {
				Rasterizer.fillRectAlpha(x + 2, rowY - 12, menuWidth - 4, 15, 0x6e5a40, 160);
			}
			newBoldFont.drawBasicString(menuActionName[row], x + 3, rowY, row == hovered ? 0xffff00 : 0xffffff, 0);
		}
	}

	/** The scrolling container under the mouse this tick, which the wheel scrolls; null for none. */
	private RSInterface scrollTarget;

	/**
	 * A scrolling container at x, y and its scrollbar (16 wide on its right, as drawScrollbar
	 * draws it): under the mouse it is the wheel's; the left button held on an arrow scrolls 4
	 * pixels a tick, on the track the thumb follows the mouse.
	 */
	private void scrollContainer(RSInterface container, int x, int y) {
		if (!mouseWithin(x, y, container.width + 16, container.height)) {
			return;
		}
		scrollTarget = container;
		if (clickMode2 != 1 || mouseX < x + container.width) {
			return;
		}
		int track = container.height - 32, thumb = Math.max(8, track * container.height / container.scrollMax);
		int position = mouseY < y + 16 ? container.scrollPosition - 4 : mouseY >= y + container.height - 16 ? container.scrollPosition + 4
				: (mouseY - y - 16 - thumb / 2) * (container.scrollMax - container.height) / Math.max(1, track - thumb);
		container.scrollTo(position);
	}

	/** A wheel turn over a scrolling container scrolls it 30 pixels a notch; false when none is under the mouse. */
	boolean scrollWheel(int rotation) {
		if (itemSearchWheel(rotation)) {
			return true;
		}
		if (scrollTarget == null) {
			return false;
		}
		scrollTarget.scrollTo(scrollTarget.scrollPosition + rotation * 30);
		return true;
	}

	/**
	 * The rows of a container's widgets under the mouse, as drawInterface lays them out: buttons
	 * by their action type (1 a button, 2 a spell to cast, 3 close, 4 a toggle, 5 an option of a
	 * group, 6 continue), and in item containers the item's rows (Use, its own options, the
	 * container's options, Examine), or "Use with" / "Cast on" while an item or spell is chosen.
	 */
	private void buildInterfaceMenu(RSInterface rsi, int x, int y, int scrollOffset) {
		if (rsi == null || rsi.type != 0 || rsi.children == null
				|| rsi.width > 0 && rsi.height > 0 && !mouseWithin(x, y, rsi.width, rsi.height)) {
			return;
		}
		for (int i = 0; i < rsi.children.length; i++) {
			RSInterface child = RSInterface.interfaceCache[rsi.children[i]];
			if (child == null || !child.visible || child.hidden) {
				continue;
			}
			int cx = x + rsi.childX[i] + child.offsetX, cy = y + rsi.childY[i] + child.offsetY - scrollOffset;
			if (child.type == 0) {
				if (child.scrollMax > child.height) {
					scrollContainer(child, cx, cy);
				}
				buildInterfaceMenu(child, cx, cy, child.scrollPosition);
			} else if (child.type == 2) {
				if (!child.displayOnly) {
					buildItemMenu(child, cx, cy);
				}
			} else if (mouseWithin(cx, cy, child.customClickArea ? child.clickWidth : child.width,
					child.customClickArea ? child.clickHeight : child.height)) {
				if (child.type == 42 && child.actionType == 0 && child.tooltip != null) {
					// A drawn button with no action type of its own is its panel's (the panel id as the type).
					addMenuRow(child.tooltip, 315, 0, rsi.id, child.id);
				}
				String tooltip = child.tooltip == null ? "Ok" : child.tooltip;
				switch (child.actionType) {
					case 1:
						// A row of the forge's list (63801-63830) goes as its slot of the list (InterfaceIds).
						addMenuRow(tooltip, 315, InterfaceIds.remapItemId(child, 0), InterfaceIds.unmapItemId(child, 0), child.id);
						break;
					case 2:
						if (spellSelected == 0) {
							addMenuRow(child.selectedActionName + " @gre@" + child.spellName, 626, 0, 0, child.id);
						}
						break;
					case 3:
						addMenuRow("Close Window", 200, 0, 0, child.id);
						break;
					case 4:
						addMenuRow(tooltip, 169, 0, 0, child.id);
						break;
					case 5:
						addMenuRow(tooltip, 646, 0, 0, child.id);
						break;
					case 6:
						if (!isDialogueOptionsShowing()) {
							addMenuRow(tooltip, 679, 0, 0, child.id);
						}
						break;
				}
				if (child.type == 16) {
					addMenuRow(child.tooltip == null ? "Select" : child.tooltip, 1930, 0, 0, child.id);
				}
			}
			if (child.type == 17 && child.getDropdown() != null) {
				addDropdownMenu(child, rsi, cx, cy);
			}
		}
	}

	/** The box of a dropdown opens or closes it (769); an open one's option under the mouse chooses it (770). */
	private void addDropdownMenu(RSInterface dropdown, RSInterface parent, int x, int y) {
		int height = dropdown.height > 0 ? dropdown.height : 20;
		if (mouseX < x || mouseX >= x + dropdown.width || mouseY < y) {
			return;
		}
		if (mouseY < y + height) {
			addMenuRow(dropdown.getDropdown().isOpen() ? "Hide" : "Show", 769, parent.id, 0, dropdown.id);
		} else if (dropdown.getDropdown().isOpen()) {
			int option = (mouseY - y - height - 1) / 14;
			if (option < dropdown.getDropdown().getOptions().length) {
				addMenuRow(dropdown.getDropdown().getOptions()[option], 770, parent.id, option, dropdown.id);
			}
		}
	}

	private void buildItemMenu(RSInterface container, int x, int y) {
		for (int slot = 0; slot < container.width * container.height && slot < container.itemIds.length; slot++) {
			int slotX = x + slot % container.width * (32 + container.itemSpacingX)
					+ (container.slotOffsetX == null ? 0 : container.slotOffsetX[slot]) - (container.reelEnabled ? container.scrollPosition : 0);
			int slotY = y + slot / container.width * (32 + container.itemSpacingY)
					+ (container.slotOffsetY == null ? 0 : container.slotOffsetY[slot]);
			if (container.itemIds[slot] <= 0 || !mouseWithin(slotX, slotY, 32, 32)) {
				continue;
			}
			int itemId = container.itemIds[slot] - 1;
			hoveredItemId = itemId;
			int shown = InterfaceIds.mapItemId(container, itemId);
			ItemDefinition item = ItemDefinition.forId(shown != 0 ? shown : itemId);
			String name = "@or1@" + (item == null ? "" : item.name);
			if (itemSelected == 1 && container.itemSelectable) {
				if (itemId != selectedItemId || slot != selectedItemSlot || container.id != selectedItemInterfaceId) {
					addMenuRow("Use " + selectedItemName + " with " + name, 870, itemId, slot, container.id);
				}
			} else if (spellSelected == 1 && container.itemSelectable) {
				if ((spellUsableOn & 16) != 0) {
					addMenuRow(spellTooltip + " " + name, 543, itemId, slot, container.id);
				}
			} else {
				addMenuRow("Examine " + name, 1125, itemId, slot, container.id);
				if (container.actions != null) {
					int[] containerActions = { 632, 78, 867, 431, 53 };
					for (int option = 4; option >= 0; option--) {
						if (container.actions[option] != null) {
							addMenuRow(container.actions[option] + " " + name, containerActions[option], itemId, slot, container.id);
						}
					}
				}
				// Shown top down: the item's first three options, Use, its last two (Drop at the
				// least), the container's options, Examine. Shift held with shift-click drop on puts
				// Drop on top, the left click.
				int[] actions = { 74, 454, 539, 493, 847 };
				String[] options = item == null || item.options == null ? new String[5] : item.options;
				boolean dropOnTop = container.actionsEnabled && shiftDrop && MENU_STATE.allowsAlternate()
						&& (options[4] == null || options[4].equals("Drop"));
				for (int option = 4; option >= 0; option--) {
					String text = options[option] != null ? options[option] : option == 4 ? "Drop" : null;
					if (container.actionsEnabled && text != null && !(option == 4 && dropOnTop)) {
						addMenuRow(text + " " + name, actions[option], itemId, slot, container.id);
					}
					if (option == 3 && container.itemSelectable) {
						addMenuRow("Use " + name, 447, itemId, slot, container.id);
					}
				}
				if (dropOnTop) {
					addMenuRow("Drop " + name, 847, itemId, slot, container.id);
				}
			}
		}
	}

	// --- world map members ---
	/** The world map's icons by map function id (sprites/map_functions of the cache). */
	public Sprite[] mapFunctions;

	/** Each game tick: the world map's tick (opening it, loading its atlas, its clicks and drags). */
	void processWorldMap() {
		WorldMap.update(this);
	}

	/**
	 * Draws the hotspot banner (HintOverlay) over the world view, then the world map over both
	 * while interface 53500 is open; false when it is not.
	 */
	boolean drawWorldMap() {
		HintOverlay.drawHintBanner();
		if (getInterfaceDisplayed() != 53500) {
			return false;
		}
		int inset = isFixedScreen() ? 4 : 0;
		WorldMap.render(this, inset, inset, getGameScreenWidth(), getGameScreenHeight());
		return true;
	}

	/** A wheel turn goes to the world map first: true when it zoomed the map or scrolled its list. */
	boolean worldMapWheel(int rotation) {
		return WorldMap.onWheel(mouseX, mouseY, rotation);
	}

	/**
	 * A typed key goes to the open world map first (its search; Home centres on the player): true
	 * when it took the key. Enter on "::map" (MapCommandParser's spellings) opens the map.
	 */
	boolean worldMapKey(int key) {
		if (key == 10 && MapCommandParser.isMapCommand(inputString)) {
			inputString = "";
			setInterfaceDisplayed(53500);
			return true;
		}
		return getInterfaceDisplayed() == 53500 && WorldMap.onKey(key);
	}

	// --- content interface members ---
	/** Raised when the character design changes, for the creator's preview to show it again. */
	public boolean updateCharacterCreation;

	/**
	 * The character creator's arrows (content types 300-313, two a body part: the even one back,
	 * the odd one forward) pick the part's previous or next kit for the gender chosen; false for
	 * any other button.
	 */
	public boolean handleCharacterDesignButton(int contentType) {
		if (contentType < 300 || contentType > 313) {
			return false;
		}
		IdentityKitPicker.cycleIdentityKit((contentType - 300) / 2, contentType & 1, selectedMaleIdentityKit);
		return true;
	}

	/** Once a game tick in game: the mystery box reel, the slot machine's reels and the blackjack deal move on. */
	void processContent() {
		if (com.seltera.client.content.mysterybox.MysteryBoxAnimator.spinning) {
			com.seltera.client.content.mysterybox.MysteryBoxAnimator.updateSpin();
		}
		com.seltera.client.content.slots.SlotControls.tick();
		com.seltera.client.content.model.CardSprites.animate(System.currentTimeMillis());
	}

	// --- keybind, log, screenshot and audio members ---
	/** The area sounds' level, 0 (loudest) to 4 (off): the sound effects play at it. Saved with the settings. */
	public static int areaSoundLevel;
	/** Songs play at the MIDI player's full volume. */
	private static final int MUSIC_VOLUME = 256;
	private static oshi.SystemInfo systemInfo;
	/** Plays the songs; made with the first song, and left null where the machine has no MIDI device. */
	MidiPlayer midiPlayer;
	private boolean midiUnavailable;
	/** The song playing was asked for once (packet 121): when it ends, previousSong plays again. */
	private boolean songPlaysOnce;

	/** At start-up, once the cache, fonts and sprites are loaded. */
	void startExtras() {
		new com.seltera.client.ui.KeybindListPanel(54200, GameContext.GAMESCREEN, interfaceFonts);
		new com.seltera.client.ui.KeybindAddPanel(54100, GameContext.GAMESCREEN, interfaceFonts);
		com.seltera.client.content.keybind.KeybindManager.loadKeybinds();
		UniqueIdentifier.startCollection();
	}

	/** The hardware queries' entry point (oshi), made once. */
	public static synchronized oshi.SystemInfo getSystemInfo() {
		if (systemInfo == null) {
			systemInfo = new oshi.SystemInfo();
		}
		return systemInfo;
	}

	/**
	 * Escape closes the open screen while the escapeToClose setting is on; else a key bound by the
	 * settings' keybinding dropdowns (F1-F12, which RSApplet queues as 1008-1019, or Escape) opens
	 * its tab or takes a screenshot. True when it did.
	 */
	boolean hotkey(int key) {
		int keyCode = key >= 1008 && key <= 1019 ? java.awt.event.KeyEvent.VK_F1 + key - 1008
				: key == 27 ? java.awt.event.KeyEvent.VK_ESCAPE : -1;
		if (keyCode == -1) {
			return false;
		}
		if (keyCode == java.awt.event.KeyEvent.VK_ESCAPE && escapeToClose && getInterfaceDisplayed() != -1) {
			clearTopInterfaces();
			return true;
		}
		if (keyCode == screenshotFKey) {
			new Thread(new ScreenshotTask("", "game_screenshots")).start();
			return true;
		}
		int[][] tabs = { { combatTabFKey, 0 }, { inventoryTabFKey, 3 }, { equipmentTabFKey, 4 }, { prayerTabFKey, 5 },
				{ magicTabFKey, 6 } };
		for (int[] tab : tabs) {
			if (tab[0] == keyCode) {
				setTabId(tab[1], false, true);
				return true;
			}
		}
		return false;
	}

	/** A file the on-demand reader brought: the song asked for last plays; a sound effect is kept for its sounds. */
	void onDemandAudio(OnDemandFetcher.Request request) {
		if (request.index == 2 && request.id == nextSong && request.data != null && musicEnabled) {
			playSong(request.data);
		} else if (request.index == 3) {
			soundSystem.fileArrived(request.id, request.data);
		}
	}

	/** Songs loop, except one asked for once (121, with the song to go back to in previousSong). */
	private void playSong(byte[] midi) {
		if (midiPlayer == null && !midiUnavailable) {
			try {
				midiPlayer = new MidiPlayer();
			} catch (Exception e) {
				midiUnavailable = true;
				Utils.print("Music cannot play: " + e);
			}
		}
		if (midiPlayer != null) {
			songPlaysOnce = previousSong != 0;
			midiPlayer.play(midi, !songPlaysOnce, MUSIC_VOLUME);
		}
	}

	/** Each game tick: the sound effects, and the song that was interrupted by one played once. */
	void processAudio() {
		soundSystem.process();
		if (songPlaysOnce && !midiPlayer.isPlaying()) {
			songPlaysOnce = false;
			nextSong = previousSong;
			previousSong = 0;
			onDemandFetcher.requestFile(2, nextSong);
		}
	}

	/**
	 * On quit: the error and packet logs are written a last time and their timer stopped (it would
	 * go on writing into the cache folder), and the music device is let go. A step that fails
	 * leaves the next to run and the quit to go on to its exit.
	 */
	@Override
	public void cleanUpForQuit() {
		Teardown.runAll(() -> {
			ErrorLog.timer.cancel();
			if (ErrorLog.flushTask.cancel()) {
				ErrorLog.flushTask.run();
			}
		}, () -> {
			if (midiPlayer != null) {
				midiPlayer.shutdown();
			}
		});
	}

	// --- world scene members ---
	/** The scene being loaded, or null; the base the scene was last asked for. */
	private MapLoader mapLoader;
	private int sceneBaseX = -1;
	private int sceneBaseY = -1;
	final SceneRenderer sceneRenderer = new SceneRenderer();
	/** Middle-mouse drags the camera has not taken yet (the AWT thread adds them). */
	private volatile int cameraDragX;
	private volatile int cameraDragY;
	/** Where drawMinimap last put the minimap's centre, for its clicks and map icons; -1 before it draws. */
	public int minimapCentreX = -1;
	public int minimapCentreY;

	/**
	 * One game tick of the world: the scene loaded when the region's base moves or a setting asks
	 * for it again (loadingStage 1), then the entities' steps and sequences, the projectiles, the
	 * temporary objects, the camera (arrow keys, middle-mouse drags, shakes) and clicks on the
	 * minimap (walk there) or its compass (face north).
	 */
	void processWorld() {
		if (baseX != sceneBaseX || baseY != sceneBaseY || loadingStage == 1) {
			if (baseX != sceneBaseX || baseY != sceneBaseY) {
				temporaryObjects.clear();
				com.seltera.client.ui2.CollisionMap.addedFunctions.clear();
			}
			sceneBaseX = baseX;
			sceneBaseY = baseY;
			loadingStage = 2;
			try {
				mapLoader = new MapLoader(baseX, baseY);
			} catch (IOException e) {
				e.printStackTrace();
				loadingStage = 1;
			}
		}
		if (mapLoader != null && mapLoader.ready()) {
			mapLoader.build(this);
			mapLoader = null;
			sceneRenderer.minimapStale = true;
			for (LinkedNode node = temporaryObjects.first(); node != null; node = temporaryObjects.next()) {
				TemporaryObject object = (TemporaryObject) node;
				object.applied = false;
				com.seltera.client.ui2.CollisionMap.addedFunctions.remove(object.mapFunction);
			}
		}
		if (myPlayer == null || mapLoader != null) {
			return;
		}
		myPlayer.tick(this);
		for (int i = 0; i < playerCount; i++) {
			if (playerArray[playerIndices[i]] != null) {
				playerArray[playerIndices[i]].tick(this);
			}
		}
		for (int i = 0; i < npcCount; i++) {
			if (npcArray[npcIndices[i]] != null) {
				npcArray[npcIndices[i]].tick(this);
			}
		}
		if (myPlayer.pathLength == 0 && myPlayer.smallX[0] == destinationX && myPlayer.smallY[0] == destinationY) {
			clearDestination();
		}
		processProjectiles();
		processTemporaryObjects();
		for (int slot = 0; slot < 5; slot++) {
			if (cameraEffectEnabled[slot]) {
				cameraEffectCycles[slot]++;
			}
		}
		int turn;
		try {
			turn = CameraSpeeds.Speed.valueOf(cameraSpeed).turnPerTick;
		} catch (IllegalArgumentException e) {
			turn = CameraSpeeds.Speed.MEDIUM.turnPerTick;
		}
		int dragX, dragY;
		synchronized (this) {
			dragX = cameraDragX;
			dragY = cameraDragY;
			cameraDragX = 0;
			cameraDragY = 0;
		}
		viewRotation = viewRotation + (keyArray[1] - keyArray[2]) * turn + dragX * 2 & 2047;
		chaseCameraPitch = Math.max(128, Math.min(383, chaseCameraPitch + (keyArray[3] - keyArray[4]) * turn / 2 + dragY * 2));
		if (getClickMode3() == 1 && minimapCentreX != -1) {
			int dx = saveClickX - minimapCentreX;
			int dy = saveClickY - minimapCentreY;
			int tile = SceneRenderer.minimapTile(this, dx, dy);
			if ((dx + 75) * (dx + 75) + (dy + 58) * (dy + 58) <= 256) {
				viewRotation = 0;
				chaseCameraPitch = 128;
			} else if (tile != -1) {
				doWalkTo(1, 0, 0, 0, myPlayer.smallY[0], 0, 0, tile & 255, myPlayer.smallX[0], true, tile >> 8);
			}
		}
	}

	/**
	 * Projectiles fly from their start cycle, toward their target entity when they have one (an
	 * NPC index + 1, or -(player index + 1)), and go at their end cycle or on another plane.
	 */
	private void processProjectiles() {
		for (java.util.Iterator<Projectile> flying = projectiles.iterator(); flying.hasNext();) {
			Projectile projectile = flying.next();
			if (projectile.kind != plane || loopCycle > projectile.endCycle) {
				flying.remove();
			} else if (loopCycle >= projectile.startCycle) {
				int target = projectile.targetId;
				Entity entity = target > 0 && target <= npcArray.length ? npcArray[target - 1]
						: target < 0 && -target <= playerArray.length ? -target - 1 == playerId ? myPlayer : playerArray[-target - 1] : null;
				if (entity != null) {
					projectile.setDestination(loopCycle, entity.y, getLand(plane, entity.y, entity.x) - projectile.sourceId, entity.x);
				}
				projectile.advance(1);
			}
		}
	}

	/**
	 * Makes each temporary object's change at its start cycle and undoes it at its end cycle. A
	 * removed object of plane 0 is marked in the collision flags (CollisionMap.OBJECT_REMOVED)
	 * and an added one's map function listed, for the world map.
	 */
	private void processTemporaryObjects() {
		for (LinkedNode node = temporaryObjects.first(); node != null; node = temporaryObjects.next()) {
			TemporaryObject object = (TemporaryObject) node;
			if (object.endCycle != -1 && loopCycle >= object.endCycle) {
				if (object.applied) {
					replaceObject(object, object.previousUid);
					com.seltera.client.ui2.CollisionMap.flags[object.plane][object.x][object.y] &= ~com.seltera.client.ui2.CollisionMap.OBJECT_REMOVED;
					com.seltera.client.ui2.CollisionMap.addedFunctions.remove(object.mapFunction);
				}
				object.unlink();
			} else if (!object.applied && loopCycle >= object.startCycle) {
				object.applied = true;
				object.previousUid = replaceObject(object,
						object.id == -1 ? -1 : Landscape.uid(object.x, object.y, Landscape.KIND_OBJECT, object.type, object.rotation, object.id));
				ObjectDefinition added = ObjectDefinition.forId(object.id);
				if (object.id == -1 && object.previousUid != -1 && object.plane == 0) {
					com.seltera.client.ui2.CollisionMap.flags[0][object.x][object.y] |= com.seltera.client.ui2.CollisionMap.OBJECT_REMOVED;
				} else if (added != null && added.mapIconId != -1) {
					object.mapFunction = new int[] { added.mapIconId, object.x + baseX, object.y + baseY, object.plane };
					com.seltera.client.ui2.CollisionMap.addedFunctions.add(object.mapFunction);
				}
			}
		}
	}

	/** Puts the object of uid (-1 for none) in the temporary object's slot; the uid it took out, or -1. */
	private long replaceObject(TemporaryObject object, long uid) {
		long removed = landScape.removeObject(object.plane, object.x, object.y, object.group);
		if (uid != -1) {
			landScape.addObject(object.plane, object.x, object.y, (int) (uid >>> 32), (int) uid >> 16 & 31, (int) uid >> 21 & 3,
					intGroundArray[object.plane]);
		}
		sceneRenderer.minimapStale = true;
		return removed;
	}

	/** An idx4 file from the on-demand reader: a map file the scene being loaded waits for. */
	void worldFileArrived(OnDemandFetcher.Request request) {
		if (request.index == 4 && mapLoader != null) {
			mapLoader.arrived(request.id, request.data);
		}
	}

	/**
	 * Draws the scene into the world view at (viewX, viewY), getGameScreenWidth() x
	 * getGameScreenHeight() ("Loading - please wait." while the scene loads), keeping the clip
	 * and Camera's view as they were.
	 */
	void drawWorld(int viewX, int viewY) {
		int width = getGameScreenWidth();
		int height = getGameScreenHeight();
		int clipTop = Rasterizer.clipTop;
		int clipBottom = Rasterizer.clipBottom;
		int clipLeft = Rasterizer.clipLeft;
		int clipRight = Rasterizer.clipRight;
		int centerX = Camera.centerX;
		int centerY = Camera.centerY;
		int[] lineOffsets = Camera.lineOffsets;
		Rasterizer.setClip(viewY + height, viewX, viewX + width, viewY);
		Camera.resetViewport();
		Camera.centerX = viewX + width / 2;
		Camera.centerY = viewY + height / 2;
		if (myPlayer == null || mapLoader != null) {
			newRegularFont.drawCenteredString("Loading - please wait.", Camera.centerX, Camera.centerY, 0xffffff, 0);
		} else {
			sceneRenderer.draw(this, viewX, viewY, width, height);
		}
		Rasterizer.setClip(clipBottom, clipLeft, clipRight, clipTop);
		Camera.centerX = centerX;
		Camera.centerY = centerY;
		Camera.lineOffsets = lineOffsets;
	}

	/** The minimap disc (radius 73) centred at x, y, with its dots, flag and compass. */
	void drawMinimap(int x, int y) {
		minimapCentreX = x;
		minimapCentreY = y;
		if (myPlayer != null && mapLoader == null) {
			sceneRenderer.drawMinimap(this, x, y);
		}
	}

	/** The menu's rows for what is under the mouse in the world view (WorldMenu). */
	void buildWorldMenu() {
		if (myPlayer != null && mapLoader == null) {
			WorldMenu.build(this);
		}
	}

	/** A middle-mouse drag (with mouseCameraRotate) turns and tilts the camera. */
	@Override
	public void mouseWheelDragged(int x, int y) {
		synchronized (this) {
			cameraDragX += x;
			cameraDragY += y;
		}
	}

	/** A wheel turn zooms the camera (with scrollZoom): scrollZoomSpeed a notch, between 200 and 1300. */
	void zoomCamera(int rotation) {
		if (scrollZoom) {
			CameraPos2 = Math.max(200, Math.min(1300, (CameraPos2 <= 0 ? 600 : CameraPos2) + rotation * scrollZoomSpeed));
		}
	}

	// --- integration members ---
	/** The host program's listener (ReflectionBootstrap makes it from spawnpvp.lifecycleListener); NONE without a host. */
	public static com.seltera.client.integration.ClientLifecycleListener lifecycleListener = com.seltera.client.integration.ClientLifecycleListener.NONE;
	/** What the local player faces, an NPC or a player, or null: the opponent (and its hitsplats) the bridges show. */
	public Entity currentInteract;
	/** The saved settings as last loaded or saved, to tell the host which ones a save changed. */
	private static java.util.Map<String, Object> savedSettings;

	/** Whether the name is a friend's (Utils.isFriend) or the local player's. */
	public boolean isFriendOrSelf(String name) {
		return Utils.isFriend(name) || myPlayer != null && name.equalsIgnoreCase(myPlayer.getName());
	}

	/**
	 * Each game tick in game, on the game thread: the opponent the bridges show, the item sprites
	 * other threads asked for (ItemSpriteBridge), then the host's tick.
	 */
	void processIntegration() {
		currentInteract = myPlayer == null ? null : myPlayer.interactingTarget(this);
		com.seltera.client.integration.ItemSpriteBridge.drainOnGameThread();
		lifecycleListener.onClientTick(this);
	}

	/** The host's Java2D overlay over the world view (getGameScreenWidth() x getGameScreenHeight() at viewX, viewY). */
	void drawHostOverlay(int viewX, int viewY) {
		java.awt.Graphics2D overlay = ((java.awt.image.BufferedImage) fullGameScreen.image).createGraphics();
		try {
			overlay.clipRect(viewX, viewY, getGameScreenWidth(), getGameScreenHeight());
			lifecycleListener.onOverlay(this, overlay);
		} finally {
			overlay.dispose();
		}
	}

	/** Shows the finished game frame: the host may draw over all of it (onFrame), then it sees it on the screen (onPresent). */
	void presentGameFrame() {
		java.awt.Graphics2D frame = ((java.awt.image.BufferedImage) fullGameScreen.image).createGraphics();
		try {
			lifecycleListener.onFrame(this, frame);
		} finally {
			frame.dispose();
		}
		fullGameScreen.draw(0, graphics, 0);
		if (graphics instanceof java.awt.Graphics2D) {
			lifecycleListener.onPresent(this, (java.awt.Graphics2D) graphics);
		}
	}

	/**
	 * A sidebar tab's button (33x36, where drawSidebar puts it) cut from the last game frame:
	 * { pixels, width, height }; null where it lies outside the frame.
	 */
	public Object[] copyTabButton(int tab) {
		int x = (isFixedScreen() ? 522 : getClientWidth() - 243) + tab % 7 * 33;
		int y = (isFixedScreen() ? 168 : getClientHeight() - 335) + (tab < 7 ? 0 : 298);
		PixelBuffer frame = fullGameScreen;
		if (frame == null || x < 0 || y < 0 || x + 33 > frame.width || y + 36 > frame.height) {
			return null;
		}
		int[] pixels = new int[33 * 36];
		for (int row = 0; row < 36; row++) {
			System.arraycopy(frame.pixels, (y + row) * frame.width + x, pixels, row * 33, 33);
		}
		return new Object[] { pixels, 33, 36 };
	}

	/**
	 * A "::" command sent: "::spawn [name]" opens the chatbox item search with the name searched
	 * (its being shown confirms the spawn interface) and asks the host's spawn panel to search
	 * (SpawnSearchBridge).
	 */
	static void spawnCommand(String command) {
		String query = com.seltera.client.integration.SpawnSearchBridge.spawnCommandQuery(command);
		if (query != null) {
			ChatboxItemSearchOsrs.displaying = true;
			ChatboxItemSearchOsrs.searchText = query;
			ChatboxItemSearchOsrs.scrollOffset = 0;
			ChatboxItemSearchOsrs.search(query);
			com.seltera.client.integration.SpawnSearchBridge.onDisplayChatSearch();
			com.seltera.client.integration.SpawnSearchBridge.requestSearch(query);
		}
	}

	/** Whether an item search shows in the chat area: the chatbox search, or the popup search (no prompt open over them). */
	static boolean itemSearchShown() {
		return inputDialogState == 0 && !messagePromptRaised && (ChatboxItemSearchOsrs.displaying || ItemSelection.SEARCHING_ITEM);
	}

	/**
	 * The item searches draw and test the mouse in a band of the frame from this row down (the
	 * row their mouse tests add, as a chat area of its own would have it): the game screen's
	 * height fixed; resizable, the client's height less 200 for the chatbox search, 165 for the
	 * popup. The offset the chatbox search is given puts its text 11 below the chat area's top, at
	 * chatY; the popup's mouse tests take no offset, so it is given none.
	 */
	private static int itemSearchTop() {
		return isFixedScreen() ? getGameScreenHeight() : getClientHeight() - (ChatboxItemSearchOsrs.displaying ? 200 : 165);
	}

	/** The open item search in place of the chat lines, drawn into its band (a copy of the frame's rows) and put back. */
	private void drawItemSearch(int chatY) {
		int[] screen = Rasterizer.pixels;
		float[] depth = Rasterizer.depthBuffer;
		int width = Rasterizer.width, height = Rasterizer.height, top = itemSearchTop();
		int[] band = java.util.Arrays.copyOfRange(screen, top * width, height * width);
		Rasterizer.initDrawingArea(height - top, width, band, null);
		int colour = transparentChat && !isFixedScreen() ? 0xffffff : 0;
		if (ChatboxItemSearchOsrs.displaying) {
			ChatboxItemSearchOsrs.drawSearchPanel(newRegularFont, 0x0000ff, false, newRegularFont, colour, colour != 0, chatY - top - 11);
		} else {
			PopupItemSearch.drawPopup(newRegularFont, 0x0000ff, false, newRegularFont, colour, colour != 0, 0);
		}
		System.arraycopy(band, 0, screen, top * width, band.length);
		Rasterizer.initDrawingArea(height, width, screen, depth);
	}

	/**
	 * A key for the open item search: it edits the search's text and searches again; Enter on
	 * the chatbox search's debug command turns its debug on or off. False while no search takes keys.
	 */
	private boolean itemSearchKey(int key) {
		if (!itemSearchShown()) {
			return false;
		}
		boolean chatbox = ChatboxItemSearchOsrs.displaying;
		String text = chatbox ? ChatboxItemSearchOsrs.searchText : PopupItemSearch.searchText;
		if (key == 10 && chatbox && ChatboxItemSearchOsrs.isDebugCommand(text)) {
			ChatboxItemSearchOsrs.toggleDebug();
		} else if (key == 8 && !text.isEmpty() || key >= 32 && key < 127 && text.length() < 80) {
			text = key == 8 ? text.substring(0, text.length() - 1) : text + (char) key;
			if (chatbox) {
				ChatboxItemSearchOsrs.searchText = text;
				ChatboxItemSearchOsrs.scrollOffset = 0;
				ChatboxItemSearchOsrs.search(text);
			} else {
				PopupItemSearch.searchText = text;
				PopupItemSearch.scrollOffset = 0;
				PopupItemSearch.search(text);
			}
		}
		return true;
	}

	/** The wheel over the chat area scrolls the open item search's results, within its scrollbar's range. */
	private boolean itemSearchWheel(int rotation) {
		int chatY = isFixedScreen() ? 345 : getClientHeight() - 158;
		if (!itemSearchShown() || mouseY < chatY || mouseY >= chatY + 130) {
			return false;
		}
		if (ChatboxItemSearchOsrs.displaying) {
			ChatboxItemSearchOsrs.scrollOffset = Math.max(0, Math.min(ChatboxItemSearchOsrs.scrollHeight - 106,
					ChatboxItemSearchOsrs.scrollOffset + rotation * 30));
		} else {
			PopupItemSearch.scrollOffset = Math.max(0, Math.min(PopupItemSearch.scrollHeight - 113, PopupItemSearch.scrollOffset + rotation * 30));
		}
		return true;
	}

	/** On logout: the bridges drop what they kept of the session, so the next one starts clean. */
	static void resetBridges() {
		com.seltera.client.integration.ChatBridge.reset();
		com.seltera.client.integration.DialogueTextBridge.reset();
		com.seltera.client.integration.SpawnSearchBridge.reset();
		com.seltera.client.integration.VoteBoostBridge.reset();
		com.seltera.client.integration.MaxHitBridge.reset();
		com.seltera.client.integration.PvpStatisticsBridge.reset();
		com.seltera.client.integration.PresetsBridge.reset();
	}

	/**
	 * The settings Settings loaded or saved, by name: each that differs from the last load or save
	 * goes to the host's onLegacySettingChanged (the first call, at load, only keeps them).
	 */
	static void settingsSaved(java.util.Map<String, Object> values) {
		for (java.util.Map.Entry<String, Object> value : values.entrySet()) {
			if (savedSettings != null && !java.util.Objects.equals(value.getValue(), savedSettings.get(value.getKey()))) {
				lifecycleListener.onLegacySettingChanged(value.getKey(), String.valueOf(value.getValue()));
			}
		}
		savedSettings = new java.util.HashMap<>(values);
	}

	// --- chat, social, sidebar tab and overlay members ---
	/** Per chat line: its sender's rank icons (<img=N> tags) and the time it came (HH:mm, shown with displayChatboxTime). */
	public String[] chatIcons = new String[500], chatTimes = new String[500];
	/** The titles of the friends and ignore tabs' name prompts, by friendsListAction - 1. */
	static final String[] SOCIAL_PROMPTS = { "Enter name of friend to add to list", "Enter name of friend to delete from list", "",
			"Enter name of player to add to list", "Enter name of player to delete from list" };
	/** The words the profanity filter masks in what players say. */
	private static final String[] PROFANITY = { "fuck", "shit", "cunt", "bitch", "bastard", "asshole" };
	/** The chat buttons' rows (All, Game, Public, Private, Clan, Trade, Report), the top one first, and their actions. */
	private static final String[][] CHAT_BUTTON_ROWS = { { "View All" }, { "View Game", "Filter on", "Filter off", "Configure messages" },
			{ "View Public", "Public: On", "Public: Friends", "Public: Off", "Public: Hide", "Clear history" },
			{ "View Private", "Private: On", "Private: Friends", "Private: Off", "Clear history" },
			{ "View Clan", "Clan: On", "Clan: Friends", "Clan: Off" },
			{ "View Trade", "Trade: On", "Trade: Friends", "Trade: Off", "Duel: On", "Duel: Friends", "Duel: Off" },
			{ "Report Abuse", "View Reports" } };
	private static final int[][] CHAT_BUTTON_ACTIONS = { { 999 }, { 998, 1005, 1006, 1007 }, { 993, 994, 995, 996, 997, 800 },
			{ 989, 990, 991, 992, 1008 }, { 1000, 1001, 1002, 1003 }, { 984, 985, 986, 987, 981, 982, 983 }, { 802, 980 } };
	/** The XP drops' colours, by xpDropTextColour. */
	private static final int[] XP_DROP_COLOURS = { 0xffffff, 0xffff00, 0xff9040, 0xff0000, 0x00ff00, 0x00ffff, 0x4080ff, 0xff00ff };
	/** The glow TabHighlight draws round the info hub's tab button (33x36, less its padding). */
	private static final Sprite TAB_GLOW = new Sprite(27, 30);
	/** Achievement pop-up (AchievementPopup): shown for 5 seconds from achievementPopUpTime, with its three lines. */
	public static boolean achievementPopUp;
	public static long achievementPopUpTime;
	public static String achievementTitlePopup = "", achievementDifficultyPopUp = "", achievementTaskPopUp = "";
	/** The interfaces whose item containers hold the player's inventory: the inventory tab and the bank's side. */
	public static final java.util.List<Integer> inventoryItemOptionsInterfaces = java.util.List.of(3213, 5063);
	/** How many pixels an item is dragged before it is dropped on another slot (the settings' item drag box). */
	public static int itemDragThreshold = 5;
	/** The ground item overlay leaves out items worth less (the settings' overlay minimum box). */
	public static int groundItemOverlayMinimum;
	private final com.seltera.client.content.SpellVisibility spellVisibility = new com.seltera.client.content.SpellVisibility();
	/** The item pressed in a sidebar container: the container (-1 for none), its slot and where the press was. */
	private int dragContainer = -1, dragSlot, dragStartX, dragStartY;
	/** Where each widget of the sidebar tab was drawn last frame: id to x, y. */
	private final java.util.Map<Integer, int[]> sidebarPlaces = new java.util.LinkedHashMap<>();
	/** The player the experience below was seen for; each skill's experience when last seen, and the total at login. */
	private Player experiencePlayer;
	private int[] seenExperience;
	private long sessionStartExperience;
	/** The XP drops rising: amount and height. */
	private final java.util.List<int[]> xpDrops = new java.util.ArrayList<>();
	private boolean snowStarted;
	/** The banners fading in with each new broadcast. */
	private final java.util.List<TimedBanner> banners = new java.util.ArrayList<>();

	/** At start-up, once the interfaces are loaded: the prayer and spell book filters take the saved orders. */
	void startTabs() {
		PrayerFilter.setEnabled(true);
		SpellbookFilter.setEnabled(true);
	}

	/**
	 * A key typed in the chat area: it edits the open prompt (the amount or name input, or the
	 * message prompt) or else the chat line; Enter sends it.
	 */
	void chatKey(int key) {
		if (itemSearchKey(key)) {
			return;
		}
		int target = inputDialogState != 0 ? 0 : messagePromptRaised ? 1 : 2;
		String text = target == 0 ? amountOrNameInput : target == 1 ? chatAreaInputBoxPlayerInput : inputString;
		boolean amount = target == 0 && inputDialogState != 2;
		if (key == 8 && !text.isEmpty()) {
			text = text.substring(0, text.length() - 1);
		} else if (key == 10) {
			submitChat(target, text);
			text = "";
		} else if (key >= 32 && key < 127 && (amount ? key >= '0' && key <= '9' && text.length() < 10 : text.length() < 80)) {
			text += (char) key;
		}
		if (target == 0) {
			amountOrNameInput = text;
		} else if (target == 1) {
			chatAreaInputBoxPlayerInput = text;
		} else {
			inputString = text;
		}
	}

	/**
	 * Sends what Enter finished: a chat line (public chat, or a "::" command), an amount (the
	 * item search's own amounts change there), a name or text the server asked for, or the message
	 * prompt's text as friendsListAction says: a friend or ignored name added or deleted, a private
	 * message, the item drag or overlay minimum setting; any other goes to the server. A button
	 * that asked for the input is clicked after it.
	 */
	private void submitChat(int target, String text) {
		if (target == 2) {
			if (text.startsWith("::")) {
				sendCommandPacket(text);
			} else if (!text.isEmpty()) {
				com.seltera.client.packet.PacketSender.sendChatMessage(text);
			}
			return;
		}
		int number = text.isEmpty() || !text.chars().allMatch(Character::isDigit) ? 0 : new java.math.BigInteger(text).min(java.math.BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
		if (target == 0) {
			int state = inputDialogState;
			inputDialogState = 0;
			if (state == 2) {
				com.seltera.client.packet.PacketSender.sendChatMessage(text);
			} else if (state == 4 || state == 5) {
				if (state == 4) {
					com.seltera.client.content.item_searching.ItemSelection.increaseAmount(number);
				} else {
					com.seltera.client.content.item_searching.ItemSelection.decreaseAmount(number);
				}
				com.seltera.client.content.item_searching.ItemSelection.updateSelectionText();
			} else {
				com.seltera.client.packet.PacketSender.sendFocus(number);
			}
			if (promptInterface != null) {
				com.seltera.client.packet.PacketSender.sendClick(promptInterface.id, 0, 0);
				promptInterface = null;
			}
		} else {
			setMessagePromptRaised(false, false);
			switch (friendsListAction) {
				case 1:
					SocialActions.addFriend(text, this);
					break;
				case 2:
					SocialActions.removeFriend(text, this);
					break;
				case 3:
					if (!text.isEmpty()) {
						sendCommandPacket("::pm " + playerNameToPrivateMessage.replace(' ', '_') + " " + text);
					}
					break;
				case 4:
					SocialActions.addToIgnoreList(text, this);
					break;
				case 5:
					SocialActions.removeFromIgnoreList(text, this);
					break;
				case 23:
					itemDragThreshold = number;
					break;
				case 24:
					groundItemOverlayMinimum = number;
					break;
				default:
					com.seltera.client.packet.PacketSender.sendChatMessage(text);
			}
		}
		setUpdateChatAreaPending(true);
	}

	/** The rank icons a chat line shows before its sender: staff rank, donator tier and game mode, as <img=N> tags. */
	static String rankIcons(StaffRank rights, DonatorTier donator, GameMode mode) {
		StringBuilder icons = new StringBuilder();
		for (int id : new int[] { rights == null ? -1 : rights.getRankId(), donator == null ? -1 : donator.getRankId(),
				mode == null ? -1 : mode.getModeId() }) {
			SpriteType type = id == -1 ? null : SpriteType.fromId(id);
			if (type != null) {
				icons.append("<img=").append(type.ordinal()).append('>');
			}
		}
		return icons.toString();
	}

	/**
	 * A chat line as drawn: its time (with displayChatboxTime), its sender's icons and name as
	 * its type shows them (a private message sent or received, a channel's), and its text, the
	 * profanity filter masking what players say.
	 */
	String chatLine(int line) {
		int type = chatTypes[line];
		String name = chatNames[line] == null ? "" : chatNames[line];
		String channel = chatChannelNames[line] == null ? "" : chatChannelNames[line];
		String sender = name.isEmpty() ? "" : (type == 6 ? "To " : !ClientConstants.isChannelChatType(type) ? "" : channel.isEmpty() ? "From "
				: "[" + channel + "] ") + (chatIcons[line] == null ? "" : chatIcons[line]) + name + ": ";
		String text = chatMessages[line];
		for (int word = 0; profanityFilter && type != 0 && word < PROFANITY.length; word++) {
			text = text.replaceAll("(?i)" + PROFANITY[word], com.seltera.client.text.TextWrapper.maskText(PROFANITY[word]));
		}
		return (displayChatboxTime && chatTimes[line] != null ? "[" + chatTimes[line] + "] " : "") + sender + text;
	}

	/** The index of the chat line shown in row (0 the newest, at the bottom) of the chosen view, -1 for none. */
	int chatLineAt(int row) {
		for (int line = 0; line < chatMessages.length; line++) {
			if (chatMessages[line] != null && isChatTypeShown(chatTypes[line]) && row-- == 0) {
				return line;
			}
		}
		return -1;
	}

	/** Whether the name (before any icon tag) is on the friends list. */
	boolean isFriend(String name) {
		for (int i = 0; i < friendsCount; i++) {
			if (friendsListDisplayName[i] != null && friendsListDisplayName[i].replaceAll("\\s*<.*", "").equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Once a game tick: the tab filters' drags, the item being dragged in the sidebar, the
	 * friends and ignore tabs' lines, the spells the inventory unlocks, the snow, the XP drops and
	 * the broadcasts' time.
	 */
	void processChat() {
		boolean held = clickMode2 != 0;
		PrayerFilter.cycle(held, mouseX, mouseY);
		SpellbookFilter.cycle(held, mouseX, mouseY);
		processItemDrag(held);
		for (int tab : new int[] { 8, 9 }) {
			RSInterface social = tabInterfaceId[tab] == -1 ? null : RSInterface.interfaceCache[tabInterfaceId[tab]];
			for (RSInterface line : social == null ? java.util.List.<RSInterface>of() : descendants(social)) {
				updateSocialLine(line);
			}
		}
		RSInterface book = tabInterfaceId[6] == -1 ? null : RSInterface.interfaceCache[tabInterfaceId[6]];
		for (int i = 0; book != null && book.children != null && i < book.children.length; i++) {
			for (com.seltera.client.content.SpellVisibility.Spell spell : com.seltera.client.content.SpellVisibility.Spell.values()) {
				for (int button : spell.getInterfaceIds()) {
					if (button == book.children[i] && RSInterface.interfaceCache[button] != null) {
						RSInterface.interfaceCache[button].hidden = !spellVisibility.isSpellButtonActive(button);
					}
				}
			}
		}
		if (snowParticles && !snowStarted) {
			Snowflake.initSnowflakes();
		}
		snowStarted = snowParticles;
		if (snowStarted) {
			Snowflake.updateSnowflakes();
		}
		processExperience();
		for (com.seltera.client.content.broadcast.Broadcast broadcast : getBroadcasts().values()) {
			if (!broadcast.isEnabled()) {
				broadcast.setEnabled(true);
				banners.add(new TimedBanner(newBoldFont, broadcast.getKeyword(), (byte) 1, (byte) 3, 0,
						getGameScreenWidth() / 2 - 150, 60, 300, 40, 0));
			}
			if (loopCycle % 50 == 0 && broadcast.getRemaining() > 0) {
				broadcast.setRemaining(broadcast.getRemaining() - 1);
			}
		}
		banners.removeIf(banner -> banner.stage == 0);
	}

	/** The widgets inside rsi, its containers' own children too. */
	static java.util.List<RSInterface> descendants(RSInterface rsi) {
		java.util.List<RSInterface> found = new java.util.ArrayList<>();
		for (int i = 0; rsi.children != null && i < rsi.children.length; i++) {
			RSInterface child = RSInterface.interfaceCache[rsi.children[i]];
			if (child != null) {
				found.add(child);
				found.addAll(descendants(child));
			}
		}
		return found;
	}

	/**
	 * A line of the friends or ignore tab, by its content type: 1-200 a friend's name, 201-400 the
	 * world that friend is on (green) or Offline (red), 401-500 an ignored name; the tabs' add and
	 * delete buttons (701-705) ask for a name first.
	 */
	void updateSocialLine(RSInterface line) {
		int index = line.contentType;
		if (index >= 1 && index <= 200) {
			line.message = index <= friendsCount ? friendsListDisplayName[index - 1] : "";
		} else if (index >= 201 && index <= 400) {
			boolean listed = index - 201 < friendsCount, online = listed && friendsNodeIds[index - 201] > 0;
			line.message = !listed ? "" : online ? "World " + friendsNodeIds[index - 201] : "Offline";
			line.textColor = online ? 0x00ff00 : 0xff0000;
		} else if (index >= 401 && index <= 500) {
			line.message = index - 401 < ignoreCount ? ignoreListDisplayNames[index - 401] : "";
		} else if (index > 700 && index <= 705) {
			line.inputPromptType = 2;
		}
	}

	/**
	 * A press on an item of a sidebar container the player acts on (the inventory) waits: let go
	 * on the same slot, its top row runs; dragged itemDragThreshold pixels or more onto another
	 * slot, the two swap and the server is told (214: container, 0, from and to slot).
	 */
	private void processItemDrag(boolean held) {
		int top = menuActionRow - 1;
		RSInterface pressed = top < 1 || menuOpen ? null : RSInterface.interfaceCache[menuActionCmd3[top]];
		if (getClickMode3() == 1 && dragContainer == -1 && pressed != null && pressed.type == 2 && pressed.actionsEnabled
				&& !pressed.displayOnly && sidebarPlaces.containsKey(pressed.id) && menuActionCmd2[top] < pressed.itemIds.length
				&& pressed.itemIds[menuActionCmd2[top]] == menuActionCmd1[top] + 1) {
			dragContainer = pressed.id;
			dragSlot = menuActionCmd2[top];
			dragStartX = saveClickX;
			dragStartY = saveClickY;
			setClickMode3(0);
		}
		if (dragContainer == -1 || held) {
			return;
		}
		RSInterface container = RSInterface.interfaceCache[dragContainer];
		int[] place = sidebarPlaces.get(dragContainer);
		dragContainer = -1;
		int target = place == null ? -1 : itemSlotAt(container, place[0], place[1], mouseX, mouseY);
		if (Math.abs(mouseX - dragStartX) < itemDragThreshold && Math.abs(mouseY - dragStartY) < itemDragThreshold || target == dragSlot) {
			if (target == dragSlot && menuActionRow > 1) {
				MenuActionHandler.handleMenuAction(menuActionRow - 1);
			}
		} else if (target != -1) {
			int item = container.itemIds[dragSlot], amount = container.itemAmounts[dragSlot];
			container.itemIds[dragSlot] = container.itemIds[target];
			container.itemAmounts[dragSlot] = container.itemAmounts[target];
			container.itemIds[target] = item;
			container.itemAmounts[target] = amount;
			com.seltera.client.packet.PacketSender.sendQuadValue214(container.id, 0, dragSlot, target);
		}
	}

	/** The slot of an item container drawn at x, y under the point, -1 for none. */
	static int itemSlotAt(RSInterface container, int x, int y, int pointX, int pointY) {
		int column = (pointX - x) / (32 + container.itemSpacingX), row = (pointY - y) / (32 + container.itemSpacingY);
		int slot = row * container.width + column;
		return pointX < x || pointY < y || column >= container.width || slot >= container.itemIds.length ? -1 : slot;
	}

	/**
	 * After the sidebar tab is drawn at x, y: where each of its widgets went, the prayer or spell
	 * under the mouse for the filters and the one dragged, the info hub's highlighted boxes, the
	 * rune pouch's runes on the inventory, the item being dragged, the HP and prayer bars beside
	 * the tab and the highlight of the info hub's tab button.
	 */
	void drawSidebarExtras(int x, int y, int shown) {
		sidebarPlaces.clear();
		if (shown != -1) {
			placeWidgets(RSInterface.interfaceCache[shown], x + 31, y + 37);
		}
		PrayerFilter.beginFrame();
		SpellbookFilter.beginFrame();
		for (java.util.Map.Entry<Integer, int[]> place : sidebarPlaces.entrySet()) {
			RSInterface widget = RSInterface.interfaceCache[place.getKey()];
			int wx = place.getValue()[0], wy = place.getValue()[1];
			boolean hovered = mouseWithin(wx, wy, widget.width, widget.height);
			if (hovered && PrayerFilter.prayerForButton(widget.id) >= 0) {
				PrayerFilter.noteHover(PrayerFilter.prayerForButton(widget.id));
			}
			if (hovered && SpellbookFilter.isSpell(shown, widget.id)) {
				SpellbookFilter.noteHover(widget.id);
			}
			com.seltera.client.content.TabHighlight.queueBox(2, widget.id, wx, wy, widget.width, widget.height);
			for (int slot = 0; widget.type == 2 && slot < widget.itemIds.length; slot++) {
				if (widget.itemIds[slot] > 0) {
					RunePouchOverlay.draw(widget.itemIds[slot] - 1, wx + slot % widget.width * (32 + widget.itemSpacingX),
							wy + slot / widget.width * (32 + widget.itemSpacingY), widget.parentId);
				}
			}
		}
		com.seltera.client.content.TabHighlight.drawQueued(2);
		PrayerFilter.drawDragged(mouseX, mouseY);
		SpellbookFilter.drawDragged(mouseX, mouseY);
		RSInterface dragged = dragContainer == -1 ? null : RSInterface.interfaceCache[dragContainer];
		Sprite icon = dragged == null || Math.abs(mouseX - dragStartX) < itemDragThreshold && Math.abs(mouseY - dragStartY) < itemDragThreshold
				? null : ItemDefinition.getSprite(dragged.itemIds[dragSlot] - 1);
		if (icon != null) {
			icon.drawTransparentSprite(mouseX - 16, mouseY - 16, 128);
		}
		if (RSInterface.interfaceCache[4012] != null && RSInterface.interfaceCache[4016] != null) {
			StatusBarRenderer.drawStatusBars(x, y);
		}
		com.seltera.client.content.TabHighlight.drawHighlight(2, TAB_GLOW, x + 2 * 33 + 3, y + 3);
	}

	/** Records where each widget inside rsi at x, y is drawn, as drawInterface places them. */
	private void placeWidgets(RSInterface rsi, int x, int y) {
		for (int i = 0; rsi != null && rsi.children != null && i < rsi.children.length; i++) {
			RSInterface child = RSInterface.interfaceCache[rsi.children[i]];
			if (child != null && child.visible && !child.hidden) {
				int cx = x + rsi.childX[i] + child.offsetX, cy = y + rsi.childY[i] + child.offsetY - rsi.scrollPosition;
				sidebarPlaces.put(child.id, new int[] { cx, cy });
				placeWidgets(child.type == 0 ? child : null, cx, cy);
			}
		}
	}

	/**
	 * The menu rows of this area under the mouse: the chat buttons' views and modes, the names
	 * on chat lines and in the friends list, the run orb and the XP counter's button, the prayer
	 * and spell book filters' rows on the tab shown, and the broadcasts.
	 */
	void buildChatMenu() {
		boolean fixed = isFixedScreen();
		int chatX = fixed ? 7 : 0, chatY = fixed ? 345 : getClientHeight() - 158;
		int button = (mouseX - chatX) / 72;
		if (mouseX >= chatX && mouseY >= chatY + 135 && mouseY < chatY + 157 && button < 7 && (mouseX - chatX) % 72 < 70) {
			for (int row = CHAT_BUTTON_ROWS[button].length - 1; row >= 0; row--) {
				addMenuRow(CHAT_BUTTON_ROWS[button][row], CHAT_BUTTON_ACTIONS[button][row], 0, 0, 0);
			}
		}
		int line = getBackDialogueId() == -1 && mouseX >= chatX && mouseX < chatX + 505 && mouseY > chatY && mouseY < chatY + 112
				? chatLineAt((chatY + 112 - mouseY) / 14) : -1;
		String name = line == -1 || chatNames[line] == null ? "" : chatNames[line];
		if (!name.isEmpty() && !name.equalsIgnoreCase(myUsername)) {
			// Offset by 2000: rows that a left click need not run.
			hoveredName = name;
			addMenuRow("Add ignore @whi@" + name, 2337, 0, 0, 0);
			addMenuRow("Add friend @whi@" + name, 2042, 0, 0, 0);
			if (isFriend(name)) {
				addMenuRow("Message @whi@" + name, 2639, 0, 0, 0);
			}
		}
		for (java.util.Map.Entry<Integer, int[]> place : sidebarPlaces.entrySet()) {
			RSInterface widget = RSInterface.interfaceCache[place.getKey()];
			int wx = place.getValue()[0], wy = place.getValue()[1];
			if (!mouseWithin(wx, wy, widget.width, widget.height)) {
				continue;
			}
			if (widget.contentType >= 1 && widget.contentType <= 200 && widget.message != null && !widget.message.isEmpty()) {
				addMenuRow("Message @whi@" + widget.message.replaceAll("\\s*<.*", ""), 639, 0, 0, widget.id);
			}
			int prayer = PrayerFilter.prayerForButton(widget.id);
			int book = tabInterfaceId[6];
			if (prayer >= 0) {
				filterRows(PrayerFilter.isEditing(), PrayerFilter.isHidden(prayer), PrayerFilter.name(prayer), "prayers", 1990, 0, widget.id);
			} else if (SpellbookFilter.isSpell(book, widget.id)) {
				filterRows(SpellbookFilter.isEditing(), SpellbookFilter.isHidden(book, widget.id),
						widget.tooltip == null ? "" : widget.tooltip.replace("Cast ", ""), "spells", 1993, book, widget.id);
			}
		}
		int minimapX = fixed ? 550 : getClientWidth() - 215, minimapY = fixed ? 4 : 0;
		if (orbs && mouseWithin(minimapX + 12, minimapY + 102, 30, 30)) {
			addMenuRow("Walk", 1050, 0, 0, 0);
			addMenuRow("Run", 1051, 0, 0, 0);
		}
		if (experienceOrb && mouseWithin(minimapX + 2, minimapY + 6, 20, 20)) {
			addMenuRow("XP settings", 476, 0, 0, 0);
			addMenuRow("Reset XP counter", 475, 0, 0, 0);
			addMenuRow((counterOn ? "Hide" : "Show") + " XP counter", 474, 0, 0, 0);
		}
		int index = 0;
		for (com.seltera.client.content.broadcast.Broadcast broadcast : getBroadcasts().values()) {
			int lineY = (fixed ? 4 : 0) + getGameScreenHeight() - 24 - index * 14;
			if (broadcast.getRemaining() > 0 && index < 5 && mouseWithin(fixed ? 4 : 0, lineY - 12, 300, 14)) {
				addMenuRow("Dismiss broadcasts", 1076, 0, 0, 0);
				addMenuRow("Open @whi@" + broadcast.getKeyword(), 1074 - index, 0, 0, 0);
			}
			index++;
		}
	}

	/**
	 * A prayer's or spell's filter rows: while arranging, hiding or showing it and (on top) moving
	 * it by a drag; otherwise "Arrange" from the right-click menu, under the row already on top.
	 */
	private void filterRows(boolean editing, boolean hidden, String name, String kind, int dragAction, int book, int widgetId) {
		if (editing) {
			addMenuRow("Finish arranging " + kind, dragAction + 2, 0, book, widgetId);
			addMenuRow((hidden ? "Show " : "Hide ") + name, dragAction + 1, 0, book, widgetId);
			addMenuRow("Move " + name, dragAction, 0, book, widgetId);
			return;
		}
		addMenuRow("Arrange " + kind, dragAction + 2, 0, book, widgetId);
		if (menuActionRow > 2) {
			int top = menuActionRow - 1;
			String topName = menuActionName[top];
			int[][] columns = { menuActionID, menuActionCmd1, menuActionCmd2, menuActionCmd3, menuActionCmd4, menuActionCmd5 };
			menuActionName[top] = menuActionName[top - 1];
			menuActionName[top - 1] = topName;
			for (int[] column : columns) {
				int value = column[top];
				column[top] = column[top - 1];
				column[top - 1] = value;
			}
		}
	}

	/**
	 * Over the world view at viewX, viewY: the snow, the status flash, the XP counter, the Fps line
	 * (fpsOn), at the top left the opponent's name and health while its health bar shows
	 * (hpOverlayOn) and the counts of the players in view in the clan chat list or not
	 * (showClanOverlay), the XP drops, the combat style panel, the broadcasts and their banners, the achievement pop-up and the
	 * title banner. (The boss health bar is drawn with the scene.)
	 */
	void drawOverlays(int viewX, int viewY) {
		if (snowStarted) {
			Snowflake.drawSnowflakes(viewX, viewY);
		}
		com.seltera.client.content.StatusMessage.draw();
		int width = getGameScreenWidth(), height = getGameScreenHeight();
		int topRight = viewX + width - (isFixedScreen() ? 8 : 223); // in resizable, left of the minimap
		if (counterOn && experienceOrb) {
			long total = 0;
			for (int skill = 0; skill < skillExperience.length; skill++) {
				total += "COMBAT".equals(xpBarShowType) && skill > 6 ? 0 : skillExperience[skill];
			}
			String text = "XP: " + java.text.NumberFormat.getInstance().format("SESSION".equals(xpBarShowType) ? total - sessionStartExperience : total);
			int boxWidth = newRegularFont.getTextWidth(text) + 10, boxX = topRight - boxWidth;
			Rasterizer.fillRectAlpha(boxX, viewY + 8, boxWidth, 20, 0x3e3529, 180);
			newRegularFont.drawBasicString(text, boxX + 5, viewY + 23, 0xffffff, 0);
		}
		if (fpsOn) {
			String text = "Fps: " + fps;
			newRegularFont.drawBasicString(text, topRight - newRegularFont.getTextWidth(text), viewY + (counterOn && experienceOrb ? 44 : 20), 0xffff00, 0);
		}
		int overlayY = viewY + 8; // the top left: the opponent's health, then the clan counts
		Entity opponent = currentInteract;
		if (hpOverlayOn && opponent != null && opponent.maxHealth > 0 && opponent.copyHitsplats().length > 0) {
			String name = opponent instanceof Player ? ((Player) opponent).getName() : ((NpcEntity) opponent).definition.name;
			overlayY = drawOverlayBox(viewX + 8, overlayY, name, opponent.currentHealth + "/" + opponent.maxHealth);
		}
		if (showClanOverlay) {
			int clan = 0, seen = 0;
			for (int i = 0; i < playerCount; i++) {
				Player player = playerArray[playerIndices[i]];
				if (player != null && player.isVisible()) {
					seen++;
					clan += com.seltera.client.integration.PlayerListBridge.isClanMember(this, player.getName()) ? 1 : 0;
				}
			}
			drawOverlayBox(viewX + 8, overlayY, "In clan: " + clan, "Not in clan: " + (seen - clan));
		}
		Font2 dropFont = xpDropsSize == 0 ? newSmallFont : xpDropsSize == 1 ? newRegularFont : newBoldFont;
		int dropX = viewX + (osrsXpDropPosition == 0 ? width - 60 : osrsXpDropPosition == 1 ? width / 2 : 60);
		for (int[] drop : xpDrops) {
			dropFont.drawCenteredString("+" + java.text.NumberFormat.getInstance().format(drop[0]) + " xp", dropX, viewY + 120 - drop[1],
					XP_DROP_COLOURS[xpDropTextColour & 7], 0);
		}
		CombatStyles.drawIfEnabled();
		int index = 0;
		for (com.seltera.client.content.broadcast.Broadcast broadcast : getBroadcasts().values()) {
			if (broadcast.getRemaining() > 0 && index < 5) {
				newRegularFont.drawBasicString("<img=" + SpriteType.BROADCAST_NOTIFICATION_ICON.ordinal() + "> " + broadcast.getKeyword(),
						viewX + 6, viewY + height - 24 - index * 14, 0xffff00, 0);
			}
			index++;
		}
		int left = Rasterizer.clipLeft, top = Rasterizer.clipTop, right = Rasterizer.clipRight, bottom = Rasterizer.clipBottom;
		for (TimedBanner banner : banners) {
			banner.update();
		}
		Rasterizer.setClip(bottom, left, right, top); // TimedBanner leaves its own box as the clip
		com.seltera.client.content.AchievementPopup.drawPopup();
		TitleBannerRenderer.drawTitleBanner();
	}

	/** A box of lines over the world view at x, y; returns the y a box under it starts at. */
	private int drawOverlayBox(int x, int y, String... lines) {
		int boxWidth = 0;
		for (String line : lines) {
			boxWidth = Math.max(boxWidth, newRegularFont.getTextWidth(line) + 10);
		}
		Rasterizer.fillRectAlpha(x, y, boxWidth, lines.length * 15 + 6, 0x3e3529, 180);
		for (int i = 0; i < lines.length; i++) {
			newRegularFont.drawBasicString(lines[i], x + 5, y + 16 + i * 15, 0xffffff, 0);
		}
		return y + lines.length * 15 + 12;
	}

	/**
	 * Each tick: experience gained since the last tick rises as XP drops (one a skill, or one for
	 * all with xpDropsGroup) at xpDropsSpeed pixels a tick, gone after 100; the counter's session
	 * starts from the first experience seen after login.
	 */
	private void processExperience() {
		if (seenExperience == null || experiencePlayer != myPlayer) {
			experiencePlayer = myPlayer;
			seenExperience = skillExperience.clone();
			sessionStartExperience = 0;
			for (int xp : seenExperience) {
				sessionStartExperience += xp;
			}
			xpDrops.clear();
		}
		int grouped = 0;
		for (int skill = 0; skill < skillExperience.length; skill++) {
			int gained = skillExperience[skill] - seenExperience[skill];
			seenExperience[skill] = skillExperience[skill];
			if (gained > 0 && xpDropsGroup) {
				grouped += gained;
			} else if (gained > 0) {
				xpDrops.add(new int[] { gained, 0 });
			}
		}
		if (grouped > 0) {
			xpDrops.add(new int[] { grouped, 0 });
		}
		for (java.util.Iterator<int[]> drops = xpDrops.iterator(); drops.hasNext();) {
			int[] drop = drops.next();
			drop[1] += xpDropsSpeed;
			if (drop[1] > 100) {
				drops.remove();
			}
		}
	}

	/** The inventory layout the settings chose (OLD, LANDSCAPE, DOUBLE STACK...) is layout. */
	public static boolean getInventoryLayout(String layout) {
		return inventoryLayout.equals(layout);
	}

	/** While a prayer of the prayer tab is on: the prayer bar takes its lit colour. */
	public static boolean getQuickPrayerOn() {
		RSInterface tab = RSInterface.interfaceCache[5608];
		for (int i = 0; tab != null && tab.children != null && i < tab.children.length; i++) {
			RSInterface button = RSInterface.interfaceCache[tab.children[i]];
			if (button != null && button.valueScripts != null && PrayerFilter.prayerForButton(button.id) >= 0 && instance.isEnabled(button)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the point is within radius of the centre. */
	public static boolean inCircle(int centreX, int centreY, int pointX, int pointY, int radius) {
		return (pointX - centreX) * (pointX - centreX) + (pointY - centreY) * (pointY - centreY) <= radius * radius;
	}

	// --- HD renderer members ---
	/** The HD renderer's backend when no renderer property chooses one: AUTO, GPU or CPU (gpu/HdBackend). */
	public static String hdBackend = "AUTO";
	/** Made at the first frame in game; it picks its mode (LEGACY, CANVAS, OFFSCREEN or CPU) on each call. */
	private com.seltera.client.gpu.HdRenderer hdRenderer;
	private final SceneCollector hdScene = new SceneCollector();
	/** True while a frame the HD renderer draws runs through drawWorld. */
	private boolean hdFrame;
	/** The world view's pixels for the HD renderer, and where the view is (the GL canvas covers it until its UI is pushed). */
	private int[] hdPixels = new int[0];
	private int hdViewX, hdViewY, hdViewWidth, hdViewHeight;
	private boolean hdCanvasPending;

	/**
	 * Draws the world in game, every frame through the HD renderer as its frame contract has it:
	 * the plain scene first, for what it works out (the models under the mouse, the tile clicked,
	 * the overheads), and the HD renderer's mode draws the world over its 3D part (LEGACY, HD off
	 * or no HD mode left, draws nothing over it). False while the scene loads: the plain renderer's
	 * loading text then, the canvas hidden.
	 */
	boolean drawWorldHd(int viewX, int viewY) {
		if (hdRenderer == null) {
			// Texture colours keep their values (gamma 1).
			Texture.setGamma(1.0);
			hdRenderer = new com.seltera.client.gpu.HdRenderer();
		}
		hdRoute = hdRenderer.getRenderModeName();
		hdFrame = hdRenderer.isActive();
		if (!hdFrame || myPlayer == null || mapLoader != null) {
			hdRenderer.stop();
		}
		if (myPlayer == null || mapLoader != null) {
			return false;
		}
		hdRenderer.markFrameStart();
		drawWorld(viewX, viewY);
		hdFrame = false;
		hdRoute = hdRenderer.getRenderModeName();
		return true;
	}

	/** The scene placed its camera: the models it draws from here on are kept for the HD scene. */
	void beginHdScene(SceneRenderer scene) {
		if (hdFrame) {
			ProjectileCache.begin(scene.cameraX, scene.cameraY);
		}
	}

	/**
	 * The plain 3D scene is drawn: hands the HD renderer the frame. A GL canvas draws it over the
	 * view (cleared here, so what is drawn over it becomes the canvas's UI); otherwise the view's
	 * pixels go through present, and take its world unless no HD mode is left.
	 */
	void presentHdScene(SceneRenderer scene, int viewX, int viewY, int width, int height) {
		if (hdRenderer == null) {
			return;
		}
		if (hdPixels.length < width * height) {
			hdPixels = new int[width * height];
		}
		hdViewX = viewX;
		hdViewY = viewY;
		hdViewWidth = width;
		hdViewHeight = height;
		if (hdFrame) {
			hdRenderer.setScene(hdScene.collect(this, scene));
			ProjectileCache.end();
			if (hdRenderer.startCanvas(this, width, height)) {
				// Transparent (alpha 0, unlike what Rasterizer draws), so the canvas's world shows there.
				for (int row = 0; row < height; row++) {
					int start = (viewY + row) * Rasterizer.width + viewX;
					java.util.Arrays.fill(Rasterizer.pixels, start, start + width, 0);
				}
				hdCanvasPending = true;
				return;
			}
		}
		copyHdView(false);
		hdRenderer.present(hdPixels, width, height);
		if (!hdFrame || hdRenderer.isReady()) {
			copyHdView(true);
		}
	}

	/** The frame is drawn: what lies over the GL canvas's view goes to it, opaque where drawn. */
	void presentHdCanvas() {
		if (!hdCanvasPending) {
			return;
		}
		hdCanvasPending = false;
		copyHdView(false);
		com.seltera.client.gpu.PixelAlpha.fillOpaqueRegion(hdPixels, hdViewWidth, hdViewHeight, 0, 0, hdViewWidth, hdViewHeight);
		hdRenderer.presentCanvasFrame(hdPixels, hdViewWidth, hdViewHeight);
	}

	/** Copies the world view from the game's pixels to hdPixels, or back into the game's. */
	private void copyHdView(boolean toGame) {
		for (int row = 0; row < hdViewHeight; row++) {
			int game = (hdViewY + row) * Rasterizer.width + hdViewX;
			if (toGame) {
				System.arraycopy(hdPixels, row * hdViewWidth, Rasterizer.pixels, game, hdViewWidth);
			} else {
				System.arraycopy(Rasterizer.pixels, game, hdPixels, row * hdViewWidth, hdViewWidth);
			}
		}
	}

	/** A texture file the HD scene's ground asked for. */
	void hdTextureArrived(OnDemandFetcher.Request request) {
		hdScene.textureArrived(request);
	}
}
