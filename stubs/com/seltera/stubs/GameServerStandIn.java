package com.seltera.stubs;

import com.seltera.client.Config;
import com.seltera.client.IsaacCipher;
import com.seltera.client.Packet;
import com.seltera.client.Skills;
import com.seltera.client.ui.InterfaceBuilders;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the game server: logs in any name and password on the loopback address, never
 * grants a donator rank, sends the packets that set up the game frame, the other players' options
 * and a welcome message, puts the player in its world (WorldStandIn, ticking every 600 ms),
 * answers "::logout", and prints each client packet (opcode and size) so a run can be read.
 * Connect the client with -Dspawnpvp.liveGameHost=localhost and Config.PORT set to port().
 */
public final class GameServerStandIn {

	/**
	 * The sizes the client's handlers declare (PacketDescriptor) for the packets sent here: n
	 * fixed, -1 a byte length first, -2 a short length first.
	 */
	private static final Map<Integer, Integer> SERVER_SIZES = sizes(249, 3, 127, 3, 71, 3, 134, 6, 206, 3, 221, 1,
			10, 0, 110, 1, 176, 10, 253, -1, 109, 0, 15, -1, 248, 4, 74, 2, 174, 7,
			// the client's own screens: open, walkable, text, items, blackjack table, mystery box spin, visibility, amount prompt, close
			97, 2, 208, 2, 126, -2, 53, -2, 124, -2, 119, -2, 171, 3, 27, 0, 219, 0,
			// the world: region, player and NPC updates, zone base, ground item added and taken, projectile
			73, 4, 81, -2, 65, -2, 85, 2, 44, 5, 156, 3, 117, 15,
			// chat and friends: public, private and clan chat, a friend, an ignored name, a private message's echo
			196, -2, 216, -2, 217, -2, 50, -2, 214, -2, 18, -1,
			// notices: broadcast, boss health bar, status flash, snow, title banner's progress, poison
			16, -1, 67, 5, 7, -1, 6, 1, 3, 1, 5, 1,
			// the server's messages (the spawnable items), a player option
			12, -2, 104, -1);
	/** Client packet sizes, as SERVER_SIZES; an opcode not here ends the connection. */
	private static final Map<Integer, Integer> CLIENT_SIZES = sizes(0, 0, 40, 2, 60, -1, 95, 3, 103, -1, 128, 2,
			146, 16, 149, -1, 185, 8, 186, 3, 208, 4, 213, 9, 214, 7, 119, 9, 147, -1, 164, -1, 101, 20,
			// the menu actions' packets (MenuActionHandler)
			6, 2, 14, 8, 16, 6, 17, 2, 18, 2, 21, 2, 25, 12, 39, 2, 41, 6, 43, 6, 53, 12, 57, 8, 70, 8, 72, 2, 73, 2,
			75, 6, 87, 6, 117, 6, 122, 6, 129, 6, 131, 4, 132, 8, 135, 6, 138, 6, 139, 2, 140, 6, 141, 10, 145, 6,
			153, 2, 155, 2, 181, 8, 184, 3, 192, 12, 220, 8, 234, 8, 236, 10, 237, 8, 249, 4, 252, 8, 253, 6);
	/** Tab slot and interface: combat, skills, info hub, inventory, equipment, prayer, spellbook, friends, ignore, logout, settings. */
	private static final int[][] TABS = {{0, 1829}, {1, 3917}, {2, InterfaceBuilders.INFO_HUB}, {3, 3213}, {4, 1644}, {5, 5608},
			{6, 1151}, {8, 5065}, {9, 5715}, {10, 2449}, {11, 904}};
	/** The made-up player who is always online (world 1), a moderator, and answers private messages. */
	static final String FRIEND = "Oakley";
	/** The inventory after login: item id and amount (the cache's sword, its note, a stack of notes and a helm). */
	private static final int[][] INVENTORY = {{0, 1}, {1, 5}, {2, 1500}, {1155, 1}};
	/** The bank after login: item id and amount (the swords and a stack of notes). */
	private static final int[][] BANK = {{0, 3}, {2, 25000}};
	/** The items that stack in the inventory (the sword's note and the bank note); the bank stacks all. */
	static final Set<Integer> STACKABLE = Set.of(1, 2);
	/** The bank's item container and the inventory shown beside it. */
	private static final int BANK_ITEMS = 5382, BANK_INVENTORY = 5064;
	/** The items the spawn searches may spawn (packet 12, type 2): the steel sword and the helm. */
	private static final int[] SPAWNABLE = {DefinitionWriter.STEEL_SWORD, 1155};
	/** The other players' options (slots 1-5) sent after login, as a game server gives them in a safe area. */
	private static final String[] PLAYER_OPTIONS = {null, null, "Follow", "Trade with", null};
	/** The packet each player option slot sends (MenuActionHandler), with the player's index. */
	private static final int[] PLAYER_OPTION_OPCODES = {128, 153, 73, 139, 39};
	/** The logout tab's button. */
	private static final int LOGOUT_BUTTON = 2458;
	/** The "::" command that opens each of the client's own screens, and the screen's root. */
	private static final Map<String, Integer> SCREENS = Map.ofEntries(Map.entry("::dailytasks", InterfaceBuilders.DAILY_TASKS),
			Map.entry("::charactercreator", InterfaceBuilders.CHARACTER_CREATOR), Map.entry("::blackjack", InterfaceBuilders.BLACKJACK),
			Map.entry("::botmanager", InterfaceBuilders.BOT_MANAGER), Map.entry("::slots", InterfaceBuilders.SLOT_MACHINE),
			Map.entry("::events", InterfaceBuilders.EVENTS), Map.entry("::forge", InterfaceBuilders.FORGE),
			Map.entry("::forgestore", InterfaceBuilders.FORGE_STORE), Map.entry("::perkpets", InterfaceBuilders.PERK_PETS),
			Map.entry("::perkpetbox", InterfaceBuilders.PERK_PET_BOX), Map.entry("::mysterybox", InterfaceBuilders.MYSTERY_BOX),
			Map.entry("::presets", InterfaceBuilders.PRESETS), Map.entry("::rewards", InterfaceBuilders.REWARDS),
			Map.entry("::sms", InterfaceBuilders.SMS_SUBSCRIPTION), Map.entry("::donatorshop", InterfaceBuilders.DONATOR_SHOP),
			Map.entry("::forgekit", InterfaceBuilders.FORGE_KIT), Map.entry("::loginrewards", InterfaceBuilders.LOGIN_REWARDS),
			Map.entry("::priceestimate", InterfaceBuilders.PRICE_ESTIMATE), Map.entry("::altschecker", InterfaceBuilders.ALTS_CHECKER),
			Map.entry("::clanban", InterfaceBuilders.CLAN_BAN), Map.entry("::rareitems", InterfaceBuilders.RARE_ITEMS),
			Map.entry("::withdraw", InterfaceBuilders.WITHDRAW), Map.entry("::fogstatus", InterfaceBuilders.FOG_STATUS),
			Map.entry("::petcost", InterfaceBuilders.PET_COST), Map.entry("::raidsupplies", InterfaceBuilders.RAID_SUPPLIES),
			Map.entry("::petrewards", InterfaceBuilders.PET_REWARDS));
	private static final int HITPOINTS = 3;
	/** The forge's list (63720): item id and amount, the first forged (its look can be stripped). */
	private static final int[][] FORGE_ITEMS = {{1155, 1}, {6199, 1}, {12791, 1}};
	/** The forge's Sacrifice and Strip buttons and their texts, which share a place. */
	private static final int SACRIFICE = 63857, SACRIFICE_TEXT = 63736, STRIP = 63859, STRIP_TEXT = 63738;

	private final ServerSocket server;
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
	private Thread acceptor;

	/** Port 0 takes any free port. */
	public GameServerStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int port() {
		return server.getLocalPort();
	}

	public void start() {
		acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					connections.add(socket);
					Thread thread = new Thread(() -> serve(socket), "game connection " + socket.getPort());
					thread.setDaemon(true);
					thread.start();
				}
			} catch (IOException e) {
				// stop() closed the server socket
			}
		}, "game server stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		server.close();
		for (Socket socket : connections) {
			socket.close();
		}
	}

	private void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			if (in.readUnsignedByte() != 14) {
				return;
			}
			out.writeByte(0);
			out.writeLong(new SecureRandom().nextLong());
			int type = in.readUnsignedByte();
			byte[] rest = new byte[in.readUnsignedByte()];
			in.readFully(rest);
			Packet login = new Packet(rest);
			int version = login.readUnsignedShort();
			login.position += 2; // the block's length and its leading 10
			int[] seed = {login.readInt(), login.readInt(), login.readInt(), login.readInt()};
			String name = login.readLine();
			Session session = new Session(name);
			System.out.println("login " + name + " (type " + type + ", version " + version + ")");
			out.writeByte(2);
			IsaacCipher inCipher = new IsaacCipher(seed);
			for (int i = 0; i < seed.length; i++) {
				seed[i]++;
			}
			Packet packet = new Packet(new byte[4096]);
			packet.isaacCipher = new IsaacCipher(seed);
			sendWelcome(packet);
			WorldStandIn world = new WorldStandIn(name, session.inventory);
			world.enter(packet);
			out.write(packet.data, 0, packet.position);
			Thread ticker = new Thread(() -> {
				try {
					while (!socket.isClosed()) {
						Thread.sleep(600);
						synchronized (packet) {
							packet.position = 0;
							world.tick(packet);
							out.write(packet.data, 0, packet.position);
						}
					}
				} catch (IOException | InterruptedException e) {
					// the connection closed
				}
			}, "game world " + socket.getPort());
			ticker.setDaemon(true);
			ticker.start();
			while (true) {
				int opcode = in.readUnsignedByte() - inCipher.nextKey() & 0xff;
				Integer size = CLIENT_SIZES.get(opcode);
				if (size == null) {
					System.out.println("client packet " + opcode + ": unknown, closing the connection");
					return;
				}
				byte[] payload = new byte[size == -1 ? in.readUnsignedByte() : size];
				in.readFully(payload);
				String command = opcode == 103 ? new Packet(payload).readLine() : null;
				String said = opcode == 60 ? new Packet(payload).readLine() : null;
				String detail = opcode == 185 ? ": button " + clickedButton(payload) : playerOption(opcode, payload);
				System.out.println("client packet " + opcode + " size " + payload.length + (command != null ? ": " + command
						: said != null ? ": " + said : detail));
				synchronized (packet) {
					packet.position = 0;
					if ("::logout".equals(command) || opcode == 185 && clickedButton(payload) == LOGOUT_BUTTON) {
						send(packet, 109, new Packet(new byte[0]));
						out.write(packet.data, 0, packet.position);
						return;
					}
					if (world.clientPacket(opcode, payload, packet) || said != null && session.say(said, packet) || session.bank(opcode, command, payload, packet)
							|| opcode == 146 && session.spawn(payload, packet)
							|| command != null && (session.social(command, packet) || session.notice(command, packet) || answer(command, packet))
							|| opcode == 185 && forgeRow(clickedButton(payload), packet)) {
						out.write(packet.data, 0, packet.position);
					}
				}
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			connections.remove(socket);
		}
	}

	/** The packets after a login, in the order the game frame needs them. */
	private static void sendWelcome(Packet packet) {
		Packet body = new Packet(new byte[64]);
		body.writeByte(128); // dummy 0, as readUnsignedByteAdd reads it
		body.writeShortAlt(1); // player index
		send(packet, 249, body);
		body.writeByte(0); // StaffRank.PLAYER
		body.writeByte(0); // DonatorTier.PLAYER: no donator rank
		body.writeByte(0); // GameMode.DEFAULT
		send(packet, 127, body);
		for (int[] tab : TABS) {
			body.writeShort(tab[1]);
			body.writeByte(tab[0] + 128);
			send(packet, 71, body);
		}
		for (int skill = 0; skill < Skills.skillNames.length; skill++) {
			int level = skill == HITPOINTS ? 10 : 1;
			int xp = experienceFor(level);
			body.writeByte(skill);
			// middle-endian, as readIntMixed reads it
			body.writeByte(xp >> 8);
			body.writeByte(xp);
			body.writeByte(xp >> 24);
			body.writeByte(xp >> 16);
			body.writeByte(level);
			send(packet, 134, body);
		}
		body.writeBytes(new byte[3], 3, 0); // public, private and trade chat all on
		send(packet, 206, body);
		body.writeByte(2); // the friends server is loaded
		send(packet, 221, body);
		send(packet, 10, body);
		body.writeByte(0);
		send(packet, 110, body);
		body.writeBytes(new byte[10], 10, 0);
		send(packet, 176, body);
		body.writeString("Welcome to SelteRa.");
		send(packet, 253, body);
		sendItems(packet, body, 3214, INVENTORY);
		body.writeShort(2);
		body.writeInt(SPAWNABLE.length);
		for (int item : SPAWNABLE) {
			body.writeInt(item);
		}
		send(packet, 12, body);
		for (int slot = 0; slot < PLAYER_OPTIONS.length; slot++) {
			if (PLAYER_OPTIONS[slot] != null) {
				body.writeByte(slot + 1);
				body.writeByte(0); // not under "Walk here"
				body.writeString(PLAYER_OPTIONS[slot]);
				send(packet, 104, body);
			}
		}
		// The skills tab's levels, current and maximum.
		for (int skill = 0; skill < Skills.skillNames.length; skill++) {
			for (int id = 0; id < 2; id++) {
				text(packet, body, InterfaceWriter.SKILL_LEVELS[skill] + id, skill == HITPOINTS ? "10" : "1");
			}
		}
	}

	/**
	 * A logged-in player's side of the stand-in: the name, the friends and ignored names added
	 * (lower case), the experience the "::xp" command adds to, and the bank and inventory slots
	 * (item id and amount, -1 for an empty slot).
	 */
	private static final class Session {
		final String name;
		final Set<String> friends = new java.util.LinkedHashSet<>(), ignored = new java.util.LinkedHashSet<>();
		final int[] experience = new int[Skills.skillNames.length];
		final int[][] bank = slots(48, BANK), inventory = slots(28, INVENTORY);
		/** The container and item a Withdraw-X or Deposit-X asked the amount for; -1 when none. */
		int amountContainer = -1, amountItem;

		Session(String name) {
			this.name = name;
			experience[HITPOINTS] = experienceFor(10);
		}

		/**
		 * The spawn packet (146: the item, the amount, then two ints the stand-in ignores): the
		 * amount comes into the inventory, as many as fit, and the inventory is sent again. An id
		 * of 0 or below (the item selection's "no item") or one DefinitionWriter doesn't define is
		 * ignored.
		 */
		boolean spawn(byte[] payload, Packet packet) {
			Packet spawn = new Packet(payload);
			int item = spawn.readInt(), amount = spawn.readInt();
			if (item <= 0 || !DefinitionWriter.ITEM_IDS.contains(item)) {
				return false;
			}
			move(new int[][] {{item, amount}}, inventory, STACKABLE.contains(item), item, amount);
			sendItems(packet, new Packet(new byte[256]), 3214, inventory);
			return true;
		}

		/**
		 * Public chat (60) comes back to the sender (196, with the player's ranks: none); a line
		 * starting with "/" goes to the clan channel instead (217).
		 */
		boolean say(String text, Packet packet) {
			Packet body = new Packet(new byte[256]);
			if (text.startsWith("/")) {
				chatLine(packet, body, 217, name, text.substring(1), "SelteRa", 0);
				return true;
			}
			body.writeBytes(new byte[3], 3, 0); // staff rank, donator tier and game mode: none
			body.writeString(name + ":split:" + text);
			send(packet, 196, body);
			return true;
		}

		/**
		 * The friends and ignore lists' commands: "::addfriend name" lists the name (online on
		 * world 1 when it is FRIEND's, else offline), "::addignore name" lists it ignored, the
		 * removals forget them; "::pm name text" echoes the message (18) and FRIEND, once a friend,
		 * answers it (216).
		 */
		boolean social(String command, Packet packet) {
			String[] words = command.split(" ", 3);
			String other = words.length > 1 ? words[1].replace('_', ' ') : "";
			Packet body = new Packet(new byte[256]);
			switch (words[0]) {
				case "::addfriend":
					friends.add(other.toLowerCase());
					body.writeByte(other.equalsIgnoreCase(FRIEND) ? 1 : 0);
					body.writeString(other.toLowerCase() + ":split:" + (other.equalsIgnoreCase(FRIEND) ? FRIEND : other));
					send(packet, 50, body);
					return true;
				case "::addignore":
					ignored.add(other.toLowerCase());
					body.writeString(other.toLowerCase() + ":split:" + other);
					send(packet, 214, body);
					return true;
				case "::removefriend":
					friends.remove(other.toLowerCase());
					return false; // nothing to send: the client took the name off its list
				case "::removeignore":
					ignored.remove(other.toLowerCase());
					return false;
				case "::pm":
					String text = words.length > 2 ? words[2] : "";
					body.writeString(other);
					body.writeString(text);
					send(packet, 18, body);
					if (other.equalsIgnoreCase(FRIEND) && friends.contains(other.toLowerCase())) {
						chatLine(packet, body, 216, FRIEND, "You said \"" + text + "\" to me, " + name + ".", "", 4);
					}
					return true;
				default:
					return false;
			}
		}

		/**
		 * The bank: "::bank" opens it with the inventory beside it to deposit from; Withdraw-X or
		 * Deposit-X there (135: slot, container, item) asks for the amount (27), and the amount
		 * typed (208) moves that many of the item, as many as there are and fit.
		 */
		boolean bank(int opcode, String command, byte[] payload, Packet packet) {
			Packet body = new Packet(new byte[512]);
			if ("::bank".equals(command)) {
				body.writeShortAdd(5292);
				body.writeShort(5063);
				send(packet, 248, body);
			} else if (opcode == 135) {
				int container = (payload[2] & 0xff) << 8 | payload[3] - 128 & 0xff;
				if (container != BANK_ITEMS && container != BANK_INVENTORY) {
					return false;
				}
				amountContainer = container;
				amountItem = payload[4] & 0xff | (payload[5] & 0xff) << 8;
				send(packet, 27, body);
				return true;
			} else if (opcode == 208 && amountContainer != -1) {
				boolean withdraw = amountContainer == BANK_ITEMS;
				move(withdraw ? bank : inventory, withdraw ? inventory : bank, !withdraw || STACKABLE.contains(amountItem), amountItem,
						new Packet(payload).readInt());
				amountContainer = -1;
			} else {
				return false;
			}
			sendItems(packet, body, BANK_ITEMS, bank);
			sendItems(packet, body, BANK_INVENTORY, inventory);
			sendItems(packet, body, 3214, inventory);
			return true;
		}

		/**
		 * The notices' commands: "::achievement", "::bossbar [health]", "::broadcast [text]",
		 * "::snow [on|off]", "::highlight [folder]", "::flash [WAIT|GREEN|RED|OFF]", "::titlebanner
		 * [percent]", "::poison [0|1|2]", "::xp [skill [amount]]" (the experience drop) and
		 * "::runepouch" (a rune pouch in the inventory, with three runes in it).
		 */
		boolean notice(String command, Packet packet) {
			String[] words = command.split(" ", 2);
			String argument = words.length > 1 ? words[1] : "";
			Packet body = new Packet(new byte[256]);
			switch (words[0]) {
				case "::achievement":
					body.writeString("achievement First words:split:Easy:split:Say something in public chat");
					send(packet, 253, body);
					return true;
				case "::bossbar":
					int health = argument.isEmpty() ? 640 : Integer.parseInt(argument);
					body.writeShort(health);
					body.writeShort(1000);
					body.writeByte(health > 0 ? 1 : 0);
					send(packet, 67, body);
					return true;
				case "::broadcast":
					body.writeShort(60); // seconds shown
					body.writeString(argument.isEmpty() ? "Double experience this weekend" : argument);
					body.writeString("http://127.0.0.1/");
					body.writeByte(1);
					send(packet, 16, body);
					return true;
				case "::snow":
					body.writeByte(argument.equals("off") ? 0 : 1);
					send(packet, 6, body);
					return true;
				case "::highlight":
					body.writeString("highlight " + (argument.isEmpty() ? "dailytasks" : argument));
					send(packet, 253, body);
					return true;
				case "::flash":
					body.writeString(argument.isEmpty() ? "GREEN" : argument);
					body.writeString("");
					send(packet, 7, body);
					return true;
				case "::titlebanner":
					body.writeShort(19360);
					send(packet, 97, body);
					body.writeByte(argument.isEmpty() ? 60 : Integer.parseInt(argument));
					send(packet, 3, body);
					return true;
				case "::poison":
					body.writeByte(argument.isEmpty() ? 1 : Integer.parseInt(argument));
					send(packet, 5, body);
					return true;
				case "::xp":
					String[] parts = (argument.isEmpty() ? "0 250" : argument + " 250").split(" ");
					int skill = Integer.parseInt(parts[0]), level = 1;
					experience[skill] += Integer.parseInt(parts[1]);
					while (level < 99 && experienceFor(level + 1) <= experience[skill]) {
						level++;
					}
					body.writeByte(skill);
					// middle-endian, as readIntMixed reads it
					body.writeByte(experience[skill] >> 8);
					body.writeByte(experience[skill]);
					body.writeByte(experience[skill] >> 24);
					body.writeByte(experience[skill] >> 16);
					body.writeByte(level);
					send(packet, 134, body);
					return true;
				case "::runepouch":
					sendItems(packet, body, 3214, new int[][] {{0, 1}, {1, 5}, {2, 1500}, {12791, 1}});
					sendItems(packet, body, 22914, new int[][] {{554, 100}, {555, 200}, {556, 300}});
					return true;
				default:
					return false;
			}
		}
	}

	/** A private (216) or clan (217) chat line: sender, text, channel, then icon, staff rank, game mode and donator tier. */
	private static void chatLine(Packet packet, Packet body, int opcode, String sender, String text, String channel, int staffRank) {
		body.writeString(sender);
		body.writeString(text);
		body.writeString(channel);
		body.writeShort(0);
		body.writeShort(staffRank);
		body.writeShort(0);
		body.writeShort(0);
		send(packet, opcode, body);
	}

	/**
	 * The "::" commands that open or show something: "::votebanner [hours]" sends the vote notice;
	 * "::spawns" and "::hotspot [type]" send the spawn markers and a 10 minute hotspot (type 1 a
	 * marker, 2 and 3 a banner) in and around the generated region (1728-1791, 3072-3135), as game
	 * messages; "::song [id]" plays a song of the cache (74), "::sound [id [delay]]" a sound effect
	 * (174) at full volume; the SCREENS commands open a screen of the client's own with the data it
	 * shows; "::itemselection" opens the item selection screen of the cache (InterfaceWriter). False
	 * for a command the stand-in only prints.
	 */
	private static boolean answer(String command, Packet packet) {
		String[] words = command.split(" ");
		Packet body = new Packet(new byte[256]);
		Integer screen = SCREENS.get(words[0]);
		if (screen != null) {
			body.writeShort(screen);
			// The fog status is an overlay on the game screen (short little-endian); the rest open over it.
			if (screen == InterfaceBuilders.FOG_STATUS) {
				body.position = 0;
				body.writeShortLE(screen);
			}
			send(packet, screen == InterfaceBuilders.FOG_STATUS ? 208 : 97, body);
			sendScreenData(screen, packet, body);
			return true;
		}
		switch (words[0]) {
			case "::itemselection":
				body.writeShort(InterfaceWriter.ITEM_SELECTION);
				send(packet, 97, body);
				return true;
			case "::votebanner":
				body.writeString("vote:" + (words.length > 1 ? words[1] : ""));
				send(packet, 15, body);
				return true;
			case "::spawns":
				body.writeString("spawns imp 1770 3100 key 1790 3118");
				send(packet, 253, body);
				return true;
			case "::hotspot":
				body.writeString("hotspot " + (words.length > 1 ? words[1] : "1") + " 1788 3112 600 Home_hotspot Fight_at_home");
				send(packet, 253, body);
				return true;
			case "::song":
				int song = words.length > 1 ? Integer.parseInt(words[1]) : AudioWriter.SONG;
				body.writeByte(song); // little-endian, as readShortLE reads it
				body.writeByte(song >> 8);
				send(packet, 74, body);
				return true;
			case "::sound":
				body.writeShort(words.length > 1 ? Integer.parseInt(words[1]) : AudioWriter.CLICK_SOUND);
				body.writeByte(0); // type
				body.writeShort(words.length > 2 ? Integer.parseInt(words[2]) : 0); // delay, in game ticks
				body.writeShort(256); // volume
				send(packet, 174, body);
				return true;
			default:
				return false;
		}
	}

	/** size slots holding the items, then empty ones (id -1). */
	private static int[][] slots(int size, int[][] items) {
		int[][] slots = new int[size][];
		for (int slot = 0; slot < size; slot++) {
			slots[slot] = slot < items.length ? items[slot].clone() : new int[] {-1, 0};
		}
		return slots;
	}

	/**
	 * Moves up to amount of the item from one container's slots to the other's, one at a time:
	 * onto its stack where it stacks, else into an empty slot, until none is left or none fits.
	 */
	static void move(int[][] from, int[][] to, boolean stacks, int item, int amount) {
		for (int moved = 0; moved < amount; moved++) {
			int[] source = slotOf(from, item);
			int[] target = stacks && slotOf(to, item) != null ? slotOf(to, item) : slotOf(to, -1);
			if (source == null || target == null) {
				return;
			}
			target[0] = item;
			target[1]++;
			if (--source[1] == 0) {
				source[0] = -1;
			}
		}
	}

	/** The first slot holding the item (-1: the first empty one), or null. */
	private static int[] slotOf(int[][] slots, int item) {
		for (int[] slot : slots) {
			if (slot[0] == item) {
				return slot;
			}
		}
		return null;
	}

	/**
	 * ": option on player index" for a player option's packet (PLAYER_OPTION_OPCODES: the index,
	 * little-endian but for slot 1's), else "".
	 */
	private static String playerOption(int opcode, byte[] payload) {
		for (int slot = 0; slot < PLAYER_OPTION_OPCODES.length; slot++) {
			if (PLAYER_OPTION_OPCODES[slot] == opcode) {
				int index = slot == 0 ? (payload[0] & 0xff) << 8 | payload[1] & 0xff : payload[0] & 0xff | (payload[1] & 0xff) << 8;
				return ": " + (PLAYER_OPTIONS[slot] != null ? PLAYER_OPTIONS[slot] : "option " + (slot + 1)) + " on player " + index;
			}
		}
		return "";
	}

	/** The button a click packet (185: int spell, short slot, short button) names. */
	private static int clickedButton(byte[] payload) {
		Packet click = new Packet(payload);
		click.position = 6;
		return click.readUnsignedShort();
	}

	/** A whole item container (53): each item's amount (255 then an int above 254) and its id + 1. */
	static void sendItems(Packet packet, Packet body, int interfaceId, int[][] items) {
		body.writeShort(interfaceId);
		body.writeShort(items.length);
		for (int[] item : items) {
			if (item[1] > 254) {
				body.writeByte(255);
				// as readIntMixedAlt reads it
				body.writeByte(item[1] >> 16);
				body.writeByte(item[1] >> 24);
				body.writeByte(item[1]);
				body.writeByte(item[1] >> 8);
			} else {
				body.writeByte(item[1]);
			}
			body.writeShortAlt(item[0] + 1);
		}
		send(packet, 53, body);
	}

	/** The texts, items, table state or spin a screen shows once opened. */
	private static void sendScreenData(int screen, Packet packet, Packet body) {
		switch (screen) {
			case InterfaceBuilders.BLACKJACK:
				// Player's turn, 1 player, dealer 10; bets 1,000-5,000; Hit and Stand allowed; the
				// dealer shows a 10 and a face-down card, the hand an ace and a king (21).
				body.writeBytes(new byte[] {2, 1, 10}, 3, 0);
				body.writeInt(1000);
				body.writeInt(5000);
				body.writeBytes(new byte[8], 8, 0); // start time
				body.writeInt(1 << 7 | 1 << 8);
				body.writeBytes(new byte[] {2, 9, (byte) 255, 0, 0}, 5, 0);
				body.writeShort(1);
				body.writeBytes(new byte[] {1, 2, 0, 12, 21, 0, 0, 0}, 8, 0);
				body.writeInt(1000);
				body.writeInt(0);
				body.writeBytes(new byte[] {1, 0}, 2, 0);
				body.writeBytes(new byte[16], 16, 0); // timestamp, pot and seed
				send(packet, 124, body);
				break;
			case InterfaceBuilders.MYSTERY_BOX:
				// Box 6199 of the cache's xml/base.xml, won: item 1 from its purple table.
				body.writeShort(6199);
				body.writeShort(1);
				body.writeInt(1);
				body.writeString("purple");
				send(packet, 119, body);
				break;
			case InterfaceBuilders.SLOT_MACHINE:
				text(packet, body, 64009, "Coins: 1,000,000 gp");
				text(packet, body, 64007, "Bet: 1m gp");
				break;
			case InterfaceBuilders.EVENTS:
				text(packet, body, 64700, "12:00");
				text(packet, body, 64701, "Hotspot: Edgeville");
				text(packet, body, 64704, "Tournament in 1 hour");
				break;
			case InterfaceBuilders.FORGE:
				text(packet, body, 63737, "Forge for 100 tokens");
				sendItems(packet, body, 63720, FORGE_ITEMS);
				String[][] rows = {{"Helm", "Forged: Rainbow"}, {"Mystery box", "Sacrifice: 50 tokens"}, {"Rune pouch", "Sacrifice: 20 tokens"}};
				for (int row = 0; row < rows.length; row++) {
					text(packet, body, 63630 + row, rows[row][0]);
					text(packet, body, 63660 + row, rows[row][1]);
				}
				// The swatches of no colour and the four dyes (63831-63835), of no texture and the
				// nine patterns (63842-63851).
				for (int swatch = 63831; swatch <= 63851; swatch++) {
					if (swatch <= 63835 || swatch >= 63842) {
						show(packet, body, swatch, true);
					}
				}
				break;
			case InterfaceBuilders.PERK_PETS:
				text(packet, body, 63360, "Loot Goblin");
				text(packet, body, 63367, "12 tokens");
				break;
			case InterfaceBuilders.LOGIN_REWARDS:
				text(packet, body, screen + 8, "00:00:00");
				break;
			case InterfaceBuilders.WITHDRAW:
				// Its item row (root + 3): a sword and five bank notes.
				body.writeShort(screen + 3);
				body.writeShort(2);
				for (int[] item : new int[][] {{1, 0}, {5, 2}}) {
					body.writeByte(item[0]);
					body.writeShortAlt(item[1] + 1);
				}
				send(packet, 53, body);
				break;
			default:
		}
	}

	/**
	 * A click on a row of the forge's list shows Strip for the forged item and Sacrifice for the
	 * others, each with its text, as a forge screen would; false for any other button.
	 */
	private static boolean forgeRow(int button, Packet packet) {
		int row = button - 63801;
		if (row < 0 || row >= FORGE_ITEMS.length) {
			return false;
		}
		Packet body = new Packet(new byte[64]);
		text(packet, body, SACRIFICE_TEXT, "Sacrifice for tokens");
		text(packet, body, STRIP_TEXT, "Strip the look");
		for (int id : new int[] {SACRIFICE, SACRIFICE_TEXT, STRIP, STRIP_TEXT}) {
			show(packet, body, id, (id == STRIP || id == STRIP_TEXT) == (row == 0));
		}
		return true;
	}

	/** An interface shown or hidden (171): 1 hides it, then its id. */
	private static void show(Packet packet, Packet body, int id, boolean shown) {
		body.writeByte(shown ? 0 : 1);
		body.writeShort(id);
		send(packet, 171, body);
	}

	/** An interface's text (126): the text, then its id as readUnsignedShortSafe reads it. */
	private static void text(Packet packet, Packet body, int id, String text) {
		body.writeString(text);
		body.writeShortAdd(id);
		send(packet, 126, body);
	}

	/** Writes what body holds as one packet, sized as SERVER_SIZES says, and empties body. */
	static void send(Packet packet, int opcode, Packet body) {
		int size = SERVER_SIZES.get(opcode);
		if (size >= 0 && size != body.position) {
			throw new IllegalStateException("packet " + opcode + " is " + size + " bytes, not " + body.position);
		}
		packet.writeOpcode(opcode, false);
		if (size == -1) {
			packet.writeByte(body.position);
		} else if (size == -2) {
			packet.writeShort(body.position);
		}
		packet.writeBytes(body.data, body.position, 0);
		body.position = 0;
	}

	/** The experience at which a level starts: each level needs a quarter of l + 300 * 2^(l/7) more. */
	private static int experienceFor(int level) {
		double points = 0;
		for (int l = 1; l < level; l++) {
			points += Math.floor(l + 300 * Math.pow(2, l / 7.0));
		}
		return (int) (points / 4);
	}

	private static Map<Integer, Integer> sizes(int... pairs) {
		Map<Integer, Integer> sizes = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			sizes.put(pairs[i], pairs[i + 1]);
		}
		return sizes;
	}

	/** Arguments: [port], default Config.PORT. Runs until the process ends. */
	public static void main(String[] args) throws Exception {
		GameServerStandIn standIn = new GameServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : Config.PORT);
		standIn.start();
		System.out.println("game server stand-in on port " + standIn.port());
		standIn.acceptor.join();
	}
}
