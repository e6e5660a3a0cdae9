/*
 * Callbacks for the three stages of cell editing, each receiving a JCEditCellEvent.
 */
package com.klg.jclass.table;

import java.util.EventListener;

public interface JCEditCellListener 
    extends EventListener {
    void afterEditCell (JCEditCellEvent e) ;
    void beforeEditCell (JCEditCellEvent e) ;
    void editCell (JCEditCellEvent e) ;
}
