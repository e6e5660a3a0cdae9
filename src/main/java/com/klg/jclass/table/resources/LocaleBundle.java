package com.klg.jclass.table.resources;

/**
 * The user text of this package, handed on to the data source text.
 */
public class LocaleBundle {
	/**
	 * Returns the user text for a key.
	 */
	public static String string(String key) {
		return com.klg.jclass.datasource.LocaleBundle.string(key);
	}
}
