/*
 * Builds a text-subscription window whose widgets take ids counted up from the base id: background
 * sprites, a close button, title and description texts, a phone-number field, a send button and a
 * country-code dropdown. build creates them in sequence from base+1, then attaches them in the
 * same order to the root at the base. The constructor stores the base before build, since build
 * reads it through getBaseId.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.config.DropdownAction;

/**
 * Builds the SMS subscription interface.
 */
public class SmsSubscriptionInterface extends RSInterface {

	/** All widget IDs are built relative to this base. */
	private int baseId;

	public SmsSubscriptionInterface(int baseId, GameContext ctx, Font3[] font) {
		super(baseId, ctx);
		this.baseId = baseId;
		build(font);
	}

	/**
	 * Creates the SMS reward interface.
	 */
	public void build(Font3[] font) {
		int X = 7;
		int Y = 35;
		final int child = getBaseId();
		int id = 1;
		RSInterface rsInterface = RSInterface.addInterface(child);
		RSInterface.addSprite(child + id++, 2187);

		/** Background */
		RSInterface.addTransparentSprite(child + id++, 2186, 50);

		/** Close button */
		RSInterface.addCloseButton(child + id++, true);

		/** Title */
		RSInterface.addText(child + id++, "Realmscape Text Subscription", font, 2, 0xFFB000, true);

		/** Subtitle */
		RSInterface.addText(child + id++, "Subscribe for rewards!", font, 2, 0xffffff, true);

		/** Description */
		RSInterface.addText(
				child + id++,

				"Subscribe via text message to Realmscape and you will be sent a code. \\nVerifying your phone number with the realm will reward you with a random \\nmystery box, and you will get sent a text message with a reward code \\nevery time we release a game update! \\n\\nYour phone number is private, and will never be shared or sold. \\n\\nIf you ever decide to unsubscribe from Realmscape you can easily do this by \\ntyping ::unsubscribe",

				font, 1, 0xC8AA64, true);

		/** Textbox */
		RSInterface.addInputField(child, child + id, 3, 3, 0xC8AA64, "Enter phone number...", 150, 23, false, true);
		// id is not advanced in the field's add call, so all three lookups reach base+7, and only
		// the last one moves id on, to 8.
		RSInterface.interfaceCache[child + id].backgroundColor = 0x3A3329;
		RSInterface.interfaceCache[child + id].opacity = -1;
		RSInterface.interfaceCache[child + id++].typingEnabled = true;

		/** SMS Send button */
		RSInterface.addHoverButton(child + id++, 2188, 2189, "Send code", 2, 0xFFB000, "Send code");

		/** Country code */
		String[] options = { "+1", "+7", "+44", "+61" };
		// The dropdown is created at base+9 with four country codes, and its choice is handled
		// through DropdownAction.SMS_SUB_OPTIONS; id ends at 10.
		RSInterface.addDropdown(child + id++, 45, false, true, 0, 0, 0xFFB000, 0, 0x4C4338, font, options,
				DropdownAction.SMS_SUB_OPTIONS);

		// With id at 10 the root gets nine children, whose indexes 0 to 8 pair with base+1 to
		// base+9 because id++ runs before child + id.
		rsInterface.setChildCount(id - 1);
		id = 0;
		rsInterface.setChild(id++, child + id, X + 1, Y + 2);
		rsInterface.setChild(id++, child + id, 8 + X, 37 + Y);
		rsInterface.setChild(id++, child + id, X + 468, Y + 9);
		rsInterface.setChild(id++, child + id, 244 + X, 11 + Y);
		rsInterface.setChild(id++, child + id, 244 + X, 45 + Y);
		rsInterface.setChild(id++, child + id, 244 + X, 70 + Y);
		// Index 6 is the phone field at X + 127 = 134, between the dropdown at X + 75 = 82 and the
		// send button at X + 295 = 302.
		rsInterface.setChild(id++, child + id, 62 + X + 65, 220 + Y);
		rsInterface.setChild(id++, child + id, 260 + X + 35, 218 + Y);
		rsInterface.setChild(id++, child + id, 10 + X + 65, 218 + Y);

	}

	/**
	 * All widget IDs are built relative to this base.
	 */
	public int getBaseId() {
		return baseId;
	}
}
