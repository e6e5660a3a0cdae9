/*
 * Answers per-cell rendering questions for a JCTable by combining the cell's style with table-wide
 * settings. initialize must run first: it records the table, data, row and column and picks the
 * style, falling back to table.getCellStyle(row, column) when none is passed, and every other
 * getter reads those fields. Colors come from the style, optionally cycled through repeat color
 * arrays by row or column, and selected colors are chosen by a table-level mode with fallback to
 * the plain colors. Border and margin insets are cached and rebuilt only when the table's widths
 * change, and the drawing area is the cell bounds shrunk by both.
 */
package com.klg.jclass.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 A class that implements the TableCellInfoModel interface.
*/
public class JCTableCellInfo
    implements TableCellInfoModel, Serializable
{
    protected JCTable               table;
    protected int                   row;
    protected int                   column;
    protected CellStyleModel        style;
    protected Object                data;

    /**
     * Handed to the cell area handler on each getDrawingArea call, so one Rectangle instance
     * serves every call on this object.
     */
    private   Rectangle             drawing_area = new Rectangle();
    protected Insets                margin_insets;
    protected Insets                border_insets;

    public Color getBackground() {
        Color color = null;
        int   repeat_mode = style.getRepeatBackground();

        // A nonzero repeat mode cycles through the style's repeat background colors; when that
        // yields null, for example because no array is set, the plain style background is used.
        if (repeat_mode != 0) {
            color = getRepeatColor(row, column, repeat_mode,
                        style.getRepeatBackgroundColors());
        }
        if (color == null) {
            color = style.getBackground();
        }
        return color;
    }

    public Insets getBorderInsets() {
        int border_width = table.getCellBorderWidth();
        // Only the left edge is compared because all four sides are built from the same width; a
        // new Insets is made only when the table's border width has changed.
        if (border_insets == null || border_insets.left != border_width) {
            border_insets = new Insets(border_width, border_width,
                               border_width, border_width);
        }
        return border_insets;
    }

    public int getBorderStyle() {
        return 0;
    }

    public CellBorderModel getCellBorder() { 
        return style.getCellBorder(); 
    }

    public int getCellBorderSides () {
        return style.getCellBorderSides();
    }

    public CellStyleModel getCellStyle() {
        return style;
    }

    public int getClipHints() {
        return(style.getClipHints());
    }

    public int getColumn() {
        return column;
    }

    public Class getDataType() {
        // Precedence is the style's data type, then the table's class for this column, then the
        // runtime class of the cell data, and null when all three are missing.
        Class data_type = style.getDataType();
        if (data_type != null) {
            return data_type;
        }
        data_type = table.getColumnClass(column);
        if (data_type != null) {
            return data_type;
        }
        if (data != null) {
            return data.getClass();
        }
        return null;
    }

    public Rectangle getDrawingArea() {
        // Start by getting the area for the cell
        Rectangle bounds 
            = table.getCellAreaHandler().getBounds(row,column,drawing_area);
        Insets bi = getBorderInsets(),
               ma = getMarginInsets();
        // The origin is the cell's own top-left offset by border and margin, not the bounds'
        // original x and y; with border 1 and margin 2 on a cell 50 wide, x becomes 3 and width 50
        // - 6 = 44.
        bounds.x = bi.left+ma.left;
        bounds.y = bi.top+ma.top;
        bounds.width -= bi.left+ma.left+bi.right+ma.right;
        bounds.height -= bi.top+ma.top+bi.bottom+ma.bottom;
        return bounds;

    }

    public Font getFont() {
        return style.getFont();
    }

    public FontMetrics getFontMetrics() {
        return(table.getFontMetrics(style.getFont()));
    }

    public Color getForeground(){
        int   repeat_mode = style.getRepeatForeground();
        Color color = null;

        // Same fallback as getBackground, using the style's repeat foreground mode and colors.
        if (repeat_mode != 0) {
            color = getRepeatColor(row, column, repeat_mode,
                                   style.getRepeatForegroundColors());
        }
        if (color == null) {
            color = style.getForeground();
        }
        return color;
    }

    public int getHorizontalAlignment() {
        return style.getHorizontalAlignment();
    }


    public Insets getMarginInsets() {
        int height = table.getMarginHeight();
        int width = table.getMarginWidth();

        // Margins use height for top and bottom and width for left and right, so checking left and
        // top is enough to detect a change in either table setting.
        if (margin_insets == null 
            || (margin_insets.left != width || margin_insets.top != height))
        {
            margin_insets = new Insets(height, width, height, width);
        }

        return margin_insets;
    }

    protected Color getRepeatColor(int row, int column, int mode, Color[] colors) {
        if (colors == null) {
            return null;
        }
        
        int c = colors.length;
        // mode 1 repeats by row, otherwise by column
        int p = (mode == 1) ? row : column;
        int i;
        
        if (p >= 0) {
            i = p % c;
        } else {
            // A negative position is wrapped into range: with 3 colors, p = -1 gives (3 - 1) % 3 =
            // 2, and p = -3 gives (3 - 0) % 3 = 0, the outer % turning 3 back into 0.
            i = (c - (-1 * p) % c) % c;
        }
        
        return colors[i];
    }

    public int getRow() {
        return row;
    }

    public boolean getSelectAll() {
        return false;
    }

    public Color getSelectedBackground(){
        Color selected;
        
        // The color comes from the table's selected background mode; when the mode is unknown or
        // the chosen color is null, the cell's normal background is used.
        selected = getSelectedColor(table.getSelectedBackgroundMode());
        
        if (selected == null) {
            selected = getBackground();
        }

        return selected;
    }

    protected Color getSelectedColor(int mode) {
        Color selected = null;
        
        // Modes 0 and 1 take the table's selected background or foreground, 2 and 3 the cell's own
        // unselected background or foreground; any other mode returns null so the callers fall
        // back.
        if (mode == 0) {
            selected = table.getSelectedBackground();
        } else if (mode == 1) {
            selected = table.getSelectedForeground();
        } else if (mode == 2) {
            selected = getBackground();
        } else if (mode == 3) {
            selected = getForeground();
        }
        
        return selected;    
    }

    public Color getSelectedForeground(){
        Color selected;
        
        selected = getSelectedColor(table.getSelectedForegroundMode());
        
        if (selected == null) {
            selected = getForeground();
        }
        
        return selected;
    }

    public JCTable getTable() {
        return table;
    }

    public int getVerticalAlignment() {
        return style.getVerticalAlignment();
    }

    public void initialize(JCTable table, Object data, int row, int column) {
        initialize(table, data, row, column, null);
    }

    public void initialize (JCTable table, Object data, int row, int column, 
        CellStyleModel style) {
        this.table = table;
        this.row = row;
        this.column = column;
        // Without an explicit style the table supplies the style for this row and column.
        if (style == null) {
            this.style = table.getCellStyle(row, column);
        } else {
            this.style = style;
        }
        this.data = data;
    }

    public boolean isEditable() {
        return style.isEditable();
    }

    public boolean isEnabled() { 
        // Enabled is reported from the style's traversable flag, not from its editable flag.
        return style.isTraversable();
    }
}
