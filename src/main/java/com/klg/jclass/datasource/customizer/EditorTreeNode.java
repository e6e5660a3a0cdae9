/*
 * Unwraps two layers of user objects to reach a level's NodeProperties, and getDescription,
 * setDescription and setUserObject all branch on whether one is there. A JTree edit sets the user
 * object to the typed String; on a level node that becomes a description change plus a JCDataEvent
 * to the level's listeners, while the wrapped node stays in place.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.NodeProperties;

/**
 * A node of a customizer's outline tree. Its user object is the level it stands for (a
 * DataSourceTreeNode holding the level's NodeProperties) or a plain name; it shows as the level's
 * description. Editing the node in the tree renames the level.
 */
public class EditorTreeNode extends DataSourceTreeNode
{
	/**
	 * Creates a node for a level or a name.
	 * @param userObject the level's DataSourceTreeNode, or the text shown
	 */
	public EditorTreeNode(Object userObject)
	{
		super();
		// Uses the superclass setter so the value is stored as given, not through this class's
		// override.
		super.setUserObject(userObject);
	}

	/**
	 * Returns the level's properties, or null when the node does not stand for a level.
	 */
	NodeProperties getNodeProperties()
	{
		Object o = getUserObject();
		if (o instanceof DataSourceTreeNode && ((DataSourceTreeNode) o).getUserObject() instanceof NodeProperties) {
			return (NodeProperties) ((DataSourceTreeNode) o).getUserObject();
		}
		return null;
	}

	/**
	 * Returns the description of the level, or the text of the node.
	 */
	public String getDescription()
	{
		NodeProperties p = getNodeProperties();
		if (p != null) {
			return p.getDescription();
		}
		// A plain node with a null user object shows as the empty string through toString.
		return getUserObject() == null ? null : getUserObject().toString();
	}

	/**
	 * Sets the description of the level, or the text of the node. A level tells its listeners, so
	 * the new name reaches the tree and the bean.
	 */
	public void setDescription(String description)
	{
		NodeProperties p = getNodeProperties();
		if (p != null) {
			p.setDescription(description);
			p.fireJCDataEvent(new JCDataEvent(p));
		}
		else {
			super.setUserObject(description);
		}
	}

	/**
	 * Takes text typed into the tree as the new description; any other object replaces the user
	 * object.
	 */
	public void setUserObject(Object userObject)
	{
		// A String on a plain node just replaces its text; any other object replaces the user
		// object even on a level node, which then no longer stands for that level.
		if (userObject instanceof String && getNodeProperties() != null) {
			setDescription((String) userObject);
		}
		else {
			super.setUserObject(userObject);
		}
	}

	/**
	 * Returns the description, the text the tree shows.
	 */
	public String toString()
	{
		String description = getDescription();
		return description == null ? "" : description;
	}
}
