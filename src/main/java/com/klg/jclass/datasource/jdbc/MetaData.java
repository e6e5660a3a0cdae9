/*
 * Describes one level of a tree of queries and reads its rows. requery runs the statement plus a
 * where clause, fills the placeholders from the parent level's current row through the join
 * columns, and places the new DataTable in the model's data table tree. The first run builds the
 * column list and the identifier index that getColumnIndex, and through it DataTable, use to find
 * cells; virtual columns follow the query columns in every index. The parsed statement, the driver
 * table and the per-table access map decide which columns are editable and which tables allow
 * insert, update and delete, and changed rows are written by the Persistor held here.
 */
package com.klg.jclass.datasource.jdbc;

import com.klg.jclass.datasource.BaseColumn;
import com.klg.jclass.datasource.BaseDataTable;
import com.klg.jclass.datasource.BaseVirtualColumn;
import com.klg.jclass.datasource.Binding;
import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.DataTableModel;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.util.ColumnMap;
import com.klg.jclass.datasource.util.SqlParser;
import com.klg.jclass.datasource.util.SqlStatementTable;

import java.beans.Beans;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;

/**
 * A level of a JDBC data model: one query, its columns, the rules for writing its rows back,
 * and, for a child level, the columns joining it to its parent's current row.
 */
public class MetaData extends DataSourceTreeNode implements MetaDataModel
{
	static final long serialVersionUID = 1L;

	/** The most rows a level reads at design time. */
	protected static int designTimeMaxRows = 10;

	protected DataModel dataModel;
	protected DataTableConnection connection;
	protected String statement;
	protected SqlParser parser;
	/**
	 * Empty by default, so the query runs as written; requery appends it with no separator, so a
	 * non-empty clause must start with its own space.
	 */
	protected String whereClause = "";
	/** The join columns (ColumnMap) to the parent level. */
	protected Vector joinColumns = new Vector();
	protected boolean open;
	/** The query's columns (Column). */
	protected Vector columns = new Vector();
	/** The index (Integer) of each query column by identifier. */
	protected Hashtable identifiers = new Hashtable();
	protected Vector virtualColumns = new Vector();
	protected BindingModel binding;
	protected String description;
	protected int commitPolicy = COMMIT_LEAVING_RECORD;
	protected boolean showDeletedRows = true;
	protected boolean cacheChildren;
	protected String driverTable;
	/** Insert, update and delete allowed (Boolean[3]) by table alias or name. */
	protected Hashtable tableAccess = new Hashtable();
	/**
	 * Each level gets its own Persistor; DataTable.commitRow reaches it through getPersistor.
	 */
	protected PersistorModel persistor = new Persistor();

	/**
	 * Creates the top level of a model, reading through a connection.
	 * @param dataModel the model
	 * @param connection the connection
	 * @param query the SELECT statement
	 */
	public MetaData(DataModel dataModel, DataTableConnection connection, String query)
	{
		// The one-argument constructor runs first and makes this level the root of the model's
		// meta data tree; then the connection is set and the query parsed.
		this(dataModel);
		this.connection = connection;
		setStatement(query);
	}

	/**
	 * Creates a child level of a level (the top level when parent is null); its statement and
	 * join columns are set afterwards.
	 * @param dataModel the model
	 * @param parent the parent level, or null
	 * @param connection the connection
	 */
	public MetaData(DataModel dataModel, MetaDataModel parent, DataTableConnection connection)
	{
		this.dataModel = dataModel;
		this.connection = connection;
		// A null parent makes this level the root; otherwise it becomes the parent's last child,
		// so child levels keep the order they were created in.
		if (parent == null)
			dataModel.getMetaDataTree().setRoot(this);
		else
			dataModel.getMetaDataTree().insertNodeInto(this, (MutableTreeNode)parent,
					((MutableTreeNode)parent).getChildCount());
	}

	/**
	 * Creates the top level of a model without a statement; its columns and rows are given
	 * by the caller.
	 * @param dataModel the model
	 */
	public MetaData(DataModel dataModel)
	{
		this.dataModel = dataModel;
		dataModel.getMetaDataTree().setRoot(this);
	}

	/** Returns the most rows a level reads at design time. */
	public static int getDesignTimeMaxRows()
	{
		return designTimeMaxRows;
	}

	/** Sets the most rows a level reads at design time. */
	public static void setDesignTimeMaxRows(int rows)
	{
		designTimeMaxRows = rows;
	}

	/**
	 * Returns the level's binding, making a JDBCBinding on first use.
	 */
	public BindingModel getBinding()
	{
		// The binding is made on first use and kept, so every caller gets the same object until
		// setBinding replaces it.
		if (binding == null) {
			JDBCBinding b = new JDBCBinding(dataModel);
			b.setMetaDataModel(this);
			binding = b;
		}
		return binding;
	}

	public void setBinding(BindingModel binding)
	{
		this.binding = binding;
	}

	/** Returns the query. */
	public String getStatement()
	{
		return statement;
	}

	/** Sets the query. */
	public void setStatement(String statement)
	{
		this.statement = statement;
		// The parser is rebuilt on every call, so getTables and the access checks follow the
		// statement last set.
		parser = new SqlParser(statement);
	}

	/** Returns the parsed query. */
	public SqlParser getParser()
	{
		return parser;
	}

	/** Sets the text appended to the query when it runs, such as " WHERE DEPTNO = ? ". */
	public void setWhereClause(String whereClause)
	{
		this.whereClause = whereClause;
	}

	/**
	 * Joins a column of this level to a column of the parent's current row; open and requery
	 * take the join's parameters from that row, in the order the joins were added.
	 */
	public void joinOnParentColumn(String parentColumn, String childColumn)
	{
		// Order matters: the i-th join fills placeholder i + 1 of statement plus whereClause, so
		// joins must be added in the order their placeholders appear.
		joinColumns.addElement(new ColumnMap(parentColumn, childColumn));
	}

	/** Returns the join columns (ColumnMap). */
	public Vector getJoinColumns()
	{
		return joinColumns;
	}

	/** Returns whether the query ran and the columns are known. */
	public boolean isOpen()
	{
		return open;
	}

	/** Returns the connection. */
	public DataTableConnection getDataTableConnection()
	{
		return connection;
	}

	/** Returns the Persistor that writes changed rows. */
	public PersistorModel getPersistor()
	{
		return persistor;
	}

	/**
	 * Runs the query and reads its rows; see requery.
	 */
	public void open() throws DataModelException
	{
		requery();
	}

	/**
	 * Runs the query with the where clause, the join parameters taken from the parent's
	 * current row; builds the columns on the first run, and reads the rows (at design time at
	 * most the design-time maximum) into a new data table: the root of the data table tree for
	 * the top level, else a child of the parent's current table.
	 * @throws DataModelException 107 holding the cause when the database access fails
	 */
	public void requery() throws DataModelException
	{
		MetaDataModel parent = (MetaDataModel)getParent();
		BaseDataTable parentTable = null;
		long parentBookmark = -1L;
		Object[] parameters = new Object[joinColumns.size()];
		if (parent != null) {
			Binding parentBinding = (Binding)parent.getBinding();
			parentTable = (BaseDataTable)parentBinding.getDataTable();
			parentBookmark = parentBinding.getCurrentBookmark();
			if (parentTable != null) {
				// Walks backwards so that removing a child does not shift the indexes still to
				// visit. A table of this level is dropped when it was read for the parent's
				// current row, which is about to be read again, or when it has no changes and the
				// parent does not cache children. Tables with changes for other parent rows stay,
				// and so do all tables for other rows under caching.
				for (int i = parentTable.getChildCount() - 1; i >= 0; i--) {
					DataTableModel t = (DataTableModel)parentTable.getChildAt(i);
					if (t.getMetaData() == this && (t.getParentBookmark() == parentBookmark || !t.hasChanges() && !parent.getCacheChildren()))
						parentTable.remove((MutableTreeNode)t);
				}
			}
			// With no current parent row the parameters stay null; the query still runs, but its
			// table is not attached anywhere below.
			if (parentBookmark >= 0) {
				for (int i = 0; i < parameters.length; i++)
					parameters[i] = parentBinding.getCurrentCell(this,
							((ColumnMap)joinColumns.elementAt(i)).getParentColumn());
			}
		}
		PreparedStatement ps = null;
		try {
			// A null connection or a driver error both land in the catch below; JDBC placeholders
			// count from 1, hence i + 1.
			ps = connection.connect().prepareStatement(statement + whereClause);
			for (int i = 0; i < parameters.length; i++)
				ps.setObject(i + 1, parameters[i]);
			ResultSet rs = ps.executeQuery();
			// Columns and identifiers are built only on the first run that gets this far; later
			// runs reuse them and read rows by the same positions.
			if (!open) {
				createColumnInfo(rs.getMetaData());
				for (int i = 0; i < columns.size(); i++)
					addColumnToIdentifiers(((BaseColumn)columns.elementAt(i)).getIdentifier(), i);
				open = true;
			}
			DataTable table = new DataTable(0, this, parentBookmark);
			// At design time with designTimeMaxRows 10, reading stops after 10 rows even when more
			// exist; at run time max is 0, which the loop reads as no limit.
			int max = Beans.isDesignTime() ? designTimeMaxRows : 0;
			// The count is tested before rs.next, so no row past the limit is consumed from the
			// result.
			while ((max <= 0 || table.getRowCount() < max) && rs.next())
				table.addInternalRow(createRowFromResultSet(rs));
			rs.close();
			// The top level's table replaces the root of the data table tree; a child table is
			// added only when there is a parent table and a current parent row.
			if (parent == null)
				dataModel.getDataTableTree().setRoot(table);
			else if (parentTable != null && parentBookmark >= 0)
				parentTable.add(table);
		} catch (Exception e) {
			// Every failure becomes a DataModelException holding its cause; the finally block
			// still closes the statement.
			throw new DataModelException(107, e);
		} finally {
			// A failure to close is ignored, so it never replaces an exception already on its way
			// out.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Builds the query's columns from the result's meta data.
	 */
	public void createColumnInfo(ResultSetMetaData rsmd) throws SQLException
	{
		// Replaces both columns and identifiers wholesale; the identifier index must then be
		// refilled through addColumnToIdentifiers, as requery does.
		columns = new Vector();
		identifiers = new Hashtable();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			String table = rsmd.getTableName(i);
			// A null table name is stored as "", so later case-insensitive table comparisons never
			// meet null.
			columns.addElement(new Column(rsmd.getColumnLabel(i), rsmd.getColumnName(i),
					rsmd.getColumnType(i), table == null ? "" : table));
		}
	}

	/**
	 * Makes a column known by its identifier; the first column of a name keeps it.
	 */
	public void addColumnToIdentifiers(String identifier, int index)
	{
		// If a join yields two columns both labelled ID at indexes 0 and 3, ID maps to 0, and
		// lookups by ID never reach index 3.
		if (!identifiers.containsKey(identifier))
			identifiers.put(identifier, Integer.valueOf(index));
	}

	/**
	 * Reads the current row of a result into an array, large objects as byte[] or String.
	 */
	public Object[] createRowFromResultSet(ResultSet rs) throws SQLException
	{
		// One slot per query column; virtual columns get no slot in a row read from the database.
		Object[] row = new Object[columns.size()];
		for (int i = 0; i < row.length; i++) {
			Object value = rs.getObject(i + 1);
			// Large objects are copied out while the result set is open, because the row is kept
			// in the table after rs is closed.
			if (value instanceof Blob)
				value = ((Blob)value).getBytes(1, (int)((Blob)value).length());
			else if (value instanceof Clob)
				value = ((Clob)value).getSubString(1, (int)((Clob)value).length());
			row[i] = value;
		}
		return row;
	}

	public Vector getColumnObjects()
	{
		// A copy, so appending the virtual columns never changes columns; query columns come first
		// and virtual ones after, the same order getColumnIndex counts in.
		Vector v = (Vector)columns.clone();
		for (int i = 0; i < virtualColumns.size(); i++)
			v.addElement(virtualColumns.elementAt(i));
		return v;
	}

	public int getColumnCount() throws DataModelException
	{
		return columns.size() + virtualColumns.size();
	}

	public String getColumnIdentifier(int index) throws DataModelException
	{
		// Valid indexes run from 0 to the query columns plus the virtual columns, minus one.
		if (index < 0 || index >= getColumnCount())
			throw new DataModelException(100, new Exception(LocaleBundle.string("No such column: ") + index));
		return ((BaseColumn)getColumnObjects().elementAt(index)).getIdentifier();
	}

	/**
	 * Returns the index of a column: by its identifier, else by its name without a table
	 * in front, in any case; -1 when there is none.
	 */
	public int getColumnIndex(String columnIdentifier)
	{
		// An exact identifier match uses the index; otherwise the text after the last dot is
		// compared, ignoring case, with every identifier, virtual columns included. For example
		// "EMP.ENAME" is tried as "ENAME", and a name without a dot is compared whole, because
		// lastIndexOf gives -1 and substring then starts at 0.
		Integer index = (Integer)identifiers.get(columnIdentifier);
		if (index != null)
			return index.intValue();
		String name = columnIdentifier.substring(columnIdentifier.lastIndexOf('.') + 1);
		Vector all = getColumnObjects();
		for (int i = 0; i < all.size(); i++) {
			if (name.equalsIgnoreCase(((BaseColumn)all.elementAt(i)).getIdentifier()))
				return i;
		}
		return -1;
	}

	public BaseColumn getColumnObject(String columnIdentifier)
	{
		int index = getColumnIndex(columnIdentifier);
		// -1 from getColumnIndex becomes null here.
		return index < 0 ? null : (BaseColumn)getColumnObjects().elementAt(index);
	}

	/**
	 * Returns the names of the tables edits are written to: the driver table when one is set,
	 * else every table of the query.
	 */
	public Vector getTables()
	{
		Vector v = new Vector();
		// Without a parsed statement there are no tables to write to.
		if (parser == null)
			return v;
		// A driver table the parser does not know gives an empty list, not every table of the
		// query.
		if (driverTable != null && driverTable.length() > 0) {
			SqlStatementTable t = parser.getSqlStatementTable(driverTable);
			if (t != null)
				v.addElement(t.getTableName());
			return v;
		}
		for (Enumeration e = parser.getTables().elements(); e.hasMoreElements();) {
			SqlStatementTable t = (SqlStatementTable)e.nextElement();
			// Subqueries are skipped, and a table that appears twice under different aliases is
			// listed once.
			if (!t.isSubQuery() && !v.contains(t.getTableName()))
				v.addElement(t.getTableName());
		}
		return v;
	}

	/**
	 * Returns the indexes (Integer) of the query columns that come from a table.
	 */
	public Vector getColumnIndexesForTable(String tableName)
	{
		Vector v = new Vector();
		for (int i = 0; i < columns.size(); i++) {
			// Matched without regard to case against the table name the driver reported for each
			// column; virtual columns are never included.
			if (tableName.equalsIgnoreCase(((Column)columns.elementAt(i)).getTableName()))
				v.addElement(Integer.valueOf(i));
		}
		return v;
	}

	public boolean isColumnEditable(String columnIdentifier)
	{
		BaseColumn c = getColumnObject(columnIdentifier);
		// Virtual columns, and unknown identifiers that give null, are never editable.
		if (!(c instanceof Column))
			return false;
		String table = ((Column)c).getTableName();
		for (Enumeration e = getTables().elements(); e.hasMoreElements();) {
			String t = (String)e.nextElement();
			// The column's table must be one that edits are written to, which is only the driver
			// table when one is set, and that table must allow update.
			if (t.equalsIgnoreCase(table))
				return getUpdateAllowed(t);
		}
		return false;
	}

	/**
	 * Sets the table edits are written to, by alias or name; null or "" for every table of
	 * the query.
	 */
	public void setDriverTable(String driverTable)
	{
		this.driverTable = driverTable;
	}

	/**
	 * Sets which tables allow insert, update and delete: Boolean[] {insert, update, delete}
	 * by table alias or name; a table not listed allows all three.
	 */
	public void setTableAccess(Hashtable tableAccess)
	{
		this.tableAccess = tableAccess;
	}

	/** Returns whether rows may be inserted into a table. */
	public boolean getInsertAllowed(String tableName)
	{
		return isAllowed(tableName, 0);
	}

	/** Returns whether a table's rows may be updated. */
	public boolean getUpdateAllowed(String tableName)
	{
		return isAllowed(tableName, 1);
	}

	/** Returns whether a table's rows may be deleted. */
	public boolean getDeleteAllowed(String tableName)
	{
		return isAllowed(tableName, 2);
	}

	private boolean isAllowed(String tableName, int operation)
	{
		// The access map is looked up by the name given, then by the alias of the parser's entry
		// for that name; a table found in neither place allows all three. For example, with {"e":
		// {TRUE, FALSE, TRUE}} and the parser's entry for EMP having alias e, updates of EMP are
		// refused.
		Boolean[] access = (Boolean[])tableAccess.get(tableName);
		if (access == null && parser != null) {
			SqlStatementTable t = parser.getSqlStatementTable(tableName);
			if (t != null)
				access = (Boolean[])tableAccess.get(t.getAlias());
		}
		// operation is 0 for insert, 1 for update and 2 for delete, the order the Boolean arrays
		// use.
		return access == null || access[operation].booleanValue();
	}

	public int getCommitPolicy()
	{
		return commitPolicy;
	}

	/** Sets the commit policy, one of the COMMIT_ constants of MetaDataModel. */
	public void setCommitPolicy(int commitPolicy)
	{
		this.commitPolicy = commitPolicy;
	}

	/** Returns whether deleted rows not yet committed stay shown; always under COMMIT_MANUALLY. */
	public boolean getShowDeletedRows()
	{
		return showDeletedRows || commitPolicy == COMMIT_MANUALLY;
	}

	/** Sets whether deleted rows not yet committed stay shown. */
	public void setShowDeletedRows(boolean showDeletedRows)
	{
		this.showDeletedRows = showDeletedRows;
	}

	public boolean getCacheChildren()
	{
		return cacheChildren;
	}

	/** Sets whether the rows read for the child levels are kept for each row of this level. */
	public void setCacheChildren(boolean cacheChildren)
	{
		this.cacheChildren = cacheChildren;
	}

	/** Returns the virtual columns (BaseVirtualColumn). */
	public Vector getVirtualColumns()
	{
		return virtualColumns;
	}

	/** Sets the virtual columns (BaseVirtualColumn), which follow the query's columns. */
	public void setVirtualColumns(Vector virtualColumns)
	{
		this.virtualColumns = virtualColumns;
	}

	/** Returns the description, else the query. */
	public String getDescription()
	{
		// Falling back to the statement means toString, and the path DataBinding builds from
		// descriptions, show the query when no description was set.
		return description != null ? description : statement;
	}

	/** Sets the description. */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/** Returns the description. */
	public String toString()
	{
		return getDescription();
	}
}
