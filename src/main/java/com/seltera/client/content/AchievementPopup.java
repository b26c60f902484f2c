/*
 * Draws an achievement pop-up once per call while Client.achievementPopUp is set, using static
 * counters that persist between calls. Each call ticks fadeTimer down, slides the box in from 50
 * pixels above, then fades the box and text out. After 5 seconds from Client.achievementPopUpTime
 * the flag is cleared and the counters are restored for the next pop-up.
 */
package com.seltera.client.content;

import com.seltera.client.Client;
import com.seltera.client.Font2;
import com.seltera.client.Rasterizer;

/**
 * Utility class for drawing achievement pop-up messages.
 */
public class AchievementPopup {

    private static int fadeTimer = 250;
    private static int bottomOffset = 188;
    private static int topOffset = -50;

    public static void drawPopup() {
        // Fixed mode anchors at 0; otherwise the 512-wide layout is centred, e.g. a 1024-wide
        // client gives x = 256.
        int x = Client.isFixedScreen() ? 0 : Client.getClientWidth() / 2 - 256;
        
        if (!Client.achievementPopUp) return;
        
        if (System.currentTimeMillis() - Client.achievementPopUpTime > 5000L) {
            Client.achievementPopUp = false;
            fadeTimer = 250;
            bottomOffset = 188;
            topOffset = -50;
            return;
        }
        
        // Ticks once per call, so timing depends on call rate. The slide runs while fadeTimer is
        // above 50: topOffset climbs 3 per call and is clamped to 0 on the 17th call. Fading
        // starts on the 201st call, when fadeTimer reaches 49.
        fadeTimer--;
        
        // Slide down
        if (fadeTimer > 50) {
            topOffset += 3;
            if (topOffset > 0) topOffset = 0;
        }
        
        // Fade out
        int alpha = 188;
        if (fadeTimer < 50) {
            // Alpha drops 5 per call from 188 and reaches 0 after 38 calls, then stays there until
            // the 5-second reset.
            bottomOffset -= 5;
            if (bottomOffset < 0) bottomOffset = 0;
            alpha = bottomOffset;
        }
        
        drawBackground(x, topOffset, alpha);
        
        if (fadeTimer >= 50) {
            drawText(x, topOffset, 256);
        } else {
            drawText(x, topOffset, alpha);
        }
    }

    private static void drawBackground(int x, int y, int alpha) {
        int bgX = 155 + x;
        int bgY = 5 + y;
        
        // Draw pop-up box sprite
        Client.cacheSprite[399].drawTransparentSprite(bgX, bgY, alpha);
        
        // Border around the box and a divider line
        Rasterizer.drawAlphaBoxOutline(bgY, 64, alpha, 0xC8AA64, 225, bgX);
        Rasterizer.fillRectAlpha(bgX + 36, bgY + 18, 153, 1, 0xC8AA64, alpha);
    }

    private static void drawText(int x, int y, int alpha) {
        int old = Font2.alpha;
        Font2.alpha = alpha;
        
        try {
            Client.instance.newRegularFont.drawText(Client.achievementTitlePopup, 267 + x, 20 + y, true, 16776961, true);
            Client.instance.newRegularFont.drawText(Client.achievementDifficultyPopUp, 267 + x, 41 + y, false, 0xC8AA64, true);
            Client.instance.newRegularFont.drawText(Client.achievementTaskPopUp, 267 + x, 60 + y, false, 0xC8AA64, true);
        } finally {
            Font2.alpha = old;
        }
    }
}
