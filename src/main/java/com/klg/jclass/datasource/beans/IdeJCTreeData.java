/*
 * Attaches data-source objects to the NodeProperties of each tree node by matching names, then
 * runs the inherited meta-data build over that same tree.
 */
package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataSourceTreeNode;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
* The JCTreeData bean encapsulates tree of TreeNodes.
* The nodes store the NodeProperties object as a user object.
*/
public abstract class IdeJCTreeData extends JCTreeData 
{
	static final long serialVersionUID = 4199716935197832460L;
	
    public IdeJCTreeData(int dataSourceType) 
    {
    	super(dataSourceType);
    }    

    protected void createMetaData() throws DataModelException 
    {
		// The data sources must be attached first, because super.createMetaData builds its meta
		// data from these NodeProperties.
		setDataSources(getTreeProperties().getRoot(), getTreeProperties().getDataSourceNames(), getTreeProperties().getDataSources());
		super.createMetaData();
    }
    
    void setDataSources(TreeNode root, String [] names, Object [] dataSources)
    {
    	// A node with no user object ends the walk for its whole subtree, and a null dataSources
    	// array leaves every node unchanged.
    	if (root==null || ((DataSourceTreeNode)root).getUserObject()==null || (dataSources==null))	
    		return;
		NodeProperties props = (NodeProperties)((DataSourceTreeNode)root).getUserObject();
    	for (int i=0; i< dataSources.length; i++)
			{
				// names[i] pairs with dataSources[i], and the first equal name wins: with names
				// {"a","a"}, a node named "a" gets dataSources[0].
				if (props.getDataSourceName().equals(names[i]))
				{
					props.setDataSource(dataSources[i]);
					break;
				}
			}
		
		for (Enumeration e = root.children(); e.hasMoreElements() ;) 
			setDataSources((TreeNode)e.nextElement(), names, dataSources);
    	return;
    }

	public void setTreeProperties (String resName, ClassLoader cl, String [] dataSourceNames, Object [] dataSourcesObj) throws DataModelException 
	{
		// A null resource name keeps the current TreeProperties unchanged.
		if (resName==null)	
			return;
		setTreeProperties (new TreeProperties (resName, cl, dataSourceNames, dataSourcesObj));
	}
}
