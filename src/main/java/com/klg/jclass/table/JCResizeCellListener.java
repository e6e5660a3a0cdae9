package com.klg.jclass.table;

import java.util.EventListener;

/**
 Listens for JCResizeCellEvents.
 @see JCResizeCellEvent
 **/
public interface JCResizeCellListener
    extends EventListener {

	/**
	 afterResizeCell() will be executed after the cell has been resized.
     @see JCResizeCellEvent
     **/
	void afterResizeCell(JCResizeCellEvent e);

	/**
	 beforeResizeCell() will be executed prior to the cell being resized.
     @see JCResizeCellEvent
     **/
	void beforeResizeCell(JCResizeCellEvent e);


	/**
	 resizeCell() will be executed while the cell is being resized.
     @see JCResizeCellEvent
     **/
	void resizeCell(JCResizeCellEvent e);
}
