package com.seltera.client.content.settings;

/**
 * One row of the settings window: a dropdown, a toggle or a trigger button. The settings panel
 * records the widget id of its row's control, which SettingsClickHandler matches clicks against.
 */
public abstract class SettingKind {

	/** The settings window; its tabs and input field are numbered from here. */
	public static final int INTERFACE_ID = 48975;

	private final String[] description;
	private int dropdownId = -1, toggleId = -1, triggerId = -1;
	private boolean enabled;

	protected SettingKind(String[] description) {
		this.description = description;
	}

	public abstract OptionType getType();

	/** Carries out a click on the row's control, after the click flipped the enabled state. */
	public abstract void apply();

	/** A choice made in the row's dropdown; only dropdown rows act on it. */
	public void selectDropdownIndex(int index) {
	}

	/** The dropdown's choices, null for rows without one. */
	public String[] getDropdownOptions() {
		return null;
	}

	public String[] getDescription() {
		return description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getDropdownId() {
		return dropdownId;
	}

	public void setDropdownId(int dropdownId) {
		this.dropdownId = dropdownId;
	}

	public int getToggleId() {
		return toggleId;
	}

	public void setToggleId(int toggleId) {
		this.toggleId = toggleId;
	}

	public int getTriggerId() {
		return triggerId;
	}

	public void setTriggerId(int triggerId) {
		this.triggerId = triggerId;
	}
}
