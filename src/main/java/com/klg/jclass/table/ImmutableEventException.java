package com.klg.jclass.table;

/**
 * Thrown when a listener changes a value of an event that is fixed in the event's phase,
 * such as cancelling an event after the action has happened.
 */
public class ImmutableEventException extends RuntimeException {
	/**
	 * Makes the exception with a message naming the refused call.
	 */
	public ImmutableEventException(String message) {
		super(message);
	}
}
