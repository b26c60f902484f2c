/*
 * Lists the settings tabs. Each tab pairs a base id with the rows from one option enum's values(),
 * so rows appear in constant order. Labels are built from the constant name, and getRowHeight
 * totals the space the rows need.
 */
package com.seltera.client.content.settings.categories;

import com.seltera.client.Client;
import com.seltera.client.content.settings.categories.options.CameraOption;
import com.seltera.client.content.settings.categories.options.GameFrameOption;
import com.seltera.client.content.settings.categories.options.GraphicsOption;
import com.seltera.client.content.settings.categories.options.OverlayOption;
import com.seltera.client.content.settings.categories.options.PlayerOption;
import com.seltera.client.content.settings.categories.options.VisualsOption;

public enum OptionCategory {
    GAMEFRAME(49050, GameFrameOption.values()),
    VISUALS(49200, VisualsOption.values()),
    /**
     * The Client tab is filled from CameraOption, not from an enum named after the tab.
     */
    CLIENT(49350, CameraOption.values()),
    GRAPHICS(49500, GraphicsOption.values()),
    PLAYER(49650, PlayerOption.values()),
    OVERLAYS(49800, OverlayOption.values());

    private final int baseId;
    private final Option[] options;

    OptionCategory(int baseId, Option[] options) {
        this.baseId = baseId;
        this.options = options;
    }

    public int getBaseId() {
        return baseId;
    }

    /**
     * Returns the enum's own array, so writing into it changes the category for every caller.
     */
    public Option[] getOptions() {
        return options;
    }

    public String getLabel() {
        // Lowercases the name and turns underscores into spaces before capitalizing, so OVERLAYS
        // is capitalized from "overlays".
        return Client.capitalize(name().toLowerCase().replaceAll("_", " "));
    }

    /**
     * Adds 4 for each dropdown, toggle or trigger row. Rows of any other type add nothing, so an
     * empty category gives 0.
     */
    public int getRowHeight() {
        int i = 0;
        for (Option option : getOptions()) {
            switch(option.getOption().getType()) {
                case DROPDOWN:
                case TOGGLE:
                case TRIGGER:
                    i+=4;
                    break;
            }
        }
        return i;
    }
}
