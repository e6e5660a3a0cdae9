package com.klg.jclass.table;

import java.util.Collection;
import java.util.List;

/**
 * Stores one value per cell, addressed by row and column, with a default for cells never set. The
 * block and JCCellRange setters let one value cover a rectangle in a single call, and
 * getCellRanges maps a value back to those rectangles.
 */
public interface SeriesModel  extends Moveable{

	/** Returns the value stored at row_index, column_index.
	 */
	Object getValue(int row_index, int column_index);

	/** Returns a list of series elements that represent an up to date compressed list of the values
	 */
	List getSeriesValues();


	/** Returns the default value for this SeriesModel
	 */
	Object getDefault();

	/** Sets the default value for this SeriesModel
	 */
	void setDefault(Object obj);

	/** Sets the value of a block of cells. For a Single cell, set (row == first_row)
	 */
	boolean setValue(int first_row, int last_row, int first_col, int last_col, Object obj);
	
	/** Sets the value of a cell
	 */
	boolean setValue(int row, int col, Object obj);

	/** Get a collection of JCCellRange objects identifying
	 *  cells that are in a region stored with the value specified
	 */
	Collection getCellRanges(Object obj);

	/** Gets a collection of all the unique values being stored by this model
	 */
	Collection getUniqueValues();

	
	/** Sets the value of the cell(s) identified by the CellRange specified. Return
	* true if the value was set.
	*
	* @param range The range of cells to modify
	* @param obj The value to assign
	*/
	boolean setValue(JCCellRange range, Object obj);
}
