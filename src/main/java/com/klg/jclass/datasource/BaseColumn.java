/*
 * Describes one column of a level by two names: the identifier that bindings look columns up by,
 * and the name it has in the data source. The TYPE_ codes, numbered 1000 to 1014, are what
 * getJavaColumnType returns. This base class always answers TYPE_OBJECT, while BaseVirtualColumn
 * returns the type it was built with.
 */
package com.klg.jclass.datasource;

import java.io.Serializable;

/**
 * A column of a level: the identifier bindings use and the name it has in its data source.
 * The TYPE_ constants are the Java type codes of column values.
 */
public class BaseColumn implements Serializable
{
	/**
	 * Fixed at 1 so the serialization runtime does not compute a version from the class's shape.
	 */
	static final long serialVersionUID = 1L;

	/** Java type code: Boolean. */
	public static final int TYPE_BOOLEAN = 1000;
	/** Java type code: java.util.Date. */
	public static final int TYPE_DATE = 1001;
	/** Java type code: Double. */
	public static final int TYPE_DOUBLE = 1002;
	/** Java type code: Float. */
	public static final int TYPE_FLOAT = 1003;
	/** Java type code: Integer. */
	public static final int TYPE_INTEGER = 1004;
	/** Java type code: String. */
	public static final int TYPE_STRING = 1005;
	/** Java type code: BigDecimal. */
	public static final int TYPE_BIGDECIMAL = 1006;
	/** Java type code: Long. */
	public static final int TYPE_LONG = 1007;
	/** Java type code: java.sql.Time. */
	public static final int TYPE_TIME = 1008;
	/** Java type code: java.sql.Timestamp. */
	public static final int TYPE_TIMESTAMP = 1009;
	/** Java type code: byte[]. */
	public static final int TYPE_BYTES = 1010;
	/** Java type code: Byte. */
	public static final int TYPE_BYTE = 1011;
	/** Java type code: Short. */
	public static final int TYPE_SHORT = 1012;
	/** Java type code: any other Object. */
	public static final int TYPE_OBJECT = 1013;
	/** Java type code: java.sql.Date. */
	public static final int TYPE_SQL_DATE = 1014;

	/**
	 * The key Binding passes to the level to find a column. For a virtual column it equals
	 * columnName.
	 */
	protected String identifier;
	protected String columnName;

	/**
	 * Creates a column.
	 * @param identifier the name bindings use for the column
	 * @param columnName the column's name in its data source
	 */
	public BaseColumn(String identifier, String columnName)
	{
		this.identifier = identifier;
		this.columnName = columnName;
	}

	/** Returns the name bindings use for the column. */
	public String getIdentifier()
	{
		return identifier;
	}

	/** Returns the column's name in its data source. */
	public String getColumnName()
	{
		return columnName;
	}

	/** Returns the Java type code of the column's values; TYPE_OBJECT here. */
	public int getJavaColumnType()
	{
		// Binding.getJavaColumnType passes this value on, so a plain column always reports
		// TYPE_OBJECT unless a subclass overrides it.
		return TYPE_OBJECT;
	}
}
