package com.seltera.client;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The modifier keys held when a menu is built: shift asks for the alternate swaps instead of the
 * default ones.
 */
final class MenuState {

	private static volatile boolean shiftDown;

	static void onMouseEvent(MouseEvent event) {
		shiftDown = (event.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
	}

	static void onKeyEvent(KeyEvent event) {
		shiftDown = (event.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
	}

	static void onFocusLost() {
		shiftDown = false;
	}

	boolean allowsDefault() {
		return !shiftDown;
	}

	boolean allowsAlternate() {
		return shiftDown;
	}
}
