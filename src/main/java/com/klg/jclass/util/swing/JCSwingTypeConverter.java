/*
 * Maps colour names to Color constants by searching two parallel arrays in order.
 */
package com.klg.jclass.util.swing;

import java.awt.Color;

/**
 * Converts between strings and the types Swing properties use.
 */
public class JCSwingTypeConverter
{
	/** The light blue offered beside the colors named in <code>java.awt.Color</code>. */
	public static final Color lightBlue = new Color(173, 216, 230);

	/**
	 * Parallel to colors: the name at each index selects the colour at the same index, so both
	 * arrays must be edited together.
	 */
	private static final String[] names = {
		"black", "blue", "cyan", "darkGray", "gray", "green", "lightBlue", "lightGray",
		"magenta", "orange", "pink", "red", "white", "yellow"
	};

	private static final Color[] colors = {
		Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green, lightBlue,
		Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white,
		Color.yellow
	};

	/**
	 * Returns the color of a name such as "LightGray" (case is ignored), or null for any
	 * other text.
	 */
	public static Color toColor(String s)
	{
		// A linear search; a null name matches nothing, because equalsIgnoreCase(null) is false,
		// so the method returns null.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(s)) {
				return colors[i];
			}
		}
		return null;
	}
}
