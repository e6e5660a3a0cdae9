/*
 * Keeps the rows one level's query read for one parent row, and answers questions about them by
 * bookmark. Current values come from rows, and values as read come from originalRows; when
 * originalRows has no entry for a bookmark, the current values stand in. commitRow ties the table
 * to its level's MetaData. It opens the level's connection, has the Persistor write the row, and
 * commits or rolls back that connection when auto commit is off. Only after a write that throws
 * nothing does it let the base class commit the row.
 */
package com.klg.jclass.datasource.jdbc;

import com.klg.jclass.datasource.BaseDataTable;
import com.klg.jclass.datasource.DataModelException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Vector;

/**
 * The rows a JDBC level read for one parent row. A changed row is written to the database by
 * the level's Persistor when it is committed.
 */
public class DataTable extends BaseDataTable
{
	static final long serialVersionUID = 1L;

	/**
	 * Creates an empty table.
	 * @param initialCapacity the number of rows to make room for
	 * @param metaData the level whose rows the table holds
	 * @param parentBookmark the parent row the rows are read for, or -1
	 */
	public DataTable(int initialCapacity, MetaData metaData, long parentBookmark)
	{
		super(initialCapacity, metaData, parentBookmark);
	}

	/**
	 * Returns a row's values as read (Object[]); for a row not updated, its values.
	 */
	public Object getOriginalRow(long bookm)
	{
		// The saved original is preferred; without one, the current values are returned, so the
		// values as read and the current values are the same array.
		Object original = originalRows.get(Long.valueOf(bookm));
		return original != null ? original : rows.get(Long.valueOf(bookm));
	}

	/**
	 * Returns whether a column of an updated row differs from its value as read.
	 */
	public boolean columnModified(long bookm, String columnIdentifier)
	{
		Object[] original = (Object[])originalRows.get(Long.valueOf(bookm));
		// A row with no saved original returns false for every column.
		if (original == null)
			return false;
		int column = metaData.getColumnIndex(columnIdentifier);
		// deepEquals compares arrays by content, so a byte[] read from a BLOB that holds the same
		// bytes counts as unchanged; two nulls also compare equal.
		return !Objects.deepEquals(original[column], getCell(bookm, column));
	}

	/**
	 * Returns a cell's current value.
	 */
	public Object getResultData(long bookm, String columnIdentifier)
	{
		return getCell(bookm, metaData.getColumnIndex(columnIdentifier));
	}

	/**
	 * Returns the values a deleted row was read with (Object[]).
	 */
	public Object getDeletedRow(long bookm)
	{
		return getOriginalRow(bookm);
	}

	/**
	 * Returns a row's current values (Object[]).
	 */
	public Object getRowFromCache(long bookm)
	{
		return rows.get(Long.valueOf(bookm));
	}

	/**
	 * Returns whether the cell of a row in the i-th of the given columns is null.
	 * @param i the position in columns
	 * @param columns column indexes (Integer)
	 * @param row the row's values
	 */
	public boolean originalCellWasNull(int i, Vector columns, Object[] row)
	{
		// The position i is mapped through columns to an index into row; for example with columns
		// {3, 5} and i 1, cell 5 of row is tested.
		return row[((Integer)columns.elementAt(i)).intValue()] == null;
	}

	/**
	 * Writes a changed row to the database through the level's Persistor; without auto commit
	 * the row's statements are then committed, or rolled back when one fails. The row is then
	 * taken as read.
	 */
	public void commitRow(long bookmark) throws DataModelException
	{
		// Unchanged rows never touch the database and go straight to the base commit.
		if (getRowStatus(bookmark) != ROW_UNCHANGED) {
			MetaData meta = (MetaData)metaData;
			Connection c = null;
			try {
				// connect returns the Connection cached in the DataTableConnection, so commit and
				// rollback act on the same object any other connect call on it gives; a level with
				// no DataTableConnection leaves c null, and then nothing is committed or rolled
				// back here.
				c = meta.getDataTableConnection() == null ? null : meta.getDataTableConnection().connect();
				meta.getPersistor().saveRow(bookmark, meta, this);
				if (c != null && !c.getAutoCommit())
					c.commit();
			} catch (DataModelException e) {
				// A DataModelException is passed on as it is after the rollback; any other
				// exception is wrapped with its cause kept.
				rollback(c);
				throw e;
			} catch (Exception e) {
				rollback(c);
				throw new DataModelException(107, e);
			}
		}
		// Reached only when the row was unchanged or was written without an exception; a failed
		// write throws first, so the base commit is skipped for that row.
		super.commitRow(bookmark);
	}

	/**
	 * Rolls back only when there is a connection and auto commit is off; an SQLException from the
	 * rollback is dropped, so the caller's exception is the one thrown.
	 */
	private static void rollback(Connection c)
	{
		try {
			if (c != null && !c.getAutoCommit())
				c.rollback();
		} catch (SQLException e) {
		}
	}
}
