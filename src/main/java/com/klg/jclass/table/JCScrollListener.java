package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Listens for JCTable scroll events.
 * @see JCScrollEvent
 */
public interface JCScrollListener 
    extends EventListener {

    /**
        After a scroll takes place
    */
    void afterScroll (JCScrollEvent e);

    /**
        When a scroll takes place
    */
    void scroll (JCScrollEvent e); 
}
