/*
 * Shows a vote reminder strip along the bottom of the game view while active. It hides the strip
 * once VoteStore reports a vote less than 12 hours old. activate, markVoted and clear change the
 * shared static state. drawBanner runs each frame: it computes geometry with layoutBanner, draws
 * the message and the scrolling reward strip inside a clip, then draws the pulsing border and the
 * button. addVoteMenuEntry hit-tests against the bounds that drawBanner stored, so the menu entry
 * follows the most recent draw. Reward icons come from one mystery box's tables and are cached by
 * item id; at most two are built per frame.
 */
package com.seltera.client.content.votebanner;

import com.seltera.client.GroundItem;
import com.seltera.client.ItemDefinition;
import com.seltera.client.Sprite;
import com.seltera.client.content.xml.XmlContentLoader;
import com.seltera.client.content.xml.impl.MysteryBoxes;

import java.util.ArrayList;

/**
 * Draws the vote reminder banner on the game view, with a scrolling strip of
 * mystery box rewards and a "Vote Now" button.
 *
 * <p>All geometry lives in {@link BannerBounds} / {@link BannerStyle}.</p>
 */
public final class VoteBanner {

	/** Layout used in fixed-screen mode. */
	static final BannerStyle normalStyle = new BannerStyle(50, 0, 36, 32, 86, 20, 13, 16);

	/** Layout used outside fixed-screen mode. */
	static final BannerStyle fixedStyle = new BannerStyle(36, 640, 22, 18, 78, 16, 13, 15);

	/** True while the banner is shown. */
	private static boolean active;

	/** Hours since the last vote, or -1 when unknown. */
	private static long hoursSinceVote = -1;

	/** Timestamp when the banner became active, used to scroll rewards. */
	private static long activeSince;

	/**
	 * Written by each drawBanner call and null when nothing was drawn; addVoteMenuEntry hit-tests
	 * against it.
	 */
	private static BannerBounds currentBounds;
	/**
	 * rewardIds and rewardSprites are parallel arrays; rewardListKey is the row height the sprites
	 * were built for, and -1 means none yet.
	 */
	private static int[] rewardIds = new int[0];
	private static Sprite[] rewardSprites = new Sprite[0];
	private static int rewardListKey = -1;
	/** Number of reward sprites built this frame; at most two per frame. */
	private static int spriteLoadCount;

	/** Picks geometry for the current client layout. */
	static BannerStyle getStyle() {
		return com.seltera.client.Client.isFixedScreen() ? normalStyle : fixedStyle;
	}

	/**
	 * A vote inside the 12-hour window clears the banner instead of showing it.
	 */
	public static void activate(long hoursAgo) {
		if (VoteStore.isWithinStreak(System.currentTimeMillis())) {
			com.seltera.client.Client.showVoteNotification = false;
			clear();
			return;
		}
		com.seltera.client.Client.showVoteNotification = false;
		active = true;
		hoursSinceVote = hoursAgo;
		// Only the first activation sets the start time, so repeated activate calls do not restart
		// the reward scroll.
		if (activeSince == 0) {
			activeSince = System.currentTimeMillis();
		}
	}

	public static void markVoted() {
		VoteStore.recordVote(System.currentTimeMillis());
		com.seltera.client.Client.showVoteNotification = false;
		clear();
	}

	/**
	 * Zeroing activeSince makes the next activate restart the scroll; the reward sprite cache is
	 * kept.
	 */
	public static void clear() {
		active = false;
		hoursSinceVote = -1;
		activeSince = 0L;
		currentBounds = null;
	}

	/** Space reserved for the banner while it is active. */
	public static int getTopInset() {
		// Equals banner height plus 6, e.g. 50 + 6 = 56 in fixed-screen mode and 36 + 6 = 42
		// otherwise.
		return active ? getStyle().sideMargin + 6 : 0;
	}

	/** Parses the number after the first colon, or returns -1. */
	public static long parseHours(String suffix) {
		if (suffix == null) {
			return -1;
		}
		int colon = suffix.indexOf(':');
		// A colon in last position is rejected, e.g. "x:" gives -1 while "x: 12" gives 12; text
		// after the first colon must parse as a whole, so "a:1:2" gives -1.
		if (colon < 0 || colon >= suffix.length() - 1) {
			return -1;
		}
		try {
			return Long.parseLong(suffix.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static String formatHours(long hoursAgo) {
		if (hoursAgo < 0) {
			return "Vote for a mystery box and streak rewards! ::votestreak";
		}
		return hoursAgo + "h since your last vote - mystery box + streak! ::votestreak";
	}

	/**
	 * step counts 0..23 in 45 ms ticks and folds at 12, e.g. 12 becomes 11 and 23 becomes 0. This
	 * gives a triangle wave from 0 up to 11*21 = 231 and back, with a period of 1080 ms.
	 */
	static int pulseAlpha(long now) {
		int step = (int) ((now / 45L) % 24);
		if (step >= 12) {
			step = 23 - step;
		}
		return step * 21;
	}

	static int pulseColor(long now) {
		int alpha = pulseAlpha(now);
		return blendColor(0x1F6A24, 0xFFF45A, alpha);
	}

	/**
	 * Linear blend for each channel, with alpha clamped to 0..256, where 256 yields 'to'. For
	 * example, red from 0x1F to 0xFF at alpha 128 gives 31 + 224*128/256 = 143. The result carries
	 * no alpha byte.
	 */
	static int blendColor(int from, int to, int alpha) {
		if (alpha < 0) {
			alpha = 0;
		} else if (alpha > 256) {
			alpha = 256;
		}
		int r = ((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * alpha / 256;
		int g = ((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * alpha / 256;
		int b = (from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * alpha / 256;
		return (r << 16) | (g << 8) | b;
	}

	/**
	 * Gathers distinct positive item ids from every table of box 15006 in order of first
	 * appearance, capped at 48. A null list gives an empty array.
	 */
	public static int[] collectRewardIds(ArrayList<MysteryBoxes.Box> boxes) {
		int[] result = new int[48];
		int count = 0;
		if (boxes == null) {
			return new int[0];
		}
		for (int boxIndex = 0; boxIndex < boxes.size(); boxIndex++) {
			MysteryBoxes.Box box = boxes.get(boxIndex);
			if (box == null || box.getBoxId() != 15006 || box.getTables() == null) {
				continue;
			}
			for (int tableIndex = 0; tableIndex < box.getTables().size(); tableIndex++) {
				MysteryBoxes.Table table = box.getTables().get(tableIndex);
				if (table == null || table.getItems() == null) {
					continue;
				}
				for (int itemIndex = 0; itemIndex < table.getItems().size(); itemIndex++) {
					GroundItem item = table.getItems().get(itemIndex);
					if (item == null || item.id <= 0 || containsId(result, count, item.id)) {
						continue;
					}
					// The buffer is full, so the 48 ids gathered so far are returned and the
					// remaining items are ignored.
					if (count == result.length) {
						return copyIds(result, count);
					}
					result[count++] = item.id;
				}
			}
		}
		return copyIds(result, count);
	}

	/** Computes the banner geometry, or null when the view is too small. */
	static BannerBounds layoutBanner(int rasterWidth, int rasterHeight, int sceneHeight, int sceneWidth,
			int offsetX, int offsetY, BannerStyle style) {
		// Puts the banner 2 px above the bottom of the smaller of the scene and the raster, e.g.
		// height 334 with sideMargin 50 gives y 282.
		int bannerY = Math.min(sceneHeight, rasterHeight) - 2 - style.sideMargin;
		int right = Math.min(sceneWidth, rasterWidth) - 6;
		int bannerX = 6;
		// Only a positive minOffset (640 in fixedStyle) narrows a wider view to its rightmost
		// minOffset pixels.
		if (style.minOffset > 0 && right - bannerX > style.minOffset) {
			bannerX = right - style.minOffset;
		}
		// Requires room for the button plus 28 px, e.g. 86 + 4 + 24 = 114 px with normalStyle.
		if (bannerY < 0 || right - bannerX < style.bottomHeight + 4 + 24) {
			return null;
		}
		// The button sits against the right edge, bottomHeight wide; the reward strip fills the
		// space to its left minus a 6 px gap. For example, right 506 and bannerX 6 give buttonX
		// 416 and rewardsWidth 404.
		int buttonX = right - style.bottomHeight - 4;
		int rewardsX = bannerX;
		int rewardsWidth = buttonX - 6 - rewardsX;
		// A zero width later makes drawRewards skip the strip entirely.
		if (rewardsWidth < style.minRewardSpace) {
			rewardsWidth = 0;
		}
		// textX and textWidth serve as vertical offsets from the banner top, for the text baseline
		// and the reward row.
		int textY = bannerY + style.textX;
		int midX = (bannerX + right) / 2;
		int rewardsY = bannerY + style.textWidth;
		// Centers the iconSize-tall button within the reward row, e.g. (32 - 20) / 2 = 6 px below
		// rewardsY.
		int buttonY = rewardsY + (style.rowHeight - style.iconSize) / 2;
		return new BannerBounds(bannerX, bannerY, right - bannerX, style.sideMargin, midX, textY, rewardsX, rewardsY,
			rewardsWidth, style.rowHeight + 2, buttonX, buttonY, style.bottomHeight, style.iconSize, offsetX, offsetY);
	}

	public static void drawBanner(com.seltera.client.Client client, int sceneHeight, int sceneWidth) {
		// Resets the per-frame budget that getRewardSprite uses to limit sprite builds to two.
		spriteLoadCount = 0;
		// Checks the cached streak state once per frame, so a recorded vote hides the banner
		// within about two seconds.
		if (active && VoteStore.isStreakActive()) {
			com.seltera.client.Client.showVoteNotification = false;
			clear();
		}
		// Nulling the bounds also keeps addVoteMenuEntry from adding its entry.
		if (!active || client == null || com.seltera.client.Rasterizer.width <= 0 || com.seltera.client.Rasterizer.pixels == null) {
			currentBounds = null;
			return;
		}

		// These offsets only shift the hit-test rectangle in BannerBounds.contains; drawing uses
		// the raw bounds.
		int offsetX = com.seltera.client.Client.isFixedScreen() ? 4 : 0;
		int offsetY = com.seltera.client.Client.isFixedScreen() ? 4 : 0;
		BannerStyle style = getStyle();

		BannerBounds bounds = layoutBanner(com.seltera.client.Rasterizer.width, com.seltera.client.Rasterizer.height, sceneHeight, sceneWidth,
			offsetX, offsetY, style);
		currentBounds = bounds;
		if (bounds == null) {
			return;
		}

		// The clip is saved here and restored in finally, so the banner clip cannot leak into the
		// rest of the frame even if drawing throws.
		int prevLeft = com.seltera.client.Rasterizer.clipLeft;
		int prevTop = com.seltera.client.Rasterizer.clipTop;
		int prevRight = com.seltera.client.Rasterizer.clipRight;
		int prevBottom = com.seltera.client.Rasterizer.clipBottom;
		// Arguments are bottom, left, right, top, the same order as the restore call below.
		com.seltera.client.Rasterizer.setClip(bounds.bannerY + bounds.bannerHeight, bounds.bannerX,
			bounds.bannerX + bounds.bannerWidth, bounds.bannerY);
		try {
			if (client.smallText != null) {
				client.smallText.drawCenteredText(0xFFFF00, bounds.midX, formatHours(hoursSinceVote), bounds.midY, true);
			}
			drawRewards(bounds, style);
		} finally {
			com.seltera.client.Rasterizer.setClip(prevBottom, prevLeft, prevRight, prevTop);
		}

		boolean buttonHovered = bounds.contains(client.mouseX, client.mouseY);
		drawBorder(bounds, pulseColor(System.currentTimeMillis()));
		// A hovered button is drawn at full brightness; otherwise it pulses in step with the
		// border.
		drawBackground(bounds, buttonHovered ? 255 : pulseAlpha(System.currentTimeMillis()));
		if (client.smallText != null) {
			client.smallText.drawCenteredText(0x062006, bounds.buttonX + bounds.buttonWidth / 2, "Vote Now",
				bounds.buttonY + bounds.buttonHeight - 5, false);
		}
	}

	private static void drawBorder(BannerBounds bounds, int color) {
		int right = bounds.bannerX + bounds.bannerWidth;
		int bottom = bounds.bannerY + bounds.bannerHeight;
		for (int inset = 0; inset < 2; inset++) {
			com.seltera.client.Rasterizer.drawHorizontalLine(bounds.bannerX, bounds.bannerY + inset, bounds.bannerWidth, color);
			com.seltera.client.Rasterizer.drawHorizontalLine(bounds.bannerX, bottom - 1 - inset, bounds.bannerWidth, color);
			com.seltera.client.Rasterizer.drawVerticalLine(bounds.bannerX + inset, bounds.bannerY, bounds.bannerHeight, color);
			com.seltera.client.Rasterizer.drawVerticalLine(right - 1 - inset, bounds.bannerY, bounds.bannerHeight, color);
		}
	}

	private static void drawBackground(BannerBounds bounds, int alpha) {
		int color = blendColor(0x1F8A28, 0xB6FF6A, alpha);
		int edgeColor = blendColor(0x7DFF8A, 0xFFFFFF, alpha / 2);
		int shadowAlpha = 0x1C + (alpha / 3);
		com.seltera.client.Rasterizer.fillRectAlpha(bounds.buttonX - 3, bounds.buttonY - 3, bounds.buttonWidth + 6,
			bounds.buttonHeight + 6, 0x66FF33, shadowAlpha);
		com.seltera.client.Rasterizer.fillRect(bounds.buttonHeight + 2, bounds.buttonY - 1, bounds.buttonX - 1,
			0x0C4A10, bounds.buttonWidth + 2);
		com.seltera.client.Rasterizer.fillRect(bounds.buttonHeight, bounds.buttonY, bounds.buttonX, color,
			bounds.buttonWidth);
		com.seltera.client.Rasterizer.drawHorizontalLine(bounds.buttonX, bounds.buttonY, bounds.buttonWidth, edgeColor);
		com.seltera.client.Rasterizer.drawHorizontalLine(bounds.buttonX, bounds.buttonY + bounds.buttonHeight - 1,
			bounds.buttonWidth, 0x0E5A14);
	}

	public static void addVoteMenuEntry(com.seltera.client.Client client) {
		// Only adds the entry while no interface is open, the menu arrays exist and the row index
		// is in range.
		if (!active || client == null || currentBounds == null || com.seltera.client.Client.getInterfaceDisplayed() != -1) {
			return;
		}
		if (client.menuActionName == null || client.menuActionRow < 0
				|| client.menuActionRow >= client.menuActionName.length) {
			return;
		}
		// currentBounds comes from the latest drawBanner call, so this hit-test matches what was
		// last drawn.
		if (!currentBounds.contains(client.mouseX, client.mouseY)) {
			return;
		}
		client.menuActionName[client.menuActionRow] = "Vote now";
		client.menuActionID[client.menuActionRow] = 1611;
		// Appends action 1611 at the current row and advances the row count.
		client.menuActionRow++;
	}

	private static void drawRewards(BannerBounds bounds, BannerStyle style) {
		// Catches the zero width set by layoutBanner when the strip would be narrower than one
		// slot.
		if (bounds.rewardsWidth < style.minRewardSpace) {
			return;
		}
		int[] ids = collectRewardIds(XmlContentLoader.mysteryBoxes);
		// The cache is updated before the empty check, so an emptied id list also drops the old
		// sprites.
		updateRewardCache(ids, style.rowHeight);
		if (ids.length == 0) {
			return;
		}
		// Each item takes a slot of minRewardSpace pixels, and the strip scrolls left at 22 px per
		// second of activity.
		int offset = rewardScrollOffset(System.currentTimeMillis() - activeSince, ids.length, style.minRewardSpace);
		int cycleWidth = ids.length * style.minRewardSpace;
		int prevLeft = com.seltera.client.Rasterizer.clipLeft;
		int prevTop = com.seltera.client.Rasterizer.clipTop;
		int prevRight = com.seltera.client.Rasterizer.clipRight;
		int prevBottom = com.seltera.client.Rasterizer.clipBottom;
		com.seltera.client.Rasterizer.setClip(bounds.rewardsY + bounds.rewardsHeight, bounds.rewardsX,
			bounds.rewardsX + bounds.rewardsWidth, bounds.rewardsY);
		try {
			// Two passes so the strip wraps around seamlessly.
			for (int pass = 0; pass < 2; pass++) {
				// The second pass draws a copy one cycle to the right, filling the gap as the
				// first copy scrolls off. For example, 5 items at 36 px give a cycle of 180, and
				// an offset of 100 puts the copies at rewardsX-100 and rewardsX+80.
				int passX = bounds.rewardsX - offset + pass * cycleWidth;
				for (int i = 0; i < ids.length; i++) {
					int drawX = passX + i * style.minRewardSpace;
					// Skips slots lying wholly outside the strip, using rowHeight as the icon
					// width.
					if (drawX + style.rowHeight < bounds.rewardsX || drawX > bounds.rewardsX + bounds.rewardsWidth) {
						continue;
					}
					// Can be null while the per-frame build budget is spent; the icon then appears
					// on a later frame.
					Sprite sprite = getRewardSprite(ids[i], style.rowHeight);
					if (sprite != null) {
						sprite.drawSprite(drawX, bounds.rewardsY + 1);
					}
				}
			}
		} finally {
			com.seltera.client.Rasterizer.setClip(prevBottom, prevLeft, prevRight, prevTop);
		}
	}

	private static void updateRewardCache(int[] ids, int rowHeight) {
		// Rebuilds only when the row height or the id sequence changes; at the same height,
		// existing sprites are carried over by matching id.
		boolean sameHeight = rewardListKey == rowHeight;
		if (sameHeight && sameIds(rewardIds, ids)) {
			return;
		}
		Sprite[] sprites = new Sprite[ids.length];
		if (sameHeight) {
			for (int i = 0; i < ids.length; i++) {
				for (int j = 0; j < rewardIds.length; j++) {
					if (rewardIds[j] == ids[i]) {
						sprites[i] = rewardSprites[j];
						break;
					}
				}
			}
		}
		rewardIds = ids;
		rewardSprites = sprites;
		rewardListKey = rowHeight;
	}

	/**
	 * Builds missing sprites lazily, at most two per frame (the counter is reset in drawBanner),
	 * and returns null for ids not in the cache.
	 */
	private static Sprite getRewardSprite(int itemId, int rowHeight) {
		for (int i = 0; i < rewardIds.length; i++) {
			if (rewardIds[i] != itemId) {
				continue;
			}
			if (rewardSprites[i] == null) {
				if (spriteLoadCount >= 2) {
					return null;
				}
				spriteLoadCount++;
				rewardSprites[i] = createRewardSprite(itemId, rowHeight);
			}
			return rewardSprites[i];
		}
		return null;
	}

	/** Renders an item sprite, restoring the raster and camera state afterwards. */
	private static Sprite createRewardSprite(int itemId, int rowHeight) {
		// Building an item sprite can change the raster target, clip and camera projection, so all
		// of these are saved and restored in finally. The raster is restored only if one was set
		// before.
		int[] prevRaster = com.seltera.client.Rasterizer.pixels;
		int prevRasterWidth = com.seltera.client.Rasterizer.width;
		int prevRasterHeight = com.seltera.client.Rasterizer.height;
		float[] prevDepth = com.seltera.client.Rasterizer.depthBuffer;
		int prevClipLeft = com.seltera.client.Rasterizer.clipLeft;
		int prevClipTop = com.seltera.client.Rasterizer.clipTop;
		int prevClipRight = com.seltera.client.Rasterizer.clipRight;
		int prevClipBottom = com.seltera.client.Rasterizer.clipBottom;
		int[] prevCameraProjection = com.seltera.client.Camera.lineOffsets;
		int prevCameraX = com.seltera.client.Camera.centerX;
		int prevCameraY = com.seltera.client.Camera.centerY;
		try {
			ItemDefinition def = ItemDefinition.forId(itemId);
			if (def == null) {
				return null;
			}
			// A null result leaves the cache slot empty, so the build is attempted again on a
			// later frame.
			return ItemDefinition.getSizedSprite(itemId, 1, 0, scaleBudget(def.zoom2d), rowHeight, 0xFFFFFFFF);
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (prevRaster != null) {
				com.seltera.client.Rasterizer.initDrawingArea(prevRasterHeight, prevRasterWidth, prevRaster, prevDepth);
				com.seltera.client.Rasterizer.setClip(prevClipBottom, prevClipLeft, prevClipRight, prevClipTop);
			}
			com.seltera.client.Camera.lineOffsets = prevCameraProjection;
			com.seltera.client.Camera.centerX = prevCameraX;
			com.seltera.client.Camera.centerY = prevCameraY;
		}
	}

	/**
	 * Adjusts the item's zoom2d value: non-positive gives 0, below 1600 adds 500 (1000 gives
	 * 1500), above 4200 takes three quarters (6000 gives 4500), and anything else is unchanged.
	 */
	static int scaleBudget(int budget) {
		if (budget <= 0) {
			return 0;
		}
		if (budget < 1600) {
			return budget + 500;
		}
		if (budget > 4200) {
			return budget * 3 / 4;
		}
		return budget;
	}

	/**
	 * Returns a pixel offset in [0, count*spacing). For example, 10000 ms gives 220 px, which
	 * modulo a 5*36 = 180 px cycle is 40.
	 */
	static int rewardScrollOffset(long elapsed, int count, int spacing) {
		if (count <= 1 || elapsed <= 0 || spacing <= 0) {
			return 0;
		}
		int cycleWidth = count * spacing;
		long movement = (elapsed * 22L) / 1000L;
		// elapsed is positive here, so only an overflowing product can be negative.
		if (movement < 0) {
			return 0;
		}
		return (int) (movement % cycleWidth);
	}

	/**
	 * Checks only the first count entries, since the rest of the buffer is still unfilled.
	 */
	private static boolean containsId(int[] ids, int count, int value) {
		for (int i = 0; i < count; i++) {
			if (ids[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Order-sensitive, so the same ids in a new order count as different and rebuild the cache.
	 */
	private static boolean sameIds(int[] a, int[] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	private static int[] copyIds(int[] source, int count) {
		int[] copy = new int[count];
		System.arraycopy(source, 0, copy, 0, count);
		return copy;
	}

	/** Immutable banner geometry used for drawing and hit-testing. */
	public static final class BannerBounds {
		public final int bannerX;
		public final int bannerY;
		public final int bannerWidth;
		public final int bannerHeight;
		public final int midX;
		public final int midY;
		public final int rewardsX;
		public final int rewardsY;
		public final int rewardsWidth;
		public final int rewardsHeight;
		public final int buttonX;
		public final int buttonY;
		public final int buttonWidth;
		public final int buttonHeight;
		public final int offsetX;
		public final int offsetY;

		BannerBounds(int bannerX, int bannerY, int bannerWidth, int bannerHeight, int midX, int midY, int rewardsX, int rewardsY,
				int rewardsWidth, int rewardsHeight, int buttonX, int buttonY, int buttonWidth, int buttonHeight, int offsetX,
				int offsetY) {
			this.bannerX = bannerX;
			this.bannerY = bannerY;
			this.bannerWidth = bannerWidth;
			this.bannerHeight = bannerHeight;
			this.midX = midX;
			this.midY = midY;
			this.rewardsX = rewardsX;
			this.rewardsY = rewardsY;
			this.rewardsWidth = rewardsWidth;
			this.rewardsHeight = rewardsHeight;
			this.buttonX = buttonX;
			this.buttonY = buttonY;
			this.buttonWidth = buttonWidth;
			this.buttonHeight = buttonHeight;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}

		/**
		 * Tests the drawn button rectangle shifted by offsetX and offsetY; the left and top edges
		 * are inclusive and the right and bottom edges exclusive.
		 */
		public boolean contains(int mouseX, int mouseY) {
			int x = buttonX + offsetX;
			int y = buttonY + offsetY;
			return mouseX >= x && mouseX < x + buttonWidth && mouseY >= y
				&& mouseY < y + buttonHeight;
		}
	}

	/** Size settings for one banner layout. */
	static final class BannerStyle {
		/**
		 * layoutBanner uses sideMargin as the banner height, minOffset as the maximum banner width
		 * when positive, and minRewardSpace as both the reward slot spacing and the minimum strip
		 * width.
		 */
		final int sideMargin;
		final int minOffset;
		final int minRewardSpace;
		/**
		 * rowHeight sizes the reward icons and row, bottomHeight is the button width and iconSize
		 * the button height.
		 */
		final int rowHeight;
		final int bottomHeight;
		final int iconSize;
		final int textX;
		final int textWidth;

		BannerStyle(int sideMargin, int minOffset, int minRewardSpace, int rowHeight, int bottomHeight, int iconSize, int textX,
				int textWidth) {
			this.sideMargin = sideMargin;
			this.minOffset = minOffset;
			this.minRewardSpace = minRewardSpace;
			this.rowHeight = rowHeight;
			this.bottomHeight = bottomHeight;
			this.iconSize = iconSize;
			this.textX = textX;
			this.textWidth = textWidth;
		}
	}
}
