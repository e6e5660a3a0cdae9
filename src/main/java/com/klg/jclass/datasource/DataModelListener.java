package com.klg.jclass.datasource;

import java.util.EventListener;

/**
 * Listens to a data model or to a binding (a level's row cursor).
 * @see DataModelEvent
 */
public interface DataModelListener extends EventListener
{
	/**
	 * The model was built or its rows were read again (command INITIALIZE).
	 * @param e the event
	 */
	void initialize(DataModelEvent e) throws DataModelException;

	/**
	 * A binding's current row is about to change (command BEFORE_CURRENT_ROW_CHANGE).
	 * @param e the event
	 * @return false to keep the current row
	 */
	boolean beforeCurrentRowChange(DataModelEvent e);

	/**
	 * Something changed after the event's command: a cell, a row, the current row, an insert,
	 * a delete or the whole table.
	 * @param e the event
	 */
	void dataModelChanged(DataModelEvent e);
}
