/*
 * A list resource bundle that maps text keys to the English shown to the user, with a lookup that
 * falls back to the key itself. string() asks ResourceBundle for the bundle of the default locale,
 * so a LocaleBundle_xx class is chosen when one matches. Any key that none of the bundles holds
 * comes back unchanged, which is why most keys need no entry.
 */
package com.klg.jclass.datasource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user-visible text of the data source packages and the table types. Most keys are the
 * English text itself and need no entry; this bundle holds the keys whose text differs.
 * A translation is a class <code>LocaleBundle_xx</code> beside this one.
 */
public class LocaleBundle extends ListResourceBundle
{
	private static final String NL = "\n";

	/**
	 * Each row is {key, text}; the two tips texts are joined line by line with NL.
	 */
	private static final Object[][] contents = {
		{"Open3", "Open..."},
		{"Visible_columns", "Visible Columns"},
		{"Hidden_columns", "Hidden Columns"},
		{"tips_on_data_bean_customzier",
			"Serialization: give a resource name with Save As... before editing; closing the dialog saves." + NL
			+ "Connection: enter the JDBC driver and server URL, then press Connect." + NL
			+ "SQL Statement: add tables and columns, or type the query in Expert Mode, then press Set." + NL
			+ "Driver Table: choose the table that edits are written to, and its primary key." + NL
			+ "Data Access and Virtual Columns: set the commit policy, table access and computed columns."},
		{"tips_on_tree_customzier",
			"Add a root level with Add, then select it and add child levels below it." + NL
			+ "Rename a level with Description... or by clicking its name in the tree." + NL
			+ "Each selected level has its own Serialization and Data Model tabs." + NL
			+ "A child level may use its parent's connection; Join To Parent links its rows to the parent's current row." + NL
			+ "The tree is saved to its serialization file when the window closes."},
	};

	/**
	 * Returns the text table of this bundle.
	 */
	protected Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Returns the user text for a key in the default locale; a key without an entry is its own text.
	 */
	public static String string(String key)
	{
		try {
			return ResourceBundle.getBundle(LocaleBundle.class.getName()).getString(key);
		}
		catch (MissingResourceException e) {
			// getString throws this for a key found in no bundle of the chain, and getBundle
			// throws it for a missing bundle; with no entry, string("Error") returns "Error",
			// while string("Open3") returns "Open...".
			return key;
		}
	}
}
