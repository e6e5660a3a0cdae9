package com.klg.jclass.table;

import java.util.EventObject;

/***
A JCSelectEvent indicates a change in the selection.
<p>
JCSelect events signal changes in selection in JCTable. The types of events are:
<li> <b>BEFORE_SELECTION</b> before the selection changes
<li> <b>SELECTION</b> while the selection changes
<li> <b>AFTER_SELECTION</b> after the selection has changed
<P>
The action also indicates if the current selection is added to a previously selected range,
extended from the previous range, selected individually or deselected.
<P>
*/
public class JCSelectEvent 
    extends EventObject {

//=====================================================================================
// 	Constants
//=====================================================================================

    public static final int BEFORE_SELECTION = 1;
	
    /**
     * Values for type; only AFTER_SELECTION refuses setCancelled.
     */
    public static final int SELECTION        = 2;
	
    public static final int AFTER_SELECTION  = 3;

	// actions

    public static final int SELECT = 0;
	
    /**
     * Action values run SELECT 0, ADD 1, EXTEND 2, DESELECT 3, END 4. They are declared out of
     * numeric order, so check the numbers rather than the layout when adding one.
     */
    public static final int EXTEND = 2;

    public static final int ADD = 1;

    public static final int END = 4;
    public static final int DESELECT = 3;


//=====================================================================================
// 	Member Variables
//=====================================================================================

    protected int start_row;
    /**
     * Corners are stored as passed, without ordering or bounds checks.
     */
    protected int start_column;
    protected int end_row;
    protected int end_column;
    protected int type;
    protected int action;
	protected boolean cancelled = false;


//=====================================================================================
//	Constructor
//=====================================================================================

    public JCSelectEvent (Object source, int type, int sr, int sc, int er, int ec, int sa) {
        super (source);
        this.type = type;
        this.start_row = sr;
        this.start_column = sc;
        this.end_row = er;
        this.end_column = ec;
        // sa is stored as the action without validation, so getActionString may return an empty
        // string.
        this.action = sa;
    }

//=====================================================================================
// 	Methods
//=====================================================================================

    public int getAction() {
        return( action );
    }


    public String getActionString() {
        switch( action ) {
        case JCSelectEvent.SELECT    : return( "SELECT"   ); 
        case JCSelectEvent.ADD       : return( "ADD"      ); 
        case JCSelectEvent.EXTEND    : return( "EXTEND"   );
        case JCSelectEvent.DESELECT  : return( "DESELECT" ); 
        case JCSelectEvent.END       : return( "END"      ); 
        }
        // Any action outside the five constants yields an empty string.
        return( "" );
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


    public int getType() {
        return( type );
    }


	public boolean isCancelled() {
		return( cancelled );
	}

    /**
     *** If this is set to true, then the selection is cancelled.
     * Not available in afterSelect.
     */
	public void setCancelled(boolean cancel) {
        // Allowed for BEFORE_SELECTION, SELECTION and any unlisted type.
        if (type == JCSelectEvent.AFTER_SELECTION) {
            throw new ImmutableEventException("setCancelled is not available in afterSelect");
        } else {
			cancelled = cancel;
		}
	}


    public String toString () {
        // Types other than 1 and 2 print as afterSelect, e.g. "SELECT [select: R0C0:R5C2,
        // action:EXTEND]".
        return new StringBuffer ("SELECT [") 
            .append(type == JCSelectEvent.BEFORE_SELECTION ? "beforeSelect: " :
		                                          type == JCSelectEvent.SELECTION ? "select: " : 
                                                  "afterSelect: ")
            .append("R").append(start_row)
            .append("C").append(start_column)
            .append(":")
            .append("R").append(end_row)
            .append("C").append(end_column)
            .append(", action:")
            .append(getActionString())
            .append("]")
            .toString();
    }
}
