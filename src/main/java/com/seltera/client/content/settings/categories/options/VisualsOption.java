/*
 * Binds each visual setting row to a SettingKind object built in its enum constant; the settings
 * panel reads it through getOption and labels the row from the constant's name through getLabel.
 * Dropdown rows get the chosen index through SelectOption.selectDropdownIndex, which calls
 * onSelect; toggle rows get the flipped enabled state through ToggleOption.apply. In both kinds
 * the Client field is written before Settings.saveSettingsOld, so the save holds the new value.
 */
package com.seltera.client.content.settings.categories.options;

import com.seltera.client.Client;
import com.seltera.client.Settings;
import com.seltera.client.content.settings.SettingKind;
import com.seltera.client.content.settings.types.SelectOption;
import com.seltera.client.content.settings.types.ToggleOption;
import com.seltera.client.content.settings.categories.Option;

/**
 * Three dropdowns, then toggles in SettingsSpriteUpdater's order; each toggle calls super.onToggle,
 * flips one Client flag and saves, as OverlayOption's do.
 */
public enum VisualsOption implements Option {
    CONTEXT_MENU(new SelectOption(
            new String[]{"Choose the look of the right-click menu"},
            "Old", "New") {
        @Override
        public void onSelect(int optionIndex) {
            // SelectOption.onSelect has an empty body, so the choice takes effect only through the
            // field written below.
            super.onSelect(optionIndex);
            // Index 1 ("New") gives "NEW" and any other index gives "OLD", so an out-of-range
            // index falls back to the old menu.
            Client.contextMenu = optionIndex == 1 ? "NEW" : "OLD";
            Settings.saveSettingsOld();
        }
    }),
    CUSTOM_CURSORS(new SelectOption(
            new String[]{"Use the game's own mouse cursors"},
            "Off", "On") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            // Stores the index itself, so the choices' order fixes the meaning: "Off" at 0 stores
            // 0 and "On" at 1 stores 1; reordering the choices would invert the setting.
            Client.isCursor = optionIndex;
            Settings.saveSettingsOld();
        }
    }),
    SNOW(new SelectOption(
            new String[]{"Choose how heavily the snow falls"},
            "Light", "Heavy") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            // Same index-as-value rule: "Light" stores 0 and "Heavy" stores 1.
            Client.snowType = optionIndex;
            Settings.saveSettingsOld();
        }
    }),
    X10_DAMAGE(new ToggleOption(new String[]{"Shows hits ten times larger"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            // Redraws the switch from the already flipped enabled state before the flag is
            // negated; the flag is not set from the argument, so the two agree only while they
            // start in step.
            super.onToggle(booleanAttribute);
            Client.x10Damage = !Client.x10Damage;
            Settings.saveSettingsOld();
        }
    }),
    NEW_HITPOINTS_BAR(new ToggleOption(new String[]{"Draws the newer style of health bar over heads"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.newHitPointsBar = !Client.newHitPointsBar;
            Settings.saveSettingsOld();
        }
    }),
    NEW_CLICK(new ToggleOption(new String[]{"Shows the newer cross where you click"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.newClick = !Client.newClick;
            Settings.saveSettingsOld();
        }
    }),
    NEW_FONT(new ToggleOption(new String[]{"Uses the newer font for game text"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.newFont = !Client.newFont;
            Settings.saveSettingsOld();
        }
    }),
    CHATBOX_TIMESTAMPS(new ToggleOption(new String[]{"Shows the time beside each chat message"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.displayChatboxTime = !Client.displayChatboxTime;
            Settings.saveSettingsOld();
        }
    }),
    FPS_COUNTER(new ToggleOption(new String[]{"Shows how many frames a second are drawn"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.fpsOn = !Client.fpsOn;
            Settings.saveSettingsOld();
        }
    }),
    SNOW_PARTICLES(new ToggleOption(new String[]{"Lets snow fall over the game screen"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.snowParticles = !Client.snowParticles;
            Settings.saveSettingsOld();
        }
    }),
    MAX_HIT_HITSPLAT(new ToggleOption(new String[]{"Marks hits that dealt the most damage possible"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.maxHitHitplat = !Client.maxHitHitplat;
            Settings.saveSettingsOld();
        }
    });

    /**
     * The row object for this constant, built once when the enum class loads.
     */
    private final SettingKind option;

    VisualsOption(SettingKind option) {
        this.option = option;
    }

    @Override
    public SettingKind getOption() {
        return option;
    }

    @Override
    public String getLabel() {
        // Derived from the name: X10_DAMAGE becomes "x10 damage" before Client.capitalize, so
        // renaming a constant changes the text shown.
        return Client.capitalize(name().toLowerCase().replaceAll("_", " "));
    }
}
