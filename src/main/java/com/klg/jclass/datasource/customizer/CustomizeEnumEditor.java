/*
 * Binds a JComboBox to an EnumEditor both ways: the box is filled with the editor's tags and
 * follows the editor's text through a PropertyChangeListener, while a choice made in the box is
 * pushed into the editor by overriding fireItemStateChanged.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.beans.EnumEditor;

import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

/**
 * A combo box over an enumeration's property editor: it offers the editor's tags, shows the
 * editor's value, and sets the value when a tag is chosen, before its item listeners are told.
 */
public class CustomizeEnumEditor extends JComboBox implements PropertyChangeListener
{
	protected EnumEditor editor;

	/**
	 * Creates the combo box for an editor.
	 * @param editor the editor whose value is shown and set
	 */
	public CustomizeEnumEditor(EnumEditor editor)
	{
		// editor is still null while the superclass constructor runs, which the null check in
		// fireItemStateChanged allows for.
		super(editor.getTags());
		this.editor = editor;
		setSelectedItem(editor.getAsText());
		editor.addPropertyChangeListener(this);
	}

	/**
	 * Shows the editor's new value.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		String tag = editor.getAsText();
		// A null text, a value matching no tag, leaves the current selection as it is.
		if (tag != null) {
			setSelectedItem(tag);
		}
	}

	/**
	 * Sets the editor's value to the chosen tag, then tells the item listeners.
	 */
	protected void fireItemStateChanged(ItemEvent e)
	{
		// The DESELECTED event for the item left behind passes on without touching the editor.
		if (e.getStateChange() == ItemEvent.SELECTED && editor != null) {
			editor.setAsText((String) e.getItem());
		}
		// Called after the editor is set, so item listeners already read the new value.
		super.fireItemStateChanged(e);
	}
}
