/*
 * Draws the contents of one of two item containers as small sprites over an inventory slot. It
 * acts only when tabs are drawn, the overlay option is on, drawnInterface is one of four ids and
 * type is listed in Client.inventoryItemOptionsInterfaces.
 */
package com.seltera.client;

public class RunePouchOverlay {
  public static void draw(int drawnInterface, int x, int y, int type) {
    if (!Client.drawTabs) {
    } else if (!Client.runePouchOverlay) {
    } else if (drawnInterface != 12791
        && drawnInterface != 24416
        && drawnInterface != 27281
        && drawnInterface != 27509) {
    } else {
      boolean inventory = false;

      for (int i = 0; i < Client.inventoryItemOptionsInterfaces.size(); i++) {
        if (Client.inventoryItemOptionsInterfaces.get(i) == type) {
          inventory = true;
          break;
        }
      }

      if (!inventory) {
      } else {
        // Ids 27281 and 27509 read container 35153 in a two-column layout without amounts; the
        // other two ids read 22914 in one column with amounts.
        boolean packsProtection =
            drawnInterface == 27281 || drawnInterface == 27509 ? true : false;
        RSInterface da = RSInterface.interfaceCache[packsProtection ? 35153 : 22914];
        int yshift = 0;
        int xshift = 0;

        for (int index = 0; index < da.itemIds.length; index++) {
          // Stored ids are one above the item id, so slots holding 1 or less are skipped.
          int itemId = da.itemIds[index] - 1;
          int itemStack = da.itemAmounts[index];
          if (itemId > 0) {
            Sprite model =
                ItemDefinition.getSizedSprite(
                    itemId,
                    1,
                    0,
                    (int) (ItemDefinition.forId(itemId).zoom2d / 0.4F),
                    12,
                    -1);
            if (model != null) {
              model.drawSprite(x + xshift, y + yshift - 2 + (packsProtection ? 5 : 0));
              if (!packsProtection) {
                Client.instance
                    .smallText
                    .drawText(16776961, Utils.abbreviateInt(itemStack), x + 16, 10 + y + yshift);
              }

              // Items sit 12 pixels apart; in the two-column layout, once index 1 is drawn, the
              // next item starts a second column at the top, 17 pixels to the right.
              yshift += 12;
              if (index == 1 && packsProtection) {
                yshift = 0;
                xshift = 17;
              }
            }
          }
        }
      }
    }
  }
}
