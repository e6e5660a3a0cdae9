package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataSourceTreeModel;
import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.JCVersion;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The TreeProperties bean stores a tree of DataSourceTreeNodes whose
 * user objects are NodeProperties, together with the model name and
 * the type of data source.
 *
 * @see JCTreeData
 * @see DataSourceTreeModel 
 * @see NodeProperties
*/
public class TreeProperties extends SerializedProperties implements JCDataListener 
{
	static final long serialVersionUID = 1589381497924439329L;

    protected int dataSourceType = NodeProperties.JDBC;
    private  DataSourceTreeModel tree;
	private transient Object [] dataSources;
	private transient String [] dataSourceNames;
	private String modelName;

    /**
     * Static and shared by all instances. It holds the version string read by the most recent
     * deserialization.
     */
    private static transient String serializedVersion = new String(""); 

	static private final boolean TRACE = false;

	private static final String base = "jcdbtree";
 
	private static int counter = 0;

    public TreeProperties() 
    {
		this (NodeProperties.JDBC, null);
    }

	public TreeProperties(int dataSourceType, String modelName) 
	{
		tree = new DataSourceTreeModel (DataSourceTreeModel.NullRoot);
		this.dataSourceType = dataSourceType;
		setDefaultSerializationFileBase(base);
		// Continues numbering from the default file name: for "jcdbtree5.ser", the text between
		// "jcdbtree" and ".ser" gives counter 5. If parsing fails, counter keeps its value.
		serializationFile = getDefaultSerializationFile (base, counter);

		try
		{		 
			String suffix = serializationFile.substring (serializationFile.indexOf (base) + base.length());
			counter = Integer.parseInt(suffix.substring(0, suffix.indexOf(".ser")));
		}
		catch (Exception e) {
		};

		this.modelName = modelName;
	}     
	
	public TreeProperties(String resName, Class cl) throws DataModelException 
	{
		this(resName, cl, null, null);
	}

	public TreeProperties(String resName, Class cl, String modelName) throws DataModelException 
	{
		this (resName, cl, modelName, null, null);
	}

	public TreeProperties(String resName, Class cl, String modelName, String [] dataSourceNames, Object [] dataSourcesObj) throws DataModelException 
	{
		try
		{
			tree = new DataSourceTreeModel (DataSourceTreeModel.NullRoot);

			if (resName != null) 
			{
				// Only the fields are copied from the loaded object, and each setter marks this
				// object changed. The loaded object itself is not kept.
				TreeProperties props = (TreeProperties)fromResource(cl.getClassLoader(), resName);
				setRoot(props.getRoot());
				setSerializationFile(props.getSerializationFile());
				setResourceName(props.getResourceName());
				setModelName(props.getModelName());
				setDataSourceType(props.getDataSourceType());
			 
			}
			else 
				serializationFile = (new StringBuffer(base).append(counter++).append(".ser")).toString();
			// A given model name is kept in place of the loaded one.
			if (modelName != null)
				this.modelName = modelName;
			// dataSources and dataSourceNames are transient, so they must be passed in again every
			// time the tree is loaded.
			dataSources = dataSourcesObj;
			this.dataSourceNames = dataSourceNames;
		}
	 
		catch(Exception e) 
		{
			// Any failure, including a resource of another type failing the cast, surfaces as
			// DataModelException 107.
			throw new DataModelException (107, e); 
		}
	 
	}

	public TreeProperties(String resName, Class cl, String[] dataSourceNames, Object[] dataSources) throws DataModelException 
	{
		try 
		{
			tree = new DataSourceTreeModel (DataSourceTreeModel.NullRoot);
			if (resName != null) 
			{
				TreeProperties props = (TreeProperties)fromResource(cl.getClassLoader(), resName);
				setRoot(props.getRoot());
				setSerializationFile(props.getSerializationFile());
				setResourceName(props.getResourceName());
				setModelName(props.getModelName());
				setDataSourceType(props.getDataSourceType());
			} 
			else 
				serializationFile = (new StringBuffer(base).append(counter++).append(".ser")).toString();
			this.dataSources = dataSources;
			this.dataSourceNames = dataSourceNames;
		} 
		catch(Exception e) 
		{
			throw new DataModelException (107, e); 
		}
	}
	
    public TreeProperties(String resName, ClassLoader cl) throws DataModelException 
    {
		this (resName, cl, null, null);
    } 

	public TreeProperties(String resName, ClassLoader cl, String[] dataSourceNames, Object[] dataSources) throws DataModelException 
	{
		try {
			tree = new DataSourceTreeModel (DataSourceTreeModel.NullRoot);
			if (resName != null) {
				TreeProperties props = (TreeProperties)fromResource(cl, resName);
				setRoot(props.getRoot());
				setSerializationFile(props.getSerializationFile());
				setResourceName(props.getResourceName());
				setModelName(props.getModelName());
				setDataSourceType(props.getDataSourceType());
			} else {
				serializationFile = (new StringBuffer(base).append(counter++).append(".ser")).toString();
			}
			this.dataSources = dataSources;
			this.dataSourceNames = dataSourceNames;
		} catch (Exception e) {
			throw new DataModelException (107, e); 
		}
	}

	/**
	* Callback for a JCDataEvent, which corresponds to an existing change to either this object or a component level event of an object it contains.
	* @param e event.
 	*/      
	public void JCDataValueChanged(JCDataEvent e) 
	{
		// The event is re-fired with this object as source and the changed node attached, so
		// listeners of the tree see node-level changes.
		setChanged();
		fireJCDataEvent (new JCDataEvent(this, (NodeProperties)e.getSource()));
	}
	
	
	
	private void buildTree (StringBuffer sb, DataSourceTreeNode root, int level)
	{
		if (root == null)
			return;

		sb.append("\n\tLEVEL: ").append(level++);
		sb.append("\n");
		sb.append(root);
		sb.append("\n");
		sb.append(root.getUserObject());
		sb.append("\n");

		for (Enumeration e = root.children(); e.hasMoreElements() ;) 
			buildTree (sb, (DataSourceTreeNode)e.nextElement(), level);
	}

	public static SerializedProperties fromResource(ClassLoader cl, String resName) throws ClassNotFoundException, IOException 
	{
		// A resource holding anything other than a TreeProperties fails here with
		// ClassCastException.
		return (TreeProperties)SerializedProperties.fromResource(cl, resName);
	}

	public String[] getDataSourceNames()
	{
		return dataSourceNames;
	}

	public int getDataSourceType()
	{
		return dataSourceType;
	}

	public Object[] getDataSources()
	{
		return dataSources;
	}
	
	/**
    * Gets the model name attribute of this TreeProperties bean.
    * When the TreeProperties is added to the JCTreeData bean, the 
    * JCTreeData bean will be associated with the model name. 
    * @return String 
 	*/      
	public String getModelName()
	{
		return modelName;
	}

	public DataSourceTreeNode getRoot()
	{
		return (DataSourceTreeNode)tree.getRoot();
	}
	
	
	public static synchronized String getSerializedVersion() 
    {
		return serializedVersion;
	}
	
	public static String getVersion() 
    {
		return JCVersion.getVersionNumber();
	}

	private void readObject (ObjectInputStream s) throws IOException, ClassNotFoundException 
	{
		// The version string is read before the default fields because writeObject writes it
		// first; the two orders must stay matched. Errors reach the caller.
		synchronized (TreeProperties.class) 
		{
			serializedVersion = (String)s.readObject(); 
			s.defaultReadObject();
			listenToNodes(getRoot());
		}
	}

	public  void remove(DataSourceTreeNode node)
	{
		// A node without a parent is the root, so removing it clears the whole tree.
		DefaultMutableTreeNode parent = (DataSourceTreeNode)node.getParent();
		if (parent == null) 
			removeAll();
		else
			parent.remove(node);
		setChanged();	
	}

	public  void removeAll()
	{
		// With a null root, getRoot returns null, and JCTreeData's tree walks return at once.
		tree.setRoot(null);
		setChanged();	
	}


	public void setDataSourceType(int dataSourceType)
	{
		// Marks the object changed only when the value really changes.
		if (this.dataSourceType == dataSourceType) return;
		this.dataSourceType = dataSourceType;
		setChanged();
	}
	
	/**
    * Sets the model name attribute of this TreeProperties bean.
    * When the TreeProperties is added to the JCTreeData bean, the 
    * JCTreeData bean will be associated with the model name. 
    * @param modelName The unique string that can be used to identify JCTreeData bean.
 	*/      
	public void setModelName(String modelName)
	{
		if (isSameString(this.modelName, modelName)) return;
		this.modelName = modelName;
		setChanged();
	}

	public void setRoot(DataSourceTreeNode root)
	{
		// Marks the object changed even when the same root is set again.
		tree.setRoot(root);
		listenToNodes(root);
		setChanged();
	}

	/**
	 * Makes this tree a listener of the NodeProperties of every node under root, so node changes
	 * reach it; node listeners are not serialized, so a loaded tree needs this again.
	 */
	private void listenToNodes(TreeNode root)
	{
		if (root == null || !(((DataSourceTreeNode)root).getUserObject() instanceof NodeProperties))
			return;
		((NodeProperties)((DataSourceTreeNode)root).getUserObject()).addJCDataListener(this);
		for (Enumeration e = root.children(); e.hasMoreElements();)
			listenToNodes((TreeNode)e.nextElement());
	}

	public String toString() 
	{
		return super.toString();
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException 
	{
		// The version must be written before the default fields, matching the read order in
		// readObject.
		s.writeObject(getVersion());
		s.defaultWriteObject();
	}
}
