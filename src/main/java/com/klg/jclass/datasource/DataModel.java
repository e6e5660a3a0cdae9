package com.klg.jclass.datasource;

/**
 * A data model: a tree of meta data levels (one MetaDataModel per query) and a tree of the data
 * tables read for them, which tells its listeners when it is built or read again.
 */
public interface DataModel
{
	/**
	 * Returns the tree of meta data levels; its root is the top level, or null.
	 */
	DataSourceTreeModel getMetaDataTree();

	/**
	 * Returns the tree of data tables; its root is the top level's table, or null.
	 */
	DataSourceTreeModel getDataTableTree();

	/**
	 * Adds a listener that is told when the model is built or read again.
	 * @param listener the listener to add
	 */
	void addDataModelListener(DataModelListener listener);

	/**
	 * Removes a listener added with addDataModelListener.
	 * @param listener the listener to remove
	 */
	void removeDataModelListener(DataModelListener listener);

	/**
	 * Returns the name the model is known by, the first part of a binding path.
	 */
	String getModelName();
}
