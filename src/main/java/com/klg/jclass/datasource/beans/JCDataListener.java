package com.klg.jclass.datasource.beans;

import java.util.EventListener;

/**
 * Listener for changes to the properties of a data bean (a NodeProperties or a TreeProperties).
 */
public interface JCDataListener extends EventListener
{
	/**
	 * Called after the properties that are the event's source have changed.
	 * @param e the event; its source is the changed properties object
	 */
	void JCDataValueChanged(JCDataEvent e);
}
