package com.klg.jclass.datasource;

/**
 * The rows of a level read for one parent row: each row has a bookmark that stays the same while
 * rows are inserted and deleted, a status, and the values it was read with.
 */
public interface DataTableModel
{
	/** Row status: a cell of the row was changed. */
	int ROW_UPDATED = 1;
	/** Row status: the row was inserted. */
	int ROW_INSERTED = 2;
	/** Row status: the row was deleted. */
	int ROW_DELETED = 3;
	/** Row status: the row is as it was read. */
	int ROW_UNCHANGED = 4;

	/** Returns the level whose rows the table holds. */
	MetaDataModel getMetaData();

	/** Returns the bookmark of the parent row the rows were read for, or -1. */
	long getParentBookmark();

	/** Returns the number of rows, deleted ones not yet committed included. */
	int getRowCount();

	/** Returns the bookmark of a row by index. */
	long getBookmark(int index);

	/** Returns the status of a row, one of the ROW_ constants. */
	int getRowStatus(long bookmark);

	/** Returns a cell's value by the column's index. */
	Object getCell(long bookmark, int column);

	/** Changes a cell's value; the row's values as read are kept for the commit. */
	void setCell(long bookmark, int column, Object value);

	/** Appends a new row with the given values and returns its bookmark. */
	long insertRow(Object[] row);

	/** Marks a row deleted; a row inserted and not yet committed is removed. */
	void deleteRow(long bookmark);

	/** Writes a changed row to the data source and then takes it as read. */
	void commitRow(long bookmark) throws DataModelException;

	/** Returns whether a row is changed, inserted or deleted and not yet committed. */
	boolean hasChanges();
}
