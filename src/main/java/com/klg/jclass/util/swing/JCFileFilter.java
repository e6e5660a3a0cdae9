/*
 * Limits a Swing file chooser to one file-name ending, compared without regard to case, and always
 * lets folders through so the user can navigate.
 */
package com.klg.jclass.util.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one extension.
 */
public class JCFileFilter extends FileFilter
{
	protected String extension;
	protected String description;

	/**
	 * Creates a filter.
	 * @param extension the file name ending, such as ".ser"
	 * @param description the text the chooser shows for the filter
	 */
	public JCFileFilter(String extension, String description)
	{
		// Lowercasing once here means accept only has to lowercase the file name; a null extension
		// throws.
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	/**
	 * Accepts folders and files whose name ends with the extension, in any case.
	 */
	public boolean accept(File f)
	{
		// This is a plain suffix test, so "ser" given without a dot would also accept "laser".
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	/**
	 * Returns the description given to the constructor.
	 */
	public String getDescription()
	{
		return description;
	}
}
