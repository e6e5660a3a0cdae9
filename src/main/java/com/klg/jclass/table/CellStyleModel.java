package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Font;

/**
 * The attributes of a cell style, as a style reads them from its parent style.
 * @see JCCellStyle
 */
public interface CellStyleModel {
	/** Returns the background color. */
	Color getBackground();

	/** Returns the cell border. */
	CellBorderModel getCellBorder();

	/** Returns the color of the cell border. */
	Color getCellBorderColor();

	/** Returns how the cell border color is chosen. */
	int getCellBorderColorMode();

	/** Returns the bit flags of the sides that have a border. */
	int getCellBorderSides();

	/** Returns the cell editor. */
	JCCellEditor getCellEditor();

	/** Returns the cell renderer. */
	JCCellRenderer getCellRenderer();

	/** Returns the clipping hints. */
	int getClipHints();

	/** Returns the data type of the cells. */
	Class getDataType();

	/** Returns the font. */
	Font getFont();

	/** Returns the foreground color. */
	Color getForeground();

	/** Returns the horizontal alignment. */
	int getHorizontalAlignment();

	/** Returns how background colors repeat. */
	int getRepeatBackground();

	/** Returns the repeated background colors. */
	Color[] getRepeatBackgroundColors();

	/** Returns how foreground colors repeat. */
	int getRepeatForeground();

	/** Returns the repeated foreground colors. */
	Color[] getRepeatForegroundColors();

	/** Returns the vertical alignment. */
	int getVerticalAlignment();

	/** Returns whether the cells can be edited. */
	boolean isEditable();

	/** Returns whether the user can traverse into the cells. */
	boolean isTraversable();
}
