package com.klg.jclass.table;

/***
This is an abstract adapter class for receiving JCTable Paint events.
<P>
JCPaint events include:
<li> <b>beforePaint</b> before the cells are painted
<li> <b>afterPaint</b> after the cells have been painted
<P>
The methods in this class are empty; create a class extending
JCPaintAdapter, override the methods you'd like to use, and
then register it as a listener.
<P>

***/
public abstract class JCPaintAdapter
  implements JCPaintListener {
 
    /**
     * Both callbacks are empty; a subclass overrides only the phase it needs.
     */
    public JCPaintAdapter () {
    }

	/***
	    Empty method.
	**/
    public void afterPaint (JCPaintEvent e) {
    }
 
	/***
	    Empty method.
	**/
    public void beforePaint (JCPaintEvent e) {
    }

}
