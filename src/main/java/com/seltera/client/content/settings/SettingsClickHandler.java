/*
 * Routes a clicked button id in the settings interface: a few fixed ids open an input box, send a
 * command or swap the sidebar; otherwise a setting owning the id is flipped and applied, and
 * failing that a tab id swaps the shown panel. Returns true only when one of these paths handled
 * the click.
 */
package com.seltera.client.content.settings;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;
import com.seltera.client.content.settings.categories.Option;
import com.seltera.client.content.settings.categories.OptionCategory;

public class SettingsClickHandler {

	public static boolean handleButtonClick(int buttonClicked) {
		// 24264 opens the settings interface on the GAMEFRAME tab (48981) and does not return, so
		// the checks below still run for it and may return false.
		if(buttonClicked == 24264) {
			Client.setInterfaceDisplayed(SettingKind.INTERFACE_ID);
			Client.setInterfaceClicked(SettingKind.INTERFACE_ID, 48981, true, true);
		}
		switch (buttonClicked) {
			case 49390:
				Client.displayInputBox(23, "Enter a number (between 5 & 15 is recommended):");
				return true;

			case 40027:
				Client.displayInputBox(24, "Enter a minimum value for the overlay to show for:");
				return true;

			case 49663:
				Client.instance.sendCommandPacket("::lootnotification");
				return true;

			case 49844:
				Client.instance.setSidebarInterface(11, 40000);
				return true;
		}

		SettingKind option = findOptionForButton(buttonClicked);
		if (option != null) {
			// Every matched kind, dropdown and trigger included, has its state flipped before
			// apply runs.
			option.setEnabled(!option.isEnabled());
			option.apply();
			return true;
		}

		OptionCategory tab = getTabForButton(buttonClicked);
		if (tab != null) {
			// Child slot 4 is set to the tab's base id, which swaps the panel shown under the
			// tabs.
			RSInterface.interfaceCache[SettingKind.INTERFACE_ID].children[4] = tab.getBaseId();
			Client.setInterfaceClicked(SettingKind.INTERFACE_ID, buttonClicked, true, true);
			return true;
		}

		return false;
	}

	private static OptionCategory getTabForButton(int buttonId) {
		return switch (buttonId) {
			case 48981 -> OptionCategory.GAMEFRAME;
			case 48985 -> OptionCategory.VISUALS;
			case 48989 -> OptionCategory.CLIENT;
			case 48993 -> OptionCategory.GRAPHICS;
			case 48997 -> OptionCategory.PLAYER;
			case 49001 -> OptionCategory.OVERLAYS;
			default -> null;
		};
	}

	public static SettingKind findOptionForButton(int buttonId) {
		// The first match wins in category then option order, and each option is compared only
		// with the id of its own type.
		for (OptionCategory category : OptionCategory.values()) {
			for (Option entry : category.getOptions()) {
				SettingKind option = entry.getOption();
				switch (option.getType()) {
					case DROPDOWN -> {
						if (option.getDropdownId() == buttonId) {
							return option;
						}
					}
					case TOGGLE -> {
						if (option.getToggleId() == buttonId) {
							return option;
						}
					}
					case TRIGGER -> {
						if (option.getTriggerId() == buttonId) {
							return option;
						}
					}
				}
			}
		}
		return null;
	}

	public static void onInputChanged(String input) {
		// Clears the focused field's text when input becomes empty, but only for the child whose
		// id is INTERFACE_ID + 4.
		if (Client.instance.inputFieldFocusOwner != null && input.equals("")
				&& Client.instance.inputFieldFocusOwner.id == 4 + SettingKind.INTERFACE_ID) {
			Client.instance.inputFieldFocusOwner.message = "";
		}
	}
}
