/*
 * Edits the data-access settings of a NodeProperties object: cache children, commit policy,
 * whether deleted rows are shown, and per-table insert, update and delete permissions.
 * showTableAccess turns each table-access entry into one list row of four delimiter-separated
 * fields. getSelectedTable and showCurrentTableAccess parse the selected row back into the table
 * combo and the checkboxes. The Add, Modify and Delete buttons and the general controls write
 * straight into the NodeProperties and then fire a JCDataEvent on it. Each handler returns at once
 * while isInitializing() reports true.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.beans.EnumEditor;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.util.SqlParser;
import com.klg.jclass.datasource.util.SqlStatementTable;
import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is part of the customizers.
 * Use this class to customize the NodeProperties object.
 *
 */

public class DataAccessPage extends DataModelPage  
		implements ItemListener, ActionListener
{
	/**
	 * Permission checkboxes for the table entry being edited, plus the two general flags; all
	 * start checked except cacheChildren.
	 */
	JCheckBox		insertAllowed, updateAllowed, deleteAllowed,
				showDeletedRows, cacheChildren;
	JButton			btnAdd, btnModify,
				btnDelete;
	JList			tableAccess;
	/**
	 * Holds one string per table-access entry in the form table;insert;update;delete, where each
	 * permission field is its localized allowed or not-allowed label.
	 */
	DefaultListModel	listModel;
	/**
	 * Table chooser; for JDBC sources it holds the aliases found in the SQL statement.
	 */
	JComboBox		table;
	/**
	 * Visible control wrapping commitPolicyEditor, which holds the Integer commit-policy value
	 * this page reads and writes.
	 */
	CustomizeEnumEditor	commitPolicy;
	EnumEditor		commitPolicyEditor;
	/**
	 * Decides in init whether the hierarchical or the single-level commit-policy editor is built.
	 */
	boolean			useInHierarchy;

	/**
	 * Separator between the four fields of a list row; building and parsing rows both rely on this
	 * one value.
	 */
	final static String	delimiter = ";";

	public DataAccessPage()
	{
		this(false);
	}

	public DataAccessPage(boolean useInHierarchy)
	{
		super(LocaleBundle.string("Data Access"));
		// Must be assigned before init(), which reads it to choose the commit-policy editor.
		this.useInHierarchy = useInHierarchy;
		init();
	}

	public void actionPerformed(ActionEvent e)
	{
		if(isInitializing())
			return;

		// Only the three buttons are registered for action events; any other source is ignored.
		if(e.getSource() instanceof JButton)
		{
			JButton btn = (JButton)e.getSource();
			if (btn.equals(btnAdd))
				addTableAccess();
			else if (btn.equals(btnModify))
				modifyTableAccess();
			else if (btn.equals(btnDelete))
				removeTableAccess();
		}
	}

	void addTableAccess()
	{
		// An entry that already exists for the chosen table is left untouched and no event is
		// fired; Modify is the way to change it.
		if (getNodeProperties().getTableAccess().containsKey(table.getSelectedItem()))
			return;

		setTableAccess((String)table.getSelectedItem(), insertAllowed.isSelected(), updateAllowed.isSelected(), deleteAllowed.isSelected());

		getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
	}

	/**
	 * Returns the text before the first delimiter of the selected row, so a row starting with
	 * "EMP;" gives "EMP". Callers check for a selection first, because getSelectedValue returns
	 * null when nothing is selected.
	 */
	String getSelectedTable()
	{
		String row = (String) tableAccess.getSelectedValue();
		return row.substring(0, row.indexOf(delimiter));
	}

	public void init()
	{
		setLayout(new BorderLayout());

		JPanel generalPanel = new JPanel();

		cacheChildren = new JCheckBox(LocaleBundle.string("Cache Children"), false);
		JLabel lblCommitPolicy = new JLabel(LocaleBundle.string("Commit Policy"));
		JLabel lblSpace1 = new JLabel("");
		JLabel lblSpace2 = new JLabel("");
		JLabel lblSpace3 = new JLabel("");
		JLabel lblSpace4 = new JLabel("");
		showDeletedRows = new JCheckBox(LocaleBundle.string("Show Deleted Rows"), true);

		JPanel editPanel = new JPanel();
		JLabel lblTable = new JLabel(LocaleBundle.string("Table"));
		insertAllowed = new JCheckBox(LocaleBundle.string("Insert Allowed"), true);
		updateAllowed = new JCheckBox(LocaleBundle.string("Update Allowed"), true);
		deleteAllowed = new JCheckBox(LocaleBundle.string("Delete Allowed"), true);

		JPanel buttonPanel = new JPanel();
		btnAdd = new JButton(LocaleBundle.string("Add"));
		btnModify = new JButton(LocaleBundle.string("Modify"));
		btnDelete = new JButton(LocaleBundle.string("Delete"));

		JPanel bigEditPanel = new JPanel();
		listModel = new DefaultListModel();
		tableAccess = new JList(listModel);

		JPanel listPanel = new JPanel();
		table = new JComboBox();

		JPanel topPanel = new JPanel();
		topPanel.setBorder(new EtchedBorder());

		JPanel tabPanel = new JPanel();

		tabPanel.setBorder(new TitledBorder(LocaleBundle.string("Table Access")));
		topPanel.setLayout(new JCAlignLayout());

		topPanel.add(lblCommitPolicy);
		// init reads useInHierarchy once, so the editor type is settled when the page is
		// constructed.
		if(useInHierarchy)
			commitPolicyEditor = new CommitPolicyEditor();
		else
			commitPolicyEditor = new SingleLevelCommitPolicyEditor();
		topPanel.add(commitPolicy = new CustomizeEnumEditor(commitPolicyEditor));
		// Starts at manual commit until setNodeProperties loads the node's actual policy.
		commitPolicyEditor.setValue(new Integer(MetaDataModel.COMMIT_MANUALLY));
		topPanel.add(lblSpace1);
		topPanel.add(showDeletedRows);

		editPanel.setLayout(new JCAlignLayout());

		editPanel.add(lblTable);
		editPanel.add(table);

		editPanel.add(lblSpace2);
 		editPanel.add(insertAllowed);
		editPanel.add(lblSpace3);
 		editPanel.add(updateAllowed);
		editPanel.add(lblSpace4);
 		editPanel.add(deleteAllowed);

		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill  = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,5,5,0);
		buttonPanel.add(btnAdd, c);
		buttonPanel.add(btnModify, c);
		// Only the Delete cell gets a weight, so it takes all extra width, and with anchor WEST
		// the three buttons stay grouped at the left.
		c.fill = GridBagConstraints.NONE;
		c.weightx = new Double(5.0).doubleValue();
		buttonPanel.add(btnDelete, c);

		bigEditPanel.setLayout(new BorderLayout());
		bigEditPanel.add(editPanel, BorderLayout.CENTER);
		bigEditPanel.add(buttonPanel, BorderLayout.SOUTH);

		tabPanel.setLayout(new BorderLayout());
		tabPanel.add(new JScrollPane(tableAccess), BorderLayout.CENTER);
		tabPanel.add(bigEditPanel, BorderLayout.SOUTH);

		listPanel.setLayout(new BorderLayout());
		listPanel.add(topPanel, BorderLayout.NORTH);
		listPanel.add(tabPanel, BorderLayout.CENTER);

		generalPanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.WEST;
		g.weightx = new Double(5.0).intValue();
		generalPanel.add(cacheChildren, g);

		add(generalPanel, BorderLayout.NORTH);
		add(listPanel, BorderLayout.CENTER);

		/************** ADD LISTENERS **************/

		cacheChildren.addItemListener(this);
		btnAdd.addActionListener(this);
		btnModify.addActionListener(this);
		btnDelete.addActionListener(this);
		showDeletedRows.addItemListener(this);
		commitPolicy.addItemListener(this);

		tableAccess.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if(isInitializing())
					return;

				// Skips intermediate events while the selection is still moving, so the editors
				// are loaded once per final selection.
				if (e.getValueIsAdjusting())
					return;
				showCurrentTableAccess();
			}
		});
	} 	// init()

	/**
	 * Handles changes to cacheChildren, showDeletedRows and the commit-policy control. It copies
	 * all three values into the NodeProperties at once, whichever control changed, fires one
	 * event, and then applies the manual-commit rule.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (isInitializing()) return;

		NodeProperties props = getNodeProperties();

		// A JList source only reloads the editors from the selected row and writes nothing back.
		if (e.getSource() instanceof JList)
			showCurrentTableAccess();
		else
		{
			props.setCacheChildren(cacheChildren.isSelected());
			props.setShowDeletedRows(showDeletedRows.isSelected());
			props.setCommitPolicy(((Integer)commitPolicyEditor.getValue()).intValue());
			props.fireJCDataEvent(new JCDataEvent(props));
		}

		// The show-deleted-rows box can be changed only when the policy is not manual commit.
		showDeletedRows.setEnabled(props.getCommitPolicy() != MetaDataModel.COMMIT_MANUALLY);

		// manual commit always shows deleted rows
		if (props.getCommitPolicy() == MetaDataModel.COMMIT_MANUALLY)
		{
			props.setShowDeletedRows(true);
			// Fired again after the flag is forced, since the event above may have carried false.
			props.fireJCDataEvent(new JCDataEvent(props));
		}
		
	}

	/**
	 * Removes the entry of the selected row, then stores the combo's current table with the
	 * checkbox values. Because the old name goes first, choosing a different table in the combo
	 * moves the entry to that table.
	 */
	void modifyTableAccess()
	{
		if (tableAccess.getSelectedIndex() == -1)
			return;

		String tableName = getSelectedTable();
		getNodeProperties().removeTableAccess(tableName);
		setTableAccess((String)table.getSelectedItem(), insertAllowed.isSelected(), updateAllowed.isSelected(), deleteAllowed.isSelected());

		getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
	}

	/**
	 * Deletes the entry for the selected row's table; with no selection nothing changes and no
	 * event is fired.
	 */
	void removeTableAccess()
	{
		if (tableAccess.getSelectedIndex() == -1)
			return;

		String tableName = getSelectedTable();
		getNodeProperties().removeTableAccess(tableName);

		getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
	}

	/**
	 * Rebuilds the table list and combo first, then copies the three general settings from props
	 * into their controls.
	 */
	public void setNodeProperties(NodeProperties props)
	{
		showTableAccess();

		cacheChildren.setSelected(props.getCacheChildren());
		showDeletedRows.setSelected(props.getShowDeletedRows());
		commitPolicyEditor.setValue(new Integer(props.getCommitPolicy()));
		commitPolicy.repaint();

		// Same rule as in itemStateChanged: under manual commit the show-deleted-rows choice is
		// locked.
		showDeletedRows.setEnabled(props.getCommitPolicy() != MetaDataModel.COMMIT_MANUALLY);
	}

	/**
	 * Stores the permissions as a Boolean[3] in the order insert, update, delete; showTableAccess
	 * reads indexes 0, 1 and 2 in that same order.
	 */
	void setTableAccess(String table, boolean insert, boolean update, boolean delete)
	{
		Boolean[] tAccess = { new Boolean(insert), new Boolean(update), new Boolean(delete) };
		getNodeProperties().setTableAccess(table, tAccess);
	}

	/**
	 * Splits the selected row at each delimiter into table, insert, update and delete fields. Take
	 * a row built for EMP with insert true, update false and delete true. It gives back EMP and
	 * the localized Insert Allowed, Update Not Allowed and Delete Allowed labels, so the boxes
	 * become checked, unchecked and checked.
	 */
	void showCurrentTableAccess()
	{
		if (tableAccess.getSelectedIndex() == -1)
			return;

		String tableName = getSelectedTable();
		String row = (String) tableAccess.getSelectedValue();
		String access = row.substring(row.indexOf(delimiter) + delimiter.length());
		String strIns = access.substring(0, access.indexOf(delimiter));
		access = access.substring(access.indexOf(delimiter) + delimiter.length());
		String strUp = access.substring(0, access.indexOf(delimiter));
		access = access.substring(access.indexOf(delimiter) + delimiter.length());
		String strDel = access;

		table.setSelectedItem(tableName);
		// A box is checked only when its field equals the localized allowed label; the not-allowed
		// label clears it.
		insertAllowed.setSelected(strIns.equals(LocaleBundle.string("Insert Allowed")));
		updateAllowed.setSelected(strUp.equals(LocaleBundle.string("Update Allowed")));
		deleteAllowed.setSelected(strDel.equals(LocaleBundle.string("Delete Allowed")));
	}

	/**
	 * Resets the editors to defaults, with no table chosen and all permissions checked, and
	 * rebuilds the list from the NodeProperties table-access map.
	 */
	void showTableAccess()
	{
		table.setSelectedItem("");
		listModel.removeAllElements();
		insertAllowed.setSelected(true);
		updateAllowed.setSelected(true);
		deleteAllowed.setSelected(true);

		// fill the table combo with the tables of the statement
		if(getNodeProperties().getDataSourceType() == NodeProperties.JDBC)
		{
			// The combo model is replaced by the aliases SqlParser finds in the statement; a null
			// or empty statement leaves it empty. For other source types the combo keeps its
			// current model.
			Vector vTables = new Vector();
			if (getNodeProperties().getStatement()!=null && getNodeProperties().getStatement().length()>0)
			{
				SqlParser parser = new SqlParser(getNodeProperties().getStatement());
				Enumeration enumeration = parser.getTables().elements();
				while (enumeration.hasMoreElements())
					vTables.addElement(new String(((SqlStatementTable)enumeration.nextElement()).getAlias()));
			}
			table.setModel(new DefaultComboBoxModel(vTables));
		}
		// With no keys there is nothing to list, and the editors keep the defaults set above.
		if(getNodeProperties().getTableAccess().keys() == null)
			return;
		Enumeration enumeration = getNodeProperties().getTableAccess().keys();
		while (enumeration.hasMoreElements())
		{
			String tableName = (String)enumeration.nextElement();
			Boolean[] tAccess = (Boolean[]) getNodeProperties().getTableAccess().get(tableName);
			String strIns = tAccess[0].booleanValue()?LocaleBundle.string("Insert Allowed"):LocaleBundle.string("Insert Not Allowed");
			String strUp = tAccess[1].booleanValue()?LocaleBundle.string("Update Allowed"):LocaleBundle.string("Update Not Allowed");
			String strDel = tAccess[2].booleanValue()?LocaleBundle.string("Delete Allowed"):LocaleBundle.string("Delete Not Allowed");

			// The row format must match what getSelectedTable and showCurrentTableAccess parse:
			// four fields joined by the delimiter.
			StringBuffer item = new StringBuffer();
			item.append(tableName);item.append(delimiter);
			item.append(strIns );item.append(delimiter);
			item.append(strUp  );item.append(delimiter);
			item.append(strDel );

			listModel.addElement(item.toString());
		}
		// Selecting the first row loads its values into the editors; an empty list leaves the
		// defaults in place.
		if (listModel.getSize()>0)
		{
			tableAccess.setSelectedIndex(0);
			showCurrentTableAccess();
		}
	}
}
