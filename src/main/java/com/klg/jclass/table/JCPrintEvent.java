package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent to a {@link JCPrintListener} while a table page is printed.
 */
public class JCPrintEvent extends EventObject {
	/**
	 * Makes the event for its source.
	 */
	public JCPrintEvent(Object source) {
		super(source);
	}
}
