/*
 * Carries one change notification: the source that fires it, the originator that asked for it, the
 * table, bookmark and column it concerns, and a command code. Binding uses the seven-argument
 * constructor to add rowIndex, the row's position among its shown rows. For
 * BEFORE_CURRENT_ROW_CHANGE, rowIndex is the row about to become current, not the current one.
 */
package com.klg.jclass.datasource;

import java.util.EventObject;

/**
 * An event of a data model or of a binding: what happened (the command), to which table,
 * row (bookmark) and column, and who asked for it (the originator).
 */
public class DataModelEvent extends EventObject
{
	static final long serialVersionUID = 1L;

	/** A binding's current row is about to change. */
	public static final int BEFORE_CURRENT_ROW_CHANGE = 100;
	/** A binding's current row changed. */
	public static final int CURRENT_ROW_CHANGED = 101;
	/** A cell's value changed. */
	public static final int CELL_CHANGED = 102;
	/** A row was inserted. */
	public static final int ROW_INSERTED = 103;
	/** A row was deleted. */
	public static final int ROW_DELETED = 104;
	/** A binding shows another table, or its rows were read again. */
	public static final int TABLE_CHANGED = 105;
	/** The model was built or read again. */
	public static final int INITIALIZE = 107;

	protected Object originator;
	protected DataTableModel table;
	protected long bookmark;
	/**
	 * Binding passes "" when the event concerns a row or a table rather than one column.
	 */
	protected String column;
	protected int command;
	/**
	 * Stays -1 unless the seven-argument constructor sets it.
	 */
	protected int rowIndex = -1;

	/**
	 * Creates an event.
	 * @param source the model or binding that fires it
	 * @param originator the object that asked for the change
	 * @param table the table concerned, or null
	 * @param bookmark the row concerned, or -1
	 * @param column the column concerned, or "" or null
	 * @param command what happened, one of the constants of this class
	 */
	public DataModelEvent(Object source, Object originator, DataTableModel table,
						long bookmark, String column, int command)
	{
		// EventObject rejects a null source with IllegalArgumentException, so every event needs a
		// source.
		super(source);
		this.originator = originator;
		this.table = table;
		this.bookmark = bookmark;
		this.column = column;
		this.command = command;
	}

	/**
	 * Creates an event of a binding, with the index of the row concerned among the binding's rows.
	 */
	public DataModelEvent(Object source, Object originator, DataTableModel table,
						long bookmark, String column, int command, int rowIndex)
	{
		this(source, originator, table, bookmark, column, command);
		// Assigned after the delegating call, replacing the -1 default.
		this.rowIndex = rowIndex;
	}

	/** Returns the object that asked for the change. */
	public Object getOriginator()
	{
		return originator;
	}

	/** Returns the table concerned, or null. */
	public DataTableModel getTable()
	{
		return table;
	}

	/** Returns the bookmark of the row concerned, or -1. */
	public long getBookmark()
	{
		return bookmark;
	}

	/** Returns the column concerned. */
	public String getColumn()
	{
		return column;
	}

	/** Returns what happened, one of the constants of this class. */
	public int getCommand()
	{
		return command;
	}

	/** Returns the index of the row concerned among the binding's rows, or -1. */
	public int getRowIndex()
	{
		return rowIndex;
	}
}
