/*
 * Defines the overlay tab rows, most of them toggles that each own one boolean on Client. Each
 * toggle calls super so the widget records the new state, flips its Client flag with no other side
 * effect, and saves through saveSettingsOld. Constant order is the row order, since OptionCategory
 * takes values() for this tab.
 */
package com.seltera.client.content.settings.categories.options;

import com.seltera.client.Client;
import com.seltera.client.Settings;
import com.seltera.client.content.settings.SettingKind;
import com.seltera.client.content.settings.types.ButtonOption;
import com.seltera.client.content.settings.types.ToggleOption;
import com.seltera.client.content.settings.categories.Option;

public enum OverlayOption implements Option {
    /**
     * Flips nameAbove, one flag for both NPCs and players.
     */
    NAMES_ABOVE_HEAD(new ToggleOption(new String[]{"Add names above NPCs and players"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.nameAbove = !Client.nameAbove;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * Flips hpOverlayOn; the boolean passed in is not read beyond the widget.
     */
    HEALTH_OVERLAY(new ToggleOption(new String[]{"Displays your opponents health"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.hpOverlayOn = !Client.hpOverlayOn;
            Settings.saveSettingsOld();
        }
    }),
    CLAN_OVERLAY(new ToggleOption(new String[]{"Shows how many local players are in the same clan or not"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.showClanOverlay = !Client.showClanOverlay;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * statusBars drives the hitpoints and prayer bars together as one flag.
     */
    STATUS_BARS(new ToggleOption(new String[]{"Toggles hitpoints and prayer bars"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.statusBars = !Client.statusBars;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * The entity tooltip, the food and potion tooltip and the equipment tooltip each have their
     * own flag, and none of these callbacks changes another's.
     */
    TOOLTIP_OVERLAY_ENTITIES(new ToggleOption(new String[]{"Shows a hover tooltip for NPCs, players, objects, ground items and more"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.tooltipOverlay = !Client.tooltipOverlay;
            Settings.saveSettingsOld();
        }
    }),
    TIMERS(new ToggleOption(new String[]{"Displays timers for veng, barrage etc"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.overlayTimers = !Client.overlayTimers;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * Flips itemChargesOverlay and saves; no other overlay is affected.
     */
    ITEM_CHARGES(new ToggleOption(new String[]{"Shows how many charges a jewelry item has remaining"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.itemChargesOverlay = !Client.itemChargesOverlay;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * Flips kdrOverlay; this callback does not check whether the player is in a PvP area.
     */
    KDR_OVERLAY(new ToggleOption(new String[]{"Displays your KDR when in a PvP area"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.kdrOverlay = !Client.kdrOverlay;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * Flips runePouchOverlay and saves in the same way as the rows above.
     */
    RUNE_POUCH_OVERLAY(new ToggleOption(new String[]{"Shows the runes you currently have in your pouch"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.runePouchOverlay = !Client.runePouchOverlay;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * Flips orbsRegenOverlay. Unlike the ORBS row in GameFrameOption, this does not hide or show
     * the orbs themselves.
     */
    ORBS_REGEN_OVERLAY(new ToggleOption(new String[]{"See visually how long until your spec or hp restores"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.orbsRegenOverlay = !Client.orbsRegenOverlay;
            Settings.saveSettingsOld();
        }
    }),
    GROUND_ITEMS(new ButtonOption(new String[]{"Options for adjusting names above ground items"}) {
        @Override
        public void onClick() {
        }
    }),
    /**
     * Flips tooltipFoodPotions, separate from the entity tooltip flag.
     */
    TOOLTIP_OVERLAY_FOOD_AND_POTIONS(new ToggleOption(
            new String[]{"Shows heal and stat boost amounts on food and potions"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.tooltipFoodPotions = !Client.tooltipFoodPotions;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * Toggling this does not touch the two equipment sub-flags below; each keeps its own saved
     * value.
     */
    TOOLTIP_OVERLAY_EQUIPMENT(new ToggleOption(
            new String[]{"Shows weapon and armour stats on items in your inventory, bank and shops"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.tooltipEquipment = !Client.tooltipEquipment;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * tooltipEquipmentNoChange is independent of tooltipEquipment here; nothing in this enum
     * changes one when the other changes.
     */
    TOOLTIP_EQUIPMENT_NO_CHANGE(new ToggleOption(
            new String[]{"Shows a No change row when the hovered gear matches what you have worn"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.tooltipEquipmentNoChange = !Client.tooltipEquipmentNoChange;
            Settings.saveSettingsOld();
        }
    }),
    TOOLTIP_EQUIPMENT_EQUIPPED(new ToggleOption(
            new String[]{"Shows Equipped on the gear tooltip when that item is already worn"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.tooltipEquipmentEquipped = !Client.tooltipEquipmentEquipped;
            Settings.saveSettingsOld();
        }
    });

    /**
     * The widget backing this row, set once by the constructor.
     */
    private final SettingKind option;

    OverlayOption(SettingKind option) {
        this.option = option;
    }

    /**
     * Returns the same widget instance each time, so its state is shared by every caller.
     */
    @Override
    public SettingKind getOption() {
        return option;
    }

    @Override
    public String getLabel() {
        // For example, KDR_OVERLAY becomes "kdr overlay" before capitalize runs.
        return Client.capitalize(name().toLowerCase().replaceAll("_", " "));
    }
}
