/*
 * Drives a reel-style reveal for an opened box. openBoxById finds the box definition and calls
 * startSpin, which stores the target, fills the slot interface with random rewards, puts the won
 * item in slot 35 and sets spinning. updateSpin then moves two interfaces' scroll positions
 * together on each call and clears spinning once the stop point is passed. These methods share
 * their state through the static fields.
 */
package com.seltera.client.content.mysterybox;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;
import com.seltera.client.GroundItem;
import com.seltera.client.ViewportFitter;
import com.seltera.client.Utils;
import com.seltera.client.content.xml.XmlContentLoader;
import com.seltera.client.content.xml.impl.MysteryBoxes;

import java.util.ArrayList;
import java.util.List;

public class MysteryBoxAnimator {
	
	public static int targetItemId = 1, targetAmount = 1;
	public static float spinSpeed;
	public static boolean spinning;
	public static int startOffset = 0;
	public static MysteryBoxes.Box currentBox = null;
	
	public static void openBoxById(int lastOpenedMboxId, int itemId, int amount, String colour) {
		for (MysteryBoxes.Box mb : XmlContentLoader.mysteryBoxes) {
			if (lastOpenedMboxId == mb.getBoxId()) {
				Client.lastOpenedMboxId = lastOpenedMboxId;
				startSpin(mb, itemId, amount);
				break;
			}
		}
	}

	/**
	 * Any name not listed maps to the default sprite, and a null name throws, as any String switch
	 * does.
	 */
	private static int colourToSpriteId(String colour) {
		return switch (colour) {
			case "red" -> 1293;
			case "yellow" -> 813;
			case "purple" -> 812;
			default -> 2382;
		};
	}
	
	public static void startSpin(MysteryBoxes.Box mb, int itemId, int amount) {
		currentBox = mb;

		targetItemId = itemId;
		targetAmount = amount;

		// stopY in updateSpin is 107 minus this offset, so the reel rests at a slightly different
		// position each time.
		startOffset = Utils.randomBelow(44);
		
		try {
			RSInterface shownOption = RSInterface.interfaceCache[39152];

			int spriteId = -1;

			for (int i = 0; i < 300; i++) {

				if (i == shownOption.itemIds.length) {
					break;
				}

				GroundItem reward = null;
				// The candidate list is rebuilt from every table for each slot, one entry per
				// table item, and the weight field carries the table's sprite id rather than a
				// probability.
				final List<WeightedItem> items = new ArrayList<>();

				for (MysteryBoxes.Table table : mb.getTables()) {
					for (GroundItem gi : table.getItems()) {
						items.add(new WeightedItem(gi, colourToSpriteId(table.getColor())));
						if (itemId == gi.id) {
							// If the won item appears in several tables, the last table's colour
							// is kept; if it appears in none, the sprite stays -1.
							spriteId = colourToSpriteId(table.getColor());
						}
					}
				}

				WeightedItem weightedItem = items.get(Utils.randomBelow(items.size()));

				if (weightedItem != null) {
					reward = weightedItem.getItem();
					shownOption.itemIds[i] = ViewportFitter.getMappedId(reward.id) + 1;
					shownOption.itemAmounts[i] = (int) reward.amount;
					shownOption.spriteIds[i] = weightedItem.getWeight();
				}
			}

			// Slot 35 always shows the item actually won.
			shownOption.itemIds[35] = ViewportFitter.getMappedId(itemId) + 1;
			shownOption.itemAmounts[35] = amount;
			shownOption.spriteIds[35] = spriteId;

			spinSpeed = 1.0F;
			RSInterface.interfaceCache[39151].scrollPosition = 0;
			RSInterface.interfaceCache[39152].scrollPosition = 0;
			// This is set last, so an exception above leaves spinning unchanged even though
			// currentBox and the target fields were already replaced.
			spinning = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Scrolls the reel, slowing down in stages until it stops at the winning slot.
	public static void updateSpin() {
		RSInterface r2 = RSInterface.interfaceCache[39151];
		RSInterface r3 = RSInterface.interfaceCache[39152];

		int stopY = 107 - startOffset;

		if (r2.scrollPosition >= -1000 + stopY) {
			r2.scrollPosition -= 25;
			r3.scrollPosition -= 25;
		}

		// Speed shrinks as spinSpeed grows; for example, 25 / 2.0 gives 12. It is kept at 1 or
		// more so the reel always reaches the stop point.
		int speed = (int)(25 / spinSpeed);
		if (speed <= 0) {
			speed = 1;
		}
		
		// Stages are checked in order against the already-moved position, so one call can finish
		// one stage and also step through the next. With stopY 107, full steps run down to -893
		// and spinning ends at -1806.
		if (r2.scrollPosition >= -1400 + stopY && r2.scrollPosition <= -1001 + stopY) {
			r2.scrollPosition -= speed;
			r3.scrollPosition -= speed;
			spinSpeed += .05f;
		}
		
		if (r2.scrollPosition >= -1700 + stopY && r2.scrollPosition <= -1401 + stopY) {
			r2.scrollPosition -= speed;
			r3.scrollPosition -= speed;
			spinSpeed += .09f;
		}
		
		if (r2.scrollPosition >= -1913 + stopY && r2.scrollPosition <= -1701 + stopY) {
			r2.scrollPosition -= speed;
			r3.scrollPosition -= speed;
			spinSpeed += .5f;
		}
		
		if (r2.scrollPosition <= -1913 + stopY) {
			spinning = false;
		}
	}

	public static class WeightedItem {
		private GroundItem item;
		private int weight;

		public WeightedItem(GroundItem item, int weight) {
			this.item = item;
			this.weight = weight;
		}

		public GroundItem getItem() {
			return item;
		}

		public int getWeight() {
			return weight;
		}
	}
}
