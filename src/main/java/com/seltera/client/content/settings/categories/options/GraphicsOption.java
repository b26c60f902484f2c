/*
 * Defines the graphics tab rows: selects for detail preset, fog colour, projectile quality and
 * draw distance, plus toggles for shading, animation, texture, minimap, roof and water options.
 * Each callback calls super so the widget records the choice, writes static fields on Client or
 * FogHandler, and persists the result. Most rows save with saveSettingsOld; DRAW_DISTANCE uses
 * saveSettings instead, and only when a Client instance exists.
 */
package com.seltera.client.content.settings.categories.options;

import com.seltera.client.Client;
import com.seltera.client.FogHandler;
import com.seltera.client.Settings;
import com.seltera.client.content.settings.SettingKind;
import com.seltera.client.content.settings.types.SelectOption;
import com.seltera.client.content.settings.types.ToggleOption;
import com.seltera.client.content.settings.categories.Option;

public enum GraphicsOption implements Option {
    DETAIL(new SelectOption(
            new String[]{"HD enables the 117HD renderer; Regular is classic graphics; Low reduces scene detail"},
            "HD", "Regular", "Low") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            // Index 0 applies the HIGH preset and 2 applies OFF. Every other index, including
            // Regular at 1, falls to MEDIUM.
            switch (optionIndex) {
                case 0:
                    Client.applyGraphicsPreset("HIGH");
                    break;
                case 2:
                    Client.applyGraphicsPreset("OFF");
                    break;
                default:
                    Client.applyGraphicsPreset("MEDIUM");
                    break;
            }
            // Saves once per selection, unlike the loop-based rows below.
            Settings.saveSettingsOld();
        }
    }),
    FOG(new SelectOption(
            new String[]{"Changes the colour of the skybox"},
            "Sky", "Dawn", "Night", "Black", "White", "Green screen") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            // Each case stores the fog name on Client and the RGB colour on FogHandler. Sky, Dawn
            // and Night also force smooth shadow and shading; Black, White and Green screen do
            // not.
            for (int i = 0; i < 6; i++) {
                if (optionIndex == i) {
                    switch (i) {
                        case 0:
                            FogHandler.forceSmoothShadowAndShading();
                            Client.fog = "SKY";
                            FogHandler.fogColour = 0xC8C7FF;
                            break;
                        case 1:
                            FogHandler.forceSmoothShadowAndShading();
                            Client.fog = "DAWN";
                            FogHandler.fogColour = 0xFFD170;
                            break;
                        case 2:
                            FogHandler.forceSmoothShadowAndShading();
                            Client.fog = "NIGHT";
                            FogHandler.fogColour = 0x1F1F1F;
                            break;
                        case 3:
                            Client.fog = "BLACK";
                            FogHandler.fogColour = 0;
                            break;
                        case 4:
                            Client.fog = "WHITE";
                            FogHandler.fogColour = 0xC8C0A8;
                            break;
                        case 5:
                            Client.fog = "GREEN_SCREEN";
                            FogHandler.fogColour = 0x00FF00;
                            break;
                    }
                }

                // Runs after the colour is set so updateFogColour uses the new value. Like the
                // other select loops, it repeats on every pass, six times per selection.
                FogHandler.adjustFogEndDistance();
                FogHandler.updateFogColour();
                Settings.saveSettingsOld();
            }
        }
    }),
    PROJECTILES(new SelectOption(
            new String[]{"HD uses 117HD effects; Regular keeps classic effects; Off hides moving projectiles"},
            "HD", "Regular", "Off") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            // Uses the same index mapping as DETAIL: 0 gives HIGH, 2 gives OFF, anything else
            // MEDIUM. Only the string is stored.
            Client.hdProjectiles = optionIndex == 0 ? "HIGH" : optionIndex == 2 ? "OFF" : "MEDIUM";
            Settings.saveSettingsOld();
        }
    }),
    SMOOTH_TEXTURES(new ToggleOption(
            new String[]{"Smooths out the shading of textures"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            // Flips smoothShading; the passed value is only given to the widget.
            Client.smoothShading=!Client.smoothShading;
            Settings.saveSettingsOld();
        }
    }),
    SMOOTH_SHADOWS(new ToggleOption(
            new String[]{"Smooths out shading rendering"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.smoothShadow=!Client.smoothShadow;
            Settings.saveSettingsOld();
        }
    }),
    SMOOTH_ANIMATIONS(new ToggleOption(
            new String[]{"Makes animations appear to have a higher FPS"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            // tweening is the Client flag behind this row and is flipped, not set from the
            // argument.
            Client.tweening=!Client.tweening;
            Settings.saveSettingsOld();
        }
    }),
    HD_TEXTURES(new ToggleOption(
            new String[]{"Adds hd style ground textures"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            // After flipping otherFloorTexturing, it resets the loading stage and copies the new
            // value into hdMinimap, so both flags end equal.
            Client.otherFloorTexturing=!Client.otherFloorTexturing;
            Client.instance.setLoadingStage(1);
            Client.hdMinimap=Client.otherFloorTexturing;
            Settings.saveSettingsOld();
        }
    }),
    SMOOTH_MINIMAP(new ToggleOption(
            new String[]{"Smooths out the minimap lines when rotating"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.smoothMiniMap=!Client.smoothMiniMap;
            Settings.saveSettingsOld();
        }
    }),
    ROOFS(new ToggleOption(
            new String[]{"When off, hide roofs and other structure above ground level"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            // In LOW or MEDIUM mode enableRoof stays the same and nothing is saved, so the row
            // goes back to what it showed.
            if (Client.worldGraphicsMode.equals("LOW") || Client.worldGraphicsMode.equals("MEDIUM")) {
                // The check reads worldGraphicsMode, not the DETAIL row index.
                Client.instance.sendMessage("This feature is disabled while using low/medium detail.", 0, "", "");
                setEnabled(!booleanAttribute);
                super.onToggle(!booleanAttribute);
                return;
            }
            // Only reached outside LOW and MEDIUM mode.
            Client.enableRoof=!Client.enableRoof;
            Settings.saveSettingsOld();
        }
    })
    ,
    MOVING_WATER(new ToggleOption(
            new String[]{"Changes water textures to be animated"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            // The water state change lives in Settings.toggleMovingWater; this row only triggers
            // it and saves.
            Settings.toggleMovingWater();
            Settings.saveSettingsOld();
        }
    }),
    DRAW_DISTANCE(new SelectOption(
            new String[]{"How far the world stays visible. Very far uses more of the loaded map."},
            "Short", "Medium", "Far", "Very far") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            // drawDistancePreset turns the 0–3 index into the value handed to setDrawDistance.
            Client.setDrawDistance(Client.drawDistancePreset(optionIndex));
            // Saving is skipped while Client.instance is null.
            if (Client.instance != null) {
                Settings.saveSettings();
            }
        }
    })
    ;

    /**
     * The widget backing this row.
     */
    private final SettingKind option;

    GraphicsOption(SettingKind option) {
        this.option = option;
    }

    @Override
    public SettingKind getOption() {
        return option;
    }

    @Override
    public String getLabel() {
        // DETAIL is shown as "Graphics". Other rows use the name-derived label; for example,
        // SMOOTH_MINIMAP becomes "smooth minimap" before capitalize.
        if (this == DETAIL) {
            return "Graphics";
        }
        return Client.capitalize(name().toLowerCase().replaceAll("_", " "));
    }
}
