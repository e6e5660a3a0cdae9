package com.klg.jclass.table;

import java.awt.AWTEvent;
import java.io.Serializable;

/**
 * Specifies a action and an input target.
 *
 * <p>The first selects one of the mouse clicks, the second specifies if
 * the action is done using mouse only or with a keyboard shift modifier.
 */

public class TableAction implements Serializable {
	/**
	 * isMatch calls this without a null check, so a mapping needs an initiator before it is
	 * matched against events.
	 */
	protected ActionInitiator initiator;
	protected int action;



	/** Select column when clicked on the header */
	public static final int COLUMN_SELECT_ACTION = 1;

	/** Sort column when clicked on the header */
	public static final int COLUMN_SORT_ACTION = 2;

	/** Start column dragging from the header */
	public static final int COLUMN_DRAG_ACTION = 3;

	/** Select row when clicked on the row label */
	public static final int ROW_SELECT_ACTION = 4;

	/** Start row dragging from the row label */
	public static final int ROW_DRAG_ACTION = 5;

	/** Copy the value of the selected cell to the clipboard */
	public static final int COPY_ACTION = 6;

	/** Paste the clipboard value to the selected cell */
	public static final int PASTE_ACTION = 7;



    /** Initializes the TableAction and defines the mapping.
	 *
     * @param initiator Controls what mouse button and shift modifier
	 * enable this action.
	 * @param action Performs this action.
     */
    public TableAction(ActionInitiator initiator, int action) {
		this.initiator = initiator;
		// Goes through setAction, so a subclass override of setAction also sees the constructor's
		// value.
		setAction(action);
    }


	/** Returns the action performed by this mapping. */
	public int getAction() { return action; }

	/** Returns the mouse button and keyboard modifiers */
	public ActionInitiator getInitiator() { return initiator; }


	/** Checks if the specified event is a match for this mapping. */
	public boolean isMatch(AWTEvent e, int row, int col) {
		// First check the initiator
		if( ! initiator.isMatch(e))
			return false;

		// Column actions only match on the column header, row actions only on the row label.
		switch( action){
			// Header cells arrive as row -1 for the column header and col -1 for the row label.
			// The initiator must already have matched to get this far.
			case COLUMN_SELECT_ACTION:
			case COLUMN_SORT_ACTION:
			case COLUMN_DRAG_ACTION:
				return row == -1;
				// no break

			case ROW_SELECT_ACTION:
			case ROW_DRAG_ACTION:
				return col == -1;
				// no break

			default:
				// Actions without a case here, such as COPY_ACTION, PASTE_ACTION and any unknown
				// number, match at every cell.
				break;
		}

		// Other actions match anywhere.
		return true;
	}

	/** Sets the action performed by this mapping. */
	public void setAction(int action) { this.action = action; }

	/** Sets the mouse button and keyboard modifiers */
	public void setInitiator(ActionInitiator initiator) {
		this.initiator = initiator;
	}

	
}
