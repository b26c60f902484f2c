/*
 * Enumerates the three tabs of the tasks panel, each pairing a clickable button id with the
 * content interface shown for that tab. fromButtonId scans VALUES in declaration order.
 */
package com.seltera.client.content.f;

import com.seltera.client.Client;

public enum PanelTab {

	TASKS_LIST_TAB(47505, 47600),
	STREAK_TAB(47506, 47850),
	SHOP_TAB(47507, 48050);

	public static PanelTab[] VALUES = values();

	private final int buttonId;
	private final int contentId;

	private final String label;

	PanelTab(int buttonId, int contentId) {
		this.buttonId = buttonId;
		this.contentId = contentId;
		// The name is lowercased with underscores turned to spaces before capitalizing, e.g.
		// STREAK_TAB becomes "streak tab".
		this.label = Client.capitalize(toString().toLowerCase().replaceAll("_", " "));
	}

	public int getButtonId() {
		return buttonId;
	}

	public static PanelTab fromButtonId(int buttonId) {
		for (PanelTab value : VALUES) {
			if (value.getButtonId() == buttonId) {
				return value;
			}
		}
		// Null means no tab owns the button, which TasksPanel.handleButton turns into an unhandled
		// result.
		return null;
	}

	public int getContentId() {
		return contentId;
	}

}
