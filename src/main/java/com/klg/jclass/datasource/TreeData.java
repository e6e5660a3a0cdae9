/*
 * A serializable data model holding two Swing tree models, one of levels and one of data tables,
 * plus listeners and a model name. requeryAll asks each level from a starting point to read its
 * rows again, parent before children, then fires one INITIALIZE event carrying the data table
 * tree's root. fireDataModelEvent sends each event to initialize or dataModelChanged by its
 * command.
 */
package com.klg.jclass.datasource;

import com.klg.jclass.util.JCListenerList;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * A data model holding a tree of meta data levels and the tree of the data tables read for
 * them; it tells its listeners when it is built or read again.
 */
public class TreeData implements DataModel, Serializable
{
	static final long serialVersionUID = 1L;

	/**
	 * Null until the first listener is added; the list that JCListenerList.add or remove returns
	 * replaces the old one.
	 */
	protected JCListenerList listeners;
	protected DataSourceTreeModel metaDataTree = new DataSourceTreeModel(null);
	protected DataSourceTreeModel dataTableTree = new DataSourceTreeModel(null);
	protected String modelName = "";

	/**
	 * Creates a model with empty trees.
	 */
	public TreeData()
	{
	}

	public DataSourceTreeModel getMetaDataTree()
	{
		return metaDataTree;
	}

	public DataSourceTreeModel getDataTableTree()
	{
		return dataTableTree;
	}

	public void addDataModelListener(DataModelListener listener)
	{
		listeners = JCListenerList.add(listeners, listener);
	}

	public void removeDataModelListener(DataModelListener listener)
	{
		listeners = JCListenerList.remove(listeners, listener);
	}

	public String getModelName()
	{
		return modelName;
	}

	/**
	 * Sets the name the model is known by.
	 * @param modelName the name
	 */
	public void setModelName(String modelName)
	{
		this.modelName = modelName;
	}

	/**
	 * Sends an event to the listeners: an INITIALIZE event to their initialize method, any other
	 * to dataModelChanged.
	 * @param e the event
	 */
	public void fireDataModelEvent(DataModelEvent e) throws DataModelException
	{
		// An exception from a listener's initialize ends the loop, so later listeners get no
		// event, and it goes on to the caller.
		for (Enumeration en = JCListenerList.elements(listeners); en.hasMoreElements();) {
			DataModelListener l = (DataModelListener)en.nextElement();
			if (e.getCommand() == DataModelEvent.INITIALIZE)
				l.initialize(e);
			else
				l.dataModelChanged(e);
		}
	}

	/**
	 * Reads the rows of a level and of all levels below it again, then sends an INITIALIZE
	 * event.
	 * @param level the level (a MetaDataModel) to start from; null for the whole tree
	 */
	public void requeryAll(Object level) throws DataModelException
	{
		Object start = level == null ? metaDataTree.getRoot() : level;
		// A tree built with a null root fails this test, so nothing is read, but the event is
		// still fired.
		if (start instanceof MetaDataModel)
			requery((MetaDataModel)start);
		fireDataModelEvent(new DataModelEvent(this, this,
				(DataTableModel)dataTableTree.getRoot(), -1L, "", DataModelEvent.INITIALIZE));
	}

	private void requery(MetaDataModel level) throws DataModelException
	{
		level.requery();
		// A level is read before its children, since a child level's requery reads the rows for
		// the parent's current row.
		for (Enumeration e = level.children(); e.hasMoreElements();)
			requery((MetaDataModel)e.nextElement());
	}
}
