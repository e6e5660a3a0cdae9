/*
 * Holds one column's meta data in package-visible fields that the constructor sets once and other
 * classes of the package read directly; toString gives only the name, so lists and trees display a
 * column by its name.
 */
package com.klg.jclass.datasource.customizer;

/**
 * A column of a database table as the table's meta data describes it. It shows as its name.
 *
 * @see Table
 * @see TableView
 */
class Column
{
	String name;
	int type;
	int size;
	int scale;
	int nullable;
	/**
	 * True for each column of the key, so a composite key marks several columns.
	 */
	boolean is_pkey;

	/**
	 * @param name the column name
	 * @param type the java.sql.Types code
	 * @param size the column size
	 * @param scale the number of decimal digits
	 * @param nullable a DatabaseMetaData column nullability code
	 * @param is_pkey whether the column is part of the primary key
	 */
	Column(String name, int type, int size, int scale, int nullable, boolean is_pkey)
	{
		this.name = name;
		this.type = type;
		this.size = size;
		this.scale = scale;
		this.nullable = nullable;
		this.is_pkey = is_pkey;
	}

	/**
	 * Returns the column name.
	 */
	public String toString()
	{
		return name;
	}
}
