/*
 * Maps an int enumeration onto a property sheet using three parallel arrays: tags, values and
 * strings, where position i of each describes one constant. getAsText and
 * getJavaInitializationString both find that position with indexOf, which scans values for the
 * Integer currently held. setAsText goes the other way, scanning tags and storing the matching
 * value.
 */
package com.klg.jclass.beans;

import java.beans.PropertyEditorSupport;

/**
 * A property editor of an int enumeration: each value has a tag, the text shown for it.
 * The value is an Integer.
 */
public class EnumEditor extends PropertyEditorSupport
{
	/**
	 * Parallel to values and strings. The constructor keeps the caller's arrays as they are, so
	 * all three must have the same length and order.
	 */
	protected String[] tags;
	protected int[] values;
	protected String[] strings;

	/**
	 * Creates an editor of an enumeration.
	 * @param tags the text shown for each value
	 * @param values the values, in the order of the tags
	 * @param strings the Java expression for each value
	 */
	public EnumEditor(String[] tags, int[] values, String[] strings)
	{
		this.tags = tags;
		this.values = values;
		this.strings = strings;
	}

	/**
	 * Returns the tags of the values.
	 */
	public String[] getTags()
	{
		return tags;
	}

	/**
	 * Returns the tag of the value, or null when it is not one of the enumeration's.
	 */
	public String getAsText()
	{
		int i = indexOf();
		return i < 0 ? null : tags[i];
	}

	/**
	 * Sets the value whose tag is the text.
	 * @exception IllegalArgumentException when no value has that tag
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		for (int i = 0; i < tags.length; i++) {
			// Matching is exact and case-sensitive. A null text equals no tag and ends in the
			// exception below.
			if (tags[i].equals(text)) {
				setValue(Integer.valueOf(values[i]));
				return;
			}
		}
		throw new IllegalArgumentException(text);
	}

	/**
	 * Returns the Java expression of the value.
	 */
	public String getJavaInitializationString()
	{
		int i = indexOf();
		// A value outside the enumeration falls back to its own text; for example, an Integer 7
		// gives "7", and a null value gives "null".
		return i < 0 ? String.valueOf(getValue()) : strings[i];
	}

	/**
	 * Returns the index of the value in the enumeration, or -1.
	 */
	int indexOf()
	{
		Object value = getValue();
		for (int i = 0; i < values.length; i++) {
			// A value that is not an Integer never matches, so it yields -1. With duplicate values
			// the first index wins.
			if (value instanceof Integer && ((Integer) value).intValue() == values[i]) {
				return i;
			}
		}
		return -1;
	}
}
