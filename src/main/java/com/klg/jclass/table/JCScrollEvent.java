package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent to a {@link JCScrollListener} when a table scrolls.
 */
public class JCScrollEvent extends EventObject {
	/**
	 * Makes the event for its source.
	 */
	public JCScrollEvent(Object source) {
		super(source);
	}
}
