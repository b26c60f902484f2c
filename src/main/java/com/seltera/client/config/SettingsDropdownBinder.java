/*
 * Pushes the current Client setting values into the settings dropdowns so each shows the stored
 * choice. It looks up fixed widget ids in RSInterface.interfaceCache and copies the matching
 * option text into each widget's DropdownModel. Numeric fields serve as rows directly, except
 * xpDropsSpeed (minus one) and the f-keys (through Settings.getDropDownHotkey). String fields and
 * the zoom speed go through switches that pick a row. Every value must be a valid row for its
 * widget's options, and every widget except draw distance must already exist with a dropdown, or
 * the call throws.
 */
package com.seltera.client.config;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;
import com.seltera.client.Settings;

public class SettingsDropdownBinder {

    /**
     * Each switch starts its row at 0, so a value no case names shows the first option rather than
     * failing.
     */
    public static void syncSettingsDropdowns() {
        RSInterface npcAttackDropdown = RSInterface.interfaceCache[45678];
        // npcAttackOptions holds the row written by NPC_ATTACK_OPTIONS, 0 to 3, and indexes the
        // options as is.
        npcAttackDropdown.getDropdown().setSelectedText(npcAttackDropdown.getDropdown().getOptions()[Client.npcAttackOptions]);

        RSInterface playerAttackDropdown = RSInterface.interfaceCache[45686];
        playerAttackDropdown.getDropdown().setSelectedText(playerAttackDropdown.getDropdown().getOptions()[Client.playerAttackOptions]);

        RSInterface xpDropTextColourDropdown = RSInterface.interfaceCache[41511];
        xpDropTextColourDropdown.getDropdown().setSelectedText(xpDropTextColourDropdown.getDropdown().getOptions()[Client.xpDropTextColour]);

        RSInterface xpDropsSpeedDropdown = RSInterface.interfaceCache[41514];
        // xpDropsSpeed is stored one-based by XP_DROPS_SPEED, so speed 2 maps back to row 1; a
        // stored 0 would index -1 and throw.
        xpDropsSpeedDropdown.getDropdown().setSelectedText(xpDropsSpeedDropdown.getDropdown().getOptions()[Client.xpDropsSpeed-1]);

        RSInterface osrsXpDropPositionDropdown = RSInterface.interfaceCache[41512];
        // Uses the numeric osrsXpDropPosition, not the "RIGHT"/"MIDDLE"/"LEFT" label, to choose
        // the row.
        osrsXpDropPositionDropdown.getDropdown().setSelectedText(osrsXpDropPositionDropdown.getDropdown().getOptions()[Client.osrsXpDropPosition]);

        RSInterface xpBarTypeDropdown = RSInterface.interfaceCache[41513];
        xpBarTypeDropdown.getDropdown().setSelectedText(xpBarTypeDropdown.getDropdown().getOptions()[Client.xpBarType]);

        RSInterface xpDropsSizeDropdown = RSInterface.interfaceCache[41527];
        xpDropsSizeDropdown.getDropdown().setSelectedText(xpDropsSizeDropdown.getDropdown().getOptions()[Client.xpDropsSize]);

        RSInterface xpDropsGroupDropdown = RSInterface.interfaceCache[41515];
        xpDropsGroupDropdown.getDropdown().setSelectedText(xpDropsGroupDropdown.getDropdown().getOptions()[Client.xpDropsGroupType]);

        RSInterface xpDropsAsHitDropdown = RSInterface.interfaceCache[41525];
        xpDropsAsHitDropdown.getDropdown().setSelectedText(xpDropsAsHitDropdown.getDropdown().getOptions()[Client.xpDropsAsHitType]);

        RSInterface combatHotkeyDropdown = RSInterface.interfaceCache[54004];
        // The f-key fields hold values in the HOTKEY_ID_TO_DROPDOWN_ID encoding that the
        // KEYBINDING_* handlers wrote, so getDropDownHotkey turns each back into a row before
        // indexing options.
        combatHotkeyDropdown.getDropdown().setSelectedText(combatHotkeyDropdown.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.combatTabFKey)]);
        RSInterface inventoryHotkeyDropdown = RSInterface.interfaceCache[54007];
        inventoryHotkeyDropdown.getDropdown().setSelectedText(inventoryHotkeyDropdown.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.inventoryTabFKey)]);
        RSInterface equipmentHotkeyDropdown = RSInterface.interfaceCache[54003];
        equipmentHotkeyDropdown.getDropdown().setSelectedText(equipmentHotkeyDropdown.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.equipmentTabFKey)]);
        RSInterface prayerHotkeyDropdown = RSInterface.interfaceCache[54006];
        prayerHotkeyDropdown.getDropdown().setSelectedText(prayerHotkeyDropdown.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.prayerTabFKey)]);
        RSInterface magicHotkeyDropdown = RSInterface.interfaceCache[54002];
        magicHotkeyDropdown.getDropdown().setSelectedText(magicHotkeyDropdown.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.magicTabFKey)]);
        RSInterface screenshotHotkeyDropdown = RSInterface.interfaceCache[54005];
        screenshotHotkeyDropdown.getDropdown().setSelectedText(screenshotHotkeyDropdown.getDropdown().getOptions()[Settings.getDropDownHotkey(Client.screenshotFKey)]);

        RSInterface overlayTextSizeDropdown = RSInterface.interfaceCache[40026];
        overlayTextSizeDropdown.getDropdown().setSelectedText(overlayTextSizeDropdown.getDropdown().getOptions()[Client.overlayTextSize]);

        // Frame type
        RSInterface gameFrameTypeDropdown = RSInterface.interfaceCache[49052];
        // gameFrameType, isCursor, snowType, cameraPosIndex and cameraSpeedIndex are used as rows
        // exactly as stored, so each must stay within its widget's option count.
        gameFrameTypeDropdown.getDropdown().setSelectedText(gameFrameTypeDropdown.getDropdown().getOptions()[Client.gameFrameType]);

        // Context menu type (Old, New)
        RSInterface contextMenuDropdown = RSInterface.interfaceCache[49202];
        int contextMenuValue = 0;
        // A switch on a String throws NullPointerException for null, so contextMenu, and the other
        // switched strings below, must be set before this runs.
        switch (Client.contextMenu) {
            case "OLD":
                contextMenuValue = 0;
                break;
            case "NEW":
                contextMenuValue = 1;
                break;
        }
        contextMenuDropdown.getDropdown().setSelectedText(contextMenuDropdown.getDropdown().getOptions()[contextMenuValue]);

        // Custom cursors
        RSInterface cursorDropdown = RSInterface.interfaceCache[49206];
        cursorDropdown.getDropdown().setSelectedText(cursorDropdown.getDropdown().getOptions()[Client.isCursor]);

        // Snow setting
        RSInterface snowTypeDropdown = RSInterface.interfaceCache[49210];
        snowTypeDropdown.getDropdown().setSelectedText(snowTypeDropdown.getDropdown().getOptions()[Client.snowType]);

        // Camera setting (Camera position)
        RSInterface cameraPosDropdown = RSInterface.interfaceCache[49352];
        cameraPosDropdown.getDropdown().setSelectedText(cameraPosDropdown.getDropdown().getOptions()[Client.cameraPosIndex]);

        // Camera speed
        RSInterface cameraSpeedDropdown = RSInterface.interfaceCache[49356];
        cameraSpeedDropdown.getDropdown().setSelectedText(cameraSpeedDropdown.getDropdown().getOptions()[Client.cameraSpeedIndex]);

        // Scroll zoom speed
        RSInterface scrollZoomDropdown = RSInterface.interfaceCache[49360];
        int index = 0;
        // Only the speeds 60, 80 and 120 have rows; for example, 100 falls through and shows row
        // 0, the same as 60.
        switch (Client.scrollZoomSpeed) {
            case 60:
                index = 0;
                break;
            case 80:
                index = 1;
                break;
            case 120:
                index = 2;
                break;
        }
        scrollZoomDropdown.getDropdown().setSelectedText(scrollZoomDropdown.getDropdown().getOptions()[index]);

        // HD Quality
        RSInterface hdQualityDropdown = RSInterface.interfaceCache[49502];
        int hdQualityIndex = 0;
        // "OFF" and "LOW" share row 2, so both show the same option text.
        switch (Client.hdQuality) {
            case "HIGH":
                hdQualityIndex = 0;
                break;
            case "MEDIUM":
                hdQualityIndex = 1;
                break;
            case "OFF":
            case "LOW":
                hdQualityIndex = 2;
                break;
        }
        hdQualityDropdown.getDropdown().setSelectedText(hdQualityDropdown.getDropdown().getOptions()[hdQualityIndex]);

        // HD Fog
        RSInterface fogDropdown = RSInterface.interfaceCache[49506];
        int fogIndex = 0;
        // An unlisted fog name shows row 0, the same as "SKY".
        switch (Client.fog) {
            case "SKY":
                fogIndex = 0;
                break;
            case "DAWN":
                fogIndex = 1;
                break;
            case "NIGHT":
                fogIndex = 2;
                break;
            case "BLACK":
                fogIndex = 3;
                break;
            case "WHITE":
                fogIndex = 4;
                break;
            case "GREEN_SCREEN":
                fogIndex = 5;
                break;
        }
        fogDropdown.getDropdown().setSelectedText(fogDropdown.getDropdown().getOptions()[fogIndex]);

        // HD Projectiles
        RSInterface hdProjectilesDropdown = RSInterface.interfaceCache[49510];
        int hdProjectilesIndex = 0;
        // Unlike the switches, calling equals on the literal tolerates null, so a null or unlisted
        // hdProjectiles shows row 1 rather than row 0.
        if ("HIGH".equals(Client.hdProjectiles)) hdProjectilesIndex = 0;
        else if ("OFF".equals(Client.hdProjectiles)) hdProjectilesIndex = 2;
        else hdProjectilesIndex = 1;
        hdProjectilesDropdown.getDropdown().setSelectedText(hdProjectilesDropdown.getDropdown().getOptions()[hdProjectilesIndex]);

        // Draw Distance
        RSInterface drawDistanceDropdown = RSInterface.interfaceCache[49542];
        // Only this widget is checked for null before use; the index from drawDistancePresetIndex
        // must still fall within its options.
        if (drawDistanceDropdown != null && drawDistanceDropdown.getDropdown() != null && drawDistanceDropdown.getDropdown().getOptions() != null) {
            int drawDistanceIndex = Client.drawDistancePresetIndex();
            drawDistanceDropdown.getDropdown().setSelectedText(drawDistanceDropdown.getDropdown().getOptions()[drawDistanceIndex]);
        }

        // Game Layout
        RSInterface inventoryLayoutDropdown = RSInterface.interfaceCache[20271];
        int inventoryLayoutIndex = 0;
        // Mirrors the "OLD"/"LANDSCAPE" strings that RESIZABLE_FRAME_TYPE writes, row 0 and row 1
        // respectively.
        switch (Client.inventoryLayout) {
            case "OLD":
                inventoryLayoutIndex = 0;
                break;
            case "LANDSCAPE":
                inventoryLayoutIndex = 1;
                break;
        }
        inventoryLayoutDropdown.getDropdown().setSelectedText(inventoryLayoutDropdown.getDropdown().getOptions()[inventoryLayoutIndex]);
    }

}
