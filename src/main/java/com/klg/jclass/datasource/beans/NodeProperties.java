/*
 * Holds one level's saved settings and makes its JDBC connection on demand. Each setter that
 * changes something calls setChanged, and most return early when the value is unchanged, so they
 * mark nothing then. The connection sits in a transient field: it is made on the first
 * getConnection, reused after that, and dropped by the setters that feed it, so the next call
 * connects again. The resource constructors load a saved instance and copy its fields one by one.
 */
package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.BaseVirtualColumn;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.jdbc.DataTableConnection;

import java.awt.GridLayout;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The settings of one level of a data bean: where its data comes from (for JDBC the connection
 * and the SQL statement, with its joins to the parent level), and how the level is read and
 * written (driver table, table access, commit policy, virtual columns). A JCData bean has one;
 * a TreeProperties holds one in each node of its tree.
 *
 * @see TreeProperties
 * @see MetaDataCreator
 */
public class NodeProperties extends SerializedProperties
{
	static final long serialVersionUID = 1L;

	/** The data source type of a JDBC level. */
	public static final int JDBC = 1;

	/**
	 * Prefix for the default serialization file names, which counter numbers.
	 */
	private static final String base = "jcdbnode";
	/**
	 * Static, so shared by all instances and never saved; only the type constructor advances it,
	 * the resource constructors do not.
	 */
	private static int counter = 0;

	/**
	 * 1 means JDBC; isIDEDataSourceType treats every other value as a type whose data source comes
	 * from a builder tool.
	 */
	protected int dataSourceType;
	protected String dataSourceName;
	/** A data source object given by a builder tool; passed in again after each loading. */
	protected transient Object dataSource;
	protected String description = "";
	/**
	 * Null until set; JCData copies it onto its tree properties.
	 */
	protected String modelName;
	/**
	 * getConnection follows this when useParentConnection is on; each parent may defer to its own
	 * parent in turn, so the lookup climbs until a level stops deferring.
	 */
	protected NodeProperties parentNodeProperties;

	/**
	 * The JDBC settings are read only when a connection is made, which is why the setters that
	 * change them drop the cached one.
	 */
	protected String driver = "";
	protected String url = "";
	protected String user = "";
	protected String password = "";
	protected String database = "";
	protected boolean autoCommit = true;
	protected boolean promptUserForLogin = false;
	protected boolean useParentConnection = false;
	/**
	 * Transient, so after loading it is null and the first getConnection connects again; the
	 * resource constructors do not copy it either.
	 */
	private transient DataTableConnection connection;

	/**
	 * Blank by default; MetaDataCreator builds a level with a blank statement without reading
	 * rows.
	 */
	protected String statement = "";
	protected boolean expertMode = false;
	/**
	 * Each element is a String[2] {parent column, child column}, in insertion order.
	 */
	protected Vector joins = new Vector();
	protected String driverTable;
	protected Vector driverTablePrimaryKeys = new Vector();
	/**
	 * Maps a table name to Boolean[3] {insert, update, delete}; a table with no entry has all
	 * access.
	 */
	protected Hashtable tableAccess = new Hashtable();
	protected boolean cacheChildren = false;
	protected boolean showDeletedRows = true;
	protected int commitPolicy = MetaDataModel.COMMIT_LEAVING_RECORD;
	protected Vector virtualColumns = new Vector();

	/**
	 * Creates the settings of a level.
	 * @param dataSourceType the kind of data source; 1 is JDBC
	 * @param dataSourceName the name of the data source object a builder tool gives the level
	 */
	public NodeProperties(int dataSourceType, String dataSourceName)
	{
		this.dataSourceType = dataSourceType;
		this.dataSourceName = dataSourceName;
		setDefaultSerializationFileBase(base);
		// Post-increment: this instance takes the current number, 0 for the first one, and the
		// next instance gets one more.
		serializationFile = getDefaultSerializationFile(base, counter++);
	}

	/**
	 * Creates the settings saved in a resource, as a builder tool's generated code does.
	 * @param resName the resource name, found by the class loader of cl
	 * @param cl a class whose class loader finds the resource
	 * @throws DataModelException 107 when the resource cannot be read
	 */
	public NodeProperties(String resName, Class cl) throws DataModelException
	{
		this(resName, cl, null);
	}

	/**
	 * Creates the settings saved in a resource and gives them a data source object.
	 * @param resName the resource name, found by the class loader of cl
	 * @param cl a class whose class loader finds the resource
	 * @param dataSource the data source object, or null
	 * @throws DataModelException 107 when the resource cannot be read
	 */
	public NodeProperties(String resName, Class cl, Object dataSource) throws DataModelException
	{
		NodeProperties p;
		try {
			// The cast is inside the try, so a resource that holds another type fails as code 107,
			// like an unreadable one.
			p = (NodeProperties)fromResource(cl.getClassLoader(), resName);
		}
		catch (Exception e) {
			throw new DataModelException(107, e);
		}
		// Every saved field is copied from the loaded instance; a field added to the class needs a
		// line here too, or a level loaded this way keeps its default. The collections are taken
		// over, not copied.
		serializationFile = p.serializationFile;
		resourceName = p.resourceName;
		defaultSerializationFileBase = p.defaultSerializationFileBase;
		dataSourceType = p.dataSourceType;
		dataSourceName = p.dataSourceName;
		description = p.description;
		modelName = p.modelName;
		parentNodeProperties = p.parentNodeProperties;
		driver = p.driver;
		url = p.url;
		user = p.user;
		password = p.password;
		database = p.database;
		autoCommit = p.autoCommit;
		promptUserForLogin = p.promptUserForLogin;
		useParentConnection = p.useParentConnection;
		statement = p.statement;
		expertMode = p.expertMode;
		joins = p.joins;
		driverTable = p.driverTable;
		driverTablePrimaryKeys = p.driverTablePrimaryKeys;
		tableAccess = p.tableAccess;
		cacheChildren = p.cacheChildren;
		showDeletedRows = p.showDeletedRows;
		commitPolicy = p.commitPolicy;
		virtualColumns = p.virtualColumns;
		// dataSource is transient, so it comes from the caller, never from the resource.
		this.dataSource = dataSource;
	}

	/**
	 * Returns true for a data source type whose data source object is given by a builder tool,
	 * that is every type but JDBC, which connects by itself.
	 */
	public static boolean isIDEDataSourceType(int dataSourceType)
	{
		// For example, 1 gives false and any other value gives true.
		return dataSourceType != JDBC;
	}

	/**
	 * Returns the connection of this level, made on first use from the JDBC settings and kept
	 * until they change. With use-parent-connection on, it is the parent level's connection;
	 * a data source object that is a DataTableConnection is used as it is. When the level prompts
	 * for login, the login name and password are asked for first; null if the user cancels.
	 */
	public DataTableConnection getConnection() throws SQLException
	{
		// Checked before the data source object and the cache, so the flag wins over both; for a
		// level with no parent the flag has no effect and the level connects by itself.
		if (useParentConnection && parentNodeProperties != null)
			return parentNodeProperties.getConnection();
		// Returned as given, neither cached nor given the auto-commit setting.
		if (dataSource instanceof DataTableConnection)
			return (DataTableConnection)dataSource;
		// Only when nothing is cached, so the login is asked for once per connection, not on every
		// call.
		if (connection == null) {
			String loginName = user, loginPassword = password;
			if (promptUserForLogin) {
				// The fields start with the saved user and password; the 2 by 2 grid pairs each
				// label with its field.
				JTextField login = new JTextField(user, 20);
				JPasswordField pass = new JPasswordField(password, 20);
				JPanel panel = new JPanel(new GridLayout(2, 2));
				panel.add(new JLabel(LocaleBundle.string("Login Name")));
				panel.add(login);
				panel.add(new JLabel(LocaleBundle.string("Password")));
				panel.add(pass);
				if (JOptionPane.showConfirmDialog(null, panel, LocaleBundle.string("Login"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
					return null;
				// The typed values serve only this connection; user and password keep their saved
				// values.
				loginName = login.getText();
				loginPassword = new String(pass.getPassword());
			}
			DataTableConnection c = new DataTableConnection(driver, url, loginName, loginPassword, database);
			// autoCommit is applied only here; the connection is stored only after this succeeds,
			// so a failure leaves the cache empty for the next try.
			c.setAutoCommit(autoCommit);
			connection = c;
		}
		return connection;
	}

	/**
	 * Drops the connection of this level, so the next getConnection makes a new one.
	 */
	public void resetConnection()
	{
		connection = null;
	}

	/**
	 * Sets the JDBC settings of this level and drops its connection.
	 * @param driver the JDBC driver class name
	 * @param url the server URL
	 * @param user the login name
	 * @param password the password
	 * @param database the database (catalog) to use, or blank
	 */
	public void setJDBCInfo(String driver, String url, String user, String password, String database)
	{
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.database = database;
		// Dropping the connection makes the new settings take effect on the next getConnection.
		resetConnection();
		// Marks a change even when the values are the same, since nothing compares them.
		setChanged();
	}

	/** Returns the JDBC driver class name. */
	public String getDriver()
	{
		return driver;
	}

	/** Returns the server URL. */
	public String getURL()
	{
		return url;
	}

	/** Returns the login name. */
	public String getUser()
	{
		return user;
	}

	/** Returns the password. */
	public String getPassword()
	{
		return password;
	}

	/** Returns the database (catalog) to use. */
	public String getDatabase()
	{
		return database;
	}

	/** Returns true when the connection commits each statement at once. */
	public boolean getAutoCommit()
	{
		return autoCommit;
	}

	/** Sets whether the connection commits each statement at once. */
	public void setAutoCommit(boolean autoCommit)
	{
		this.autoCommit = autoCommit;
		// Needed because autoCommit is applied only when a connection is made.
		resetConnection();
		setChanged();
	}

	/** Returns true when the login name and password are asked for on connecting. */
	public boolean getPromptUserForLogin()
	{
		return promptUserForLogin;
	}

	/** Sets whether the login name and password are asked for on connecting. */
	public void setPromptUserForLogin(boolean promptUserForLogin)
	{
		this.promptUserForLogin = promptUserForLogin;
		// So the next connection asks for the login, or stops asking.
		resetConnection();
		setChanged();
	}

	/** Returns true when this level uses its parent level's connection. */
	public boolean getUseParentConnection()
	{
		return useParentConnection;
	}

	/** Sets whether this level uses its parent level's connection. */
	public void setUseParentConnection(boolean useParentConnection)
	{
		// No reset here: getConnection checks the flag before its cache on every call, so turning
		// the flag on takes effect at once, and turning it off brings back any connection this
		// level cached earlier.
		this.useParentConnection = useParentConnection;
		setChanged();
	}

	/** Returns the settings of the parent level, or null for a root level. */
	public NodeProperties getParentNodeProperties()
	{
		return parentNodeProperties;
	}

	/** Sets the settings of the parent level. */
	public void setParentNodeProperties(NodeProperties parentNodeProperties)
	{
		this.parentNodeProperties = parentNodeProperties;
		setChanged();
	}

	/** Returns the kind of data source; 1 is JDBC. */
	public int getDataSourceType()
	{
		return dataSourceType;
	}

	/** Sets the kind of data source; 1 is JDBC. */
	public void setDataSourceType(int dataSourceType)
	{
		// An unchanged value marks nothing; the setters below that compare first follow the same
		// pattern.
		if (this.dataSourceType == dataSourceType) return;
		this.dataSourceType = dataSourceType;
		setChanged();
	}

	/** Returns the name of the data source object a builder tool gives this level. */
	public String getDataSourceName()
	{
		return dataSourceName;
	}

	/** Returns the data source object given to this level, or null. */
	public Object getDataSource()
	{
		return dataSource;
	}

	/** Gives this level a data source object; it is not saved. */
	public void setDataSource(Object dataSource)
	{
		// Marks no change, since the object is not saved; a DataTableConnection given here is what
		// getConnection returns from the next call on, ahead of the cache.
		this.dataSource = dataSource;
	}

	/** Returns the description, which names the level in binding paths. */
	public String getDescription()
	{
		return description;
	}

	/** Sets the description, which names the level in binding paths. */
	public void setDescription(String description)
	{
		if (isSameString(this.description, description)) return;
		this.description = description;
		setChanged();
	}

	/** Returns the name the data bean is registered under. */
	public String getModelName()
	{
		return modelName;
	}

	/** Sets the name the data bean is registered under. */
	public void setModelName(String modelName)
	{
		if (isSameString(this.modelName, modelName)) return;
		this.modelName = modelName;
		setChanged();
	}

	/** Returns the SQL statement of this level. */
	public String getStatement()
	{
		return statement;
	}

	/** Sets the SQL statement of this level. */
	public void setStatement(String statement)
	{
		if (isSameString(this.statement, statement)) return;
		this.statement = statement;
		setChanged();
	}

	/** Returns true when the statement is edited as text rather than built. */
	public boolean isExpertMode()
	{
		return expertMode;
	}

	/** Sets whether the statement is edited as text rather than built. */
	public void setExpertMode(boolean expertMode)
	{
		if (this.expertMode == expertMode) return;
		this.expertMode = expertMode;
		setChanged();
	}

	/**
	 * Returns the joins to the parent level, each {parent column, child column}.
	 */
	public String[][] getJoins()
	{
		// Copies into a new outer array, so callers cannot change the list, though the inner pairs
		// are shared; with no joins the array is empty and MetaDataCreator joins nothing.
		String[][] result = new String[joins.size()][];
		joins.copyInto(result);
		return result;
	}

	/**
	 * Adds a join to the parent level: the child column's parameter takes the parent column's
	 * value in the parent's current row.
	 */
	public void addJoin(String parentColumn, String childColumn)
	{
		joins.addElement(new String[] {parentColumn, childColumn});
		setChanged();
	}

	/** Removes all joins to the parent level. */
	public void removeAllJoins()
	{
		joins.removeAllElements();
		setChanged();
	}

	/** Returns the alias of the table that updates go to. */
	public String getDriverTable()
	{
		return driverTable;
	}

	/** Sets the alias of the table that updates go to. */
	public void setDriverTable(String driverTable)
	{
		if (isSameString(this.driverTable, driverTable)) return;
		this.driverTable = driverTable;
		setChanged();
	}

	/** Returns the primary key columns of the driver table. */
	public Vector getDriverTablePrimaryKeys()
	{
		return driverTablePrimaryKeys;
	}

	/** Sets the primary key columns of the driver table. */
	public void setDriverTablePrimaryKeys(Vector keys)
	{
		// Keeps the given Vector itself, not a copy, and always marks a change.
		driverTablePrimaryKeys = keys;
		setChanged();
	}

	/**
	 * Returns the access to each table: table name to Boolean[] {insert, update, delete}
	 * allowed.
	 */
	public Hashtable getTableAccess()
	{
		// The live table; MetaDataCreator clones it before handing it to the level.
		return tableAccess;
	}

	/**
	 * Sets the access to a table.
	 * @param table the table name
	 * @param access {insert, update, delete} allowed
	 */
	public void setTableAccess(String table, Boolean[] access)
	{
		// Replaces any earlier entry for the table; Hashtable takes no null key or value, so
		// either one throws NullPointerException.
		tableAccess.put(table, access);
		setChanged();
	}

	/** Removes the access setting of a table, so all access is allowed again. */
	public void removeTableAccess(String table)
	{
		tableAccess.remove(table);
		setChanged();
	}

	/** Returns true when the rows of child levels are kept once read. */
	public boolean getCacheChildren()
	{
		return cacheChildren;
	}

	/** Sets whether the rows of child levels are kept once read. */
	public void setCacheChildren(boolean cacheChildren)
	{
		if (this.cacheChildren == cacheChildren) return;
		this.cacheChildren = cacheChildren;
		setChanged();
	}

	/** Returns true when deleted rows stay visible until they are committed. */
	public boolean getShowDeletedRows()
	{
		return showDeletedRows;
	}

	/** Sets whether deleted rows stay visible until they are committed. */
	public void setShowDeletedRows(boolean showDeletedRows)
	{
		if (this.showDeletedRows == showDeletedRows) return;
		this.showDeletedRows = showDeletedRows;
		setChanged();
	}

	/** Returns when changed rows are written to the database: a COMMIT_ constant of MetaDataModel. */
	public int getCommitPolicy()
	{
		return commitPolicy;
	}

	/** Sets when changed rows are written to the database. */
	public void setCommitPolicy(int commitPolicy)
	{
		if (this.commitPolicy == commitPolicy) return;
		this.commitPolicy = commitPolicy;
		setChanged();
	}

	/** Returns the computed columns of this level, in order. */
	public Vector getVirtualColumns()
	{
		return virtualColumns;
	}

	/** Returns the computed column of the given name, or null. */
	public BaseVirtualColumn getVirtualColumn(String name)
	{
		for (Enumeration e = virtualColumns.elements(); e.hasMoreElements();) {
			BaseVirtualColumn c = (BaseVirtualColumn)e.nextElement();
			// A linear search where the first match wins; a null name matches no column, since
			// equals(null) is false.
			if (c.getColumnName().equals(name))
				return c;
		}
		return null;
	}

	/** Adds a computed column after the others. */
	public void addVirtualColumn(BaseVirtualColumn column)
	{
		virtualColumns.addElement(column);
		setChanged();
	}

	/** Removes a computed column. */
	public void removeVirtualColumn(BaseVirtualColumn column)
	{
		// Removes the first element equal to column; a change is marked even when none was found.
		virtualColumns.removeElement(column);
		setChanged();
	}

	/** Removes all computed columns. */
	public void removeAllVirtualColumns()
	{
		virtualColumns.removeAllElements();
		setChanged();
	}
}
