/*
 * Reads preset kit names from the interface cache and sends clicks to the server to apply, load or
 * edit presets. The eight default kits are fixed labels. The 24 custom slots are read from widget
 * text and classed as empty, named or locked. The server's answer comes in through receiveResult
 * and waits in pendingResult until consumeResult takes it, so at most one result waits at a time
 * and a newer one replaces it.
 */
package com.seltera.client.integration;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.PacketSender;

public final class PresetsBridge {

	public static final int KIT_PARENT = 23331;

	public static final int KIT_BUTTON_BASE = 23333;

	public static final int CUSTOM_NAME_BASE = 23360;

	public static final int SLOT_COUNT = 24;

	public static final int SIDEBAR_LOAD = 40900;

	public static final int SIDEBAR_EDIT = 40901;

	public static final int STATE_EMPTY = 0;

	public static final int STATE_NAMED = 1;

	public static final int STATE_LOCKED = 2;

	/**
	 * An index into this array is also an index that applyDefault accepts, from 0 through 7.
	 */
	public static final String[] DEFAULT_KIT_LABELS = {
		"126 Melee",
		"126 Hybrid",
		"126 Tribrid",
		"Zerk Melee",
		"Zerk Hybrid",
		"Pure",
		"Pure Tribrid",
		"Ranged Tank"
	};

	private static volatile Object[] pendingResult;

	private PresetsBridge() {
	}

	public static Object[] listDefaults() {
		Object[] defaults = new Object[DEFAULT_KIT_LABELS.length];
		for (int i = 0; i < DEFAULT_KIT_LABELS.length; i++) {
			defaults[i] = new Object[] { i, DEFAULT_KIT_LABELS[i], STATE_NAMED };
		}
		return defaults;
	}

	/**
	 * Each row is {slot, label, state}. A slot with no readable widget text gets an empty label
	 * and STATE_EMPTY.
	 */
	public static Object[] listCustom() {
		Object[] custom = new Object[SLOT_COUNT];
		for (int i = 0; i < SLOT_COUNT; i++) {
			String name = customPresetName(i);
			int state = presetState(i, name);
			String label = name == null ? "" : name;
			custom[i] = new Object[] { i, label, state };
		}
		return custom;
	}

	public static void applyDefault(int index) {
		if (Client.instance == null || index < 0 || index > 7) {
			return;
		}
		// Default kit buttons are three ids apart. Index 2 gives offset 6, so the click targets
		// 23339 under parent 23331, with 6 as the last argument.
		int offset = index * 3;
		PacketSender.sendClick(KIT_BUTTON_BASE + offset, KIT_PARENT, offset);
	}

	public static void loadCustom(int slot) {
		if (Client.instance == null || slot < 0 || slot >= SLOT_COUNT) {
			return;
		}
		PacketSender.sendClick(SIDEBAR_LOAD, 0, slot);
	}

	public static void openEditor(int slot) {
		if (Client.instance == null || slot < 0 || slot >= SLOT_COUNT) {
			return;
		}
		PacketSender.sendClick(SIDEBAR_EDIT, 0, slot);
	}

	/**
	 * Strips an optional "presetresult" prefix. Success means the rest is exactly "ok" or starts
	 * with "ok ", so "presetresult ok saved" succeeds and "okay" does not. The message text in the
	 * stored result is always "".
	 */
	public static synchronized void receiveResult(String incoming) {
		if (incoming == null) {
			return;
		}
		try {
			String payload = incoming.startsWith("presetresult") ? incoming.substring("presetresult".length()).trim() : incoming.trim();
			boolean success = payload.equals("ok") || payload.startsWith("ok ");
			pendingResult = new Object[] { success, "" };
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Returns null when no result is waiting. Each result is handed out once and then cleared.
	 */
	public static synchronized Object[] consumeResult() {
		Object[] result = pendingResult;
		pendingResult = null;
		return result;
	}

	public static void reset() {
		pendingResult = null;
	}

	/**
	 * A "Locked" prefix wins over everything else. A slot still showing its placeholder text, such
	 * as "Empty Preset 3" at index 2, counts as empty.
	 */
	static int presetState(int index, String name) {
		if (name == null) {
			return STATE_EMPTY;
		}
		if (name.startsWith("Locked")) {
			return STATE_LOCKED;
		}
		if (name.equals("Empty Preset " + (index + 1))) {
			return STATE_EMPTY;
		}
		return STATE_NAMED;
	}

	private static String customPresetName(int index) {
		if (RSInterface.interfaceCache == null) {
			return null;
		}
		// Name widgets sit two ids apart, counting from CUSTOM_NAME_BASE, so slot 23 reads widget
		// 23406. Ids beyond the cache length give null.
		int child = CUSTOM_NAME_BASE + index * 2;
		if (child < 0 || child >= RSInterface.interfaceCache.length) {
			return null;
		}
		RSInterface widget = RSInterface.interfaceCache[child];
		return widget == null ? null : widget.message;
	}
}
