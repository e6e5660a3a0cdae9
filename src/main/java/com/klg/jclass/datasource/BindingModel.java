package com.klg.jclass.datasource;

/**
 * A level's row cursor, as data-bound controls use it: the rows of the level's table for the
 * parent's current row, a current row, and events about changes (to DataModelListeners).
 */
public interface BindingModel
{
	/** Returns the Java type code of a column (see the TYPE_ constants of BaseColumn). */
	int getJavaColumnType(String column);

	/** Returns a cell of the current row. */
	Object getCurrentCell(Object requester, String column) throws DataModelException;

	/** Changes a cell of the current row; the requester is the event's originator. */
	void setCurrentCell(Object requester, String column, Object value) throws DataModelException;

	/** Returns a cell of any row by index. */
	Object getCell(Object requester, int row, String column) throws DataModelException;

	/** Returns the index of the current row, or -1 when there is none. */
	int getCurrentRowIndex();

	/** Returns the number of rows shown. */
	int getRowCount();

	/**
	 * Makes a row the current one, after the listeners allowed it and the level's commit
	 * policy wrote what it asks for.
	 * @return false when a listener kept the current row or the index is not a row
	 */
	boolean moveToRow(int row) throws DataModelException;

	/** Returns whether there is a current row. */
	boolean isDataAvailable();

	/** Returns whether a column's cells may be changed. */
	boolean isColumnEditable(String column);

	/** Returns the data model the binding belongs to. */
	DataModel getDataModel();

	/** Returns the level the binding is the cursor of. */
	MetaDataModel getMetaDataModel();

	/** Adds a listener to the binding's events. */
	void addDataModelListener(DataModelListener listener);

	/** Removes a listener added with addDataModelListener. */
	void removeDataModelListener(DataModelListener listener);
}
