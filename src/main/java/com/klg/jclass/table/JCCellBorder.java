package com.klg.jclass.table;

import java.io.Serializable;

/**
 * A cell border of one of the table's border types, given by number.
 */
public class JCCellBorder implements CellBorderModel, Serializable {
	/** The border type. */
	protected int border_type;

	/**
	 * Makes a border of the given type.
	 */
	public JCCellBorder(int border_type) {
		this.border_type = border_type;
	}

	/**
	 * Returns the border type.
	 */
	public int getBorderType() {
		return border_type;
	}
}
