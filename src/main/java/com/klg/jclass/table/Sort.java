package com.klg.jclass.table;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts the rows of a table by one or more columns.
 * The order of the sort direction, comparator and column(s) is critical to the
 * way the data is sorted by columns. The <em>first</em> column and direction
 * are the <em>most</em> important sort column and direction, and <code>Comparator</code>
 * used (<code>TableDataComparator</code> will be used if <code>null</code>).
 * There is no limit to the number of extra sub-sorts that can be made.
 * <p>
 * An example of this is to sort a group of people, first by last
 * name, then by first name, then by age. There can be no limit to the number
 * of sorting levels in order to break "ties" in the data.
 * In addition, the rows from startRow to endRow form the closed interval
 * that is sorted.
 */

public class Sort {

	/**
	 * Static integer indicating that the sort will be in an ascending order.
	 */
	public static final int ASCENDING = 0;

	/**
	 * Static integer indicating that the sort will be in an descending order.
	 */
	public static final int DESCENDING = 1;

	/**
	 * Call method <code>sortByColumn(JCTable, int[], int[], int, int, Comparator)</code>.
	 */
	public static boolean sortByColumn(JCTable table, int column, int direction, int startRow, int endRow, Comparator cmp_obj) {
		// Wraps the column and direction in one-element arrays, so a single-column sort also
		// records sort_column and sort_direction on the table.
		return sortByColumn(table, new int[] { column }, new int[] { direction }, startRow, endRow, cmp_obj);
	}

	/**
	 * Call method <code>sortByColumn(JCTable, int, int, int, int, Comparator)</code>
	 * with <code>startRow</code> as the frozenRows value and <code>endRow</code>
	 * as the last row of the table (numRows - 1).
	 */
	public static boolean sortByColumn(JCTable table, int column, int direction, Comparator cmp_obj) {
		// Sorting starts at the frozen-row count, so the frozen rows at the top keep their places.
		return sortByColumn(table, column, direction, table.getFrozenRows(), table.getNumRows()-1, cmp_obj);
	}

	/**
	 * Sort a range of rows within a table by the given columns.
	 * It goes through the data and does a sort of sorts,
	 * breaking ties at each step. If it can't break ties,
	 * then the rows are left alone.
	 */
	public static boolean sortByColumn(JCTable table, int columns[], int direction[], int startRow, int endRow, Comparator cmp_obj) {
		if (cmp_obj == null) {
			cmp_obj = new TableDataComparator();
		}
		// Only a single-column sort is recorded on the table; any other length stores -999 in both
		// fields.
		if (columns.length == 1) {
			table.sort_column = columns[0];
			table.sort_direction = direction[0];
		} else {
			table.sort_column = -999;
			table.sort_direction = -999;
		}
		// Reached after sort_column and sort_direction are already written, so they change even
		// when this throws.
		if (!(table.getDataView() instanceof SortableDataViewModel)) {
			throw new JCTableException(table.getDataView() + " does not support the SortableDataViewModel interface");
		}
		int numRows = table.getNumRows();
		// endRow is inclusive here, which is why the sort below passes endRow+1 as its exclusive
		// bound.
		if (startRow < 0) {
			startRow = 0;
		}
		if (endRow >= numRows) {
			endRow = numRows - 1;
		}
		SortableDataViewModel model = (SortableDataViewModel)table.getDataView();
		ObjectComparator oc = new ObjectComparator(table.getDataView().getDataSource(), columns, direction, cmp_obj);
		// data holds, in view order, the data row behind every view row, not just the sorted span.
		// Example: map {2,0,1} sorted over rows 1..2 compares data rows 0 and 1 only, and view row
		// 0 stays on data row 2.
		Integer[] data = new Integer[numRows];
		for(int row=0; row < numRows; row++) {
			data[row] = new Integer(model.getDataRow(row));
		}
		synchronized (data) {
			// The comparator receives data-row indexes and reads the values through the data
			// source. Arrays.sort on objects is stable, so rows that tie on every column keep
			// their previous relative order.
			Arrays.sort(data, startRow, endRow+1, oc);
			// Fix the rowmap
			int[] new_map = new int[numRows];
			for (int row=0; row < numRows; row++) {
				new_map[row] = data[row].intValue();
			}
			// The whole map is replaced in one call; rows outside the sorted span carry over
			// unchanged.
			model.setRowMap(new_map);
		}
		// The event is only built when listeners exist, and it carries the map read back from the
		// model after setRowMap.
		if (table.sortListeners != null) {
			table.fireJCSortEvent(new JCSortEvent(table, columns, model.getRowMap()));
		}
		return true;
	}

	/**
	 * Call method <code>sortByColumn(JCTable, int[], int[], int, int, Comparator)</code>
	 * with <code>startRow</code> as the frozenRows value and <code>endRow</code>
	 * as the last row of the table (numRows - 1).
	 */
	public static boolean sortByColumn(JCTable table, int columns[], int direction[], Comparator cmp_obj) {
		return sortByColumn(table, columns, direction, table.getFrozenRows(), table.getNumRows()-1, cmp_obj);
	}
}
