/*
 * Lets the user build a SQL query visually. Each table appears as an internal frame on a desktop
 * pane, joins are drawn as lines between frames, and every edit is copied into an SqlStatement,
 * whose observers are notified afterwards. State is held in three collections: tables maps
 * qualified names to Table objects, tableViews holds one frame per alias (several may share a
 * Table), and joinViews pairs two frames. setNodeProperties resets everything, loads the statement
 * text and, outside expert mode, rebuilds frames and joins from the parsed statement before laying
 * them out. Popup-menu actions, mouse clicks and TableChooser callbacks then go through the add
 * and delete methods, which keep views and statement in step.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.util.ColumnMap;
import com.klg.jclass.datasource.util.SqlParser;
import com.klg.jclass.datasource.util.SqlStatement;
import com.klg.jclass.datasource.util.SqlStatementTable;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SqlBuilderPanel extends DataModelPage
    implements TableChooserParent, ActionListener, ListSelectionListener,
               MouseListener, MouseMotionListener {

    /**
     * Table objects keyed by qualified table name; a key stays while at least one frame shows that
     * table.
     */
    Hashtable tables = new Hashtable();
    /**
     * One TableView per alias on the desktop; two aliases of the same table give two entries
     * sharing one Table.
     */
    Vector tableViews = new Vector();
    /**
     * One JoinView per unordered pair of frames; further column pairs between the same frames are
     * added to its Join.
     */
    Vector joinViews = new Vector();
    JDesktopPane desktopPane;
    JPopupMenu popup;
    JMenu mnAdd;
    JMenu mnDelete;
    JMenuItem miAutoJoin;
    JMenuItem miRefresh;
    JMenuItem miAddTable;
    JMenuItem miAddJoin;
    JMenuItem miDeleteTable;
    JMenuItem miDeleteJoin;
    Connection connection;
    /**
     * Set by setConnection and cleared by showTableChooser, so an existing chooser is refreshed
     * only after the connection changed.
     */
    boolean isConnectionChanged = false;
    TableChooser tableChooser;
    SqlStatement sqlStatement;
    /**
     * True while a frame is being dragged; paint then skips the join lines until the drag ends.
     */
    boolean moving = false;
    /**
     * Updated on every mouse press together with selectedJoinView; these two are the targets of
     * the Delete menu items.
     */
    TableView selectedTableView;
    JoinView selectedJoinView;
    private static final boolean TRACE = false;
    /**
     * Constructor.
     */
    public SqlBuilderPanel() {
        // Tables created before setConnection is called are built with this null connection.
        this (null);
    }

    /**
     * Constructor.
     */
    public SqlBuilderPanel(Connection connection) {
        super("SQL Statement");
        this.connection = connection;
        sqlStatement = new SqlStatement();

        setLayout(new BorderLayout(0, 0));

        desktopPane = new JDesktopPane();
        // The desktop manager reports drag start and end back to this panel, which is how the
        // moving flag gets set and cleared.
        desktopPane.setDesktopManager(new SimpleDesktopManager(this));
        setBorder(new EmptyBorder(0, 0, 0 , 0));
        desktopPane.setOpaque(false);
        add(desktopPane);

        createPopupMenu();

        // The panel listens to its own mouse events too, so clicks and presses on empty space can
        // hit-test join lines and update the selection.
        addMouseListener(this);
    }
    /**
     * Handle AddTable and other actions.
     */
    public void actionPerformed(ActionEvent e) {
        // Menu actions are ignored while the page is still initializing.
        if (isInitializing()) { //check to see if class is in the initialization stage, if it is just return, if not, continue
            return;
        }
        // Commands are the fixed strings set in createPopupMenu, not the localized labels; note
        // "Auto Join" contains a space.
        if (e.getActionCommand().equals("AddTable")) {
            showTableChooser();                     // add table

        } else if (e.getActionCommand().equals("AddJoin")) {
            addJoin();                              // add Join

        } else if (e.getActionCommand().equals("DeleteTable")) {
            if (selectedTableView != null) {     // delete selected table
                deleteTable(selectedTableView);
                repaint();
            }
        } else if (e.getActionCommand().equals("DeleteJoin")) {
            if (selectedJoinView != null) {         // delete selected join
                deleteJoin(selectedJoinView);
                repaint();
            }
        } else if (e.getActionCommand().equals("Refresh")) {
            refresh();                              // lay out and repaint screen
            repaint();
        } else if (e.getActionCommand().equals("Auto Join")) {
            autoJoin();                             // generate automatic joins
            repaint();
        }
    }
    /**
     * Adds columns from the frame selected by the last mouse press, or does nothing when none is
     * selected.
     */
    void addColumn() {
        addColumn(selectedTableView);
    }
    void addColumn(TableView v) {

        if (v == null) {
            return;
        }

        // JList returns an empty array when nothing is selected, so the loop then adds nothing and
        // no observer is notified.
        int[] col_select = v.column_list.getSelectedIndices();

        if (col_select != null) {
            boolean added = false;
            String column, alias;
            for (int i = 0; i < col_select.length; i++) {
                column = v.column_list.getModel().getElementAt(col_select[i]).toString();
                // Entries ending in "*" get no alias; any other entry is aliased to its own text,
                // e.g. "NAME" gets alias "NAME", "*" gets null.
                alias = (column != null && column.endsWith("*")) ? null : column;

                sqlStatement.addColumn(column,
                                   alias,            // which is only to be used if the expression is just a column
                                   v.table.getFullName(),
                                   v.getAlias());
                added = true;
            }
            // Observers are notified once after all selected columns are added, not once per
            // column.
            if (added) {
                sqlStatement.notifyObservers(this);
            }
            return;
        }
    }
    /**
     * Opens a join dialog prefilled with every join of the statement as "parent = child" text,
     * then replaces all joins with the strings the dialog holds once show() returns.
     */
    void addJoin() {

        Vector existingJoins = new Vector();

        Enumeration statementJoins = sqlStatement.getJoins();
        while (statementJoins.hasMoreElements()) {
            ColumnMap cmap = (ColumnMap)statementJoins.nextElement();
            existingJoins.addElement(new StringBuffer().append(cmap.getParentColumn()).append(" = ").append(cmap.getChildColumn()).toString());
        }
        // Parent and child sides each get their own SqlStatement parsed from the current text, so
        // the dialog does not edit sqlStatement directly.
        SqlStatement parentStatement = new SqlStatement(sqlStatement.getText());
        SqlStatement childStatement = new SqlStatement(sqlStatement.getText());
        JoinDialog joinDialog = new JoinDialog(null, existingJoins, parentStatement, getNodeProperties(), childStatement, getNodeProperties(), true, false);
        joinDialog.pack();
        joinDialog.show();

        // deleteAllJoins removes only joins that have a JoinView, along with their pairs in the
        // statement; the dialog's list is then added back through addJoinFromStrings.
        deleteAllJoins();
        addJoinFromStrings(joinDialog.getJoinStrings());              // add joins
        repaint();
    }
    /**
     * Joins two frames on one column pair; nothing happens when either frame is null. The
     * statement receives alias-qualified columns, e.g. alias "o" and column "CUST_ID" give
     * "o.CUST_ID".
     */
    void addJoin(TableView parent, String parentColumn, TableView child, String childColumn) {

        if (parent != null && child != null) {
            // getJoinView matches the pair in either direction, so joining B to A after A to B
            // adds to the existing view, whose parent and child roles stay as first created.
            JoinView jv = getJoinView(parent, child);
            if (jv == null) {
                Join j = new Join(parent.table
                                                , parent.getAlias()
                                                , child.table
                                                , child.getAlias());
                j.add(parentColumn, childColumn);
                jv = new JoinView(j, parent, child);
                joinViews.addElement(jv);
            } else {
                jv.join.add(parentColumn, childColumn);
            }
            sqlStatement.addJoin(new StringBuffer().append(parent.getAlias()).append(".").append(parentColumn).toString(),
                                 new StringBuffer().append(child.getAlias()).append(".").append(childColumn).toString());
            sqlStatement.notifyObservers(this);
        }

    }
    /**
     * Joins every parent frame to every child frame on the same columns: two parents and three
     * children make six calls.
     */
    void addJoin(Vector parents, String parentColumn, Vector children, String childColumn) {
        Enumeration parentViews = parents.elements();
        while (parentViews.hasMoreElements()) {
            TableView parent = (TableView)parentViews.nextElement();
            Enumeration childViews = children.elements();
            while (childViews.hasMoreElements()) {
                TableView child = (TableView)childViews.nextElement();
                addJoin(parent, parentColumn, child, childColumn);
            }
        }
    }
    /**
     * Each string must have the form "alias.column = alias.column"; without a "." on each side and
     * " = " the substring calls throw. Trace for "o.CUST_ID = c.ID": the first "." at 1 gives
     * alias "o", the column runs from 2 to " = " at 9 giving "CUST_ID", the child alias runs from
     * 12 to the last "." at 13 giving "c", and the child column is "ID".
     */
    void addJoinFromStrings(Vector joins) {
        Enumeration joinTexts = joins.elements();
        while (joinTexts.hasMoreElements()) {
            String join = (String)joinTexts.nextElement();
            String parentAlias = join.substring(0, join.indexOf("."));
            String parentColumn = join.substring(join.indexOf(".") + 1, join.indexOf(" = "));
            String childAlias = join.substring(join.indexOf(" = ") + 3, join.lastIndexOf("."));
            String childColumn = join.substring(join.lastIndexOf(".") + 1);

            TableView parentView = getTableView(parentAlias, parentColumn);
            TableView childView = getTableView(childAlias, childColumn);
            // When both frames exist the join gets a drawn line; otherwise it is recorded only in
            // the statement, with no JoinView.
            if (parentView != null && childView != null) {
                addJoin(parentView, parentColumn, childView, childColumn);
            } else {
                sqlStatement.addJoin(new StringBuffer().append(parentAlias).append(".").append(parentColumn).toString(),
                         new StringBuffer().append(childAlias).append(".").append(childColumn).toString());
                sqlStatement.notifyObservers(this);

            }
        }
    }


    /**
     * Add Table. Called by TableChooser object.
     * @param tableName Name of table.
     */
    public void addTable(String tableName) {
        // A null alias lets addTable take the alias, if any, from the parsed name.
        addTable(tableName, null); // which calls addTable(String, String)
    }
    /**
     * Add Table. Called by TableChooser object.
     * @param tableName Name of table.
     * @param alias alias to use for table.
     */
    public void addTable(String tableName, String alias) {

        // A null name is ignored, so the statement and views stay unchanged.
        if (tableName == null) {
            return;
        }

        // Name and alias are joined into one "name alias" string so SqlParser splits qualifier,
        // table name and alias in a single pass.
        SqlStatementTable sqlStatementTable = SqlParser.parseTable(alias == null ? tableName : new String(new StringBuffer().append(tableName).append(" ").append(alias).toString()));

        String viewAlias = sqlStatementTable.getAlias();

        // For a bare table name this lookup key has no schema yet, so it can miss here even when
        // the table is already kept under its qualified name.
        Table table = (Table)tables.get(sqlStatementTable.getQualifiedName());

        if (table == null) {
            table = new Table(connection, sqlStatementTable.getQualifier(), sqlStatementTable.getTableName());
            // A bare table name takes the schema the Table reports. The tables key is computed
            // after this, so it is the qualified name, and a Table already kept under it is reused.
            if (sqlStatementTable.getQualifier() == null) {
                sqlStatementTable.setQualifier(table.schema);
            }
            Table known = (Table)tables.putIfAbsent(sqlStatementTable.getQualifiedName(), table);
            table = (known == null) ? table : known;
        }


        // When the statement returns an entry, its alias rather than the parsed one names the
        // frame, so frame and statement use the same alias.
        SqlStatementTable sst = sqlStatement.addTable(sqlStatementTable.getQualifiedName(), sqlStatementTable.getAlias());
        sqlStatement.notifyObservers(this);
        if (sst != null) {
            viewAlias = sst.getAlias();
        }

        // At most one frame per table and alias; adding the same pair again only touches the
        // statement.
        if (getTableView(table, viewAlias) == null) {
            addTableView(table, viewAlias);
        }
    }
    /**
     * Registers the panel on both the frame and its column list, so presses select the frame and
     * double clicks on the list add columns; refresh then lays out every frame again.
     */
    public void addTableView(Table t, String alias) {

        TableView v = new TableView(t, alias);
        v.addMouseListener(this);
        v.column_list.addMouseListener(this);
        tableViews.addElement(v);
        v.pack();
        v.setVisible(true);
        desktopPane.add(v);
        desktopPane.revalidate();
        refresh();
    }
    /**
     * Add table view.
     */
    public void addTableView(String tableName, String alias) {

        // Unlike addTable this only builds a frame and leaves sqlStatement alone;
        // convertSqlStatement uses it for tables the statement already holds.
        if (tableName == null) {
            return;
        }

        SqlStatementTable sqlStatementTable = SqlParser.parseTable(alias == null ? tableName : new String(new StringBuffer().append(tableName).append(" ").append(alias).toString()));

        Table table = (Table)tables.get(sqlStatementTable.getQualifiedName());

        if (table == null) {
            table = new Table(connection, sqlStatementTable.getQualifier(), sqlStatementTable.getTableName());
            if (sqlStatementTable.getQualifier() == null) {
                sqlStatementTable.setQualifier(table.schema);
            }
            Table known = (Table)tables.putIfAbsent(sqlStatementTable.getQualifiedName(), table);
            table = (known == null) ? table : known;
        }


        // The check uses the alias as passed in, not the alias SqlParser found in the name.
        if (getTableView(table, alias) == null) {
            addTableView(table, alias);
        }
    }
    /**
     * Adds joins for every foreign key of every table on the panel whose parent table is also on
     * the panel. Foreign-key columns are split at the last ".", e.g. "SALES.CUSTOMER.ID" gives
     * table key "SALES.CUSTOMER" and column "ID".
     */
    void autoJoin() {

        Enumeration allTables = tables.elements();
        while (allTables.hasMoreElements()) {   // for each table
            Table t = (Table)allTables.nextElement();
            Vector childViews = getTableViews(t);
            Enumeration foreignKeys = t.getForeignKeys().elements();
            while (foreignKeys.hasMoreElements()) {
                ColumnMap cm = (ColumnMap)foreignKeys.nextElement();
                // parse out the parent table
                String parentTableName = cm.getParentColumn().substring(0, cm.getParentColumn().lastIndexOf("."));
                String parentColumn = cm.getParentColumn().substring(cm.getParentColumn().lastIndexOf(".") + 1);
                String childColumn = cm.getChildColumn().substring(cm.getChildColumn().lastIndexOf(".") + 1);
                // The parent lookup uses the text before the last "." as the tables key, so a join
                // is added only when that text equals the key the parent was stored under.
                Table parentTable = (Table)tables.get(parentTableName);
                if (parentTable != null) {
                    addJoin(getTableViews(parentTable), parentColumn
                            , childViews, childColumn);

                }

            }
        }
    }
    /**
     * Resets the selections so the Delete items cannot act on removed frames, and replaces the
     * collections rather than emptying them.
     */
    private void clear() {
        selectedTableView = null;
        selectedJoinView = null;
        desktopPane.removeAll();
        desktopPane.repaint();
        tables = new Hashtable();
        tableViews = new Vector();
        joinViews = new Vector();
        sqlStatement.clear();
    }
    /**
     * Rebuilds the screen from the parsed statement. All frames are created first because
     * resolving a join needs both of its frames to exist.
     */
    void convertSqlStatement() {

        Enumeration statementTables = sqlStatement.getTables();
        while (statementTables.hasMoreElements()) {
            SqlStatementTable sqlStatementTable = (SqlStatementTable)statementTables.nextElement();
            addTableView(sqlStatementTable.getQualifiedName(), sqlStatementTable.getAlias());
        }

        Enumeration statementJoins = sqlStatement.getJoins();
        while (statementJoins.hasMoreElements()) {
            ColumnMap cmap = (ColumnMap)statementJoins.nextElement();
            String parentColumn = cmap.getParentColumn();
            String childColumn = cmap.getChildColumn();

            String parentAlias = null;
            String childAlias = null;
            // A column with an alias such as "o.ID" is split at its last "." into alias "o" and
            // column "ID"; a bare "ID" keeps a null alias and is matched by column name instead.
            if (parentColumn.lastIndexOf(".") > -1) {
                parentAlias = parentColumn.substring(0, parentColumn.lastIndexOf("."));
                parentColumn = parentColumn.substring(parentColumn.lastIndexOf(".") + 1);
            }
            if (childColumn.lastIndexOf(".") > -1) {
                childAlias = childColumn.substring(0, childColumn.lastIndexOf("."));
                childColumn = childColumn.substring(childColumn.lastIndexOf(".") + 1);
            }
            TableView parentView = getTableView(parentAlias, parentColumn);
            TableView childView = getTableView(childAlias, childColumn);
            // Joins whose frames cannot be found stay in the statement but get no JoinView.
            if (parentView != null && childView != null) {
                addJoin(parentView, parentColumn, childView, childColumn);
            }
        }

    }
    /**
     * Labels come from LocaleBundle while the action commands stay fixed, so actionPerformed works
     * in any locale; the Add and Delete menus' own commands are not handled there.
     */
    protected void createPopupMenu() {
        popup = new JPopupMenu();
        mnAdd = new JMenu(LocaleBundle.string("Add"));
        miAddTable = new JMenuItem(LocaleBundle.string("Table"));
        miAddJoin = new JMenuItem(LocaleBundle.string("Join"));
        mnDelete = new JMenu(LocaleBundle.string("Delete"));
        miDeleteTable = new JMenuItem(LocaleBundle.string("Table"));
        miDeleteJoin = new JMenuItem(LocaleBundle.string("Join"));
        miAutoJoin = new JMenuItem(LocaleBundle.string("Auto Join"));
        miRefresh = new JMenuItem(LocaleBundle.string("Refresh"));

        mnAdd.setActionCommand("Add");
        miAddTable.setActionCommand("AddTable");
        miAddTable.addActionListener(this);
        miAddJoin.setActionCommand("AddJoin");
        miAddJoin.addActionListener(this);
        mnAdd.add(miAddTable);
        mnAdd.add(miAddJoin);

        mnDelete.setActionCommand("Delete");
        miDeleteTable.setActionCommand("DeleteTable");
        miDeleteTable.addActionListener(this);
        miDeleteJoin.setActionCommand("DeleteJoin");
        miDeleteJoin.addActionListener(this);
        mnDelete.add(miDeleteTable);
        mnDelete.add(miDeleteJoin);

        miAutoJoin.setActionCommand("Auto Join");
        miAutoJoin.addActionListener(this);

        miRefresh.setActionCommand("Refresh");
        miRefresh.addActionListener(this);


        popup.add(mnAdd);
        popup.add(mnDelete);
        popup.addSeparator();
        popup.add(miAutoJoin);
        popup.addSeparator();
        popup.add(miRefresh);


    }
    /**
     * Removes every join that has a view, each one also taking its column pairs out of the
     * statement.
     */
    void deleteAllJoins() {
        // iterate over a copy, deleteJoin removes from joinViews
        Enumeration joinViewCopies = ((Vector)joinViews.clone()).elements();
        while (joinViewCopies.hasMoreElements()) {
            deleteJoin((JoinView)joinViewCopies.nextElement());
        }
    }
    /**
     * The join's own column pairs are removed from the statement before the view is dropped.
     */
    void deleteJoin(JoinView jv) {
        Enumeration columnMaps = jv.join.elements();
        while (columnMaps.hasMoreElements()) {
            ColumnMap cmap = (ColumnMap)columnMaps.nextElement();
            // The removed strings use the same "alias.column" form that addJoin puts into the
            // statement, so the pairs match.
            sqlStatement.removeJoin(jv.parent.getAlias() + "." + cmap.getParentColumn(), jv.child.getAlias() + "." + cmap.getChildColumn());
        }
        sqlStatement.notifyObservers(this);
        joinViews.removeElement(jv);
        jv = null;
    }
    /**
     * Removes every join that has the given frame as parent or child.
     */
    void deleteJoin(TableView v) {
        // iterate over a copy, deleteJoin removes from joinViews
        Enumeration joinViewCopies = ((Vector)joinViews.clone()).elements();
        while (joinViewCopies.hasMoreElements()) {
            JoinView jv = (JoinView)joinViewCopies.nextElement();
            if (jv.parent.equals(v) || jv.child.equals(v)) {    // delete joins involved with dropped table
                deleteJoin(jv);
            }
        }
    }
    /**
     * Delete selected table.
     * @param tableView Table to delete.
     */
    public void deleteTable(TableView tableView) {
        // Order matters: the table leaves the statement first, then the panel stops listening to
        // the frame and removes it, then its joins go, and finally the Table entry goes unless
        // another alias still shows it.
        if (tableView == null) {
            return;
        }
        sqlStatement.removeTable(tableView.getAlias());
        sqlStatement.notifyObservers(this);

        tableView.column_list.removeListSelectionListener(this);
        tableView.removeMouseListener(this);
        tableView.column_list.removeMouseListener(this);
        desktopPane.remove(tableView);
        desktopPane.revalidate();
        deleteJoin(tableView);
        Table t = tableView.table;
        tableViews.removeElement(tableView);

        Vector tv = getTableViews(t);
        // getTableViews never returns null; an empty vector means no other frame shows this table.
        if (tv == null || tv.size() <= 0) {
            tables.remove(t.getFullName());
        }

        tableView = null;
        refresh();
    }
    /**
     * Get connection associated with this sql builder.
     * @return Database connection.
     */
    public Connection getConnection() {
        return connection;
    }
    /**
     * Get a simple frame for resolving location.
     * @return Empty frame.
     */
    public Frame getFrame() {
        // Returns a fresh, unshown JFrame on every call.
        return new JFrame();
    }
    /**
     * Return insets for panel.
     * @return insets
     */
    public Insets getInsets() {
        // Always zero, whatever border is set, so refresh starts placing frames at the panel's top
        // left corner.
        return new Insets(0,0,0,0);
    }
    /**
     * Matches on the Join's parent and child tables, in either order.
     */
    JoinView getJoinView(Join j) {
        Enumeration views = joinViews.elements();
        JoinView jv;
        while (views.hasMoreElements()) {
            jv = (JoinView)views.nextElement();
            if (jv.join.parent.equals(j.parent) && jv.join.child.equals(j.child)
                || jv.join.parent.equals(j.child) && jv.join.child.equals(j.parent)) {
                return jv;
            }
        }
        return null;
    }
    /**
     * Matches on the pair of frames, in either order.
     */
    JoinView getJoinView(TableView v1, TableView v2) {
        Enumeration views = joinViews.elements();
        JoinView jv;
        while (views.hasMoreElements()) {
            jv = (JoinView)views.nextElement();
            if (jv.parent.equals(v1) && jv.child.equals(v2)
                || jv.parent.equals(v2) && jv.child.equals(v1)) {
                return jv;
            }
        }
        return null;
    }
    /**
     * The empty start rectangle sits at the origin, so the result reaches from the origin to the
     * farthest child corner: frames at (20,0,100,50) and (140,0,80,60) give 220 by 60.
     */
    protected Dimension getMaxBounds(JComponent comp) {
        Rectangle maxBounds = new Rectangle();
        for (int i = 0; i < comp.getComponentCount(); i++) {
            maxBounds = maxBounds.union(comp.getComponent(i).getBounds());
        }
        return (maxBounds.getSize());
    }
    /**
     * Minimum size of the sql builder panel.
     */
    public Dimension getMinimumSize() {
        // Minimum equals preferred, which refresh relies on when it resizes the panel to its
        // minimum size.
        return getPreferredSize();
    }
    /**
     * Preferred size.
     * @return Size of widget.
     */
    public Dimension getPreferredSize() {
        // Inside a scroll pane the panel wants the extent of all frames, so the scroll pane can
        // reach each one. The desktop pane added by the constructor keeps the component count from
        // being zero.
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (scrollPane == null || getComponentCount() == 0)
            return (super.getPreferredSize());
        else
            return (getMaxBounds(desktopPane));
    }
    /**
     * The alias is compared with equals, so the match is exact and case sensitive.
     */
    TableView getTableView(Table t, String alias) {
        Enumeration views = getTableViews(t).elements();
        while (views.hasMoreElements()) {
            TableView view = (TableView)views.nextElement();
            if (view.getAlias().equals(alias)) {
                return view;
            }
        }
        return null;
    }
    /**
     * Walks up from the event source, so a press anywhere inside a frame, including its column
     * list, selects that frame; returns null when no ancestor is a TableView.
     */
    private TableView getTableView(Component cmp) {
        Component c = cmp;
        while (c != null && !(c instanceof TableView)) {
            c = c.getParent();
        }
        return (TableView)c;
    }


    /**
     * With no alias it returns the first frame of the first table, in Hashtable order, that has
     * the column. With an alias it returns the first frame carrying that alias, whatever its
     * table.
     */
    TableView getTableView(String alias, String column) {

        if (alias == null) {
            Enumeration allTables = tables.elements();
            while (allTables.hasMoreElements()) {
                Table t = (Table)allTables.nextElement();
                if (t.containsColumn(column)) {
                    Vector v = getTableViews(t);
                    if (v != null && v.size() > 0) {
                        return (TableView)v.elementAt(0);
                    }
                }
            }
        } else {
            Enumeration views = tableViews.elements();
            TableView tv;
            while (views.hasMoreElements()) {
                tv = (TableView)views.nextElement();
                if (tv.getAlias().equals(alias)) {
                    return tv;
                }
            }

        }
        return null;
    }
    /**
     * Always returns a new vector, empty when no frame shows the table.
     */
    Vector getTableViews(Table t) {
        Vector v = new Vector();
        Enumeration views = tableViews.elements();
        TableView tv;
        while (views.hasMoreElements()) {
            tv = (TableView)views.nextElement();
            if (tv.table.equals(t)) {
                v.addElement(tv);
            }
        }
        return v;
    }
    public void mouseClicked(MouseEvent event) {
        // The column list sits four parents below its TableView (content pane, layered pane, root
        // pane). A double click there adds the list's selected columns.
        if (event.getSource() instanceof JList && ((JList)event.getSource()).getParent().getParent().getParent().getParent() instanceof TableView) {
            if (event.getClickCount() == 2) {
                addColumn((TableView)((JList)event.getSource()).getParent().getParent().getParent().getParent());
            }
        } else {
            // A left click outside a column list opens the join dialog for the join line under the
            // pointer. The old join is deleted and rebuilt from the dialog's strings, so an
            // emptied dialog list removes it.
            if ((event.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
                JoinView jv = mouseEventToJoinView(event);
                if (jv != null) {
                    Vector joins = new Vector();
                    Enumeration columnMaps = jv.join.elements();
                    while (columnMaps.hasMoreElements()) {
                        ColumnMap cmap = ((ColumnMap)columnMaps.nextElement());
                        joins.addElement(new StringBuffer().append(jv.parent.getAlias()).append(".").append(cmap.getParentColumn()).append(" = ").append(jv.child.getAlias()).append(".").append(cmap.getChildColumn()).toString());

                    }

                    JoinDialog joinDialog = new JoinDialog(null, joins, sqlStatement, getNodeProperties());
                    joinDialog.pack();
                    joinDialog.show();

                    deleteJoin(jv);
                    addJoinFromStrings(joinDialog.getJoinStrings());
                }

            }
        }
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    /**
     * The event point is used as given, in its source component's coordinates, and the first join
     * whose polygon contains it wins.
     */
    public JoinView mouseEventToJoinView(MouseEvent event) {
        Enumeration views = joinViews.elements();
        JoinView jv;
        Point p = event.getPoint();
        while (views.hasMoreElements()) {
            jv = (JoinView)views.nextElement();

            if (jv.getPolygon().contains(p)) {
                return jv;
            }

        }
        return null;
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Every press replaces both selections, so a press away from frames and lines clears them. A
     * right-button press enables each Delete item only when its target exists.
     */
    public void mousePressed(MouseEvent event) {
        if (event.getSource() instanceof Component) {
            selectedTableView = getTableView((Component)event.getSource());
        }
        selectedJoinView = mouseEventToJoinView(event);
        if ((event.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
            miDeleteTable.setEnabled(selectedTableView != null);
            miDeleteJoin.setEnabled(selectedJoinView != null);

            // In expert mode the popup is not shown, so no tables or joins can be edited through
            // it.
            if (!getNodeProperties().isExpertMode()) {
                popup.show(event.getComponent(), event.getX(), event.getY());
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }


    /**
     * Join lines are drawn after the children paint, so they cross over the frames; they are
     * skipped while a frame is being dragged.
     */
    public void paint(Graphics g) {
        super.paint(g);

        if (moving) {
            return;
        }

        JoinView jv;
        Enumeration views;
        g.setColor(Color.blue);
        Graphics2D g2 = (Graphics2D)g;
        g2.setStroke(new BasicStroke(3));
        Point p1 = new Point();
        Point p2 = new Point();

        views = joinViews.elements();
        while (views.hasMoreElements()) {
            jv = (JoinView)views.nextElement();
            // getLocations fills the two reused points with the line's end points for each join.
            jv.getLocations(p1, p2);
            g2.drawLine(p1.x ,p1.y ,p2.x ,p2.y);
        }
    }

    /**
     * Lays frames out in rows 20 pixels apart, placing joined frames first in join order so
     * related tables sit close together, then any frame left in desktop order. A row wraps when x
     * + width + 20 passes the panel width: at width 500 with 200-wide frames, x goes 0 then 220,
     * and the third would reach 660, so it starts a new row at the lowest bottom so far plus 20.
     */
    void refresh() {

        int hgap = 20;
        Component components[] = desktopPane.getComponents();

        Enumeration views = joinViews.elements();
        JoinView jv;
        Vector placedViews = new Vector();

        int maxWidth = getSize().width;
        int xpos = getInsets().left;
        int ypos = getInsets().top;
        int rowHeight = 0;

        Rectangle r;
        while (views.hasMoreElements()) {
            jv = (JoinView)views.nextElement();

            if (!placedViews.contains(jv.parent)) {
                jv.parent.getPreferredSize();
                r = jv.parent.getBounds();

                if ((xpos + r.width + hgap) > maxWidth) {
                    xpos = getInsets().left;
                    ypos = rowHeight;
                }
                // rowHeight holds the lowest bottom edge placed so far plus the gap; with 150-tall
                // frames in the first row it becomes 170, the y of the next row.
                rowHeight = Math.max(ypos + r.height + hgap, rowHeight);
                jv.parent.setLocation(xpos, ypos);
                xpos += (r.width + hgap);
                placedViews.addElement(jv.parent);
            }

            if (!placedViews.contains(jv.child)) {
                r = jv.child.getBounds();

                if ((xpos + r.width + hgap) > maxWidth) {
                    xpos = getInsets().left;
                    ypos = rowHeight;
                }
                rowHeight = Math.max(ypos + r.height + hgap, rowHeight);
                jv.child.setLocation(xpos, ypos);
                xpos += (r.width + hgap);
                placedViews.addElement(jv.child);
            }

        }

        for (int i=0; i < components.length; i++) {

            Component c = components[i];
            if (c instanceof TableView && !placedViews.contains(c)) {
                r = c.getBounds();
                if ((xpos + r.width + hgap) > maxWidth) {
                    xpos = getInsets().left;
                    ypos = rowHeight;
                }
                rowHeight = Math.max(ypos + r.height + hgap, rowHeight);
                c.setLocation(xpos, ypos);
                xpos += (r.width + hgap);
            }
        }
        // Resizing to the minimum, which is the preferred size, and laying out the parent lets an
        // enclosing scroll pane pick up the new extent.
        setSize(getMinimumSize());

        if (getParent() != null) {
            getParent().doLayout();
        }

    }
    /**
     * Tables already on the panel keep the connection they were built with; only the chooser is
     * marked for a refresh.
     */
    public void setConnection(Connection c) {
        this.connection = c;
        isConnectionChanged = true;
    }
    /**
     * Does nothing, so the BorderLayout set by the constructor stays in place.
     */
    public final void setLayoutManager(LayoutManager layoutManager) {
    }
    public void setNodeProperties(NodeProperties nodeProperties) { //doesn't work for expert mode
        sqlStatement.setExpertMode(nodeProperties.isExpertMode());

        // clear empties the statement, so it must run before the new text is set.
        clear();

        sqlStatement.setText(nodeProperties.getStatement());
        sqlStatement.notifyObservers(this);

        // In expert mode the text is kept and observers notified, but no frames or joins are
        // built.
        if (nodeProperties.isExpertMode()) {
            return;
        }

        convertSqlStatement();
        refresh();
    }

    /**
     * The chooser is created once and reused; an existing one is refreshed only when the
     * connection changed since the last time it was shown.
     */
    public void showTableChooser() {
        if (tableChooser == null) {
            tableChooser = new TableChooser(this);
        } else {
            if (isConnectionChanged) {
                tableChooser.refresh();
            }
        }
        isConnectionChanged = false;
        tableChooser.show();
    }
    /**
     *
     * @param v Vector contains the tables selected from the TableChooser..
     */
    public void tableSelected(Vector v) {

        // A null vector is ignored; each name is added with no alias, so the alias comes from the
        // parsed name.
        if (v == null) {
            return;
        }

        Enumeration tableNames = v.elements();
        while (tableNames.hasMoreElements()) {
            addTable((String)tableNames.nextElement());      // add Tables to the Query Builder panel
        }

        doLayout();

    }
    /**
     * Handle Table/column selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (isInitializing()) { //check to see if class is in the initialization stage, if it is just return, if not, continue
            return;
        }
        Object o = e.getSource();
        if (o instanceof JList && ((JList)o).getParent() instanceof TableView) {
        }
    }

    /**
     * Reports drags back to the panel so join lines, which would lag behind a moving frame, are
     * hidden during the drag.
     */
    static class SimpleDesktopManager extends DefaultDesktopManager {

        private final SqlBuilderPanel sqlBuilderPanel;

        SimpleDesktopManager(final SqlBuilderPanel sqlBuilderPanel) {
           this.sqlBuilderPanel = sqlBuilderPanel;
        }
        /**
         * Called for each drag step, so moving stays true for the whole drag.
         */
        public void dragFrame(JComponent c, int newX, int newY) {
            super.dragFrame(c, newX, newY);
            sqlBuilderPanel.moving = true;
        }
        /**
         * Clears the flag and repaints so the join lines are drawn again at the frames' new
         * positions.
         */
        public void endDraggingFrame(JComponent f) {
            super.endDraggingFrame(f);
            sqlBuilderPanel.moving = false;
            sqlBuilderPanel.repaint();
        }


    }

}
