/*
 * Serves as both the PropertyEditor and its own custom editor component, so property sheets get
 * this very panel from getCustomEditor. The edited value lives in target, and setValue swaps it
 * and notifies listeners through support, whose events have this panel as their source. Text
 * editing is refused, and no tags or painting are offered, so subclasses supply the panel's
 * controls and override only what they can show. Listener registration is routed either to the
 * Swing component's own list or to support, depending on whether support exists yet.
 */
package com.klg.jclass.beans;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

import javax.swing.JPanel;

/**
 * A property editor that is its own custom editor panel. The edited value is kept in
 * <code>target</code>; property change listeners are told when it is replaced.
 */
public abstract class PanelEditor extends JPanel implements PropertyEditor
{
	/**
	 * The value being edited.
	 */
	protected Object target;

	/**
	 * The editor's listeners; the events' source is the editor.
	 */
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);

	/**
	 * Replaces the edited value and tells the listeners.
	 */
	public void setValue(Object value)
	{
		Object old = target;
		target = value;
		// PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting
		// an equal value again notifies no one.
		support.firePropertyChange("value", old, value);
	}

	/**
	 * Returns the edited value.
	 */
	public Object getValue()
	{
		return target;
	}

	/**
	 * Returns false: the value is not painted in a property sheet's box.
	 */
	public boolean isPaintable()
	{
		return false;
	}

	/**
	 * Paints nothing; subclasses that are paintable draw the value.
	 */
	public void paintValue(Graphics g, Rectangle box)
	{
	}

	/**
	 * Returns the Java expression for the value; "null" unless a subclass knows better.
	 */
	public String getJavaInitializationString()
	{
		return "null";
	}

	/**
	 * Returns the value as text, or null when it cannot be shown as text.
	 */
	public String getAsText()
	{
		// Any non-null value is shown through its toString, so a property sheet displays whatever
		// that method returns.
		return target == null ? null : target.toString();
	}

	/**
	 * Refuses text: the value is edited in the panel.
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		throw new IllegalArgumentException(text);
	}

	/**
	 * Returns null: the value has no list of tags.
	 */
	public String[] getTags()
	{
		return null;
	}

	/**
	 * Returns this panel.
	 */
	public Component getCustomEditor()
	{
		return this;
	}

	/**
	 * Returns true: this panel is the custom editor.
	 */
	public boolean supportsCustomEditor()
	{
		return true;
	}

	/**
	 * Adds a listener to the editor's changes. Swing's own listeners added while the panel is being
	 * made, before the support exists, go to the panel.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l)
	{
		// support is assigned by a field initializer, which runs only after JPanel's constructor
		// has finished; calls JPanel makes during its constructor therefore see null here.
		if (support == null) {
			super.addPropertyChangeListener(l);
		}
		else {
			support.addPropertyChangeListener(l);
		}
	}

	/**
	 * Removes a listener added with addPropertyChangeListener.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l)
	{
		// Uses the same null test as addPropertyChangeListener to pick which list to remove from.
		if (support == null) {
			super.removePropertyChangeListener(l);
		}
		else {
			support.removePropertyChangeListener(l);
		}
	}
}
