/*
 * Drives PickColumnsDialog and TablePopupMenu through their own controls. In the dialog test,
 * DialogDriver selects rows and presses Okay or Cancel while setVisible blocks, and getSelected is
 * then checked. In the menu test, every item is clicked to check which action commands reach the
 * listener, and that an item disabled by label takes no clicks.
 */
package com.klg.jclass.table;

import static org.junit.Assert.*;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuItem;

import org.junit.Test;

public class TableDialogsTest
{
	/**
	 * setVisible on a modal dialog blocks, so the timeout ends the test if no answer ever arrives.
	 */
	@Test(timeout = 20000)
	public void pickColumnsReturnsSelectionOnOkOnly()
	{
		String[] names = {"ID", "NAME", "PRICE"};
		PickColumnsDialog dialog = new PickColumnsDialog(null, true, names);
		assertEquals("Visible Columns", dialog.getTitle());
		JList list = DialogDriver.find(dialog.getContentPane(), JList.class).get(0);
		assertEquals("PRICE", list.getModel().getElementAt(2));

		// The answer is armed before setVisible(true), which returns only after the Okay click
		// closes the dialog.
		DialogDriver.answer("Okay", d -> list.setSelectedIndices(new int[] {0, 2}));
		dialog.setVisible(true);
		assertArrayEquals(new int[] {0, 2}, dialog.getSelected());
		dialog.dispose();

		PickColumnsDialog hidden = new PickColumnsDialog(null, false, names);
		assertEquals("Hidden Columns", hidden.getTitle());
		DialogDriver.answer("Cancel", d -> DialogDriver.find(d.getContentPane(), JList.class).get(0).setSelectedIndex(1));
		hidden.setVisible(true);
		// Cancel discards the selection made in the dialog, so getSelected returns null.
		assertNull(hidden.getSelected());
		hidden.dispose();
	}

	@Test
	public void popupMenuCommandsReachListener()
	{
		List<String> commands = new ArrayList<>();
		ActionListener listener = e -> commands.add(e.getActionCommand());
		TablePopupMenu menu = new TablePopupMenu(listener);
		List<JMenuItem> items = DialogDriver.find(menu, JMenuItem.class);
		// find() returns items in menu order, so the commands are listed in that order.
		items.forEach(JMenuItem::doClick);
		assertEquals(Arrays.asList("Hide Column...", "Show Column...", "Go to Row..."), commands);

		assertTrue(menu.enableMenuItem("Show Column...", false));
		assertFalse(items.get(1).isEnabled());
		assertTrue(items.get(0).isEnabled());
		items.get(1).doClick();
		// A disabled item's doClick fires nothing, so the count stays at 3.
		assertEquals(3, commands.size());
		assertTrue(menu.enableMenuItem("Show Column...", true));
		assertTrue(items.get(1).isEnabled());
		// A label with no matching item returns false.
		assertFalse(menu.enableMenuItem("Sort", false));
	}
}
