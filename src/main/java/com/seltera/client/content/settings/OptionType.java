/*
 * Control kinds that choose which button id a setting answers to.
 */
package com.seltera.client.content.settings;

public enum OptionType {
	DROPDOWN, TOGGLE, TRIGGER
}
