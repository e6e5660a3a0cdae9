package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.BaseColumn;
import com.klg.jclass.datasource.BaseVirtualColumn;
import com.klg.jclass.datasource.LocaleBundle;

/**
 * The names and codes offered for a virtual column: the Java types its value can take and the
 * operations that compute it. Each names array matches its values array index by index.
 */
public class JCDataConverter
{
	/** The names of the Java types of a virtual column's value. */
	public static final String[] javaDataTypeStrings = {
		LocaleBundle.string("BigDecimal"), LocaleBundle.string("Byte"),
		LocaleBundle.string("Double"), LocaleBundle.string("Float"),
		LocaleBundle.string("Integer"), LocaleBundle.string("Long"),
		LocaleBundle.string("Short"), LocaleBundle.string("String")};

	/** The Java type codes (BaseColumn.TYPE_) of javaDataTypeStrings. */
	public static final int[] javaDataTypeValues = {
		BaseColumn.TYPE_BIGDECIMAL, BaseColumn.TYPE_BYTE,
		BaseColumn.TYPE_DOUBLE, BaseColumn.TYPE_FLOAT,
		BaseColumn.TYPE_INTEGER, BaseColumn.TYPE_LONG,
		BaseColumn.TYPE_SHORT, BaseColumn.TYPE_STRING};

	/** The names of the operations that compute a virtual column. */
	public static final String[] virtualColumnOperationStrings = {
		LocaleBundle.string("Sum"), LocaleBundle.string("Product"),
		LocaleBundle.string("Average"), LocaleBundle.string("Minimum"),
		LocaleBundle.string("Maximum")};

	/** The operation codes (of BaseVirtualColumn) of virtualColumnOperationStrings. */
	public static final int[] virtualColumnOperationValues = {
		BaseVirtualColumn.SUM, BaseVirtualColumn.PRODUCT,
		BaseVirtualColumn.AVERAGE, BaseVirtualColumn.MIN,
		BaseVirtualColumn.MAX};
}
