/*
 * Holds the settings for one JDBC connection, and opens that connection lazily and caches it.
 * connect does the work and is called by MetaData and DataTable; getConnection wraps its checked
 * exceptions for other callers. The connection field is transient, so after deserialization it is
 * null, and the next call connects again with the stored settings. The auto commit setting is
 * applied both when connecting and, through setAutoCommit, to a connection already open.
 */
package com.klg.jclass.datasource.jdbc;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The database connection of a level: the JDBC driver, URL, user, password, catalog and auto
 * commit setting, and the connection made from them on first use.
 */
public class DataTableConnection implements Serializable
{
	static final long serialVersionUID = 1L;

	protected String driver;
	protected String url;
	protected String user;
	protected String password;
	protected String catalog;
	/**
	 * True by default, so each statement commits on its own until setAutoCommit(false) is called.
	 */
	protected boolean autoCommit = true;
	/**
	 * Transient because a live Connection is not written out; it is rebuilt by connect from the
	 * settings above.
	 */
	protected transient Connection connection;

	/**
	 * Creates a connection description; nothing is connected until getConnection is called.
	 */
	public DataTableConnection()
	{
	}

	/**
	 * Creates a connection description.
	 * @param driver the JDBC driver class, or null when the driver registers itself
	 * @param url the database URL
	 * @param user the user name
	 * @param password the password
	 * @param catalog the catalog (database) to use, or null
	 */
	public DataTableConnection(String driver, String url, String user, String password, String catalog)
	{
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.catalog = catalog;
	}

	/**
	 * Returns the connection, connecting on first use.
	 * @throws IllegalStateException holding the cause when the connection cannot be made
	 */
	public Connection getConnection()
	{
		try {
			return connect();
		} catch (Exception e) {
			// The driver's message and the cause are both kept, so callers see the original error
			// text and stack.
			throw new IllegalStateException(e.toString(), e);
		}
	}

	/**
	 * Returns the connection, connecting on first use: loads the driver, connects with the URL,
	 * user and password, and sets auto commit and the catalog.
	 */
	Connection connect() throws SQLException, ClassNotFoundException
	{
		// The connection is made once and then reused by every caller until this object is
		// deserialized again.
		if (connection == null) {
			// A null or empty driver skips loading and relies on drivers already registered with
			// DriverManager.
			if (driver != null && driver.length() > 0)
				Class.forName(driver);
			Connection c = DriverManager.getConnection(url, user, password);
			// Set before the connection is cached, so the first caller already gets the configured
			// mode.
			c.setAutoCommit(autoCommit);
			if (catalog != null && catalog.length() > 0)
				c.setCatalog(catalog);
			connection = c;
		}
		return connection;
	}

	/**
	 * Sets whether each statement is committed at once; when not, a row's statements are
	 * committed together after the row is written. Applies to an open connection too.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		this.autoCommit = autoCommit;
		if (connection != null)
			connection.setAutoCommit(autoCommit);
	}
}
