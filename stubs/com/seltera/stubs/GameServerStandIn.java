package com.seltera.stubs;

import com.seltera.client.Config;
import com.seltera.client.IsaacCipher;
import com.seltera.client.Packet;
import com.seltera.client.Skills;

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
 * grants a donator rank, sends the packets that set up the game frame and a welcome message,
 * puts the player in its world (WorldStandIn, ticking every 600 ms), answers "::logout", and
 * prints each client packet (opcode and size) so a run can be read.
 * Connect the client with -Dspawnpvp.liveGameHost=localhost and Config.PORT set to port().
 */
public final class GameServerStandIn {

	/**
	 * The sizes the client's handlers declare (PacketDescriptor) for the packets sent here: n
	 * fixed, -1 a byte length first, -2 a short length first.
	 */
	private static final Map<Integer, Integer> SERVER_SIZES = sizes(249, 3, 127, 3, 71, 3, 134, 6, 206, 3, 221, 1,
			10, 0, 110, 1, 176, 10, 253, -1, 109, 0, 15, -1,
			// the world: region, player and NPC updates, zone base, ground item added and taken, projectile
			73, 4, 81, -2, 65, -2, 85, 2, 44, 5, 156, 3, 117, 15);
	/** Client packet sizes, as SERVER_SIZES; an opcode not here ends the connection. */
	private static final Map<Integer, Integer> CLIENT_SIZES = sizes(0, 0, 40, 2, 60, -1, 95, 3, 103, -1, 128, 2,
			146, 16, 149, -1, 185, 8, 186, 3, 208, 4, 213, 9, 214, 7, 119, 9, 147, -1, 164, -1, 101, 20,
			// the menu actions' packets (MenuActionHandler)
			6, 2, 14, 8, 16, 6, 17, 2, 18, 2, 21, 2, 25, 12, 39, 2, 41, 6, 43, 6, 53, 12, 57, 8, 70, 8, 72, 2, 73, 2,
			75, 6, 87, 6, 117, 6, 122, 6, 129, 6, 131, 4, 132, 8, 135, 6, 138, 6, 139, 2, 140, 6, 141, 10, 145, 6,
			153, 2, 155, 2, 181, 8, 184, 3, 192, 12, 220, 8, 234, 8, 236, 10, 237, 8, 249, 4, 252, 8, 253, 6);
	/** Tab slot and interface: combat, inventory, prayer, spellbook, settings. */
	private static final int[][] TABS = {{0, 1829}, {3, 3213}, {5, 5608}, {6, 1151}, {11, 904}};
	private static final int HITPOINTS = 3;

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
			System.out.println("login " + name + " (type " + type + ", version " + version + ")");
			out.writeByte(2);
			IsaacCipher inCipher = new IsaacCipher(seed);
			for (int i = 0; i < seed.length; i++) {
				seed[i]++;
			}
			Packet packet = new Packet(new byte[4096]);
			packet.isaacCipher = new IsaacCipher(seed);
			sendWelcome(packet);
			WorldStandIn world = new WorldStandIn(name);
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
				System.out.println("client packet " + opcode + " size " + payload.length + (command == null ? "" : ": " + command));
				synchronized (packet) {
					packet.position = 0;
					if ("::logout".equals(command)) {
						send(packet, 109, new Packet(new byte[0]));
						out.write(packet.data, 0, packet.position);
						return;
					}
					if (world.clientPacket(opcode, payload, packet) || command != null && answer(command, packet)) {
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
	}

	/**
	 * The "::" commands that open or show something: "::votebanner [hours]" sends the vote notice;
	 * "::spawns" and "::hotspot" send the world map's spawn markers and a 10 minute hotspot in and
	 * around the generated region (1728-1791, 3072-3135), as game messages. False for a command the
	 * stand-in only prints.
	 */
	private static boolean answer(String command, Packet packet) {
		String[] words = command.split(" ");
		Packet body = new Packet(new byte[256]);
		switch (words[0]) {
			case "::votebanner":
				body.writeString("vote:" + (words.length > 1 ? words[1] : ""));
				send(packet, 15, body);
				return true;
			case "::spawns":
				body.writeString("spawns imp 1770 3100 key 1790 3125");
				send(packet, 253, body);
				return true;
			case "::hotspot":
				body.writeString("hotspot 2 1784 3106 600 Home_hotspot Fight_at_home");
				send(packet, 253, body);
				return true;
			default:
				return false;
		}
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
