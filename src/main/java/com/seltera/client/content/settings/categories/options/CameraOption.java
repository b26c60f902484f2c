/*
 * Defines the rows of the Client settings tab, each wrapping a select, toggle or button widget
 * whose callback edits static state on Client. Every select and toggle callback calls super first
 * so the widget records the new choice, then writes the matching Client fields. It persists them
 * through Settings: mostly saveSettingsOld, and saveSettingsJframe for the window-related rows.
 * Toggles flip their Client flag rather than copying the passed value, so flag and widget only
 * agree if they were loaded in step.
 */
package com.seltera.client.content.settings.categories.options;

import com.seltera.client.Client;
import com.seltera.client.CameraSpeeds;
import com.seltera.client.ClientFrame;
import com.seltera.client.FogHandler;
import com.seltera.client.Settings;
import com.seltera.client.content.settings.SettingKind;
import com.seltera.client.content.settings.types.ButtonOption;
import com.seltera.client.content.settings.types.SelectOption;
import com.seltera.client.content.settings.types.ToggleOption;
import com.seltera.client.content.settings.categories.Option;
import com.seltera.client.troubleshoot.TroubleshootWindow;

public enum CameraOption implements Option {
    /**
     * Maps the five zoom choices to a camera distance. For example, Far (index 3) sets
     * cameraPosIndex to 3 and CameraPos2 to 1000.
     */
    CAMERA_ZOOM(new SelectOption(
            new String[]{"Manually set the camera zoom"},
            "Very close", "Close", "Normal", "Far", "Very far") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            for (int i = 0; i < 5; i++) {
                if (optionIndex == i) {
                    Client.cameraPosIndex = i;
                    switch (i) {
                        case 0:
                            Client.CameraPos2 = 200;
                            break;
                        case 1:
                            Client.CameraPos2 = 400;
                            break;
                        case 2:
                            Client.CameraPos2 = 600;
                            break;
                        case 3:
                            Client.CameraPos2 = 1000;
                            break;
                        case 4:
                            Client.CameraPos2 = 1300;
                            break;
                    }
                }

                // Fog distance is adjusted and settings are saved on each of the five loop passes,
                // so an index outside 0–4 still triggers them but leaves the camera unchanged.
                FogHandler.adjustFogEndDistance();
                Settings.saveSettingsOld();
            }
        }
    }),
    /**
     * Stores both the index and the string form of the matching CameraSpeeds.Speed, so index 1
     * stores the toString of SLOW.
     */
    CAMERA_ROTATION_SPEED(new SelectOption(
            new String[]{"Manually set the camera rotation speed"},
            "Super slow", "Slow", "Medium", "Fast", "Very fast") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            for (int i = 0; i < 5; i++) {
                if (optionIndex == i) {
                    Client.cameraSpeedIndex = i;
                    switch (i) {
                        case 0:
                            Client.cameraSpeed = CameraSpeeds.Speed.SUPER_SLOW.toString();
                            break;
                        case 1:
                            Client.cameraSpeed = CameraSpeeds.Speed.SLOW.toString();
                            break;
                        case 2:
                            Client.cameraSpeed = CameraSpeeds.Speed.MEDIUM.toString();
                            break;
                        case 3:
                            Client.cameraSpeed = CameraSpeeds.Speed.FAST.toString();
                            break;
                        case 4:
                            Client.cameraSpeed = CameraSpeeds.Speed.VERY_FAST.toString();
                            break;
                    }
                }

                // As in CAMERA_ZOOM, fog distance is re-adjusted and settings are saved on every
                // loop pass.
                FogHandler.adjustFogEndDistance();
                Settings.saveSettingsOld();
            }
        }
    }),
    /**
     * Slower, Normal and Faster set scrollZoomSpeed to 60, 80 and 120. This row does not store its
     * index on Client.
     */
    CAMERA_ZOOM_SPEED(new SelectOption(
            new String[]{"Changes the speed at which the camera zooms"},
            "Slower",
            "Normal",
            "Faster") {
        @Override
        public void onSelect(int optionIndex) {
            super.onSelect(optionIndex);
            for (int i = 0; i < 3; i++) {
                if (optionIndex == i) {
                    switch (i) {
                        case 0:
                            Client.scrollZoomSpeed = 60;
                            break;
                        case 1:
                            Client.scrollZoomSpeed = 80;
                            break;
                        case 2:
                            Client.scrollZoomSpeed = 120;
                            break;
                    }
                }
                // Saving runs on each loop pass, three times per selection.
                Settings.saveSettingsOld();
            }
        }
    }),
    /**
     * Flips scrollZoom; the boolean passed in is only handed to the widget.
     */
    CAMERA_SCROLL_ZOOM(new ToggleOption(
            new String[]{"Enable camera zooming via middle mouse button scrolling"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.scrollZoom=!Client.scrollZoom;
            Settings.saveSettingsOld();
        }
    }),
    CAMERA_SCROLL_ROTATION(new ToggleOption(
            new String[]{"Enable camera movement via middle mouse button click & drag"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            // Flips mouseCameraRotate and saves; the passed value is not read here.
            Client.mouseCameraRotate=!Client.mouseCameraRotate;
            Settings.saveSettingsOld();
        }
    }),
    SHIFT_CLICK_DROP(new ToggleOption(
            new String[]{"Enable shift click to drop items"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.shiftDrop=!Client.shiftDrop;
            Settings.saveSettingsOld();
        }
    }),
    /**
     * Unlike most rows here, this one saves through saveSettingsJframe and reports the result in
     * chat.
     */
    TOGGLE_CLIENT_SIZE(new ToggleOption(
            new String[]{"Use this if your fixed client is cut off by default"}) {
        // In fixed mode only; otherwise the row goes back to what it showed and only a message is
        // sent.
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            if (Client.isFixedScreen()) {
                Client.maximizable = !Client.maximizable;
                // Frame changes apply only when ClientFrame controls the host window; the flag is
                // still flipped and saved otherwise.
                if (ClientFrame.controlsHostWindow()) {
                    ClientFrame.frame.setResizable(Client.maximizable);
                    ClientFrame.setPreferredSize();
                }
                Settings.saveSettingsJframe();
                Client.instance.sendMessage("Maximizing client set to: " + Client.maximizable, 0, "", "");
            } else {
                // setEnabled and a second super.onToggle with the inverted value together undo the
                // widget change made above.
                setEnabled(!booleanAttribute);
                super.onToggle(!booleanAttribute);
                Client.instance.sendMessage("This only works on fixed mode.", 0, "", "");
            }
        }
    }),
    /**
     * Flips mouseRightClickFix, saves it with the window settings and echoes the new value in
     * chat.
     */
    RIGHT_CLICK_FIX(new ToggleOption(
            new String[]{"Fixes an issue with some java versions and right clicking"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.mouseRightClickFix=!Client.mouseRightClickFix;
            Settings.saveSettingsJframe();
            Client.instance.sendMessage("Right click fix set to: " + Client.mouseRightClickFix, 0, "", "");
        }
    }),
    /**
     * Flips profanityFilter and saves; nothing else reads the passed value here.
     */
    PROFANITY_FILTER(new ToggleOption(
            new String[]{"Filter out all of the f***ing bad language"}) {
        @Override
        public void onToggle(boolean booleanAttribute) {
            super.onToggle(booleanAttribute);
            Client.profanityFilter=!Client.profanityFilter;
            Settings.saveSettingsOld();
        }
    }),
    ITEM_DRAG_SETTINGS(new ButtonOption(
            new String[]{"Change your drag settings here"}) {
        @Override
        public void onClick() {
        }
    }),
    /**
     * Opens the troubleshoot window; there is no state to save.
     */
    TROUBLESHOOT(new ButtonOption(
            new String[]{"Check Java, blocky graphics, cache, XML, definitions, and jars"}) {
        @Override
        public void onClick() {
            TroubleshootWindow.show();
        }
    })
    ;

    /**
     * The widget backing this row, fixed per constant and returned by getOption.
     */
    private final SettingKind option;

    CameraOption(SettingKind option) {
        this.option = option;
    }

    @Override
    public SettingKind getOption() {
        return option;
    }

    /**
     * For example, CAMERA_ZOOM becomes "camera zoom" before capitalize runs.
     */
    @Override
    public String getLabel() {
        return Client.capitalize(name().toLowerCase().replaceAll("_", " "));
    }
}
