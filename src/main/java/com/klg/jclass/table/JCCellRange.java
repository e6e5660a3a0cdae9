package com.klg.jclass.table;

import java.io.Serializable;

/**
 * A rectangle of cells from a start corner to an end corner, both included. The corners are kept
 * as given.
 */
public class JCCellRange implements Serializable {
	/** Row of the start corner. */
	public int start_row;
	/** Column of the start corner. */
	public int start_column;
	/** Row of the end corner. */
	public int end_row;
	/** Column of the end corner. */
	public int end_column;

	/**
	 * Makes the range from its two corners.
	 */
	public JCCellRange(int start_row, int start_column, int end_row, int end_column) {
		this.start_row = start_row;
		this.start_column = start_column;
		this.end_row = end_row;
		this.end_column = end_column;
	}
}
