package com.klg.jclass.table;

import java.util.EventListener;

/***
Listens for JCPaintEvents.
<P>
Informed before and after cells in JCTable are painted.
<P>
***/
public interface JCPaintListener 
    extends EventListener {

    /**
     * Each call carries the painted cell range in its JCPaintEvent.
     */
    public void afterPaint (JCPaintEvent e) ;

    public void beforePaint (JCPaintEvent e) ;
}
