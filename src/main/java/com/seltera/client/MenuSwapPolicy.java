package com.seltera.client;

/**
 * What the player's settings ask of the menu order: NPC options (and, with shift, player options)
 * kept behind "Walk here" while the attack options say "Always right-click" or a valuable pick-up
 * asked for it, and the bank's left-click quantity (the withdraw quantity chosen, for withdrawing
 * and depositing alike).
 */
final class MenuSwapPolicy {

	/** The attack options' choice that keeps attacks to the right-click menu. */
	static final int ALWAYS_RIGHT_CLICK = 1;

	boolean allowsDefault() {
		return Client.npcAttackOptions == ALWAYS_RIGHT_CLICK || Client.alwaysRightClickAttack;
	}

	boolean allowsAlternate() {
		return Client.playerAttackOptions == ALWAYS_RIGHT_CLICK;
	}

	QuantityOption inventoryQuantity() {
		return tabQuantity();
	}

	QuantityOption tabQuantity() {
		return QuantityOption.parseNonSpecial(QuantityPreset.fromString(Client.bankWithdrawOption).name());
	}
}
