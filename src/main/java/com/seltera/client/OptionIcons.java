/*
 * Maps a quantity option, a menu area and a quantity preset to an int icon id, where -1 means no
 * icon. iconFor dispatches on the area, and mainIcon and inventoryIcon share quantityIcon for the
 * ONE, FIVE and TEN options.
 */
package com.seltera.client;

final class OptionIcons {

	static int iconFor(QuantityOption option, MenuArea area, QuantityPreset preset) {
		switch (area) {
			case MAIN:
				return mainIcon(option, preset);
			case TAB:
				return tabIcon(option, preset);
			case INVENTORY:
				return inventoryIcon(option, preset);
			default:
				return -1;
		}
	}

	private static int mainIcon(QuantityOption option, QuantityPreset preset) {
		switch (option) {
			case ONE:
			case FIVE:
			case TEN:
				return quantityIcon(option, preset);
			case X:
				// Under preset ONE, each of these four options returns the id that the option
				// before it returns under other presets.
				return preset == QuantityPreset.ONE ? 53 : 1054;
			case ALL:
				return preset == QuantityPreset.ONE ? 1054 : 1053;
			case ALL_BUT_ONE:
				return preset == QuantityPreset.ONE ? 1053 : 1126;
			case PLACEHOLDER:
				return preset == QuantityPreset.ONE ? 1126 : 1125;
			default:
				return -1;
		}
	}

	/**
	 * There is no X case here, so X gives -1 in this area.
	 */
	private static int tabIcon(QuantityOption option, QuantityPreset preset) {
		switch (option) {
			case ONE:
				return preset == QuantityPreset.ONE ? 632 : -1;
			case FIVE:
				return 78;
			case TEN:
				return 867;
			case ALL:
				return 1054;
			case ALL_BUT_ONE:
				return 1053;
			case PLACEHOLDER:
				return preset == QuantityPreset.ONE ? 1126 : -1;
			default:
				return -1;
		}
	}

	private static int inventoryIcon(QuantityOption option, QuantityPreset preset) {
		switch (option) {
			case ONE:
			case FIVE:
			case TEN:
				return quantityIcon(option, preset);
			case X:
				return preset == QuantityPreset.ONE ? 53 : 54;
			case ALL:
				return 1053;
			default:
				return -1;
		}
	}

	/**
	 * 632 goes to whichever option equals the preset; e.g. FIVE gives 632 under preset FIVE but 78
	 * under ONE.
	 */
	private static int quantityIcon(QuantityOption option, QuantityPreset preset) {
		switch (option) {
			case ONE:
				return preset == QuantityPreset.ONE ? 632 : 78;
			case FIVE:
				if (preset == QuantityPreset.ONE) return 78;
				if (preset == QuantityPreset.FIVE) return 632;
				return 867;
			case TEN:
				if (preset == QuantityPreset.ONE) return 867;
				if (preset == QuantityPreset.TEN) return 632;
				return 431;
			default:
				return -1;
		}
	}

}
