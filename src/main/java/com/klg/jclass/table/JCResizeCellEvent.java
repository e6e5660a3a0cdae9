package com.klg.jclass.table;

import java.util.EventObject;

/***
The JCResizeCellEvent class encapsulates information about a resize cell event -- before, during,
or after the cell resize occurs.
<P>
The event can be cancelled through setCancelled() in all but <em>afterResizeCell</em>.
<P>
***/
public class JCResizeCellEvent extends EventObject {

    /**
     * Values for type. BEFORE_RESIZE and AFTER_RESIZE reject new sizes; only AFTER_RESIZE rejects
     * cancelling.
     */
    public static final int BEFORE_RESIZE = 1;
	public static final int RESIZE = 2;
	public static final int RESIZE_DRAG = 3;
	public static final int AFTER_RESIZE = 4;

    protected int type;
    protected int row;
    protected int column;
	protected int current_row_height;
	protected int current_column_width;
	protected int new_column_width;
	protected int new_row_height;
	protected boolean cancelled = false;

    /**
     * Width comes before height in the arguments, the reverse of the field order.
     */
    public JCResizeCellEvent (Object source, int type,
							  int row, int column, 
							  int column_width, int row_height) {
        super (source);
        this.type = type;
        this.row = row;
        this.column = column;
		this.current_row_height = row_height;
		this.current_column_width = column_width;
		// -999 marks a size not yet set; getNewColumnWidth and getNewRowHeight return it until a
		// setter runs.
		this.new_row_height = -999;  // default if not set
		this.new_column_width = -999;
    }


	// getters
    public int getColumn() {
        return( column );
    }


    public int getCurrentColumnWidth() { 
		return( current_column_width );
	}


    public int getCurrentRowHeight() {
        return( current_row_height );
    }


    public int getNewColumnWidth() {
        return( new_column_width );
    }


    public int getNewRowHeight() {
        return( new_row_height );
    }


    public int getRow() {
        return( row );
    }


    public int getType() {
        return( type );
    }


	public boolean isCancelled() {
		return( cancelled );
	}


	// setters
    /**
     *** If this is set to true, then the resize action is cancelled.
     */
	public void setCancelled(boolean cancel) {
        // Cancelling is allowed in every phase except AFTER_RESIZE.
        if (type == JCResizeCellEvent.AFTER_RESIZE) {
            throw new ImmutableEventException("setCancelled is not available in afterResize");
        } else {
			cancelled = cancel;
		}
    }


	/**
	 *** Define the new column width.
	 * This is only available during resizing and resize dragging.
	 */
    public void setNewColumnWidth(int w) { 
        // Allowed for RESIZE, RESIZE_DRAG and any other type value. The width is not range
        // checked, so zero or negative values are stored.
        if (type == JCResizeCellEvent.BEFORE_RESIZE || 
			type == JCResizeCellEvent.AFTER_RESIZE ) {
            throw new ImmutableEventException("setNewColumnWidth is only available in resizeCell/resizeCellDragged");
        } else {
			new_column_width = w;
		}
	}


	/**
	 *** Define the new row height.
	 * This is only available during resizing and resize dragging.
	 */
    public void setNewRowHeight(int h) { 
        if (type == JCResizeCellEvent.BEFORE_RESIZE || 
			type == JCResizeCellEvent.AFTER_RESIZE ) {
            throw new ImmutableEventException("setNewRowHeight is only available in resizeCell/resizeCellDragged");
        } else {
			new_row_height = h;
		}
	}


    public String toString() {
        // An unknown type leaves only "RESIZE [". Example with no new size set: "RESIZE [resize
        // R2C3, cancelled=false 80x20 to -999x-999]".
        String which_type = "RESIZE [";
		if (type == JCResizeCellEvent.BEFORE_RESIZE) {
			which_type += "beforeResize ";
		} else if (type == JCResizeCellEvent.RESIZE) {
			which_type += "resize ";
		} else if (type == JCResizeCellEvent.RESIZE_DRAG) {
			which_type += "resizeDrag ";
		} else if (type == JCResizeCellEvent.AFTER_RESIZE) {
			which_type += "afterResize ";
		}
        return new StringBuffer (which_type) 
            .append("R").append(row)
            .append("C").append(column)
            .append(", cancelled=").append(isCancelled())
            .append(" ")
            .append(current_column_width)
            .append("x")
            .append(current_row_height)
			.append(" to ")
			.append(new_column_width)
			.append("x")
			.append(new_row_height)
            .append("]")
            .toString();
    }
}
