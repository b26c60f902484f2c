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
	public static boolean mouseRightClickFix;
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
	private RSSocket socketStream;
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
				Font2.icons = ordinal -> {
					SpriteType type = SpriteType.fromOrdinal(ordinal);
					return type == null ? null : type.getSprite();
				};
				loadDefinitions(new FileArchive(archives.read(2)));
				ItemDefinition2.load();
				ItemSlots.loadSlots();
				NpcNameLookup.loadExamines();
				ObjectNameLookup.loadExamines();
			}
			onDemandFetcher = new OnDemandFetcher(cacheDir);
			startExtras(); // the keybind panels and keybinds.dat, the hardware ids (issue 14)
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
		com.seltera.client.packet.ReceivedPacketLog.receivedLog.add(getServerTimeAccurate() + " type: " + opcode); // flushed by ErrorLog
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
		loggedIn = false;
		myPlayer = null;
		chatTypes = new int[500];
		chatMessages = new String[500];
		chatNames = new String[500];
		chatLineIds = new long[500];
		chatChannelNames = new String[500];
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
		}
		try {
			for (int i = 0; i < 100 && loggedIn && readPacket(); i++) {
			}
		} catch (IOException e) {
			logout("Connection lost.");
			return;
		}
		processAudio(); // the queued sound effects and the end of a song played once
		for (int key; (key = readChar()) != -1;) {
			if (hotkey(key)) continue; // the F-key tab and screenshot hotkeys
			if (inputFieldFocusOwner != null) {
				// A focused input field takes the keys: its text is message, shown by the field.
				if (key == 8 && !message.isEmpty()) {
					message = message.substring(0, message.length() - 1);
				} else if (key >= 32 && key < 127 && message.length() < 250) {
					message += (char) key;
				}
				inputFieldFocusOwner.message = message;
				textSplittedForInputField = null;
			} else if (key == 8 && !inputString.isEmpty()) {
				inputString = inputString.substring(0, inputString.length() - 1);
			} else if (key == 10 && !inputString.isEmpty()) {
				if (inputString.startsWith("::")) {
					sendCommandPacket(inputString);
				} else {
					sendMessage(inputString, 2, myUsername, myUsername);
				}
				inputString = "";
			} else if (key >= 32 && key < 127 && inputString.length() < 80) {
				inputString += (char) key;
			}
		}
		if (getClickMode3() == 1 && saveClickX >= 580 && saveClickX <= 700 && saveClickY >= 440 && saveClickY <= 470) {
			sendCommandPacket("::logout");
		}
		// The menu for what is under the mouse: "Cancel", then the options over it; a left click
		// runs the top one.
		menuActionName[0] = "Cancel";
		menuActionID[0] = 1107;
		menuActionRow = 1;
		VoteBanner.addVoteMenuEntry(this);
		if (getClickMode3() == 1 && menuActionRow > 1) {
			MenuActionHandler.handleMenuAction(menuActionRow - 1);
		}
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
	 * The fixed game frame: the world view (black until the scene is drawn), the chat area with the
	 * newest messages at the bottom, the minimap and tab areas as plain placeholders.
	 */
	private void drawGameFrame() {
		fullGameScreen.render();
		Rasterizer.fillRect(503, 0, 0, 0x3e3529, 765);
		Rasterizer.fillRect(334, 4, 4, 0, 512);
		Rasterizer.fillRect(130, 345, 7, 0xd5c6a2, 505);
		Rasterizer.fillRect(160, 5, 550, 0x2b251c, 190);
		Rasterizer.fillRect(300, 170, 550, 0x5a4b39, 190);
		Rasterizer.fillRect(30, 440, 580, 0x6e5a40, 120);
		newBoldFont.drawCenteredString("Logout", 640, 460, 0xffff00, 0);
		for (int line = 0, y = 455; line < 8 && chatMessages[line] != null; line++, y -= 14) {
			String name = chatNames[line] == null || chatNames[line].isEmpty() ? "" : chatNames[line] + ": ";
			newRegularFont.drawBasicString(name + chatMessages[line], 11, y, chatTypes[line] == 0 ? 0 : 0x0000ff, -1);
		}
		newRegularFont.drawBasicString((myUsername == null ? "" : myUsername) + ": " + inputString + "*", 11, 471, 0, -1);
		VoteBanner.drawBanner(this, getGameScreenHeight(), getGameScreenWidth());
		fullGameScreen.draw(0, graphics, 0);
	}

	/**
	 * One object or ground item packet inside a zone update (60), handled as if it came alone.
	 */
	public void handleSecondaryPacket(Packet packet, int op) {
		packetRegistry.handlerFor(op).handle(this, packet, packetRegistry.sizeFor(op));
	}

	public void sendCommandPacket(String command) {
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
		}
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
		interfaceDisplayed = interfaceId;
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
		interfaceDisplayed = -1;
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
	}

	// --- definition and model members ---
	/** Reads the definitions of the config archive (archive 2 of idx0); graphics need the sequences first. */
	static void loadDefinitions(FileArchive config) {
		SequenceDefinition.load(config);
		SpotAnimDefinition.load(config);
		VarBitDefinition.load(config);
		ItemDefinition.load(config);
		NpcDefinition.load(config);
		ObjectDefinition.load(config);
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
	public final NodeList2[][][] groundArray = new NodeList2[4][104][104];
	/** Ground height at each tile corner. */
	public final int[][][] intGroundArray = new int[4][105][105];
	public final Landscape landScape = new Landscape();
	public final NodeList2 temporaryObjects = new NodeList2();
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
	public static boolean hdWater, hdGroundSmoothing;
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
		NodeList2 items = groundArray[plane][x][y];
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
	 * plain tile): the tile is sent to the server in the walk packet (164: x, y, and 1 to run
	 * while Ctrl is held), which moves the player there, and shown by the minimap flag. False
	 * when there is no local player to walk.
	 */
	public boolean doWalkTo(int type, int rotation, int sizeY, int objectType, int startY, int sizeX, int surroundings,
			int destY, int startX, boolean minimapClick, int destX) {
		if (myPlayer == null) {
			return false;
		}
		if (sizeX > 0 || sizeY > 0) {
			// The tile beside the target's footprint nearest the start.
			destX = Math.max(destX - 1, Math.min(startX, destX + Math.max(sizeX, 1)));
			destY = Math.max(destY - 1, Math.min(startY, destY + Math.max(sizeY, 1)));
		}
		stream.writeOpcode(164, true);
		stream.writeShort(destX + baseX);
		stream.writeShort(destY + baseY);
		stream.writeByte(keyArray[5] == 1 ? 1 : 0);
		destinationX = destX;
		destinationY = destY;
		return true;
	}

	/**
	 * Walks next to the object whose uid (or id) is given at local x, y, sized by its definition
	 * when it is known; false when it can't be reached.
	 */
	public boolean interactWithObject(int uid, int y, int x, int objectId, int extra) {
		ObjectDefinition definition = ObjectDefinition.forId(objectId > 0 ? objectId : uid);
		int sizeX = definition == null ? 1 : definition.sizeX;
		int sizeY = definition == null ? 1 : definition.sizeY;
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
		setToResizable(false);
	}

	/** Gives the keyboard to an input field, or takes it away (null). */
	public void setInputFieldFocusOwner(RSInterface field) {
		inputFieldFocusOwner = field;
		textSplittedForInputField = null;
		message = field == null || field.message == null ? "" : field.message;
	}

	/**
	 * A button that needs input first: opens the amount (prompt type 1) or name input, and sends
	 * the click with what is entered. False: the click is not sent now.
	 */
	public boolean promptUserForInput(RSInterface button) {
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
	 * A new design for the gender chosen: no kit picked on any body part (the server dresses it in
	 * its defaults until the arrows pick kits) and the first colour of each.
	 */
	public void resetCharacterCreation() {
		java.util.Arrays.fill(selectedIdentityKitBodyPartModel, -1);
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
	 * A key bound by the settings' keybinding dropdowns (F1-F12, which RSApplet queues as 1008-1019,
	 * or Escape): opens its tab or takes a screenshot. True when it did.
	 */
	boolean hotkey(int key) {
		int keyCode = key >= 1008 && key <= 1019 ? java.awt.event.KeyEvent.VK_F1 + key - 1008
				: key == 27 ? java.awt.event.KeyEvent.VK_ESCAPE : -1;
		if (keyCode == -1) {
			return false;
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
	 * go on writing into the cache folder), and the music device is let go.
	 */
	@Override
	public void cleanUpForQuit() {
		ErrorLog.timer.cancel();
		if (ErrorLog.flushTask.cancel()) {
			ErrorLog.flushTask.run();
		}
		if (midiPlayer != null) {
			midiPlayer.shutdown();
		}
	}
}
