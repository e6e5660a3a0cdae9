/*
 * Turns change notices into table work: size recalculation, cell-range repaint, relayout and full
 * repaint. The table keeps the state that process reads and writes. process takes a bit mask of
 * the constants below plus a row and column. Each size step that changes something ORs in
 * TABLE_LAYOUT | TABLE_REPAINT, so the layout and repaint steps at the end act on it. While
 * repaint is disabled, the work is not done; the table is marked as needing repaint or relayout
 * instead. propertyChange routes cell style edits into the same path.
 */
package com.klg.jclass.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class TableChangeHandler 
	implements Serializable, PropertyChangeListener {

	/**
	 * Each flag is a distinct bit, so callers can OR several together, e.g.
	 * TABLE_RECALC_ROW_HEIGHTS | CELL_REPAINT = 0x110.
	 */
	public static final int TABLE_RESET                 = 0x2;
	public static final int TABLE_REPAINT               = 0x4;
	public static final int TABLE_LAYOUT                = 0x8;
	public static final int TABLE_RECALC_ROW_HEIGHTS    = 0x10;
	public static final int TABLE_RECALC_COLUMN_WIDTHS  = 0x20;
	public static final int CELL_RECALC_HEIGHT          = 0x40;
	public static final int CELL_RECALC_WIDTH           = 0x80;
	public static final int CELL_REPAINT                = 0x100;
	
	protected JCTable table;

	public TableChangeHandler(JCTable table) {
		super();
		this.table = table;
	}

	/**
	 * Passing -999 for both row and column makes the row and column recalc branches cover every
	 * row or column, while the single-cell height and width branches skip.
	 */
	protected void process(int type) {
		process(type, -999, -999);
	}

	protected void process(int type, int row, int column) {
		// If not visible yet, we will worry about this
		// later when we're on the screen
		if (!table.isDisplayable())
			return;
			
		// A pending recalc or TABLE_RESET replaces the whole mask with layout plus repaint, so
		// bits such as CELL_REPAINT are dropped. The recalc flag is cleared only while repaint is
		// enabled, so a reset made with repaint off runs again on the next call.
		if (table.isRecalcRequired() || (type & TABLE_RESET) != 0) {
			table.adjustmentHandler.adjustOrigin();
			
			CellSizeHandler.resetDimensions(table);
			
			if (table.isRepaintEnabled())
				table.setRecalcRequired(false);

			type = TABLE_LAYOUT | TABLE_REPAINT;
		}

		if ((type & TABLE_RECALC_ROW_HEIGHTS) != 0) {
			// -999 and -998 both recompute every row, starting from -1 upward; -997 starts at row
			// 0; any other value recomputes that one row only.
			if (row == -999 || row == -998)			// All rows
				CellSizeHandler.calcRowHeights(
						table, -1, Integer.MAX_VALUE, -1, Integer.MAX_VALUE);
				
			else if (row == -997)				// Rows from 0 onwards
				CellSizeHandler.calcRowHeights(
						table, 0, Integer.MAX_VALUE, -1, Integer.MAX_VALUE);
				
			else								// One row
				CellSizeHandler.calcRowHeights(
						table, row, row, -1, Integer.MAX_VALUE);
				
			// Row heights changed, so a relayout and full repaint follow further down.
			type |= TABLE_LAYOUT | TABLE_REPAINT;
		}

		if ((type & TABLE_RECALC_COLUMN_WIDTHS) != 0) {
			// Mirrors the row branch, with the column bounds taking the range and rows always
			// spanning -1 to MAX_VALUE.
			if (column == -999 || column == -998)	// All columns
				CellSizeHandler.calcColumnWidths(
						table, -1, Integer.MAX_VALUE, -1, Integer.MAX_VALUE);
				
			else if (column == -997)			// Columns from 0 onwards
				CellSizeHandler.calcColumnWidths(
						table, -1, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
				
			else								// One column
				CellSizeHandler.calcColumnWidths(
						table, -1, Integer.MAX_VALUE, column, column);

			type |= TABLE_LAYOUT | TABLE_REPAINT;
		}

		// Skipped when row is -999. Layout and repaint are added only when calcRowHeights reports
		// a change.
		if ((type & CELL_RECALC_HEIGHT) != 0 && row != -999) {
			if (CellSizeHandler.calcRowHeights(
				table, row, row, -1, Integer.MAX_VALUE))
				type |= TABLE_LAYOUT | TABLE_REPAINT;
		}

		if ((type & CELL_RECALC_WIDTH) != 0 && column != -999) {
			if (CellSizeHandler.calcColumnWidths(
				table, -1, Integer.MAX_VALUE, column, column))
				type |= TABLE_LAYOUT | TABLE_REPAINT;
		}

		int fromRow, toRow, fromCol, toCol;

		// -998 widens to -1..MAX_VALUE and -997 to 0..MAX_VALUE, and any other value stays a
		// single index. For example, row -997 with column 5 repaints rows 0..MAX_VALUE of column
		// 5.
		if ((type & CELL_REPAINT) != 0) {
			fromRow = toRow = row;
			fromCol = toCol = column;

			if (fromRow == -998) {
				fromRow = -1;
				toRow = Integer.MAX_VALUE;
				
			} else if (fromRow == -997) {
				fromRow = 0;
				toRow = Integer.MAX_VALUE;
			}

			if (fromCol == -998) {
				fromCol = -1;
				toCol = Integer.MAX_VALUE;
				
			} else if (fromCol == -997) {
				fromCol = 0;
				toCol = Integer.MAX_VALUE;
			}

			// With repaint off, only the repaint-required flag is set, and the range is not
			// remembered.
			if (!table.isRepaintEnabled())
				table.setRepaintRequired(true);
			else
				table.getCellAreaHandler().getCellAreaRenderer()
						.repaintRange(fromRow, fromCol, toRow, toCol);
		}
		
		// Spans are revalidated only when rows or columns are frozen. An IllegalArgumentException
		// is printed and processing continues.
		if (table.spanHandler != null && (table.frozen_rows > 0 || table.frozen_columns > 0)) {
			try {
				table.spanHandler.validateAllRanges();
			} catch (IllegalArgumentException e) {
				// XXX log error here..
				System.out.println(e.getMessage());
			};
		}

		// A deferred relayout is carried out on a later call once repaint is enabled, even when
		// that call lacks TABLE_LAYOUT.
		if ((type & TABLE_LAYOUT) != 0) {
			if (table.isRepaintEnabled()) {
				table.layoutAreas();
				table.setRelayoutRequired(false);
			} else
				table.setRelayoutRequired(true);
		} else if (table.isRepaintEnabled() && table.isRelayoutRequired()) {
			table.layoutAreas();
			table.setRelayoutRequired(false);
		}	
		
		// Runs once, because needs_initial_traverse is cleared right after the traversal.
		// set_initial_top is cleared only when the current row differs from the top row and the
		// top row is reapplied; the left column follows the same rule.
		if (table.needs_initial_traverse) {
			table.editTraverseHandler.traverseInitial();
			table.needs_initial_traverse = false;

			table.needs_initial_set_top_check = false;
			if (table.set_initial_top) {
				if (table.current_row != table.getTopRow()) {
					table.setTopRow(table.getTopRow());
					table.set_initial_top = false;
				}
			}
	
			table.needs_initial_set_left_check = false;
			if (table.set_initial_left) {
				if (table.current_column != table.getLeftColumn()) {
					table.setLeftColumn(table.getLeftColumn());
					table.set_initial_left = false;
				}
			}
		}

		// Full repaint needs both repaint enabled and the TABLE_REPAINT bit. Components are added
		// to the parent only once but reconfigured on every repaint. The stored image is dropped
		// so it is not reused.
		if (table.isRepaintEnabled() && (type & TABLE_REPAINT) != 0) {
			if (table.componentHandler != null) {
				if (table.componentHandler.isParentSetRequired()) {
					table.componentHandler.addComponentsToParent();
					table.componentHandler.setParentSetRequired(false);
				}
				
				table.componentHandler.reconfigureComponents();
			}
			
			if (table.store_image_enabled)
				table.store_image = null;
			
			table.repaint();

			table.setRepaintRequired(false);
		}
		
	}

	
	/**
	 * Only CellStyleModel sources are handled. A "styleFont" change forces a full reset. Any other
	 * change repaints every range using the style, then re-enters itself for each style whose
	 * parent is this one, so descendants at any depth are repainted. With repaint off, only the
	 * flag is set and child styles are not visited.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof CellStyleModel) {
			//
			// Handle single cell style changes
			//
			CellStyleModel model = (CellStyleModel)evt.getSource();
			// The ranges are read for every event but used only in the repaint branch.
			Collection ranges = table.getCellStyleRanges(model);
			
			if (evt.getPropertyName().equals("styleFont"))
				process(TABLE_RESET);
			else {
				if (table.isRepaintEnabled()) {
					Iterator e = ranges.iterator();
					CellAreaRenderer renderer =
							table.getCellAreaHandler().getCellAreaRenderer();
					
					while (e.hasNext()) {
						CellRangeValue vals = (CellRangeValue)e.next();
						renderer.repaintRange(
							vals.start_row, vals.start_column, 
							vals.end_row, vals.end_column);
					}
					
					// tell all child styles that this one changed
					Collection all = table.getCellStyles();
					e = all.iterator();
					while (e.hasNext()) {
						CellStyleModel csm = (CellStyleModel)e.next();
						if (csm.getParentStyle() == model) {
							// Builds a new event whose source is the child style and which keeps
							// the same name and values, so the child's own ranges are repainted.
							propertyChange(new PropertyChangeEvent(
								csm, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
						}
					}
				} else {
					table.setRepaintRequired(true);
				}
			}
		}
	}
}
