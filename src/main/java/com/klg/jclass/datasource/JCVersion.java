/*
 * Reports this package's version through the lookup of the Version base class.
 */
package com.klg.jclass.datasource;

import com.klg.jclass.util.Version;

/**
 * The version of the data source package.
 */
public final class JCVersion extends Version
{
	/**
	 * Returns the version number alone.
	 */
	public static String getVersionNumber()
	{
		String text = getVersionString();
		// Keeps the text after the last space; with no space, lastIndexOf gives -1 and the whole
		// text comes back.
		return text.substring(text.lastIndexOf(' ') + 1);
	}

	/**
	 * Returns the package and its version.
	 */
	public static String getVersionString()
	{
		return getVersionString("com.klg.jclass.datasource");
	}
}
