package com.seltera.client.content.settings.types;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;
import com.seltera.client.content.settings.OptionType;
import com.seltera.client.content.settings.SettingKind;

/** An on/off row; subclasses flip their Client flag in onToggle after calling this one. */
public class ToggleOption extends SettingKind {

	public ToggleOption(String[] description) {
		super(description);
	}

	@Override
	public OptionType getType() {
		return OptionType.TOGGLE;
	}

	@Override
	public void apply() {
		onToggle(isEnabled());
	}

	/** Shows the row's switch on or off: the panel adds the switch sprite just before the row's click area. */
	public void onToggle(boolean booleanAttribute) {
		RSInterface.interfaceCache[getToggleId() - 1].sprite = Client.cacheSprite[booleanAttribute ? 2500 : 2499];
	}
}
