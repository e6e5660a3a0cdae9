package com.klg.jclass.table;

/** In addition to the methods provided by DataViewModel, allows sorting and rearranging of its columns and rows
 */
public interface SortableDataViewModel extends DataViewModel {

	/** Gets a Data row given a View row; typically - used when we are done doing a (re)sort , etc.
	 */
	int getDataRow(int viewRow);

	/** Gets a View row given a Data row; typically - used by the Table to communicate with the view
	 */
	int getViewRow(int dataRow);

	/** When an interaction with the user is being done, the index will be passed as a getViewRow,
	 * so when we need to make changes to the data, we need the index in data row
	 */
	int getDataColumn(int viewCol);

	/** When looking at the model results (from the callbacks), we may need to translate
	 * the changes to fit the view
	 */
	int getViewColumn(int dataCol);


	/** Gets the current rowMap
	 */
	int[] getRowMap();

	/** Sets the current rowMap; Can be useful after a sort
	 */
	boolean setRowMap(int[] rowMap);

	/** Drags a row to a specific row in the data view model; this is only for single row drags; if you need to move large chunks use setRowMap
	 */
	boolean dragRow(int row_index_source, int row_index_dest);

	/** Resets the rowmap to the original ordering
	 */
	void resetRowMap();

	/** Swap two rows in the viewModel
	 * @param startRow row that will be swapped. Use equal values if you intend to swap only one row
	 */
	boolean swapRows(int startRow, int endRow);

	/** Gets the current columnMap
	 */
	int[] getColumnMap();

	/** Drags a column to a specific column in the data view model; this is only for single column drags; if you need to move large chunks use setColumnMap()
	 */
	boolean dragColumn(int col_index_source, int col_index_dest);

	/** Sets the current columnMap; Can be useful after a reorganize columns is done with a col map
	 */
	boolean setColumnMap(int[] colMap);

	/** Resets the columnMap to the original ordering
	 */
	void resetColumnMap();

	/** Swap two columns in the viewModel
	 * @param startCol column that will be swapped. Use equal values if you intend to swap only one column
	 */
	boolean swapColumns(int startCol, int endCol);

}
