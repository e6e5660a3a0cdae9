/*
 * Extends BaseColumn with the column's java.sql.Types code and its source table, and maps that SQL
 * type to one of BaseColumn's Java type codes, which tells how the column's values are read.
 */
package com.klg.jclass.datasource.jdbc;

import com.klg.jclass.datasource.BaseColumn;

import java.sql.Types;

/**
 * A column of a query's result, with its JDBC type and the table it comes from.
 */
public class Column extends BaseColumn
{
	/**
	 * Fixed so that serialized columns stay readable while their fields stay compatible.
	 */
	static final long serialVersionUID = 1L;

	protected int columnType;
	protected String tableName;

	/**
	 * Creates a column.
	 * @param identifier the column's label in the result
	 * @param columnName the column's name in its table
	 * @param columnType its java.sql.Types code
	 * @param tableName the table it comes from, "" when none
	 */
	public Column(String identifier, String columnName, int columnType, String tableName)
	{
		super(identifier, columnName);
		this.columnType = columnType;
		this.tableName = tableName;
	}

	/** Returns the column's java.sql.Types code. */
	public int getColumnType()
	{
		return columnType;
	}

	/** Returns the table the column comes from, "" when none. */
	public String getTableName()
	{
		return tableName;
	}

	/** Returns the Java type code of the values the JDBC type is read as. */
	public int getJavaColumnType()
	{
		switch (columnType) {
			case Types.BIT:
			case Types.BOOLEAN:
				return TYPE_BOOLEAN;
			case Types.TINYINT:
				return TYPE_BYTE;
			case Types.SMALLINT:
				return TYPE_SHORT;
			case Types.INTEGER:
				return TYPE_INTEGER;
			case Types.BIGINT:
				return TYPE_LONG;
			// REAL maps to float while FLOAT and DOUBLE both map to double, in line with JDBC's
			// mapping of SQL FLOAT as double precision.
			case Types.REAL:
				return TYPE_FLOAT;
			case Types.FLOAT:
			case Types.DOUBLE:
				return TYPE_DOUBLE;
			// NUMERIC and DECIMAL keep their exact digits as BigDecimal.
			case Types.NUMERIC:
			case Types.DECIMAL:
				return TYPE_BIGDECIMAL;
			// Character types and character large objects, national variants included, are all
			// read as strings.
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
			case Types.NCLOB:
				return TYPE_STRING;
			case Types.DATE:
				return TYPE_SQL_DATE;
			case Types.TIME:
				return TYPE_TIME;
			case Types.TIMESTAMP:
				return TYPE_TIMESTAMP;
			// Binary types and BLOB are all read as byte arrays.
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return TYPE_BYTES;
			// Any other code, such as Types.OTHER, ARRAY, STRUCT or a driver's own code, falls
			// back to TYPE_OBJECT.
			default:
				return TYPE_OBJECT;
		}
	}
}
