/*
 * Defines a column whose value is worked out on each read from other columns of the same row.
 * Binding.getValue gathers the based columns' values in the order of getColumns and hands them to
 * computeValue. computeValue folds the numbers with the chosen operation and converts the result
 * to the column's type code.
 */
package com.klg.jclass.datasource;

import java.math.BigDecimal;

/**
 * A column whose value is computed, in each row, from other columns of the level (its based
 * columns) by an operation. It is not read from nor written to the data source.
 */
public class BaseVirtualColumn extends BaseColumn
{
	static final long serialVersionUID = 1L;

	/** Operation: the sum of the based columns. */
	public static final int SUM = 1;
	/** Operation: the product of the based columns. */
	public static final int PRODUCT = 2;
	/** Operation: the average of the based columns. */
	public static final int AVERAGE = 3;
	/** Operation: the smallest of the based columns. */
	public static final int MIN = 4;
	/** Operation: the largest of the based columns. */
	public static final int MAX = 5;

	protected int columnType;
	protected int operation;
	/**
	 * Binding.setCurrentCell also scans these to fire a change event for this column when one of
	 * them is set.
	 */
	protected String[] columns;

	/**
	 * Creates a virtual column.
	 * @param name the column's name, also its identifier
	 * @param javaType the Java type code of its value (see BaseColumn)
	 * @param operation the operation, one of the constants of this class
	 * @param basedColumns the identifiers of the columns it is computed from
	 */
	public BaseVirtualColumn(String name, int javaType, int operation, String[] basedColumns)
	{
		super(name, name);
		this.columnType = javaType;
		this.operation = operation;
		this.columns = basedColumns;
	}

	/** Returns the Java type code of the value. */
	public int getColumnType()
	{
		return columnType;
	}

	/** Returns the Java type code of the value. */
	public int getJavaColumnType()
	{
		return columnType;
	}

	/** Returns the operation. */
	public int getOperation()
	{
		return operation;
	}

	/** Returns the identifiers of the based columns. */
	public String[] getColumns()
	{
		return columns;
	}

	/**
	 * Computes the value from the based columns' values (Numbers; null values are left out),
	 * as the column's type; null when no value is given.
	 * @param values the based columns' values, in the order of getColumns()
	 */
	public Object computeValue(Object[] values)
	{
		double result = 0;
		int n = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null)
				continue;
			double d = ((Number)values[i]).doubleValue();
			// The first non-null value seeds the result for every operation, so MIN and MAX
			// compare against a real value and PRODUCT does not start from 0. SUM, AVERAGE and any
			// unrecognized operation code all add.
			if (n == 0)
				result = d;
			else if (operation == PRODUCT)
				result *= d;
			else if (operation == MIN)
				result = Math.min(result, d);
			else if (operation == MAX)
				result = Math.max(result, d);
			else
				result += d;
			// n counts only non-null values; for example, AVERAGE of 2, null, 4 is 6 / 2 = 3.
			n++;
		}
		// All-null or empty input gives null, not 0.
		if (n == 0)
			return null;
		if (operation == AVERAGE)
			result /= n;
		// Integer types truncate toward zero; for example, 7.9 becomes 7 and -2.5 becomes -2.
		// Short and Byte narrow through int, so 40000.0 as TYPE_SHORT gives -25536. TYPE_BOOLEAN,
		// TYPE_DATE and other codes fall through to Double.
		switch (columnType) {
			case TYPE_FLOAT:
				return Float.valueOf((float)result);
			case TYPE_INTEGER:
				return Integer.valueOf((int)result);
			case TYPE_LONG:
				return Long.valueOf((long)result);
			case TYPE_SHORT:
				return Short.valueOf((short)result);
			case TYPE_BYTE:
				return Byte.valueOf((byte)result);
			case TYPE_BIGDECIMAL:
				return BigDecimal.valueOf(result);
			case TYPE_STRING:
				return String.valueOf(result);
			default:
				return Double.valueOf(result);
		}
	}
}
