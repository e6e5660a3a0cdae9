package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.DataSourceBeanInstance;
import com.klg.jclass.datasource.beans.JCData;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.JCDataListener;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.beans.SerializedProperties;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.internal.JClassInfo;
import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.TreeModel;

/**
 * NodePropertiesEditor serves as a bean customizer for data bean components.
 * It has two tabs, one for serialization, where resources are specified.
 * The other for adding database tables or columns.
 *
 * @see SerializationPage
 * @see DataModelTabs
 */
public class NodePropertiesEditor 
extends    CustomizePage 
		implements ActionListener, 
				   FocusListener, 
				   JCDataListener,
				   SerializationPageParent,
				   DesignTimeMetaData {

// variables

JTabbedPane    tab;
SerializationPage  serializationPage;
DataModelTabs      dataTabs;
JTextField     description;
JTextField     modelName;
private TreeModel tree;	// cached meta data tree
/**
 * Static and shared by all editor instances, so the tips dialog is shown at most once per JVM.
 */
private static Thread showTipsThread;
private static boolean  tipsShowed = false;

private boolean returnNewInstance = false;
private boolean initializing = false;
private static int modelCounter = 0;
private static final int SERIALIZATION_PAGE = 0;
private static final int DATA_PAGE = 1;
private static final boolean TRACE = false;


/** Constructor.
 */
public NodePropertiesEditor () {
	super(LocaleBundle.string("Data Model"));
	init();

	CustomizerLauncher.setDefaultFont(this, new Font("Dialog",Font.PLAIN,9));

	// The tips thread starts only when the setting allows tips at start and no tips dialog has yet
	// been shown in this JVM.
	if (JCTypeConverter.toBoolean(
		JClassInfo.getProperty("datasource", "data_bean_component.customizer.show_tips_at_start"),
		true) == true  && tipsShowed == false) {
	
		// showTipsThread is static and never reset, so at most one tips thread is ever started,
		// however many editors are built.
		if (showTipsThread == null) {
			showTipsThread = new Thread(new threadTipsDialog());
			showTipsThread.start();
		}
	}
}

/** Data bean component properties changed.
 * Updates the text fields, the meta data tree and both pages.
 */
public void JCDataValueChanged(JCDataEvent ev) {
	NodeProperties src = (NodeProperties) ev.getSource();

	checkStartEditing(src);
	try {
		// in any case, we have a new set of properties
		support.firePropertyChange("NodeProperties", null, src);

		// The tree is rebuilt before the pages are refreshed, so getMetaDataTree already returns
		// the tree for src when they update.
		createMetaDataTree();

		description.setText(src.getDescription());
		modelName.setText (src.getModelName());

		// set a data model tabs
		dataTabs.setNodeProperties(src);
		serializationPage.setSerializedProperties(src);

	} catch (Exception e) {
		if (e instanceof IOException) {
			ErrorDialog.showError(this, e+System.getProperty("line.separator")+
				LocaleBundle.string("Failed to serialize"));
		}
	}
}

/** ActionListener interface - text fields.
 */
@Override
public void actionPerformed (ActionEvent e) {
	// Ignored while showNewBeanComponent fills the fields, so partly loaded values are not written
	// back to target.
	if (initializing == true) {
		return;
	}
	setDescription();
	setModelName();

	// fire event onto itself, not its source
	NodeProperties comp = (NodeProperties) target;
	// Firing on target reaches JCDataValueChanged here, because setValue registers this editor as
	// a listener. That refreshes the tree and both pages.
	comp.fireJCDataEvent(new JCDataEvent(comp));
}

/** Check if a dialog ready to accept user action.
 * This sets enabling/disabling of tabs.
 */
public void checkStartEditing(NodeProperties src) {
	boolean enabled = src.isResourceNameSpecified();

	modelName.setEnabled(enabled);
	description.setEnabled(enabled);

	// Only the data page is toggled. The serialization page stays enabled so a resource name can
	// still be chosen.
	if (enabled != tab.isEnabledAt(DATA_PAGE))
	 	tab.setEnabledAt(DATA_PAGE, enabled);
}

void createMetaDataTree() {
			
	// create a tree model for data bean component
	JCData bean = new JCData();
	
	try {
		NodeProperties src = (NodeProperties) target;
        
        // Drops any instance kept under this model name before the new JCData is bound to src.
        DataSourceBeanInstance.removeInstance(src.getModelName());
        
		bean.setNodeProperties(src);
	
	} catch (Exception e) {
		// Any failure leaves tree null, and getMetaDataTree then returns null.
		tree = null;
		return;
	}

	tree = bean.getMetaDataTree();
}

/** Focus Events.
 * This is for text fields.
 */
public void focusGained (FocusEvent ev) {
}
/** Focus Events.
 * This is for text fields.
 */
public void focusLost (FocusEvent ev) {
	if (initializing == true) {
		return;
	}
	setDescription();
	setModelName();

	// fire event onto itself, not its source
	NodeProperties comp = (NodeProperties) target;
	comp.fireJCDataEvent(new JCDataEvent(comp));
}

public boolean foundData(Object data, DataSourceTreeNode leaf) {
	return data.equals(leaf.getUserObject());
}

/** Return a string describing the current data bean component.
 */
public String getAsText() {
	return LocaleBundle.string("Click to edit...");
}


Frame getFrame() {
	return new JFrame();
}

/** Returns data bean component java initialization string
 */
public String getJavaInitializationString() {
	NodeProperties beanProp = (NodeProperties) target;
	
	// remove leading and trailing space
	
	String arguments = serializationPage.getResourceName();
	// A null resource name becomes empty. Backslashes are turned into forward slashes so the
	// generated literal holds no escapes. For example, " C:\m\a.ser " gives new
	// ...NodeProperties("C:/m/a.ser", getClass()).
	if ( arguments == null )
		arguments = new String("");
	else
		arguments = arguments.trim();
		
	arguments = new String("\"" + arguments.replace('\\','/') + "\", getClass()");
	
	if ( target != null ) {
    	// For IDE data source types, the data source name is appended unquoted as a third
    	// argument.
    	if ( NodeProperties.isIDEDataSourceType(beanProp.getDataSourceType()) == true )
	  		arguments += ", " + beanProp.getDataSourceName();
	}		
	return new String("new com.klg.jclass.datasource.beans.NodeProperties(" + arguments + ")");
}


/** From DesignTimeMetaData interface - for Workbench
 */
public MetaDataModel getMetaData(Object dataRoot, DataSourceTreeNode dataPathStack, DataSourceTreeNode targetNode) {

	// With null inputs the result is null. Otherwise targetNode must itself be a MetaDataModel, or
	// the cast throws.
	if ( targetNode == null || dataPathStack == null )
			return null;
			
	return (MetaDataModel)targetNode;
}

/** From DesignTimeMetaData interface - for Workbench
 */
public TreeModel getMetaDataTree() {
	return tree;
}

/** From DesignTimeMetaData interface - for Workbench
 */
public DataSourceTreeNode getModelTreeRoot() {
	DataSourceTreeNode modelRoot = new DataSourceTreeNode();
	modelRoot.setUserObject((NodeProperties) target);
	return modelRoot;
}

/** Get property value. If the serialized object has been saved,
 *	a new instance is read back from the serialization file.
 * @return the data set
 * @see setValue
 */
@Override
public Object getValue() {
	// Returns target unchanged unless saveToFile has written it. In that case a fresh copy is read
	// back from the serialization file.
	if (returnNewInstance == false) {
		return target;
	}
	
	saveToFile();  
    
	com.klg.jclass.datasource.beans.SerializedProperties beanProps = null;
	
    try {
		beanProps = com.klg.jclass.datasource.beans.SerializedProperties.fromFile((
			(com.klg.jclass.datasource.beans.SerializedProperties) target).getSerializationFile());
		// The flag is cleared only after a successful read. On failure null is returned and the
		// next call retries.
		returnNewInstance = false;
    } catch (Exception e) { 
		ErrorDialog.showError(null, e+System.getProperty("line.separator")+
							LocaleBundle.string("Failed to deserialize"));
	}
	return beanProps;
}


/** Initalize the Container.
 *	Two tab pages: serialization and data model.
 */
public void init() {
	setLayout(new BorderLayout());

	JLabel lblDescription = new JLabel(LocaleBundle.string("Description"));
	JLabel lblModelName = new JLabel(LocaleBundle.string("Model Name"));
	
	description = new JTextField("", 30);
	modelName   = new JTextField("", 30);
	
	tab = new JTabbedPane();

    	// add serialization page
	tab.addTab(LocaleBundle.string("Serialization"), (serializationPage = new SerializationPage(this))); 

	// add data model page
	tab.addTab(LocaleBundle.string("Data Model"), (dataTabs = new DataModelTabs(false, this)));

	// top message
	JPanel pp = new JPanel();
	pp.setBorder(new EtchedBorder());

	description.addActionListener(this);
	description.addFocusListener(this);

	modelName.addActionListener(this);
	modelName.addFocusListener(this);

	pp.setLayout(new JCAlignLayout());
	pp.add(lblDescription);
	pp.add(description);
	pp.add(lblModelName);
	pp.add(modelName);
		
	add(pp, BorderLayout.NORTH);

	add(tab, BorderLayout.CENTER);
	
	setFont(new Font("Dialog",Font.PLAIN,9));
}

public boolean isClosed() {
	// Also true before the editor is first shown. The tips thread relies on this to wait.
	return !description.isShowing();
}

/** Load SerializedProperties from a file on disk and sets it within the 
 * customizer.
 */

public boolean loadFromFile (String dstFile) {
	
	boolean loadSucceeded = false;
    
    SerializedProperties beanComp = (SerializedProperties)target;
    
    String oldFile = beanComp.getSerializationFile(); 
	
	// The ".ser" check ignores case: "model" becomes "model.ser", and "A.SER" is left as is.
	if ( dstFile.toLowerCase().endsWith(".ser") == false )
		dstFile += ".ser";
    try {
		// setValue throws IllegalArgumentException when deserializing fails, after showing its own
		// dialog. The old file name is then restored on the previous target.
		setValue(dstFile); // calls fromFile
	} catch ( Exception e )
	{
	  beanComp.setSerializationFile(oldFile);
	  return loadSucceeded;
	}
	
	loadSucceeded = true;
	
    ((SerializedProperties) target).fireJCDataEvent(new JCDataEvent(target));
    showNewBeanComponent();

	return loadSucceeded;    
}

/** Custom paint.
 */
@Override
public void paintValue(Graphics gfx, Rectangle box) {
	String msg = getAsText();
	FontMetrics fm = gfx.getFontMetrics();
	// Centres the text vertically. With box.y=0, height=20 and ascent=10, y=5 and the baseline
	// falls at 15.
	int y = (box.height-fm.getAscent())/2;

	gfx.drawString(msg, box.x, (box.y+box.height)-y);
}

/** Save data set to file
 */
public void saveToFile()  {	
	
	if (target == null)
		return;
	
	try {
		SerializedProperties beanProp = (SerializedProperties) target;
		
		// perform serialization if its data has changed
		if (beanProp.isSerializationRequired() == true) {
			// The warning appears only while the editor is showing. The file is written even when
			// no resource name is set.
			if ( isClosed() == false )
			{
				if ( beanProp.isResourceNameSpecified() == false ) // if not... warn user about next time
					ErrorDialog.showError(null, LocaleBundle.string(
						"Please enter a resource name and save the bean component to a file."));
			}
			
			SerializedProperties.toFile(beanProp, beanProp.getSerializationFile());
			// Makes the next getValue return a copy read back from the file just written.
			returnNewInstance = true;
		}
	} catch (Exception e) {
		ErrorDialog.showError(null, e+System.getProperty("line.separator")+
							LocaleBundle.string("Failed to serialize"));
	}
}

/** override:
 * Indicate that a different object is the one being customized
 */
@Override
public void setBean(Object bean) {
	super.setBean(bean);
	// Beans other than JCData are only passed to super.
	if (bean instanceof JCData) {
		JCData db = (JCData) bean;
		
		setValue(db.getNodeProperties());
	}
}

/** Set a description string (message) to NodeProperties.
 */
void setDescription(){ 
	NodeProperties comp = (NodeProperties) target;
	comp.setDescription(description.getText()); 
}

/** Set a model name string (message) to NodeProperties.
 */
void setModelName() {
	NodeProperties comp = (NodeProperties) target;

	// A blank name becomes "JCData" plus a static counter shared by all editors, e.g. "JCData0",
	// then "JCData1".
	if (modelName.getText() == null || modelName.getText().trim().length() == 0) {
		modelName.setText ("JCData"+modelCounter++);
	}
	comp.setModelName(modelName.getText());
}


/** Override Property Editor setValue method
 * We have a new data set (string file name or NodeProperties): 
 * 1) set input to target
 * 2) set target to listen to events
 * 3) update the pages
 */
@Override
public void setValue(Object val) {
	
	// A String is a serialization file path. If fromFile fails, target is left as it was.
	if (val instanceof String) {
		NodeProperties loadedProps = null;
		try {
			loadedProps = (NodeProperties)
			SerializedProperties.fromFile((String) val);
			Object src = target;
			if (src != null)
				((SerializedProperties)src).removeJCDataListener(this);
			
			target = loadedProps;
			loadedProps.addJCDataListener(this);
			loadedProps.setSerializationFile((String) val);

			// Triggers JCDataValueChanged, which refreshes the fields and pages for the loaded
			// object.
			loadedProps.fireJCDataEvent(new JCDataEvent(loadedProps));

        		// fire a property change event
			support.firePropertyChange("NodeProperties", src, target);

		} catch (Exception e) {
			if (e instanceof FileNotFoundException) {
				ErrorDialog.showError(this, e+System.getProperty("line.separator")+
						LocaleBundle.string("Failed to load because file not found"));
			} else {
				ErrorDialog.showError(this, e+System.getProperty("line.separator")+
						LocaleBundle.string("Failed to deserialize"));
			}
			// Rethrown so callers such as loadFromFile can tell a failed load apart and restore
			// state.
			throw new IllegalArgumentException(e.toString());
		}

	}	else if (val instanceof NodeProperties) {
		SerializedProperties beanComp = (NodeProperties) val;
		if (target != null)
			((SerializedProperties)target).removeJCDataListener(this);
		beanComp.addJCDataListener(this);

		try {
			target = beanComp;
			showNewBeanComponent();

		} catch (Exception e)  {
			ErrorDialog.showError(this, e+System.getProperty("line.separator")+
					LocaleBundle.string("Failed to serialize"));
		}
	} 
}

/** Show a new serialized bean component.
 * show new database screens if needed
 */
public void showNewBeanComponent() {
	// Guards the text field listeners while the fields are set from code.
	initializing = true;

	createMetaDataTree();

	NodeProperties src = (NodeProperties) target;

	description.setText(src.getDescription ());
	modelName.setText (src.getModelName ());		

	serializationPage.setSerializedProperties(src);

	// set a data model tabs
	dataTabs.setNodeProperties(src);

	initializing = false;
}

/** A thread for showing tips dialog.
 * Waits until the editor is showing, then shows the tips dialog once.
 */
class threadTipsDialog implements Runnable {
	public void run() {
	
		// Polls every 500 ms until the editor is showing, then shows the dialog once.
		while (tipsShowed == false) {
			if (isClosed()) {
				try { Thread.sleep(500); } catch (Exception ignored) {} 
				continue;
			}
			showTipsDialog();
			break;
		}  // end while
	}

	/** Show tips dialog.
	 */
	private void showTipsDialog() {
		if (tipsShowed == true) {
			return;
		}
	
		// Set before the dialog opens, so no later caller shows it again.
		tipsShowed = true;
	
		Frame owner = getFrame();
		TipsDialog dlg = new TipsDialog(owner, LocaleBundle.string("Tips on NodeProperties Property Editor/Customizer"));

		String msg = LocaleBundle.string("tips_on_data_bean_customzier");


		// set to true if want to show it for every WorkBench load
		dlg.setShowTipsAtStart(true);
		dlg.setMessage(msg);

		// Modal, so this thread blocks until the dialog closes and then reads the user's choice.
		dlg.setModal(true);
		dlg.pack();
		dlg.setVisible(true);

		boolean showAtStart = dlg.getShowTipsAtStart();
		// Persists the choice, which the constructor reads on the next start.
		JClassInfo.setProperty("datasource", 
			"data_bean_component.customizer.show_tips_at_start", new Boolean(showAtStart).toString());
	    dlg.dispose();
	    owner.dispose();
	}
}
} // end of class
