/*
 * An event object that may also name the NodeProperties a change came from.
 */
package com.klg.jclass.datasource.beans;

import java.util.EventObject;

/**
 * Event telling that the properties of a data bean have changed. A TreeProperties passes on the
 * change of one of its nodes with the node's NodeProperties attached.
 */
public class JCDataEvent extends EventObject
{
	static final long serialVersionUID = 1L;

	protected NodeProperties nodeProperties;

	/**
	 * Creates an event for a change of the source.
	 * @param source the changed properties object
	 */
	public JCDataEvent(Object source)
	{
		// The node is null here, so getNodeProperties tells listeners that the change concerns the
		// source as a whole.
		this(source, null);
	}

	/**
	 * Creates an event for a change of one node of the source.
	 * @param source the properties object that passes the change on
	 * @param nodeProperties the node that changed, or null
	 */
	public JCDataEvent(Object source, NodeProperties nodeProperties)
	{
		super(source);
		// Kept as given; nothing checks that the node belongs to the source.
		this.nodeProperties = nodeProperties;
	}

	/**
	 * Returns the node that changed, or null when the event is not about one node.
	 */
	public NodeProperties getNodeProperties()
	{
		return nodeProperties;
	}
}
