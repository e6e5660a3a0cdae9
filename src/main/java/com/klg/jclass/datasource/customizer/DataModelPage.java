/*
 * The node is kept in the target field inherited from CustomizePage, and getNodeProperties casts
 * it back. The guard around init lets setNodeProperties run at most once per outer call, and the
 * finally block clears it even when filling throws, so a failed fill does not leave the page
 * ignoring every later node.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.beans.NodeProperties;

/**
 * A page of the data model customizer that edits one NodeProperties. The customizer hands each
 * page the node with init; the page then fills its controls in setNodeProperties. While it does,
 * isInitializing is true, so the page's listeners leave the node alone, and a node change fired
 * meanwhile does not fill the page again.
 */
public abstract class DataModelPage extends CustomizePage
{
	private boolean initializing = false;

	/**
	 * Creates a page.
	 * @param pageName the name shown on the page's tab
	 */
	public DataModelPage(String pageName)
	{
		super(pageName);
	}

	/**
	 * Returns the node the page edits, or null before init.
	 */
	public NodeProperties getNodeProperties()
	{
		return (NodeProperties) target;
	}

	/**
	 * Returns true while the page is filling its controls from the node.
	 */
	public boolean isInitializing()
	{
		return initializing;
	}

	/**
	 * Stores the node and fills the page from it. A call made while the page is being filled
	 * (a change fired by the page itself) is ignored.
	 * @param p the node to edit
	 */
	public void init(NodeProperties p)
	{
		// A node passed in during filling is dropped, even when it differs from the one being
		// shown.
		if (initializing) {
			return;
		}
		initializing = true;
		try {
			// Stored first so that subclasses can call getNodeProperties while filling.
			target = p;
			setNodeProperties(p);
		}
		finally {
			initializing = false;
		}
	}

	/**
	 * Fills the page's controls from the node.
	 * @param p the node, also returned by getNodeProperties
	 */
	public abstract void setNodeProperties(NodeProperties p);
}
