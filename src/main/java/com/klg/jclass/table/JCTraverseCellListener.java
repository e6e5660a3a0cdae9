package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Traverse Cell event listener interface for {@link JCTable} components.
 *
 * @see JCTraverseCellAdapter
 * @see JCTraverseCellEvent
 */

public interface JCTraverseCellListener
	extends EventListener
{
    /**
     * Invoked when a traverse cell event occurs.
     * @param evt a JCTraverseCellEvent object that describes the event.
     */
    public void traverseCell(JCTraverseCellEvent evt);

    /**
     * Invoked after a cell has been traversed, following traverseCell.
     */
    public void afterTraverseCell(JCTraverseCellEvent evt);
}
