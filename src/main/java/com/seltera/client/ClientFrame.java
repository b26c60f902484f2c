package com.seltera.client;

import java.awt.Dimension;
import java.awt.Window;
import javax.swing.JFrame;

/**
 * The window the client runs in when it starts on its own.
 */
public final class ClientFrame {

	public static JFrame frame;

	static void open(Client client) {
		frame = new JFrame("SelteRa");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);
		frame.getContentPane().add(client);
		frame.addWindowListener(client);
		setPreferredSize();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * False when a host program owns the window.
	 */
	public static boolean controlsHostWindow() {
		return frame != null;
	}

	/**
	 * Fits the window to the client: 765x503 in fixed mode, else at least that. The fixed window
	 * stays resizable while the player's maximizable switch is on.
	 */
	public static void setPreferredSize() {
		if (frame == null) {
			return;
		}
		frame.setResizable(!Client.isFixedScreen() || Client.maximizable);
		Dimension size = new Dimension(Client.FIXED_CLIENT_WIDTH, Client.FIXED_CLIENT_HEIGHT);
		Client.instance.setPreferredSize(size);
		if (!Client.isFixedScreen()) {
			Client.instance.setMinimumSize(size);
			Client.instance.setPreferredSize(Client.instance.getSize().width < size.width ? size : Client.instance.getSize());
		}
		frame.pack();
	}

	/**
	 * Other windows of the client take the main window's icons.
	 */
	public static void applyWindowIcons(Window window) {
		if (frame != null) {
			window.setIconImages(frame.getIconImages());
		}
	}
}
