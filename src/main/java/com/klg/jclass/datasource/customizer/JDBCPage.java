/*
 * Edits a JDBC node's connection, SQL statement, driver table and design-time row limit through
 * three tabs and a row-limit field. The SQL and driver-table tabs start disabled, and updateTabs
 * enables them only when the node's DataTableConnection yields a java.sql.Connection. Button
 * clicks go through actionPerformed to modify, clear, refreshView or joinToParent, which write
 * into the NodeProperties and fire a JCDataEvent. The page observes the view's SqlStatement, and
 * update keeps the builder buttons and the node's expert-mode flag in step with it. The row limit
 * is kept statically on MetaData, and changing it requeries each TreeData listed by
 * DataSourceBeanInstance.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.TreeData;
import com.klg.jclass.datasource.beans.DataSourceBeanInstance;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.jdbc.DataTableConnection;
import com.klg.jclass.datasource.jdbc.MetaData;
import com.klg.jclass.datasource.util.SqlParser;
import com.klg.jclass.datasource.util.SqlStatement;
import com.klg.jclass.datasource.util.SqlStatementTable;
import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Customizer page for JDBC data sources. It holds tabs for the connection
 * settings, the SQL builder with its statement view, and the driver table,
 * plus a field for the design-time maximum number of rows.
 */
public class JDBCPage extends DataModelPage implements Observer,
					    ActionListener
{
    /**
     * Builder panel whose sqlStatement is handed to the view, so builder edits and the text view
     * work on one statement object.
     */
    SqlBuilderPanel sp;
    ConnectionPanel cp;
    JTabbedPane tab;
    Component sqlTab;
    Component driverTableTab;
    SqlStatementView view=null;
    DriverTablePage driverTablePage = null;
    JButton btnModify;
    JButton btnRestore;
    JButton btnClear;
    JButton btnAddTable;
    JButton btnAddColumn;
    JButton btnAddJoin;
    JButton btnJoinToParent;
    /**
     * Applied by setDesignTimeMaxRows both on Enter, through actionPerformed, and on focus loss.
     */
    JTextField designTimeMaxRows;

    public JDBCPage()
    {
	super(LocaleBundle.string("JDBC"));
	int i;
	Container c;
	Container sqlPage;
	Container buttonPanel;
	Container addPanel;
	Container setPanel;
	Container maxRowsPanel;
	GridBagConstraints constraints;
	JLabel maxRowsLabel;
	
	setLayout(new GridLayout(1, 1));
	sp = new SqlBuilderPanel(null);
	view = new SqlStatementView(sp.sqlStatement);
	// Registering here makes update run whenever this statement notifies its observers, for
	// example when expert mode is switched.
	view.sqlStatement.addObserver(this);
	buttonPanel = new JPanel();
	addPanel = new JPanel();
	setPanel = new JPanel();
	btnModify = new JButton(LocaleBundle.string("Set"));
	btnRestore = new JButton(LocaleBundle.string("Restore"));
	btnClear = new JButton(LocaleBundle.string("Clear"));
	btnJoinToParent = new JButton(LocaleBundle.string("Join To Parent"));
	btnAddTable = new JButton(LocaleBundle.string("Add Table..."));
	btnAddColumn = new JButton(LocaleBundle.string("Add Selected Columns"));
	btnAddJoin = new JButton(LocaleBundle.string("Add Join..."));
	sqlPage = new JPanel();
	maxRowsPanel = new JPanel();
	maxRowsLabel = new JLabel(LocaleBundle.string("Design-time Maximum Number of Rows"));
	designTimeMaxRows = new JTextField("", 5);

	JDBCPageScrollPane builderScrollPane;
	JSplitPane jsp;
	builderScrollPane = new JDBCPageScrollPane(this, sp);
	jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	jsp.setOneTouchExpandable(true);
	jsp.add(builderScrollPane);
	jsp.add(view);

	buttonPanel.setLayout(new GridLayout(2, 1));
	addPanel.setLayout(new GridBagLayout());
	setPanel.setLayout(new GridBagLayout());
	constraints= new GridBagConstraints();
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(0, 5, 5, 0);

	addPanel.add(btnAddTable, constraints);
	addPanel.add(btnAddColumn, constraints);
	addPanel.add(btnAddJoin, constraints);
	// With the WEST anchor, giving only the last button weight puts all extra width in its cell,
	// so the row stays packed to the left.
	constraints.weightx = 5;
	addPanel.add(btnJoinToParent, constraints);

	// Reusing the constraints with a fixed gridy keeps Set, Restore and Clear in one row; weight
	// is reset so only Clear takes the extra width.
	constraints.gridy = 2;
	constraints.weightx = 0;
	setPanel.add(btnModify, constraints);
	setPanel.add(btnRestore, constraints);
	constraints.weightx = 5;
	setPanel.add(btnClear, constraints);

	buttonPanel.add(addPanel);
	buttonPanel.add(setPanel);
	sqlPage.setLayout(new BorderLayout(5, 5));
	sqlPage.add(jsp, BorderLayout.CENTER);
	sqlPage.add(buttonPanel, BorderLayout.SOUTH);
	btnModify.addActionListener(this);
	btnRestore.addActionListener(this);
	btnClear.addActionListener(this);
	btnAddTable.addActionListener(this);
	btnAddColumn.addActionListener(this);
	btnAddJoin.addActionListener(this);
	btnJoinToParent.addActionListener(this);
	
	cp = new ConnectionPanel(this);
	driverTablePage = new DriverTablePage();
	
	tab = new JTabbedPane();
	tab.addTab(cp.getPageName(), cp);

	c = sqlPage;
	tab.addTab(sp.getPageName(), c);
	i = tab.indexOfComponent(c);
	// sqlTab holds the SQL tab's page component. Later code looks up the tab index
	// from it with indexOfComponent.
	sqlTab = tab.getComponentAt(i);

	c = driverTablePage;
	tab.addTab(driverTablePage.getPageName(), c);
	i = tab.indexOfComponent(c);
	driverTableTab = tab.getComponentAt(i);

	// Both tabs stay disabled until updateTabs finds a live connection.
	tab.setEnabledAt(tab.indexOfComponent(sqlTab),false);
	tab.setEnabledAt(tab.indexOfComponent(driverTableTab),false);

	maxRowsPanel.setLayout(new JCAlignLayout());
	maxRowsPanel.add(maxRowsLabel);
	maxRowsPanel.add(designTimeMaxRows);
	designTimeMaxRows.addActionListener(this);
	// Focus loss also applies the limit, so a value typed without pressing Enter still takes
	// effect; the guard skips it while the page loads its values.
	designTimeMaxRows.addFocusListener(new FocusAdapter()
					       {
						   public void focusLost(FocusEvent event)
						   {
						       if (isInitializing()) return;						 
						       setDesignTimeMaxRows();
						   }
					       }
					   );

	setLayout(new BorderLayout());
	add(maxRowsPanel, BorderLayout.SOUTH);
	add(tab, BorderLayout.CENTER);
    }

    /**
     * Events are ignored during initialization. Add Column, Add Join and Join To Parent are
     * followed by modify so the change reaches the node at once, while Add Table only opens the
     * chooser. Restore discards the text box's edits by reloading the stored statement.
     */
    public void actionPerformed(ActionEvent e)
    {
	if (isInitializing()) return;
	
	if (e.getSource() instanceof JTextField)
	    {
		setDesignTimeMaxRows();
	    }
	else if (e.getSource() instanceof JButton)
	    {
		JButton btn;
		
		btn = (JButton)(e.getSource());
		
		if (btn.equals(btnModify))
		    {
			modify();
		    }
		else if (btn.equals(btnRestore))
		    {
			refreshView();
		    }
		else if (btn.equals(btnClear))
		    {
			clear();
			refreshView();
		    }
		else if (btn.equals(btnAddTable))
		    {
			sp.showTableChooser();
		    }
		else if (btn.equals(btnAddColumn))
		    {
			sp.addColumn();
			modify();
		    }
		else if (btn.equals(btnAddJoin))
		    {
			sp.addJoin();
			modify();
		    }
		else if (btn.equals(btnJoinToParent))
		    {
			joinToParent();
			modify();
		    }
	    }
    }

    /**
     * Empties the statement, driver table and joins, fires one event for all three, then shows the
     * stored statement. An exception is printed and swallowed, so resets done before it stay in
     * place.
     */
    void clear()
    {
	try
	    {
		getNodeProperties().setStatement("");
		getNodeProperties().setDriverTable(null);
		getNodeProperties().removeAllJoins();
		getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
		view.setText(getNodeProperties().getStatement());
	    }
	catch (Exception e)
	    {
		e.printStackTrace();
	    }
    }

    /**
     * Root nodes return at once. The current joins are turned into "parent = child" strings for
     * the dialog, and the dialog's list, read right after show, replaces all joins and parameter
     * columns.
     */
    void joinToParent()
    {
	if (getNodeProperties().getParentNodeProperties() == null) return;
	
	String[][] joins;
	JoinDialog dlg;
	SqlStatement sqlParent;
	SqlStatement sqlChild;
	
	joins = getNodeProperties().getJoins();
	Vector join = new Vector();

	// For example, the pair {"a.id", "b.pid"} becomes "a.id = b.pid"; a null column appears as the
	// text "null".
	for (int i=0; i<joins.length; i++)
	{
	    join.addElement(String.valueOf(joins[i][0])+" = "+String.valueOf(joins[i][1]));
	}

	sqlParent = new SqlStatement(getNodeProperties().getParentNodeProperties().getStatement());
	// The child is the text in the box, which Set may just have refused.
	view.setText(view.getText());
	sqlChild = new SqlStatement(view.sqlStatement.getText());
	
	dlg = new JoinDialog(null, join, sqlParent, getNodeProperties().getParentNodeProperties(), sqlChild, getNodeProperties(), true, true);

	dlg.setTitle(LocaleBundle.string("Join To Parent"));
	dlg.lblParent.setText(LocaleBundle.string("Parent"));
	dlg.lblChild.setText(LocaleBundle.string("Child"));
	dlg.pack();
	dlg.show();

	// Clearing first means a join removed in the dialog is dropped rather than kept.
	view.sqlStatement.removeAllParameterColumns();
	getNodeProperties().removeAllJoins();

	// In expert mode the statement text is not rebuilt with parameter columns, so the user is
	// warned to enter them by hand.
	if (getNodeProperties().isExpertMode()) ErrorDialog.showWarning(this, LocaleBundle.string("Enter Parameter Columns"));

	Enumeration e;

	e = dlg.getJoinStrings().elements();

	while (e.hasMoreElements())
	{
	    String joinStr;
	    String parentColumn;
	    String childColumn;

	    joinStr = (String)e.nextElement();
	    // Each entry is split at the first " = ". For example, "a.id = b.pid" gives parentColumn
	    // "a.id" and childColumn "b.pid". The right side becomes a parameter column unless the node
	    // is in expert mode.
	    parentColumn = joinStr.substring(0, joinStr.indexOf(" = "));
	    childColumn = joinStr.substring(joinStr.indexOf(" = ") + 3);

	    getNodeProperties().addJoin(parentColumn, childColumn);

	    if (!getNodeProperties().isExpertMode()) view.sqlStatement.addParameterColumn(childColumn);
	}

	// Passes this page as the argument to the statement's observers.
	view.sqlStatement.notifyObservers(this);
    }

    /**
     * Stores the text box only when the node's join count equals the parser's parameter-column
     * count. For example, two joins against one "?" shows an error and reopens the join dialog,
     * and nothing is stored.
     */
    void modify()
    {
	String text = view.getText();
	
	SqlParser parser = new SqlParser(text);

	if (getNodeProperties().getJoins().length != parser.getParameterColumns().size())
	{
	    ErrorDialog.showError(this,
				  LocaleBundle.string("The number of join columns and the number of question mark place holders do not match: "));

	    joinToParent();

	    return;
	}
	
	try
	    {
		getNodeProperties().setExpertMode(view.sqlStatement.isExpertMode());
		getNodeProperties().setStatement(view.getText());

		// With no driver table set, the alias of the first table the parser found is used; a
		// statement with no tables sets it to null.
		if ((getNodeProperties().getDriverTable() == null) || (getNodeProperties().getDriverTable().trim().length() == 0))
		{
		    Enumeration e;
		    String firstTableAlias = null;

		    e = parser.getTables().elements();
		    if (e.hasMoreElements()) firstTableAlias = ((SqlStatementTable)e.nextElement()).getAlias();

		    getNodeProperties().setDriverTable(firstTableAlias);
		}
		
		// Fired after the statement, mode and driver table are set, so listeners see all three
		// together.
		getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
	    }
	catch (Exception e)
	    {
		e.printStackTrace();
	    }
    }

    /**
     * Reloads the text from the stored statement, reinitializes the builder from the node and
     * rebinds the view to the builder's statement.
     */
    void refreshView()
    {
	view.setText(getNodeProperties().getStatement());
	sp.setNodeProperties(getNodeProperties());
	view.setSqlStatement(sp.sqlStatement);
    }

    /**
     * Text that does not parse as an int falls back to 10; for example "abc" or "" gives 10, while
     * "-5" is taken as -5.
     */
    final void setDesignTimeMaxRows()
    {
	int val;

	val = 10;
	
	try
	{
	    val = Integer.valueOf(designTimeMaxRows.getText()).intValue();
	}
	catch (Exception e)
	{
	}

	// A changed limit requeries every TreeData instance so design-time data reflects it. A failing
	// requery is ignored and does not stop the others. The edited bean, which is not registered,
	// is told of the change as the other fields tell it.
	if (MetaData.getDesignTimeMaxRows() != val)
	{
	    Enumeration e;

	    MetaData.setDesignTimeMaxRows(val);
	    getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));

	    e = DataSourceBeanInstance.getInstances().elements();

	    while (e.hasMoreElements())
	    {
		Object instance;

		instance = e.nextElement();

		if (instance instanceof TreeData)
		{
		    try
		    {
			((TreeData)instance).requeryAll(null);
		    }
		    catch (Exception ex)
		    {
		    }
		}
	    }
	}
    }

    /**
     * Nodes of any other type leave the page as it was. The Use Parent Connection control is
     * enabled only for a node with a parent.
     */
    public void setNodeProperties(NodeProperties p)
    {
	// only JDBC data sources are handled by this page
	if (p.getDataSourceType() != NodeProperties.JDBC) return;
	
	cp.useParentConnection.setEnabled(p.getParentNodeProperties() != null);
	updateTabs();
	cp.init(p);
	sp.init(p);
	driverTablePage.init(p);
	view.setSqlStatement(sp.sqlStatement);
	// The field shows the current static limit, which is shared by all nodes.
	designTimeMaxRows.setText(String.valueOf(MetaData.getDesignTimeMaxRows()));
    }

    public void setUseInHierarchy(boolean b)
    {
	cp.setUseInHierarchy(b);
    }

    /**
     * Adding tables, columns and joins through the builder is disabled while the statement is in
     * expert mode. When the node's stored mode differs from the statement's, modify writes it
     * back, which can show the placeholder-count error.
     */
    public void update(Observable o, Object arg)
    {
	btnAddTable.setEnabled(!view.sqlStatement.isExpertMode());
	btnAddColumn.setEnabled(!view.sqlStatement.isExpertMode());
	btnAddJoin.setEnabled(!view.sqlStatement.isExpertMode());
	if (getNodeProperties().isExpertMode() != view.sqlStatement.isExpertMode()) modify();
    }

    /**
     * Any exception while getting the connection counts as no connection. Join To Parent needs
     * both a connection and a parent node.
     */
    void updateTabs()
    {
	Connection dataModelConnection;
	DataTableConnection c;
	NodeProperties p;

	dataModelConnection = null;
	p = getNodeProperties();

	try
	    {
		c = p.getConnection();
		if (c != null) dataModelConnection = c.getConnection();
	    }
	catch (Exception e)
	    {
		c = null;
	    }

		
	sp.setConnection(dataModelConnection);
	tab.setEnabledAt(tab.indexOfComponent(sqlTab), dataModelConnection != null);
	tab.setEnabledAt(tab.indexOfComponent(driverTableTab), dataModelConnection != null);
	btnJoinToParent.setEnabled((dataModelConnection != null) && (p.getParentNodeProperties() != null));

	// Selects the connection tab so the user is not left on a tab that was just disabled.
	if (dataModelConnection == null) tab.setSelectedIndex(0);
    }

    /**
     * Scroll pane with a fixed size: the preferred size is the minimum size.
     */
    static class JDBCPageScrollPane
	extends JScrollPane
    {
	private final JDBCPage jdbcPage;
	public JDBCPageScrollPane(JDBCPage jdbcPage,Component comp) {
	    super(comp);
	    this.jdbcPage = jdbcPage;
	}
	/**
	 * Minimum and preferred size are both 400 by 150, so the builder's half of the split pane
	 * starts at that size whatever the builder holds.
	 */
	public Dimension getMinimumSize() {
	    return new Dimension(400,150);
	}
	public Dimension getPreferredSize() {
	    return getMinimumSize();
	}
    }
}
