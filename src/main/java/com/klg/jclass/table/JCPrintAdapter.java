package com.klg.jclass.table;

/***
This is an abstract adapter class for receiving JCPrint events.
<P>
The methods in this class are empty; create a class extending
JCPrintAdapter, override the methods you'd like to use, and
then register it as a listener.
<P>

***/
public abstract class JCPrintAdapter
  implements JCPrintListener {

    /**
     * All three callbacks are empty, so a subclass overrides only the page parts it prints.
     */
    public JCPrintAdapter () {
    }


    public void printPageBody (JCPrintEvent e) {
    }

    public void printPageFooter (JCPrintEvent e) {
    }

    public void printPageHeader (JCPrintEvent e) {
    }

}
