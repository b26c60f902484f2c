/*
 * Draws a main bar and a prayer bar whose fill comes from numbers parsed out of interface text.
 * drawBar renders each as a black empty part, a coloured filled part, an outline, an icon and a
 * number; the type string "" or "prayer" picks the interface entries, colours and offsets, and
 * layout flags pick length and position.
 */
package com.seltera.client;

public class StatusBarRenderer {
	
	private static int getBarSpriteId() {
	    if (Client.poisoned) return 1437;
	    if (Client.venomed) return 1438;
	    return 50;
	}
	
	private static int getBarColor() {
	    if (Client.poisoned) return 2866449;
	    if (Client.venomed) return 1070851;
	    return 8463115;
	}
	
	private static int getPrayerBarColor() {
	    if (Client.getQuickPrayerOn()) return 4645032;
	    return 3052948;
	}
	
	/**
	 * Full bar length: 250 in fixed mode or with the OLD inventory layout, otherwise 271.
	 */
	private static int getBarWidth() {
	    if (Client.isFixedScreen() || Client.getInventoryLayout("OLD")) return 250;
	    return 271;
	}
	
	private static int scaleByPercent(int percent, int value) {
	   // Truncates toward zero: 40% of 250 gives 100.
	   return (int)((0.01 * value) * percent);
	}
	
	
	public static void drawStatusBars(int x,int y) {
		// Nothing is drawn unless both Client.statusBars and Client.drawTabs are set.
		if(Client.statusBars == false) {
			return;
		}
		if(!Client.drawTabs) {
			return;
		}
	    drawBar(x, y, "");
	    drawBar(x, y, "prayer");
	}

	
	private static void drawBar(int x,int y, String type) {
	    int currentValue = 
	        Integer.parseInt(RSInterface.interfaceCache[4016].message.replace("%", ""));
	    // The prayer number shown is capped at 99; the fill still uses the uncapped value.
	    int cappedValue = 
	        Integer.parseInt(RSInterface.interfaceCache[4012].message.replace("%", "")) > 99 
	            ? 99 
	            : Integer.parseInt(RSInterface.interfaceCache[4012].message.replace("%", ""));
	    int barWidth = scaleByPercent(getBarPercent(type), getBarWidth());
	    // The empty part is the remaining length minus one: at 40% of 250 the fill is 100 and the
	    // empty part 149.
	    int emptyWidth = getBarWidth() - scaleByPercent(getBarPercent(type), getBarWidth()) - 1;
	    
	    Rasterizer.fillRectAlpha(x + 11 + getBarOffsetX(type), y + 43 + getBarOffsetY(), 20, emptyWidth, 0, 165);
	    // This coordinate falls by exactly the fill length, so it plus the fill is always
	    // barLength + 42 + y; at 40% of 250 it is y + 192.
	    Rasterizer.fillRectAlpha(x + 12 + getBarOffsetX(type), getBarWidth() - 8 - barWidth + 50 + y + getBarOffsetY(), 18, barWidth, 
	        type.equals("") ? getBarColor() : getPrayerBarColor(), 220);
	    Rasterizer.drawRectOutline(x + 11 + getBarOffsetX(type), 20, getBarWidth(),  0, 42 + y + getBarOffsetY());
	    
	    Client.cacheSprite[type.equals("") ? getBarSpriteId() : 1590]
	        .drawSprite(x + (type.equals("") ? 14 : 13) + getBarOffsetX(type), 47 + y + getBarOffsetY());
	    
	    Client.instance.newSmallFont.drawCenteredString(
	        type.equals("") ? currentValue + "" : cappedValue + "", 
	        x + 21 + getBarOffsetX(type), 77 + y + getBarOffsetY(), 
	        16777215, 1);
	}
	private static int getBarPercent(String type) {
	    if (type.equals("")) {
	        String currentText = RSInterface.interfaceCache[4016].message.replace("%", "");
	        String maxText = RSInterface.interfaceCache[4017].message.replace("%", "");
	        int current = Integer.parseInt(currentText);
	        int max = Integer.parseInt(maxText);
	        // Values above max show as full; otherwise the ratio is truncated, so 37 of 99 gives
	        // 37. Non-numeric text makes parseInt throw, and 0 of 0 gives NaN, which the int cast
	        // turns into 0.
	        return (Integer.parseInt(currentText) > max) ? 100 : (int)(((double) current / max) * 100);
	    } else if (type.equals("prayer")) {
	        int current = Integer.parseInt(RSInterface.interfaceCache[4012].message.replaceAll("%", ""));
	        int max = Integer.parseInt(RSInterface.interfaceCache[4013].message.replaceAll("%", ""));
	        return (current > max) ? 100 : (int)(((double)current / max) * 100);
	    }
	    return 0;
	}

	
	/**
	 * In resizable mode the main bar shifts by -40, or -5 with the OLD layout, and the prayer bar
	 * sits at -12, or 204 with OLD; fixed mode uses 0 and 210.
	 */
	private static int getBarOffsetX(String type) {
	    if (type.equals("")) {
	        if (!Client.isFixedScreen() && !Client.getInventoryLayout("OLD")) return -40;
	        else if (Client.isFixedScreen() == false && Client.getInventoryLayout("OLD")) return -5;
	        return 0;
	    } else if (type.equals("prayer")) {
	        if (!Client.isFixedScreen() && !Client.getInventoryLayout("OLD")) return -12;
	        else if (Client.isFixedScreen() == false && Client.getInventoryLayout("OLD")) return 204;
	        return 210;
	    }
	    return 0;
	}

	
	private static int getBarOffsetY() {
	    // Only resizable mode moves the bars up: by 17 for LANDSCAPE or 55 for DOUBLE STACK,
	    // checked in that order.
	    if (!Client.isFixedScreen() && Client.getInventoryLayout("LANDSCAPE")) return -17;
	    else if (!Client.isFixedScreen() && Client.getInventoryLayout("DOUBLE STACK")) return -55;
	    return 0;
	}
}
