package com.klg.jclass.table;

import java.util.EventListener;

/**
 Listens for JCPrintEvents.
 @see JCPrintEvent
 **/
public interface JCPrintListener 
    extends EventListener {

    /** Called to print the body of a page */
    void printPageBody (JCPrintEvent e);

    /** Called to print the footer of a page */
	void printPageFooter (JCPrintEvent e);

    /** Called to print the header of a page */
	void printPageHeader (JCPrintEvent e);
}
