/*
 * Defines the four quest tabs, each pairing a tab button id with the content interface it shows
 * and an optional title icon, plus a lookup from button id.
 */
package com.seltera.client.content;

import com.seltera.client.SpriteType;
import com.seltera.client.Utils;

/**
 * Enum for different quest tabs.
 */
public enum QuestTab {
    INFORMATION(22982, 23030, SpriteType.INFORMATION_TITLE),
    INTERFACES(22984, 23180, SpriteType.INTERFACES_TITLE),
    EVENTS(22986, 39250, SpriteType.EVENTS_TITLE),
    DAILY_TASKS(22989, 39400, null);

    public static QuestTab[] TABS = values();

    private final int id;
    private final int interfaceId;
    private final String label;
    private final SpriteType icon;

    QuestTab(int id, int interfaceId, SpriteType icon) {
        this.id = id;
        this.interfaceId = interfaceId;
        // The label is built from the constant name, e.g. DAILY_TASKS passes "daily tasks" to
        // Utils.capitalize.
        this.label = Utils.capitalize(toString().toLowerCase().replaceAll("_", " "));
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getInterfaceId() {
        return interfaceId;
    }

    public String getLabel() {
        return label;
    }

    public SpriteType getIcon() {
        return icon;
    }

    /**
     * Linear scan of TABS; returns null for an id that no tab uses.
     */
    public static QuestTab findById(int id) {
        for (QuestTab tab : TABS) {
            if (tab.getId() == id) {
                return tab;
            }
        }
        return null;
    }
}
