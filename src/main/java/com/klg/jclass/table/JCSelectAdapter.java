package com.klg.jclass.table;

/***
This is an abstract adapter class for receiving JCTable Selection events.
<P>
JCSelect events include:
<li> <b>beforeSelect</b> before the selection changes
<li> <b>select</b> while the selection changes
<li> <b>afterSelect</b> after the selection has changed
<P>
The methods in this class are empty; create a class extending
JCSelectAdapter, override the methods you'd like to use, and
then register it as a listener.
<P>


***/
public abstract class JCSelectAdapter
  implements JCSelectListener {

    /**
     * All three callbacks are empty; a subclass overrides only the phases it handles, and
     * cancelling is possible in beforeSelect and select.
     */
    public JCSelectAdapter () {
    }


    public void afterSelect (JCSelectEvent e) {
    }

    public void beforeSelect (JCSelectEvent e) {
    }

    public void select (JCSelectEvent e) {
    }
}
