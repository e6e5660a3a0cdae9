/*
 * A one-level data bean that keeps its single NodeProperties as the user object of the root node
 * of its tree properties. setRootNode wraps the settings in a new root and copies their model name
 * and source type onto the tree properties. setNodeProperties then hands those tree properties
 * back to the bean, the step that builds, reads and registers the level.
 */
package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataSourceTreeNode;

/**
 * The single-level data bean: a data model of one level, built from a NodeProperties. It is a
 * JCTreeData whose tree holds one node, so it is registered by model name and tells its
 * listeners of the "initialize" event the same way.
 *
 * @see NodeProperties
 * @see JCTreeData
 */
public class JCData extends JCTreeData
{
	static final long serialVersionUID = 1L;

	/**
	 * Creates the bean with default JDBC settings, under a generated model name. Nothing is
	 * read until setNodeProperties is called.
	 */
	public JCData()
	{
		super(NodeProperties.JDBC);
		NodeProperties props = new NodeProperties(NodeProperties.JDBC, "");
		// The settings take the name the superclass constructor gave the bean, so setRootNode
		// copies that same name back.
		props.setModelName(getModelName());
		setRootNode(props);
	}

	private void setRootNode(NodeProperties props)
	{
		DataSourceTreeNode root = new DataSourceTreeNode();
		root.setUserObject(props);
		getTreeProperties().setRoot(root);
		getTreeProperties().setModelName(props.getModelName());
		getTreeProperties().setDataSourceType(props.getDataSourceType());
	}

	/**
	 * Returns the settings of the bean's level.
	 */
	public NodeProperties getNodeProperties()
	{
		return (NodeProperties)getTreeProperties().getRoot().getUserObject();
	}

	/**
	 * Sets the settings of the bean's level, then builds its meta data, reads its rows and
	 * registers the bean under the model name of the settings. No JCDataEvent is fired.
	 * @param props the settings
	 */
	public void setNodeProperties(NodeProperties props) throws DataModelException
	{
		setRootNode(props);
		setTreeProperties(getTreeProperties());
	}
}
