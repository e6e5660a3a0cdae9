package com.klg.jclass.datasource.jdbc;

import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataTableModel;

/**
 * Writes a changed row of a level back to the database.
 */
public interface PersistorModel
{
	/**
	 * Writes the row with the given bookmark as its status says: UPDATE, INSERT or DELETE.
	 * @param bookm the row's bookmark
	 * @param metadata the row's level
	 * @param datacache the table holding the row
	 */
	void saveRow(long bookm, MetaData metadata, DataTableModel datacache)
		throws DataModelException;
}
