package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.MetaDataModel;

import javax.swing.tree.TreeModel;

/**
 * Gives the customizer's pages the meta data the edited bean builds at design time, so that a
 * page can offer the columns of a level.
 */
public interface DesignTimeMetaData
{
	/**
	 * Returns the meta data of a level.
	 * @param data the edited properties of the level
	 * @param modelRoot the root of the edited model's tree
	 * @param metaNode the node of the meta data tree to look in
	 * @return the level's meta data, or null
	 */
	MetaDataModel getMetaData(Object data, DataSourceTreeNode modelRoot, DataSourceTreeNode metaNode);

	/**
	 * Returns the meta data tree of the edited bean, or null when it could not be built.
	 */
	TreeModel getMetaDataTree();

	/**
	 * Returns the root of the edited model's tree, whose user objects are the levels' properties.
	 */
	DataSourceTreeNode getModelTreeRoot();
}
