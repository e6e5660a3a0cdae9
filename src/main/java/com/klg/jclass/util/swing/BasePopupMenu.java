/*
 * Builds a popup menu from labels supplied by the subclass and wires every item to one shared
 * listener. That listener tells the items apart by their action command, and enableMenuItem later
 * finds items by the same label.
 */
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A popup menu with one item per command of the subclass. Choosing an item sends an
 * <code>ActionEvent</code> whose action command is the item's label to the listener.
 */
public abstract class BasePopupMenu extends JPopupMenu
{
	/**
	 * Builds one menu item for each of {@link #getCommands()}, each reporting to the listener.
	 */
	public BasePopupMenu(ActionListener listener)
	{
		// getCommands runs inside this constructor, before the subclass's own fields are
		// initialized, so an override must not depend on those fields.
		String[] commands = getCommands();
		for (int i = 0; i < commands.length; i++) {
			JMenuItem item = new JMenuItem(commands[i]);
			item.addActionListener(listener);
			add(item);
		}
	}

	/**
	 * Enables or disables the item with the given label; returns false when no item has it.
	 */
	public boolean enableMenuItem(String label, boolean enable)
	{
		Component[] items = getComponents();
		for (int i = 0; i < items.length; i++) {
			// When labels repeat, only the first item in menu order changes; a null label throws.
			if (items[i] instanceof JMenuItem && label.equals(((JMenuItem) items[i]).getText())) {
				items[i].setEnabled(enable);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the labels of the menu items, in menu order.
	 */
	protected abstract String[] getCommands();
}
