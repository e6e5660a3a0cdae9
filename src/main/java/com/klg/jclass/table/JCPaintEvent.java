package com.klg.jclass.table;

import java.util.EventObject;

/***
A JCPaintEvent is sent before and after a range of cells in JCTable is painted.
<p>
The types of events are:
<li> <b>BEFORE_PAINT</b> before the cells are painted
<li> <b>AFTER_PAINT</b> after the cells have been painted
*/
public class JCPaintEvent 
    extends EventObject {

//=====================================================================================
// 	Constants
//=====================================================================================

    /** Before painting of the cells occurs */
    public static final int BEFORE_PAINT = 0;
	
    /** After painting of the table occurs */
    public static final int AFTER_PAINT  = 1;


//=====================================================================================
// 	Member Variables
//=====================================================================================

    protected int start_row;
    /**
     * The range is kept exactly as passed, with no check that start precedes end or that it lies
     * inside the table.
     */
    protected int start_column;
    protected int end_row;
    protected int end_column;
    protected int type;


//=====================================================================================
//	Constructor
//=====================================================================================

    public JCPaintEvent (Object source, int type, int sr, int sc, int er, int ec) {
        // Argument order is type, then start row and column, then end row and column.
        super (source);
        this.type = type;
        this.start_row = sr;
        this.start_column = sc;
        this.end_row = er;
        this.end_column = ec;
    }

//=====================================================================================
// 	Methods
//=====================================================================================

    public JCCellRange getCellRange () {
        // Builds a new JCCellRange on every call from the stored corners.
        return( new JCCellRange (start_row, start_column, end_row, end_column) );
    }


    public int getEndColumn () {
        return( end_column );
    }


    public int getEndRow () {
        return( end_row );
    }


    public int getStartColumn () {
        return( start_column );
    }

    public int getStartRow () {
        return( start_row );
    }


    public int getType () {
        return( type );
    }


    public String toString () {
        // Any type other than BEFORE_PAINT prints as afterPaint, e.g. "PAINT [beforePaint:
        // R0C0:R9C4]".
        return new StringBuffer ("PAINT [") 
            .append(type == JCPaintEvent.BEFORE_PAINT ? "beforePaint: " :
		                                          "afterPaint:  ")
            .append("R").append(start_row)
            .append("C").append(start_column)
            .append(":")
            .append("R").append(end_row)
            .append("C").append(end_column)
            .append("]")
            .toString();
    }
}
