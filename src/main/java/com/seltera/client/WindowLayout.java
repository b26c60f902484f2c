/*
 * Computes the top-left position of a 516 by 312 window as {x, y}. It starts near the top right,
 * moves left of the frame box or above the side box when overlapsWindow reports a collision, then
 * clamps far-off positions. Boxes are arrays of {minX, minY, maxX, maxY}.
 */
package com.seltera.client;

final class WindowLayout {

   /**
    * Off the main menu, with screenW 1920 and not fixed, x starts at 1920 - 550 = 1370. An overlap
    * with the frame box moves the window 8 pixels left of the box's min x, and the frame check is
    * skipped when removeSideStone is set.
    */
   static int[] computeWindowBounds(boolean mainMenu, int screenW, int screenH, boolean fixed,
         boolean widescreen, String gameLayout, boolean removeSideStone) {
      if (mainMenu) {
         return new int[] {0, -10};
      }

      int windowX = screenW - adjustedX(550, fixed);
      int windowY = 0;
      if (!removeSideStone) {
         int[] frameBox = computeFrameBounds(screenW, screenH, fixed, widescreen, gameLayout);
         if (overlapsWindow(windowX, windowY, frameBox)) {
            windowX = frameBox[0] - 8 - 516;
         }
      }

      int[] sideBox = computeSideBounds(screenH, widescreen);
      if (overlapsWindow(windowX, windowY, sideBox)) {
         windowY = sideBox[1] - 8 - 312;
      }

      // A position this far left or up is pulled back so that windowX + 448 equals 4, and likewise
      // windowY + 244 equals 4.
      if (windowX + 448 < 4) {
         windowX = -444;
      }
      if (windowY + 244 < 4) {
         windowY = -240;
      }

      return new int[] {windowX, windowY};
   }

   /**
    * "OLD" returns a fixed 241 by 335 box. Other layouts take the union of a 204 by 274 tab box
    * and a 20 by 271 figure box. "DOUBLE STACK", or a screen narrower than 965, raises the tab by
    * 37, and "LANDSCAPE" and "DOUBLE STACK" move the figure up by 17 and 55.
    */
   static int[] computeFrameBounds(int screenW, int screenH, boolean fixed, boolean widescreen,
         String gameLayout) {
      final int boxWidth = 244;
      final int tabFigureGap = 32;
      final int tabFigureYAdjust = 37;
      final int tabFigureXAdjust = 24;
      final int tabFigureYOffset = 7;
      final int figureXShift = -40;
      int figureXOffset = 11;
      int figureYOffset = 42;
      int figureWidth = 20;
      int figureHeight = 271;
      int boxXOffset = 204;
      int boxYOffset = 274;
      int figureX = screenW - adjustedX(boxWidth, fixed);
      int figureY = screenH - clientScaled(374, widescreen);
      if ("OLD".equals(gameLayout)) {
         int oldFigureX = screenW - adjustedX(257, fixed);
         return new int[] {oldFigureX, figureY, oldFigureX + 241, figureY + 335};
      } else {
         boolean smallLogo = "DOUBLE STACK".equals(gameLayout) || screenW < 965;
         int tabTop = figureY + tabFigureGap - (smallLogo ? tabFigureYAdjust : 0);

         int tabX = figureX + tabFigureXAdjust;
         int tabY = tabTop - tabFigureYOffset;
         int tabYOffset = 0;
         if ("LANDSCAPE".equals(gameLayout)) {
            tabYOffset = -17;
         } else if ("DOUBLE STACK".equals(gameLayout)) {
            tabYOffset = -55;
         }

         figureX += figureXOffset;
         figureY += figureYOffset + tabYOffset;
         figureX += figureXShift;
         int minX = Math.min(tabX, figureX);
         int minY = Math.min(tabY, figureY);
         int maxX = Math.max(tabX + boxXOffset, figureX + figureWidth);
         int maxY = Math.max(tabY + boxYOffset, figureY + figureHeight);
         return new int[] {minX, minY, maxX, maxY};
      }
   }

   static int[] computeSideBounds(int screenH, boolean widescreen) {
      final int boxWidth = 517;
      final int boxHeight = 165;
      int y = screenH - clientScaled(204, widescreen);
      return new int[] {0, y, boxWidth, y + boxHeight};
   }

   /**
    * The window's far edges use the full 516 by 312 size against the box's min edges, but only 448
    * by 244 against its max edges. So a box whose max x is at most windowX + 448 never counts as
    * overlapping.
    */
   static boolean overlapsWindow(int windowX, int windowY, int[] box) {
      final int windowWidth = 516;
      final int windowHeight = 312;
      final int windowXOffset = 448;
      final int windowYOffset = 244;
      return windowX + windowWidth > box[0] && windowX + windowXOffset < box[2] && windowY + windowHeight > box[1] && windowY + windowYOffset < box[3];
   }

   /**
    * Fixed mode takes 16 off the inset, so positions measured from the right edge move 16 pixels
    * right.
    */
   private static int adjustedX(int x, boolean fixed) {
      final int fixedAdjustment = 16;
      return x - (fixed ? fixedAdjustment : 0);
   }

   private static int clientScaled(int pixels, boolean widescreen) {
      return Client.scaledOffset(pixels, widescreen);
   }
}
