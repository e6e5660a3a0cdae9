package com.klg.jclass.table;

/***
This is an abstract adapter class for receiving JCEditCell events.
<P>
The methods in this class are empty; create a class extending
JCEditCellAdapter, override the methods you'd like to use, and
then register it as a listener.
<P>
***/
public abstract class JCEditCellAdapter
  implements JCEditCellListener {

    /**
     * All three callbacks do nothing, so a subclass overrides only the phases it handles.
     */
    public JCEditCellAdapter () {
    }


    public void afterEditCell (JCEditCellEvent e) {
    }

    public void beforeEditCell (JCEditCellEvent e) {
    }

    public void editCell (JCEditCellEvent e) {
    }

}
