/*
 * Implements every DataModelListener method as a no-op that allows row changes, so a subclass
 * overrides only the events it needs; Binding's ModelListener overrides just initialize this way.
 */
package com.klg.jclass.datasource;

import java.io.Serializable;

/**
 * A DataModelListener that does nothing and allows every change of row; extend it to handle
 * only some events.
 */
public class DataModelAdapter implements DataModelListener, Serializable
{
	static final long serialVersionUID = 1L;

	/**
	 * Does nothing.
	 */
	public void initialize(DataModelEvent e) throws DataModelException
	{
	}

	/**
	 * Allows the change.
	 */
	public boolean beforeCurrentRowChange(DataModelEvent e)
	{
		return true;
	}

	/**
	 * Does nothing.
	 */
	public void dataModelChanged(DataModelEvent e)
	{
	}
}
