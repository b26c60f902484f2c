/*
 * Static handlers that drive a slot machine screen by editing cached RSInterface components. The
 * click handlers toggle the paired stats and pays panels and their button labels, returning
 * whether the id matched. updateDisplay recolours the bet and turbo texts and shows or hides two
 * components. setBet stores a payline bitmask and starts or resets the shared animator. tick steps
 * the animator, moves the reels and lights grid cells once it stops.
 */
package com.seltera.client.content.slots;

import com.seltera.client.RSInterface;

public final class SlotControls {
	public static final SlotAnimator spinController = new SlotAnimator();
	/**
	 * Payline bitmask saved by setBet and read by refreshBetGrid.
	 */
	private static int betLevel;

	public static boolean toggleStats(int componentId) {
		return toggleButton(componentId, 64047, 64100, "Close", "Stats");
	}

	public static boolean togglePays(int componentId) {
		return toggleButton(componentId, 64048, 64120, "Close", "Pays");
	}

	public static boolean handleStatsButton(int componentId) {
		return activateButton(componentId, 64103, 64100, 64047, "Stats");
	}

	public static boolean handlePaysButton(int componentId) {
		return activateButton(componentId, 64123, 64120, 64048, "Pays");
	}

	/**
	 * Returns true whenever the id matches, even if the panel is not cached. The local wasOpen
	 * holds the old hidden flag: a hidden panel is shown with label closeText, and the other panel
	 * is then hidden through switchPanel.
	 */
	private static boolean toggleButton(int componentId, int buttonId, int panelId, String closeText, String openText) {
		if (componentId != buttonId)
			return false;
		RSInterface panel = RSInterface.interfaceCache[panelId];
		if (panel != null) {
			boolean wasOpen = panel.hidden;
			panel.hidden = !wasOpen;
			setButtonText(buttonId, wasOpen ? closeText : openText);
			if (wasOpen)
				switchPanel(panelId);
		}
		return true;
	}

	/**
	 * Keeps the two panels exclusive: opening one hides the other and restores its button label.
	 */
	private static void switchPanel(int clickedPanelId) {
		if (clickedPanelId == 64100)
			showPanel(64120, 64048, "Pays");
		else if (clickedPanelId == 64120)
			showPanel(64100, 64047, "Stats");
	}

	private static void showPanel(int panelId, int buttonId, String openText) {
		RSInterface panel = RSInterface.interfaceCache[panelId];
		if (panel != null)
			panel.hidden = true;
		setButtonText(buttonId, openText);
	}

	/**
	 * A separate close button: it hides the panel and resets the toggle button's label, which is a
	 * different component.
	 */
	private static boolean activateButton(int componentId, int buttonId, int panelId, int textButtonId, String text) {
		if (componentId != buttonId)
			return false;
		RSInterface panel = RSInterface.interfaceCache[panelId];
		if (panel != null)
			panel.hidden = true;
		setButtonText(textButtonId, text);
		return true;
	}

	private static void setButtonText(int componentId, String text) {
		RSInterface component = RSInterface.interfaceCache[componentId];
		if (component != null)
			component.message = text;
	}

	public static void updateDisplay(int textRef, String text) {
		if (textRef == 64007) {
			updateBetButtons(text);
			return;
		}
		if (textRef == 64063) {
			RSInterface turbo = RSInterface.interfaceCache[textRef];
			if (turbo != null)
				turbo.textColor = "TURBO ON".equals(text) ? 0xffffff : 0xFFB000;
			return;
		}
		if (textRef != 64052)
			return;
		// setButtonEnabled writes its flag straight into hidden, so null or empty text hides both
		// components and any other text shows them.
		boolean hasBet = text != null && text.length() > 0;
		setButtonEnabled(64054, !hasBet);
		setButtonEnabled(64059, !hasBet);
	}

	/**
	 * The prefixes, with their trailing space, differ after "Bet: 1", so at most one button turns
	 * white.
	 */
	private static void updateBetButtons(String text) {
		setBetHighlight(64065, text != null && text.startsWith("Bet: 100k "));
		setBetHighlight(64066, text != null && text.startsWith("Bet: 1m "));
		setBetHighlight(64067, text != null && text.startsWith("Bet: 10m "));
		setBetHighlight(64068, text != null && text.startsWith("Bet: 100m "));
	}

	private static void setBetHighlight(int componentId, boolean active) {
		RSInterface component = RSInterface.interfaceCache[componentId];
		if (component != null)
			component.textColor = active ? 0xffffff : 0xFFB000;
	}

	private static void setButtonEnabled(int componentId, boolean enabled) {
		RSInterface component = RSInterface.interfaceCache[componentId];
		if (component != null)
			component.hidden = enabled;
	}

	/**
	 * The grid is cleared first. A positive wheel3 starts the animator, passing true only when it
	 * is 2. Zero or less resets it and lights the cells on the enabled lines at once. Reel offsets
	 * are then redrawn either way.
	 */
	public static void setBet(int wheel1, int wheel2, int wheel3, int state) {
		betLevel = state;
		refreshBetGrid(false);
		if (wheel3 > 0) {
			spinController.start(wheel3 == 2);
		} else {
			spinController.reset();
			refreshBetGrid(true);
		}
		refreshSlots();
	}

	public static void tick() {
		if (!spinController.isRunning())
			return;
		// Cells light up only once step reports no movement.
		boolean moved = spinController.step();
		refreshSlots();
		if (!moved)
			refreshBetGrid(true);
	}

	/**
	 * For each of five reels, the mask's scroll is zeroed and the reel is moved up by its
	 * progress, e.g. progress 30 gives offsetY -30.
	 */
	private static void refreshSlots() {
		for (int i = 0; i < 5; i++) {
			RSInterface mask = RSInterface.interfaceCache[SlotLayout.stopButtonId(i)];
			if (mask != null) {
				mask.scrollMax = 0;
				mask.scrollPosition = 0;
			}
			RSInterface reel = RSInterface.interfaceCache[SlotLayout.spinButtonId(i)];
			if (reel != null)
				reel.offsetY = -spinController.getProgress(i);
		}
	}

	private static void refreshBetGrid(boolean showWins) {
		// The column is passed first to both gridButtonId and isLineWinning, so column 1, row 2 is
		// id 64070 + 3 + 2 = 64075.
		for (int column = 0; column < 5; column++) {
			for (int row = 0; row < 3; row++) {
				RSInterface cell = RSInterface.interfaceCache[SlotLayout.gridButtonId(column, row)];
				if (cell == null)
					continue;
				cell.colour = showWins && SlotLayout.isLineWinning(betLevel, column, row) ? 0xC9A227 : 0x322A22;
			}
		}
	}
}
