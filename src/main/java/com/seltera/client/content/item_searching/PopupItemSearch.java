/*
 * Popup item search list. search fills resultNames and resultIds from the client's own item
 * definitions, and also sends the query to the server as a "::popupsearch -1" command. drawPopup
 * draws the search bar, one row per result and a preview icon of the hovered item. Clicking a row
 * selects that item in ItemSelection at amount 1, spawns it at once and closes the search. Viewers
 * ranked above administrator also see each row's id and price.
 */
package com.seltera.client.content.item_searching;

import com.seltera.client.Client;
import com.seltera.client.Font2;
import com.seltera.client.Rasterizer;
import com.seltera.client.ItemDefinition;
import com.seltera.client.ItemPrice;
import com.seltera.client.Sprite;
import com.seltera.client.Utils;
import com.seltera.client.content.ranks.StaffRank;

public abstract class PopupItemSearch 
{

	public static int hoveredRow;

	public static String searchText = "";
	public static String[] resultNames = new String[200];
	public static int[] resultIds = new int[200];
	public static int resultCount;
	public static int scrollHeight;
	public static int scrollOffset;

	public static void drawPopup(Font2 searchBoxFont, int searchTextColor, boolean shadowedSearchText, Font2 textFont, int textColor, boolean shadowedText, int offsetY) {

		int x = 7;
		int y = 120 + offsetY;

		int width = 507;

		Rasterizer.fillRectAlpha(x, y, width, 16, 0, 60);
		Rasterizer.fillRectAlpha(x, y, width, 1, 0, 120);

		int leftOffset = 120 + 7;

		Client.cacheSprite[1391].drawAdvancedSprite(12, y + 1);

		searchBoxFont.drawBasicString(searchText + "*", leftOffset + 4 + 26, y + 12, searchTextColor, shadowedSearchText ? 1 : -1);
		Client.instance.newBoldFont.drawBasicString("Search for an item:", 28, y + 13, 0, -1);

		int textAreaX = 60;

		// Three adjacent 1 px lines form a 3 px divider left of the result list.
		Rasterizer.drawVerticalLine(textAreaX, y - 113, 113, 8418912);
		Rasterizer.drawVerticalLine(textAreaX + 1, y - 113, 113, 8418912);
		Rasterizer.drawVerticalLine(textAreaX + 2, y - 113, 113, 8418912);

		// Offset that turns row y into screen y for the mouse test: game screen height in fixed
		// mode, client height minus 165 in resizable mode.
		int mouseOffsetY = Client.isFixedScreen() ? Client.getGameScreenHeight() : Client.getClientHeight() - 165;

		int mouseX = Client.instance.mouseX;
		int mouseY = Client.instance.mouseY;

        for (int index = 0; index < resultCount; index++) 
        {
            // One result per text line. With a 12 px font and scrollOffset 0, index 3 sits at 46;
            // rows are drawn only between 5 and 109.
            int localOffsetY = 10 + (index * textFont.baseCharacterHeight) - scrollOffset;
            
            if (localOffsetY > 4 && localOffsetY < 110) 
            {
                String itemName = resultNames[index];
                int itemId = resultIds[index];
                if (itemName != null) 
                {
                    textFont.drawBasicString(itemName, textAreaX + 5, localOffsetY + 10 + offsetY, textColor, shadowedText ? 1 : -1);
                    // Strictly above ADMINISTRATOR; administrators themselves do not see the id
                    // and price columns.
                    if (Client.myPlayer.staffRank.ordinal() > StaffRank.ADMINISTRATOR.ordinal()) {
                        textFont.drawBasicString("Id: " + Utils.formatWithCommas(itemId), textAreaX + 150 + 60, localOffsetY + 10 + offsetY, textColor, shadowedText ? 1 : -1);
                        textFont.drawBasicString("Price: " + Utils.formatWithCommas(ItemPrice.getNormalValue(itemId, 1)), textAreaX + 210 + 60, localOffsetY + 10 + offsetY, textColor, shadowedText ? 1 : -1);
                    }
                    // The hit box spans from the list's text x to x + 490 across the row's height.
                    if ((mouseX >= textAreaX + 5 && mouseX <= (x + 490) && mouseY >= localOffsetY + 4 + mouseOffsetY && mouseY <= localOffsetY + mouseOffsetY + textFont.baseCharacterHeight + 3)) 
                    {
	                	hoveredRow = index;
	                	if(Client.instance.clickMode2 == 1) {
		                	ItemSelection.selectedItemId = resultIds[hoveredRow];
		                	ItemSelection.amount = 1;
	                		ItemSelection.updateSelectionText();
	                		ItemSelection.spawnItem(ItemSelection.selectedItemId, ItemSelection.amount);
	                		ItemSelection.closeSearch();
	                	}
                    }
                }
            }
        }

		if (resultCount > 0) 
		{
			// Keeps hoveredRow in range after the list shrinks. The bar below is drawn at
			// hoveredRow even when the mouse is off the list.
			if (hoveredRow > resultCount - 1) 
			{
				hoveredRow = resultCount - 1;
            } else if(hoveredRow < 0) 
            { 
            	hoveredRow = 0; 
            }

			int highlightedY = hoveredRow * textFont.baseCharacterHeight;
			Rasterizer.fillRectAlpha(textAreaX + 5, highlightedY - scrollOffset + offsetY + 10, (x + 425), textFont.baseCharacterHeight, 0, Client.isFixedScreen() ? 30 : 60);

			// Content height is one font height per result plus 7, with a floor of 114.
			scrollHeight = (resultCount * textFont.baseCharacterHeight) + 7;
			if (scrollHeight < 114) 
			{ 
				scrollHeight = 114; 
			}

			Client.instance.drawScrollbar(113, scrollOffset, 7 + offsetY, (x + 490), scrollHeight);

			int hoveredItem = resultIds[hoveredRow];
			// The preview frame and icon are drawn only for positive ids.
			if(hoveredItem > 0) {
				int IMG_SPACING = 14;
				int itemIconX = x + 11;
				int itemIconY = 15 + offsetY;
				Client.cacheSprite[1392].drawAdvancedSprite(IMG_SPACING, itemIconY);

				Sprite sprite = ItemDefinition.getSprite(hoveredItem, 1, 0, -1);
				if (sprite != null) {
					sprite.drawAdvancedSprite(itemIconX, itemIconY + 3);
				}
			}
		}
	}

    /**
     * Clears the old results, then sends the query to the server even when it is empty, before the
     * empty check returns. Matching is a case-insensitive substring test, and it stops at 200
     * results.
     */
    public static void search(String query) {
        resultNames = new String[resultNames.length];
        resultIds = new int[resultIds.length];
        resultCount = 0;
        
        Client.instance.sendCommandPacket("::popupsearch -1 " + query);

        if (query.length() <= 0) {
        	return;
        }

        String lowerQuery = query.toLowerCase();
        for (int index = 0; index < ItemDefinition.totalItems && resultCount < resultNames.length; index++) 
        {
		    ItemDefinition itemDefinition = ItemDefinition.forId(index);
		    if (itemDefinition == null || itemDefinition.name == null) {
		    	continue;
		    }
		    if (isExcluded(itemDefinition)) {
		    	continue;
		    }
            if(itemDefinition.hiddenFromSearch) {
                continue;
            }
            if (itemDefinition.name.toLowerCase().contains(lowerQuery)) {
                resultNames[resultCount] = itemDefinition.name;
                resultIds[resultCount] = itemDefinition.id;
                resultCount++;
            }
        }
    }
    
/**
 * Returns false for every definition, so search filters only on missing names and
 * hiddenFromSearch.
 */
public static boolean isExcluded(ItemDefinition itemDefinitions) 
{
    int id = itemDefinitions.id;
    return false;
    }

}
