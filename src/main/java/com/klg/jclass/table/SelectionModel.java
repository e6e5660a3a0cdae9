package com.klg.jclass.table;

import java.util.Collection;

/**
 * The interface to the Table Selection Model.
 *
 * The default implementation of this interface handles all
 * aspects of the selection rectangle initiated by the mouse.
 * This class does not control the highlight rectangle initiated by
 * the keyboard.
 *
 * The interface gives the model the ability to select rows and columns.
 * If either (or both) row or column selection priviledges are turned on
 * the table will behave significantly differently (in some ways).
 *
 * Alternative implementations of this interface
 * may handle selection differently. They may restrict selection to a
 * single cell or rectangle, or some other shape.
 * This model also provides several controls that define
 * the basic type (or level) of selection allowed.
 * Finally this model also provides a mechanism
 * that stores all currently selected cells. It is possible that you have subclassed
 * the SelectionModel to allow disjoint selected areas. In this case it may be
 * necessary to break the selection area into several ranges. The SelectionModel
 * should do this, even if a single cell is selected (one range)
 * In addition you should make sure the CellRanges are merged
 * if possible to allow the Table to operate efficiently when
 * it cached and repaints regions of the Table.
 * You may wish to pick off the BIG changes and merge
 * them into a larger rectangle. Or you may choose to throw the ranges over the
 * wall to be dealt with at another time.
 *
 * <b>Note:</b> The single selectionModel is used to decide what type of selection is allowed.
 * It will be used as convenient by the different sub selection models to
 * decide if the type of selection is allowed or not for the particular
 * method. For example, if only single row selection is allowed with the mouse, you
 * could choose to turn off row extend selection at the keyboard level only,
 * but allow it at the column level. It is up to you. This example may
 * get a little complicated, so I wouldn't suggest you bother unless there
 * is a compelling reason to begin to pick selection apart in such a
 * fine degree.
 */
public interface SelectionModel extends Moveable {

	/** Used to call to select()
	 */
	public final static int SELECT = 0;

	/** Used to call to select()
	 */
	public final static int ADD = 1;

	/** Used to call to select()
	 */
	public final static int EXTEND = 2;

	/** Used to call to select() - used with multiline traverse
	 */
	public final static int DESELECT = 3;

	/** Used to call to select() - used with multiline traverse
	 */
	public final static int END = 4;
	
	/** Doesn't allow selection
	 */
	public final static int SELECT_NONE = 0;

	/** Allows single cell selection only
	 *
	 * In this mode the selection color is drawn only inside the cell, it does not
	 * spread across the table, except in the case of column or row selection
	 */
	public final static int SELECT_SINGLE = 1;

	/** Allows selection of only a single range of cells (rectangle) at a time
	 *  This is the default selection behavior for JClass Table
	 */

	public final static int SELECT_RANGE = 2;

	/** Allows selection of any number of ranges of cells at a time
	 */

	public final static int SELECT_MULTIRANGE = 3;
	

	/** Get the Table associated with this SelectionModel */ 
	JCTable getTable();

	/** Clear all selections */
	void clearSelection();

	/** Get a Collection of selected JCCellRanges */
	Collection getSelectedCells();

	/** Returns true if the cell at row_index, column_index is currently selected
	 */
	boolean isSelected(int row_index, int column_index);

	/** Add the CellRange specified to the current selection
	 */
	boolean addSelection(JCCellRange range);

	/** Overwrite the currently selected cells with the CellRange specified
	 */
	boolean setSelection(JCCellRange range);

	/** Overwrite the currently selected cells with the CellRange specified by the
	 *  row and column indexes specified
	 */
	boolean setSelection(int start_row_index, int end_row_index, int start_column_index, int end_column_index);

	/** Add the CellRange specified by the row and column coordinates to the currently
	 *  selected cells
	 */
	boolean addSelection(int start_row_index, int end_row_index, int start_column_index, int end_column_index);

	/** Overwrite the currently selected cells with the cells specified by 
	 *  'list' : a Collection of n x 4 arrays of integers
	 */
	boolean setSelection(Collection list);

	/** Get the selection policy - as defined by the list of SELECT_ constants above
	 */
	int getSelectionPolicy();
	
	/** Set the selection policy - as defined by the list of SELECT_ constants above
	 */
	void setSelectionPolicy(int sel_policy);

	/** Add to the currently selected cells by extending the previous selections
	 *  This is the exact same behavior as if the user is using the mouse to extend their selection
	 */
	boolean extendSelection(int row_index_end, int column_index_end);

	/** Add to the list of currently selected cells the list of columns specified.
	 */
	boolean addColumnSelection(int start_column_index, int end_column_index);

	/** Reset the list of currently selected cells with the list of columns specified.
	 */
	boolean setColumnSelection(int start_column_index, int end_column_index);

	/** Add to the list of currently selected cells the list of rows specified.
	 */
	boolean addRowSelection(int start_row_index, int end_row_index);

	/** Reset the list of currently selected cells with the list of rows specified.
	 */
	boolean setRowSelection(int start_row_index, int end_row_index);

	/**
	 * Allow user to select any cell.  Typically called when the
	 * user has clicked on the data-view.  Pressing ctrl/shift/other
	 * keys may affect the selection of cells.
	 *
	 * @param rowIndex row index of selected cell as specificed in the view.
	 * @param columnIndex column index of selected cell as specified in
	 * 		the view.
	 */
	boolean select(int rowIndex, int columnIndex, int mode);

	/** Select all cells 	 */
	boolean selectAll();
	
	/** Cleans up any active state - namely the current text editor */
	void cleanup();


}
