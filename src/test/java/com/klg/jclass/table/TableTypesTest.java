/*
 * Checks the value types of the table package. These are JCCellStyle's fallback to a parent style
 * and its property-change events, and which event kinds let a listener change values or cancel.
 * The file also checks a paint event's cell range and how TableAction matches a mouse event on its
 * initiator and cell position. In the action tests, row -1 with a real column is where sorting
 * matches, and column -1 is where row dragging matches.
 */
package com.klg.jclass.table;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

public class TableTypesTest
{
	@Test
	public void styleReadsThroughToParentUntilSet()
	{
		JCCellStyle parent = new JCCellStyle();
		JCCellStyle child = new JCCellStyle(parent);
		parent.setBackground(Color.red);
		parent.setHorizontalAlignment(0);
		// The child has no background or alignment of its own, so its getters read the parent's
		// values.
		assertEquals(Color.red, child.getBackground());
		assertEquals(0, child.getHorizontalAlignment());
		assertTrue(child.isEditable());
		// The same border object is returned, not a copy.
		assertSame(parent.getCellBorder(), child.getCellBorder());

		child.setBackground(Color.blue);
		child.setHorizontalAlignment(4);
		child.setEditable(false);
		assertEquals(Color.blue, child.getBackground());
		assertEquals(4, child.getHorizontalAlignment());
		assertFalse(child.isEditable());
		// The child's setters never touch the parent.
		assertEquals(Color.red, parent.getBackground());
		assertTrue(parent.isEditable());

		// Setting null clears the child's own value, so the parent's value shows again; with no
		// parent, the getter returns null.
		child.setBackground(null);
		assertEquals(Color.red, child.getBackground());
		child.setParentStyle(null);
		assertNull(child.getBackground());
	}

	@Test
	public void eachStyleSetterFiresItsEvent()
	{
		JCCellStyle parent = new JCCellStyle();
		JCCellStyle style = new JCCellStyle(parent);
		List<PropertyChangeEvent> events = new ArrayList<>();
		PropertyChangeListener listener = events::add;
		style.addPropertyChangeListener(listener);

		// editable is false in the child's own field: the set call still counts as a change.
		style.setEditable(false);
		// The property name is prefixed with "style", and the source is the style itself.
		assertEquals("styleIsEditable", events.get(0).getPropertyName());
		assertSame(style, events.get(0).getSource());
		assertEquals(Boolean.FALSE, events.get(0).getNewValue());

		style.setBackground(Color.red);
		style.setCellBorder(new JCCellBorder(1));
		style.setCellBorderColor(Color.gray);
		style.setCellBorderColorMode(2);
		style.setCellBorderSides(3);
		style.setCellEditor(null);
		style.setCellRenderer(null);
		style.setClipHints(1);
		style.setDataType(String.class);
		style.setFont(new Font("Dialog", Font.BOLD, 10));
		style.setForeground(Color.white);
		style.setHorizontalAlignment(4);
		// Changing the parent style also fires an event.
		style.setParentStyle(new JCCellStyle());
		style.setRepeatBackground(1);
		style.setRepeatBackgroundColors(new Color[] {Color.red});
		style.setRepeatForeground(1);
		style.setRepeatForegroundColors(new Color[] {Color.blue});
		style.setTraversable(false);
		style.setVerticalAlignment(2);
		HashSet<String> names = new HashSet<>();
		events.forEach(e -> names.add(e.getPropertyName()));
		// One editable setter plus nineteen others give 20 events, each with a distinct property
		// name.
		assertEquals(20, events.size());
		assertEquals(20, names.size());
		assertEquals(Color.red, events.get(1).getNewValue());

		// Making a style its own parent adds no event: the count stays at 20 although the listener
		// is still attached. After removal, setFont fires nothing.
		style.setParentStyle(style);
		style.removePropertyChangeListener(listener);
		style.setFont(null);
		assertEquals(20, events.size());
	}

	@Test
	public void fixedEventValuesThrow()
	{
		JCEditCellEvent edit = new JCEditCellEvent(this, JCEditCellEvent.BEFORE_EDIT_CELL, 2, 3);
		edit.setCancelled(true);
		assertTrue(edit.isCancelled());
		// BEFORE_EDIT_CELL can be cancelled, but EDIT_CELL throws ImmutableEventException.
		assertImmutable(() -> new JCEditCellEvent(this, JCEditCellEvent.EDIT_CELL, 2, 3).setCancelled(true));

		JCSelectEvent select = new JCSelectEvent(this, JCSelectEvent.SELECTION, 0, 0, 5, 2, JCSelectEvent.EXTEND);
		select.setCancelled(true);
		assertTrue(select.isCancelled());
		// SELECTION can be cancelled; AFTER_SELECTION cannot.
		assertImmutable(() -> new JCSelectEvent(this, JCSelectEvent.AFTER_SELECTION, 0, 0, 5, 2, 0).setCancelled(true));

		JCResizeCellEvent resize = new JCResizeCellEvent(this, JCResizeCellEvent.RESIZE_DRAG, 2, 3, 80, 20);
		// During RESIZE_DRAG, the new width, new height and cancelled flag can all be set.
		resize.setNewColumnWidth(100);
		resize.setNewRowHeight(30);
		resize.setCancelled(true);
		assertEquals(100, resize.getNewColumnWidth());
		assertEquals(30, resize.getNewRowHeight());
		assertTrue(resize.isCancelled());
		JCResizeCellEvent before = new JCResizeCellEvent(this, JCResizeCellEvent.BEFORE_RESIZE, 2, 3, 80, 20);
		assertImmutable(() -> before.setNewColumnWidth(100));
		assertImmutable(() -> before.setNewRowHeight(30));
		// BEFORE_RESIZE refuses new sizes, and its width reads back as -999.
		assertEquals(-999, before.getNewColumnWidth());
		assertImmutable(() -> new JCResizeCellEvent(this, JCResizeCellEvent.AFTER_RESIZE, 2, 3, 80, 20).setCancelled(true));

		JCCellRange range = new JCPaintEvent(this, JCPaintEvent.BEFORE_PAINT, 1, 2, 9, 4).getCellRange();
		// The constructor takes start row, start column, end row and end column, in that order.
		assertEquals("1 2 9 4", range.start_row + " " + range.start_column + " " + range.end_row + " " + range.end_column);
	}

	/**
	 * Passes only if r throws ImmutableEventException; any other exception escapes and fails the
	 * test, and a normal return reaches fail().
	 */
	private static void assertImmutable(Runnable r)
	{
		try {
			r.run();
			fail("changed a fixed value");
		} catch (ImmutableEventException expected) {
		}
	}

	@Test
	public void actionsMatchOnTheirHeader()
	{
		ActionInitiator click = new ActionInitiator(MouseEvent.BUTTON1, 0);
		TableAction sort = new TableAction(click, TableAction.COLUMN_SORT_ACTION);
		TableAction drag = new TableAction(click, TableAction.ROW_DRAG_ACTION);
		TableAction copy = new TableAction(click, TableAction.COPY_ACTION);
		AWTEvent e = press(MouseEvent.BUTTON1, 0);
		// COLUMN_SORT matches only row -1 with a real column, ROW_DRAG only column -1, and COPY
		// matches both body cells and header cells.
		assertTrue(sort.isMatch(e, -1, 3));
		assertFalse(sort.isMatch(e, 2, 3));
		assertFalse(sort.isMatch(e, 2, -1));
		assertTrue(drag.isMatch(e, 2, -1));
		assertFalse(drag.isMatch(e, -1, 3));
		assertTrue(copy.isMatch(e, 2, 3));
		assertTrue(copy.isMatch(e, -1, 3));

		// The initiator must match first: other button, other modifiers, or no mouse event.
		assertFalse(sort.isMatch(press(MouseEvent.BUTTON3, 0), -1, 3));
		// Modifiers must match exactly: a Shift press fails an initiator with no modifiers, but
		// passes one that asks for Shift.
		assertFalse(copy.isMatch(press(MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK), 2, 3));
		assertTrue(new TableAction(new ActionInitiator(MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK),
			TableAction.COPY_ACTION).isMatch(press(MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK), 2, 3));
		// A key event never matches a mouse initiator.
		assertFalse(copy.isMatch(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c'), 2, 3));
	}

	private static MouseEvent press(int button, int modifiers)
	{
		// The button's down mask is added the way a real press carries it; the match at initiator
		// modifiers 0 shows this mask is not counted as a modifier.
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		return new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, modifiers | mask, 5, 5, 1, false, button);
	}
}
