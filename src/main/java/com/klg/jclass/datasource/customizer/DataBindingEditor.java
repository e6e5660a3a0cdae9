/*
 * Lets the user pick a binding target from a JTree built once, in the constructor, from the bean
 * instances registered at that moment. Under a hidden root it holds one node per bean, named by
 * its model name, the root level of the bean's meta data tree below it and, when hierarchy is
 * true, every descendant level. Only one node can be selected, and each selection change rebuilds
 * the value by joining the names along the chosen path.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.beans.PanelEditor;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.TreeData;
import com.klg.jclass.datasource.beans.DataSourceBeanInstance;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The editor of a data binding path "model|level|...": a tree of the registered data beans and
 * their levels. The value is the path of the chosen node, the names from the bean down joined
 * by "|", or null when no node is chosen.
 */
public class DataBindingEditor extends PanelEditor implements TreeSelectionListener
{
	/** Whether the child levels are shown below their parent level. */
	protected boolean hierarchy;
	/**
	 * Kept so that valueChanged can read the current selection.
	 */
	protected JTree tree;

	/**
	 * Creates the tree of the beans registered now.
	 * @param widgets taken from the dialog's callers; the tree is the same either way
	 * @param hierarchy whether the child levels are shown, or the top level of each bean only
	 */
	public DataBindingEditor(boolean widgets, boolean hierarchy)
	{
		// Set before the tree is built, since hasChildren and addChildren read it.
		this.hierarchy = hierarchy;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(LocaleBundle.string("Data Sources"));
		for (Enumeration e = DataSourceBeanInstance.getInstances().elements(); e.hasMoreElements();) {
			// Every registered instance must be a TreeData, or this cast throws.
			TreeData bean = (TreeData)e.nextElement();
			EditorTreeNode beanNode = new EditorTreeNode(bean.getModelName());
			root.add(beanNode);
			Object top = bean.getMetaDataTree().getRoot();
			// A bean whose meta data root is not a MetaDataModel shows only its name node.
			if (top instanceof MetaDataModel) {
				MetaDataModel level = (MetaDataModel)top;
				EditorTreeNode levelNode = new EditorTreeNode(level.getDescription());
				beanNode.add(levelNode);
				// With hierarchy false hasChildren is always false, so only the top level appears.
				if (hasChildren(level))
					addChildren(levelNode, level);
			}
		}
		tree = new JTree(root);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Expanding a row adds rows and getRowCount is read again on each pass, so the loop
		// reaches the new rows too and the whole tree ends up expanded.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		tree.addTreeSelectionListener(this);

		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * Adds the nodes of a level's child levels, each with its own children, when the tree
	 * shows the hierarchy.
	 * @param pNode the node of the level
	 * @param pMDM the level
	 */
	protected void addChildren(MutableTreeNode pNode, MetaDataModel pMDM)
	{
		if (!hierarchy)
			return;
		for (Enumeration e = pMDM.children(); e.hasMoreElements();) {
			MetaDataModel child = (MetaDataModel)e.nextElement();
			EditorTreeNode node = new EditorTreeNode(child.getDescription());
			// Appending at the end keeps the child levels in the order children() gives.
			pNode.insert(node, pNode.getChildCount());
			if (hasChildren(child))
				addChildren(node, child);
		}
	}

	/**
	 * Returns whether a level has nodes to show below it: child levels, when the tree shows the
	 * hierarchy.
	 * @param pMDM the level
	 */
	protected boolean hasChildren(MetaDataModel pMDM)
	{
		// hierarchy is tested first, so children() is not consulted when the hierarchy is hidden.
		return hierarchy && pMDM.children().hasMoreElements();
	}

	/**
	 * Takes the path of the chosen node as the value.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		TreePath selected = tree.getSelectionPath();
		String path = null;
		if (selected != null) {
			Object[] nodes = selected.getPath();
			// Starts at 1 to leave out the hidden root. Example: level "Orders" under "Customers"
			// under bean "model1" gives "model1|Customers|Orders"; a bean node gives its name
			// alone.
			for (int i = 1; i < nodes.length; i++)
				path = path == null ? nodes[i].toString() : path + "|" + nodes[i];
		}
		// A cleared selection sets the value to null.
		setValue(path);
	}
}
