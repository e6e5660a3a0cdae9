package com.klg.jclass.table;

/**
 * An abstract adapter class for receiving {@link JCTraverseCellListener} events.
 * The methods in this class are empty; this class is provided as a convenience 
 * for easily creating listeners by extending this class and
 * overriding only the methods of interest.
 *
 */
public abstract class JCTraverseCellAdapter
    implements JCTraverseCellListener
{
    /**
     * Invoked after a table cell is traversed.
     */
    public void afterTraverseCell(JCTraverseCellEvent evt) {
    }

    /**
     * Invoked when a table cell is about to be traversed.
     */
    public void traverseCell(JCTraverseCellEvent evt){
    }
}
