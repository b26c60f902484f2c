/*
 * Turns one chosen menu entry into the matching client-side change or outgoing server message.
 * handleMenuAction reads the entry at index i from the client's parallel menu arrays. It strips a
 * 2000 offset from the action id and passes the entry through a chain of guard checks, two switch
 * blocks and many independent if blocks keyed on the action id or the interface id. Most server
 * traffic is written straight to Client.instance.stream as an opcode followed by fields, or goes
 * through PacketSender. The walkToNpc helper paths the local player to an NPC's footprint before
 * each NPC packet is written. Branches that fall through reach the final two lines, which clear
 * item and spell selection, so a selection made here survives only when its branch returns first.
 */
package com.seltera.client;

import com.seltera.client.content.QuestTabManager;
import com.seltera.client.content.PhoneNumberSender;
import com.seltera.client.content.broadcast.Broadcast;
import com.seltera.client.content.keybind.KeybindManager;
import com.seltera.client.content.f.TasksPanel;
import com.seltera.client.content.feedback.FeedbackInterfaceIds;
import com.seltera.client.content.feedback.FeedbackSubmitter;
import com.seltera.client.content.g.DonorPanel;
import com.seltera.client.content.item_searching.ItemSelection;
import com.seltera.client.content.model.CardSprites;
import com.seltera.client.content.settings.SettingsClickHandler;
import com.seltera.client.content.slots.SlotControls;
import com.seltera.client.packet.PacketSender;
import com.seltera.client.ui.ForgeInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Extends Client so Client's static fields and methods can be used unqualified; both methods are
 * static and act on Client.instance rather than on an object of this class.
 */
public class MenuActionHandler extends Client {

    /**
     * Paths the local player toward an NPC using the NPC's tile footprint as the destination size.
     * The size stays 1 when the definition is absent or reports 1 or less, so a 3-tile NPC passes
     * 3 in both size slots. The boolean that doWalkTo returns is ignored, so the caller writes its
     * packet whether or not a route was found.
     */
    private static void walkToNpc(NpcEntity npc) {
        int npcSize = 1;
        if (npc.definition != null && npc.definition.size > 1) {
            npcSize = npc.definition.size;
        }
        // Start tile is the local player's first path entry and target tile is the NPC's first
        // path entry; the NPC size fills the two slots that the plain tile walks below fill with 0
        // or 1.
        Client.instance.doWalkTo(2, 0, npcSize, 0, myPlayer.smallY[0], npcSize, 0, npc.smallY[0], myPlayer.smallX[0], false, npc.smallX[0]);
    }

    /**
     * Handles the menu entry at index i; a negative index does nothing. Argument slots are reused
     * per action: where tiles are involved, actionType is the local x and scriptId the local y,
     * both offset by baseX and baseY before sending, while for widgets scriptId is the interface
     * id and actionType the slot. Handlers are not exclusive: after the first switch, several
     * separate if blocks can react to one click unless an earlier branch returns.
     */
    public static void handleMenuAction(int i) {
        if (i < 0)
            return;

        // Choosing any entry dismisses a pending input dialog and asks for the chat area to be
        // redrawn.
        if (inputDialogState != 0) {
            inputDialogState = 0;
            setUpdateChatAreaPending(true);
        }

        // Read every argument slot once up front, because later branches index the same arrays
        // with i only for the label text in menuActionName.
        int actionType = Client.instance.menuActionCmd2[i];
        int scriptId = Client.instance.menuActionCmd3[i];
        int actionID = Client.instance.menuActionID[i];
        int targetId = Client.instance.menuActionCmd1[i];
        int actionData = Client.instance.menuActionCmd4[i];
        // cmd4 is the same value as actionData under a second name; the object handlers pass it to
        // interactWithObject and write it as their last short.
        int cmd4 = actionData;
        int cmd5 = Client.instance.menuActionCmd5[i];

        // Entries stored with a 2000 offset share the handlers of their base id, so 2516 runs the
        // same code as 516.
        if (actionID >= 2000)
            actionID -= 2000;

        if (GameSettings.debug) {
            Utils.print("Button other: " + actionID + ", " + scriptId + ", " + i);
        }

        // The wiki flag lasts only until the next menu action; case 1550 below sets it again on
        // the click that asks for it.
        Client.wikiButtonSelected = false;

        // For action 169 on widget 350, side tab 0 is replaced unless tab 6 holds 29999 or setting
        // 108 equals 1; the new tab is 1689 when tab 6 holds 24836 and 1829 otherwise.
        if (actionID == 169 && scriptId == 350) {
            boolean albion = false;

            if (Client.tabInterfaceId[6] == 24836) {
                albion = true;
            }
            boolean gwd = Client.tabInterfaceId[6] == 29999;

            boolean clickshortcut = instance.variousSettings[108] == 1;

            if (!gwd && !clickshortcut) {
                Client.instance.setSidebarInterface(0, albion ? 1689 : 1829);
            }
        }
        // Maps the five withdraw buttons to the stored option in order 33950 to 33954: "1", "5",
        // "10", "X", "All", and saves it at once through saveSettingsOld.
        if (scriptId >= 33950 && scriptId <= 33954) {
            if (scriptId == 33950)
                bankWithdrawOption = "1";
            if (scriptId == 33951)
                bankWithdrawOption = "5";
            if (scriptId == 33952)
                bankWithdrawOption = "10";
            if (scriptId == 33953)
                bankWithdrawOption = "X";
            if (scriptId == 33954)
                bankWithdrawOption = "All";
            Settings.saveSettingsOld();
        }
        // Friends chat list rows always stop here, so these widgets never reach the generic button
        // handling; only actionType 0 sends a kick.
        if (InterfaceChecks.isFriendsChatListButton(scriptId) && actionID == 2500) {
            if (actionType == 0) {
                String text = RSInterface.interfaceCache[scriptId].message;
                if (text != null && !text.isEmpty()) {
                    // The name is everything after the first '>' in the row text, trimmed:
                    // "<col=ff0000>Bob" gives "Bob". With no '>' indexOf returns -1 and the whole
                    // text is used.
                    String name = text.substring(text.indexOf(">") + 1).trim();
                    Client.instance.sendCommandPacket("::fckick " + name);
                }
            }
            return;
        }
        // Widgets 24600 to 24699: a plain click is forwarded with the slot and target and ends
        // handling, and the menu row number picks the command for 2500. Any other action in this
        // range falls through to the common handling.
        if (scriptId >= 24600 && scriptId <= 24699) {
            if (actionID == 315) {
                PacketSender.sendClick(scriptId, actionType, targetId);
                return;
            } else if (actionID == 2500 && i == 1) {
                String text = RSInterface.interfaceCache[scriptId].message;
                String name = text.substring(text.indexOf(">") + 1);
                Client.instance.sendCommandPacket("::ccban" + name);
                return;
            } else if (actionID == 2500 && i == 2) {
                String text = RSInterface.interfaceCache[scriptId].message;
                String name = text.substring(text.indexOf(">") + 1);
                Client.instance.sendCommandPacket("::cckick" + name);
                return;
            }
        }

        // While a spell is selected, only the five spell-target actions go on: 413 for an NPC, 365
        // for a player, 543 for an item, 94 for a ground item and 956 for an object. These five
        // are the ones that send spellIdSentToServer. Any other click just cancels the spell and
        // stops here.
        if (Client.instance.spellSelected == 1 && actionID != 413 && actionID != 365 && actionID != 543 && actionID != 94 && actionID != 956) {
            Client.instance.spellSelected = 0;
            return;
        }
        // Slot machine controls get the first look at a plain button click; the || chain stops at
        // the first handler that returns true and that click ends here.
        if (actionID == 315) {
            if (SlotControls.toggleStats(scriptId) || SlotControls.togglePays(scriptId) || SlotControls.handleStatsButton(scriptId) || SlotControls.handlePaysButton(scriptId)) {
                return;
            }

            // Index 1 of menuActionName is read as the label of the second menu row; when it
            // starts with "Close", open top interfaces are cleared before the button is dispatched
            // further.
            if (Client.instance.menuActionName[1].startsWith("Close")) {
                Client.instance.clearTopInterfaces();
            }
        }

        // First dispatch: input field focus and clearing, which both return, plus a few fixed
        // clicks that break and continue to the checks below.
        switch (actionID) {
            case 1930:
                // With feedback interface 28010 open and its input layer hidden, a field click is
                // ignored here but still runs the later checks.
                if (Client.getInterfaceDisplayed() == 28010 && !RSInterface.interfaceCache[FeedbackInterfaceIds.feedbackInputId].visible) {
                    break;
                }
                // The search field with contentType 48979 only shows a notice; break, not return,
                // so the rest of the method still runs for this click.
                if (RSInterface.interfaceCache[scriptId].contentType == 48979) {
                    instance.sendMessage("Searching is currently under development!");
                    break;
                }
                else if (RSInterface.interfaceCache[scriptId].isInFocus) {
                    RSInterface.focusedInputId = -1;
                    RSInterface.interfaceCache[scriptId].isInFocus = false;
                    instance.setInputFieldFocusOwner(null);
                    Client.lastInputFieldFocused = 0;
                } else {
                    if (RSInterface.interfaceCache[scriptId].isInFocus) {
                        RSInterface.focusedInputId = -1;
                        RSInterface.interfaceCache[scriptId].isInFocus = false;
                        instance.setInputFieldFocusOwner(null);
                        Client.lastInputFieldFocused = 0;
                    }
                    else {
                        // At most one field keeps focus: the previously focused field is released
                        // first, so clicking B while A is focused leaves only B marked isInFocus.
                        if (lastInputFieldFocused > 0 && RSInterface.interfaceCache[lastInputFieldFocused].isInFocus) {
                            RSInterface.focusedInputId = -1;
                            RSInterface.interfaceCache[lastInputFieldFocused].isInFocus = false;
                            instance.setInputFieldFocusOwner(null);
                            Client.lastInputFieldFocused = 0;
                        }
                        // focusedInputId, isInFocus, lastInputFieldFocused and the focus owner are
                        // set together so key input and the next focus change agree on the same
                        // field.
                        RSInterface.focusedInputId = scriptId;
                        RSInterface.interfaceCache[scriptId].isInFocus = true;
                        Client.lastInputFieldFocused = scriptId;
                        instance.setInputFieldFocusOwner(RSInterface.interfaceCache[scriptId]);
                    }
                }
                return;
            case 1931:
                // clears textfield
                if (RSInterface.interfaceCache[scriptId] != null) {
                    // Both the widget text and the client's shared message buffer are emptied; the
                    // settings search field is also told about the empty query.
                    RSInterface.interfaceCache[scriptId].message = "";
                    instance.message = "";
                    if (RSInterface.interfaceCache[scriptId].contentType == 48979) {
                        SettingsClickHandler.onInputChanged("");
                    }
                }
                return;
            case 345:
                PacketSender.sendClick(5014, 0, 0);
                break;
            case 891:
                // Writes opcode 146 with four ints: targetId, actionType, then two zero ints.
                instance.stream.writeOpcode(146, true);
                instance.stream.writeInt(targetId);
                instance.stream.writeInt(actionType);
                instance.stream.writeInt(0);
                instance.stream.writeInt(0);
                break;
            case 1625:
                PacketSender.sendClick(5012, 0, 0);
                break;
            case 1615:
                PacketSender.sendClick(5015, 0, 0);
                break;
            case 1626:
                PacketSender.sendClick(5013, 0, 0);
                break;
            case 1627:
                setInterfaceDisplayed(53500);
                break;
            case 1550:
                // Because the flag was cleared near the top of the method, this toggle leaves it
                // set for the click that chose 1550.
                wikiButtonSelected = !wikiButtonSelected;
                break;
        }

        // Every action reaches these two handlers with its interface id, whatever the action id;
        // each decides for itself whether the id belongs to it.
        ItemSelection.handleButton(scriptId);
        instance.getNotification().handleAction(scriptId);
        // Action 769 opens or closes a dropdown: scriptId is the dropdown widget and targetId the
        // widget that owns it. closeLastDropdown runs first, and the owner tracks at most one open
        // dropdown.
        if (actionID == 769) {
            instance.closeLastDropdown();
            RSInterface dropdown = RSInterface.interfaceCache[scriptId];
            RSInterface dropdownParent = RSInterface.interfaceCache[targetId];

            // Opening: any other dropdown the owner has open is closed and this one becomes the
            // owner's open dropdown. Closing: the owner's record is cleared. The flip on the next
            // line then sets the open state.
            if (!dropdown.getDropdown().isOpen()) {
                if (dropdownParent.getOpenDropdown() != null) {
                    dropdownParent.getOpenDropdown().getDropdown().setOpen(false);
                }
                dropdownParent.setOpenDropdown(dropdown);
            } else {
                dropdownParent.setOpenDropdown(null);
            }
            dropdown.getDropdown().setOpen(!dropdown.getDropdown().isOpen());
            // If the entry label contains "Hide", the dropdown that was just opened is closed
            // again at once; when it stays open, dropdownOpen points at its owner.
            if (dropdown.getDropdown().isOpen()) {
                if (instance.menuActionName[i].contains("Hide")) {
                    dropdownParent.getOpenDropdown().getDropdown().setOpen(false);
                }
                dropdownOpen = dropdownParent;
            }
        } else if (actionID == 770) {
            RSInterface dropdown = RSInterface.interfaceCache[scriptId];
            RSInterface dropdownParent = RSInterface.interfaceCache[targetId];

            if (actionType >= dropdown.getDropdown().getOptions().length) {
                return;
            }
            // Opcode 119 carries the option index as a byte, then the dropdown id and the owner id
            // as ints.
            Packet stream = instance.stream;
            stream.writeOpcode(119, true);
            stream.writeByte(actionType);
            stream.writeInt(scriptId);
            stream.writeInt(targetId);

            dropdown.getDropdown().setSelectedText(dropdown.getDropdown().getOptions()[actionType]);
            dropdown.getDropdown().setSelectedIndex(actionType);
            dropdown.getDropdown().setOpen(false);
            // After the selection is stored, the dropdown is closed and its action callback runs
            // with the chosen index, and both open-dropdown records are cleared.
            dropdown.getDropdown().getAction().apply(actionType, dropdown);

            dropdownParent.setOpenDropdown(null);
            dropdownOpen = null;
        } else {
            // Any other action closes whatever dropdown was left open.
            instance.closeLastDropdown();
        }

        // Prayer filter actions: 1990 starts dragging the prayer mapped from the button, 1991
        // hides or shows it when the mapping is not negative, and 1992 switches edit mode. Each
        // returns at once.
        if (actionID == 1990) {
            PrayerFilter.beginDrag(PrayerFilter.prayerForButton(scriptId));
            return;
        }

        if (actionID == 1991) {
            int prayerId = PrayerFilter.prayerForButton(scriptId);
            if (prayerId >= 0) {
                PrayerFilter.toggleHidden(prayerId);
            }
            return;
        }

        // Edit mode changes only while the right-click menu is open, and the status text returned
        // by the filter is shown in chat.
        if (actionID == 1992) {
            if (instance.menuOpen) {
                String status = PrayerFilter.toggleEditing();
                instance.sendMessage(status);
            }
            return;
        }

        // Spellbook filter actions 1993 to 1995 mirror the prayer ones but pass both actionType
        // and the widget id to the filter.
        if (actionID == 1993) {
            SpellbookFilter.beginDrag(actionType, scriptId);
            return;
        }

        if (actionID == 1994) {
            SpellbookFilter.toggleHidden(actionType, scriptId);
            return;
        }

        if (actionID == 1995) {
            if (instance.menuOpen) {
                String status = SpellbookFilter.toggleEditing();
                instance.sendMessage(status);
            }
            return;
        }

        // 1600 forwards click 52025 and 1606 hides the announcement notice; neither returns, so
        // the checks below still run.
        if (actionID == 1600) {
            PacketSender.sendClick(52025, 0, 0);
        } else if (actionID == 1606) {
            showAnnouncementNotification = false;
        }

        // Second dispatch: item and object use, ground items, side tab selection, broadcasts,
        // counters and links.
        switch (actionID) {
            case 62:
                // Item used on an object: the packet goes out only when interactWithObject returns
                // true.
                if (instance.interactWithObject(targetId, scriptId, actionType, cmd4, cmd5)) {
                    instance.stream.writeOpcode(192, true);
                    instance.stream.writeShort(instance.selectedItemInterfaceId);
                    instance.stream.writeShort(targetId);
                    // Tile fields are sent as absolute coordinates, local tile plus region base:
                    // scriptId 40 with baseY 3200 is sent as 3240.
                    instance.stream.writeShortAlt(scriptId + instance.baseY);
                    instance.stream.writeShortLE(instance.selectedItemSlot);
                    instance.stream.writeShortAlt(actionType + instance.baseX);
                    instance.stream.writeShort(instance.selectedItemId);
                }
                break;
            case 74:
                instance.stream.writeOpcode(122, true);
                instance.stream.writeShortAlt(scriptId);
                instance.stream.writeShortAdd(actionType);
                instance.stream.writeShortLE(targetId);
                // Slot bookkeeping used by every container action here: the loop cycle is reset
                // and the interface and slot recorded. The type defaults to 2, becomes 1 when the
                // container's parent is the open main interface and 3 when it is the back
                // dialogue; the type-3 check runs last, so it wins if both match.
                instance.atInventoryLoopCycle = 0;
                instance.atInventoryInterface = scriptId;
                instance.atInventoryIndex = actionType;
                instance.atInventoryInterfaceType = 2;
                if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                    instance.atInventoryInterfaceType = 1;
                if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                    instance.atInventoryInterfaceType = 3;
                break;
            // spellId takes the widget's contentType, and the same click carrying contentType is
            // forwarded whether autocast is off, already on this spell or on another one.
            case 104: {
                RSInterface rsInterface = RSInterface.interfaceCache[scriptId];
                spellId = rsInterface.contentType;
                if (!instance.Autocast) {
                    PacketSender.sendClick(rsInterface.contentType, 0, 0);
                    break;
                }
                if (instance.autocastId == rsInterface.contentType) {
                    PacketSender.sendClick(rsInterface.contentType, 0, 0);
                    break;
                }
                if (instance.autocastId != rsInterface.contentType) {
                    PacketSender.sendClick(rsInterface.contentType, 0, 0);
                }
                break;
            }
            case 169:
                // A "Close Window" label in the second row clears top interfaces; 169 is also
                // handled by its own block near the end of the method.
                if (instance.menuActionName[1].startsWith("Close Window")) {
                    Client.instance.clearTopInterfaces();
                }
                break;
            case 234: {
                // Tries a walk with a zero-size destination first and, if doWalkTo returns false,
                // retries with a 1 by 1 destination; the cross marker is then drawn at the saved
                // click point with type 2.
                if (!Client.instance.doWalkTo(2, 0, 0, 0, myPlayer.smallY[0], 0, 0, scriptId, myPlayer.smallX[0], false,
                        actionType)) {
                    Client.instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, scriptId, myPlayer.smallX[0], false,
                            actionType);
                }
                Client.instance.crossX = Client.instance.saveClickX;
                Client.instance.crossY = Client.instance.saveClickY;
                Client.instance.crossType = 2;
                Client.instance.crossIndex = 0;
                Client.instance.stream.writeOpcode(236, true);
                Client.instance.stream.writeShortLE(scriptId + Client.instance.baseY);
                Client.instance.stream.writeShort(targetId);
                Client.instance.stream.writeShortLE(actionType + Client.instance.baseX);
                // Opcode 236 carries absolute y, item id and absolute x, then actionData as an
                // int.
                Client.instance.stream.writeInt(actionData);
                boolean ignoreValue = false;
                ItemDefinition itemDef = ItemDefinition.forId(targetId);
                if (itemDef != null) {
                    ignoreValue = itemDef.ignoreValueCheck;
                }
                // valuable items (food excluded) switch on always-right-click attack
                boolean valuable = ItemPrice.getValueDropsOnly(targetId, 1L) >= 200000000L && !ignoreValue;
                // A valuable item never switches the flag on when its lower-cased name contains
                // any entry of foodNames.
                if (itemDef != null) {
                    String itemName = "";
                    if (itemDef.name != null) {
                        itemName = itemDef.name;
                    }
                    if (!itemName.isEmpty()) {
                        // The item name is lower-cased before the contains test but the foodNames
                        // entries are not, so an entry matches only when it is written in lower
                        // case.
                        for (int food = 0; food < Client.foodNames.length; food++) {
                            if (itemName.toLowerCase().contains(Client.foodNames[food])) {
                                valuable = false;
                                break;
                            }
                        }
                    }
                }
                // This only ever sets the flag; walking with action 516 clears it again.
                if (valuable) {
                    Client.alwaysRightClickAttack = true;
                }
                break;
            }
            case 473:
                PacketSender.sendClick(5007, 0, 0);
                break;
            case 474:
                // Clearing the requirements runs on every toggle. The counter-on click and offset
                // are sent only when the counter is now on and experienceOrb is set; any other
                // combination, including counter on with the orb off, sends 5003 and removes the
                // offset.
                counterOn = !counterOn;
                Requirement.requirements.clear();
                if (counterOn && Client.experienceOrb) {
                    PacketSender.sendClick(5002, 0, 0);
                    Content.bountyHunterInterfaceOffset(true);
                } else {
                    PacketSender.sendClick(5003, 0, 0);
                    Content.bountyHunterInterfaceOffset(false);
                }
                Settings.saveSettingsOld();
                break;
            case 475:
                xpCounter = 0;
                PacketSender.sendClick(5010, 0, 0);
                break;
            case 476:
                setInterfaceDisplayed(41510);
                break;
            case 477:
                // Resets the camera to rotation 0 and chase pitch 128.
                Client.instance.viewRotation = 0;
                Client.instance.chaseCameraPitch = 128;
                break;
            case 480:
                PacketSender.sendClick(5011, 0, 0);
                break;
            case 481:
                PacketSender.sendClick(5004, 0, 0);
                break;
            case 511:
                // Item used on a ground item: same two-step walk as 234, then opcode 25 with the
                // selected item's interface, id and slot around the target id and absolute tile.
                if (!Client.instance.doWalkTo(2, 0, 0, 0, myPlayer.smallY[0], 0, 0, scriptId, myPlayer.smallX[0], false,
                        actionType)) {
                    Client.instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, scriptId, myPlayer.smallX[0], false,
                            actionType);
                }
                Client.instance.crossX = Client.instance.saveClickX;
                Client.instance.crossY = Client.instance.saveClickY;
                Client.instance.crossType = 2;
                Client.instance.crossIndex = 0;
                Client.instance.stream.writeOpcode(25, true);
                Client.instance.stream.writeShortLE(Client.instance.selectedItemInterfaceId);
                Client.instance.stream.writeShortAdd(Client.instance.selectedItemId);
                Client.instance.stream.writeShort(targetId);
                Client.instance.stream.writeShortAdd(scriptId + Client.instance.baseY);
                Client.instance.stream.writeShortAlt(Client.instance.selectedItemSlot);
                Client.instance.stream.writeShort(actionType + Client.instance.baseX);
                break;
            case 582: {
                // Item used on an NPC: an empty NPC slot sends nothing. Otherwise the player walks
                // to the NPC's footprint and opcode 57 is sent.
                NpcEntity npc = instance.npcArray[targetId];
                if (npc != null) {
                    walkToNpc(npc);
                    instance.crossX = instance.saveClickX;
                    instance.crossY = instance.saveClickY;
                    instance.crossType = 2;
                    instance.crossIndex = 0;
                    instance.stream.writeOpcode(57, true);
                    instance.stream.writeShortAdd(instance.selectedItemId);
                    instance.stream.writeShortAdd(targetId);
                    instance.stream.writeShortLE(instance.selectedItemSlot);
                    instance.stream.writeShortAdd(instance.selectedItemInterfaceId);
                }
                break;
            }
            case 661:
            case 662:
            case 663:
            case 664:
                // The option number is the action id minus 660, so 661 sends option 1 and 664
                // option 4, followed by the target id.
                instance.sendCommandPacket("::operateoption " + (actionID - 660) + " " + targetId);
                break;
            case 666:
                String unparsedSearchWiki = instance.wikiSearchString;
                // Spaces become underscores and square brackets are dropped: "Dragon [full] helm"
                // turns into "Dragon_full_helm" before the page is opened.
                unparsedSearchWiki = unparsedSearchWiki.replaceAll(" ", "_");
                unparsedSearchWiki = unparsedSearchWiki.replaceAll("[\\[\\]]", "");
                if (unparsedSearchWiki != null)
                    instance.openURL("https://oldschool.runescape.wiki/w/" + unparsedSearchWiki);
                break;
            case 1021:
                // Tab buttons call setTabId with a tab index and the same two flags; some also
                // move the tutorial forward when it sits at the stage that waits for that tab.
                setTabId(0, false, true);
                break;
            case 1022:
                setTabId(1, false, true);
                break;
            case 1023:
                setTabId(2, false, true);
                // Stage 40 becomes 50 when tab 2 is opened; case 1031 does the same for tab 14,
                // but only with Config.PVP set.
                if (getTutorialStage() == 40) {
                    setTutorialStage(getTutorialStage() + 10);
                }
                break;
            case 1024:
                setTabId(3, false, true);
                break;
            case 1026:
                setTabId(5, false, true);
                break;
            case 1027:
                setTabId(6, false, true);
                break;
            case 1029:
                setTabId(1, false, true);
                break;
            case 1030:
                setTabId(2, false, true);
                break;
            case 1031:
                setTabId(14, false, true);
                if (Config.PVP && getTutorialStage() == 40) {
                    setTutorialStage(getTutorialStage() + 10);
                }
                break;
            case 1036:
                if(actionID == 1036) {
                    // Tab 6 is used in resizable mode with the 474 frame, tab 7 otherwise; stage
                    // 80 moves on with the tutorial manager.
                    setTabId(!isFixedScreen() && is474GameFrame ? 6 : 7, false, true);

                    if (getTutorialStage() == 80) {
                        TutorialManager.nextStage();
                    }
                } else {
                    setTabId(7, false, true);

                    if (getTutorialStage() == 80) {
                        TutorialManager.nextStage();
                    }
                }
                break;
            case 1037:
                // Fixed screen with either the 474 or the OSRS frame opens tab 10; any other
                // combination opens tab 7. The tutorial step only moves on when neither frame is
                // in use.
                setTabId(!is474GameFrame && !isOSRSGameFrame || !isFixedScreen() ? 7 : 10, false, true);

                if(!is474GameFrame && !isOSRSGameFrame) {
                    if (getTutorialStage() == 80) {
                        TutorialManager.nextStage();
                    }
                }
                break;
            case 1038:
                setTabId(8, false, true);
                break;
            case 1039:
                setTabId(9, false, true);
                break;
            case 1040:
                setTabId(11, false, true);
                // At stage 10, opening tab 11 moves the tutorial to 20 and loads interface 904
                // into that tab.
                if (getTutorialStage() == 10) {
                    setTutorialStage(getTutorialStage() + 10);
                    instance.setSidebarInterface(11, 904);
                }
                break;
            case 1041:
                setTabId(12, false, true);
                break;
            case 1042:
                setTabId(13, false, true);
                break;
            case 1048:
                // The server is asked to refresh the presets tab before tab 13 is shown.
                instance.sendCommandPacket("::updatePresetsTab");
                setTabId(13, false, true);
                break;
            case 1050:
                PacketSender.sendClick(152, 0, 0);
                break;
            case 1051:
                PacketSender.sendClick(153, 0, 0);
                break;
            case 1052:
                setTabId(4, false, true);
                break;
            case 1070:
            case 1071:
            case 1072:
            case 1073:
            case 1074:
                // Broadcast rows act only while the right-click menu is open.
                if (!instance.menuOpen) {
                    return;
                }
                ArrayList<Broadcast> broadcasts = new ArrayList<>();
                broadcasts.addAll(instance.getBroadcasts().values());
                // The broadcast map's values are copied in iteration order and picked from the end
                // of the id range: 1074 takes index 0, 1070 index 4.
                Broadcast broadcast = broadcasts.get(1074 - actionID);

                if (broadcast == null) {
                    break;
                }
                // A non-empty message is opened as a link; an empty one gives a chat notice
                // instead.
                if (broadcast.getMessage().length() > 0) {
                    instance.openURL(broadcast.getMessage());
                } else {
                    instance.sendMessage("There isn't a notification for this broadcast.", 0, "", "");
                }
                break;
            case 1076:
            case 1077:
            case 1078:
            case 1079:
            case 1080:
                // All five dismiss ids expire every broadcast, not only the row that was clicked.
                for (Broadcast c : instance.getBroadcasts().values()) {
                    c.setRemaining(0);
                }
                break;
            case 1500:
                PacketSender.sendClick(5000, 0, 0);
                break;
            case 1506:
                PacketSender.sendClick(5001, 0, 0);
                break;
            case 1507:
                PacketSender.sendClick(5012, 0, 0);
                break;
            case 1510:
                PacketSender.sendClick(5008, 0, 0);
                break;
            case 1607:
                instance.sendCommandPacket("::openosrsdonationadmin");
                break;
            case 1608:
                instance.sendCommandPacket("::openaccountoffer");
                break;
            case 1610:
            case 1611:
                // Both vote ids send the same command.
                instance.sendCommandPacket("::votenow");
                break;
            case 1650:
                Client.setInterfaceDisplayed(53500);
                break;
            case 28007:
                PacketSender.sendClick(154, 0, 0);
                break;
        }

        // Generic button path for action 315. The autocast check and the forge handler always see
        // the button; then handlers are tried in a fixed order and the first that returns true
        // ends the method, so a button claimed early never reaches the later ones.
        if (actionID == 315) {
            int buttonId = scriptId;

            if (GameSettings.debug) {
                Utils.print("Button normal: " + buttonId + "");
            }
            // The returned value of the autocast check is not used here.
            Content.isSpellbookAutoCastButton(buttonId);
            ForgeInterface.onClick(buttonId);

            // Claimed buttons stop here before the quest tab, donor, tasks, settings and keybind
            // handlers are asked.
            if (SettingsClickHandler.handleButtonClick(scriptId)) {
                return;
            }

            if (QuestTabManager.selectTabById(buttonId))
                return;


            if (DonorPanel.handleButton(buttonId))
                return;
            if (TasksPanel.handleButton(buttonId))
                return;

            if (Settings.settingButton(buttonId))
                return;

            if (KeybindManager.handleButton(buttonId))
                return;

            // The character creator's arrows pick kits on the client.
            if (RSInterface.interfaceCache[buttonId] != null
                    && instance.handleCharacterDesignButton(RSInterface.interfaceCache[buttonId].contentType))
                return;

            if (Content.isPopUpSearchButton(buttonId))
                return;

            if (ColourOptions.handleButton(buttonId)) {
                ColourOptions.changed = true;
                return;
            }

            // Card sprite clicks are only offered when actionType is 64270, with actionData as the
            // card argument.
            if (actionType == 64270 && CardSprites.handleClick(actionData)) {
                return;
            }

            // Button 20031 sends the appearance: opcode 101, a byte 0 for the male kit or 1
            // otherwise, seven body-part model shorts and five colour bytes. It does not return,
            // so the switch and the default click below also run.
            if (buttonId == 20031) {
                instance.stream.writeOpcode(101, true);
                instance.stream.writeByte(instance.selectedMaleIdentityKit ? 0 : 1);
                for (int k = 0; k < 7; k++) {
                    instance.stream.writeShort(instance.selectedIdentityKitBodyPartModel[k]);
                }
                for (int ar = 0; ar < 5; ar++) {
                    instance.stream.writeByte(instance.selectedIdentityKitColor[ar]);
                }
            }

            // Client-side effects of specific buttons; apart from the return cases, control then
            // reaches the input prompt check and the generic click after the switch.
            switch (buttonId) {

                case 18844:
                    RSInterface.interfaceCache[18830].visible = true;
                    break;

                case 18866:
                    RSInterface.interfaceCache[18847].visible = true;
                    break;

                case 15877:
                    // Selects a fixed spell on the client: spellId and spellIdSentToServer both
                    // become 15877, and spellUsableOn 16 opens tab 3 below.
                    instance.spellSelected = 1;
                    spellId = 15877;
                    instance.spellIdSentToServer = 15877;
                    instance.spellUsableOn = 16;
                    instance.itemSelected = 0;
                    // Neither constant contains a space, so the tooltip reads "Cast @gre@Bones to
                    // peaches@whi@ on".
                    String spellg = "Cast";
                    if (spellg.indexOf(" ") != -1) {
                        spellg = spellg.substring(0, spellg.indexOf(" "));
                    }
                    String spellTextg = "on";
                    if (spellTextg.indexOf(" ") != -1) {
                        spellTextg = spellTextg.substring(spellTextg.indexOf(" ") + 1);
                    }
                    instance.spellTooltip = spellg + " @gre@" + "Bones to peaches" + "@whi@ " + spellTextg;
                    if (instance.spellUsableOn == 16) {
                        setTabId(3, false, false);
                        setTabAreaAltered(true);
                    }
                    // Returning keeps spellSelected set, because the reset at the end of the
                    // method is skipped; the spell check near the top then limits the next click.
                    return;


                case 40001: {
                    // Each ground-item overlay box flips its clicked mark under parent 40000,
                    // flips the matching flag and saves at once.
                    instance.setInterfaceClicked(40000, buttonId, !RSInterface.interfaceCache[buttonId].clicked, false);
                    groundItemOverlay = !groundItemOverlay;
                    Settings.saveSettingsOld();
                }
                break;
                case 40004: {
                    instance.setInterfaceClicked(40000, buttonId, !RSInterface.interfaceCache[buttonId].clicked, false);
                    itemRarityColour = !itemRarityColour;
                    Settings.saveSettingsOld();
                }
                break;
                case 40007: {
                    instance.setInterfaceClicked(40000, buttonId, !RSInterface.interfaceCache[buttonId].clicked, false);
                    displayItemOverlayValue = !displayItemOverlayValue;
                    Settings.saveSettingsOld();
                }
                break;
                case 40010: {
                    instance.setInterfaceClicked(40000, buttonId, !RSInterface.interfaceCache[buttonId].clicked, false);
                    hideNoValueItems = !hideNoValueItems;
                    Settings.saveSettingsOld();
                }
                break;
                case 40013: {
                    instance.setInterfaceClicked(40000, buttonId, !RSInterface.interfaceCache[buttonId].clicked, false);
                    displayGroundItemAmount = !displayGroundItemAmount;
                    Settings.saveSettingsOld();
                }
                break;

                case 42003:
                    // Buttons 42003 and 42000 swap side tab 8 between interfaces 20255 and 20254.
                    instance.setSidebarInterface(8, 20255);
                    break;
                case 42000:
                    instance.setSidebarInterface(8, 20254);
                    break;

                case 45683:
                    instance.setSidebarInterface(11, 46500);
                    break;

                case 53408:
                    PhoneNumberSender.sendPhoneNumber();
                    break;

                case 54027:
                    // Same pattern as the overlay boxes, under parent 54000, for the
                    // escape-to-close flag.
                    instance.setInterfaceClicked(54000, buttonId, !RSInterface.interfaceCache[buttonId].clicked, false);
                    escapeToClose = !escapeToClose;
                    Settings.saveSettingsOld();
                    break;

                case 57319:
                case 57320:
                case 57321:
                    // The three buttons store LEFT, MIDDLE or RIGHT in that order.
                    bountyHunterInterfacePosition = buttonId == 57319 ? "LEFT" : buttonId == 57320 ? "MIDDLE" : "RIGHT";
                    Settings.saveSettingsOld();
                    break;

                case 25312:
                case 24282:
                case 22128:
                case 21041:
                case 25322:
                case 25406:
                    // These close buttons clear the main interface by setting it to -1.
                    setInterfaceDisplayed(-1);
                    break;

                case 22024:
                case 22025:
                case 22026:
                case 22027:
                case 22028:
                case 22029:
                case 22030:
                case 22031:
                case 22032:
                    // Any of the nine buttons closes the pop-up search with false.
                    Content.closePopUpSearch(false);
                    break;

                case 40253: {
                    // colourIndex 2, 3 or 4 marks whether the title, yell or fog colour is being
                    // edited. Widget 40210 shows that colour, while 40211 to 40214 always show
                    // primary, title, yell and fog.
                    colourIndex = 2;
                    RSInterface.interfaceCache[40210].colour = Settings.titleColour;
                    RSInterface.interfaceCache[40211].colour = Settings.primaryColour;
                    RSInterface.interfaceCache[40212].colour = Settings.titleColour;
                    RSInterface.interfaceCache[40213].colour = Settings.yellColour;
                    RSInterface.interfaceCache[40214].colour = FogHandler.customFogColour;
                    setInterfaceText("Manage Player Title Color", 40202);
                    // substring(2) drops the first two hex digits, so the colour is expected to
                    // carry a full alpha byte: 0xFFFF0000 gives "ffff0000" and then "ff0000".
                    setInterfaceText("<col=" + Integer.toHexString(Settings.titleColour).substring(2) + ">" + Client.myPlayer.playerTitle + " <col=FFFFFF>" + Client.myPlayer.getName(), 40219);
                    instance.setInterfaceDisplayed(40302);
                    break;
                }

                case 40256: {
                    colourIndex = 3;
                    RSInterface.interfaceCache[40210].colour = Settings.yellColour;
                    RSInterface.interfaceCache[40211].colour = Settings.primaryColour;
                    RSInterface.interfaceCache[40212].colour = Settings.titleColour;
                    RSInterface.interfaceCache[40213].colour = Settings.yellColour;
                    RSInterface.interfaceCache[40214].colour = FogHandler.customFogColour;
                    setInterfaceText("Manage Yell Color", 40202);
                    setInterfaceText("<col=" + Integer.toHexString(Settings.yellColour).substring(2) + ">[Owner] " + Client.myPlayer.getName() + "<col=FFFFFF>: Hey.", 40219);
                    instance.setInterfaceDisplayed(40303);
                    break;
                }

                case 40259: {
                    colourIndex = 4;
                    RSInterface.interfaceCache[40210].colour = FogHandler.customFogColour;
                    RSInterface.interfaceCache[40211].colour = Settings.primaryColour;
                    RSInterface.interfaceCache[40212].colour = Settings.titleColour;
                    RSInterface.interfaceCache[40213].colour = Settings.yellColour;
                    RSInterface.interfaceCache[40214].colour = FogHandler.customFogColour;
                    setInterfaceText("Manage Fog Color", 40202);
                    setInterfaceText("", 40219);
                    instance.setInterfaceDisplayed(40304);
                    break;
                }

                case 40263: {
                    // Sets the primary and fog colours to these values and tells the player.
                    Settings.primaryColour = 0x65535;
                    FogHandler.customFogColour = 0xC8C0A8;
                    instance.sendMessage("All colors have been set to their default value.", 0, "", "");
                    break;
                }

                case 19036:
                case 19038:
                case 19040:
                case 19042:
                case 19045:
                case 19047:
                    // Each agreement box is looked up in column 0 of the match table, and the
                    // widget in column 1 of the first matching row is marked clicked under parent
                    // 19030.
                    for (int optionIndex = 0; optionIndex < Content.buttonIdMatchForAgreeOsrsInterface.length; optionIndex++) {
                        if (Content.buttonIdMatchForAgreeOsrsInterface[optionIndex][0] == buttonId) {
                            setInterfaceClicked(19030, Content.buttonIdMatchForAgreeOsrsInterface[optionIndex][1], true, false);
                            break;
                        }
                    }
                    break;
                case 19049:
                    // allAccepted turns false as soon as a column-1 widget is seen unclicked
                    // inside the pass over interfaceClickedList; while it is still true the
                    // request command is sent.
                    boolean allAccepted = true;
                    for (int optionIndex = 0; optionIndex < Content.buttonIdMatchForAgreeOsrsInterface.length; optionIndex++) {
                        for (int clickedIndex = 0; clickedIndex < interfaceClickedList.size(); clickedIndex++) {
                            String[] array = interfaceClickedList.get(clickedIndex).split(" ");
                            int interfaceClicked = Integer.parseInt(array[0]);
                            int interfaceToChange = Integer.parseInt(array[1]);
                            if (!RSInterface.interfaceCache[(Content.buttonIdMatchForAgreeOsrsInterface[optionIndex][1])].clicked) {
                                allAccepted = false;
                                break;
                            }
                        }
                        if (!allAccepted) {
                            break;
                        }
                    }
                    if (!allAccepted) {
                        instance.sendMessage("You need to agree to all the above before proceeding.");
                    } else {
                        instance.sendCommandPacket("::submitrequestosrsdonation");
                    }
                    break;
                case 20203:
                    // Choosing fixed first cancels a fullscreen start that was queued and saves
                    // the frame settings.
                    if (loadFullscreenNextStartup) {
                        loadFullscreenNextStartup = false;
                        Settings.saveSettingsJframe();
                        instance.setInterfaceClicked(20200, 20203, true, true);
                    }

                    // Already fixed, with displayMode FIXED: nothing more to do.
                    if (isFixedScreen() && "FIXED".equals(displayMode)) {
                        return;
                    }
                    // From fullscreen the change only takes effect after a restart, so it is
                    // queued, saved and announced.
                    if (fullscreenMode) {
                        disableFullscreenModeNextStartup = true;
                        loadFullscreenNextStartup = false;
                        instance.sendMessage("You have disabled fullscreen, please restart your client to take effect.", 0, "", "");
                        Settings.saveSettingsJframe();
                        instance.setInterfaceClicked(20200, 20203, true, true);
                        return;
                    }
                    // Otherwise the switch to fixed is immediate and saved.
                    setToFixed();
                    Settings.saveSettingsJframe();
                    break;
                case 20214:
                    // Only when ClientFrame controls the host window is fullscreen done now, by
                    // maximising the frame.
                    if (instance != null && ClientFrame.controlsHostWindow()) {
                        if (instance.isStretchedEnabled()) {
                            instance.sendMessage("Disable Stretched Mode before using fullscreen.", 0, "", "");
                            return;
                        }
                        // canSwitchToResizable(true) can refuse; a fixed screen is first switched
                        // to resizable, and if it is still fixed afterwards the request stops.
                        if (!Settings.canSwitchToResizable(true))
                            return;
                        if (isFixedScreen()) {
                            setToResizable(false);
                            if (isFixedScreen())
                                return;
                        }
                        // Window state must be changed on the Swing event thread, hence
                        // invokeLater; OR-ing 6 adds both maximised bits of Frame's extended
                        // state.
                        SwingUtilities.invokeLater(() -> {
                            if (ClientFrame.frame != null) {
                                ClientFrame.frame.setExtendedState(ClientFrame.frame.getExtendedState() | 6);
                            }
                        });
                        Settings.saveSettingsJframe();
                        Settings.saveSettingsOld();
                        instance.setInterfaceClicked(20200, 20220, true, true);
                        return;
                    }
                    if (true) {
                        // Without control of the host window, the click only shows this message
                        // and stops.
                        instance.sendMessage("Fullscreen is disabled.", 0, "", "");
                        return;
                    }
                    if (osName.toLowerCase().contains("mac")) {
                        instance.sendMessage("Fullscreen is unavailable on Mac.", 0, "", "");
                        return;
                    }
                    if (fullscreenMode) {
                        disableFullscreenModeNextStartup = false;
                        loadFullscreenNextStartup = true;
                        Settings.saveSettingsJframe();
                        instance.setInterfaceClicked(20200, 20220, true, true);
                        return;
                    }

                    if (!Settings.canSwitchToResizable(true))
                        return;

                    if (loadFullscreenNextStartup) {
                        instance.sendMessage("You have already chosen fullscreen, please restart your client to take effect.", 0, "", "");
                        return;
                    }

                    disableFullscreenModeNextStartup = false;
                    loadFullscreenNextStartup = true;
                    Settings.saveSettingsJframe();
                    Settings.saveSettingsOld();
                    instance.setInterfaceClicked(20200, 20220, true, true);
                    instance.sendMessage("You have chosen fullscreen, please restart your client to take effect.", 0, "", "");
                    break;
                case 20206:
                    // A queued fullscreen exit just repeats the restart notice and marks the box.
                    if (disableFullscreenModeNextStartup) {
                        instance.sendMessage("You have disabled fullscreen, please restart your client to take effect.", 0, "", "");
                        instance.setInterfaceClicked(20200, 20206, true, true);
                        return;
                    } else if (fullscreenMode || loadFullscreenNextStartup) {
                        if (fullscreenMode) {
                            disableFullscreenModeNextStartup = true;
                            Settings.saveSettingsJframe();
                            instance.setInterfaceClicked(20200, 20206, true, true);
                            instance.sendMessage("You have disabled fullscreen, please restart your client to take effect.", 0, "", "");
                        }
                        displayMode = "FULLSCREEN";
                    }
                    // canSwitchToResizable(false) can veto, and if setToResizable leaves the
                    // screen fixed nothing is saved.
                    if (!Settings.canSwitchToResizable(false))
                        return;
                    // A successful switch drops any queued fullscreen start and saves both
                    // settings files.
                    setToResizable(false);
                    if (isFixedScreen())
                        return;
                    loadFullscreenNextStartup = false;
                    Settings.saveSettingsOld();
                    Settings.saveSettingsJframe();
                    instance.setInterfaceClicked(20200, 20206, true, true);
                    break;
                case 20209:
                    // These three layout toggles work only when displayMode is RESIZABLE; 20209
                    // also clears hideInventoryInterfaceAction.
                    if(!displayMode.equals("RESIZABLE")) {
                        instance.sendMessage("You cannot do this in fixed mode.", 0, "", "");
                        return;
                    }
                    hideInventoryInterface = !hideInventoryInterface;
                    hideInventoryInterfaceAction = false;
                    Settings.saveSettingsOld();
                    break;

                case 20217:
                    if(!displayMode.equals("RESIZABLE")) {
                        instance.sendMessage("You cannot do this in fixed mode.", 0, "", "");
                        return;
                    }
                    transparentTab = !transparentTab;
                    Settings.saveSettingsOld();
                    break;

                case 20221:
                    if(!displayMode.equals("RESIZABLE")) {
                        instance.sendMessage("You cannot do this in fixed mode.", 0, "", "");
                        return;
                    }
                    transparentChat = !transparentChat;
                    Settings.saveSettingsOld();
                    break;
                case 22782:
                    showStatAdjustment = !showStatAdjustment;
                    // The stats panel and its label follow the new state.
                    RSInterface.interfaceCache[28786].visible = showStatAdjustment;
                    RSInterface.interfaceCache[22782].message = showStatAdjustment ? "Hide stat adjustment." : "Show stat adjustment.";

                    // With interface 35800 in tab 5, container 38439 is resized: shown gives
                    // scroll 0, max 300, height 300, while hidden gives 240, 179 and 179.
                    if (Client.tabInterfaceId[5] == 35800) {
                        RSInterface rsInterface = RSInterface.interfaceCache[38439];
                        rsInterface.scrollPosition = showStatAdjustment ? 0 : 240;
                        rsInterface.scrollMax = showStatAdjustment ? 300 : 179;
                        rsInterface.height = showStatAdjustment ? 300 : 179;
                        // Children move 6 pixels right when shown and 6 left when hidden, so an
                        // even number of toggles returns them to where they started.
                        for (int x = 0; x < rsInterface.children.length; x++) {
                            if (showStatAdjustment) {
                                rsInterface.childX[x] += 6;
                            } else {
                                rsInterface.childX[x] -= 6;
                            }
                        }
                    }
                    break;
                case 36675:
                    RSInterface.interfaceCache[18847].visible = false;
                    break;

                case 36684:
                    RSInterface.interfaceCache[18830].visible = false;
                    break;

                case 28019:
                    // Feedback: 28019 submits, and 51207 shows the input layer that the 1930 focus
                    // check above looks for.
                    FeedbackSubmitter.submit();
                    break;

                case 51207:
                    // Showing this layer is what lets clicks on the feedback field take focus
                    // under case 1930.
                    RSInterface.interfaceCache[FeedbackInterfaceIds.feedbackInputId].visible = true;
                    break;

                case 22997:
                    if (getTutorialStage() == 70) {
                        TutorialManager.nextStage();
                    }
                    break;

                case 48986: {
                    instance.sendMessage("Search feature will be added in the future.");
                    break;
                }

                case 19060:
                    RSInterface.interfaceCache[InterfaceChecks.agreementLayerId].visible = true;
                    break;

                case 19043:
                    RSInterface.interfaceCache[InterfaceChecks.popupLayerId].visible = false;
                    break;

                case 19067:
                    RSInterface.interfaceCache[InterfaceChecks.popupLayerId].visible = true;
                    break;
            }

            // After the switch, a widget with an inputPromptType above 0 asks for input first, and
            // promptUserForInput decides whether the click goes on.
            RSInterface rsInterface = RSInterface.interfaceCache[scriptId];
            boolean go = true;
            // An absent widget or prompt type 0 lets the click through unchanged.
            if (rsInterface != null && rsInterface.inputPromptType > 0) {
                go = instance.promptUserForInput(rsInterface);
            }
            if (go) {
                // 15252 opens the clan name prompt with an empty input and bank search; 19144
                // shows the 15106 and 3213 pair and resets 15106's sequence.
                switch (scriptId) {
                    case 15252:
                        displayInputBox(-1, "Enter the new name for your clan chat");
                        setUpdateChatAreaPending(true);
                        inputDialogState = 0;
                        setMessagePromptRaised(true, false);
                        setChatAreaInputBoxPlayerInput("");
                        bankSearchSent = "";
                        break;
                    case 19144:
                        instance.sendFrame248(15106, 3213);
                        resetInterfaceSequence(15106);
                        setUpdateChatAreaPending(true);
                        break;

                    default:
                        // Every other button is forwarded to the server with actionType and
                        // actionData.
                        PacketSender.sendClick(scriptId, actionType, actionData);

                        // Widgets 2461 to 2498 are also recorded as a used dialogue option.
                        if (scriptId >= 2461 && scriptId <= 2498) {
                            Client.setDialogueOptionUsed(scriptId);
                        }
                        break;
                }
            }
        }


        // For any action, a second row labelled "Close Window" clears top interfaces and ends the
        // method, so none of the handlers below run in that case.
        if (instance.menuActionName[1] != null && instance.menuActionName[1].startsWith("Close Window")) {
            Client.instance.clearTopInterfaces();
            return;
        }

        if (actionID == 561) {
            // Player option: walks to the player's tile with a 1 by 1 target, marks the cross,
            // then sends the target index through sendIntAction128.
            Player player = instance.playerArray[targetId];
            if (player != null) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, player.smallY[0], myPlayer.smallX[0], false, player.smallX[0]);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // The counter grows by the target index and is set back to 0 once it reaches 90:
                // 60 plus 40 gives 100, which resets it.
                playerOptionCounter += targetId;
                if (playerOptionCounter >= 90) {
                    playerOptionCounter = 0;
                }
                PacketSender.sendIntAction128(targetId);
            }
        }
        if (actionID == 1100) {
            // 1100 flips the expanded state of widget scriptId.
            RSInterface rsInterface = RSInterface.interfaceCache[scriptId];
            rsInterface.setExpanded(!rsInterface.isExpanded());
        }
        if (actionID == 20) {
            // NPC option 155: walks to the NPC footprint first; an empty NPC slot sends nothing.
            NpcEntity npc = instance.npcArray[targetId];
            if (npc != null) {
                walkToNpc(npc);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                instance.stream.writeOpcode(155, true);
                instance.stream.writeShortLE(targetId);
            }
        }
        if (actionID == 225) {
            NpcEntity npc = instance.npcArray[targetId];
            if (npc != null) {
                walkToNpc(npc);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // Grows by the NPC index and is set back to 0 at 85 or above before opcode 17 is
                // sent.
                npcClickCounter += targetId;
                if (npcClickCounter >= 85) {
                    npcClickCounter = 0;
                }
                instance.stream.writeOpcode(17, true);
                instance.stream.writeShortAlt(targetId);
            }
        }

        if (actionID == 965) {
            NpcEntity npc = instance.npcArray[targetId];
            if (npc != null) {
                walkToNpc(npc);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // This counter only grows by one per click and resets at 96.
                npcInteractCounter++;
                if (npcInteractCounter >= 96) {
                    npcInteractCounter = 0;
                }
                instance.stream.writeOpcode(21, true);
                instance.stream.writeShort(targetId);
            }
        }

        if (actionID == 478) {
            NpcEntity npc = instance.npcArray[targetId];
            if (npc != null) {
                walkToNpc(npc);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // Grows only when the NPC index is a multiple of 4: index 8 counts, 9 does not.
                // The reset threshold is 53.
                if ((targetId & 3) == 0) {
                    npcOptionCounter++;
                }
                if (npcOptionCounter >= 53) {
                    npcOptionCounter = 0;
                }
                instance.stream.writeOpcode(18, true);
                instance.stream.writeShortLE(targetId);
            }
        }
        if (actionID == 779) {
            Player player = instance.playerArray[targetId];
            if (player != null) {
                // 779 sends opcode 153 for the player without walking or drawing the cross.
                instance.stream.writeOpcode(153, true);
                instance.stream.writeShortLE(targetId);
            }
        }
        if (actionID == 516) {
            // Walking is blocked while the tutorial locks movement.
            if (tutorialMovementLocked) {
                return;
            }
            // A walk closes all interfaces and turns off the always-right-click attack set by
            // valuable ground items.
            Client.closeAllInterfaces();
            alwaysRightClickAttack = false;
            if (!instance.menuOpen) {
                // A left click walks to the saved click point minus 4 on both axes.
                instance.landScape.clickTile(instance.saveClickY - 4, instance.saveClickX - 4);
            } else {
                // From the open menu, the entry's stored y and x are used, minus 4, with y passed
                // first as in the left-click call.
                instance.landScape.clickTile(scriptId - 4, actionType - 4);
                if (antiAliasing) {
                    // With anti-aliasing, the saved click coordinates are doubled, and
                    // useSavedCoordinates is set for the menu case.
                    instance.saveClickX <<= 1;
                    instance.saveClickY <<= 1;
                }
                useSavedCoordinates = true;
            }
        }
        if (actionID == 1062) {
            // Adds the region base x to the counter and resets it at 113, then lets
            // interactWithObject act; its result is not used here.
            objectClickCounter += instance.baseX;
            if (objectClickCounter >= 113) {
                objectClickCounter = 0;
            }
            instance.interactWithObject(targetId, scriptId, actionType, cmd4, cmd5);
        }

        // The continue click is sent once; setting the flag stops repeat sends while options are
        // already showing.
        if (actionID == 679 && !isDialogueOptionsShowing()) {
            PacketSender.sendIntAction40(scriptId);
            setDialogueOptionsShowing(true);
        }

        if (actionID == 431) {
            // Container actions 431, 53, 54 or 1054 and 1053 differ only in opcode and field
            // order; each ends with the same slot bookkeeping as case 74.
            instance.stream.writeOpcode(129, true);
            instance.stream.writeShortAdd(actionType);
            instance.stream.writeShort(scriptId);
            instance.stream.writeShortAdd(targetId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }

        boolean viewClanMember = actionID == 792;
        boolean promoteDemoteMember = actionID == 322;

        if (viewClanMember || promoteDemoteMember) {
            // The name comes from the row label: colour tags are removed and the first seven
            // characters dropped, so the label must carry a seven-character prefix before the
            // name. Action 794 below drops nineteen.
            String s = instance.menuActionName[i].replace("@whi@", "").replace("<col=ffffff>", "").substring(7);
            if (viewClanMember) {
                SocialActions.viewClanMember(s, instance);
            }
            if (promoteDemoteMember) {
                SocialActions.promoteDemoteMember(s, instance);
            }
        }


        if (actionID == 793) {
            String s = instance.menuActionName[i].replace("@whi@", "").replace("<col=ffffff>", "").substring(7);
            instance.sendCommandPacket("::lookup_" + s);
        }

        if (actionID == 794) {
            // The older-name lookup sends the remaining text as part of the command string.
            String s = instance.menuActionName[i].replace("@whi@", "").replace("<col=ffffff>", "").substring(19);
            instance.sendCommandPacket("::old_name_" + s);
        }

        boolean addFriendToIgnoreList = actionID == 337;
        boolean addFriendTo = actionID == 42;

        if (addFriendToIgnoreList || addFriendTo) {
            // Ignore and add-friend take the hovered name instead of parsing the label.
            String selectedName = Client.hoveredName;
            if (addFriendToIgnoreList) {
                SocialActions.addToIgnoreList(selectedName, instance);
            } else {
                SocialActions.addFriend(selectedName, instance);
            }
        }

        if (actionID == 53) {
            // Opcode 135 carries the slot, the interface id and the item id.
            instance.stream.writeOpcode(135, true);
            instance.stream.writeShortLE(actionType);
            instance.stream.writeShortAdd(scriptId);
            instance.stream.writeShortLE(targetId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }

        if (actionID == 1054 || actionID == 54) {
            // 1054 and 54 share opcode 138.
            instance.stream.writeOpcode(138, true);
            instance.stream.writeShortLE(actionType);
            instance.stream.writeShortAdd(scriptId);
            instance.stream.writeShortLE(targetId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }

        if (actionID == 1053) {
            // Opcode 140 uses the same field layout as 135 and 138.
            instance.stream.writeOpcode(140, true);
            instance.stream.writeShortLE(actionType);
            instance.stream.writeShortAdd(scriptId);
            instance.stream.writeShortLE(targetId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }
        if (actionID == 1125 || actionID == 1448) {
            // Item examine: the definition's examine bytes are decoded as UTF-8, and without them
            // the name lookup's examine text is shown when it is not empty.
            ItemDefinition itemDef = ItemDefinition.forId(targetId);
            if (itemDef != null) {
                if (itemDef.examine != null) {
                    String lookupName = "";
                    try {
                        // Every Java platform supports UTF-8, so the catch block is not reached in
                        // practice.
                        lookupName = new String(itemDef.examine, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    instance.sendMessage(lookupName, 0, "", "");
                } else if (!ItemNameLookup.getExamine(targetId).isEmpty()) {
                    instance.sendMessage(ItemNameLookup.getExamine(itemDef.id), 0, "", "");
                }
            }
            // The examine packet, opcode 141, is sent as well as the local message, with
            // actionData as a trailing int.
            instance.stream.writeOpcode(141, true);
            instance.stream.writeShortLE(actionType);
            instance.stream.writeShortAdd(scriptId);
            instance.stream.writeShortLE(targetId);
            instance.stream.writeInt(actionData);
            // A ground item (1448) has its tile here, not an inventory slot.
            if (actionID == 1125) {
                instance.atInventoryLoopCycle = 0;
                instance.atInventoryInterface = scriptId;
                instance.atInventoryIndex = actionType;
                instance.atInventoryInterfaceType = 2;
                if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                    instance.atInventoryInterfaceType = 1;
                if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                    instance.atInventoryInterfaceType = 3;
            }
        }
        if (actionID == 1126) {
            // Opcode 220 sends the widget id as an int and then the slot and target as shorts.
            instance.stream.writeOpcode(220, true);
            instance.stream.writeInt(scriptId);
            instance.stream.writeShort(actionType);
            instance.stream.writeShort(targetId);
        }

        if (actionID == 539) {
            // Opcode 16 with target, slot and widget, then the usual slot bookkeeping.
            instance.stream.writeOpcode(16, true);
            instance.stream.writeShortAdd(targetId);
            instance.stream.writeShortAlt(actionType);
            instance.stream.writeShortAlt(scriptId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }
        if (actionID == 484 || actionID == 6) {
            String s = Client.hoveredName;
            if (!s.isEmpty()) {
                // The hovered name is encoded, decoded and formatted so it can be compared with
                // player names ignoring case.
                s = NameFormat.formatName(NameFormat.decodeName(NameFormat.encodeName(s)));
                boolean found = false;
                // Visible players are scanned through playerIndices; the first match gets a 1 by 1
                // walk and the loop stops.
                for (int j = 0; j < instance.playerCount; j++) {
                    Player plr = instance.playerArray[instance.playerIndices[j]];
                    if (plr != null && plr.getName() != null && plr.getName().equalsIgnoreCase(s)) {
                        instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, plr.smallY[0], myPlayer.smallX[0],
                                false, plr.smallX[0]);
                        // 484 sends the trade command with the player's server index; 6 bumps the
                        // player option counter and sends that index through sendIntAction128.
                        if (actionID == 484) {
                            instance.sendCommandPacket("::trade " + instance.playerIndices[j]);
                        }
                        if (actionID == 6) {
                            playerOptionCounter += targetId;
                            if (playerOptionCounter >= 90) {
                                playerOptionCounter = 0;
                            }
                            PacketSender.sendIntAction128(instance.playerIndices[j]);
                        }
                        found = true;
                        break;
                    }
                }
                // No visible player with that name gives a chat notice and sends nothing.
                if (!found) {
                    instance.sendMessage("Unable to find " + s + ".", 0, "", "");
                }
            }
        }
        if (actionID == 713) {
            // Opens an amount prompt with empty input.
            displayInputBox(-1, "Enter amount");
            setUpdateChatAreaPending(true);
            setMessagePromptRaised(true, false);
            instance.amountOrNameInput = "";
            inputDialogState = 0;
        }
        if (actionID == 870) {
            // Item used on item: opcode 53 carries both the clicked slot and item and the selected
            // item's slot, interface and id.
            instance.stream.writeOpcode(53, true);
            instance.stream.writeShort(actionType);
            instance.stream.writeShortAdd(instance.selectedItemSlot);
            instance.stream.writeShortAlt(targetId);
            instance.stream.writeShort(instance.selectedItemInterfaceId);
            instance.stream.writeShortLE(instance.selectedItemId);
            instance.stream.writeShort(scriptId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }
        if (actionID == 847) {
            // Opcode 87 container action with the usual slot bookkeeping.
            instance.stream.writeOpcode(87, true);
            instance.stream.writeShortAdd(targetId);
            instance.stream.writeShort(scriptId);
            instance.stream.writeShortAdd(actionType);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }
        if (actionID == 626) {
            RSInterface rsInterface = RSInterface.interfaceCache[scriptId];
            // Selecting a spellbook spell: spellId is the widget's contentType, while
            // spellIdSentToServer is the widget id itself.
            instance.spellSelected = 1;
            spellId = rsInterface.contentType;
            instance.spellIdSentToServer = scriptId;
            instance.spellUsableOn = rsInterface.spellUsableOn;
            instance.itemSelected = 0;
            // The tooltip is the first word of selectedActionName, the spell name, then the rest
            // after the first space: "Cast on" becomes "Cast <spellName> on". With no space, both
            // halves are the whole label.
            String spell = rsInterface.selectedActionName;
            if (spell.indexOf(" ") != -1) {
                spell = spell.substring(0, spell.indexOf(" "));
            }
            String spellText = rsInterface.selectedActionName;
            if (spellText.indexOf(" ") != -1) {
                spellText = spellText.substring(spellText.indexOf(" ") + 1);
            }
            instance.spellTooltip = spell + " " + rsInterface.spellName + " " + spellText;

            // Spells usable on items, spellUsableOn 16, switch to tab 3.
            if (instance.spellUsableOn == 16) {
                setTabId(3, false, false);
                setTabAreaAltered(true);
            }
            // Returns so the selection is not cleared by the reset at the end.
            return;
        }
        if (actionID == 78) {
            // Opcode 117 container action with the usual slot bookkeeping.
            instance.stream.writeOpcode(117, true);
            instance.stream.writeShortAlt(scriptId);
            instance.stream.writeShortAlt(targetId);
            instance.stream.writeShortLE(actionType);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }
        if (actionID == 27) {
            Player player = instance.playerArray[targetId];
            if (player != null) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, player.smallY[0], myPlayer.smallX[0], false, player.smallX[0]);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // Grows by the player index and is set back to 0 at 54 or above.
                playerClickCounter += targetId;
                if (playerClickCounter >= 54) {
                    playerClickCounter = 0;
                }
                instance.stream.writeOpcode(73, true);
                instance.stream.writeShortLE(targetId);
            }
        }
        if (actionID == 213) {
            // These tile walks, 213, 652 and 567, only move the player and draw the cross; no
            // packet is written.
            if (!instance.doWalkTo(2, 0, 0, 0, myPlayer.smallY[0], 0, 0, scriptId, myPlayer.smallX[0], false,
                    actionType)) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, scriptId, myPlayer.smallX[0], false,
                        actionType);
            }
            instance.crossX = instance.saveClickX;
            instance.crossY = instance.saveClickY;
            instance.crossType = 2;
            instance.crossIndex = 0;
        }
        if (actionID == 632) {
            // Opcode 145 container action, each field written with the add transform.
            instance.stream.writeOpcode(145, true);
            instance.stream.writeShortAdd(scriptId);
            instance.stream.writeShortAdd(actionType);
            instance.stream.writeShortAdd(targetId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }
        if (actionID == 1004) {
            // Tab 10 opens only when it has an interface.
            if (tabInterfaceId[10] != -1) {
                setTabId(10, false, false);
                setTabAreaAltered(true);
            }
        }
        if (actionID == 1003) {
            // Clan chat mode: 1001 sets 0, 1002 sets 1, 1003 sets 2; only the chat area is
            // redrawn.
            instance.clanChatMode = 2;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 1002) {
            instance.clanChatMode = 1;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 1001) {
            instance.clanChatMode = 0;
            setUpdateChatAreaPending(true);
        }

        if (actionID == 1000) {
            // Chat view buttons pair a highlighted button position with a filter: 999 gives 0 and
            // 0, 998 gives 1 and 5, 993 gives 2 and 1, 989 gives 3 and 2, 1000 gives 4 and 11, and
            // 984 gives 5 and 3.
            instance.cButtonCPos = 4;
            instance.chatTypeView = 11;
            setUpdateChatAreaPending(true);
        }

        if (actionID == 999) {
            instance.cButtonCPos = 0;
            instance.chatTypeView = 0;
            setUpdateChatAreaPending(true);
        }

        if (actionID == 998) {
            instance.cButtonCPos = 1;
            instance.chatTypeView = 5;
            setUpdateChatAreaPending(true);
        } else if (actionID == 1005) {
            instance.sendCommandPacket("::filteron");
            filtered = true;
            setUpdateChatAreaPending(true);
        } else if (actionID == 1006) {
            instance.sendCommandPacket("::filteroff");
            filtered = false;
            setUpdateChatAreaPending(true);
        } else if (actionID == 1007) {
            instance.sendCommandPacket("::configuremessages");
            setUpdateChatAreaPending(true);
        } else if (actionID == 800) {
            // Clears chat history entries of types 1 and 2 in the 500-entry buffer; the chat
            // arrays must hold at least 500 entries.
            for (int msgIndex = 0; msgIndex < 500; msgIndex++) {
                if (instance.chatTypes[msgIndex] == 2 || instance.chatTypes[msgIndex] == 1) {
                    instance.chatMessages[msgIndex] = null;
                    instance.chatNamesRaw[msgIndex] = "";
                }
            }
        } else if (actionID == 802) {
            if (Client.screenshotButton) {
                // The screenshot runs on its own thread so the click handler does not wait for it.
                new Thread(new ScreenshotTask("", "game_screenshots")).start();
            } else {
                instance.sendMessage("Please message a staff member on ::staff if you wish to report a player.", 0, "", "");
            }
        } else if (actionID == 18050) {
            // Setting autochat text pauses autochat before opening the prompt.
            if (Client.autoType) {
                Client.autoType = false;
            }
            displayInputBox(18, "Enter your autochat text:");
        } else if (actionID == 18051) {
            // The message reflects the state before the flip: "paused." when it was running.
            String str = Client.autoType ? "paused." : "resumed.";
            Client.autoType = !Client.autoType;
            instance.sendMessage("Autochat has been " + str, 0, "", "");
            setUpdateChatAreaPending(true);
        } else if (actionID == 1008) {
            // Clears entries of types 3, 5, 6 and 7 from the same 500-entry buffer.
            for (int msgIndex = 0; msgIndex < 500; msgIndex++) {
                if (instance.chatTypes[msgIndex] == 6 || instance.chatTypes[msgIndex] == 3 || instance.chatTypes[msgIndex] == 7 || instance.chatTypes[msgIndex] == 5) {
                    instance.chatMessages[msgIndex] = null;
                    instance.chatNamesRaw[msgIndex] = "";
                }
            }
        }

        if (actionID == 997) {
            // Public chat mode 3 down to 0 for 997 to 994; each change is sent with sendChatModes.
            instance.publicChatMode = 3;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 996) {
            instance.publicChatMode = 2;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 995) {
            instance.publicChatMode = 1;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 994) {
            instance.publicChatMode = 0;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 993) {
            instance.cButtonCPos = 2;
            instance.chatTypeView = 1;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 992) {
            // Private chat mode 2 down to 0 for 992 to 990, also sent.
            instance.privateChatMode = 2;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 991) {
            instance.privateChatMode = 1;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 990) {
            instance.privateChatMode = 0;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 989) {
            instance.cButtonCPos = 3;
            instance.chatTypeView = 2;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 987) {
            // Trade mode 2 down to 0 for 987 to 985, also sent.
            instance.tradeMode = 2;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 986) {
            instance.tradeMode = 1;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 985) {
            instance.tradeMode = 0;
            setUpdateChatAreaPending(true);
            PacketSender.sendChatModes();
        }
        if (actionID == 984) {
            instance.cButtonCPos = 5;
            instance.chatTypeView = 3;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 43002) {
            instance.cButtonCPos = 6;
            instance.chatTypeView = 4;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 983) {
            // Duel mode 2 down to 0 for 983 to 981; these only redraw the chat area.
            instance.duelMode = 2;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 982) {
            instance.duelMode = 1;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 981) {
            instance.duelMode = 0;
            setUpdateChatAreaPending(true);
        }
        if (actionID == 980) {
            // 980 and 43002 set the same button position and filter.
            instance.cButtonCPos = 6;
            instance.chatTypeView = 4;
            setUpdateChatAreaPending(true);
        }

        if (actionID == 493) {
            // Opcode 75 container action with the usual slot bookkeeping.
            instance.stream.writeOpcode(75, true);
            instance.stream.writeShortAlt(scriptId);
            instance.stream.writeShortLE(actionType);
            instance.stream.writeShortAdd(targetId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }
        if (actionID == 652) {
            // Walk-only tile action, as for 213.
            if (!instance.doWalkTo(2, 0, 0, 0, myPlayer.smallY[0], 0, 0, scriptId, myPlayer.smallX[0], false,
                    actionType)) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, scriptId, myPlayer.smallX[0], false,
                        actionType);
            }
            instance.crossX = instance.saveClickX;
            instance.crossY = instance.saveClickY;
            instance.crossType = 2;
            instance.crossIndex = 0;
        }
        if (actionID == 94) {
            if (!instance.doWalkTo(2, 0, 0, 0, myPlayer.smallY[0], 0, 0, scriptId, myPlayer.smallX[0], false,
                    actionType)) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, scriptId, myPlayer.smallX[0], false,
                        actionType);
            }
            instance.crossX = instance.saveClickX;
            instance.crossY = instance.saveClickY;
            instance.crossType = 2;
            instance.crossIndex = 0;
            // Spell cast on a ground item: opcode 181 carries the absolute tile, the item id and
            // the spell widget stored by 626.
            instance.stream.writeOpcode(181, true);
            instance.stream.writeShortLE(scriptId + instance.baseY);
            instance.stream.writeShort(targetId);
            instance.stream.writeShortLE(actionType + instance.baseX);
            instance.stream.writeShortAdd(instance.spellIdSentToServer);
        }

        if (actionID == 1777) {
            // Forwards the click with actionType in both argument slots.
            PacketSender.sendClick(scriptId, actionType, actionType);
        }

        if (actionID == 646) {
            // Config buttons: 50527 to 50555 are marked clicked under 50521, settings handlers may
            // claim the click, and the two task buttons are handled by the tasks panel before
            // anything is sent.
            if (scriptId >= 50527 && scriptId <= 50555) {
                instance.setInterfaceClicked(50521, scriptId, true, true);
            }
            if (SettingsClickHandler.handleButtonClick(scriptId))
                return;
            if (scriptId == 39470 || scriptId == 39475) {
                TasksPanel.handleButton(scriptId);
                return;
            }

            // A combat style whose id matches stores its name and is saved; the click is still
            // forwarded below.
            for (CombatStyles.CombatStyle style : CombatStyles.CombatStyle.values()) {
                if (scriptId == style.getStyleId()) {
                    currentCombatStyleType = style.getStyleName();
                    Settings.saveSettingsOld();
                }
            }

            PacketSender.sendClick(scriptId, actionType, actionType);
            RSInterface rsInterface = RSInterface.interfaceCache[scriptId];

            // The character creator resets only when the gender actually changes.
            if (scriptId == 20027 && !Client.instance.selectedMaleIdentityKit) {
                Client.instance.selectedMaleIdentityKit = true;
                Client.instance.resetCharacterCreation();
            }
            if (scriptId == 20029 && Client.instance.selectedMaleIdentityKit) {
                Client.instance.selectedMaleIdentityKit = false;
                Client.instance.resetCharacterCreation();
            }

            // When the widget's first value script begins with 5, its second entry names the
            // config to set.
            if (rsInterface.valueScripts != null && rsInterface.valueScripts[0][0] == 5) {
                int configId = rsInterface.valueScripts[0][1];
                if (configId == 200) {
                    // Config 200 opens display settings with the current mode's box marked: 20203
                    // when fixed, 20220 in fullscreen, 20206 otherwise.
                    instance.setInterfaceClicked(20200, isFixedScreen() ? 20203 : fullscreenMode ? 20220 : 20206, true, true);
                    instance.setInterfaceDisplayed(20200);
                } else {
                    // Other configs take requiredValues[0]; handleVarp runs only when the value
                    // really changes.
                    if (Client.instance.variousSettings[configId] != rsInterface.requiredValues[0]) {
                        Client.instance.variousSettings[configId] = rsInterface.requiredValues[0];
                        instance.handleVarp(configId);
                    }
                }
            }
        }


        if (actionID == 647) {
            // Opcode 184 with the widget id and a slot byte.
            instance.stream.writeOpcode(184, true);
            instance.stream.writeShort(scriptId);
            instance.stream.writeByte(actionType);
        }


        if (actionID == 413) {
            NpcEntity npc = instance.npcArray[targetId];
            if (npc != null) {
                walkToNpc(npc);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // Spell cast on an NPC: opcode 131 with the NPC index and the selected spell
                // widget.
                instance.stream.writeOpcode(131, true);
                instance.stream.writeShortAlt(targetId);
                instance.stream.writeShortAdd(instance.spellIdSentToServer);
            }
        }

        if (actionID == 200) {
            Client.instance.clearTopInterfaces();
        }

        if (actionID == 1025) {
            // An index past the NPC array ends the method.
            if (targetId > instance.npcArray.length - 1) {
                return;
            }

            NpcEntity npc = instance.npcArray[targetId];
            if (npc != null) {
                NpcDefinition def = npc.definition;
                // NPCs with child ids are examined through their transformed definition, which may
                // be null; nothing is shown or sent then.
                if (def.childIds != null) {
                    def = def.getTransformed();
                }

                if (def != null) {
                    if (def.description != null) {
                        instance.sendMessage(def.description, 0, "", "");
                    } else {
                        // When the definition has no examine text, the text comes from NpcNameLookup
                        // instead.
                        String Examine_NPC = NpcNameLookup.getExamine(def.id);
                        instance.sendMessage(Examine_NPC, 0, "", "");
                    }
                    // The examine packet, opcode 6, follows the local message.
                    instance.stream.writeOpcode(6, true);
                    instance.stream.writeShortAdd(targetId);

                    if (GameSettings.debug && def.modelIds != null) {
                        for (int p = 0; p < def.modelIds.length; p++) {
                            Utils.print("NPC: " + i + ", model[" + p + "]: " + def.modelIds[p]);
                        }
                    }
                }
            }
        }

        if (actionID == 900) {
            // Object option: opcode 252 is sent whatever interactWithObject returns, with the
            // object id, absolute tile and cmd4.
            instance.interactWithObject(targetId, scriptId, actionType, cmd4, cmd5);
            instance.stream.writeOpcode(252, true);
            instance.stream.writeShortAlt(targetId);
            instance.stream.writeShortLE(scriptId + instance.baseY);
            instance.stream.writeShortAdd(actionType + instance.baseX);
            instance.stream.writeShort(cmd4);
        }
        if (actionID == 412) {
            NpcEntity npc = instance.npcArray[targetId];
            if (npc != null) {
                walkToNpc(npc);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // NPC option 72 after walking to the footprint.
                instance.stream.writeOpcode(72, true);
                instance.stream.writeShortAdd(targetId);
            }
        }

        if (actionID == 365) {
            Player player = instance.playerArray[targetId];
            if (player != null) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, player.smallY[0], myPlayer.smallX[0], false, player.smallX[0]);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // Spell cast on a player: opcode 249 with the player index and the spell widget.
                instance.stream.writeOpcode(249, true);
                instance.stream.writeShortAdd(targetId);
                instance.stream.writeShortLE(instance.spellIdSentToServer);
            }
        }
        if (actionID == 729) {
            Player player = instance.playerArray[targetId];
            if (player != null) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, player.smallY[0], myPlayer.smallX[0], false, player.smallX[0]);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // Player options 729 and 577 walk then send opcodes 39 and 139 with the index.
                instance.stream.writeOpcode(39, true);
                instance.stream.writeShortLE(targetId);
            }
        }
        if (actionID == 577) {
            Player player = instance.playerArray[targetId];
            if (player != null) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, player.smallY[0], myPlayer.smallX[0], false, player.smallX[0]);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                instance.stream.writeOpcode(139, true);
                instance.stream.writeShortLE(targetId);
            }
        }
        if (actionID == 956) {
            // Spell cast on an object is sent as a command only when interactWithObject returns
            // true.
            if (instance.interactWithObject(targetId, scriptId, actionType, cmd4, cmd5)) {
                int targetX = actionType + instance.baseX;
                int spell = instance.spellIdSentToServer;
                int targetY = scriptId + instance.baseY;
                // Fields are colon-separated in the order x, spell, y, id: x 22 with baseX 3200 is
                // sent as 3222.
                instance.sendCommandPacket("::magicspellonobject:" + targetX + ":" + spell + ":" + targetY + ":" + targetId);
            }
        }
        if (actionID == 567) {
            // Walk-only tile action, as for 213.
            if (!instance.doWalkTo(2, 0, 0, 0, myPlayer.smallY[0], 0, 0, scriptId, myPlayer.smallX[0], false,
                    actionType)) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, scriptId, myPlayer.smallX[0], false,
                        actionType);
            }
            instance.crossX = instance.saveClickX;
            instance.crossY = instance.saveClickY;
            instance.crossType = 2;
            instance.crossIndex = 0;
        }
        if (actionID == 867) {
            // Grows only for item ids that are multiples of 4 and resets at 59.
            if ((targetId & 3) == 0) {
                itemOptionCounter++;
            }
            if (itemOptionCounter >= 59) {
                itemOptionCounter = 0;
            }
            instance.stream.writeOpcode(43, true);
            instance.stream.writeShortLE(scriptId);
            instance.stream.writeShortAdd(targetId);
            instance.stream.writeShortAdd(actionType);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }

        if (actionID == 543) {
            // Spell cast on an item: opcode 237 adds the spell widget after slot, item and
            // interface.
            instance.stream.writeOpcode(237, true);
            instance.stream.writeShort(actionType);
            instance.stream.writeShortAdd(targetId);
            instance.stream.writeShort(scriptId);
            instance.stream.writeShortAdd(instance.spellIdSentToServer);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }

        if (actionID == 491) {
            Player player = instance.playerArray[targetId];
            if (player != null) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, player.smallY[0], myPlayer.smallX[0], false,
                        player.smallX[0]);
                instance.crossX = instance.saveClickX;
                instance.crossY = instance.saveClickY;
                instance.crossType = 2;
                instance.crossIndex = 0;
                // Item used on a player: opcode 14 with the selected item's interface, id and slot
                // around the player index.
                instance.stream.writeOpcode(14, true);
                instance.stream.writeShortAdd(instance.selectedItemInterfaceId);
                instance.stream.writeShort(targetId);
                instance.stream.writeShort(instance.selectedItemId);
                instance.stream.writeShortLE(instance.selectedItemSlot);
            }
        }
        if (actionID == 639) {
            String s = instance.menuActionName[i];
            // The name starts at character 20 when the label carries the white colour tag and at
            // 13 otherwise.
            int x = s.contains("<col=ffffff>") ? 20 : 13;
            if (x != -1) {
                String friendText = s.substring(x).trim();
                int friendIndex = -1;
                for (int j = 0; j < Client.friendsCount; j++) {
                    // Friend names are compared with any tag text from the first '<' onward
                    // removed.
                    int tagStart = Client.instance.friendsListDisplayName[j].indexOf('<');
                    String playerFrName = tagStart != -1 ? Client.instance.friendsListDisplayName[j].substring(0, tagStart).trim() : Client.instance.friendsListDisplayName[j];
                    if (playerFrName.equals(friendText)) {
                        friendIndex = j;
                        break;
                    }
                }

                // A friend not found, or with a node id of 0 or less, is reported offline and no
                // prompt opens.
                if (friendIndex == -1 || Client.instance.friendsNodeIds[friendIndex] <= 0) {
                    instance.sendMessage("That player is currently offline.", 0, "", "");
                } else {
                    int tagStart = Client.instance.friendsListDisplayName[friendIndex].indexOf('<');
                    String displayName = tagStart != -1 ? Client.instance.friendsListDisplayName[friendIndex].substring(0, tagStart).trim() : Client.instance.friendsListDisplayName[friendIndex];
                    displayInputBox(-1, "Enter message to send to " + displayName);
                    setUpdateChatAreaPending(true);
                    inputDialogState = 0;
                    setMessagePromptRaised(true, false);
                    setChatAreaInputBoxPlayerInput("");
                    bankSearchSent = "";
                    // friendsListAction 3 with the stored name tells the prompt to send a private
                    // message.
                    Client.friendsListAction = 3;
                    instance.playerNameToPrivateMessage = displayName;
                }
            }
        }


        if (actionID == 454) {
            // Opcode 41 container action with the usual slot bookkeeping.
            instance.stream.writeOpcode(41, true);
            instance.stream.writeShort(targetId);
            instance.stream.writeShortAdd(actionType);
            instance.stream.writeShortAdd(scriptId);
            instance.atInventoryLoopCycle = 0;
            instance.atInventoryInterface = scriptId;
            instance.atInventoryIndex = actionType;
            instance.atInventoryInterfaceType = 2;
            if (RSInterface.interfaceCache[scriptId].parentId == getInterfaceDisplayed())
                instance.atInventoryInterfaceType = 1;
            if (RSInterface.interfaceCache[scriptId].parentId == getBackDialogueId())
                instance.atInventoryInterfaceType = 3;
        }

        if (actionID == 113) {
            // Object options 113, 872 and 502 send after interactWithObject regardless of its
            // result, each with its own opcode and field order.
            instance.interactWithObject(targetId, scriptId, actionType, cmd4, cmd5);
            instance.stream.writeOpcode(70, true);
            instance.stream.writeShortLE(actionType + instance.baseX);
            instance.stream.writeShort(scriptId + instance.baseY);
            instance.stream.writeShortAlt(targetId);
            instance.stream.writeShort(cmd4);
        }
        if (actionID == 872) {
            instance.interactWithObject(targetId, scriptId, actionType, cmd4, cmd5);
            instance.stream.writeOpcode(234, true);
            instance.stream.writeShortLE(actionType + instance.baseX);
            instance.stream.writeShort(scriptId + instance.baseY);
            instance.stream.writeShortAlt(targetId);
            instance.stream.writeShort(cmd4);
        }
        if (actionID == 502) {
            instance.interactWithObject(targetId, scriptId, actionType, cmd4, cmd5);
            instance.stream.writeOpcode(132, true);
            instance.stream.writeShortAlt(actionType + instance.baseX);
            instance.stream.writeShort(targetId);
            instance.stream.writeShortAdd(scriptId + instance.baseY);
            instance.stream.writeShort(cmd4);
        }
        if (scriptId == 22008) {
            // Any nonzero value becomes 0 and 0 becomes 1; this runs for any action on widget
            // 22008.
            instance.variousSettings[115] = instance.variousSettings[115] == 0 ? 1 : 0;
        }

        if (scriptId == 34990) {
            // Setting 835 swaps the button sprite between cache sprites 1012 and 1013 and is
            // saved.
            instance.variousSettings[835] = instance.variousSettings[835] == 0 ? 1 : 0;
            RSInterface.interfaceCache[34990].sprite = instance.variousSettings[835] == 0 ? instance.cacheSprite[1012] : instance.cacheSprite[1013];
            Settings.saveSettingsOld();
        }

        if (scriptId == 46505) {
            // Area sound buttons set levels 4 down to 0 for 46505 to 46509 and play the same
            // sound; only 46505 uses sprite 1370 and sends the off command.
            instance.getSoundSystem().setAreaSoundLevel(4, false, true);
            instance.getSoundSystem().playSound(2266, 0, 8, 0);
            RSInterface.interfaceCache[46504].sprite = RSInterface.loadSprite(1370);
            Settings.saveSettingsOld();
            instance.sendCommandPacket("::areasoundsoff");
        }
        if (scriptId == 46506) {
            instance.getSoundSystem().setAreaSoundLevel(3, false, true);
            instance.getSoundSystem().playSound(2266, 0, 8, 0);
            RSInterface.interfaceCache[46504].sprite = RSInterface.loadSprite(1349);
            Settings.saveSettingsOld();
            instance.sendCommandPacket("::areasoundson");
        }
        if (scriptId == 46507) {
            instance.getSoundSystem().setAreaSoundLevel(2, false, true);
            instance.getSoundSystem().playSound(2266, 0, 8, 0);
            RSInterface.interfaceCache[46504].sprite = RSInterface.loadSprite(1349);
            Settings.saveSettingsOld();
            instance.sendCommandPacket("::areasoundson");
        }
        if (scriptId == 46508) {
            instance.getSoundSystem().setAreaSoundLevel(1, false, true);
            instance.getSoundSystem().playSound(2266, 0, 8, 0);
            RSInterface.interfaceCache[46504].sprite = RSInterface.loadSprite(1349);
            Settings.saveSettingsOld();
            instance.sendCommandPacket("::areasoundson");
        }
        if (scriptId == 46509) {
            instance.getSoundSystem().setAreaSoundLevel(0, false, true);
            instance.getSoundSystem().playSound(2266, 0, 8, 0);
            RSInterface.interfaceCache[46504].sprite = RSInterface.loadSprite(1349);
            Settings.saveSettingsOld();
            instance.sendCommandPacket("::areasoundson");
        }
        if (actionID == 169) {
            // The click is forwarded first; widgets 150 and 350 end here.
            PacketSender.sendClick(scriptId, actionType, actionType);

            if (scriptId == 150) {
                return;
            }
            if (scriptId == 350) {
                return;
            }

            RSInterface rsInterface = RSInterface.interfaceCache[scriptId];
            // Toggle buttons flip their config between 0 and 1: 0 gives 1 and 1 gives 0.
            if (rsInterface.valueScripts != null && rsInterface.valueScripts[0][0] == 5) {
                int configId = rsInterface.valueScripts[0][1];
                Client.instance.variousSettings[configId] = 1 - Client.instance.variousSettings[configId];
                instance.handleVarp(configId);
            }
        }

        if (actionID == 447) {
            // Selecting an item records its slot, interface, id and name for the following use
            // action and clears any selected spell.
            instance.itemSelected = 1;
            instance.selectedItemSlot = actionType;
            instance.selectedItemInterfaceId = scriptId;
            instance.selectedItemId = targetId;
            instance.selectedItemName = ItemDefinition.forId(targetId).name;
            instance.spellSelected = 0;
            // Returns so the selection is not undone by the reset below.
            return;
        }
        if (actionID == 1226) {
            ObjectDefinition def = ObjectDefinition.forId(targetId);
            String rightClickMessage;
            // Object examine uses the definition's description, then the lookup text, then a fixed
            // fallback when the lookup is empty.
            if (def.description != null) {
                rightClickMessage = new String(def.description);
            } else {
                rightClickMessage = ObjectNameLookup.getExamine(targetId);
                if (ObjectNameLookup.getExamine(targetId).isEmpty()) {
                    rightClickMessage = "It's an object.";
                }
            }
            instance.sendMessage(rightClickMessage, 0, "", "");
        }

        if (actionID == 244) {
            // Walks to the tile with the same two-step retry, then sends opcode 253 with absolute
            // x, absolute y and the target id.
            if (!instance.doWalkTo(2, 0, 0, 0, myPlayer.smallY[0], 0, 0, scriptId, myPlayer.smallX[0], false,
                    actionType)) {
                instance.doWalkTo(2, 0, 1, 0, myPlayer.smallY[0], 1, 0, scriptId, myPlayer.smallX[0], false,
                        actionType);
            }
            instance.crossX = instance.saveClickX;
            instance.crossY = instance.saveClickY;
            instance.crossType = 2;
            instance.crossIndex = 0;
            instance.stream.writeOpcode(253, true);
            instance.stream.writeShortLE(actionType + instance.baseX);
            instance.stream.writeShortAlt(scriptId + instance.baseY);
            instance.stream.writeShortAdd(targetId);
        }


        // Every path that reaches here drops any item or spell selection, so only branches that
        // return early keep one.
        instance.itemSelected = 0;
        instance.spellSelected = 0;
    }
}
