/*
 * Holds static state for the tasks interface: which tab is open and whether it shows achievements
 * or daily tasks. handleButton routes a clicked id either to the mode switch or to a tab change.
 * The mode switch rewrites the header text and flips visibility on a fixed set of interface ids. A
 * tab change swaps the last child of interface 47500 for the tab's content and marks the tab's
 * button clicked. Both fields are updated before any cache lookup, so they change even when the
 * interfaces are not loaded.
 */
package com.seltera.client.content.f;

import com.seltera.client.RSInterface;
import com.seltera.client.Client;
import com.seltera.client.SpriteType;

public class TasksPanel {

	public static PanelTab currentTab = PanelTab.TASKS_LIST_TAB;
	public static boolean achievementMode = false;

	public static String getHeaderText() {
		SpriteType headerSprite = achievementMode ? SpriteType.ACHIEVEMENT_TITLE : SpriteType.DAILY_TASK_TITLE;
		String headerText = achievementMode ? "Achievements" : "Daily Tasks";
		// The header is an img tag whose index is the sprite's enum ordinal, followed by the plain
		// title.
		return "<img=" + headerSprite.ordinal() + ">" + headerText;
	}

	public static boolean handleButton(int buttonId) {
		// Handle the daily/achievement switch buttons
		if (buttonId == 39470) {
			setAchievementMode(false);
			return true;
		}
		if (buttonId == 39475) {
			setAchievementMode(true);
			return true;
		}

		// This button reapplies the task list tab even when it is already current, yet returns
		// false so the click is still reported as unhandled.
		if (buttonId == 39402) {
			applyTab(PanelTab.TASKS_LIST_TAB);
			return false;
		}
		PanelTab tab = PanelTab.fromButtonId(buttonId);
		if (tab != null) {
			setTab(tab);
			return true;
		}
		return false;
	}

	public static void setTab(PanelTab tab) {
		// Skips the redraw when the tab is already open.
		if (currentTab != tab) {
			applyTab(tab);
		}
	}

	private static void applyTab(PanelTab tab) {
		currentTab = tab;
		RSInterface rsi = RSInterface.interfaceCache[47500];
		if (rsi == null || rsi.children == null) {
			return;
		}
		// The last child slot holds the visible page, so replacing it swaps the content.
		rsi.children[rsi.children.length - 1] = tab.getContentId();
		Client.setInterfaceClicked(47500, tab.getButtonId(), true, true);
	}

	private static void setAchievementMode(boolean enabled) {
		achievementMode = enabled;
		if (RSInterface.interfaceCache[22988] != null) {
			RSInterface.interfaceCache[22988].message = getHeaderText();
		}
		setInterfaceVisible(39420, enabled);
		setInterfaceVisible(39650, !enabled);
		setInterfaceVisible(39407, enabled);
		setInterfaceVisible(39490, !enabled);
		setInterfaceVisible(39402, enabled);
		setInterfaceVisible(39405, enabled);
		setInterfaceVisible(39406, enabled);
		setInterfaceVisible(39480, !enabled);
		setInterfaceVisible(39483, !enabled);
		setInterfaceVisible(39484, !enabled);
		setInterfaceVisible(39473, enabled);
		setInterfaceVisible(39479, !enabled);
	}

	private static void setInterfaceVisible(int interfaceId, boolean visible) {
		RSInterface rsi = RSInterface.interfaceCache[interfaceId];
		if (rsi == null) {
			return;
		}
		rsi.visibilityChanged = true;
		rsi.visible = visible;
	}
}
