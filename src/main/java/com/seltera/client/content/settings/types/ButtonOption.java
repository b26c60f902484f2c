package com.seltera.client.content.settings.types;

import com.seltera.client.content.settings.OptionType;
import com.seltera.client.content.settings.SettingKind;

/** A row with a button that does something at once (opens a window, a panel). */
public abstract class ButtonOption extends SettingKind {

	public ButtonOption(String[] description) {
		super(description);
	}

	@Override
	public OptionType getType() {
		return OptionType.TRIGGER;
	}

	@Override
	public void apply() {
		onClick();
	}

	public abstract void onClick();
}
