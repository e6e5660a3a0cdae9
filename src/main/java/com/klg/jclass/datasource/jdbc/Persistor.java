/*
 * Writes one cached row back to the database. saveRow reads the row's status from the DataTable,
 * then handles each table of the MetaData in turn. For each table it builds one UPDATE, DELETE or
 * INSERT statement, binds its parameters and executes it through commit. The build methods and the
 * binding loops walk the same column index vector in the same order, so each "?" meets the right
 * value. The prepared statement is shared state: setUpdateStatement replaces it for each table,
 * and the later parameter and execute calls use it.
 */
package com.klg.jclass.datasource.jdbc;

import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataTableModel;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.util.SqlStatementTable;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  This class updates the underlying database with updated column values.
 */
public class Persistor
	implements PersistorModel, Serializable
{
	static final long serialVersionUID = 922782684857133093L;

	/**
	 * commit expects exactly this many rows to be changed by each statement; any other count is
	 * treated as a conflicting change.
	 */
	protected static final int ONE_ROW_CHANGED = 1;

	/**
	 * Transient, so it is null after deserialization; setUpdateStatement only closes it when it is
	 * non-null.
	 */
	protected transient PreparedStatement update_statement;

	/**
	 * The WHERE clause matches the row's values as they were read, so the delete can only hit the
	 * row as it was loaded.
	 */
	protected void buildDeleteStatement(String tableName, Vector columns,
									Object[] originalRow, MetaData metadata,
									DataTable datacache)
		throws DataModelException
	{
		String statement = " DELETE FROM " +
							getQualifiedTableName(tableName, false, metadata);

		statement += buildWhereClause(columns, originalRow, false, metadata, datacache);

		setUpdateStatement(statement, metadata);
	}

	/**
	 * Lists only the columns whose cell in the new row is not null. For three columns a, b, c with
	 * b null, the statement is "INSERT INTO T ( a, c ) VALUES (  ? ,  ? )".
	 */
	private void buildInsertStatement(String tablename,
										Vector columns,
										Object[] newRow,
										MetaData metadata,
									    DataTable datacache)
	    throws DataModelException
	{
	    boolean appendComma = false;
	    String statement = " INSERT INTO " +
							getQualifiedTableName(tablename, false, metadata);

	    statement = statement + " (";
	    for (int i = 0; i < columns.size(); i++)
	    {
		    if( !datacache.originalCellWasNull(i, columns, newRow))
			{
				statement = statement + (appendComma ? ", " : " ");
				String columnName = metadata.getColumnObject(metadata.getColumnIdentifier(((Integer)columns.elementAt(i)).intValue())).getColumnName();
				// Keeps only the text after the last dot, so "T.a" becomes "a". A name with no dot
				// gives lastIndexOf of -1, so the whole name is kept.
				statement = statement + columnName.substring(columnName.lastIndexOf(".")+1, columnName.length());
				appendComma = true;
			}
	    }
	    statement += " ) VALUES ( ";
	    appendComma = false;
	    for (int i = 0; i < columns.size(); i++)
	    {
		    if( !datacache.originalCellWasNull(i, columns, newRow))
			{
				statement = statement + (appendComma ? ", " : " ");
				statement += " ? ";
				appendComma = true;
			}
	    }
	    statement += " ) ";

	    // calculate if any columns will be inserted
	    if(!appendComma)
	    {
			// When every cell is null, no column is listed, and the statement would be "INSERT
			// INTO T ( ) VALUES ( )", so it is refused with code 101.
			String errorMessage = "\n" + LocaleBundle.string("Attempt to insert failed. The sql statement is malformed: ");
			errorMessage += " level \"" + metadata.getDescription() + "\"";
			errorMessage += " statement \"" + statement + "\"";
			Exception cause = new Exception(errorMessage);
			throw new DataModelException(101, cause);
		}

		setUpdateStatement(statement, metadata);
	}

	/**
	 * SET lists only the modified columns. The WHERE clause is built from the original row, so it
	 * matches the values as they were read and not the edited ones.
	 */
	protected void buildUpdateStatement(String tableName, Vector columns,
										long bookm, MetaData metadata,
										DataTable datacache)
	   throws DataModelException
	{
		boolean appendComma = false;
		int dataIndex;

		Object[] originalRow = (Object[])datacache.getOriginalRow(bookm);

		String stmt = " UPDATE " +
							getQualifiedTableName(tableName, false, metadata) +
							" SET ";

		for (int i = 0; i < columns.size(); ++i)
		{
			dataIndex = ((Integer )columns.elementAt(i)).intValue();
			// A column that was not modified gets no "= ?" here and no value in saveRow's first
			// binding loop, which checks the same condition.
			if ( datacache.columnModified(bookm, metadata.getColumnIdentifier(dataIndex)) )
			{
				stmt += appendComma ? "," : " ";
				String columnName = metadata.getColumnObject(metadata.getColumnIdentifier(dataIndex)).getColumnName();
				stmt += columnName.substring(columnName.lastIndexOf(".")+1, columnName.length());
				stmt += " = ? ";
				appendComma = true;
			}
		}
		stmt += buildWhereClause(columns, originalRow, false, metadata, datacache);


		setUpdateStatement(stmt, metadata);
	}

	/**
	 * The clause covers every column in the vector. Cells that were null in the original row
	 * become "IS NULL" and take no parameter. The others become "= ?". With alias false the table
	 * prefix is dropped from each column name.
	 */
	private String buildWhereClause(Vector columns,
									 Object[] originalRow,
									 boolean alias,
									 MetaData metadata,
									 DataTable datacache)
	{
		boolean appendAnd = false;
		String whereClause = " WHERE ";
		for (int i = 0; i < columns.size(); i++)
		{
			whereClause += appendAnd ? " AND " : " ";
			int colIndex = ((Integer )columns.elementAt(i)).intValue();
			try {
				String columnName = metadata.getColumnObject(metadata.getColumnIdentifier(colIndex)).getColumnName();
				whereClause += alias ? columnName : columnName.substring(columnName.lastIndexOf(".")+1, columnName.length());
			} catch (Exception e) {}
			// This test must match the one in saveRow's last binding loop, or the count of "?"
			// marks and bound values would differ.
			if (datacache.originalCellWasNull(i, columns, originalRow))
				whereClause = whereClause + " IS NULL ";
			else
				whereClause = whereClause + " = ? ";
			appendAnd = true;
		}
		return whereClause;
	}

	protected void commit(MetaData metadata)
		throws DataModelException
	{
		// A count of 0 means no row matched the original values of the WHERE clause. That is
		// reported with code 107.
		if(executeUpdate(metadata) != ONE_ROW_CHANGED)
		{
			Exception e = new Exception(LocaleBundle.string("The data has been changed in the data source by another user. Please requery then make your changes"));
			throw new DataModelException(107, e);
		}
	}

	private Exception createNotOpenException(String call, MetaData metadata)
	{
		return new Exception(LocaleBundle.string("MetaData is not open.  Call MetaData.open() before calling: ") +
				metadata.getDescription() + " " + call);
	}

	protected int executeUpdate(MetaData metadata)
		throws DataModelException
	{
		// The MetaData must be open before a statement can run. Otherwise a 107 error is thrown,
		// naming the level and the call.
		if (!metadata.isOpen())
		{
			throw new DataModelException(107, createNotOpenException("executeUpdate()", metadata));
		}

		int retVal = 0;
		try
		{
			retVal = update_statement.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new DataModelException(107, e);
		}
		return retVal;
	}

	private int getJDBCColumnType(String metaColumnIdentifier, MetaData metadata)
		throws DataModelException
	{
		return ((Column )metadata.getColumnObject(metaColumnIdentifier)).getColumnType();
	}

	/**
	 * Adds the parser's qualifier for the table, if it has one. With qualifier "sales" and table
	 * "orders" this gives "sales.orders". With alias true, an alias "o" gives "sales.orders o". A
	 * null alias, or one equal to the qualified name, adds only a space.
	 */
	protected String getQualifiedTableName(String tableName, boolean alias,
										   MetaData metadata)
	{
		SqlStatementTable sst = metadata.getParser().getSqlStatementTable(tableName);
		String qualifiedTableName =
					(sst.getQualifier() == null) || sst.getQualifier().equals("") ?
					tableName :
					sst.getQualifier() + "." + tableName;
		if (alias)
			qualifiedTableName += ((sst.getAlias() == null) ||
								   sst.getAlias().equals(qualifiedTableName)) ?
								   " " : (" " + sst.getAlias());

		return qualifiedTableName;
	}


	/**
	 * The bookmark selects the row. Each table gets its own statement, and each is committed on
	 * its own, so a failure on a later table leaves earlier tables already written.
	 */
	public void saveRow(long bookm, MetaData metadata, DataTableModel datacache)
		throws DataModelException
	{
		DataTable dCache = (DataTable )datacache;
		int rowStatus = dCache.getRowStatus(bookm);
		// An unchanged row has nothing to write; updated, deleted and any other status choose
		// update, delete and insert below.
		if( rowStatus == DataTableModel.ROW_UNCHANGED )
			// if the bookmark has not been modified
		{
			return;
		}

		Object[] row = null;
		Enumeration tables, columns;
		String tableName;

		tables = metadata.getTables().elements();

		// JDBC parameters are numbered from 1. In an update, the SET values take the first numbers
		// and the WHERE values follow.
		int parameterId = 1;
		while( tables.hasMoreElements() ) {
			tableName = (String)tables.nextElement();
			Vector columnIndexes = metadata.getColumnIndexesForTable( tableName );
			if( rowStatus == DataTableModel.ROW_UPDATED )
				// if the bookmark has been updated
			{
				// The original row is read once and reused for every table of an update. It
				// supplies the WHERE values bound in the loop below.
				if (row == null)
					row = (Object[])dCache.getOriginalRow(bookm);
				if (row == null)
				{
					Exception e = new Exception(LocaleBundle.string(
									"Internal error: bookmark not found in cache: ") +
									bookm);
					throw new DataModelException(107, e);
				}

				// build sql statement for update
				if( ! this.tablesColumnsModified( bookm, columnIndexes, metadata, dCache ) )
					// none of the columns associated with this table have been modified
				{
					continue;
				}
				// The SET values are bound here in column order, and only for the modified
				// columns, just as buildUpdateStatement listed them.
				buildUpdateStatement( tableName, columnIndexes, bookm, metadata, dCache );
				columns = columnIndexes.elements();
				while( columns.hasMoreElements() )
				{
					int colIndex = ((Integer )columns.nextElement()).intValue();
					if( dCache.columnModified(bookm, metadata.getColumnIdentifier(colIndex) ) )
					{
						Object cellValue = dCache.getResultData(bookm,
												  metadata.getColumnIdentifier(colIndex));
						setUpdateParameter(parameterId++, cellValue,
								  metadata.getColumnIdentifier(colIndex),metadata);
					}
				}
			}
			else
				if ( rowStatus == DataTableModel.ROW_DELETED )
					// if the bookmark has been removed from a row deletion
				{
					if( ! metadata.getDeleteAllowed( tableName ) )
					{ // just go to the next table
						continue;
					}
					//build sql statement for deletion
					row = (Object[])dCache.getDeletedRow(bookm);
					buildDeleteStatement( tableName, columnIndexes, row, metadata, dCache);
				} else {
					// if this row has been added to the table
					if ( ! metadata.getInsertAllowed( tableName ) )
					{ // just go to the next table
						continue;
					}
					// An insert binds the new row's values. An update or delete binds the original
					// or deleted row's values for its WHERE clause.
					row = (Object[])dCache.getRowFromCache(bookm);
					buildInsertStatement( tableName, columnIndexes, row, metadata, dCache);
				}
			// The same loop binds the WHERE values for an update or delete and the VALUES for an
			// insert. Both skip cells that are null in row.
			for ( int i = 0; i < columnIndexes.size(); ++i )
			{
				if( !dCache.originalCellWasNull(i, columnIndexes, row) ) // null columns get no parameter
				{
					int colIndex = ((Integer )columnIndexes.elementAt(i)).intValue();
					Object cellValue = row[colIndex];
					setUpdateParameter(parameterId++, cellValue,
									  metadata.getColumnIdentifier(colIndex),
									  metadata);
				}
			}
			// Runs the statement at once, before the next table's statement replaces the shared
			// one.
			commit( metadata );
			parameterId = 1; // reset the parameterId for the next table
		}
		return;

	}

	/**
	 * The JDBC type of the column chooses how the value is bound. A null value is bound with
	 * setNull and the column's type.
	 */
	protected void setUpdateParameter(int parameterId,
								   Object cellValue, String metaColumnIdentifier,
								   MetaData metadata)
		throws DataModelException
	{
		int jdbcColumnType = getJDBCColumnType(metaColumnIdentifier, metadata);
		try
		{
			if( cellValue == null )
			{
				try
				{
					update_statement.setNull(parameterId, jdbcColumnType);
				}
				catch (SQLException e)
				{
					// the driver rejected the type; retry date, time and timestamp
					// with the older type codes
					switch (jdbcColumnType) {
						case Types.TIMESTAMP:
							update_statement.setNull(parameterId, 11);
							break;
						case Types.TIME:
							update_statement.setNull(parameterId, 10);
							break;
						case Types.DATE:
							update_statement.setNull(parameterId, 9);
							break;
						default:
							throw new DataModelException(107, e);
					}
				}
			}
			else
				switch (jdbcColumnType)
				{
					// Binary columns are sent as a stream over the byte array, with its length.
					// This needs the cell value to be a byte[].
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
						ByteArrayInputStream bais = new ByteArrayInputStream((byte [])cellValue);
						update_statement.setBinaryStream(parameterId, bais, ((byte [])cellValue).length);
						break;
					default:
						update_statement.setObject(parameterId, cellValue);
						break;
				}
		}
		catch (SQLException e)
		{
			throw new DataModelException(107, e);
		}
	}

	/**
	 * Replaces the shared statement with a new one for the given SQL. An error while closing the
	 * old statement is ignored.
	 */
	protected void setUpdateStatement(String statement,
									  MetaData metadata)
		throws DataModelException
	{
		try
		{
			// The statement of the previous save is closed before the next is prepared.
			if (update_statement != null)
				update_statement.close();
		}
		catch (SQLException e) {}
		try
		{
			// prepareCall is tried first. If it throws anything, prepareStatement is tried, and
			// only that failure is reported, as code 107.
			update_statement = metadata.getDataTableConnection().getConnection().prepareCall(statement);
		}
		catch (Exception e1)
		{
			try
			{
				update_statement = metadata.getDataTableConnection().getConnection().prepareStatement(statement);
			}
			catch (Exception e)
			{
				throw new DataModelException(107, e);
			}
		}
	}

	/**
	 * Are any of the columns on the list "columns" modified
	 */
	protected boolean tablesColumnsModified( long bookm,
								  Vector columns, MetaData metadata, DataTable dCache )
		throws DataModelException {
		Enumeration e = columns.elements();

		while ( e.hasMoreElements() )
		{
			int colIndex = ((Integer )e.nextElement()).intValue();
			// Returns on the first modified column found, so saveRow skips a table only when none
			// of its columns changed.
			if ( dCache.columnModified(bookm, metadata.getColumnIdentifier(colIndex) ) )
				return true;
		}
		return false;
	}
}
