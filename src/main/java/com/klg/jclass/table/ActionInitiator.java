package com.klg.jclass.table;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * The input that starts a {@link TableAction}: a mouse button, and the keyboard modifiers held
 * down with it.
 */
public class ActionInitiator implements Serializable {
	private static final int KEY_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
		| InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK;

	/** The mouse button, such as <code>MouseEvent.BUTTON1</code>. */
	protected int button;
	/** The keyboard modifiers, such as <code>InputEvent.SHIFT_DOWN_MASK</code>, or 0 for none. */
	protected int modifiers;

	/**
	 * Makes an initiator for a mouse button pressed with exactly the given keyboard modifiers.
	 */
	public ActionInitiator(int button, int modifiers) {
		this.button = button;
		this.modifiers = modifiers;
	}

	/**
	 * Returns true for a mouse event of this button with exactly these keyboard modifiers down.
	 */
	public boolean isMatch(AWTEvent e) {
		if (!(e instanceof MouseEvent)) {
			return false;
		}
		MouseEvent me = (MouseEvent) e;
		return me.getButton() == button && (me.getModifiersEx() & KEY_MASK) == modifiers;
	}
}
