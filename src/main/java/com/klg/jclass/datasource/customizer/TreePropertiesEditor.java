/*
 * Property editor and customizer for a TreeProperties data model: a tree of nodes whose user
 * objects are NodeProperties, shown beside a serialization tab and a data model tab. A model
 * arrives through setValue, either as a TreeProperties or as a file path to deserialize, and the
 * editor then registers as its listener. Each JCDataValueChanged event refreshes button states and
 * fires a property change. It then either rebuilds the whole view, when the root's data source
 * type no longer matches the model's, or rebuilds the meta data tree for the node that changed.
 * The current model lives in the inherited target field, which most methods cast to
 * TreeProperties, so setValue has to run before them. A background thread shows a tips dialog once
 * the editor is open, at most once per loaded class.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.DataSourceTreeModel;
import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.DataSourceBeanInstance;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.JCDataListener;
import com.klg.jclass.datasource.beans.JCTreeData;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.beans.SerializedProperties;
import com.klg.jclass.datasource.beans.TreeProperties;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.internal.JClassInfo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreeModel;

public class TreePropertiesEditor extends TreeEditor implements JCDataListener {
    /**
     * Set to true only for the span of showNewBeanComponent's rebuild.
     */
    private boolean initializing = false;
    SerializationPage serializationPage;
    DataModelTabs dataTabs;
    /**
     * Meta data tree built by the latest createMetaDataTree call; null if that build threw.
     */
    private TreeModel tree;
    /**
     * Static, so default names such as TreeData0 and TreeData1 keep counting across every editor
     * instance.
     */
    private static int modelCounter = 0;

    /**
     * Tab indices; they must match the order in which createTabs adds the pages, because
     * checkStartEditing enables the data tab by index.
     */
    private final static int SERIALIZATION_PAGE = 0;
    private final static int DATA_PAGE = 1;

    private final static boolean TRACE = true;
    /**
     * Static, so the tips dialog appears at most once per loaded class, whichever editor triggers
     * it.
     */
    private static boolean tipsShowed = false;

    /**
     * Assigned once in the constructor and never reset, so at most one tips thread is ever
     * started.
     */
    private static Thread showTipsThread = null;

    class threadTipsDialog implements Runnable {
	public void run() {
	    // Polls every 500 ms until the editor is no longer closed, then shows the dialog once and
	    // exits.
	    while ((!tipsShowed)) {
		// wait while the editor is closed
		if (isClosed()) {
		    try {
			Thread.sleep(500);
		    } catch (Exception sleepException) {}
		    continue;
		}
		showTipsDialog();
		break;
	    }
	}

	private void showTipsDialog() {
	    if (tipsShowed) {
		return;
	    }
	    // Set before the modal dialog blocks, so a second caller returns early instead of opening
	    // another dialog.
	    tipsShowed = true;
	    TipsDialog tipsDialog;
	    Frame f = getFrame();
	    tipsDialog = new TipsDialog(f, LocaleBundle.string("Tips on TreeProperties Property Editor/Customizer"));
	    String tip = LocaleBundle.string("tips_on_tree_customzier");
	    tipsDialog.setShowTipsAtStart(true);
	    tipsDialog.setMessage(tip);

	    tipsDialog.setModal(true);
	    tipsDialog.pack();
	    tipsDialog.setVisible(true);
	    // Reads the user's checkbox after the modal dialog closes and stores it as the startup
	    // setting that the constructor reads next time.
	    boolean showTips = tipsDialog.getShowTipsAtStart();
	    String showTipsString = new Boolean(showTips).toString();

	    JClassInfo.setProperty("datasource",
				   "tree_data_bean_component.customizer.show_tips_at_start",
				   showTipsString);
	    tipsDialog.dispose();
	}

    }

    public TreePropertiesEditor() {
	super(LocaleBundle.string("Data Model"));

	CustomizerLauncher.setDefaultFont(this, new Font("Dialog", Font.PLAIN, 9));

	// A missing or unreadable setting defaults to true, so tips are shown unless the user turned
	// them off.
	Boolean showTips =
	    JCTypeConverter.toBoolean(JClassInfo.getProperty("datasource",
							     "tree_data_bean_component.customizer.show_tips_at_start"),
				      true);
	if (showTips.booleanValue() &&
	    tipsShowed == false &&
	    showTipsThread == null) {
	    showTipsThread = new Thread(new threadTipsDialog());
	    showTipsThread.start();

	}

    }

    public void JCDataValueChanged(JCDataEvent e) {
	// The event source is taken to be the edited TreeProperties; any other source type fails the
	// cast.
	TreeProperties treeDM = (TreeProperties)e.getSource();

        checkStartEditing(treeDM);

	try {
	    // With a null old value, PropertyChangeSupport always notifies listeners, even though the
	    // model object itself stays the same.
	    support.firePropertyChange("TreeProperties",
				       null,
				       treeDM);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    if (ex instanceof IOException) {
		ErrorDialog.showError(this, ex + System.getProperty("line.separator") +
				      LocaleBundle.string("Failed to serialize"));
	    }
	}

	/* Rebuild the component if the root's data source type
	 * differs from the model's data source type.
	 */
	int newDsType = (treeDM.getRoot() != null && treeDM.getRoot().getUserObject() != null) ?
	    ((NodeProperties)treeDM.getRoot().getUserObject()).getDataSourceType() :
	    NodeProperties.JDBC;

	// A root without NodeProperties counts as JDBC. Any mismatch pushes the type onto every node
	// and rebuilds the component.
	if (newDsType != treeDM.getDataSourceType()) {

	    treeDM.setDataSourceType(newDsType);

	    // if data source type is changed , set the data source type of the tree nodes
	    setTreeDataSourceType(treeDM.getRoot());

	    // create new tree data bean component
	    showNewBeanComponent();
	    // Returns early because showNewBeanComponent has already refreshed the serialization page
	    // and rebuilt everything.
	    return;

	} else if (e.getNodeProperties() != null) {
	    // Only events that carry NodeProperties rebuild the meta data tree and refresh the data
	    // tabs; the serialization page is refreshed either way.
	    createMetaDataTree();
	    dataTabs.setNodeProperties(e.getNodeProperties());
	}

	serializationPage.setSerializedProperties(treeDM);

    }


    public void addNodeData(DataSourceTreeNode parent, DataSourceTreeNode child, String description) {

	TreeProperties treeDM = (TreeProperties)target;
	DataSourceTreeNode newChild = child;
	// Warn if the resource name is not specified
        if (treeDM.isResourceNameSpecified() == false) {
	    ErrorDialog.showError(this, LocaleBundle.string("Please enter a resource name and save the bean component to a file."));
	}

        NodeProperties nodeProperties = null;

	// A child without NodeProperties gets new ones of the model's type, and the model registers as
	// their listener so edits reach it.
	if (newChild.getUserObject() == null) {

	    nodeProperties = new NodeProperties(treeDM.getDataSourceType(), "");

	    nodeProperties.addJCDataListener(treeDM);

	    nodeProperties.setDescription(description);

	    newChild.setUserObject(nodeProperties);

	}

	nodeProperties = (NodeProperties)newChild.getUserObject();

	// A child under a parent takes the model's type and links to the parent's properties to share
	// its connection. A null parent makes the child the new root, with its own connection.
	if (parent != null) {
	    nodeProperties.setDataSourceType(treeDM.getDataSourceType());
	    nodeProperties.setParentNodeProperties((NodeProperties)parent.getUserObject());
	    nodeProperties.setUseParentConnection(true);
	    parent.add(newChild);

	} else {
	    nodeProperties.setUseParentConnection(false);
	    treeDM.setRoot(newChild);
	}

    }


    public void checkStartEditing(TreeProperties treeDM) {

        // Editing is allowed only once a resource name is set; the model name field follows this
        // on every call.
        boolean enabled = treeDM.isResourceNameSpecified();

        modelName.setEnabled(enabled);

        // The buttons and data tab are toggled only when the state differs from btnAdd's, using
        // btnAdd as the record of the last applied state.
        if (enabled != btnAdd.isEnabled()) {
	    btnAdd.setEnabled(enabled);

	    btnClear.setEnabled(enabled);
	    tabManager.setEnabledAt(DATA_PAGE, enabled);
	}
    }


    /**
     * clear the data model
     */
    public void clearData() {
	((TreeProperties)target).removeAll();
    }


    /**
     * create the tree meta data model
     */
    void createMetaDataTree() {

        JCTreeData treeData = new JCTreeData();

	try {
	    TreeProperties treeDM = (TreeProperties)target;
	    // Removes any bean instance registered under the current model name before the new
	    // JCTreeData binds the properties.
	    DataSourceBeanInstance.removeInstance(treeDM.getModelName());

	    treeData.setTreeProperties(treeDM);

	} catch (Exception ex) {
	    ex.printStackTrace();
	    tree = null;
	    return;
	}

	tree = treeData.getMetaDataTree();
    }

    /**
     * creates tabbed pages
     */
    public JTabbedPane createTabs() {
	JTabbedPane tabs = new JTabbedPane();

        // Serialization is added first and Data Model second, giving indices 0 and 1 as the page
        // constants expect.
        tabs.addTab(LocaleBundle.string("Serialization"), (serializationPage = new SerializationPage(this)));

        tabs.addTab(LocaleBundle.string("Data Model"), (dataTabs = new DataModelTabs(true, this)));

  	return tabs;
    }

    public boolean foundData(Object userData, DataSourceTreeNode actualNode) {
	// userData must be non-null; matching uses equals against the node's user object.
	return userData.equals(actualNode.getUserObject());
    }

    /**
     * Pre-order walk that collects the data source names of IDE-type nodes. A node with no user
     * object ends the walk for its whole subtree.
     */
    void getDataSources(Vector v, DataSourceTreeNode node) {
        if (node == null || node.getUserObject() == null) {
	    return;
	}
	NodeProperties np = (NodeProperties)node.getUserObject();

        if (NodeProperties.isIDEDataSourceType(np.getDataSourceType())) {
	    v.addElement(np.getDataSourceName());
	}

        Enumeration enumeration = node.children();

	while (enumeration.hasMoreElements()) {
	    getDataSources(v, (DataSourceTreeNode)enumeration.nextElement());
	}
    }

    /**
     * method to get the frame component
     */
    Frame getFrame() {
	// Returns a new JFrame on every call, used only as the owner of the tips dialog.
	return new JFrame();
    }

    /**
     * return the java code for passing the data to the tree component
     */
    public String getJavaInitializationString() {
        TreeProperties treeDM = (TreeProperties)target;

	// Starts the argument list with the quoted superclass string and getClass().
	StringBuffer out = new StringBuffer("\"" + super.getJavaInitializationString() + "\", getClass()");
	Vector dataSources = new Vector();
	getDataSources(dataSources, treeDM.getRoot());

	// For data sources ds1 and ds2, the arguments become: "X", getClass(),new String[] {"ds1",
	// "ds2"},new Object[] {ds1, ds2}. Names appear quoted in the first array and bare in the
	// second, so in the generated code the second array refers to them as expressions.
	if (dataSources.size() > 0) {
	    StringBuffer dsNames = new StringBuffer("new String[] {");
	    StringBuffer dataSourceList = new StringBuffer("new Object[] {");
	    int idx;

            for (idx = 0; idx < dataSources.size(); idx++) {
		if (idx > 0) {
		    dsNames.append(", ");
		    dataSourceList.append(", ");
		}
		dsNames.append("\"" + dataSources.elementAt(idx) + "\"");
		dataSourceList.append(dataSources.elementAt(idx));
	    }

	    dsNames.append("}");
	    dataSourceList.append("}");

	    out = new StringBuffer(out.toString() + "," +
				   new String(dsNames) + "," +
				   new String(dataSourceList));
	}


	// With no IDE data sources, the result is just new
	// com.klg.jclass.datasource.beans.TreeProperties("X", getClass()).
	out = new StringBuffer("new com.klg.jclass.datasource.beans.TreeProperties(" +
			       out +
			       ")");

	return new String(out);
    }

    /**
     * Walks the model tree and the meta data tree in step, pairing children by position, and
     * returns the meta node whose partner holds userData. Pairing stops at the shorter child list,
     * and the result is null if nothing matches.
     */
    public MetaDataModel getMetaData(Object userData, DataSourceTreeNode actualNode, DataSourceTreeNode metaNode) {
	if (actualNode == null || metaNode == null) {
	    return null;
	} else if (foundData(userData, actualNode)) {
	    return (MetaDataModel)metaNode;
	}

	Enumeration actualChildren = actualNode.children();
	Enumeration metaChildren = metaNode.children();

	while (actualChildren.hasMoreElements() && metaChildren.hasMoreElements()) {
	    DataSourceTreeNode actualChild = (DataSourceTreeNode)actualChildren.nextElement();

	    DataSourceTreeNode metaChild = (DataSourceTreeNode)metaChildren.nextElement();

	    MetaDataModel mdnFound = getMetaData(userData, actualChild, metaChild);

	    if (mdnFound != null) {
		return mdnFound;
	    }
	}

	return null;
    }

    /**
     * get the tree meta data for the editor
     */
    public TreeModel getMetaDataTree() {
	return tree;

    }

    /**
     * Returns the root of the edited tree, whose user objects are the levels' NodeProperties.
     */
    public DataSourceTreeNode getModelTreeRoot() {
	return ((TreeProperties)target).getRoot();
    }

    /**
     * get the saved resource name
     */
    public String getResourceName() {
	return serializationPage.getResourceName();
    }

    public void init() {
	super.init();
    }

    public void nodeSelected(EditorTreeNode node) {
        boolean noSelection = node == null;

        btnClear.setEnabled(!noSelection);

        btnDelete.setEnabled(!noSelection);

        btnDescription.setEnabled(!noSelection);

        TreeProperties treeDM = (TreeProperties)target;

       	// Refreshes the serialization page and the edit state even when the selection is cleared.
       	serializationPage.setSerializedProperties(treeDM);
        checkStartEditing(treeDM);

	if (node == null) {
	    return;
	}

	// The editor node wraps a DataSourceTreeNode, whose own user object is the NodeProperties
	// shown in the data tabs.
	DataSourceTreeNode dn = (DataSourceTreeNode)node.getUserObject();

	if (!node.getUserObject().equals(treeDM.getRoot())) {
	    ; // do nothing
	}

	NodeProperties nodeProperties = (NodeProperties)dn.getUserObject();

	dataTabs.setNodeProperties(nodeProperties);
    }

    public void removeNodeData(DataSourceTreeNode node) {
	((TreeProperties)target).remove(node);
    }

    public void setBean(Object obj) {
	// Both branches pass the bean to the superclass; only a JCTreeData also loads its
	// TreeProperties as the edited value.
	if (obj != null && (obj instanceof JCTreeData)) {

	    super.setBean(obj);
	    setValue(((JCTreeData)obj).getTreeProperties());

	} else {
	    super.setBean(obj);
	}
    }


    public void setModelName() {
        TreeProperties treeDM = (TreeProperties)target;
        // Blank or whitespace-only text is replaced by a generated name; for example, with the
        // counter at 3 the name becomes TreeData3 and the counter moves to 4.
        if (modelName.getText() == null ||
	    modelName.getText().trim().length() == 0) {
	    modelName.setText("TreeData" + modelCounter ++);
	}
	treeDM.setModelName(modelName.getText());
    }


    /* Sets the data source type of the given node and all its
     * descendants to the data source type of the model.
     */
    void setTreeDataSourceType(DataSourceTreeNode node) {
        if (node == null) {
            return;
        }

        // Every node in the subtree must already hold NodeProperties; the whole subtree takes the
        // model's type.
        NodeProperties np = (NodeProperties)node.getUserObject();

        np.setDataSourceType(((TreeProperties)target).getDataSourceType());

        Enumeration kids = node.children();

        while (kids.hasMoreElements()) {
            setTreeDataSourceType((DataSourceTreeNode)kids.nextElement());
        }
    }

    public void setValue(Object bean) {
	// A String value is treated as the path of a serialized TreeProperties file.
	if (bean instanceof String) {
	    if (TRACE) {
		System.out.println("setValue::Deserialize from file: " + bean);
	    }
	    try {
		TreeProperties treeDM = (TreeProperties)SerializedProperties.fromFile((String)bean);
		Object old = target;
		// The editor moves its listener from the old model to the new one before firing the data
		// event, so this editor is among the listeners of the model that fires.
		if (old != null)
		    ((TreeProperties)old).removeJCDataListener(this);
		target = treeDM;
		if (TRACE) {
		    System.out.println("Change model from " +
				       System.getProperty("line.separator") +
				       old +
				       System.getProperty("line.separator") +
				       "to" +
				       System.getProperty("line.separator") +
				       treeDM);
		}
		treeDM.addJCDataListener(this);
		treeDM.setSerializationFile((String)bean);
		treeDM.fireJCDataEvent(new JCDataEvent(treeDM));

		support.firePropertyChange("TreeProperties",
					   old,
					   target);

	    } catch (Exception ex) {
		ex.printStackTrace();

		if (ex instanceof FileNotFoundException) {
		    ErrorDialog.showError(this,
					  ex + System.getProperty("line.separator") +
					  LocaleBundle.string("Failed to load because file not found"));
		} else {
		    ErrorDialog.showError(this,
					  ex + System.getProperty("line.separator") +
					  LocaleBundle.string("Failed to deserialize"));
		}
		// Once the dialog has been shown, the failure is still reported to the caller as an
		// IllegalArgumentException.
		throw new IllegalArgumentException(ex.toString());
	    }
	} else if (bean instanceof TreeProperties) {
	    TreeProperties oldTreeDM = (TreeProperties)target;
	    TreeProperties treeDM = (TreeProperties)bean;

            // The root's NodeProperties type, when present, overrides the model's own type; a root
            // without properties leaves the model's type as it is.
            NodeProperties nodeProperties = (treeDM.getRoot() != null &&
					     treeDM.getRoot().getUserObject() != null) ?
		(NodeProperties)treeDM.getRoot().getUserObject() :
		null;

	    if (nodeProperties != null) {
		treeDM.setDataSourceType(nodeProperties.getDataSourceType());
	    }

	    if (oldTreeDM != null)
		oldTreeDM.removeJCDataListener(this);
	    treeDM.addJCDataListener(this);

	    try {
		target = treeDM;
		if (TRACE) {
		    System.out.println("Show tree component " + treeDM);
		}
		showNewBeanComponent();

	    } catch (Exception ex) {
		ex.printStackTrace();
		ErrorDialog.showError(this,
				      ex + System.getProperty("line.separator") +
				      LocaleBundle.string("Failed to serialize"));
	    }
	}

    }


    public void showNewBeanComponent() {
        // create new tree data bean component
	TreeProperties treeDM = (TreeProperties)target;
	// Rebuild order: serialization page, meta data tree, then a cleared outliner model that
	// buildTree fills from the model root.
	serializationPage.setSerializedProperties(treeDM);
	initializing = true;
	createMetaDataTree();

	outliner.setModel(null);

        if (target != null) {
	    buildTree(null, ((TreeProperties)target).getRoot());

	    // Reloading and expanding happen only if buildTree set a model on the outliner.
	    if (outliner.getModel() != null) {
		((DataSourceTreeModel)outliner.getModel()).reload();
		expandTree();
	    }
	}


	modelName.setText(treeDM.getModelName());
	initializing = false;
    }

    public static void main(String[] args) {
	Frame f = new Frame("TreeDataModel Editor");
	// Runs the editor standalone in design-time mode on an empty TreeProperties.
	Beans.setDesignTime(true);
	TreePropertiesEditor editor = new TreePropertiesEditor();
	editor.setValue(new TreeProperties());


	f.setLayout(new BorderLayout());
	f.add(editor, BorderLayout.CENTER);
	f.pack();
	f.show();

	f.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		// Disposing removes the serialization page, which saves the tree.
		f.dispose();
		System.exit(0);
	    }
	});
    }
}
