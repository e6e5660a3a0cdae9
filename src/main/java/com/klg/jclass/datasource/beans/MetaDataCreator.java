/*
 * A factory of JDBC levels: getCreator hands one out for type 1 only, and createMetaData turns a
 * node's settings into a MetaData under its parent level. It connects first, then copies the
 * statement, joins, description, driver table, access, commit and display options and virtual
 * columns onto the level, and opens it last.
 */
package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.jdbc.MetaData;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the level (meta data) of a data model from the NodeProperties of a node, for one type
 * of data source; getCreator gives the creator of a type.
 */
public class MetaDataCreator implements Serializable
{
	static final long serialVersionUID = 1L;

	/**
	 * Returns the creator for a data source type: 1 (JDBC) has one; null for any other type.
	 */
	public static MetaDataCreator getCreator(int dataSourceType)
	{
		// A new creator on each call; it holds no state.
		return dataSourceType == NodeProperties.JDBC ? new MetaDataCreator() : null;
	}

	/**
	 * Builds a level of a JDBC data model from the node's settings, under its parent level, and
	 * reads its rows (for a child level, those joined to the parent's current row) once it has
	 * a statement.
	 * @param model the data model
	 * @param parentMeta the parent level, or null for the top level
	 * @param props the node's settings
	 * @return the level
	 * @throws DataModelException 107 when the connection or the query fails
	 */
	public MetaDataModel createMetaData(DataModel model, MetaDataModel parentMeta, NodeProperties props) throws DataModelException
	{
		MetaData meta;
		try {
			meta = new MetaData(model, parentMeta, props.getConnection());
		}
		catch (Exception e) {
			// Only the connection step is wrapped as code 107; the calls below sit outside the
			// try.
			throw new DataModelException(107, e);
		}
		meta.setStatement(props.getStatement());
		String[][] joins = props.getJoins();
		// Each join is {parent column, child column}, passed on in the order the joins were added.
		for (int i = 0; i < joins.length; i++)
			meta.joinOnParentColumn(joins[i][0], joins[i][1]);
		meta.setDescription(props.getDescription());
		meta.setDriverTable(props.getDriverTable());
		// The table and the vector are cloned so later edits to the settings leave the built level
		// alone; the clones are shallow, so the Boolean[] values and the column objects are
		// shared.
		meta.setTableAccess((Hashtable)props.getTableAccess().clone());
		meta.setCommitPolicy(props.getCommitPolicy());
		meta.setShowDeletedRows(props.getShowDeletedRows());
		meta.setCacheChildren(props.getCacheChildren());
		meta.setVirtualColumns((Vector)props.getVirtualColumns().clone());
		// A level whose statement is still empty is built without reading.
		if (props.getStatement().trim().length() > 0)
			meta.open();
		return meta;
	}
}
