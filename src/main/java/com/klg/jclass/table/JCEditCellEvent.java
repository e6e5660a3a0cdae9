package com.klg.jclass.table;

import java.awt.Component;
import java.util.EventObject;

/**
 ***
 * The JCEditCellEvent class encapsulates information about an edit cell
 * event -- before, current, or after editing a particular cell.
 */
public class JCEditCellEvent 
    extends EventObject {
    /**
     * Values for type; only BEFORE_EDIT_CELL allows setCancelled.
     */
    public static final int BEFORE_EDIT_CELL = 1;
    public static final int EDIT_CELL        = 2;
    public static final int AFTER_EDIT_CELL  = 3;

    protected int type;
    protected int row;
    protected int column;
    /**
     * Nothing in this class assigns it, so getEditingComponent returns null unless a subclass sets
     * the field.
     */
    protected Component editComponent = null;
    protected boolean cancelled = false;


    public JCEditCellEvent (Object source, int type, int row, int column) {
        super (source);
        this.type = type;
        this.row = row;
        this.column = column;
    }


    public int getColumn() {
        return column;
    }


    /**
     *** Return the component which is managing editing.
     */
    public Component getEditingComponent() {
        return editComponent;
    }


    public int getRow() {
        return row;
    }


    public int getType() {
        return type;
    }

    public boolean isCancelled() {
        return( cancelled );
    }

    /**
     *** This may only be called in beforeEditCell.
     * An event's default state of cancelled is false.
     */
    public void setCancelled(boolean cancelled) {
        // Any other type, including an unlisted value, throws, so cancelling must happen before
        // editing starts.
        if (type != JCEditCellEvent.BEFORE_EDIT_CELL) {
            throw new ImmutableEventException("setCancelled is only available in beforeEditCell");
        } else {
            this.cancelled = cancelled;
        }
    }

    public String toString() {
        // Any type other than 1 or 2 prints as afterEditCell, e.g. "EDIT [beforeEditCell:
        // cancelled=false R2C3]".
        return new StringBuffer("EDIT [")
            .append(type == JCEditCellEvent.BEFORE_EDIT_CELL ? "beforeEditCell: " : 
                    type == JCEditCellEvent.EDIT_CELL        ? "editCell: " : 
                    "afterEditCell: ")
            .append(" cancelled=").append(isCancelled())
            .append(" R")
            .append(row)
            .append("C")
            .append(column)
            .append("]")
            .toString();
    }
}
