/*
 * Keeps listeners in a serializable vector and works through static helpers. A caller passes in
 * its listener field, which may be null, and must store the returned list back into that field,
 * because add creates the list on first use. Enumeration works on a snapshot, so changing the list
 * while events are sent does not disturb the loop.
 */
package com.klg.jclass.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of listeners. The static methods accept a null list, which stands for an empty one,
 * so a class can keep a null field until its first listener is added.
 */
public class JCListenerList implements Serializable
{
	static final long serialVersionUID = 1L;

	private Vector listeners = new Vector();

	/**
	 * Adds a listener to a list, making the list when it is null; returns the list to keep.
	 */
	public static JCListenerList add(JCListenerList list, Object listener)
	{
		if (list == null) {
			list = new JCListenerList();
		}
		// Duplicates are found by equals and skipped, so a listener added twice is still called
		// once per event.
		if (!list.listeners.contains(listener)) {
			list.listeners.addElement(listener);
		}
		return list;
	}

	/**
	 * Removes a listener from a list; returns the list to keep.
	 */
	public static JCListenerList remove(JCListenerList list, Object listener)
	{
		if (list != null) {
			// Removing from a null list, or removing an absent listener, changes nothing; an
			// emptied list stays non-null and does not go back to null.
			list.listeners.removeElement(listener);
		}
		return list;
	}

	/**
	 * Enumerates a copy of the listeners, so a listener may remove itself while being called.
	 * A null list gives an empty enumeration.
	 */
	public static Enumeration elements(JCListenerList list)
	{
		return list == null ? new Vector().elements()
			: ((Vector) list.listeners.clone()).elements();
	}
}
