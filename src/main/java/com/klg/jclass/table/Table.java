package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * Obsolete - Use JCTable.
 * Maintains API compatibility for code written against the older table API.
 */

public class Table extends JCTable {


	/** Replaces the special end markers of a range with the table's last row and column. */
	protected void adjustCellRange( JCCellRange range) {
		// The range is changed in place, so the caller's object keeps the substituted ends
		// afterward. Only the end fields are rewritten; start_row and start_column pass through as
		// given.
		if( range.end_row == -997 || range.end_row == -998) {
			range.end_row = getNumRows() - 1;
		}
		if( range.end_column == -997 || range.end_column == -998) {
			range.end_column = getNumColumns() - 1;
		}
	}


	/** Returns the alignment of the text inside the cell.
	 */
	public int getAlignment(int row, int col) {
		// The combined code is 3 * vertical slot + horizontal slot. h LEFT, CENTER and anything else
		// give slots 0, 1 and 2; v TOP, CENTER and anything else give 0, 3 and 6. Example: h and v
		// both CENTER give 4.
		// setAlignment writes the same table back.
		int h = getCellStyle(row, col).getHorizontalAlignment();
		int v = getCellStyle(row, col).getVerticalAlignment();
		if( h == SwingConstants.LEFT ) {
			if( v == SwingConstants.TOP )
				return 0;
			else
				return (v == SwingConstants.CENTER) ? 3 : 6;
		}

		else if( h == SwingConstants.CENTER ) {
			if( v == SwingConstants.TOP )
				return 1;
			else
				return (v == SwingConstants.CENTER) ? 4 : 7;
		}
		else {
			if( v == SwingConstants.TOP )
				return 2;
			else
				return (v == SwingConstants.CENTER) ? 5 : 8;
		}
	}

	/** Gets the background color of the specified cell.
	 */
	public Color getBackground(int row, int col) {
		return getCellStyle(row, col).getBackground();
	}

	/** <b>DEPRECATED: use getCellBorderSides() instead.</b>
	 * Returns the value indicating where the shadow will be shown in a 3D cell border.
	 */
	public int getBorderSides(int row, int col) {
		return getCellBorderSides(row, col);
	}

	/** Gets the type of cell border for the specified cell.
	 */
	public int getBorderType( int row, int col) {
		// The cell's border must be a JCCellBorder; any other CellBorderModel makes this cast
		// throw ClassCastException.
		CellBorderModel model = getCellBorderType( row, col);
		JCCellBorder jcCellBorder = (JCCellBorder) model;
		return jcCellBorder.getBorderType();
	}

	/** Gets a set of bit flags defining which sides of the cell will have
	 * a the shadow
	 */

	public int getCellBorderSides(int row, int col) {
		return getCellStyle(row, col).getCellBorderSides();
	}


	/** Returns the CellBorderModel at the specified cell.
	 */
	public CellBorderModel getCellBorderType(int row, int col) {
		return getCellStyle(row, col).getCellBorder();
	}

	/** Gets the current cell editor.
	 */
	public JCCellEditor getCellEditor(int row, int col) {
		return getCellStyle(row, col).getCellEditor();
	}

	/** Gets the current cell renderer.
	 */
	public JCCellRenderer getCellRenderer(int row, int col) {
		return getCellStyle(row, col).getCellRenderer();
	}

	/** Returns a set of bit flags indicating what cells are to have cliped arrows when in clip mode.
	 */
	public int getClipArrows() {
		// Clip hints are read from the style at (-997, -997), the same cell setClipArrows writes,
		// so both must keep the same coordinates.
		return getCellStyle( -997, -997).getClipHints();
	}

	/** Indicates whether the label (title button) at the column is visible.
	 */
	public boolean getColumnLabelDisplay() {
		return isColumnLabelDisplay();
	}

	/** Always returns 0; data types are not used.
	 */
	public int getDatatype(int row, int col) {
		return 0;
	}

	/** Whether to use double-buffer scrolling.
	 */
	public boolean getDoubleBuffer() {
		return isDoubleBuffered();
	}

	/** Returns TRUE when the cell can be edited.
	 */
	public boolean getEditable(int row, int col) {
		return getCellStyle(row, col).isEditable();
	}

	/** Border color for the cell with focus.
	 */
	public Color getFocusRectColor() {
		return getFocusColor();
	}

	/** Gets the font used in the specified cell.
	 */
	public Font getFont(int row, int col) {
		return getCellStyle(row, col).getFont();
	}

	/** Returns the foreground color of the specified cell.
	 */
	public Color getForeground(int row, int col) {
		return getCellStyle(row, col).getForeground();
	}

	/** Gets the type of border for the frame.
	 */
	public int getFrameBorderType() {
		// As with cell borders, the frame border must be a JCCellBorder or the cast throws.
		JCCellBorder jcCellBorder = (JCCellBorder) getFrameBorder();
		return jcCellBorder.getBorderType();
	}

	/** Returns the border width when the frame has a style.
	 */
	public int getFrameShadowThickness() {
		return getFrameBorderWidth();
	}

	/** Gets the horizontal alingment for a cell.
	 */
	public int getHorizontalAlignment(int row, int col) {
		return getCellStyle(row, col).getHorizontalAlignment();
	}

	/** Returns the maximum length of a line inside this cell.
	 */
	public int getMaxLength(int row, int col) {
		// No limit is kept; setMaxLength stores nothing, so this value never changes.
		return Integer.MAX_VALUE;
	}

	/** Returns the mode for the cell.
	 */
	public int getMode() {
		return 0;
	}

	/** Returns whether this cell is in multiline mode.
	 */
	public boolean getMultiline(int row, int col) {
		return false;
	}

	/** Indicates if the table should be repainted after any changes are
	 * made to it.
	 */
	public boolean getRepaint() {
		return isRepaintEnabled();
	}

	/** <b>DEPRECATED with extra API flags, use getAllowResizeBy() instead.</b>
	 * Indicates whether the sizes in units are allowed.
	 */
	public boolean getResizeByLabelsOnly() {
		// True for every value except 4, so a table set to resize mode 2 and one set to any other
		// non-4 mode read the same here.
		return ( getAllowResizeBy() != 4);
	}

	/** Indicates whether the label (title button) at the row is visible.
	 */
	public boolean getRowLabelDisplay() {
		return isRowLabelDisplay();
	}

	/** Returns the shadow thickness in pixels for 3D cell borders.
	 */
	public int getShadowThickness() {
		return getCellBorderWidth();
	}

	/** Always returns 0; string case is not used.
	 */
	public int getStringCase(int row, int col) {
		return 0;
	}

	/** Always returns null.
	 */
	public Component getTextComponent() {
		return null;
	}

	/** Whether the focus leaves the cursor on the focused cell for non-contiguous selections.
	 */
	public boolean getTrackCursor() {
		return isTrackCursor();
	}

	/** Returns TRUE to allow the user to traverse the cell.
	 */
	public boolean getTraversable(int row, int col) {
		return getCellStyle(row, col).isTraversable();
	}

	/** Allows cyclic traversal.
	 */
	public boolean getTraverseCycle() {
		return isTraverseCycle();
	}

	/** Returns the user data stored in this cell.
	 */
	public Object getUserdata(int row, int col) {
		return getUserData(row, col);
	}

	/** Indicates the text vertical alignment.
	 */
	public int getVerticalAlignment(int row, int col) {
		return getCellStyle(row, col).getVerticalAlignment();
	}

	/** Does nothing.
	 */
	public void print(){
	}

	/** Sets the alignment of the text within the cell.
	 */
	public void setAlignment(int row, int col, int align) {
		// Each per-cell setter follows the same pattern: take the cell's unique style, change one
		// property, then store it with setCellStyle. An align outside 0..8 matches no case, and
		// the style is stored unchanged.
		CellStyleModel model = getUniqueCellStyle(row, col);
		switch( align ) {
			// Case numbers follow the code returned by getAlignment: 0..2 use vertical TOP, 3..5
			// CENTER, 6..8 BOTTOM, and within each group the horizontal alignment is LEFT, CENTER,
			// then RIGHT.
			case 0:
				model.setHorizontalAlignment(SwingConstants.LEFT);
				model.setVerticalAlignment(SwingConstants.TOP);
				break;
			case 1:
				model.setHorizontalAlignment(SwingConstants.CENTER);
				model.setVerticalAlignment(SwingConstants.TOP);
				break;
			case 2:
				model.setHorizontalAlignment(SwingConstants.RIGHT);
				model.setVerticalAlignment(SwingConstants.TOP);
				break;

			case 3:
				model.setHorizontalAlignment(SwingConstants.LEFT);
				model.setVerticalAlignment(SwingConstants.CENTER);
				break;
			case 4:
				model.setHorizontalAlignment(SwingConstants.CENTER);
				model.setVerticalAlignment(SwingConstants.CENTER);
				break;
			case 5:
				model.setHorizontalAlignment(SwingConstants.RIGHT);
				model.setVerticalAlignment(SwingConstants.CENTER);
				break;

			case 6:
				model.setHorizontalAlignment(SwingConstants.LEFT);
				model.setVerticalAlignment(SwingConstants.BOTTOM);
				break;
			case 7:
				model.setHorizontalAlignment(SwingConstants.CENTER);
				model.setVerticalAlignment(SwingConstants.BOTTOM);
				break;
			case 8:
				model.setHorizontalAlignment(SwingConstants.RIGHT);
				model.setVerticalAlignment(SwingConstants.BOTTOM);
				break;
		}
		setCellStyle(row, col, model);
	}

	/** Sets the alignment of the text within the cell range.
	 */
	public void setAlignment(JCCellRange range, int align) {
		// Both ends are inclusive. A range whose start is past its end sets nothing, and the
		// markers are replaced before the loop bounds are read.
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setAlignment( row, col, align);
			}
		}
	}

	/** Sets the background color of the specified cell.
	 */
	public void setBackground(int row, int col, Color color) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setBackground(color);
		setCellStyle(row, col, model);
	}

	/** Set the background color of the specific cell range.
	 */
	public void setBackground(JCCellRange range, Color color) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setBackground( row, col, color);
			}
		}
	}

	/** <b>DEPRECATED: use setCellBorderSides().</b>
	 * Sets a set of bit flags defining which sides of the cell will show
	 * the shadow
	 */
	public void setBorderSides(int row, int col, int shadows_mask) {
		setCellBorderSides(row, col, shadows_mask);
	}

	/** Sets the type of cell border for the specified cell.
	 */
	public void setBorderType(int row1, int col1, int borderType) {
		setCellBorderType(row1, col1, borderType);
	}


	/** Sets a set of bit flags defining which sides of the cell will show
	 * the shadow
	 */

	public void setCellBorderSides(int row1, int col1, int shadows_mask) {
		CellStyleModel model = getUniqueCellStyle(row1, col1);
		model.setCellBorderSides(shadows_mask);
		setCellStyle(row1, col1, model);
	}

	/** Sets a set of bit flags defining which sides of the cells in the range will show
	 * the shadow
	 */
	public void setCellBorderSides(JCCellRange range, int shadows_mask) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setCellBorderSides(row, col, shadows_mask);
			}
		}
	}

	/** Sets the type of cell border for the specified cell.
	 */
	public void setCellBorderType(int row1, int col1, int borderType) {
		CellStyleModel model = getUniqueCellStyle(row1, col1);
		// A new JCCellBorder is built for every cell, so cells set this way never share a border
		// object.
		model.setCellBorder( new JCCellBorder( borderType));
		setCellStyle(row1, col1, model);
	}

	/** Sets the type of cell border for the specified cell.
	 */
	public void setCellBorderType(int row1, int col1, CellBorderModel border) {
		CellStyleModel model = getUniqueCellStyle(row1, col1);
		model.setCellBorder(border);
		setCellStyle(row1, col1, model);
	}

	/** Sets the type of cell border for the range specified.
	 */
	public void setCellBorderType(JCCellRange range, CellBorderModel border) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				// Unlike the int form, the same border object is handed to every cell in the
				// range.
				setCellBorderType( row, col, border);
			}
		}
	}

	/** Sets the cell editor.
	 */
	public void setCellEditor(int row, int col, JCCellEditor editor) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setCellEditor(editor);
		setCellStyle(row, col, model);
	}

	/** Sets the cell editor over the range of cells.
	 */
	public void setCellEditor(JCCellRange range, JCCellEditor editor) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setCellEditor( row, col, editor);
			}
		}
	}

	/** Sets the cell renderer.
	 */
	public void setCellRenderer(int row, int col, JCCellRenderer renderer) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setCellRenderer(renderer);
		setCellStyle(row, col, model);
	}

	/** Sets the cell renderer over the range of cells.
	 */
	public void setCellRenderer(JCCellRange range, JCCellRenderer renderer) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setCellRenderer( row, col, renderer);
			}
		}
	}

	/** Sets a set of bit flags indicating what cells are to have cliped arrows when in clip mode.
	 */
	public void setClipArrows(int clip_flags) {
		// Must match the coordinates read by getClipArrows.
		CellStyleModel model = getUniqueCellStyle( -997, -997);
		model.setClipHints( clip_flags);
		setCellStyle(-997, -997, model);
	}

	/** Does nothing.
	 */
	public void setDatatype(int row, int col, int mode) {
	}

	/** Whether to use double-buffer scrolling.
	 */
	public void setDoubleBuffer(boolean flag) {
		setDoubleBuffered(flag);
	}

	/** Sets whether a specific cell is editable or not.
	 */
	public void setEditable(int row, int col, boolean flag) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setEditable(flag);
		setCellStyle(row, col, model);
	}

	/** Sets whether a specific cell range is editable or not.
	 */
	public void setEditable(JCCellRange range, boolean flag) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setEditable( row, col, flag);
			}
		}
	}

	/** Border color for the cell with focus.
	 */
	public void setFocusRectColor(Color color) {
		setFocusColor(color);
	}

	/** Sets the font used in the specified cell.
	 */
	public void setFont(int row, int col, Font font) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setFont(font);
		setCellStyle(row, col, model);
	}

	/** Sets the font for the specific cell range.
	 */
	public void setFont(JCCellRange range, Font font) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setFont( row, col, font);
			}
		}
	}

	/** Sets the foreground color of the specified cell.
	 */
	public void setForeground(int row, int col, Color color) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setForeground(color);
		setCellStyle(row, col, model);
	}

	/** Set the foreground color of the specific cell range.
	 */
	public void setForeground(JCCellRange range, Color color) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setForeground( row, col, color);
			}
		}
	}

	/** Sets the type of border for the frame.
	 */
	public void setFrameBorderType(int type) {
		// The frame always receives a JCCellBorder, which is what getFrameBorderType casts to.
		setFrameBorder( new JCCellBorder( type));
	}

	/** Sets the border width when the frame has a style.
	 */
	public void setFrameShadowThickness(int which) {
		setFrameBorderWidth(which);
	}

	/** Indicates the text horizontal alignment.
	 */
	public void setHorizontalAlignment(int row, int col, int align) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setHorizontalAlignment(align);
		setCellStyle(row, col, model);
	}

	/** Set the horizontal alignment of the specific cell range.
	 */
	public void setHorizontalAlignment(JCCellRange range, int align) {
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setHorizontalAlignment( row, col, align);
			}
		}
	}

	/** Does nothing.
	 */
	public void setMaxLength(int row, int col, int len) {
	}

	/** Does nothing.
	 */
	public void setMode(int mode) {
	}

	/** Does nothing.
	 */
	public void setMultiline(int row, int col, boolean flag) {
	}

	/** Indicates if the table should be repainted after any changes are
	 * made to it.
	 */
	public void setRepaint(boolean repaint) {
		setRepaintEnabled(repaint);
	}

	/** <b>DEPRECATED in favour of extra API flags - use setAllowResizeBy() instead.</b>
	 * Allows the sizes in units to be changed by dragging the cells with the mouse
	 * or by the user.
	 */
	public void setResizeByLabelsOnly(boolean flag) {
		// false writes 4, the only value getResizeByLabelsOnly reports as false; true writes 2.
		if( flag == true )
			setAllowResizeBy( 2);
		else
			setAllowResizeBy( 4);
	}

	/** Sets the shadow thickness in pixels for 3D cell borders.
	 */
	public void setShadowThickness(int pixels) {
		setCellBorderWidth(pixels);
	}

	/** Does nothing.
	 */
	public void setStringCase(int row, int col, int c) {
	}

	/** Sets whether the user can traverse into the cell.
	 */
	public void setTraversable(int row, int col, boolean flag) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setTraversable(flag);
		setCellStyle(row, col, model);
	}

	/** Sets whether the user can traverse into the cells.
	 */
	public void setTraversable(JCCellRange range, boolean flag) {	
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setTraversable( row, col, flag);
			}
		}
	}

	/** Indicates the text vertical alignment.
	 */
	public void setVerticalAlignment(int row, int col, int align) {
		CellStyleModel model = getUniqueCellStyle(row, col);
		model.setVerticalAlignment(align);
		setCellStyle(row, col, model);
	}

	/** Set the vertical alignment of the specific cell range.
	 */
	public void setVerticalAlignment(JCCellRange range, int align) {	
		adjustCellRange( range);
		for( int row = range.start_row; row <= range.end_row; row++) {
			for( int col = range.start_column; col <= range.end_column; col++) {
				setVerticalAlignment( row, col, align);
			}
		}
	}

}
