/*
 * Prints developer trace lines only while the jclass.debug system property reads true; the
 * property is read again on every call, so tracing can be switched on or off while the program
 * runs.
 */
package com.klg.jclass.util;

/**
 * Trace output for developers, printed only when the system property
 * <code>jclass.debug</code> is "true".
 */
public class JCDebug
{
	/**
	 * Prints a line to standard error when tracing is on.
	 */
	public static void println(String text)
	{
		if (Boolean.getBoolean("jclass.debug")) {
			System.err.println(text);
		}
	}
}
