/*
 * A modal Swing dialog that edits a list of join conditions of the form "parentColumn =
 * childColumn" between the tables of a parent and a child SqlStatement. The constructor stores
 * both statements and their NodeProperties, init builds the widgets, and loadJoin fills the table
 * combos and replays the existing joins. Choosing a table reloads that side's column combo through
 * itemStateChanged, and the buttons reach addJoin, modifyJoin, deleteJoin and autoJoin through
 * actionPerformed. listModel is the shared record of joins, read back through getJoinStrings. Its
 * size, together with the two flags, decides whether the table combos stay enabled.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.util.ColumnMap;
import com.klg.jclass.datasource.util.SqlStatement;
import com.klg.jclass.datasource.util.SqlStatementColumn;
import com.klg.jclass.datasource.util.SqlStatementTable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JoinDialog extends JDialog implements ActionListener, ItemListener {

	JLabel lblParent;
	JLabel lblChild;
	JList joinList;
	JButton btnAdd;
	JButton btnModify;
	JButton btnDelete;
	JButton btnAutoJoin;
	JButton btnOk;
	JComboBox parentColumn;
	JComboBox childColumn;
	JComboBox parentTable;
	JComboBox childTable;
	/**
	 * Backs joinList, and each element is one join string built with equalJoin, so every add,
	 * delete and duplicate check works on these strings.
	 */
	DefaultListModel listModel = new DefaultListModel();
	/**
	 * Hold the Table metadata last loaded for the parent or child column combo; they are
	 * overwritten on each reload.
	 */
	Table joinParent;
	Table joinChild;
	SqlStatement parentSqlStatement;
	SqlStatement childSqlStatement;
	NodeProperties parentComp;
	NodeProperties childComp;
	/**
	 * When false, both table combos lock once one join exists, so only a single table pair can be
	 * joined.
	 */
	boolean allowMoreThanTwoTables;
	/**
	 * When true, the parent side offers the columns of the parent query's select list without a
	 * table prefix, and the parent table combo is always disabled.
	 */
	boolean onlyUseParentSelectedColumns;
	Vector tables;
	/**
	 * Both building and splitting join strings depend on this exact separator, spaces included.
	 */
	private static final String equalJoin = " = ";
	
	/**
	 * Parent and child share one statement and one component, so the joins link tables inside the
	 * same query, limited to one table pair.
	 */
	JoinDialog(Frame parent, Vector join, SqlStatement s, NodeProperties c) {
		this(parent, join, s, c, s, c, false, false);
	}

	JoinDialog(	Frame parent, Vector join, SqlStatement parentSql, NodeProperties parentComp, 
				SqlStatement childSql, NodeProperties childComp, boolean allowMoreThanTwoTables, 
				boolean onlyUseParentSelectedColumns) {
		super(parent);
	
		// A null list is treated as empty so that loadJoin can call size and elements on it.
		if (join == null)
			join = new Vector();
			
		this.parentSqlStatement = parentSql;
		this.parentComp = parentComp;
		this.childSqlStatement = childSql;
		this.childComp = childComp;
		this.allowMoreThanTwoTables = allowMoreThanTwoTables;
		this.onlyUseParentSelectedColumns = onlyUseParentSelectedColumns;

		setModal(true);
		setTitle(LocaleBundle.string("Join"));

		// init must run first, because loadJoin fills the combos and list that init creates.
		init();
		loadJoin(join);

		// Closing only hides the dialog, like OK does, so the joins stay in listModel for
		// getJoinStrings.
		addWindowListener(new WindowAdapter() {
			 public void windowClosing(WindowEvent e) {
    			setVisible(false);
			}
		});			
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton) {
			JButton b = (JButton) e.getSource();

			if (b.equals(btnAdd))
				addJoin();
			else if (b.equals(btnModify))
				modifyJoin();
			else if (b.equals(btnDelete))
				deleteJoin();
			else if (b.equals(btnAutoJoin))
				autoJoin();
			else if (b.equals(btnOk))
				setVisible(false);
		}
	}

	private void addJoin() {
		// Example: table "a", column "id" and child "b"."pid" give "a.id = b.pid". With selected
		// parent columns only, the parent has no table prefix: "id = b.pid". Nothing is added
		// while a column is not chosen.
		if (parentColumn.getSelectedItem() == null || childColumn.getSelectedItem() == null)
			return;
		addJoin(	(onlyUseParentSelectedColumns ? "" : parentTable.getSelectedItem() + ".") + parentColumn.getSelectedItem(), 
					childTable.getSelectedItem() + "." + childColumn.getSelectedItem());
	}

	/**
	 * Ignores an empty side and any join already present in either order. Example: with "a.id =
	 * b.pid" listed, adding "b.pid" and "a.id" does nothing.
	 */
	private void addJoin(String parentColumn, String childColumn) {
		if (parentColumn.length() == 0 || childColumn.length() == 0)
			return;

		if (!joinExists(parentColumn, childColumn)) {
			String newItem = parentColumn + equalJoin + childColumn;

			listModel.addElement(newItem);

			// The list now holds at least one join, so both table combos lock unless
			// allowMoreThanTwoTables is set.
			int listSize = listModel.getSize();
			parentTable.setEnabled(!onlyUseParentSelectedColumns && (allowMoreThanTwoTables || listSize == 0));
			childTable.setEnabled(allowMoreThanTwoTables || listSize == 0);
		}
	}

	/**
	 * A failure to get either connection shows an error and stops, while a null connection stops
	 * silently. Tables whose metadata cannot be read are skipped, and the warning is shown only
	 * when no key matched at all.
	 */
	private void autoJoin() {
	
		Connection parentConnection = null;
	
		try {
			parentConnection = (parentComp.getConnection() == null) ? null : parentComp.getConnection().getConnection();
		}		
		catch (Exception e) {
			ErrorDialog.showError(	(java.awt.Frame)getParent(), e + " " + LocaleBundle.string("Cannot auto join") + " " + 
									LocaleBundle.string("Cannot establish connection for parent"));	
			return;		
		}

	   	if(parentConnection == null)
	   		return;

	    Connection childConnection = null;
	    
		try {
			childConnection = (childComp.getConnection() == null) ? null : childComp.getConnection().getConnection();
		}		
		catch (Exception e) {
			ErrorDialog.showError(	(java.awt.Frame)getParent(), e + " " + LocaleBundle.string("Cannot auto join") + " " + 
									LocaleBundle.string("Cannot establish connection"));	
			return;		
		}
	    		
		if(childConnection == null)
	   		return;

		if (!childSqlStatement.getTables().hasMoreElements() || !parentSqlStatement.getTables().hasMoreElements()) {
			ErrorDialog.showError(	(java.awt.Frame) getParent(), LocaleBundle.string("Cannot auto join") + " " + 
					LocaleBundle.string("No table exists"));
			return;
		}
		
		java.util.Enumeration pe = null;
		boolean keyFound = false;
		
		// With more than two tables allowed, every parent table is scanned. Otherwise only the
		// first table whose alias is the selected parent combo item is scanned.
		if (allowMoreThanTwoTables)
			pe = parentSqlStatement.getTables();
		else {
			Vector singleTable = new Vector();
			java.util.Enumeration t = parentSqlStatement.getTables();
			
			while (t.hasMoreElements()) {
				SqlStatementTable statementTable = (SqlStatementTable)t.nextElement();
				
				if (statementTable.getAlias() == parentTable.getSelectedItem()) {
					singleTable.addElement(statementTable);
					break;
				}										
			}
			
			pe = singleTable.elements();
		}	
							
		while (pe.hasMoreElements()) {
			SqlStatementTable parentStatementTable = (SqlStatementTable) pe.nextElement();
			Table parentTableMeta;
			
			try {
				parentTableMeta = new Table(parentConnection, parentStatementTable.getQualifiedName());
			}
			catch (Exception e) {
				continue;
			}
			
			// Lowercased once per parent table so that select-list matching ignores case.
			Vector parentColumns = getParentSelectedColumns();
			Vector parentColumnsLower = new Vector();
			
			if (parentColumns != null) {
				for(int i = 0; i<parentColumns.size(); i++) {
					parentColumnsLower.addElement(((String) parentColumns.elementAt(i)).toLowerCase()); 
				}
			}
			
			String parentTableName = parentTableMeta.getFullName();
		
			java.util.Enumeration ce = null;
			
			if (allowMoreThanTwoTables)
				ce = childSqlStatement.getTables();
			else {
				Vector singleTable = new Vector();
				java.util.Enumeration t = childSqlStatement.getTables();
			
				while (t.hasMoreElements()) {
					SqlStatementTable statementTable = (SqlStatementTable) t.nextElement();
				
					if (statementTable.getAlias() == childTable.getSelectedItem()) {
						singleTable.addElement(statementTable);
						break;
					}										
				}
				
				ce = singleTable.elements();
			}	
				
			while (ce.hasMoreElements()) {
				SqlStatementTable childStatementTable = (SqlStatementTable) ce.nextElement();
				Table childTable;
			
				try {
					childTable = new Table(childConnection, childStatementTable.getQualifiedName());
				}
				catch (Exception e) {
					continue;
				}
			
				String childTableName = childTable.getFullName();
				java.util.Enumeration fk = childTable.getForeignKeys().elements();
				
				while (fk.hasMoreElements()) {
					ColumnMap colMap = (ColumnMap) fk.nextElement();
					// Key columns are qualified, and the table part is everything before the last
					// dot. Example: "s.orders.id" gives table "s.orders" and column "id". The
					// table part is compared case-insensitively with the parent's full name.
					String tableName = colMap.getParentColumn().substring(0, colMap.getParentColumn().lastIndexOf("."));
					String parentColumnName = colMap.getParentColumn().substring(colMap.getParentColumn().lastIndexOf(".") +1);
					String childColumnName = colMap.getChildColumn().substring(colMap.getChildColumn().lastIndexOf(".") +1);

					String parent = parentStatementTable.getAlias() + "." + parentColumnName;
					
					if (tableName.equalsIgnoreCase(parentTableName)) {
						keyFound = true;
						// Without the restriction, the alias-qualified pair is added. With it, the
						// join is kept only if the parent select list holds "alias.column" or the
						// bare column, and in the bare case it is added without a prefix.
						if (!onlyUseParentSelectedColumns) {
							addJoin(parent, childStatementTable.getAlias() + "." + childColumnName);
						}
						else if (parentColumnsLower.contains(parent.toLowerCase())){
							addJoin(parent, childStatementTable.getAlias() + "." + childColumnName);
						}
						else if (parentColumnsLower.contains(parentColumnName.toLowerCase())){
							addJoin(parentColumnName, childStatementTable.getAlias() + "." + childColumnName);
						}
					}
				}
				
				// Reverse direction: the parent table's own foreign keys that reference the child
				// table. The foreign column stays on the parent side, so the string still reads
				// parent = child.
				java.util.Enumeration parentKeys = parentTableMeta.getForeignKeys().elements();

				while (parentKeys.hasMoreElements()) {
					ColumnMap parentKeyMap = (ColumnMap) parentKeys.nextElement();
					String referencedTableName = parentKeyMap.getParentColumn().substring(0, parentKeyMap.getParentColumn().lastIndexOf("."));
					String referencedColumnName = parentKeyMap.getParentColumn().substring(parentKeyMap.getParentColumn().lastIndexOf(".") +1);
					String foreignColumnName = parentKeyMap.getChildColumn().substring(parentKeyMap.getChildColumn().lastIndexOf(".") +1);

					String child = parentStatementTable.getAlias() + "." + foreignColumnName;
					
					if (referencedTableName.equalsIgnoreCase(childTableName)) {
						keyFound = true;
						if (!onlyUseParentSelectedColumns) {
							addJoin(child, childStatementTable.getAlias() + "." + referencedColumnName);
						}
						else if (parentColumnsLower.contains(child.toLowerCase())){
							addJoin(child, childStatementTable.getAlias() + "." + referencedColumnName);
						}
						else if (parentColumnsLower.contains(foreignColumnName.toLowerCase())){
							addJoin(foreignColumnName, childStatementTable.getAlias() + "." + referencedColumnName);
						}
					}
				}
			}
		}

		// The warning comes once every table pair is scanned, when no key links any of them.
		if (!keyFound)
			ErrorDialog.showWarning(this, LocaleBundle.string("No foreign keys"));
	}

	/**
	 * Does nothing without a selection. Emptying the list unlocks the table combos again, except
	 * the parent combo in select-list mode.
	 */
	private void deleteJoin() {

		int iSelected = joinList.getSelectedIndex();

		if (iSelected > -1) {
			listModel.remove(iSelected);

			int listSize = listModel.getSize();

			parentTable.setEnabled(!onlyUseParentSelectedColumns && (allowMoreThanTwoTables || listSize == 0));
			childTable.setEnabled(allowMoreThanTwoTables || listSize == 0);
		}
	}

	/**
	 * Concatenates the column names of every table in the statement, in table order, keeping
	 * duplicates. Tables without readable metadata add nothing.
	 */
	Vector getAllTableColumns(SqlStatement s, NodeProperties c) {
		Vector v = new Vector();
		java.util.Enumeration t = s.getTables();
		
		while (t.hasMoreElements()) {
			String alias = ((SqlStatementTable)t.nextElement()).getAlias();
			Table table = getTable(alias, s, c);			
			
			if (table != null) {
				String[] columns = table.getColumnNames();
				
				for (int i=0; i<columns.length; i++) {
					v.addElement(columns[i]);
				}
			}
		}
		
		return v;
	}
	
	/**
	 * Precondition: join contains equalJoin. Example: "a.id = b.pid" gives parent "a.id" and child
	 * "b.pid".
	 */
	ColumnMap getJoinColumns(String join) {
		// split a join string into its parent column and child column.
		String parentField = new String(join.substring(0, join.indexOf(equalJoin)));
		String childField = new String(join.substring(join.indexOf(equalJoin) + equalJoin.length()));

		return new ColumnMap(parentField, childField);
	}

	/**
	 * Copies the current joins in display order, so the caller's vector is independent of later
	 * list edits.
	 */
	Vector getJoinStrings() {
		Vector r = new Vector();

		for (int i = 0; i < joinList.getModel().getSize(); i++) {
			r.addElement(joinList.getModel().getElementAt(i));
		}

		return r;
	}

	/**
	 * Collects the select-list aliases. A "*" column without a table name replaces everything
	 * collected so far with all columns of all tables. A "*" with a table name appends that
	 * table's columns and leaves its metadata in joinParent.
	 */
	Vector getParentSelectedColumns() {
		java.util.Vector parentFields = new java.util.Vector();
	
		java.util.Enumeration e = parentSqlStatement.getColumns();
		
		while(e.hasMoreElements()){
			SqlStatementColumn c = (SqlStatementColumn) e.nextElement();
			
			if (c.getAlias().indexOf("*") > -1) {
				if (c.getTableName() == null) {
					parentFields = getAllTableColumns(parentSqlStatement, parentComp);
				}
				else {
					joinParent = getTable(c.getTableName(), parentSqlStatement, parentComp);		
					
					if(joinParent != null) {
						String[] fields = joinParent.getColumnNames();
	
						for (int i = 0; i < fields.length; i++) {
							parentFields.addElement(fields[i]);
						}
					}
				}
			}
			else {
				parentFields.addElement(c.getAlias());
			}
		}
		
		return parentFields;
	}	
	
	/**
	 * Finds the qualified name for the alias and builds Table metadata from it. Returns null when
	 * the component has no connection or when building fails. An alias that is not found leaves
	 * tableName null.
	 */
	public Table getTable(String alias, SqlStatement statement, NodeProperties component) {
		String tableName = null;
		java.util.Enumeration t = statement.getTables();
		
		while (t.hasMoreElements()) {
			SqlStatementTable statementTable = (SqlStatementTable)t.nextElement();
			
			if (statementTable.getAlias().equals(alias)) {
				tableName = statementTable.getQualifiedName();
				break;
			}
		}
		
		Table table = null;
		
		try {
			table = (component.getConnection() == null) ? null : 
					new Table(component.getConnection().getConnection(), tableName); 
		}
		catch (Exception e) {}
		
		return table;
	}	
	

	/**
	 * Lays out the join list in the centre, then a 3x3 grid of header, "Primary" and "Foreign"
	 * rows, then the button row below it.
	 */
	public void init() {

		getContentPane().setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel();

		btnAdd = new JButton(LocaleBundle.string("Add"));
		btnModify = new JButton(LocaleBundle.string("Modify"));
		btnDelete = new JButton(LocaleBundle.string("Delete"));
		btnAutoJoin = new JButton(LocaleBundle.string("Auto Join"));
		btnOk = new JButton(LocaleBundle.string("OK"));	
		
		JPanel choicePanel = new JPanel();

		JLabel lblBlank = new JLabel("");
		JLabel lblTable = new JLabel(LocaleBundle.string("Table"));
		JLabel lblColumn = new JLabel(LocaleBundle.string("Column Name"));

		lblParent = new JLabel(LocaleBundle.string("Primary"));
		lblChild = new JLabel(LocaleBundle.string("Foreign"));	

		parentTable = new JComboBox();
		parentColumn = new JComboBox();
		childTable = new JComboBox();
		childColumn = new JComboBox();

		joinList = new JList(listModel);

		JPanel southPanel = new JPanel();

		buttonPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTH;	
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		
		// The first four buttons get no right inset, and only OK, the last one, gets one.
		c.insets = new Insets(5, 5, 5, 0);				
		buttonPanel.add(btnAdd, c);
		buttonPanel.add(btnModify, c);	
		buttonPanel.add(btnDelete, c);
		buttonPanel.add(btnAutoJoin, c);
										 
		c.insets = new Insets(5, 5, 5, 5);			
		buttonPanel.add(btnOk, c);

		choicePanel.setLayout(new GridLayout(3, 3, 5, 5));

		choicePanel.add(lblBlank);
		choicePanel.add(lblTable);
		choicePanel.add(lblColumn);
		choicePanel.add(lblParent);
		choicePanel.add(parentTable);
		choicePanel.add(parentColumn);
		choicePanel.add(lblChild);
		choicePanel.add(childTable);
		choicePanel.add(childColumn);

		southPanel.setLayout(new BorderLayout());

		southPanel.add(choicePanel, "Center");
		southPanel.add(buttonPanel, "South");

		getContentPane().add(new JScrollPane(joinList), "Center");
		getContentPane().add(southPanel, "South");

		joinList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Waits until the selection settles so the combos are refilled once per change.
				if (e.getValueIsAdjusting())
					return;

				showSelectedJoin();
			}
		});

		parentTable.addItemListener(this);
		childTable.addItemListener(this);

		btnAdd.addActionListener(this);
		btnModify.addActionListener(this);
		btnDelete.addActionListener(this);
		btnAutoJoin.addActionListener(this);
		btnOk.addActionListener(this);
	}

	public void itemStateChanged(ItemEvent e) {
		// Deselection events are ignored, so each table change reloads its column combo once.
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}

		if (e.getSource().equals(joinList)) {
			showSelectedJoin();
		}
		else if (e.getSource().equals(parentTable)) {
			loadParentColumns();
		}
		else if (e.getSource().equals(childTable)) {
			loadChildColumns();
		}
	}

	/**
	 * Compares both orders, so "b.pid = a.id" counts as a duplicate of "a.id = b.pid".
	 */
	private boolean joinExists(String parent, String child) {
		boolean exists = false;

		for (int i = 0; i < joinList.getModel().getSize(); i++) {
			if (joinList.getModel().getElementAt(i).equals(parent + equalJoin + child)
					|| joinList.getModel().getElementAt(i).equals(child + equalJoin + parent)) {
				exists = true;
				break;
			}
		}

		return exists;
	}

	/**
	 * Clears and refills the child columns from the selected child table. The combo stays empty
	 * when no metadata is available.
	 */
	void loadChildColumns() {
		if (childColumn.getItemCount() > 0)
			childColumn.removeAllItems();

		joinChild = getTable((String)childTable.getSelectedItem(), childSqlStatement, childComp);

		if (joinChild != null) {
			String[] fields = joinChild.getColumnNames();

			for (int i = 0; i < fields.length; i++) {
				childColumn.addItem(fields[i]);
			}
		}
	}

	/**
	 * The parent combo gets every parent table alias, or a single display-only placeholder in
	 * select-list mode.
	 */
	void loadJoin(Vector join) {
		if (!onlyUseParentSelectedColumns) {
			java.util.Enumeration pt = parentSqlStatement.getTables();

			while (pt.hasMoreElements()) {
				SqlStatementTable t = (SqlStatementTable) pt.nextElement();
				parentTable.addItem(t.getAlias());
			}
		}
		else {
			parentTable.addItem(LocaleBundle.string("<PARENT QUERY>"));
		}

		java.util.Enumeration ct = childSqlStatement.getTables();	
		while (ct.hasMoreElements()) {			
			SqlStatementTable t = (SqlStatementTable)ct.nextElement();
			childTable.addItem(t.getAlias());
		}	
		
		// Lock state comes from the size of the incoming list before duplicates are dropped.
		parentTable.setEnabled(!onlyUseParentSelectedColumns && (allowMoreThanTwoTables || join.size() == 0));
		childTable.setEnabled(allowMoreThanTwoTables || join.size() == 0);
		
		java.util.Enumeration e = join.elements();

		// Replays each incoming string through addJoin, so duplicates and empty sides are dropped
		// here too.
		while (e.hasMoreElements()) {
			String joinString = (String) e.nextElement();
			ColumnMap j = getJoinColumns(joinString);

			addJoin(j.getParentColumn(), j.getChildColumn());
		}

		// Selecting the first join loads its columns. With no joins, the columns of the combos'
		// current tables are loaded instead.
		if (joinList.getModel().getSize() > 0) {
			joinList.setSelectedIndex(0);
			showSelectedJoin();
		}
		else {
			loadParentColumns();
			loadChildColumns();
		}
	}

	/**
	 * In select-list mode the parent columns come from getParentSelectedColumns. Otherwise they
	 * come from the selected parent table's metadata.
	 */
	void loadParentColumns() {
		if (parentColumn.getItemCount() > 0) {
			parentColumn.removeAllItems();
		}

		if (onlyUseParentSelectedColumns) {
			java.util.Enumeration pe = getParentSelectedColumns().elements();

			while (pe.hasMoreElements()) {
				String field = (String) pe.nextElement();			
				parentColumn.addItem(field);
			}
		}				
		else {
			joinParent = getTable((String)parentTable.getSelectedItem(), parentSqlStatement, parentComp);
			
			if (joinParent != null) {
				String[] fields = joinParent.getColumnNames();
	
				for (int i = 0; i < fields.length; i++) {
					parentColumn.addItem(fields[i]);
				}
			}
		}
	}

	/**
	 * Replaces the selected join by deleting it and then adding the new one. With nothing selected
	 * the delete does nothing, so this acts like Add. If the new join already exists, the old one
	 * is still removed.
	 */
	private void modifyJoin() {

		String sParentColumn = (onlyUseParentSelectedColumns ? "" : (parentTable.getSelectedItem() + ".")) + parentColumn.getSelectedItem(); 
		String sChildColumn = childTable.getSelectedItem() + "." + childColumn.getSelectedItem();

		if (parentColumn.getSelectedItem() == null || childColumn.getSelectedItem() == null) 
			return;
	
		deleteJoin();
		addJoin(sParentColumn, sChildColumn);	
	}

	public void setVisible(boolean v) {
		if (v) {
			// Centres the dialog on its parent. Example: a parent at x 100 with width 800 and a
			// dialog width 400 give x = 100 + 400 / 2 = 300. The location is kept unchanged if
			// either coordinate would be negative.
			int x = getParent().getBounds().x + (getParent().getBounds().width - getBounds().width) / 2;
			int y = getParent().getBounds().y + (getParent().getBounds().height - getBounds().height) / 2;

			if (x >= 0 && y >= 0)
				setLocation(x, y);
		}

		super.setVisible(v);
	}

	/**
	 * Columns are reloaded explicitly after setting each table, because choosing the item that is
	 * already selected fires no SELECTED event. The column can only be selected once its list is
	 * loaded.
	 */
	void showSelectedJoin() {

		if (joinList.getSelectedIndex() == -1)
			return;

		ColumnMap j = getJoinColumns((String)joinList.getSelectedValue());
		
		if (onlyUseParentSelectedColumns) {
			loadParentColumns();
			parentColumn.setSelectedItem(j.getParentColumn());						
		}
		else {		
			// Precondition outside select-list mode: the parent side contains a dot, and the text
			// before the last dot is the table alias.
			parentTable.setSelectedItem(j.getParentColumn().substring(0, j.getParentColumn().lastIndexOf(".")));	
			loadParentColumns();
			parentColumn.setSelectedItem(j.getParentColumn().substring(j.getParentColumn().lastIndexOf(".") + 1));						
		}
		
		childTable.setSelectedItem(j.getChildColumn().substring(0, j.getChildColumn().lastIndexOf(".")));	
		loadChildColumns();
		childColumn.setSelectedItem(j.getChildColumn().substring(j.getChildColumn().lastIndexOf(".") + 1));
	}
}
