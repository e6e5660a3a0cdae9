/*
 * Swing page that edits the JDBC connection settings of the current NodeProperties: driver, server
 * URL with optional host and port, login, password, database, and the auto-commit,
 * parent-connection and login-prompt flags. setNodeProperties copies the stored values into the
 * controls. User edits reach actionPerformed or itemStateChanged, which push all values back
 * through connectionInfoChanged and then fire a JCDataEvent. populate fills the URL and driver
 * combo boxes from the "datasource" properties kept by JClassInfo, and after a successful connect
 * updatePropertyFile adds the values used to those properties and fills the boxes again.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.jdbc.DataTableConnection;
import com.klg.jclass.util.internal.JClassInfo;
import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * ConnectionPanel exploits setJDBCInfo() method on NodeProperties which sets/updates jdbc property
 * information available to a connection.
 */
public class ConnectionPanel
	extends DataModelPage
	implements ActionListener, ItemListener
{

	JCheckBox useParentConnection, promptUserForLogin, autoCommit;
	JTextField hostField, portField, loginField, passwordField, dbField;
	JButton btnConnect;
	JLabel connectMsg;
	JPanel controlPanel;
	JComboBox urlList, driverList;
	JPanel serverPanel, loginPanel;

	DataTableConnection dsConnection = new DataTableConnection();

	JDBCPage jdbcPage = null;

	/**
	 * Separator placed between stored URLs when no "jdbc.urls.delimiter" property exists;
	 * StringTokenizer treats each of its characters as a separator on its own, not the string as a
	 * whole.
	 */
	private static String defaultDelimiter = "#!#*#";
	private static String jdbcUrls = "jdbc.urls";
	private static String jdbcUrlsDelimiter = "jdbc.urls.delimiter";
	/**
	 * Property key for driver class names, which are stored separated by colons; populate also
	 * reads the same key as a system property.
	 */
	private static String jdbcDrivers = "jdbc.drivers";
	private static String sunJdbcOdbcDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
	private static String msJdbcOdbcDriver = "com.ms.jdbc.odbc.JdbcOdbcDriver";
	private static final boolean TRACE = false;

	public ConnectionPanel(JDBCPage pJDBCPage)
	{
		super("Connection");
		jdbcPage = pJDBCPage;

		setLayout(new BorderLayout());

		useParentConnection = new JCheckBox(LocaleBundle.string("Use Parent Connection"));
		autoCommit = new JCheckBox(LocaleBundle.string("Auto Commit"), true);
		// Stays disabled until setUseInHierarchy(true) is called, so a page with no parent cannot
		// choose the parent's connection.
		useParentConnection.setEnabled(false);
		useParentConnection.addItemListener(this);
		autoCommit.setEnabled(true);
		autoCommit.addItemListener(this);

		JLabel nameLabel = new JLabel(LocaleBundle.string("Server Name"));
		JLabel hostLabel = new JLabel(LocaleBundle.string("Host or IP Address"));
		hostField = new JTextField("", 30);
		JLabel portLabel = new JLabel(LocaleBundle.string("TCP/IP Port"));
		portField = new JTextField("", 30);
		JLabel driverLabel = new JLabel(LocaleBundle.string("Driver"));

		urlList = new JComboBox();
		driverList = new JComboBox();

		// Editable so the user can type a server URL or driver class that is not already listed.
		urlList.setEditable(true);
		driverList.setEditable(true);

		serverPanel = new JPanel();
		serverPanel.setBorder(new javax.swing.border.TitledBorder(LocaleBundle.string("Server")));
		JCAlignLayout serverLayout = new JCAlignLayout();
		serverPanel.setLayout(serverLayout);
		serverPanel.add(nameLabel);
		serverPanel.add(urlList);
		serverLayout.setResizeWidth(urlList, true);
		urlList.addActionListener(this);
		serverPanel.add(hostLabel);
		serverPanel.add(hostField);
		serverLayout.setResizeWidth(hostField, true);
		hostField.addActionListener(this);
		serverPanel.add(portLabel);
		serverPanel.add(portField);
		serverLayout.setResizeWidth(portField, true);
		portField.addActionListener(this);
		serverPanel.add(driverLabel);
		serverPanel.add(driverList);
		serverLayout.setResizeWidth(driverList, true);
		driverList.addActionListener(this);

		// Loading the bridge driver classes lets them register with DriverManager when they are
		// present; a missing class is ignored so the panel still builds.
		try
		{
			Class.forName(sunJdbcOdbcDriver);
		} catch (Exception ex)
		{
		}
		try
		{
			Class.forName(msJdbcOdbcDriver);
		} catch (Exception ex)
		{
		}

		JClassInfo.getProperty("datasource", jdbcDrivers);

		// Must run after urlList and driverList exist, because it adds the stored entries to them.
		populate();

		JLabel loginLabel = new JLabel(LocaleBundle.string("Login Name"));
		loginField = new JTextField("", 30);
		JLabel passwordLabel = new JLabel(LocaleBundle.string("Password"));
		passwordField = new JPasswordField("", 30);
		JLabel dbLabel = new JLabel(LocaleBundle.string("Database"));
		dbField = new JTextField("", 30);
		JLabel pLabel = new JLabel("");
		promptUserForLogin = new JCheckBox(LocaleBundle.string("Prompt User For Login"));

		loginPanel = new JPanel();
		loginPanel.setBorder(new javax.swing.border.TitledBorder(LocaleBundle.string("Login")));
		JCAlignLayout loginLayout = new JCAlignLayout();
		loginPanel.setLayout(loginLayout);
		loginPanel.add(loginLabel);
		loginPanel.add(loginField);
		loginLayout.setResizeWidth(loginField, true);
		loginField.addActionListener(this);
		loginPanel.add(passwordLabel);
		loginPanel.add(passwordField);
		loginLayout.setResizeWidth(passwordField, true);
		passwordField.addActionListener(this);
		loginPanel.add(dbLabel);
		loginPanel.add(dbField);
		loginLayout.setResizeWidth(dbField, true);
		dbField.addActionListener(this);
		loginPanel.add(pLabel);
		promptUserForLogin.addItemListener(this);
		loginPanel.add(promptUserForLogin);

		controlPanel = new JPanel();

		JPanel btnPanel = new JPanel();
		btnConnect = new JButton(LocaleBundle.string("Connect"));
		connectMsg = new JLabel();
		connectMsg.setText(" ");

		controlPanel.setLayout(new BorderLayout());
		btnPanel.add(btnConnect);
		controlPanel.add(btnPanel, BorderLayout.CENTER);
		controlPanel.add(connectMsg, BorderLayout.SOUTH);

		btnConnect.addActionListener(this);

		JPanel fieldPanel = new JPanel();
		JPanel checkBoxPanel = new JPanel();
		fieldPanel.setLayout(new GridLayout(2, 1));
		fieldPanel.add(serverPanel);
		fieldPanel.add(loginPanel);

		checkBoxPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 5.0;
		constraints.gridy = 0;
		checkBoxPanel.add(useParentConnection, constraints);
		constraints.gridy++;
		checkBoxPanel.add(autoCommit, constraints);

		add(checkBoxPanel, BorderLayout.NORTH);
		add(fieldPanel, BorderLayout.CENTER);
		add(controlPanel, BorderLayout.SOUTH);
		// Called last so the small font reaches every child added above, including the titled
		// borders.
		CustomizerLauncher.setDefaultFont(this, new Font("Dialog", Font.PLAIN, 9));
	}

	public void actionPerformed(ActionEvent ev)
	{
		// if we're not inited, we should ignore.
		if (isInitializing() == true)
		{
			return;
		}
		// Editable combo boxes fire on every selection, so their changes are not applied here.
		// connectionInfoChanged reads the new values through getDriver and getURL on the next
		// field, checkbox or button action.
		if (ev.getSource() instanceof JComboBox)
		{
			return;
		}

		connectMsg.setText("");
		if (getNodeProperties() == null)
		{
			return;
		}

		if (ev.getSource() == btnConnect)
		{
			connectMsg.setText(LocaleBundle.string("Connecting..."));
		}
		// Each field action and the button first push all current values into the node properties,
		// so the connection attempt below uses what is on screen.
		connectionInfoChanged();

		String msg;
		msg = "";

		if (ev.getSource() instanceof JButton)
		{
			if (ev.getSource().equals(btnConnect))
			{
				// connect
				Connection c = null;
				try
				{
					// A null DataTableConnection, a null Connection or an exception all count as a
					// failed connect; an exception is also shown in an error dialog.
					DataTableConnection dsc = getNodeProperties().getConnection();
					c = (dsc == null ? null : dsc.getConnection());
				} catch (Exception e)
				{
					ErrorDialog.showError(this, e.toString());
				}

				msg = ((c == null) ? LocaleBundle.string("Connect Failed") : LocaleBundle.string("Connect Succeeded"));

				if (c != null)
				{
					// Only a working connection has its driver and URL remembered in the stored
					// lists; after a failure the node's connection is reset instead.
					updatePropertyFile();
				} else
				{
					getNodeProperties().resetConnection();
				}
			}
		}

		// Listeners are told of the change for every action that gets this far, not only for a
		// connect. msg stays empty for text-field actions, so the status label ends up cleared.
		getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
		connectMsg.setText(msg);
	}

	/**
	 * Shared by both listeners. An exception from setJDBCInfo is shown to the user and not
	 * rethrown, so the caller still fires its event.
	 */
	private void connectionInfoChanged()
	{
		try
		{
			getNodeProperties().setJDBCInfo(
				getDriver(),
				getURL(),
				getUser(),
				getPassword(),
				getDatabase());
		} catch (Exception e)
		{
			ErrorDialog.showError(this, e.toString());
		}
	}

	public String getDatabase()
	{
		return dbField.getText();
	}

	public String getDriver()
	{
		return (String) driverList.getSelectedItem();
	}

	public String getPassword()
	{
		return passwordField.getText();
	}

	public String getURL()
	{
		String url = (String) urlList.getSelectedItem();

		if (hostField.getText().length() > 0)
		{
			url = url + hostField.getText();
			url = url + ":";
			url = url + portField.getText();
		}

		return url;
	}

	public String getUser()
	{
		return loginField.getText();
	}

	public void itemStateChanged(ItemEvent ev)
	{
		// if we're not inited, we should ignore.
		if (isInitializing() == true)
		{
			return;
		}

		if (ev.getSource() instanceof JCheckBox)
		{
			JCheckBox c = (JCheckBox) ev.getSource();
			boolean value = c.isSelected();

			if (c.equals(useParentConnection))
			{
				// A checked box means the parent's connection is used, so this page's own
				// connection fields are disabled, and the reverse when it is unchecked.
				setUseConnectionPage(!value);
				getNodeProperties().setUseParentConnection(value);
				connectionInfoChanged();
				getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
			} else if (c.equals(promptUserForLogin))
			{
				getNodeProperties().setPromptUserForLogin(value);
				connectionInfoChanged();
				getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
			} else if (c.equals(autoCommit))
			{
				getNodeProperties().setAutoCommit(value);
				connectionInfoChanged();
				getNodeProperties().fireJCDataEvent(new JCDataEvent(getNodeProperties()));
			}
		}
	}

	/**
	 * Each combo box only gains entries: a token already in the list is skipped, so calling this
	 * again after updatePropertyFile adds only the new values.
	 */
	void populate()
	{

		String jDrivers = JClassInfo.getProperty("datasource", jdbcDrivers);
		String jUrls = JClassInfo.getProperty("datasource", jdbcUrls);
		String jUrlsDelimiter = JClassInfo.getProperty("datasource", jdbcUrlsDelimiter);

		// When no drivers are stored, the two bridge class names become the stored default and are
		// written back to the properties.
		if (jDrivers == null || jDrivers.length()==0)
		{
			// no drivers registered, so let's register the JDBC-ODBC bridge
			jDrivers = sunJdbcOdbcDriver + ":" + msJdbcOdbcDriver;
			JClassInfo.setProperty("datasource", jdbcDrivers, jDrivers);
		}

		// The "jdbc.drivers" system property, if set, is appended for display only and is not
		// saved here. For example, stored "a.Driver" and system property "b.Driver" give
		// "a.Driver:b.Driver".
		jDrivers += (System.getProperty(jdbcDrivers)==null? "":":" + System.getProperty(jdbcDrivers));

		// An absent or empty delimiter is likewise replaced by the default and saved.
		if (jUrlsDelimiter == null || jUrlsDelimiter.length()==0)
		{
			// no url delimiter registered, so let's register our default
			jUrlsDelimiter = defaultDelimiter;
			JClassInfo.setProperty("datasource", jdbcUrlsDelimiter, jUrlsDelimiter);
		}

		StringTokenizer tokenizer = null;
		boolean found = false;
		String token = null;

		//loading urls
		if (jUrls != null && jUrls.length()>0)
		{
			tokenizer = new StringTokenizer(jUrls, jUrlsDelimiter);
			while (tokenizer.hasMoreTokens())
			{
				// Tokens are trimmed and empty ones dropped, so stray spaces or doubled separators
				// add no blank entries.
				token = (tokenizer.nextToken()).trim();

				if (token.length() > 0)
				{
					found = false;
					for (int i = 0; i < urlList.getModel().getSize(); i++)
					{
						if ((((String)(urlList.getModel().getElementAt(i))).equals(token)))
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						urlList.addItem(token);
					}
				}
			}
		}

		// loading driver list
		if (jDrivers != null && jDrivers.length()>0)
		{
			tokenizer = new StringTokenizer(jDrivers, ":");
			while (tokenizer.hasMoreTokens())
			{
				token = (tokenizer.nextToken()).trim();
				if (token.length() > 0)
				{
					found = false;
					for (int i = 0; i < driverList.getModel().getSize(); i++)
					{
						if ((((String)(driverList.getModel().getElementAt(i))).equals(token)))
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						driverList.addItem(token);
					}
				}
			}
		}
	}

	public void setNodeProperties(NodeProperties p)
	{
		connectMsg.setText("");
		// The stored URL already holds any host and port, so those fields are emptied.
		urlList.setSelectedItem(p.getURL());
		hostField.setText("");
		portField.setText("");
		driverList.setSelectedItem(p.getDriver());
		loginField.setText(p.getUser());
		passwordField.setText(p.getPassword());
		dbField.setText(p.getDatabase());

		setUseConnectionPage(!p.getUseParentConnection());
		useParentConnection.setSelected(p.getUseParentConnection());
		autoCommit.setSelected(p.getAutoCommit());
		promptUserForLogin.setSelected(p.getPromptUserForLogin());
	}

	/**
	 * Enables or disables all of this page's own connection controls together; the auto-commit and
	 * parent-connection checkboxes are left as they are.
	 */
	void setUseConnectionPage(boolean value)
	{
		hostField.setEnabled(value);
		portField.setEnabled(value);
		urlList.setEnabled(value);
		driverList.setEnabled(value);
		loginField.setEnabled(value);
		passwordField.setEnabled(value);
		dbField.setEnabled(value);
		promptUserForLogin.setEnabled(value);
	}

	/**
	 * When the page becomes usable, the fields follow the checkbox again. When it is not usable,
	 * only the checkbox is disabled and the fields keep their current state.
	 */
	public void setUseInHierarchy(boolean usable)
	{
		useParentConnection.setEnabled(usable);
		if (usable)
		{
			setUseConnectionPage(!useParentConnection.isSelected());
		}
	}

	/**
	 * Called after a successful connect. It adds the current driver and URL to the stored lists
	 * when they are not already there, saves the lists and refreshes both combo boxes.
	 */
	void updatePropertyFile()
	{

		String jDrivers = JClassInfo.getProperty("datasource", jdbcDrivers);
		String jUrls = JClassInfo.getProperty("datasource", jdbcUrls);
		String jUrlsDelimiter = JClassInfo.getProperty("datasource", jdbcUrlsDelimiter);

		// Absent properties start as empty lists with the default delimiter, so the first saved
		// entry has no leading separator.
		jDrivers = (jDrivers == null ? "" : jDrivers);
		jUrls = (jUrls == null ? "" : jUrls);
		jUrlsDelimiter = (jUrlsDelimiter == null ? defaultDelimiter : jUrlsDelimiter);
		
		boolean found = false;
		if (getDriver() != null && getDriver().trim().length() > 0)
		{
			found = false;
			// Compares trimmed tokens with the trimmed driver. For example, stored
			// "a.Driver:b.Driver" plus driver "c.Driver" becomes "a.Driver:b.Driver:c.Driver",
			// while driver "b.Driver" leaves the list unchanged.
			for (StringTokenizer tokenizer = new StringTokenizer(jDrivers, ":"); tokenizer.hasMoreTokens(); )
			{
				if (((tokenizer.nextToken()).trim()).equals(getDriver().trim()))
				{
					found = true;
					break;
				}
			}
			if (found==false)
			{
				if (jDrivers.length() > 0)
				{
					jDrivers += ":";
				}
				jDrivers += getDriver().trim();
			}
		}

		if (getURL() != null && getURL().trim().length() > 0)
		{
			found = false;
			for (StringTokenizer tokenizer = new StringTokenizer(jUrls, jUrlsDelimiter); tokenizer.hasMoreTokens(); )
			{
				if (((tokenizer.nextToken()).trim()).equals(getURL().trim()))
				{
					found = true;
					break;
				}
			}
			if (found==false)
			{
				if (jUrls.length() > 0)
				{
					jUrls += jUrlsDelimiter;
				}
				// The saved URL is the combined one from getURL, host and port included, so the
				// next populate offers it as a full entry.
				jUrls += getURL().trim();
			}
		}

		// Empty lists are never written, so a blank driver and URL leave the stored properties
		// untouched.
		if (jDrivers != null && jDrivers.trim().length()>0)
		{
			JClassInfo.setProperty("datasource", jdbcDrivers, jDrivers);
		}
		if (jUrls != null && jUrls.trim().length()>0)
				{
			JClassInfo.setProperty("datasource", jdbcUrls, jUrls);
				}

		populate();
	}

}
