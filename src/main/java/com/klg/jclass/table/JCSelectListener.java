/*
 * Receives JCSelectEvent callbacks before, during and after a change in table selection.
 */
package com.klg.jclass.table;

import java.util.EventListener;

/**
 Listens for JCSelectEvents.
 @see JCSelectEvent
 **/
public interface JCSelectListener 
    extends EventListener {

    void afterSelect(JCSelectEvent e);

    void beforeSelect(JCSelectEvent e);

    void select(JCSelectEvent e);
}
