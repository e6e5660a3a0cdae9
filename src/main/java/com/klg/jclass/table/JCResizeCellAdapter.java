package com.klg.jclass.table;

/***
This is an abstract adapter class for receiving JCTable cell resize events.
<P>
JCResizeCell events include:
<li> <b>beforeResizeCell</b> before the cell is resized
<li> <b>resizeCell</b> while the cell is being resized
<li> <b>resizeCellEnd</b> when the cell resize is finished
<li> <b>afterResizeCell</b> after the cell has been resized
<P>

The methods in this class are empty; create a class extending
JCResizeCellAdapter, implement afterResizeCell, override the other
methods you'd like to use, and then register it as a listener.
<P>
***/
public abstract class JCResizeCellAdapter
  implements JCResizeCellListener {

	/**
	 * Unlike the other adapters, this one leaves afterResizeCell abstract, so every subclass must
	 * implement it. resizeCellEnd is not declared in JCResizeCellListener and cannot be called
	 * through that interface.
	 */
	public JCResizeCellAdapter () { }

    /***
	afterResizeCell is an abstract method.  Any class that extends this
	adapter must provide an implementation of the method.
    */
    public abstract void afterResizeCell (JCResizeCellEvent e);


	/***
	    Empty method.
	**/
    public void beforeResizeCell (JCResizeCellEvent e) {
    }


	/***
	    Empty method.
	**/
    public void resizeCell (JCResizeCellEvent e) {
    }


	/***
	    Empty method.
	**/
    public void resizeCellEnd (JCResizeCellEvent e) {
    }
}
