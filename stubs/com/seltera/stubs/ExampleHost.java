package com.seltera.stubs;

import com.seltera.client.Client;
import com.seltera.client.integration.ChatBridge;
import com.seltera.client.integration.ClientLifecycleListener;
import com.seltera.client.integration.GroundItemBridge;
import com.seltera.client.integration.PlayerListBridge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * An example host program for the client's integration bridges (not a stand-in): the client makes
 * it when started with -Dspawnpvp.lifecycleListener=com.seltera.stubs.ExampleHost. Each game tick
 * it prints the chat lines the client queued, and the player list and the ground items when they
 * change; over the world view it draws a line with the player count and the last chat line.
 */
public final class ExampleHost implements ClientLifecycleListener {

	private String players = "";
	private String groundItems = "";
	private String lastChat = "";
	/** What the overlay shows, made on the game thread. */
	private volatile String overlay = "";

	/** On the game thread, where the snapshots may read the client's lists. */
	@Override
	public void onClientTick(Client client) {
		for (Object entry : ChatBridge.drain()) {
			Object[] line = (Object[]) entry;
			lastChat = (((String) line[1]).isEmpty() ? "" : line[1] + ": ") + line[3];
			System.out.println("chat: " + lastChat);
		}
		Object[] playerRows = PlayerListBridge.snapshot();
		players = printChanged("players", playerRows, players);
		groundItems = printChanged("ground items", GroundItemBridge.snapshot(), groundItems);
		overlay = playerRows.length + " other players. Last chat: " + lastChat;
	}

	/** Prints the rows when they differ from the last printed; gives them as printed. */
	private static String printChanged(String what, Object[] rows, String last) {
		StringBuilder text = new StringBuilder();
		for (Object row : rows) {
			text.append(' ').append(Arrays.toString((Object[]) row));
		}
		if (!text.toString().equals(last)) {
			System.out.println(what + ":" + text);
		}
		return text.toString();
	}

	@Override
	public void onOverlay(Client client, Graphics2D graphics) {
		Rectangle view = graphics.getClipBounds();
		graphics.setColor(Color.YELLOW);
		graphics.drawLine(view.x + 8, view.y + 22, view.x + view.width - 8, view.y + 22);
		graphics.drawString("Host: " + overlay, view.x + 8, view.y + 18);
	}

	@Override
	public void onFrame(Client client, Graphics2D graphics) {
	}

	@Override
	public void onPresent(Client client, Graphics2D graphics) {
	}
}
