/*
 * Drives Client.login against a one-connection ServerSocket whose thread plays the server side of
 * the handshake byte by byte, then checks how the client reacts to each reply code and how it
 * frames in-game packets. loginWithReply keeps the accepted socket and a server-side ISAAC cipher
 * seeded to match the client, so a test can keep writing ciphered opcodes after the login. Client
 * state is mostly static, so each login first sets Client.instance and the Config host and port.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** Client.login and the in-game framing against a server written here, byte by byte. */
class LoginProtocolTest {

	/**
	 * The server ends of the last login, written by the accept thread and read only after it has
	 * been joined.
	 */
	private Socket serverSide;
	private IsaacCipher serverCipher;

	/**
	 * Runs the server half on its own thread while login blocks on this one: it expects byte 14,
	 * answers 0 and an 8-byte server seed, skips five bytes, expects 10, reads four ints of seed,
	 * and then writes the given reply.
	 */
	private Client loginWithReply(int reply) throws Exception {
		Client client = new Client();
		Client.instance = client;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Config.liveGameHost = "127.0.0.1";
			Config.PORT = server.getLocalPort();
			Thread answer = new Thread(() -> {
				try {
					serverSide = server.accept();
					DataInputStream in = new DataInputStream(serverSide.getInputStream());
					DataOutputStream out = new DataOutputStream(serverSide.getOutputStream());
					assertEquals(14, in.readUnsignedByte());
					out.writeByte(0);
					out.writeLong(0x1234_5678_9abc_def0L);
					in.readUnsignedByte();
					in.readFully(new byte[4]);
					assertEquals(10, in.readUnsignedByte());
					// The server's outgoing cipher uses the client's seed with 1 added to each
					// int; the third int must be the high half of the server seed, 0x12345678.
					int[] seed = {in.readInt() + 1, in.readInt() + 1, in.readInt() + 1, in.readInt() + 1};
					assertEquals(0x1234_5678 + 1, seed[2]);
					serverCipher = new IsaacCipher(seed);
					out.writeByte(reply);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answer.start();
			client.login("name", "secret", false);
			// join makes the thread's writes to serverSide and serverCipher visible here; the
			// ServerSocket then closes, but the accepted socket stays open for later packets.
			answer.join();
		}
		return client;
	}

	@Test
	void refusedRepliesShowTheirMessagesAndPanels() throws Exception {
		// Reply 3 gives the bad-credentials message, 20 leaves the client logged out and asks for
		// the authenticator code, and 23 opens the reset-password panel at stage 1 with the
		// wrong-code flag set.
		assertEquals("Invalid username or password.", loginWithReply(3).getLoginMessage());
		assertFalse(loginWithReply(20).isLoggedIn());
		assertTrue(Client.googleAuthenticator);
		loginWithReply(23);
		assertTrue(Client.resetPasswordInterfaceOpen && Client.wrongCodeEntered && Client.resetPasswordStage == 1);
		// No server listens on local port 1, so the connection is refused and the client shows its
		// connection error.
		Config.PORT = 1;
		Client refused = new Client();
		refused.login("name", "secret", false);
		assertEquals("Error connecting to server.", refused.getLoginMessage());
	}

	@Test
	void enterOnTheRepeatedNewPasswordSendsTheResetOnlyWhenBothMatch() {
		Client client = Client.instance = new Client();
		Config.PORT = 1;
		Client.resetPasswordInterfaceOpen = true;
		client.loginScreenCursorPos = 5;
		Client.newPassword = "secret1";
		Client.reNewPassword = "secret2";
		// Key 10 is Enter with the cursor on field 5; passwords that differ keep the panel open
		// and leave the new password as it was.
		client.enqueueKey(10);
		com.seltera.client.background.LoginScreen.handleKeyInput();
		assertTrue(Client.resetPasswordInterfaceOpen);
		assertEquals("secret1", Client.newPassword);
		Client.reNewPassword = "secret1";
		client.enqueueKey(10);
		com.seltera.client.background.LoginScreen.handleKeyInput();
		assertFalse(Client.resetPasswordInterfaceOpen);
		// Once both passwords match, the panel closes and the reset is sent; with port 1 it ends
		// in the connection error.
		assertEquals("Error connecting to server.", client.getLoginMessage());
	}

	@Test
	void theNextSessionStartsWithNoScreenOpenOnTheInventoryTab() throws Exception {
		Client client = loginWithReply(2);
		// Typing ::map and pressing Enter opens the world map, and the tab is then changed before
		// logout, so the next login must reset both.
		for (char c : "::map".toCharArray()) {
			client.chatKey(c);
		}
		assertTrue(client.worldMapKey(10));
		Client.setTabId(6, false, true);
		client.logout("");
		loginWithReply(2);
		assertEquals(-1, Client.getInterfaceDisplayed());
		assertEquals(3, Client.getTabId());
	}

	@Test
	void inGamePacketsAreFramedByTheirRegisteredSizesAndAnUnknownOpcodeEndsTheSession() throws Exception {
		Client client = loginWithReply(2);
		assertTrue(client.isLoggedIn());
		DataOutputStream out = new DataOutputStream(serverSide.getOutputStream());
		// 221, fixed size 1: the friends server state.
		out.writeByte(221 + serverCipher.nextKey());
		out.writeByte(2);
		// 253, a byte length first: a game message.
		out.writeByte(253 + serverCipher.nextKey());
		out.writeByte(3);
		out.writeBytes("Hi\n");
		// 214, a short length first, sent in two parts: the client waits for the rest.
		out.writeByte(214 + serverCipher.nextKey());
		out.writeShort(12);
		out.writeBytes("ab:split:");
		out.flush();
		// The sleep lets the bytes reach the client's socket; each readPacket call handles at most
		// one packet.
		Thread.sleep(200);
		assertTrue(client.readPacket());
		assertEquals(2, client.friendserverState);
		assertTrue(client.readPacket());
		assertEquals("Hi", client.chatMessages[0]);
		int ignored = Client.ignoreCount;
		// Only 9 of packet 214's 12 bytes have arrived, so readPacket returns false and waits for
		// the rest; ignoreCount was read first because the name is stored at that index.
		assertFalse(client.readPacket());
		out.writeBytes("Ab\n");
		out.flush();
		Thread.sleep(200);
		assertTrue(client.readPacket());
		assertEquals("Ab", client.ignoreListDisplayNames[ignored]);
		// Opcode 2 has no registered size here, so the client ends the session with the
		// lost-connection message.
		out.writeByte(2 + serverCipher.nextKey());
		out.flush();
		Thread.sleep(200);
		assertFalse(client.readPacket());
		assertFalse(client.isLoggedIn());
		assertEquals("Connection lost.", client.getLoginMessage());
	}
}
