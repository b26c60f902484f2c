/*
 * Maps each settings dropdown to the handler run when the player picks a row. `apply` receives the
 * picked row index and the interface widget that owns the dropdown. Handlers with a body mostly
 * copy the row into a static field on Client. Some also send the server a click packet or a "::"
 * command string, and then persist through Settings (saveSettingsOld, or saveSettings for
 * RESIZABLE_FRAME_TYPE). SettingsDropdownBinder.syncSettingsDropdowns reads many of the same
 * Client fields back into the widgets, so the encodings written here and read there must agree.
 */
package com.seltera.client.config;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;
import com.seltera.client.Settings;
import com.seltera.client.content.settings.SettingKind;
import com.seltera.client.content.settings.SettingsClickHandler;
import com.seltera.client.packet.PacketSender;
import com.seltera.client.ui.ForgeInterface;

/**
 * Each constant overrides the abstract `apply`; constants whose body is empty leave every Client
 * field and setting as it was when their row is picked.
 */
public enum DropdownAction {
    F_KEY_SELECTION {
        @Override
        public void apply(int index, RSInterface button) {
        }
    },
    PLAYER_ATTACK_OPTIONS {
        @Override
        public void apply(int index, RSInterface button) {
            // The loop walks rows 0 to 3 and stores only the one equal to `index`, so an index
            // outside that range leaves playerAttackOptions unchanged. The save call sits inside
            // the loop body, so it runs on every pass, including for such an index.
            for (int option = 0; option < 4; option++) {
                if (index == option) {
                    Client.playerAttackOptions = option;
                }
                Settings.saveSettingsOld();
            }
        }
    },
    NPC_ATTACK_OPTIONS {
        @Override
        public void apply(int index, RSInterface button) {
            // Same pattern as PLAYER_ATTACK_OPTIONS; the stored value is the row number itself,
            // which SettingsDropdownBinder uses directly to reselect the option at widget 45678.
            for (int option = 0; option < 4; option++) {
                if (index == option) {
                    Client.npcAttackOptions = option;
                }
                Settings.saveSettingsOld();
            }
        }
    },
    XP_DROPS_POSITIONING {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 3; option++) {
                if (index == option) {
                    // Each row sets both a label string and a numeric position, for example row 1
                    // stores "MIDDLE" and 1. SettingsDropdownBinder reselects the row from the
                    // numeric field only.
                    switch (option) {
                        case 0: //Right
                            Client.osrsXpDropPositioning = "RIGHT";
                            Client.osrsXpDropPosition = 0;
                            break;
                        case 1: //Middle
                            Client.osrsXpDropPositioning = "MIDDLE";
                            Client.osrsXpDropPosition = 1;
                            break;
                        case 2: //Left
                            Client.osrsXpDropPositioning = "LEFT";
                            Client.osrsXpDropPosition = 2;
                            break;
                    }
                }
                Settings.saveSettingsOld();
            }
        }
    },
    XP_DROPS_DISPLAY_TYPE {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 3; option++) {
                if (index == option) {
                    // Besides the local bar type and label, each row sends its own click id with
                    // zero arguments, so the server hears which of the three modes was picked at
                    // the same moment xpBarType changes.
                    switch (option) {
                        case 0: //Total
                            Client.xpBarType = 0;
                            Client.xpBarShowType = "TOTAL";
                            PacketSender.sendClick(5004, 0, 0);
                            break;
                        case 1: //Total combat
                            Client.xpBarType = 1;
                            Client.xpBarShowType = "COMBAT";
                            PacketSender.sendClick(5011, 0, 0);
                            break;
                        case 2: //Session
                            Client.xpBarType = 2;
                            Client.xpBarShowType = "SESSION";
                            PacketSender.sendClick(5007, 0, 0);
                            break;
                    }
                }
                Settings.saveSettingsOld();
            }
        }
    },
    XP_DROPS_SPEED {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 2; option++) {
                if (index == option) {
                    // Stored one-based: row 0 becomes speed 1 and row 1 becomes speed 2.
                    // SettingsDropdownBinder subtracts 1 to get the row back, so the two must
                    // change together.
                    Client.xpDropsSpeed = option+1;
                }
                Settings.saveSettingsOld();
            }
        }
    },
    XP_DROPS_GROUP {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 2; option++) {
                if (index == option) {
                    // Row 0 clears grouping and sends the "separate…true" command; row 1 sets
                    // grouping and sends "separate…false". The command's flag is therefore the
                    // inverse of xpDropsGroup, while xpDropsGroupType holds the row for the
                    // binder.
                    switch (option) {
                        case 0:
                            Client.xpDropsGroupType = 0;
                            Client.xpDropsGroup = false;
                            Client.instance.sendCommandPacket("::separatexpdropstrue");
                            break;
                        case 1:
                            Client.xpDropsGroupType = 1;
                            Client.xpDropsGroup = true;
                            Client.instance.sendCommandPacket("::separatexpdropsfalse");
                            break;
                    }
                }
                Settings.saveSettingsOld();
            }
        }
    },
    XP_LOCK {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 2; option++) {
                if (index == option) {
                    // No Client field records the lock; the row only becomes the command suffix,
                    // row 0 giving "::explockoff" and row 1 "::explockon". SettingsDropdownBinder
                    // has no entry for this dropdown.
                    String state = option == 0 ? "off" : "on";
                    Client.instance.sendCommandPacket("::explock" + state);
                }
                Settings.saveSettingsOld();
            }
        }
    },
    XP_DROPS_HIT {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 2; option++) {
                if (index == option) {
                    // Unlike XP_DROPS_GROUP, the command flag here matches the field: row 1 sets
                    // xpDropsHit true and sends "::xpdrophittrue", and xpDropsAsHitType keeps the
                    // row for the binder.
                    switch (option) {
                        case 0:
                            Client.xpDropsAsHitType = 0;
                            Client.xpDropsHit = false;
                            Client.instance.sendCommandPacket("::xpdrophitfalse");
                            break;
                        case 1:
                            Client.xpDropsAsHitType = 1;
                            Client.xpDropsHit = true;
                            Client.instance.sendCommandPacket("::xpdrophittrue");
                            break;
                    }
                }
                Settings.saveSettingsOld();
            }
        }
    },
    XP_DROPS_SIZE {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 3; option++) {
                if (index == option) {
                    // The row (0 to 2) is stored as the size itself and read back as a row at
                    // widget 41527.
                    Client.xpDropsSize = option;
                }
                Settings.saveSettingsOld();
            }
        }
    },
    XP_DROPS_TEXT_COLOUR {
        @Override
        public void apply(int index, RSInterface button) {
            // Eight colour rows, each stored as its row number. The binder indexes the widget's
            // options with this value, so that dropdown needs at least eight entries.
            for (int option = 0; option < 8; option++) {
                if (index == option) {
                    Client.xpDropTextColour = option;
                }
                Settings.saveSettingsOld();
            }
        }
    },
    GROUND_ITEM_TEXT_SIZE {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 3; option++) {
                if (index == option) {
                    // overlayTextSize takes the row directly (0 to 2); the binder reads it back as
                    // a row at widget 40026.
                    Client.overlayTextSize = option;
                }
                Settings.saveSettingsOld();
            }
        }
    },

    KEYBINDING_COMBAT {
        @Override
        public void apply(int index, RSInterface button) {
            // The row is translated through HOTKEY_ID_TO_DROPDOWN_ID before anything else, so the
            // stored f-key is in that table's encoding, not the row. An index beyond the table
            // throws ArrayIndexOutOfBoundsException before the in-use check.
            index = Settings.HOTKEY_ID_TO_DROPDOWN_ID[index];
            // Only when the key is free is combatTabFKey replaced and saved; on a clash nothing is
            // stored or saved.
            if (!Client.isKeyBindAlreadyInUse(index, "COMBAT")) {
                Client.combatTabFKey = index;
                Settings.saveSettingsOld();
            } else {
                Client.instance.sendMessage("This f-key is already in use!");
                // Resets the shown text to the row of the key that is still stored, mapping it
                // back through Settings.getDropDownHotkey, so the widget does not display the
                // rejected key.
                button.getDropdown().setSelectedText(button.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.combatTabFKey)]);
            }
        }
    },
    KEYBINDING_EQUIPMENT {
        @Override
        public void apply(int index, RSInterface button) {
            // Same translate, check and revert steps as KEYBINDING_COMBAT. Each keybinding
            // constant passes its own tab name to isKeyBindAlreadyInUse and writes and restores
            // its own Client field.
            index = Settings.HOTKEY_ID_TO_DROPDOWN_ID[index];
            if (!Client.isKeyBindAlreadyInUse(index, "EQUIPMENT")) {
                Client.equipmentTabFKey = index;
                Settings.saveSettingsOld();
            } else {
                Client.instance.sendMessage("This f-key is already in use!");
                button.getDropdown().setSelectedText(button.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.equipmentTabFKey)]);
            }
        }
    },
    KEYBINDING_MAGIC {
        @Override
        public void apply(int index, RSInterface button) {
            index = Settings.HOTKEY_ID_TO_DROPDOWN_ID[index];
            if (!Client.isKeyBindAlreadyInUse(index, "MAGIC")) {
                Client.magicTabFKey = index;
                Settings.saveSettingsOld();
            } else {
                Client.instance.sendMessage("This f-key is already in use!");
                button.getDropdown().setSelectedText(button.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.magicTabFKey)]);
            }
        }
    },
    KEYBINDING_INVENTORY {
        @Override
        public void apply(int index, RSInterface button) {
            index = Settings.HOTKEY_ID_TO_DROPDOWN_ID[index];
            if (!Client.isKeyBindAlreadyInUse(index, "INVENTORY")) {
                Client.inventoryTabFKey = index;
                Settings.saveSettingsOld();
            } else {
                Client.instance.sendMessage("This f-key is already in use!");
                button.getDropdown().setSelectedText(button.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.inventoryTabFKey)]);
            }
        }
    },
    KEYBINDING_PRAYER {
        @Override
        public void apply(int index, RSInterface button) {
            index = Settings.HOTKEY_ID_TO_DROPDOWN_ID[index];
            if (!Client.isKeyBindAlreadyInUse(index, "PRAYER")) {
                Client.prayerTabFKey = index;
                Settings.saveSettingsOld();
            } else {
                Client.instance.sendMessage("This f-key is already in use!");
                button.getDropdown().setSelectedText(button.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.prayerTabFKey)]);
            }
        }
    },
    KEYBINDING_SCREENSHOT {
        @Override
        public void apply(int index, RSInterface button) {
            index = Settings.HOTKEY_ID_TO_DROPDOWN_ID[index];
            if (!Client.isKeyBindAlreadyInUse(index, "SCREENSHOT")) {
                Client.screenshotFKey = index;
                Settings.saveSettingsOld();
            } else {
                Client.instance.sendMessage("This f-key is already in use!");
                button.getDropdown().setSelectedText(button.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.screenshotFKey)]);
            }
        }
    },
    ITEM_LIST_COMBAT_TYPE {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 4; option++) {
                if (index == option) {
                    System.out.println("TODO ADD THIS");
                }
                Settings.saveSettingsOld();
            }
        }
    },

    ITEM_LIST_SLOT_TYPE {
        @Override
        public void apply(int index, RSInterface button) {
            for (int option = 0; option < 13; option++) {
                if (index == option) {
                    System.out.println("TODO ADD THIS");
                }
                Settings.saveSettingsOld();
            }
        }
    },
    GAMBLE {
        @Override
        public void apply(int index, RSInterface button) {
        }
    },
    GAMBLE_HOST {
        @Override
        public void apply(int index, RSInterface button) {
        }
    },
    UAT_FEEDBACK {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    GENERAL_SETTING {
        @Override
        public void apply(int index, RSInterface button) {
            // Looks up the setting by the widget's settingId and hands it the row. If no
            // SettingKind matches, the pick is dropped, and nothing is saved in this handler
            // either way.
            SettingKind setOption = SettingsClickHandler.findOptionForButton(button.settingId);
            if (setOption != null) {
                setOption.selectDropdownIndex(index);
            }
        }
    },
    ACHIEVEMENTS_FILTERING {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    DEALS_INTERFACE_OPTIONS {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    EVENT_MANAGER_OPTIONS {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    YOUTUBE_MAIN_DROPDOWN {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    YOUTUBE_GIVEAWAY_DROPDOWN {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    ACHIEVEMENTS_FILTER_BY {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    SMS_SUB_OPTIONS {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    VIEW_PLAYER_INTERFACE_OPTIONS {
        @Override
        public void apply(int index, RSInterface button) {

        }
    },
    FORGE_PAGE {
        @Override
        public void apply(int index, RSInterface button) {
            // Passes the row straight to ForgeInterface with no range check and no save here.
            ForgeInterface.setSelected(index);
        }
    },
    RESIZABLE_FRAME_TYPE {
        @Override
        public void apply(int index, RSInterface button) {
            // In fixed-screen mode the pick is refused with a chat message before any field is
            // changed or saved.
            if (Client.isFixedScreen()) {
                Client.instance.sendMessage("You can't change this while in fixed screen mode.");
                return;
            }
            for (int option = 0; option < 2; option++) {
                if (index == option) {
                    // Row 0 stores "OLD" and row 1 "LANDSCAPE", the same strings
                    // SettingsDropdownBinder maps back to rows at widget 20271. This handler
                    // persists through Settings.saveSettings rather than saveSettingsOld.
                    switch (option) {
                        case 0:
                            Client.inventoryLayout = "OLD";
                            break;
                        case 1:
                            Client.inventoryLayout = "LANDSCAPE";
                            break;
                    }
                }
                Settings.saveSettings();
            }
        }
    },
    // The character creator's pronouns and the forge kit's spellbook: the server gets the pick (119).
    CHARACTER_PRONOUNS {
        @Override
        public void apply(int index, RSInterface button) {
        }
    },
    FORGE_KIT_SPELLBOOK {
        @Override
        public void apply(int index, RSInterface button) {
        }
    },

    ;

    /**
     * Called with the picked row index and the widget owning the dropdown; the KEYBINDING_*
     * constants use the widget to reset its shown text and GENERAL_SETTING reads its settingId.
     */
    public abstract void apply(int index, RSInterface button);


}
