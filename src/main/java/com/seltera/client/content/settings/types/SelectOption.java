package com.seltera.client.content.settings.types;

import com.seltera.client.content.settings.OptionType;
import com.seltera.client.content.settings.SettingKind;

/** A row with a dropdown of choices; subclasses apply the chosen index in onSelect. */
public class SelectOption extends SettingKind {

	private final String[] options;

	public SelectOption(String[] description, String... options) {
		super(description);
		this.options = options;
	}

	@Override
	public OptionType getType() {
		return OptionType.DROPDOWN;
	}

	/** A click on the dropdown only opens it; the choice arrives through selectDropdownIndex. */
	@Override
	public void apply() {
	}

	@Override
	public void selectDropdownIndex(int index) {
		onSelect(index);
	}

	@Override
	public String[] getDropdownOptions() {
		return options;
	}

	public void onSelect(int optionIndex) {
	}
}
