package com.klg.jclass.table;

import com.klg.jclass.util.JCListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * Keeps the property change listeners of a cell style and tells them of each set call. Unlike
 * <code>PropertyChangeSupport</code> it fires even when the old and new values are equal, since a
 * set call also stops the attribute from reading through to the parent style.
 */
public class CellStyleChangeSupport implements Serializable {
	/** The source of the events. */
	protected Object source;
	/** The listeners; null until the first one is added. Not serialized with the style. */
	protected transient JCListenerList listeners;

	/**
	 * Makes the support for the style that is the events' source.
	 */
	public CellStyleChangeSupport(Object source) {
		this.source = source;
	}

	/**
	 * Adds a listener; a listener already registered is not added twice.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners = JCListenerList.add(listeners, l);
	}

	/**
	 * Removes a listener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners = JCListenerList.remove(listeners, l);
	}

	/**
	 * Sends a <code>PropertyChangeEvent</code> of the property to every listener.
	 */
	public void firePropertyChange(String name, Object oldValue, Object newValue) {
		PropertyChangeEvent e = new PropertyChangeEvent(source, name, oldValue, newValue);
		for (Enumeration en = JCListenerList.elements(listeners); en.hasMoreElements(); ) {
			((PropertyChangeListener) en.nextElement()).propertyChange(e);
		}
	}
}
