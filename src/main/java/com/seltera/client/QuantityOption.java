/*
 * Names a bank quantity choice and tests whether a menu option's text is the matching withdraw
 * action for the bank or deposit action for the inventory. Parsing returns OFF for null, unknown
 * or, in parseNonSpecial, special ids, and OFF never matches.
 */
package com.seltera.client;

enum QuantityOption {
	OFF,
	ONE,
	FIVE,
	TEN,
	X,
	ALL,
	ALL_BUT_ONE,
	PLACEHOLDER;

	static QuantityOption parseOrOff(String id) {
		if (id == null) {
			return OFF;
		}

		try {
			return valueOf(id.trim());
		} catch (IllegalArgumentException e) {
			return OFF;
		}
	}

	static QuantityOption parseNonSpecial(String id) {
		QuantityOption parsed = parseOrOff(id);
		return parsed.isSpecial() ? OFF : parsed;
	}

	boolean isSpecial() {
		return this == ALL_BUT_ONE || this == PLACEHOLDER;
	}

	/**
	 * Builds "Withdraw-" or "Deposit-" plus the label and compares it with the opcode's first
	 * word. ALL also rejects any text containing "but", and PLACEHOLDER only matches outside the
	 * inventory.
	 */
	boolean matches(String opcode, MenuArea area) {
		if (this == OFF || opcode == null || area == null) {
			return false;
		}
		if (this == PLACEHOLDER) {
			return !area.isInventory() && isPlaceholderText(opcode);
		}
		// there is no Deposit-All-but-1 option
		if (area.isInventory() && isSpecial()) {
			return false;
		}
		String field = ActionSequencer.firstWord(opcode);
		String suffix = label();
		String expected = (area.isInventory() ? "Deposit-" : "Withdraw-") + suffix;
		if (!expected.equals(field)) {
			return false;
		}
		if (this == ALL && opcode.toLowerCase().contains("but")) {
			return false;
		}
		return true;
	}

	private String label() {
		switch (this) {
			case ONE: return "1";
			case FIVE: return "5";
			case TEN: return "10";
			case X: return "X";
			case ALL: return "All";
			case ALL_BUT_ONE: return "All-but-1";
			default: return "";
		}
	}

	/**
	 * Accepts a first word of "Placeholder", or tag-stripped text that is exactly "Release
	 * Placeholder" or has a space right after it.
	 */
	private static boolean isPlaceholderText(String opcode) {
		String clean = ActionSequencer.stripTags(opcode);
		if ("Placeholder".equals(ActionSequencer.firstWord(opcode))) {
			return true;
		}
		String prefix = "Release Placeholder";
		return clean.startsWith(prefix)
			&& (clean.length() == prefix.length() || clean.charAt(prefix.length()) == ' ');
	}
}
