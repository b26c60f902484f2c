/*
 * Draws the hover tooltip for the current menu option, optionally with food and potion effect
 * lines or an equipment stat panel. showTooltip is the entry point: it filters out some options
 * and mouse positions, picks a base position, and builds effect entries from levels read through
 * SkillBridge or from interface text. When no entries result, it builds equipment info for the
 * hovered item instead. Positioning helpers clamp or flip boxes to keep them inside given limits,
 * and draw helpers paint a translucent background and text through Client.instance.newSmallFont.
 * All state is read from Client and RSInterface statics; the class itself holds only the three
 * option word lists.
 */
package com.seltera.client;

import java.util.ArrayList;
import java.util.List;

public class MenuTooltipHelper {

	/**
	 * These lists are matched against the lowercased menu name, so entries must stay lowercase.
	 * Ignored words may appear anywhere in the name, search words must equal the whole name, and
	 * teleport words must be a prefix.
	 */
	public static String[] ignoredOptions = { "walk here", "cancel" };
	public static String[] searchOptions = { "search", "close" };
	public static String[] teleportOptions = { "teleport", "select" };

	static int addFourteen(int value) {
		return value + 14;
	}

	/**
	 * Rejects a name that contains walk here or cancel, equals search or close, or starts with
	 * teleport or select unless prayerInterface is true. For example, Select is refused when
	 * called with false. showTooltip passes its isCursor flag here.
	 */
	private static boolean isTooltipAllowed(String menuName, boolean prayerInterface) {
		for (int ignoredIndex = 0; ignoredIndex < ignoredOptions.length; ++ignoredIndex) {
			if (menuName.toLowerCase().contains(ignoredOptions[ignoredIndex])) {
				return false;
			}
		}
		for (int searchIndex = 0; searchIndex < searchOptions.length; ++searchIndex) {
			if (menuName.toLowerCase().equals(searchOptions[searchIndex])) {
				return false;
			}
		}
		for (int teleportIndex = 0; teleportIndex < teleportOptions.length; ++teleportIndex) {
			if (menuName.toLowerCase().startsWith(teleportOptions[teleportIndex])) {
				if (!prayerInterface) {
					return false;
				}
			}
		}
		return true;
	}

	static List<PotionEffects.StatLine> buildEntries(String menuName, boolean includePotionStats,
			int[] current, int[] max) {
		return buildEntriesWithLimit(menuName, includePotionStats, current, max, -1);
	}

	/**
	 * remainPercent goes to both describers unchanged; -1 is what buildEntries passes and what
	 * getPercentFromInterface returns when nothing could be read. Food lines come first, then
	 * potion lines. The list is empty when includePotionStats is off or any input is null.
	 */
	static List<PotionEffects.StatLine> buildEntriesWithLimit(String menuName, boolean includePotionStats,
			int[] current, int[] max, int remainPercent) {
		List<PotionEffects.StatLine> entries = new ArrayList<>();
		if (includePotionStats && menuName != null && current != null && max != null) {
			// Food uses indices 3 and 5 of the current and max arrays. Rock cake options are
			// excluded even though they start with Eat, and describePotion still runs for every
			// name.
			if (menuName.startsWith("Eat") && !menuName.contains("rock cake")) {
				List<FoodEffects.ColoredText> foodEntries = FoodEffects.foodEffects(menuName,
						PotionEffects.statAt(current, 3), PotionEffects.statAt(max, 3),
						PotionEffects.statAt(current, 5), PotionEffects.statAt(max, 5), remainPercent);
				for (int index = 0; index < foodEntries.size(); ++index) {
					FoodEffects.ColoredText entry = foodEntries.get(index);
					entries.add(new PotionEffects.StatLine(entry.text, entry.color));
				}
			}
			entries.addAll(PotionEffects.describePotion(menuName, current, max, remainPercent));
		}
		return entries;
	}

	static EquipmentStats.EquipmentInfo createSpellInfo(int itemId, boolean includeEquipment,
			int[] levels) {
		return includeEquipment && itemId > 0
				? EquipmentStats.getEquipmentInfo(itemId, levels)
				: null;
	}

	static boolean isEmptyList(List<PotionEffects.StatLine> entries) {
		return entries == null || entries.isEmpty();
	}

	/**
	 * Reads 14 values from the item slots of interface 1688. Each positive slot value is stored
	 * minus one, and empty or missing slots become -1, so itemIds {6, 0} gives {5, -1, -1, ...}.
	 * Returns null when the cache or that interface is absent.
	 */
	static int[] getInterfaceLevels() {
		if (RSInterface.interfaceCache == null || 1688 >= RSInterface.interfaceCache.length) {
			return null;
		}
		RSInterface rsi = RSInterface.interfaceCache[1688];
		if (rsi == null || rsi.itemIds == null) {
			return null;
		}
		int[] levels = new int[14];
		for (int index = 0; index < levels.length; ++index) {
			levels[index] = index < rsi.itemIds.length && rsi.itemIds[index] > 0 ? rsi.itemIds[index] - 1 : -1;
		}
		return levels;
	}

	/**
	 * Levels are read only when equipment tooltips are enabled and a real item id is hovered.
	 */
	private static int[] getTooltipLevels(int itemId) {
		return Client.tooltipEquipment && itemId > 0 ? getInterfaceLevels() : null;
	}

	static boolean isEitherSet(boolean first, boolean second) {
		return first || second;
	}

	/**
	 * Places the box 4 pixels left of menuX and 20 pixels below menuY (30 when isCursor), then
	 * subtracts the cursor offsets. If the far edge reaches a limit, the box is pulled back to end
	 * there. For example, menuX 500, width 80 and windowWidth 515 give x = 496; since 576 >= 515,
	 * x becomes 435. There is no clamp at zero.
	 */
	static int[] computeTooltipPosition(int menuX, int menuY, boolean isCursor, int cursorX, int cursorY,
			int width, int height, int windowWidth, int windowHeight) {
		int x = menuX - 4 - cursorX;
		int y = menuY + (isCursor ? 30 : 20) - cursorY;
		if (x + width >= windowWidth) {
			x = windowWidth - width;
		}
		if (y + height >= windowHeight) {
			y = windowHeight - height;
		}
		return new int[] { x, y };
	}

	/**
	 * Tries computeFlippedPosition first. Only when that returns null is the preferred point
	 * clamped into the window, and 0 wins when the box is larger than the window.
	 */
	static int[] computeClampedPosition(int preferredX, int preferredY, int anchorX, int anchorY,
			int width, int height, int windowWidth, int windowHeight) {
		int[] flipped = computeFlippedPosition(preferredX, preferredY, anchorX, anchorY, width, height, windowWidth, windowHeight);
		if (flipped != null) {
			return flipped;
		}
		return new int[] { Math.max(0, Math.min(preferredX, windowWidth - width)),
				Math.max(0, Math.min(preferredY, windowHeight - height)) };
	}

	/**
	 * Tries below the anchor first, then above the preferred point, then, only with a positive
	 * anchorY, right or left of the anchor, returning null if none of those fits. Without anchor
	 * height it falls back to a clamped point. The gap is 3 pixels only when anchorY is positive.
	 * For example, preferredY 100, anchorY 18, height 50 and windowHeight 160 give below = 121;
	 * 171 overflows, so above gives 100 - 3 - 50 = 47.
	 */
	static int[] computeFlippedPosition(int preferredX, int preferredY, int anchorX, int anchorY,
			int width, int height, int windowWidth, int windowHeight) {
		int gap = anchorY > 0 ? 3 : 0;
		int x = Math.max(0, Math.min(preferredX, windowWidth - width));
		int belowY = preferredY + anchorY + gap;
		if (belowY + height <= windowHeight) {
			return new int[] { x, belowY };
		}
		int aboveY = preferredY - gap - height;
		if (aboveY >= 0) {
			return new int[] { x, aboveY };
		}
		int y = Math.max(0, Math.min(preferredY, windowHeight - height));
		if (anchorY > 0) {
			int rightX = preferredX + anchorX + gap;
			if (rightX + width <= windowWidth) {
				return new int[] { rightX, y };
			}
			int leftX = preferredX - gap - width;
			if (leftX >= 0) {
				return new int[] { leftX, y };
			}
			return null;
		}
		return new int[] { x, y };
	}

	/**
	 * With preferMouseAnchor, the layout is built without a name pair and placed by flipping
	 * around an 18-pixel anchor. If that fails, computeBoxPosition supplies x and y from its last
	 * two values and width and height from its first two. Otherwise the named layout is clamped
	 * and marked fixed.
	 */
	static TooltipLayout createTooltipLayout(EquipmentStats.EquipmentInfo info,
			String[] nameSource, boolean preferMouseAnchor,
			TooltipBuilder.TextMeasurer measurer, int menuX, int menuY, int mouseX,
			int windowWidth, int windowHeight, TooltipBuilder.TooltipOptions options) {
		if (preferMouseAnchor) {
			TooltipBuilder.TooltipLayout anchored = TooltipBuilder.buildTooltip(info, null, measurer,
					windowWidth, options);
			int[] mousePosition = computeFlippedPosition(menuX, menuY, mouseX, 18, anchored.height,
					anchored.totalHeight, windowWidth, windowHeight);
			if (mousePosition != null) {
				return new TooltipLayout(anchored, mousePosition[0], mousePosition[1], false, menuX, menuY);
			}
			int[] boxed = computeBoxPosition(menuX, menuY, mouseX, anchored.height, anchored.totalHeight, windowWidth,
					windowHeight);
			return new TooltipLayout(anchored, boxed[2], boxed[3], false, boxed[0], boxed[1]);
		}
		TooltipBuilder.TooltipLayout layout = TooltipBuilder.buildTooltip(info, nameSource, measurer,
				windowWidth, options);
		int[] clamped = computeClampedPosition(menuX, menuY, 0, 0, layout.height, layout.totalHeight, windowWidth,
				windowHeight);
		return new TooltipLayout(layout, clamped[0], clamped[1], true, menuX, menuY);
	}

	/**
	 * Each clampAxis result starts at menuX and shifts left so the given size fits, never going
	 * below zero. top is menuY pulled up so a box 21 pixels taller than height fits; bottom sits
	 * 21 below top unless it would overflow. For example, windowHeight 200, height 50 and menuY
	 * 190 give top = 129 and bottom = 150.
	 */
	static int[] computeBoxPosition(int menuX, int menuY, int mouseX, int width, int height,
			int windowWidth, int windowHeight) {
		int widthPosition = clampAxis(menuX, mouseX, windowWidth);
		int heightPosition = clampAxis(menuX, width, windowWidth);
		int boxHeight = 21 + height;
		int top = menuY;
		if (top + boxHeight > windowHeight) {
			top = windowHeight - boxHeight;
		}
		if (top < 0) {
			top = 0;
		}
		int bottom = top + 18 + 3;
		if (bottom + height > windowHeight) {
			bottom = Math.max(0, windowHeight - height);
		}
		return new int[] { widthPosition, top, heightPosition, bottom };
	}

	private static int clampAxis(int top, int value, int windowWidth) {
		int position = top;
		if (position + value > windowWidth) {
			position = windowWidth - value;
		}
		if (position < 0) {
			position = 0;
		}
		return position;
	}

	/**
	 * True inside the 220-wide, 350-tall corner at the bottom right. For example, a 765 by 503
	 * screen gives the region x >= 545 and y >= 153.
	 */
	static boolean isWithinBottomRightZone(int mouseX, int mouseY, int gameScreenWidth,
			int gameScreenHeight) {
		return mouseX >= gameScreenWidth - 220 && mouseY >= gameScreenHeight - 350;
	}

	/**
	 * Fills with alpha 156 and then outlines the box; drawRectOutline takes y as its last
	 * argument.
	 */
	static void drawTooltipBackground(int x, int y, int width, int height) {
		Rasterizer.fillRectAlpha(x, y, width, height, 5523770, 156);
		Rasterizer.drawRectOutline(x, width, height, 3156767, y);
	}

	public static void showTooltip(String text, boolean isCursor) {
		// Returns early when all three toggles are off, so the later steps can assume at least one
		// is on.
		if (!Client.tooltipOverlay && !Client.tooltipFoodPotions && !Client.tooltipEquipment) {
			return;
		}
		// Some menu options never get a tooltip
		if (!isTooltipAllowed(text, isCursor))
			return;
		// The shown name comes from row menuActionRow - 1, cleaned by TextUtils.
		String menuName = TextUtils.cleanText(Client.instance.menuActionName[Client.instance.menuActionRow - 1]);
		int height = 18;
		// The box is the text width plus 14 pixels of padding and one 18-pixel row high.
		int width = addFourteen(Client.instance.newSmallFont.getTextWidth(menuName));
		boolean cursorEnabled = Client.isCursor == 1;
		int menuX;
		int menuY;
		int[] position;
		List<PotionEffects.StatLine> entries;
		if (!isCursor) {
			// This branch stops past x 515 or y 335 on fixed screens and inside the bottom-right
			// zone on resizable screens.
			if ((Client.instance.mouseX > 515 || Client.instance.mouseY > 335) && Client.isFixedScreen()) {
				return;
			}
			if (!Client.isFixedScreen()
					&& isWithinBottomRightZone(Client.instance.mouseX, Client.instance.mouseY, Client.getGameScreenWidth(), Client.getGameScreenHeight())) {
				return;
			}

			// menuX and menuY serve both as the limits for computeTooltipPosition and as the
			// bounds passed to the later layout and list drawing.
			menuX = !Client.isFixedScreen() ? Client.getGameScreenWidth() - 15 : 515;
			menuY = !Client.isFixedScreen() ? Client.getGameScreenHeight() - 75 : 335;

			position = computeTooltipPosition(Client.instance.mouseX, Client.instance.mouseY, cursorEnabled, 0, 0, width, height, menuX, menuY);

			// Effect lines appear here only on interface 24959, using the last Eat or Drink row.
			// Elsewhere, buildEntries with false returns an empty list.
			String eatDrinkMenuName = findEatOrDrinkOption(Client.getInterfaceDisplayed(), Client.instance.menuActionName, Client.instance.menuActionRow);
			if (eatDrinkMenuName != null) {
				int[] current = Client.tooltipFoodPotions ? getTabLevelsArray(true) : null;
				int[] max = Client.tooltipFoodPotions ? getTabLevelsArray(false) : null;
				entries = buildEntriesWithLimit(eatDrinkMenuName, Client.tooltipFoodPotions,
						current, max, getPercentFromInterface());
			} else {
				entries = buildEntries(menuName, false, null, null);
			}
		} else {
			// The cursor branch runs only inside the area from 550 to 730 and 205 to 460 on fixed
			// screens, or the matching right-hand strip when resizable. It further requires tab 3
			// or interface 24959.
			if (Client.instance.mouseX < (Client.isFixedScreen() ? 550 : Client.getGameScreenWidth() - 220)
					|| Client.instance.mouseY > (Client.isFixedScreen() ? 460 : Client.getGameScreenHeight())
					|| Client.instance.mouseX > (Client.isFixedScreen() ? 730 : Client.getGameScreenWidth() - 30)
					|| Client.instance.mouseY < (Client.isFixedScreen() ? 205 : Client.getGameScreenHeight() - 350)) {
				return;
			}
			if (!isTooltipContext(Client.getTabId(), Client.getInterfaceDisplayed())) {
				return;
			}

			if (menuName.equals("Cancel")) {
				return;
			}

			menuX = Client.isFixedScreen() ? 240 : Client.getGameScreenWidth() - 15;
			menuY = Client.isFixedScreen() ? 322 : Client.getGameScreenHeight() - 60;
			// On fixed screens, 515 and 164 are subtracted from the placed point.
			position = computeTooltipPosition(Client.instance.mouseX, Client.instance.mouseY,
					cursorEnabled, Client.isFixedScreen() ? 515 : 0, Client.isFixedScreen() ? 164 : 0, width, height, menuX, menuY);
			int[] current = Client.tooltipFoodPotions ? getTabLevelsArray(true) : null;
			int[] max = Client.tooltipFoodPotions ? getTabLevelsArray(false) : null;
			entries = buildEntriesWithLimit(
					pickTooltipText(menuName, Client.getInterfaceDisplayed(), Client.instance.menuActionName, Client.instance.menuActionRow),
					Client.tooltipFoodPotions,
					current, max, getPercentFromInterface());
		}

		// -1 while an item or spell is selected, so no equipment info is built then.
		int cursorItemId = getTooltipCursorIndex();
		// Equipment info is built only when there are no effect lines. A tooltip is drawn when
		// there is info, the overlay toggle is on, or entries exist.
		EquipmentStats.EquipmentInfo info = isEmptyList(entries)
				? createSpellInfo(cursorItemId, Client.tooltipEquipment, getTooltipLevels(cursorItemId))
				: null;
		if (info == null && !isEitherSet(Client.tooltipOverlay, !entries.isEmpty())) {
			return;
		}
		int tooltipX = position[0];
		int tooltipY = position[1];

		if (info != null) {
			// layoutSpellTooltip draws the stat panel itself, and a non-null result replaces the
			// base box position.
			int[] size = layoutSpellTooltip(info, menuName, cursorItemId, tooltipX, tooltipY, width, menuX, menuY);
			if (size != null) {
				tooltipX = size[0];
				tooltipY = size[1];
			}
		}

		// Effect lines are drawn before the name box, so the name box paints over any overlap.
		if (!entries.isEmpty()) {
			drawTooltipList(entries, tooltipX, tooltipY, width, menuX, menuY);
		}
		drawTooltipBackground(tooltipX, tooltipY, width, height);
		if (info != null) {
			drawSpellTooltipText(tooltipX, tooltipY, menuName, getNameForItem(cursorItemId, info));
		} else {
			Client.instance.newSmallFont.drawText(menuName, tooltipX + 7, tooltipY + 13, true, 0xFFFFFF, false);
		}
	}

	static boolean isTooltipContext(int tabId, int interfaceId) {
		return tabId == 3 || interfaceId == 24959;
	}

	/**
	 * Uses the Eat or Drink option only on interface 24959 when one exists, and otherwise returns
	 * the given name.
	 */
	static String pickTooltipText(String fallback, int interfaceId, String[] menuNames, int menuRow) {
		if (interfaceId == 24959) {
			String menuName = findEatOrDrinkOption(interfaceId, menuNames, menuRow);
			if (menuName != null) {
				return menuName;
			}
		}
		return fallback;
	}

	/**
	 * Scans rows 0 to menuRow - 1 and keeps the last one starting with Eat or Drink; rows {Drop,
	 * Eat, Use} with menuRow 3 give Eat. Returns null for other interfaces, no rows, or no match.
	 */
	static String findEatOrDrinkOption(int interfaceId, String[] menuNames, int menuRow) {
		if (interfaceId != 24959 || menuNames == null || menuRow <= 0) {
			return null;
		}

		int limit = Math.min(menuRow, menuNames.length);
		String selected = null;
		for (int index = 0; index < limit; index++) {
			String candidate = menuNames[index];
			if (candidate == null) {
				continue;
			}
			if (candidate.startsWith("Eat") || candidate.startsWith("Drink")) {
				selected = candidate;
			}
		}
		return selected;
	}

	private static int getTooltipCursorIndex() {
		return Client.instance.itemSelected == 1 || Client.instance.spellSelected == 1
				? -1
				: Client.hoveredItemId;
	}

	/**
	 * Prefers the item definition's non-blank name and falls back to the equipment info's name.
	 */
	private static String getNameForItem(int itemId, EquipmentStats.EquipmentInfo info) {
		ItemDefinition itemDef = ItemDefinition.forId(itemId);
		if (itemDef != null && itemDef.name != null && !itemDef.name.trim().isEmpty()) {
			return itemDef.name;
		}
		return info.name;
	}

	/**
	 * Returns null without drawing when the layout, built with menuX as the window width, has no
	 * content. Otherwise it draws the panel and returns the placed layout's width and height
	 * fields.
	 */
	private static int[] layoutSpellTooltip(EquipmentStats.EquipmentInfo info, String menuName,
			int cursorItemId, int tooltipX, int tooltipY, int width, int menuX, int menuY) {
		Font2 tooltipFont = Client.instance.newSmallFont;
		TooltipBuilder.TooltipOptions options = TooltipBuilder.TooltipOptions.defaultOptions();
		TooltipBuilder.TooltipLayout layout = TooltipBuilder.buildTooltip(info, null, tooltipFont::getTextWidth, menuX, options);
		if (!TooltipBuilder.hasContent(layout)) {
			return null;
		}
		String detail = getNameForItem(cursorItemId, info);
		TooltipLayout tooltip = createTooltipLayout(info,
				TooltipBuilder.makeNamePair(EquipmentStats.extractPrefix(menuName, detail), detail),
				true, tooltipFont::getTextWidth, tooltipX, tooltipY, width, menuX, menuY, options);
		TooltipBuilder.drawTooltip(tooltip.x, tooltip.y, tooltip.spellInfo);
		TooltipBuilder.drawTooltipOn(tooltip.x, tooltip.y, tooltip.spellInfo, tooltipFont);
		return new int[] { tooltip.width, tooltip.height };
	}

	/**
	 * When extractPrefix finds a prefix, the prefix is drawn in white and the detail follows one
	 * space further right in a second colour. Otherwise the whole name is drawn in white.
	 */
	private static void drawSpellTooltipText(int tooltipX, int tooltipY, String menuName, String detail) {
		String prefix = EquipmentStats.extractPrefix(menuName, detail);
		Font2 font = Client.instance.newSmallFont;
		if (prefix == null) {
			font.drawText(menuName, tooltipX + 7, tooltipY + 13, true, 0xFFFFFF, false);
		} else {
			font.drawText(prefix, tooltipX + 7, tooltipY + 13, true, 0xFFFFFF, false);
			font.drawText(detail, tooltipX + 7 + font.getTextWidth(prefix + " "), tooltipY + 13, true, 0xFF981F, false);
		}
	}

	/**
	 * The box is at least 105 wide and grows to the widest entry plus padding, with one 18-pixel
	 * row per entry, so three entries make it 54 tall. A tag, when present, is drawn in baseColour
	 * with 4 pixels before the text.
	 */
	private static void drawTooltipList(List<PotionEffects.StatLine> entries, int menuX, int menuY,
			int width, int windowWidth, int windowHeight) {
		int height = 18;
		int totalHeight = height * entries.size();
		int maxWidth = 105;
		for (PotionEffects.StatLine entry : entries) {
			maxWidth = Math.max(maxWidth, addFourteen(measureEntryWidth(entry)));
		}

		int[] position = computeClampedPosition(menuX, menuY, width, height, maxWidth, totalHeight, windowWidth, windowHeight);
		menuX = position[0];
		menuY = position[1];
		drawTooltipBackground(menuX, menuY, maxWidth, totalHeight);

		for (int index = 0; index < entries.size(); ++index) {
			PotionEffects.StatLine entry = entries.get(index);
			int lineY = menuY + 13 + index * height;
			int textX = menuX + 7;
			if (entry.tag != null) {
				Client.instance.newSmallFont.drawText(entry.tag, textX, lineY, true, entry.baseColour, false);
				textX += Client.instance.newSmallFont.getTextWidth(entry.tag) + 4;
			}
			Client.instance.newSmallFont.drawText(entry.text, textX, lineY, true, entry.colour, false);
		}
	}

	private static int measureEntryWidth(PotionEffects.StatLine entry) {
		int entryWidth = Client.instance.newSmallFont.getTextWidth(entry.text);
		if (entry.tag != null) {
			entryWidth += Client.instance.newSmallFont.getTextWidth(entry.tag) + 4;
		}
		return entryWidth;
	}

	/**
	 * Reads interface 149's text as a percent. A trailing % and spaces are stripped and values are
	 * clamped to 0..100, while blank, missing or non-numeric text gives -1. For example, " 45 %"
	 * gives 45 and "150%" gives 100.
	 */
	static int getPercentFromInterface() {
		try {
			if (RSInterface.interfaceCache == null || 149 >= RSInterface.interfaceCache.length) {
				return -1;
			}
			RSInterface rsi = RSInterface.interfaceCache[149];
			if (rsi == null || rsi.message == null) {
				return -1;
			}
			String text = rsi.message.trim();
			if (text.endsWith("%")) {
				text = text.substring(0, text.length() - 1).trim();
			}
			if (text.isEmpty()) {
				return -1;
			}
			int percent = Integer.parseInt(text);
			if (percent < 0) {
				return 0;
			}
			if (percent > 100) {
				return 100;
			}
			return percent;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * Builds seven levels indexed 0 to 6, and getTabLevel selects interface pairs by that same
	 * index.
	 */
	private static int[] getTabLevelsArray(boolean currentLevel) {
		int[] levels = new int[7];
		for (int id = 0; id < levels.length; id++) {
			levels[id] = getTabLevel(id, currentLevel);
		}
		return levels;
	}

	/**
	 * SkillBridge values win when it knows the index. Otherwise the {current, max} interface pair
	 * for the index is parsed with % removed, and any failure, such as a bad index, null message
	 * or non-number, gives 0.
	 */
	private static int getTabLevel(int id, boolean currentLevel) {
		if (com.seltera.client.integration.SkillBridge.hasTabLevel(id)) {
			return currentLevel
					? com.seltera.client.integration.SkillBridge.getTabCurrent(id)
					: com.seltera.client.integration.SkillBridge.getTabMax(id);
		}
		int[][] interfaceIds = { { 4004, 4005 }, { 4008, 4009 }, { 4006, 4007 }, { 4016, 4017 },
				{ 4010, 4011 }, { 4012, 4013 }, { 4014, 4015 } };
		try {
			return Integer.parseInt(RSInterface.interfaceCache[interfaceIds[id][currentLevel ? 0 : 1]].message.replace("%", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Pairs a built stat layout with its placed x and y. fixedPosition is true only for the
	 * clamped, named layout. width and height are filled from menuX and menuY or from
	 * computeBoxPosition's first two values.
	 */
	static final class TooltipLayout {
		final TooltipBuilder.TooltipLayout spellInfo;
		final int x;
		final int y;
		final boolean fixedPosition;
		final int width;
		final int height;

		TooltipLayout(TooltipBuilder.TooltipLayout spellInfo, int x, int y, boolean fixedPosition,
				int width, int height) {
			this.spellInfo = spellInfo;
			this.x = x;
			this.y = y;
			this.fixedPosition = fixedPosition;
			this.width = width;
			this.height = height;
		}
	}
}
