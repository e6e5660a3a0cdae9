/*
 * Builds a wizard page for choosing a driver table from the tables in the node's SQL statement and
 * for editing that table's primary key columns. setNodeProperties parses the statement, fills the
 * table combo with the aliases, and passes the qualified name of the alias matching the node's
 * driver table to loadColumns. loadColumns reads that table's columns and keys through the node's
 * JDBC connection. Choosing an alias stores it on NodeProperties. Each Add or Delete rewrites the
 * stored key list from listModel, and each store fires a JCDataEvent. Handlers do nothing while
 * isInitializing() is true.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.util.SqlStatement;
import com.klg.jclass.datasource.util.SqlStatementTable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page for choosing the driver table and its primary key columns.
 */
public class DriverTablePage extends DataModelPage implements ActionListener, ItemListener {
	JComboBox driverTable;
	JComboBox column;
	JList primaryKeys;
	JButton btnAdd;
	JButton btnDelete;
	DefaultListModel listModel;

	public DriverTablePage() {
		super(LocaleBundle.string("Driver Table"));
		init();
	}

	/**
	 * Handle action events.
	 */
	public void actionPerformed(ActionEvent e) {
		// Events fired while the page is being filled in by code are ignored.
		if (isInitializing())
			return;
		if (e.getSource() instanceof JButton) {
			JButton btn = (JButton) e.getSource();
			if (btn.equals(btnAdd))
				addColumn();
			else if (btn.equals(btnDelete))
				deleteColumn();
		}
	}

	/**
	 * Add a column to the primary key list.
	 */
	private void addColumn() {
		// With no selection or an empty name, nothing is added.
		String colName = (String) column.getSelectedItem();
		if ((colName == null) || (colName.length() == 0))
			return;
		// Duplicates are skipped, so each column appears once and NodeProperties is updated only
		// when the list really changes.
		if (!columnExists(colName)) {
			listModel.addElement(colName);
			setDriverTablePrimaryKeys();
		}
	}

	/**
	 * Linear search using equals, e.g. with list [ID, NAME], "NAME" matches at i = 1 and the loop
	 * stops.
	 */
	private boolean columnExists(String colName) {
		boolean found = false;
		for (int i = 0; i < listModel.getSize(); i++) {
			if (listModel.getElementAt(i).equals(colName)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Delete the selected column from the list.
	 */
	private void deleteColumn() {
		// getSelectedIndex returns -1 when nothing is selected, making Delete a no-op in that
		// case.
		int index = primaryKeys.getSelectedIndex();
		if (index > -1) {
			listModel.remove(index);
			setDriverTablePrimaryKeys();
		}
	}

	/**
	 * Lays out the table chooser at the top, the key list with its column combo in the center and
	 * the buttons at the bottom, then attaches the listeners.
	 */
	public void init() {
		setLayout(new BorderLayout());

		// Driver Table prompt.
		JPanel data = new JPanel();
		driverTable = new JComboBox();
		JLabel dtLabel = new JLabel(LocaleBundle.string("Table"));
		data.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		// The label gets weight 0 so it keeps its preferred width, while the combo, with weight 5
		// and horizontal fill, takes the extra space.
		gbc.weightx = 0.0D;
		data.add(dtLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 5.0D;
		data.add(driverTable, gbc);

		// Enter Driver Table's primary key columns.
		JPanel key = new JPanel();
		JLabel dtKeyLabel = new JLabel(LocaleBundle.string("Primary Key"));
		listModel = new DefaultListModel();
		primaryKeys = new JList(listModel);
		JPanel pcPanel = new JPanel();
		column = new JComboBox();
		JLabel dtColLabel = new JLabel(LocaleBundle.string("Column Name"));
		key.setLayout(new BorderLayout());
		key.add(dtKeyLabel, BorderLayout.NORTH);
		key.add(new JScrollPane(primaryKeys), BorderLayout.CENTER);
		pcPanel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0D;
		pcPanel.add(dtColLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 5.0D;
		pcPanel.add(column, gbc);
		key.add(pcPanel, BorderLayout.SOUTH);

		// Add, Delete buttons.
		JPanel btnPanel = new JPanel();
		btnAdd = new JButton(LocaleBundle.string("Add"));
		btnDelete = new JButton(LocaleBundle.string("Delete"));
		btnPanel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 0);
		btnPanel.add(btnAdd, gbc);
		gbc.weightx = 5.0D;
		gbc.fill = GridBagConstraints.NONE;
		btnPanel.add(btnDelete, gbc);

		// Add panels to page.
		add(data, BorderLayout.NORTH);
		add(key, BorderLayout.CENTER);
		add(btnPanel, BorderLayout.SOUTH);

		// Listen for selections made on list.
		primaryKeys.addListSelectionListener(new ListSelectionListener() {
			// Selecting a key in the list shows it in the column combo; adjusting events are
			// skipped so only the final selection is copied.
			public void valueChanged(ListSelectionEvent e) {
				if (isInitializing())
					return;
				if (e.getValueIsAdjusting())
					return;
				String item = (String) primaryKeys.getSelectedValue();
				// This fires itemStateChanged on the column combo, which does nothing because only
				// driverTable selections are handled there.
				column.setSelectedItem(item);
			}
		});

		// Listen for changes on Driver Table.
		driverTable.addItemListener(this);

		// Listen for new columns added to primary key.
		column.addItemListener(this);

		// Add, Delete buttons.
		btnAdd.addActionListener(this);
		btnDelete.addActionListener(this);
	}

	/**
	 * Handles any item state change in the wizard.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (isInitializing())
			return;
		// Only SELECTED events count; the deselection event that Swing also fires for the previous
		// item is dropped.
		if ((e.getStateChange() != ItemEvent.SELECTED) || e.getSource().equals(primaryKeys)) {
			return;
		}
		if (e.getSource().equals(driverTable)) {
			// get selected table; apply selected alias
			String alias = (String) driverTable.getSelectedItem();
			// Any exception from storing the alias or firing the event is caught and ignored, so
			// no error is shown and the combo keeps the new selection.
			try {
				// set the Driver Table on NodeProperties
				getNodeProperties().setDriverTable(alias);
				getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
			} catch (Exception ex) {
			}
			return;
		}
	}

	/**
	 * Clears the column combo and key list first, so a null name or a missing connection leaves
	 * both empty.
	 */
	void loadColumns(String qualifiedName) {
		if (column.getItemCount() > 0)
			column.removeAllItems();
		listModel.removeAllElements();
		if (qualifiedName == null)
			return;
		Connection con = null;
		try {
			// The node's connection wrapper may be null; errors while getting the JDBC connection
			// are shown in a dialog and end the load.
			con = getNodeProperties().getConnection() == null ? null : getNodeProperties().getConnection()
					.getConnection();
		} catch (Exception e) {
			ErrorDialog.showError(this, e.toString());
			return;
		}
		if (con == null)
			return;

		Table table = new Table(con, qualifiedName);
		// primary key info may only be edited if the table reports no primary keys
		boolean allowEdit = ((table == null) || (table.getPrimaryKeys() == null) || (table.getPrimaryKeys().size() <= 0));
		setAllowPrimaryKeysEntered(allowEdit);
		String[] columns = table.getColumnNames();
		for (int i = 0; i < columns.length; i++) {
			column.addItem(columns[i]);
		}
		// If the database reports keys, e.g. [ORDER_ID], they are listed and locked; otherwise the
		// keys stored on NodeProperties are shown for editing.
		Vector keys = ((table.getPrimaryKeys() == null) || (table.getPrimaryKeys().size() <= 0)) ? getNodeProperties()
				.getDriverTablePrimaryKeys() : table.getPrimaryKeys();
		if (keys != null) {
			Enumeration e = keys.elements();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				listModel.addElement(key);
			}
		}

		// Driver Table's primary key must be entered.
		if (listModel.getSize() > 0) {
			primaryKeys.setSelectedIndex(0);
			column.setSelectedItem(primaryKeys.getSelectedValue());
		} else if (isShowing()) {
			ErrorDialog.showError(this, LocaleBundle.string("Primary key of driver table must be entered."));
		}

		// Keys read from the database are written to NodeProperties so the node matches the table.
		if (!allowEdit)
			setDriverTablePrimaryKeys();
	}

	/**
	 * Permits primary keys for the driver table to be changed
	 */
	void setAllowPrimaryKeysEntered(boolean bValue) {
		// All four key-editing controls are enabled or disabled together.
		primaryKeys.setEnabled(bValue);
		column.setEnabled(bValue);
		btnAdd.setEnabled(bValue);
		btnDelete.setEnabled(bValue);
	}

	/**
	 * Sets the primary keys for the Driver Table.
	 */
	private void setDriverTablePrimaryKeys() {
		// The whole list is copied in order into a new Vector, which replaces the stored keys
		// rather than adding to them.
		Vector pk = new Vector();
		for (int i = 0; i < listModel.getSize(); i++) {
			pk.addElement(listModel.getElementAt(i));
		}
		try {
			getNodeProperties().setDriverTablePrimaryKeys(pk);
			getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
		} catch (Exception ex) {
		}
	}

	public void setNodeProperties(NodeProperties np) {
		// Rebuilds the table combo from the tables parsed out of the node's SQL statement.
		SqlStatement stmt = new SqlStatement(np.getStatement());
		if (driverTable.getItemCount() > 0)
			driverTable.removeAllItems();
		String driverTableName = null;
		for (Enumeration e = stmt.getTables(); e.hasMoreElements();) {
			SqlStatementTable table = (SqlStatementTable) e.nextElement();
			driverTable.addItem(table.getAlias());
			// Matching is by alias; if no alias equals the node's driver table, driverTableName
			// stays null and loadColumns leaves the lists empty.
			if (table.getAlias().equals(np.getDriverTable())) {
				driverTableName = table.getQualifiedName();
			}
		}
		// Columns are loaded before the stored alias is selected in the combo.
		loadColumns(driverTableName);
		if (np.getDriverTable() != null)
			driverTable.setSelectedItem(np.getDriverTable());
	}
}
