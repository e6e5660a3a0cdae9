package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.DataModelAdapter;
import com.klg.jclass.datasource.DataModelEvent;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataModelListener;
import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.DataTableModel;
import com.klg.jclass.datasource.JCVersion;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.TreeData;
import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.JCTypeConverter;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.TreeNode;

/**
The JCTreeData bean accesses information from the DataSourceTreeModel data structure as well as from the resource 
 and stores field names and data values.
 The bean is initialized by calling the setTreeProperties() method implicitly or explicitly
 when a TreeProperties object is set or when the serialized 
 TreeProperties file is read from the resource.

 @see TreeProperties
 @see DataSourceTreeNode
 @see NodeProperties
 @see MetaDataModel
 @see java.applet.AppletContext
 @see MetaDataCreator
*/
public class JCTreeData extends TreeData implements Serializable  
{
	static final long serialVersionUID = 4891867884806222984L;
	protected transient Applet applet;
	protected String name;
	protected MetaDataCreator metaDataCreator = null;
	TreeProperties comp;

	static JCTypeConverter conv = new JCTypeConverter();

    private JComponent component = new JLabel ();
	private boolean isComponentSet = false;

	private static String base = "JCTreeData";
	private static int nameCounter = 0;

	private static int descriptionCounter = 0;

	static private final boolean TRACE = false;

	private DataModelListener dataModelListener = new DataModelAdapter();

/**
* A no argument constructor that creates a tree of data source type 1
* with a generated model name.
*/
	public JCTreeData()
	{
		this(NodeProperties.JDBC);
	}
	
	public JCTreeData(int dataSourceType) 
	{
		super();
		// The creator is chosen by data source type and is used for every node in loadModelData.
		metaDataCreator = MetaDataCreator.getCreator(dataSourceType);
   		// The counter is static and incremented before use, so the first instance gets "TreeData1"
   		// and the third gets "TreeData3".
   		descriptionCounter++;
		String modelName = 	new StringBuffer().append("TreeData").append(descriptionCounter).toString();
		comp = new TreeProperties (dataSourceType, modelName);
		super.setModelName(modelName);
	}
	
	public JCTreeData(Applet applet, String name) {
    	this();
		this.applet = applet;
		// nameCounter advances only when no name is given, giving "JCTreeData0", "JCTreeData1" and
		// so on.
		setName ( (name==null)? (new StringBuffer(base).append(nameCounter++).toString()) : name);
		if (getClass().getName().equals("com.klg.jclass.datasource.beans.JCTreeData")) {
				getParameters(applet);
		}
	
	}
	
    public void addDataModelListener(DataModelListener listener) 
	{
	  	boolean isAlreadyListener = false;
	  	
    	// Duplicates are detected with equals. A listener that is already registered is neither
    	// added again nor initialized again.
    	for (Enumeration e = JCListenerList.elements(listeners);e.hasMoreElements();)
	    {
	        if (listener.equals(e.nextElement()))
	            isAlreadyListener = true;
	    }
    	if (!isAlreadyListener)
    		super.addDataModelListener(listener);

		// isComponentSet is true only after setTreeProperties has built metadata. A listener added
		// later gets the initialize event here, because it missed the event fired in
		// setTreeProperties. Exceptions from initialize are dropped.
		if (!isAlreadyListener && isComponentSet)
		{
			try			
			{
				listener.initialize (new DataModelEvent (this, dataModelListener, (DataTableModel)getDataTableTree().getRoot(), -1L, "", DataModelEvent.INITIALIZE));
			}
			catch (DataModelException e)
			{
			}
		}
    }
	
	protected void createMetaData() throws DataModelException 
	{
		loadModelData (comp.getRoot(), null);
	}
	
    public String getAbout ()
    {
        return LocaleBundle.string("About JClass Datasource");
    }
    
    /**
    * Gets the applet context of the applet containing metadata model.
    * @return AppletContext
    * @see java.applet.AppletContext 
	*/  
    public AppletContext getAppletContext() 
	{
		return getAppletContext (applet);
	}

    public static AppletContext getAppletContext(Applet applet) 
	{
		AppletContext context = null;
		// Returns null when there is no applet or when asking it for the context throws.
		if (applet != null) {
			try {
				context = applet.getAppletContext();
			} catch (Exception e) {
			}
		}
		return context;
	}
    
    /**
    * Gets the name of this JCTreeData instance.
    * @return String 
    */      
    public String getName()
    {
		// Never returns null; a missing name reads as "".
		return name != null ? name : "";
    }
    
	String getParam (String param)
	{
		return null;
	}

    protected void getParameters()
	{
		JCTreeDataConverter.getParams (this);
	}
	
	/**
    * Initializes the bean from the embedded parameters.
    * @param applet The applet containing metadata model information.
 	*/      
	public void getParameters(Applet applet) 
    {
    	getParameters (applet, null);
    }

	/**
    * Initializes the bean from the embedded parameters.
    * @param applet The applet containing metadata model information.
    * @param paramFile Name of a parameter file; looked up as a parameter if null.
 	*/      
	public void getParameters(Applet applet, String paramFile) 
    {
		this.applet = applet;
		if (paramFile == null)
			paramFile = getParam("paramFile");
		// Parameters are read only when a parameter file name is known or an applet context is
		// available.
		if (paramFile != null || getAppletContext()!=null)
			getParameters();
    }
	
	/**
    * Gets the TreeProperties element that holds the tree and the model name.
    * @return TreeProperties 
    * @see DataSourceTreeModel 
	*/  
	public TreeProperties getTreeProperties()
	{
		return comp;
	}
    
	
    public String getVersion ()
    {
        return JCVersion.getVersionString();
    }

	/**
	 * Each node's metadata is created under its parent's metadata, so the parent is built before
	 * its children. The root passes null. A node without NodeProperties skips its subtree.
	 */
	void loadModelData (TreeNode root, MetaDataModel parentMeta) throws DataModelException 
	{
		MetaDataModel meta = null;
		if (root==null || ((DataSourceTreeNode)root).getUserObject()==null) 
			return;
		NodeProperties props = (NodeProperties)((DataSourceTreeNode)root).getUserObject();
		
		meta = metaDataCreator.createMetaData(this, parentMeta, props);
			
		for (Enumeration e = root.children(); e.hasMoreElements() ;) 
			loadModelData((TreeNode)e.nextElement(), meta);
	}

	/**
	 * The applet field is transient, so it is null after deserialization. The restored bean is
	 * registered at most once, and failures reach the caller.
	 */
	private void readObject (ObjectInputStream ois) throws IOException, ClassNotFoundException 
	{
		ois.defaultReadObject ();
		if (!(DataSourceBeanInstance.getInstances ()).contains (this))
			DataSourceBeanInstance.addInstance (this);
	}
    
    public void setAbout (String about) 
    {
    }

    
	/**
    * Sets the model name attribute of this JCTreeData bean.
    * The bean will be associated with the model name. 
    * @param modelName The unique string that can be used to identify JCTreeData bean.
 	*/      
	public void setModelName(String modelName) 
	{
	
		// The entry under the old name is removed before renaming. The bean is registered under
		// the new name only if no other bean already holds it.
		DataSourceBeanInstance.removeInstance(getModelName());
		super.setModelName(modelName);
		comp.setModelName(modelName);

		if (DataSourceBeanInstance.getInstance (modelName) == null)
			DataSourceBeanInstance.addInstance(this);

		comp.fireJCDataEvent(new JCDataEvent(comp));
		
		
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
    * Sets a TreeProperties object to use for this JCTreeData object.
    * @param treeProperties TreeProperties object 
    * @see DataSourceTreeModel 
	*/  
	public void setTreeProperties(TreeProperties treeProperties) throws DataModelException
    {
    	// The registry entry is dropped only when the name actually changes. With the same name
    	// the entry stays, and the check at the end does not add it twice.
    	if (!SerializedProperties.isSameString(getModelName(), treeProperties.getModelName()))
			DataSourceBeanInstance.removeInstance(getModelName());
		
    	comp = treeProperties;
    	// This calls the superclass directly, so neither the registry nor comp's listeners are
    	// touched until the metadata has been built.
    	super.setModelName(comp.getModelName());

		createMetaData();
		// Once set, isComponentSet stays true. From then on addDataModelListener initializes late
		// listeners.
		if (getMetaDataTree().getRoot() != null)
		{
			isComponentSet = true;
			fireDataModelEvent(new DataModelEvent (this, dataModelListener, (DataTableModel)getDataTableTree().getRoot(), -1L, "", DataModelEvent.INITIALIZE));
			
		}
		if (DataSourceBeanInstance.getInstance(getModelName()) == null)
			DataSourceBeanInstance.addInstance(this);
   }

	/**
    * Sets the name of the TreeProperties resource.
    * TreeProperties object includes the information about tree
    * in DataSourceTreeModel data structure. 
    * @param resName The fully qualified name of the TreeProperties resource.
    * @param cl Classloader used to locate the resource.
	*/      
	public void setTreeProperties (String resName, ClassLoader cl) throws DataModelException
	{
		setTreeProperties (new TreeProperties (resName, cl));
	}


 
	public void setVersion (String version)
    {  
    }
}
