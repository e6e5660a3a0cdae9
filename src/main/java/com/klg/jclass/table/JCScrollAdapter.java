package com.klg.jclass.table;

/**
This is an abstract adapter class for receiving JCTable scroll events.
<P>
The methods in this class are empty; create a class extending
JCScrollAdapter, override the methods you'd like to use, and
then register it as a listener.
<P>
**/
public abstract class JCScrollAdapter
  implements JCScrollListener {

    /**
     * Both callbacks are empty, so a subclass overrides only the one it needs.
     */
    public JCScrollAdapter () {
    }

	/**
	    @param e event information
	**/
    public void afterScroll (JCScrollEvent e) {
    }

    /**
	    @param e event information
	**/
    public void scroll (JCScrollEvent e) {
    }
}
