package com.klg.jclass.table;

import java.io.Serializable;

/**
 * The cell size of one row or column, with that row's or column's index.
 */
public class PositionCellSize implements Serializable {
	/** The row or column index. */
	public int position;
	/** The size at that index. */
	public CellSize cell_size;

	/**
	 * Pairs an index with its size.
	 */
	public PositionCellSize(int position, CellSize cell_size) {
		this.position = position;
		this.cell_size = cell_size;
	}
}
