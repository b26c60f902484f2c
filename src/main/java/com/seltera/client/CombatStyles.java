/*
 * Draws a small translucent box labelled with the current combat style, and holds a table pairing
 * style ids with display labels. drawIfEnabled draws only when both Client.attackStylesOverlay and
 * Client.drawTabs are set. drawPanel then picks an origin from the screen mode and adds a per-mode
 * offset from getPanelX and getPanelY. The drawn text is Client.currentCombatStyleType, not a
 * value looked up in the enum.
 */
package com.seltera.client;

public class CombatStyles {

    public static void drawIfEnabled() {
        if (!Client.attackStylesOverlay)
            return;

        if (!Client.drawTabs)
            return;

        drawPanel();
    }

    private static void drawPanel() {
        // Fixed mode uses a 0,0 origin. Other modes anchor the origin to the right and bottom
        // edges through the minimap and chat-area helpers, with 244 and 374 as inputs.
        int x = Client.isFixedScreen() ? 0 : Client.getClientWidth() - Client.getFullscreenModeMinimapX(244);
        int y = Client.isFixedScreen() ? 0 : Client.getClientHeight() - Client.getFullscreenModeChatAreaY(374);
        // Fills an 80 by 22 box at alpha 100. The outline on the next line uses the same position
        // and size in colour 0.
        Rasterizer.fillRectAlpha(x + getPanelX(), y + getPanelY(), 80, 22, 7566195, 100);
        // drawRectOutline takes y last, after width, height and colour.
        Rasterizer.drawRectOutline(x + getPanelX(), 80, 22, 0, y + getPanelY());
        // x + 40 is the horizontal centre of the 80-wide box; y + 15 places the text inside the
        // 22-high box.
        Client.instance.newRegularFont.drawCenteredString(Client.currentCombatStyleType, x + getPanelX() + 40, y + getPanelY() + 15, 0xFFFFFF, 1);
    }

    private static int getPanelX() {
        // The negative offset applies in non-fixed modes, where x is measured from a
        // right-anchored origin, so the box sits 117 pixels left of it.
        return !Client.isFixedScreen() ? -117 : 430;
    }

    private static int getPanelY() {
        return !Client.isFixedScreen() ? 270 : 311;
    }

    /**
     * Each constant pairs an id with a label, and many ids share a label. For example, RAPID
     * (1771) and RAPID1 (4453) both read "Rapid", which is why constant names carry numeric
     * suffixes.
     */
    public enum CombatStyle {
        RAPID(1771, "Rapid"),
        ACCURATE(1772, "Accurate"),
        LONGRANGE(1770, "Longrange"),
        RAPID1(4453, "Rapid"),
        ACCURATE1(4454, "Accurate"),
        LONGRANGE1(4452, "Longrange"),

        CHOP(2429, "Accurate"),
        SLASH(2432, "Aggressive"),
        LUNGE(2431, "Controlled"),
        BLOCK(2430, "Defensive"),

        PUNCH(5862, "Accurate"),
        KICK(5861, "Aggressive"),
        BLOCK2(5860, "Defensive"),

        STAB(2282, "Accurate"),
        LUNGE2(2285, "Aggressive"),
        SLASH2(2284, "Controlled"),
        BLOCK3(2283, "Defensive"),

        POUND(3802, "Accurate"),
        PUMMEL(3805, "Aggressive"),
        SPIKE(3804, "Controlled"),
        BLOCK4(3803, "Defensive"),

        POUND1(433, "Accurate"),
        PUMMEL1(432, "Aggressive"),
        BLOCK5(431, "Defensive"),

        JAB(8468, "Controlled"),
        SWIPE(8467, "Aggressive"),
        FEND(8466, "Defensive"),

        BASH(336, "Accurate"),
        POUND2(335, "Aggressive"),
        FOCUS(334, "Defensive"),

        CHOP1(4711, "Accurate"),
        SLASH1(4714, "Aggressive"),
        SMASH(4713, "Aggressive"),
        BLOCK6(4712, "Defensive"),

        FLICK(12298, "Accurate"),
        LASH(12297, "Controlled"),
        DEFLECT(12296, "Defensive"),

        CHOP2(1704, "Accurate"),
        HACK(1707, "Aggressive"),
        SMASH2(1706, "Aggressive"),
        BLOCK7(1705, "Defensive"),

        SPIKE1(5576, "Accurate"),
        IMPALE(5579, "Aggressive"),
        SMASH3(5578, "Aggressive"),
        BLOCK8(5577, "Defensive");

        private int styleId;
        private String styleName;

        CombatStyle(int styleId, String styleName) {
            this.styleId = styleId;
            this.styleName = styleName;
        }

        public int getStyleId() {
            return this.styleId;
        }

        public String getStyleName() {
            return this.styleName;
        }

    }

}
