package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.DataSourceTreeModel;
import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.SerializedProperties;

import java.awt.Rectangle;

/**
 * TreeEditor is responsible for displaying and maintaining the outline of the model tree.
 */

public abstract class TreeEditor extends CustomizePage implements java.awt.event.FocusListener, java.awt.event.ActionListener, javax.swing.event.ListSelectionListener, javax.swing.event.TreeSelectionListener, SerializationPageParent, DesignTimeMetaData 
{
	/**
	 * Buttons for manipulating JTree.
	 */
	protected javax.swing.JButton btnAdd;
	protected javax.swing.JButton btnDelete;
	protected javax.swing.JButton btnDescription;
	protected javax.swing.JButton btnClear;

	/**
	 * The JTree component.
	 */
	protected javax.swing.JTree outliner;

	/**
	 * The tabbed pane used to hold panes of additional customizers.
	 */
	protected javax.swing.JTabbedPane tabManager;
	protected javax.swing.JTextField modelName;    

	private Progress progress = null;

	/**
	 * A simple integer value, used for generating default descriptions for nodes.
	 */
	private static int descriptionCounter = 0;

	/**
	 * True after a successful save, until getValue has read the bean back.
	 */
	private boolean returnNewInstance = false;

	private static final boolean TRACE = false;

	/**
	 * Constructs the tree editor for the given resource.
	 */
	public TreeEditor(String file) 
	{
		this(file, false);
	}
	/**
	 * Constructs the tree editor for the given resource.
	 */
	public TreeEditor(String file, boolean currentData) 
	{
		super(file);
		init(currentData);
	}
	/**
	 * Handles actions from the buttons and the model name field.
	 */
	public void actionPerformed(java.awt.event.ActionEvent evt) 
	{
		if (evt.getSource() instanceof javax.swing.JButton) 
		{
			javax.swing.JButton b = (javax.swing.JButton) evt.getSource();
			if (b.equals(btnAdd)) 
			{
				EditorTreeNode node = null;
				// The counter is static, so default names keep counting across all editors. The
				// first default name ends in 0, the next in 1.
				node	= addNode(LocaleBundle.string("Node") + descriptionCounter++);
				if (node != null) 
					((SerializedProperties) target).fireJCDataEvent(new com.klg.jclass.datasource.beans.JCDataEvent(target));
			} 
			else if (b.equals(btnDescription)) 
				setNodeDescription();
			else if (b.equals(btnDelete)) 
				deleteNode();
			else if (b.equals(btnClear)) 
				clear();
		} 
		else if (evt.getSource() instanceof javax.swing.JTextField && modelName.equals(evt.getSource())) 
		{
			setModelName();
			((SerializedProperties) target).fireJCDataEvent(new com.klg.jclass.datasource.beans.JCDataEvent(target));
		}
	}
	EditorTreeNode addNode(EditorTreeNode selNode, DataSourceTreeNode child,String description) 
	{
		DataSourceTreeNode parent			 = null;
		EditorTreeNode newNode = null;

		// With no model there is no selection. The new node then becomes the root of a fresh
		// model, and addNodeData receives a null parent.
		if (selNode != null) 
			parent = (DataSourceTreeNode) selNode.getUserObject();
		addNodeData(parent, child, description);
		newNode = new EditorTreeNode(child);
		if (selNode == null) 
		{
			outliner.setModel(new DataSourceTreeModel(newNode));
			((DataSourceTreeModel) outliner.getModel()).nodeStructureChanged(selNode);
		} 
		else 
			((DataSourceTreeModel) outliner.getModel()).insertNodeInto(newNode, selNode, selNode.getChildCount());
		javax.swing.tree.TreePath selected= new javax.swing.tree.TreePath(newNode.getPath());
		// Selecting the new node fires valueChanged, which calls nodeSelected.
		outliner.setSelectionPath(selected);
		return newNode;
	}
	EditorTreeNode addNode(String description) 
	{
		EditorTreeNode selNode			 = null;
		if (outliner.getModel() != null) 
			selNode = (outliner.getLastSelectedPathComponent() != null?(EditorTreeNode) outliner.getLastSelectedPathComponent():(EditorTreeNode) outliner.getModel().getRoot());
		return addNode(selNode, new DataSourceTreeNode(), description);
	}
	/**
	 * Adds node to the model.
	 */
	public abstract void addNodeData(DataSourceTreeNode parent, DataSourceTreeNode child,String description);
	public void addNotify() 
	{
		super.addNotify();
	}
	protected void buildTree(EditorTreeNode parentNode, DataSourceTreeNode metaDataNode) 
	{
		if (metaDataNode == null) 
			return;
		if (metaDataNode.getUserObject() == null) 
			return;
		EditorTreeNode node = new EditorTreeNode(metaDataNode);
		// Only the first node built becomes the root when no model is set, so the model is cleared
		// first to rebuild from scratch. Nodes with no user object are skipped along with their
		// whole subtree.
		if (outliner.getModel() == null) 
			outliner.setModel(new DataSourceTreeModel(node));
		else 
			((DataSourceTreeModel) outliner.getModel()).insertNodeInto(node, parentNode, parentNode.getChildCount());
		for (java.util.Enumeration children= metaDataNode.children(); children.hasMoreElements();)
			buildTree(node, (DataSourceTreeNode) children.nextElement());
	}
	void clear() 
	{
		// A null model is the empty state that addNode and buildTree test for.
		outliner.setModel(null);
		clearData();
		nodeSelected(null);
		((SerializedProperties) target).fireJCDataEvent(new com.klg.jclass.datasource.beans.JCDataEvent(target));
	}

	/**
	 * Clears the data for this resource
	 */
	public abstract void clearData();

	/**
	 * Creates the tabbed pane of additional customizers.
	 */
	public abstract javax.swing.JTabbedPane createTabs();

	/**
	 * Removes the selected node from the tree.
	 */
	void deleteNode() 
	{
		EditorTreeNode selectedNode		 = null;
		EditorTreeNode nextNode			 = null;
		javax.swing.tree.TreePath nextTreePath		 = null;

		selectedNode = (EditorTreeNode) outliner.getLastSelectedPathComponent();
		if (selectedNode == null) 
			return;
		removeNodeData((DataSourceTreeNode) selectedNode.getUserObject());
		// Only the selected node's own data went to removeNodeData; its children are dropped from
		// the tree here.
		if (selectedNode.getChildCount() > 0) 
		{
			selectedNode.removeAllChildren();
			((DataSourceTreeModel) outliner.getModel()).nodeStructureChanged(selectedNode);
		}
		// The neighbour is found after the children are removed, so it cannot be one of their
		// descendants. It is also found before the node is detached, because a detached node has
		// no next or previous node. When the root is deleted, both are null and nothing is
		// reselected.
		nextNode = (EditorTreeNode) selectedNode.getNextNode();
		if (nextNode == null) 
			nextNode = (EditorTreeNode) selectedNode.getPreviousNode();
		if ((EditorTreeNode) selectedNode.getParent() == null) 
		{
			outliner.setModel(null);
			clearData();
			nodeSelected(null);
		} 
		else 
			((DataSourceTreeModel) outliner.getModel()).removeNodeFromParent(selectedNode);
		if (nextNode != null) 
		{
			nextTreePath = new javax.swing.tree.TreePath(nextNode.getPath());
			outliner.setSelectionPath(nextTreePath);
		}
		((SerializedProperties) target).fireJCDataEvent(new com.klg.jclass.datasource.beans.JCDataEvent(target));
	}
	/**
	 * Expands all the elements in the tree
	 */
	protected void expandTree() 
	{
		DataSourceTreeNode root		 = null;

		// A model must be set. Breadth-first order expands each parent before its children.
		root = (DataSourceTreeNode) outliner.getModel().getRoot();
		if (root != null) 
		{
			for (java.util.Enumeration childrenEnum= root.breadthFirstEnumeration(); childrenEnum.hasMoreElements();) 
			{
				DataSourceTreeNode node			 = (DataSourceTreeNode) childrenEnum.nextElement();
				javax.swing.tree.TreePath selected= new javax.swing.tree.TreePath(node.getPath());
				outliner.expandPath(selected);
			}
			// Selecting the root notifies nodeSelected through valueChanged.
			outliner.setSelectionPath(new javax.swing.tree.TreePath(root.getPath()));
		}
	}

	/**
	 * Does nothing when the focus is gained.
	 */
	public void focusGained(java.awt.event.FocusEvent evt) 
	{

	}
	/**
	 * Updates the model name and fires a data event if a node is selected.
	 */
	public void focusLost(java.awt.event.FocusEvent evt) 
	{
		setModelName();
		EditorTreeNode selectedNode = null;
		selectedNode = (EditorTreeNode) outliner.getLastSelectedPathComponent();
		// setModelName runs on every focus loss, but the data event fires only when a node is
		// selected.
		if (selectedNode == null) 
			return;
		((SerializedProperties) target).fireJCDataEvent(new com.klg.jclass.datasource.beans.JCDataEvent(target));
	}

	/**
	 * Determines whether the data specified is found in the parents.
	 */
	public abstract boolean foundData(Object currentData, DataSourceTreeNode newNode);

	/**
	 * Returns the text shown for the value.
	 */
	public String getAsText() 
	{
		return LocaleBundle.string("Click to edit...");
	}
	/**
	 * Gets the insets for this container.
	 */
	public java.awt.Insets getInsets() 
	{
		return new java.awt.Insets(5, 5, 5, 0);
	}
	/**
	 * Returns the trimmed resource name with forward slashes.
	 */
	public String getJavaInitializationString() 
	{
		String resourcename = null;
		resourcename = getResourceName();
		String statement = null;
		if (resourcename == null)
			statement = new String("");
		else 
			statement = resourcename.trim();
		// For example, " data\tree.ser " becomes "data/tree.ser". A null resource name yields "".
		return statement.replace('\\', '/');
	}
	/**
	 * Gets the meta data specifed by the data string.
	 */
	public abstract MetaDataModel getMetaData(Object data, DataSourceTreeNode parent,DataSourceTreeNode node);

	/**
	 * Gets the meta data of the tree for this given resource.
	 */
	public abstract javax.swing.tree.TreeModel getMetaDataTree();

	/**
	 * Returns the root of the tree of model items.
	 */
	public abstract DataSourceTreeNode getModelTreeRoot();

	/**
	 * Gets the component at the north portion of the customizer.
	 */
	public java.awt.Component getNorthComponent(boolean legacy) 
	{
		javax.swing.JPanel p = new javax.swing.JPanel();
		modelName = new javax.swing.JTextField("", 30);
		p.add(new javax.swing.JLabel(LocaleBundle.string("Model Name")));
		p.setLayout(new com.klg.jclass.util.swing.JCAlignLayout());
		p.add(modelName);
		return p;
	}

	/**
	 * Returns the resource associated with this compound page
	 */
	public abstract String getResourceName();

	/**
	 * Gets the value of the bean.
	 */
	public Object getValue() 
	{
		// saveToFile sets the flag after a successful write. The next call saves again and returns
		// a fresh copy read back from the serialization file. If reading fails, null is returned
		// and the flag stays set.
		if (returnNewInstance == false) 
			return target;
		else 
		{
			saveToFile();
			SerializedProperties sp = null;
			try 
			{
				sp = SerializedProperties.fromFile(((SerializedProperties) target).getSerializationFile());
				returnNewInstance = false;
			} 
			catch (Exception e) 
			{
				ErrorDialog.showError(null, e + System.getProperty("line.separator") + LocaleBundle.string("Failed to deserialize"));
			}
			return sp;
		}
	}
	/**
	 * Initializes the customizer.
	 */
	public void init() 
	{
		init(false);
	}
	/**
	 * This runs inside the superclass constructor, so createTabs and getNorthComponent are called
	 * before subclass field initializers have run.
	 */
	public void init(boolean legacy) 
	{
		setLayout(new java.awt.BorderLayout());

		java.awt.Container center			 = new javax.swing.JPanel();
		center.setLayout(new java.awt.BorderLayout());
		outliner = new javax.swing.JTree();
		outliner.setShowsRootHandles(true);
		outliner.setEditable(true);
		outliner.setModel(null);
		java.awt.Container controls			 = new javax.swing.JPanel();
		java.awt.Container top				 = new javax.swing.JPanel();
		java.awt.Container bottom			 = new javax.swing.JPanel();

		btnAdd = new javax.swing.JButton(LocaleBundle.string("Add"));
		btnDelete = new javax.swing.JButton(LocaleBundle.string("Delete"));
		btnClear = new javax.swing.JButton(LocaleBundle.string("Clear"));
		btnDescription = new javax.swing.JButton(LocaleBundle.string("Description..."));
		// getNorthComponent must assign modelName, because listeners are added to it on the next
		// lines.
		add(getNorthComponent(legacy), java.awt.BorderLayout.NORTH);
		modelName.addActionListener(this);
		modelName.addFocusListener(this);
		top.setLayout(new java.awt.GridBagLayout());
		bottom.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.anchor = java.awt.GridBagConstraints.NORTH;
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.insets = new java.awt.Insets(5, 0, 0, 5);
		top.add(btnAdd, gbc);
		top.add(btnDelete, gbc);

		gbc.insets = new java.awt.Insets(5, 0, 0, 0);
		top.add(btnClear, gbc);
		bottom.add(btnDescription, gbc);

		controls.setLayout(new java.awt.GridLayout(2, 1));
		controls.add(top);
		controls.add(bottom);

		center.add(new javax.swing.JScrollPane(outliner), java.awt.BorderLayout.CENTER);
		center.add(controls, java.awt.BorderLayout.SOUTH);
		tabManager = createTabs();
		if (tabManager != null) 
			add(tabManager, java.awt.BorderLayout.EAST);
		add(center, java.awt.BorderLayout.CENTER);

		outliner.addTreeSelectionListener(this);
		btnAdd.addActionListener(this);
		btnDescription.addActionListener(this);
		btnDelete.addActionListener(this);
		btnClear.addActionListener(this);
	}

	/**
	 * Determines whether the customizer is closed.
	 */
	public boolean isClosed() 
	{
		// When there is a parent, the parent's visibility decides.
		if ((getParent() != null) && (getParent() instanceof java.awt.Component)) 
			return !getParent().isShowing();
		else 
			return !isShowing();
	}
	/**
	 * Loads up the bean specified by the file name.
	 */
	public boolean loadFromFile(String FileName) 
	{
		SerializedProperties sp = (SerializedProperties) target;
		String oldFile = sp.getSerializationFile();
		String fileName = FileName;
		// The check ignores case: "tree" becomes "tree.ser", while "tree.SER" is kept as is.
		if (!FileName.toLowerCase().endsWith(".ser")) 
			fileName = FileName + ".ser";
		try 
		{
			setValue(fileName);
		} 
		catch (Exception e) 
		{
			// setValue may have changed the serialization file before failing, so the old one is
			// restored.
			sp.setSerializationFile(oldFile);
			return false;
		}
		showNewBeanComponent();
		return true;
	}

	/**
	 * Determines the node selected
	 */
	public abstract void nodeSelected(EditorTreeNode node);

	/**
	 * Paints a nice representation of the current value of this property.
	 */
	public void paintValue(java.awt.Graphics gfx, Rectangle box) 
	{
		String s = getAsText();
		final java.awt.FontMetrics fm = gfx.getFontMetrics();
		int sHeight = fm.getAscent();
		// Centres the ascent vertically. With height 20 and ascent 12, the gap is 4 and the
		// baseline sits at box.y + 16.
		int gap = (box.height - sHeight) / 2;
		gfx.drawString(s, box.x, (box.y + box.height) - gap);
	}

	/**
	 * Removes the node from the data
	 */
	public abstract void removeNodeData(DataSourceTreeNode node);

	/**
	 * Saves to file.
	 */
	public void saveToFile() 
	{
		if (target == null) 
			return;
		try 
		{
			SerializedProperties sp = (SerializedProperties) target;
			if (sp.isSerializationRequired() == true) 
			{
				// The warning is shown only while the customizer is visible.
				if (isClosed() == false) 
				{
					if (sp.isResourceNameSpecified() == false) 
						ErrorDialog.showError(null, LocaleBundle.string("Please enter a resource name and save the bean component to a file."));
				}

				// The file is written even when the resource-name warning above was shown.
				SerializedProperties.toFile(sp, sp.getSerializationFile());
				returnNewInstance = true;
			}
		} 
		catch (Exception e) 
		{
			ErrorDialog.showError(null, e + System.getProperty("line.separator") + LocaleBundle.string("Failed to serialize"));
		}
	}

	/**
	 * Sets the bean object being edited by this customizer.
	 */
	public void setBean(Object bean) 
	{
		super.setBean(bean);
	}

	/**
	 * Sets the model name.
	 */
	public abstract void setModelName();

	/**
	 * Common routines to properly set the node description
	 */
	void setNodeDescription() 
	{
		EditorTreeNode node = null;
		String description = null;
		node = (EditorTreeNode) outliner.getLastSelectedPathComponent();
		if (node == null) 
			return;
		description = node.getDescription();
		// A blank description gets a default name before editing starts.
		if ((description == null) || (description.trim().length() == 0)) 
			node.setDescription(LocaleBundle.string("Node") + descriptionCounter++);
		outliner.startEditingAtPath(outliner.getSelectionPath());
	}

	/**
	 * Sets the value of the edited bean
	 */
	public abstract void setValue(Object o);

	/**
	 * Shows a new bean component.
	 */
	public abstract void showNewBeanComponent();

	/**
	 * Called whenever the value of the selection changes.
	 */
	public void valueChanged(javax.swing.event.ListSelectionEvent evt) 
	{

	}
	/**
	 * Called whenever the value of the selection changes.
	 */
	public void valueChanged(javax.swing.event.TreeSelectionEvent evt) 
	{
		javax.swing.tree.TreePath selPath = null;
		EditorTreeNode selNode = null;
		selPath = evt.getPath();
		// The last path component is the node whose selection changed.
		selNode = (EditorTreeNode) selPath.getPathComponent(selPath.getPathCount() - 1);
		nodeSelected(selNode);
		outliner.scrollPathToVisible(selPath);
	}

	protected class Progress implements Runnable 
	{
		javax.swing.JDialog dlg			 = new javax.swing.JDialog(new javax.swing.JFrame());
		Thread thread= null;
		
		Progress() 
		{
			// The dialog appears only while the customizer is not yet showing. Otherwise the
			// constructor returns with no thread started.
			if(!isClosed())
				return;
			dlg.setTitle(LocaleBundle.string("Please wait..."));
			dlg.setModal(false);
			javax.swing.JLabel description= new javax.swing.JLabel(LocaleBundle.string("Loading Property Editor/Customizer..."));
			description.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			dlg.getContentPane().add(description);
			dlg.pack();
			dlg.setSize(300, 100);
			// This is Progress's own setVisible, which centres the dialog before showing it.
			setVisible(true);
			new Thread(this).start();
		}
		void centerDialog() 
		{
			int w			 = 0;
			int h			 = 0;
			java.awt.Dimension screenSize		 = null;
			screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize(); //set dialog to center
			// For example, a 300x100 dialog on a 1920x1080 screen is placed at (810, 490).
			w = (screenSize.width - dlg.getSize().width) / 2;
			h = (screenSize.height - dlg.getSize().height) / 2;
			dlg.setLocation(w, h);
		}

		/**
		 * Waits until the customizer is shown, then closes the dialog.
		 */
		 public void run() {
			 // Polls once a second until the customizer shows, then disposes the dialog and clears
			 // progress. Interruptions are ignored.
			 do
			 {
				 try 
				 {
					 Thread.sleep(1000);
				 } 
				 catch (Exception e) 
				 {
				 }
			 }while(isClosed() == true);
			 dlg.dispose();
			 progress = null;
		 }

		/**
		 * Shows the progress dialog
		 */
		 public void setVisible(boolean t) {
			 if (t == true)
				 centerDialog();
			 dlg.setVisible(t);
		 }
	}
}
