/*
 * Stores a cell editor's listeners in a JCListenerList, which starts as null. Every add and remove
 * reassigns the field from the list JCListenerList returns, so the field always holds the latest
 * result.
 */
package com.klg.jclass.cell;

import com.klg.jclass.util.JCListenerList;

import java.io.Serializable;

/**
 * Keeps the listeners of a cell editor, so an editor component can hand its
 * <code>addCellEditorListener</code> and <code>removeCellEditorListener</code> calls on to it.
 */
public class JCCellEditorSupport implements Serializable
{
	/** The registered listeners; null until the first one is added. */
	protected JCListenerList listeners;

	/**
	 * Adds a listener; a listener already registered is not added twice.
	 */
	public void addCellEditorListener(JCCellEditorListener l)
	{
		listeners = JCListenerList.add(listeners, l);
	}

	/**
	 * Removes a listener.
	 */
	public void removeCellEditorListener(JCCellEditorListener l)
	{
		listeners = JCListenerList.remove(listeners, l);
	}
}
