/*
 * Holds the item and amount chosen in the item-spawn interface and routes its button clicks.
 * handleButton opens the popup search, adjusts or prompts for the amount, closes, or spawns
 * through sendSpawnPacket. updateSelectionText writes the chosen item and amount into components
 * 36216, 36221 and 36222. closeSearch shuts whichever of the chatbox and popup searches is open
 * and flags the chat area for redraw.
 */
package com.seltera.client.content.item_searching;

import com.seltera.client.Client;
import com.seltera.client.ItemDefinition;
import com.seltera.client.RSInterface;
import com.seltera.client.Utils;
import com.seltera.client.integration.SpawnSearchBridge;

public class ItemSelection {

	public static boolean SEARCHING_ITEM = false;

	public static int selectedItemId = -1;
	public static int amount = 1;

	public static void updateSelectionText() {
		// No item selected (id 0 or below) leaves the texts untouched.
		if (selectedItemId <= 0)
			return;
		ItemDefinition item = ItemDefinition.forId(selectedItemId);
		RSInterface.interfaceCache[36222].message = "Amount: " + Utils.formatWithCommas(amount);
		if (item == null)
			RSInterface.interfaceCache[36221].message = "Invalid Item";
		else {
			RSInterface.interfaceCache[36221].message = item.name;
			// The item container stores the id plus one, so item 100 is written as 101.
			RSInterface.interfaceCache[36216].itemIds[0] = selectedItemId + 1;
			RSInterface.interfaceCache[36216].itemAmounts[0] = amount;
		}
	}

	public static boolean handleButton(int buttonId)
	{
		// Only this button returns true; every other id returns false, even when it was handled.
		if (buttonId == 36217) {
			PopupItemSearch.searchText = "";
            PopupItemSearch.search("");
            SEARCHING_ITEM = true;
            return true;
		}

		if(buttonId == 36230) {
			decreaseAmount(1);
		}
		if(buttonId == 36232) {
			decreaseAmount(10);
		}
		if(buttonId == 36234) {
			promptAmount(5, false);
		}
		if(buttonId == 36236) {
			increaseAmount(1);
		}
		if(buttonId == 36238) {
			increaseAmount(10);
		}
		if(buttonId == 36240) {
			promptAmount(4, true);
		}

		// The amount's buttons change the amount shown too, as the X prompts do.
		if (buttonId >= 36230 && buttonId <= 36238) {
			updateSelectionText();
		}

		if(buttonId == 36227) {
			closeSearch();
		}

		// Spawns the current selection with the current amount, then closes.
		if(buttonId == 36223) {
			spawnItem(selectedItemId, amount);
			closeSearch();
		}
		return false;
	}

	public static void increaseAmount(int amount2) {
		// Uses long arithmetic so the sum cannot wrap: Integer.MAX_VALUE - 5 plus 10 becomes
		// Integer.MAX_VALUE.
		if (amount >= Integer.MAX_VALUE) {
			Client.instance.sendMessage("You have already added the maximum amount.");
			return;
		}
		if ((long) amount + amount2 >= ((long)Integer.MAX_VALUE)) {
			amount = Integer.MAX_VALUE;
		} else {
			amount += amount2;
		}
	}

	public static void decreaseAmount(int amount2) {
		// Floors at 1: an amount of 5 minus 10 becomes 1. An amount already at 1 only triggers the
		// chat warning.
		if (amount <= 1) {
			Client.instance.sendMessage("The amount is already under 1.");
			return;
		}
		amount -= amount2;
		if (amount <= 0)
			amount = 1;
	} 

	/**
	 * Opens the chat amount prompt with the given dialog state; handleButton passes 5 for removing
	 * and 4 for adding, and the question text changes to match.
	 */
	public static void promptAmount(int inputDialogState, boolean adding) {
		Client.instance.setMessagePromptRaised(false, false);
		Client.inputDialogState = inputDialogState;
		Client.instance.amountOrNameInput = "";
		Client.instance.setUpdateChatAreaPending(true);
		Client.instance.enterAmountText = "How many do you want to " + (adding == true ? "add" : "remove") + "?";
	}

	/**
	 * The second argument is the amount; it is sent with toInventory and variation both 0.
	 */
	public static void spawnItem(int itemId, int itemDefinitions) {
		sendSpawnPacket(itemId, itemDefinitions, 0, 0);
	}

	/**
	 * Packet 146 carries four ints in this order: item id, amount, toInventory, variation.
	 */
	public static void sendSpawnPacket(int itemId, int amount, int toInventory, int variation) {
		Client.instance.stream.writeOpcode(146, true);
		Client.instance.stream.writeInt(itemId);
		Client.instance.stream.writeInt(amount);
		Client.instance.stream.writeInt(toInventory);
		Client.instance.stream.writeInt(variation);
	}

	public static void closeSearch() {
		if(ChatboxItemSearchOsrs.displaying) {
			ChatboxItemSearchOsrs.displaying = false;
			Client.instance.setMessagePromptRaised(false, false);
			Client.instance.setUpdateChatAreaPending(true);
			Client.timeUpdateChatSentTimesLeft = 2;
			ChatboxItemSearchOsrs.resultCount = 0;
			ChatboxItemSearchOsrs.searchText = "";
			SpawnSearchBridge.closeInterface();
		}
		if (SEARCHING_ITEM) {
			SEARCHING_ITEM = false;
			Client.instance.setMessagePromptRaised(false, false);
			Client.instance.setUpdateChatAreaPending(true);
			Client.timeUpdateChatSentTimesLeft = 2;
		}
	}
}
