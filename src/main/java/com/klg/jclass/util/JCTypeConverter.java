/*
 * Parses boolean text leniently and returns the caller's default instead of failing when the input
 * is unknown.
 */
package com.klg.jclass.util;

/**
 * Converts text, such as property values and applet parameters, to typed values.
 */
public class JCTypeConverter
{
	/**
	 * Creates a converter.
	 */
	public JCTypeConverter()
	{
	}

	/**
	 * Converts "true" or "false" (any case, surrounding blanks ignored) to a boolean;
	 * any other text, and null, gives the default.
	 */
	public static boolean toBoolean(String text, boolean def)
	{
		if (text == null) {
			return def;
		}
		// Trimming first lets " TRUE " match, while "yes" or "1" still fall through to the
		// default.
		text = text.trim();
		if (text.equalsIgnoreCase("true")) {
			return true;
		}
		if (text.equalsIgnoreCase("false")) {
			return false;
		}
		return def;
	}
}
