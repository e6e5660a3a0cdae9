/*
 * A Swing tree model for the level and data table trees, with one shared empty node to stand for a
 * tree that has no levels yet.
 */
package com.klg.jclass.datasource;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The tree model of a data model's meta data levels or data tables, and of a tree of node
 * properties.
 */
public class DataSourceTreeModel extends DefaultTreeModel
{
	static final long serialVersionUID = 1L;

	/**
	 * The root of a tree that holds no levels yet: a node without a user object.
	 */
	public static final DataSourceTreeNode NullRoot = new DataSourceTreeNode();

	/**
	 * Creates a tree model with the given root, which may be null.
	 * @param root the root node
	 */
	public DataSourceTreeModel(TreeNode root)
	{
		// A null root is allowed; TreeData starts both of its trees this way.
		super(root);
	}
}
