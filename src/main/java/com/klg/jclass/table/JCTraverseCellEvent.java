package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent to a {@link JCTraverseCellListener} when the user moves from one cell to another.
 */
public class JCTraverseCellEvent extends EventObject {
	/**
	 * Makes the event for its source.
	 */
	public JCTraverseCellEvent(Object source) {
		super(source);
	}
}
