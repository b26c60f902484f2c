/*
 * Switches the donor store interface between tabs. handleButton maps a button id to a DonorTab.
 * When the tab changes, setTab rewrites interface 59600: its last child becomes the tab's panel,
 * the header gif at 59610 is pointed at the tab's gif file and loaded, and components 59611 to
 * 59618 are shown or hidden per tab. Finally, child 18's x position is set from the selected tab's
 * width.
 */
package com.seltera.client.content.g;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.RSInterface;
import com.seltera.client.GifCache;

public class DonorPanel {

    public static DonorTab currentTab = DonorTab.DAILY_DONOR_TAB;

    public static boolean handleButton(int buttonId) {
        DonorTab tab = DonorTab.fromButtonId(buttonId);
        if (tab != null) {
            setTab(tab);
            return true;
        }

        return false;
    }

    public static void setTab(DonorTab tab) {
        if (currentTab != tab) {
            currentTab = tab;
            // Every id below is an offset from this base, e.g. baseId + 10 = 59610 for the gif
            // header.
            int baseId = 59600;
            for (DonorTab donorTab : DonorTab.VALUES) {
                // Cache entries are used without null checks, so these interfaces must be loaded
                // before a tab is switched.
                RSInterface buttonInterface = RSInterface.interfaceCache[baseId];
                buttonInterface.children[buttonInterface.children.length - 1] = tab.getPanelId();
                Client.setInterfaceClicked(baseId, tab.getButtonId(), true, true);

                // Gif header
                RSInterface gifInterface = RSInterface.interfaceCache[baseId + 10];
                gifInterface.gifPath = ClientConstants.getCacheDir() + "gifs/" + tab.getGifName() + ".gif";
                GifCache.load(gifInterface.gifPath);

                // Components toggled for the Timed-Offers tab
                boolean notTimer = tab.getButtonId() == baseId + 5; // 59605
                // Component 59611 is hidden on the Timed-Offers tab and shown on every other tab.
                RSInterface.interfaceCache[baseId + 11].visible = !notTimer;
                RSInterface.interfaceCache[baseId + 11].visibilityChanged = true;

                // Components toggled for the Monthly-Campaign tab
                notTimer = tab.getButtonId() == baseId + 6; // 59606
                // The same flag, reassigned, hides 59612 to 59614 on the Monthly-Campaign tab
                // only.
                RSInterface.interfaceCache[baseId + 12].visible = !notTimer;
                RSInterface.interfaceCache[baseId + 12].visibilityChanged = true;
                RSInterface.interfaceCache[baseId + 13].visible = !notTimer;
                RSInterface.interfaceCache[baseId + 13].visibilityChanged = true;
                RSInterface.interfaceCache[baseId + 14].visible = !notTimer;
                RSInterface.interfaceCache[baseId + 14].visibilityChanged = true;

                // Components toggled for the Account-Boosts tab
                notTimer = tab.getButtonId() == baseId + 9; // 59609
                // 59616 to 59618 are hidden only on Account-Boosts; 59617 also has the timer gif
                // reloaded on every switch, whichever tab is chosen.
                RSInterface.interfaceCache[baseId + 16].visible = !notTimer;
                RSInterface.interfaceCache[baseId + 16].visibilityChanged = true;
                RSInterface.interfaceCache[baseId + 18].visible = !notTimer;
                RSInterface.interfaceCache[baseId + 18].visibilityChanged = true;
                RSInterface timerInterface = RSInterface.interfaceCache[baseId + 17];
                timerInterface.gifPath = ClientConstants.getCacheDir() + "gifs/timer-gif.gif";
                GifCache.load(timerInterface.gifPath);
                timerInterface.visible = !notTimer;
                RSInterface.interfaceCache[baseId + 17].visibilityChanged = true;

                // Moves child 18 to the selected tab's width, e.g. 150 for Monthly-Campaign.
                buttonInterface.childX[18] = getTabWidth(tab.getButtonId());
            }
        }
    }

    /**
     * Any button id not listed, including the other four tabs, gets the default 104.
     */
    private static int getTabWidth(int tabId) {
        switch (tabId) {
            case 59605: // 59605 = Timed-Offers
            case 59609: // 59609 = Account-Boosts
                return 135;
            case 59606: // 59606 = Monthly-Campaign
                return 150;
            default:
                return 104;
        }
    }
}
