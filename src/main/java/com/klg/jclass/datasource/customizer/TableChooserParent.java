package com.klg.jclass.datasource.customizer;

import java.awt.Frame;
import java.sql.Connection;
import java.util.Vector;

/**
 * The owner of a TableChooser: it gives the connection whose tables are listed and receives the
 * tables chosen.
 */
public interface TableChooserParent
{
	/**
	 * Returns the connection whose tables are offered.
	 */
	Connection getConnection();

	/**
	 * Returns the frame that owns the chooser dialog.
	 */
	Frame getFrame();

	/**
	 * Receives the names of the tables chosen.
	 * @param tables the qualified table names, as Strings
	 */
	void tableSelected(Vector tables);
}
