/*
 * Tracks the selected quest tab and updates the shared interface cache to match. Selecting a tab
 * by button id or by value swaps every tab button's sprite, mounts the tab's content interface and
 * rewrites the header text. Title icons are loaded, fitted into 20x18 sprites and cached per
 * SpriteType.
 */
package com.seltera.client.content;

import com.seltera.client.RSInterface;
import com.seltera.client.Sprite;
import com.seltera.client.SpriteType;
import com.seltera.client.content.f.TasksPanel;
import com.seltera.client.ui.InfoHubInterface;

import java.util.EnumMap;
import java.util.Map;

/**
 * Manages the quest tab functionality.
 */
public class QuestTabManager {

    public static QuestTab currentTab = QuestTab.INFORMATION;

    private static final Map<SpriteType, Sprite> iconCache = new EnumMap<>(SpriteType.class);

    public static boolean selectTabById(int id) {
        QuestTab tab = QuestTab.findById(id);
        if (tab != null) {
            setCurrentTab(tab);
            return true;
        }
        return false;
    }

    public static void setCurrentTab(QuestTab tab) {
        // Only acts on a change, so selecting the tab that is already current, including the
        // initial INFORMATION, leaves the interfaces untouched.
        if (currentTab != tab) {
            currentTab = tab;
            for (QuestTab t : QuestTab.TABS) {
                boolean selected = tab == t;
                RSInterface rsi = RSInterface.interfaceCache[t.getId()];
                if (rsi != null) {
                    rsi.sprite = InfoHubInterface.getTabIcon(selected ? 834 : 830);
                }
            }
            // Replacing child slot 8 changes which content interface 22980 contains.
            RSInterface.interfaceCache[22980].children[8] = currentTab.getInterfaceId();
            RSInterface.interfaceCache[22988].message = getTabLabel(currentTab);
        }
    }

    public static String getTabLabel(QuestTab tab) {
        // DAILY_TASKS has no icon, so its header comes from TasksPanel instead of the img tag
        // built below from the icon's ordinal.
        if (tab == QuestTab.DAILY_TASKS) {
            return TasksPanel.getHeaderText();
        }
        return "<img=" + tab.getIcon().ordinal() + ">" + tab.getLabel();
    }

    public static Sprite getTitleIcon(SpriteType type) {
        Sprite cachedSprite = iconCache.get(type);
        if (cachedSprite != null) {
            return cachedSprite;
        }
        int i = getTitleIconId(type);
        Sprite base = RSInterface.loadSprite(i);
        // A failed load returns null without caching, so a later call tries again.
        if (base == null) {
            return null;
        }
        
        // Fit the icon into a 20x18 sprite
        Sprite newSprite = RSInterface.resizeSprite(base, 18);
        Sprite sprite = new Sprite(20, 18);
        
        // Copies the first 18 pixels of each of 18 rows, so the resized sprite must be at least 18
        // by 18. The two right-hand columns of the 20-wide result are not written.
        for (int y = 0; y < 18; ++y) {
            System.arraycopy(newSprite.pixels, y * newSprite.width, sprite.pixels, y * sprite.width, 18);
        }
        
        sprite.drawOffsetY = 4;
        iconCache.put(type, sprite);
        return sprite;
    }

    private static int getTitleIconId(SpriteType type) {
        switch (type) {
            case INFORMATION_TITLE:
                return 1920;
            case INTERFACES_TITLE:
                return 1921;
            case EVENTS_TITLE:
                return 1881;
            case DAILY_TASK_TITLE:
                return SpriteType.DAILY_TASK.getId();
            case ACHIEVEMENT_TITLE:
                return SpriteType.ACHIEVEMENT_CHECK.getId();
            default:
                throw new IllegalArgumentException("Not a quest-tab title icon: " + type);
        }
    }
}
