/*
 * Wraps each player setting row in an enum constant whose anonymous SettingKind subclass holds the
 * row's behaviour; getOption hands that object to the settings panel, and getLabel derives the
 * row's text from the constant's name. A click first flips the row's enabled state, then
 * ToggleOption.apply passes that state to onToggle, where super.onToggle swaps the switch sprite
 * before the Client flag is negated. The flag is negated rather than set from the argument, so
 * switch and flag agree only while they start in step. The button row instead runs onClick through
 * ButtonOption.apply and keeps no local state.
 */
package com.seltera.client.content.settings.categories.options;

import com.seltera.client.Client;
import com.seltera.client.Settings;
import com.seltera.client.content.settings.SettingKind;
import com.seltera.client.content.settings.types.ButtonOption;
import com.seltera.client.content.settings.types.ToggleOption;
import com.seltera.client.content.settings.categories.Option;

/**
 * One button, then toggles in SettingsSpriteUpdater's order; each toggle calls super.onToggle,
 * flips one Client flag and saves, as OverlayOption's do.
 */
public enum PlayerOption implements Option {
    LOOT_NOTIFICATION(new ButtonOption(new String[]{"Choose which drops announce themselves"}) {
        @Override
        public void onClick() {
            // Only asks the server; nothing is changed or saved on the client, so the button has
            // no on/off state to keep.
            Client.instance.sendCommandPacket("::lootnotification");
        }
    }),
    BOSS_KILL_COUNT(new ToggleOption(new String[]{"Tells you your kill count after each boss kill"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            // Must come first: it redraws the switch from the enabled state the click already
            // flipped, and every toggle below keeps the same order.
            super.onToggle(booleanAttribute);
            Client.bossKillCountMessage = !Client.bossKillCountMessage;
            // Saves after the flip, so the written value is the new one.
            Settings.saveSettingsOld();
        }
    }),
    PROFILE_PRIVACY(new ToggleOption(new String[]{"Hides your profile from other players"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.profilePrivacyOn = !Client.profilePrivacyOn;
            Settings.saveSettingsOld();
        }
    }),
    TELEPORT_WARNING(new ToggleOption(new String[]{"Warns you before a teleport into the wilderness"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.teleportWarning = !Client.teleportWarning;
            Settings.saveSettingsOld();
        }
    }),
    KILL_SCREENSHOTS(new ToggleOption(new String[]{"Takes a screenshot when you kill a player"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.killScreenshots = !Client.killScreenshots;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * Also tells the server, with the same commands as DropdownAction.XP_LOCK.
     */
    XP_LOCK(new ToggleOption(new String[]{"Stops you gaining combat experience"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.xpLock = !Client.xpLock;
            // Sent after the flip, so it names the new state: a lock going from false to true
            // sends "::explockon".
            Client.instance.sendCommandPacket("::explock" + (Client.xpLock ? "on" : "off"));
            Settings.saveSettingsOld();
        }
    }),
    SMASH_VIALS(new ToggleOption(new String[]{"Smashes empty vials as you drink the last dose"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.smashVials = !Client.smashVials;
            Settings.saveSettingsOld();
        }
    }),
    TITLES_IN_WILDERNESS(new ToggleOption(new String[]{"Shows player titles inside the wilderness"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.titlesInWild = !Client.titlesInWild;
            Settings.saveSettingsOld();
        }
    }),
    RIGOUR_PRAYER_SWITCH(new ToggleOption(new String[]{"Shows Rigour in place of Eagle Eye in the prayer book"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.rigourPrayerSwitch = !Client.rigourPrayerSwitch;
            Settings.saveSettingsOld();
        }
    }),
    AUGURY_PRAYER_SWITCH(new ToggleOption(new String[]{"Shows Augury in place of Mystic Might in the prayer book"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.auguryPrayerSwitch = !Client.auguryPrayerSwitch;
            Settings.saveSettingsOld();
        }
    }),
    SCREENSHOT_BUTTON(new ToggleOption(new String[]{"Lets the report button take a screenshot"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.screenshotButton = !Client.screenshotButton;
            Settings.saveSettingsOld();
        }
    }),
    ACCEPT_AID(new ToggleOption(new String[]{"Lets other players cast spells on you"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.acceptAid = !Client.acceptAid;
            Settings.saveSettingsOld();
        }
    });

    /**
     * The row object the panel reads; each constant owns exactly one, built with the constant.
     */
    private final SettingKind option;

    /**
     * Runs once per constant when the enum class loads, so each anonymous row object exists before
     * any panel reads it.
     */
    PlayerOption(SettingKind option) {
        this.option = option;
    }

    @Override
    public SettingKind getOption() {
        return option;
    }

    @Override
    public String getLabel() {
        // Built from the constant's name, so renaming a constant changes the row's text:
        // BOSS_KILL_COUNT becomes "boss kill count" before Client.capitalize.
        return Client.capitalize(name().toLowerCase().replaceAll("_", " "));
    }
}
