/*
 * Turns key presses on a JCTable into cell moves, selection changes, clipboard actions and edit
 * starts. keyPressed first hands off to copy and paste, then lets an active editor keep its own
 * reserved keys, or starts an edit when a key is reserved by the current cell's editor; remaining
 * keys map to numbered traverse modes. traverse asks findTraversableCell for the next traversable
 * cell, rejects wrap-around moves when the table does not cycle, commits any edit and then moves
 * through the table's edit-traverse handler. The inherited SELECTING flag carries a shift-extended
 * selection from keyPressed to keyReleased.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCKeyModifier;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

/**
 * Key strokes handling for JCTable
 */
public class KeyInputHandler
    extends InputHandler
    implements KeyListener, Serializable
{

    /**
     * Local aliases of the AWT virtual key codes compared in keyPressed.
     */
    private static final int KEY_DOWN      = KeyEvent.VK_DOWN;
    private static final int KEY_UP        = KeyEvent.VK_UP;
    private static final int KEY_LEFT      = KeyEvent.VK_LEFT;
    private static final int KEY_RIGHT     = KeyEvent.VK_RIGHT;
    private static final int KEY_PAGE_UP   = KeyEvent.VK_PAGE_UP;
    private static final int KEY_PAGE_DOWN = KeyEvent.VK_PAGE_DOWN;
    private static final int KEY_TAB       = KeyEvent.VK_TAB;
    private static final int KEY_ESCAPE    = KeyEvent.VK_ESCAPE;
    private static final int KEY_HOME      = KeyEvent.VK_HOME;
    private static final int KEY_END       = KeyEvent.VK_END;
    private static final int KEY_ENTER     = KeyEvent.VK_ENTER;

    
    JCCellPosition            position;
    
    /**
     * Create an instance of key input handler
     *
     */
    public KeyInputHandler(JCTable table) {
        super(table);
        position = new JCCellPosition();
    }
    
    /**
     * Find the traversable cell from the current row and column.
     *
     */
    protected JCCellPosition findTraversableCell(int traverse_mode, int current_row, 
        int current_column) 
    {
        //
        // traverse_mode 1 = down arrow
        //               2 = up arrow
        //               3 = left arrow
        //               4 = right arrow
        //               5 = page up
        //               6 = page down
        //               7 = control-home
        //               8 = control-end
        //               9 = control-page up
        //               10= control-page down
        //

        if (current_row < 0 ||
            current_column < 0 ||
            table.getNumColumns() == 0 ||
            table.getNumRows() == 0) {
                // With no current cell or an empty table no move is possible, and callers treat
                // null as staying put.
                return null;
        }

        int  row = current_row;
        int  column = current_column;

        // Right moves along the row, wrapping to column 0 of the next row and from the last row to
        // row 0; in a 3x3 table starting at (0,2) the first candidate is (1,0).
        if (traverse_mode == 4) {
            // Right
            column++;
            // The scan stops when it comes back to the start cell, so a table with no other
            // traversable cell returns null after one full lap.
            for(;;) {
                while(column >= table.getNumColumns()) {
                    column = 0;
                    if (row == table.getNumRows()-1) {
                        row = 0;
                    } else {
                        row++;
                    }
                }
                if (row == current_row && column == current_column) {
                    break;
                }
                if (table.isTraversable(row, column)) {
                    return new JCCellPosition(row,column);
                }
                column ++;
            }

        } else if (traverse_mode == 3) {
            // Left
            column--;
            // Left mirrors Right: before column 0 it goes to the last column of the previous row,
            // and from row 0 to the last row.
            for (;;) {
                while(column < 0) {
                    if (row == 0) {
                        row = table.getNumRows()-1;
                    } else {
                        row--;
                    }
                    column = table.getNumColumns()-1;
                }
                if (row == current_row && column == current_column) {
                    break;
                }
                if (table.isTraversable(row, column)) {
                    return new JCCellPosition(row,column);
                }
                column--;
            };

        } else if (traverse_mode == 1) {
            // Down

            row ++;
            // Down runs column by column: past the last row it goes to row 0 of the next column,
            // wrapping from the last column to column 0; in a 3x3 table from (2,1) the first
            // candidate is (0,2).
            for(;;) {
                while(row >= table.getNumRows()) {
                    row = 0;
                    if (column == table.getNumColumns()-1) {
                        column = 0;
                    } else {
                        column++;
                    }
                }
                if (row == current_row && column == current_column) {
                    break;
                }
                if (table.isTraversable(row, column)) {
                    return new JCCellPosition(row,column);
                }
                row++;
            }

        } else if (traverse_mode == 2) {
            // Up
            row--;
            // Up mirrors Down: above row 0 it goes to the last row of the previous column, and
            // from column 0 to the last column.
            for (;;) {
                while(row < 0) {
                    if (column == 0) {
                        column = table.getNumColumns()-1;
                    } else {
                        column--;
                    }
                    row = table.getNumRows()-1;
                }
                if (row == current_row && column == current_column) {
                    break;
                }
                if (table.isTraversable(row, column)) {
                    return new JCCellPosition(row,column);
                }
                row--;
            };

        } else if (traverse_mode == 7) {
            // control-home
            row = 0;
            column = 0;
            // Control-Home takes (0,0) when traversable, otherwise the first traversable cell in
            // row-major order.
            if (table.isTraversable(row, column)){
                return new JCCellPosition(row,column);
            }
            for (int i = 0; i < table.getNumRows(); i++) {
                for (int j = 0; j < table.getNumColumns(); j++) {
                    if (table.isTraversable(i, j)) {
                        return new JCCellPosition(i,j);
                    }                    
                }
            }
        } else if (traverse_mode == 5) {
            // Page Up
            int                rows = table.getNumRows();
            JCCellRange 	   cellrange = table.getVisibleCells();

            // A page is the visible row span end_row - start_row; with rows 10 to 19 visible and
            // current row 25 the target is row 16, clamped at row 0.
            row = Math.max(0, current_row - (cellrange.end_row - cellrange.start_row));
            column = current_column;

            if (table.isTraversable(row, column)) {
                return new JCCellPosition(row, column);
            }

            // If the target cannot be traversed, the first traversable cell in the same column
            // scanning from row 0 down is used, not one near the target.
            for (int i = 0; i < rows; i++) {
                if (table.isTraversable(i, column)) {
                    return new JCCellPosition(i,column);
                } 
            }
        } else if (traverse_mode == 9) {
            // control-Page up
            row = 0;
            column = current_column;
            // Control-Page Up goes to the top row of the current column, or else the first
            // traversable cell below it.
            if (table.isTraversable(row, column)){
                return new JCCellPosition(row,column);
            }
            for (int i = 0; i < table.getNumRows(); i++) {
                if (table.isTraversable(i, column)) {
                    return new JCCellPosition(i,column);
                }                    
            }
        } else if (traverse_mode == 6) {
            // Page Down
            int                rows = table.getNumRows();
            JCCellRange 	   cellrange = table.getVisibleCells();

            // With 50 rows, a span of 9 and current row 45 the target is min(49, 54) = 49.
            row = Math.min(rows-1, current_row + (cellrange.end_row - cellrange.start_row));
            column = current_column;

            if (table.isTraversable(row, column)) {
                return new JCCellPosition(row, column);
            }

            // The fallback scans the column from row 0, as Page Up does.
            for (int i = 0; i < rows; i++){
                if (table.isTraversable(i, column)) {
                    return new JCCellPosition(i,column);
                } 
            }
        } else if (traverse_mode == 8) {
            // Control End
            row = table.getNumRows() - 1;
            column = table.getNumColumns() - 1;
            // Control-End takes the bottom-right cell when traversable, otherwise the last
            // traversable cell scanning rows and columns backwards.
            if (table.isTraversable(row, column)) {
                return new JCCellPosition(row,column);
            }
            for (int i = table.getNumRows() - 1; i >= 0; i--) {
                for (int j = table.getNumColumns() - 1; j >= 0; j--) {
                    if (table.isTraversable(i, j)) {
                        return new JCCellPosition(i,j);
                    }                    
                }
            }
        } else if (traverse_mode == 10) {
            // control-Page Down
            row = table.getNumRows() - 1;
            column = current_column;
            // Control-Page Down goes to the bottom row of the current column, or else scans that
            // column upward.
            if (table.isTraversable(row, column)){
                return new JCCellPosition(row,column);
            }
            for (int i = table.getNumRows() - 1; i >= 0; i--) {
                if (table.isTraversable(i, column)) {
                    return new JCCellPosition(i,column);
                }                    
            }
        }
        // Any other mode, or a search that found nothing, yields null.
        return null;

    }

    /**
     * Keys the surrounding container keeps: Escape with any modifiers, and Tab with no modifier or
     * a mask that isShift accepts; a cell editor's reservation never claims these.
     */
    private boolean isContainerReserved(int code, int mask) {
        return (code == KEY_ESCAPE 
                || ((code == KEY_TAB) && (mask == 0 || isShift(mask))));
    }

    private boolean isContainerReserved(JCKeyModifier keyModifier) {
        return isContainerReserved(keyModifier.key, keyModifier.modifier);
    }

    /**
     * Used so that pressing Ctrl, Shift, Meta or Alt alone never starts an edit.
     */
    public boolean isModifierKey(int keyCode){
        if ((keyCode == KeyEvent.VK_CONTROL)
          	|| (keyCode == KeyEvent.VK_SHIFT)
          	|| (keyCode == KeyEvent.VK_META)
            || (keyCode == KeyEvent.VK_ALT))
        {
            return true;
        } else {
            return false;
        }
    }
    
    // KeyListener

    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        int mask = e.getModifiers();
        // An Enter that was already consumed is ignored; other consumed keys still go through.
        if (e.isConsumed() && key == KeyEvent.VK_ENTER) {
            return;
        }

        // While the table has repainting disabled, key presses are ignored.
        if (!table.repaint_enabled) {
            return;
        }

        // Copy and paste are checked before any editor, so they act on the current cell even when
        // an editor would reserve the keystroke.
        if (isCopyAction(e, table.current_row, table.current_column)) {
            performCopyAction();
            return;
        }

        if (isPasteAction(e, table.current_row, table.current_column)) {
            performPasteAction();
            return;
        }

        // With an editor active, a keystroke matching one of its reserved keys that is not
        // container-reserved is left to the editor; Escape and Tab still fall through to the
        // table.
        if (table.editTraverseHandler.editor != null) {
            JCKeyModifier keymods[] = table.editTraverseHandler.editor.getReservedKeys();

            if (keymods != null && keymods.length > 0) {
                for (int i = 0; i < keymods.length; i++) {
                    if (keymods[i] != null
                        && keymods[i].match(key, mask))
                    {
                        // do not let the table traverse the cell.
                        // the component should take care of handling its own
                        // keystrokes
                        if (!isContainerReserved(keymods[i])) {
                            return;
                        }
                    }
                }
            }
        } else {
            // With no editor, a key reserved by the current cell's editor and flagged
            // canInitializeEdit starts an edit on the current cell, passing the event along with
            // mode 11.
            if (table.current_row < 0 || table.current_column < 0) {
                // no current cell, so there is no cell editor to start
            } else {
                if (!isContainerReserved(key, mask)){
                    JCCellEditor editcomp = table.getDataView().
                        getCellEditor(table.current_row, table.current_column);
                    if (editcomp != null) {
                        JCKeyModifier keyModifiers[] = editcomp.getReservedKeys();
                        if (keyModifiers != null && keyModifiers.length > 0) {
                            for (int i = 0; i < keyModifiers.length; i++) {
                                if (keyModifiers[i] != null
                                    && keyModifiers[i].match(key, mask)
                                    && keyModifiers[i].canInitializeEdit
                                    && !isContainerReserved(keyModifiers[i]))
                                {
                                    table.editTraverseHandler.traverse(table.current_row,
                                                                       table.current_column,
                                                                       false,
                                                                       e,
                                                                       11,
                                                                       true);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Tab is consumed so it is not processed further as a key event; the table does its own
        // Tab traversal below.
        if (key == KEY_TAB) {
            e.consume();
        }

        // Enter traverses to the current cell with mode 0 and no event and stops there, so Enter
        // never moves to another cell.
        if (key == KEY_ENTER) {
            table.editTraverseHandler.traverse(table.getCurrentRow(),
                                               table.getCurrentColumn(), 
                                               false,
                                               null,
                                               0,
                                               true);
            return;
        }

        // key action
        SELECTING = false;

        // SELECTING was just reset, so only a shift-arrow the selection model accepts keeps the
        // selection; Tab maps to Left (3) when shifted and Right (4) otherwise.
        if (key == KEY_TAB) {
            if (isShift(mask)) {
                traverse(3);
            } else {
                traverse(4);
            }
        } else if (key == KEY_DOWN) {
            // Shift-Down anchors with select(0) at the current cell and extends with select(2) one
            // row lower, clamped to the last row; SELECTING keeps only the second call's result,
            // and when it is false the selected cells are cleared before moving.
            if (isShift(mask) && table.getSelectionModel() != null) {
                SELECTING = table.getSelectionModel().select(0, table.current_row, table.current_column);
                SELECTING = table.getSelectionModel().
                                 select(2, Math.min(table.getNumRows()-1, table.current_row+1), 
                                        table.current_column);
            } 
            if (!SELECTING) table.clearSelectedCells();
            traverse(1);
        } else if (key == KEY_UP) {
            // Same pattern as Down, extending one row up and clamped at row 0.
            if (isShift(mask)  && table.getSelectionModel() != null) {
                SELECTING = table.getSelectionModel().select(0, table.current_row, table.current_column);
                SELECTING = table.getSelectionModel().
                                 select(2, Math.max(table.current_row-1, 0), 
                                        table.current_column);
            }
            if (!SELECTING) table.clearSelectedCells();
            traverse(2);
        } else if (key == KEY_LEFT) {
            // Left and Right extend by one column, clamped to the first or last column.
            if (isShift(mask)  && table.getSelectionModel() != null) {
                SELECTING = table.getSelectionModel().select(0, table.current_row, table.current_column);
                SELECTING = table.getSelectionModel().
                                 select(2, table.current_row, 
                                        Math.max(table.current_column-1, 0));
            } 
            if (!SELECTING) table.clearSelectedCells();
            traverse(3);
        } else if (key == KEY_RIGHT) {
            if (isShift(mask)  && table.getSelectionModel() != null) {
                SELECTING = table.getSelectionModel().select(0, table.current_row, table.current_column);
                SELECTING = table.getSelectionModel().
                                 select(2, table.current_row, 
                                        Math.min(table.getNumColumns()-1, table.current_column+1));
            } 
            if (!SELECTING) table.clearSelectedCells();
            traverse(4);
        } else if (key == KEY_HOME && isControl(mask)) {
            traverse(7);
        } else if (key == KEY_PAGE_DOWN && isControl(mask)) {
            traverse(10);
        } else if (key == KEY_END && isControl(mask)) {
            traverse(8);
        } else if (key == KEY_PAGE_UP && isControl(mask)) {
            traverse(9);
        } else if (key == KEY_PAGE_DOWN) {
            // Plain Page Down and Page Up are reached only when the control variants above did not
            // match.
            traverse(6);
        } else if (key == KEY_PAGE_UP) {
            traverse(5);
        } else if (key == KEY_ESCAPE) {
            // Escape clears the whole selection and ends any shift-extension.
            table.clearSelection();
            SELECTING = false;
        } else if ((!isModifierKey(key)) && (table.editTraverseHandler.editor == null)) {
            // Any other non-modifier key with no active editor starts an edit on the current cell
            // with mode 11 and the event.
            table.editTraverseHandler.traverse(table.current_row,
                                               table.current_column,
                                               false,
                                               e,
                                               11,
                                               true);
        }
        // After a non-selecting Tab or page move, leftover selected cells are cleared; arrow keys
        // already did this before moving.
        if (!SELECTING) {
            if (key == KEY_TAB || key == KEY_PAGE_UP || key == KEY_PAGE_DOWN) {
                table.clearSelectedCells();
            }
        }
    }

    public void keyReleased(KeyEvent e) {
        // Releasing Shift finishes an extended selection with select(4) at the current cell;
        // SELECTING only becomes true in branches that checked for a selection model.
        if (SELECTING && e.getKeyCode() == KeyEvent.VK_SHIFT) {
            table.getSelectionModel().select(4, table.current_row, table.current_column);
            SELECTING = false;
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Returns false when no cell is found, a wrap is refused or the commit fails; otherwise the
     * result of the edit-traverse handler's move.
     */
    protected boolean traverse(int traverse_mode){
        int row = table.current_row;
        int column = table.current_column;

        JCCellPosition next_position;

        next_position = findTraversableCell(traverse_mode, table.current_row, table.current_column);

        if (next_position == null) {
            return false;
        }

        // without cycling, refuse moves that wrap around the table edge
        if (!table.isTraverseCycle()) {
            // Right from (2,4) to (3,0) changes row and is refused, and a Down search that wrapped
            // lands on a smaller row or another column and is refused; page, Home and End modes
            // are not checked here.
            if (traverse_mode == 4
                && (row != next_position.row
                    || next_position.column < column))
            {
                return false;
            } else if (traverse_mode == 3
                       && (row != next_position.row
                           || next_position.column > column))
            {
                return false;
            } else if (traverse_mode == 2
                       && (next_position.row > row
                           || column != next_position.column))
            {
                return false;
            } else if (traverse_mode == 1
                       && (next_position.row < row
                           || column != next_position.column))
            {
                return false;
            }
        }

        // The pending edit is committed before leaving the cell; if the commit fails the move is
        // abandoned and the current cell stays.
        if (!table.editTraverseHandler.commit()) {
            return false;
        }

        return table.editTraverseHandler.traverse(next_position.row,
                                           next_position.column,
                                           false,
                                           null,
                                           traverse_mode,
                                           false);
    }
}
