/*
 * A plain mutable tree node whose user object carries the node's content, such as a level or a
 * NodeProperties.
 */
package com.klg.jclass.datasource;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the trees a data model holds: the levels of its meta data tree and its data
 * tables are nodes of this kind, and so are the nodes of a tree of node properties.
 */
public class DataSourceTreeNode extends DefaultMutableTreeNode
{
	static final long serialVersionUID = 1L;

	/**
	 * Creates a node without a user object.
	 */
	public DataSourceTreeNode()
	{
		// Left without a user object, as NullRoot is, until setUserObject is called.
		super();
	}

	/**
	 * Creates a node holding the given user object.
	 * @param userObject the object the node holds
	 */
	public DataSourceTreeNode(Object userObject)
	{
		super(userObject);
	}
}
