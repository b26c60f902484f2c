/*
 * Defines the game frame tab rows: a frame style select and toggles for the XP counter, special
 * attack orb and all orbs. Callbacks call super to update the widget, change static fields on
 * Client or Content, and save with saveSettingsOld.
 */
package com.seltera.client.content.settings.categories.options;

import com.seltera.client.Client;
import com.seltera.client.Content;
import com.seltera.client.Settings;
import com.seltera.client.content.settings.SettingKind;
import com.seltera.client.content.settings.types.SelectOption;
import com.seltera.client.content.settings.types.ToggleOption;
import com.seltera.client.content.settings.categories.Option;

public enum GameFrameOption implements Option {
    /**
     * Styles build on one another. OSRS applies the 474 frame and then the OSRS frame; OSHD style
     * applies both and then its own frame, so each later call is applied on top of the earlier
     * ones.
     */
    GAMEFRAME_DESIGN(new SelectOption(
            new String[]{"Change your game frame design to different eras"},
            "Old style (early 2006)", "OSRS", "OSHD style") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            for (int i = 0; i < 3; i++) {
                if (optionIndex == i) {
                    // gameFrameType keeps the chosen index, 0 to 2.
                    Client.gameFrameType = i;
                    switch (i) {
                        case 0:
                            Settings.switchTo317Frame();
                            break;
                        case 1:
                            Settings.switchTo474Frame();
                            Settings.switchToOsrsFrame();
                            break;
                        case 2:
                            Settings.switchTo474Frame();
                            Settings.switchToOsrsFrame();
                            Settings.switchToOsHdStyleFrame();
                            break;
                    }
                }
                // Asks for a chat area update and saves on each of the three loop passes, so this
                // runs even for an index outside 0–2.
                Client.setUpdateChatAreaPending(true);
                Settings.saveSettingsOld();
            }
        }
    }),
    XP_COUNTER(new ToggleOption(
            new String[]{"Toggle your XP counter bar and orb"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.experienceOrb=!Client.experienceOrb;
            // The bounty hunter interface is offset only when counterOn and the just-flipped
            // experienceOrb are both true; any other mix clears the offset.
            if (Client.counterOn && Client.experienceOrb) {
                Content.bountyHunterInterfaceOffset(true);
            } else {
                Content.bountyHunterInterfaceOffset(false);
            }
            Settings.saveSettingsOld();

        }
    }),
    SPECIAL_ATTACK_ORB(new ToggleOption(
            new String[]{"Toggle your special attack orb"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.disableSpecOrb=!Client.disableSpecOrb;
            // specOrb is kept as the inverse of disableSpecOrb, so the two always disagree after
            // this row is used.
            Client.specOrb=!Client.disableSpecOrb;
            Settings.saveSettingsOld();
        }
    }),
    ORBS(new ToggleOption(
            new String[]{"Toggle all game frame orbs"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.orbs=!Client.orbs;
            Settings.saveSettingsOld();
        }
    })
    ;

    private final SettingKind option;

    GameFrameOption(SettingKind option) {
        this.option = option;
    }

    @Override
    public SettingKind getOption() {
        return option;
    }

    @Override
    public String getLabel() {
        return Client.capitalize(name().toLowerCase().replaceAll("_", " "));
    }
}
