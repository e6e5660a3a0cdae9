package com.klg.jclass.table;

import java.util.List;

/**
 * One value per row or column index, with a default for indexes never set. shift, move, swap and
 * remap keep the stored values in line with rows or columns that change position.
 */
public interface RowColumnSeriesModel {


	/** Returns the value stored at row_index.
	 */
	Object getValue(int row_index);

	/** Returns a list of series elements that represent an up to date compressed list of the values
	 */
	List getSeriesValues();

	/** Returns the default value for this RowColumnSeriesModel
	 */
	Object getDefault();

	/** Sets the default value for this RowColumnSeriesModel
	 */
	void setDefault(Object obj);

	/** Sets the value at row_index
	 */
	boolean setValue(int row_index, Object obj);
	/**
	 * A two-index overload beside setValue(row_index, obj).
	 */
	boolean setValue(int row_index, int col_index, Object obj);

	/** Used when a block of rows or columns is being inserted or deleted
	 */
	void shift(int row, int col, int direction);

	/** Used to move a block of rows or columns
	 */
	void move(int fromLabel, int toLabel, int direction);


	/** Used when two series elements are being swapped - i.e. when the user has dragged a row or column to a new position
	 */
	void swap(int row1,int row2);

	/** Used when a column or row sort is being done to remap the positions of the elements
	 */
	void remap(int []map);

}
