/*
 * Holds one level's rows for a single parent row and tracks their edits until they are committed.
 * Bookmarks come from a counter that only grows, so a bookmark stays valid while rows around it
 * are removed. status and originalRows record only rows that differ from what was read. setCell,
 * insertRow and deleteRow mark rows; commitRow clears the mark or drops a deleted row.
 */
package com.klg.jclass.datasource;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The rows a level read for one parent row, as a node of the data table tree: the tables of
 * the child levels read for its rows are its children.
 */
public class BaseDataTable extends DataSourceTreeNode implements DataTableModel
{
	static final long serialVersionUID = 1L;

	protected MetaDataModel metaData;
	/**
	 * Binding.getDataTable compares this with the parent binding's current bookmark to pick the
	 * child table.
	 */
	protected long parentBookmark;
	/** The bookmarks (Long) of the rows, in row order. */
	protected Vector bookmarks;
	/** The values (Object[]) of each row by bookmark. */
	protected Hashtable rows = new Hashtable();
	/** The status (Integer) of each row that is not unchanged, by bookmark. */
	protected Hashtable status = new Hashtable();
	/** The values as read (Object[]) of each updated row, by bookmark. */
	protected Hashtable originalRows = new Hashtable();
	/**
	 * Never reset or decremented, so a removed row's bookmark is not handed out again in this
	 * table.
	 */
	protected long nextBookmark = 0;

	/**
	 * Creates an empty table.
	 * @param initialCapacity the number of rows to make room for
	 * @param metaData the level whose rows the table holds
	 * @param parentBookmark the parent row the rows are read for, or -1
	 */
	public BaseDataTable(int initialCapacity, MetaDataModel metaData, long parentBookmark)
	{
		bookmarks = new Vector(initialCapacity);
		this.metaData = metaData;
		this.parentBookmark = parentBookmark;
	}

	/**
	 * Appends a row as read from the data source and returns its bookmark.
	 */
	public long addInternalRow(Object[] row)
	{
		long bookmark = nextBookmark++;
		bookmarks.addElement(Long.valueOf(bookmark));
		rows.put(Long.valueOf(bookmark), row);
		return bookmark;
	}

	public MetaDataModel getMetaData()
	{
		return metaData;
	}

	public long getParentBookmark()
	{
		return parentBookmark;
	}

	public int getRowCount()
	{
		return bookmarks.size();
	}

	public long getBookmark(int index)
	{
		return ((Long)bookmarks.elementAt(index)).longValue();
	}

	public int getRowStatus(long bookmark)
	{
		Integer s = (Integer)status.get(Long.valueOf(bookmark));
		return s == null ? ROW_UNCHANGED : s.intValue();
	}

	public Object getCell(long bookmark, int column)
	{
		Object[] row = (Object[])rows.get(Long.valueOf(bookmark));
		// A row shorter than the level's column count reads null for the missing columns; for
		// example, column 5 of a 3-element row gives null.
		return column < row.length ? row[column] : null;
	}

	public void setCell(long bookmark, int column, Object value)
	{
		Long key = Long.valueOf(bookmark);
		Object[] row = (Object[])rows.get(key);
		// Only the first change to an unchanged row saves a copy, so originalRows keeps the values
		// as read across many edits. Inserted or already updated rows keep their status.
		if (getRowStatus(bookmark) == ROW_UNCHANGED) {
			originalRows.put(key, row.clone());
			status.put(key, Integer.valueOf(ROW_UPDATED));
		}
		row[column] = value;
	}

	public long insertRow(Object[] row)
	{
		long bookmark = addInternalRow(row);
		status.put(Long.valueOf(bookmark), Integer.valueOf(ROW_INSERTED));
		return bookmark;
	}

	public void deleteRow(long bookmark)
	{
		// A row inserted and never committed is dropped at once; any other row is only marked and
		// stays until commitRow.
		if (getRowStatus(bookmark) == ROW_INSERTED)
			removeRow(bookmark);
		else
			status.put(Long.valueOf(bookmark), Integer.valueOf(ROW_DELETED));
	}

	/**
	 * Takes a changed row as read: a deleted row is removed, any other keeps its values.
	 */
	public void commitRow(long bookmark) throws DataModelException
	{
		if (getRowStatus(bookmark) == ROW_DELETED) {
			removeRow(bookmark);
			return;
		}
		// For an updated or inserted row, committing forgets the mark and the saved copy, so the
		// current values become the row as read.
		status.remove(Long.valueOf(bookmark));
		originalRows.remove(Long.valueOf(bookmark));
	}

	public boolean hasChanges()
	{
		return !status.isEmpty();
	}

	/**
	 * Removes a row with its values.
	 */
	protected void removeRow(long bookmark)
	{
		Long key = Long.valueOf(bookmark);
		bookmarks.removeElement(key);
		rows.remove(key);
		status.remove(key);
		originalRows.remove(key);
	}
}
