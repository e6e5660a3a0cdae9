package com.klg.jclass.table;

import java.io.Serializable;

/**
 * The size of a row or column: a size in characters, a minimum and a maximum, a size in pixels,
 * and whether it is hidden.
 */
public class CellSize implements Serializable {
	/** The size in characters. */
	protected int char_value;
	/** The smallest size. */
	protected int min_value;
	/** The largest size. */
	protected int max_value;
	/** The size in pixels. */
	protected int pixel_value;
	/** Whether the row or column is hidden. */
	protected boolean hidden;

	/**
	 * Makes a cell size; the arguments are in the order that <code>CellSizeWrapper</code>
	 * writes them.
	 */
	public CellSize(int char_value, int min_value, int max_value, int pixel_value,
			boolean hidden) {
		this.char_value = char_value;
		this.min_value = min_value;
		this.max_value = max_value;
		this.pixel_value = pixel_value;
		this.hidden = hidden;
	}

	/** Returns the size in characters. */
	public int getCharValue() {
		return char_value;
	}

	/** Returns the smallest size. */
	public int getMinValue() {
		return min_value;
	}

	/** Returns the largest size. */
	public int getMaxValue() {
		return max_value;
	}

	/** Returns the size in pixels. */
	public int getPixelValue() {
		return pixel_value;
	}

	/** Returns whether the row or column is hidden. */
	public boolean isHidden() {
		return hidden;
	}
}
