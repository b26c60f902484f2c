/*
 * Lists the seven donor store tabs. Each tab ties a button id on interface 59600 to the panel
 * interface it shows and the gif file name used for its header. fromButtonId scans VALUES in order
 * and returns null when no tab owns the id, which DonorPanel.handleButton treats as unhandled.
 */
package com.seltera.client.content.g;

import com.seltera.client.Client;

public enum DonorTab {

    DAILY_DONOR_TAB(59603, 59700, "Homepage-Deals"),
    WEEKLY_BONUS_TAB(59604, 59800, "Weekly-Bonuses"),
    TIMED_OFFERS_TAB(59605, 59900, "Timed-Offers"),
    CAMPAIGN_TAB(59606, 60000, "Monthly-Campaign"),
    LIMITED_SUPPLY_TAB(59607, 60100, "Limited-Supply"),
    ITEM_DEALS_TAB(59608, 60200, "Item-Deals"),
    BOOSTS_TAB(59609, 60300, "Account-Boosts");

    public static DonorTab[] VALUES = values();

    private final int buttonId;
    private final int panelId;

    private final String label;

    private final String gifName;

    public String getGifName() {
        return gifName;
    }


    DonorTab(int buttonId, int panelId, String gifName) {
        this.buttonId = buttonId;
        this.panelId = panelId;
        this.gifName = gifName;
        // Derived from the constant name, e.g. ITEM_DEALS_TAB becomes "item deals tab" before
        // capitalizing.
        this.label = Client.capitalize(toString().toLowerCase().replaceAll("_", " "));
    }

    public int getButtonId() {
        return buttonId;
    }

    public static DonorTab fromButtonId(int buttonId) {
        for (DonorTab value : VALUES) {
            if (value.getButtonId() == buttonId) {
                return value;
            }
        }

        return null;
    }

    public int getPanelId() {
        return this.panelId;
    }

}
