/*
 * Each test starts a fresh in-memory H2 database and a JCData customizer in a launcher, as the
 * customizer's main starts it. The test then clicks the controls on the event thread and checks
 * the results on the bean's NodeProperties or on the bean itself. Dialogs opened by a click, such
 * as file choosers and message boxes, are answered by watchers registered just before that click.
 * Teardown bumps the round, hides the launcher and its dialog, and shuts the database down, so the
 * next test starts with no stale windows or data.
 */
package com.klg.jclass.datasource.customizer;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.BaseColumn;
import com.klg.jclass.datasource.BaseVirtualColumn;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.JCData;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.beans.SerializedProperties;
import com.klg.jclass.datasource.jdbc.MetaData;
import com.klg.jclass.util.internal.JClassInfo;

import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The JCData customizer started as its main starts it, driven through its controls.
 */
public class JCDataCustomizerTest extends CustomizerDriver
{
	static final String TIPS = "data_bean_component.customizer.show_tips_at_start";
	static File dir;
	/**
	 * Gives each test its own database name; the counter also numbers that test's serialization
	 * file.
	 */
	static int dbCount;

	JCData bean;
	JCDataCustomizer customizer;
	CustomizerLauncher launcher;
	NodePropertiesEditor editor;
	JDBCPage jdbc;
	ConnectionPanel cp;
	Connection db;
	String url;

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@BeforeClass
	public static void prepare() throws Exception
	{
		dir = settings("customizer");
	}

	@Before
	public void start() throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the in-memory database open after the connection used for setup,
		// until stop() sends SHUTDOWN; the counter keeps the tests' databases apart, for example
		// cust0 and then cust1.
		url = "jdbc:h2:mem:cust" + dbCount++ + ";DB_CLOSE_DELAY=-1";
		db = DriverManager.getConnection(url, "sa", "");
		db.createStatement().execute("CREATE TABLE DEPT(ID INT PRIMARY KEY, NAME VARCHAR);"
			+ "CREATE TABLE EMP(EMPNO INT, ENAME VARCHAR(20), SAL DECIMAL(8,2), DEPT_ID INT);"
			+ "INSERT INTO DEPT VALUES(1, 'Sales');"
			+ "INSERT INTO EMP SELECT X, 'E' || X, X * 100, 1 FROM SYSTEM_RANGE(1, 12)");
		edt(() -> {
			bean = new JCData();
			// dbCount was already incremented above, so the first test uses database cust0 with
			// file bean1.ser.
			bean.getNodeProperties().setSerializationFile(new File(dir, "bean" + dbCount + ".ser").getPath());
			customizer = new JCDataCustomizer();
			launcher = new CustomizerLauncher("JCData", customizer, bean, null);
			launcher.pack();
			launcher.setVisible(true);
		});
		// These fields are assigned on the event thread; they are read only after edt() has
		// returned, so the components already exist.
		editor = customizer.nodePropertiesEditor;
		jdbc = (JDBCPage) editor.dataTabs.pages[DataModelTabs.DATA_SOURCE_PAGE];
		cp = jdbc.cp;
	}

	@After
	public void stop() throws Exception
	{
		// stop() does not call closeAll(), so it bumps the round itself to end this test's
		// unanswered watchers.
		round++;
		edt(() -> {
			launcher.dialog.setVisible(false);
			launcher.setVisible(false);
		});
		db.createStatement().execute("SHUTDOWN");
	}




	NodeProperties props()
	{
		return (NodeProperties) editor.getValue();
	}

	void saveAs(File file) throws Exception
	{
		// The watcher must be registered before the click, because the click blocks on the event
		// thread until the chooser closes.
		answer(JFileChooser.class, c -> {
			c.setSelectedFile(file);
			c.approveSelection();
		});
		edt(() -> editor.serializationPage.btnSave.doClick());
	}

	void connect(String driver, String url) throws Exception
	{
		edt(() -> {
			cp.driverList.setSelectedItem(driver);
			cp.urlList.setSelectedItem(url);
			cp.loginField.setText("sa");
			cp.btnConnect.doClick();
		});
	}

	/** Types the statement in the SQL Statement tab and presses Set. */
	void statement(String sql) throws Exception
	{
		edt(() -> {
			jdbc.view.statementBox.setText(sql);
			jdbc.btnModify.doClick();
		});
	}

	@Test
	public void descriptionAndModelNameReachTheBean() throws Exception
	{
		// The model is saved to a file first; only after that is the description field expected to
		// be enabled.
		saveAs(new File(dir, "names"));
		edt(() -> {
			assertTrue(editor.description.isEnabled());
			editor.description.setText("Employees");
			editor.modelName.setText("Staff");
			// Only the model name field fires an action, yet the description is still expected on
			// the bean.
			editor.modelName.postActionEvent();
		});
		assertEquals("Employees", bean.getNodeProperties().getDescription());
		assertEquals("Staff", bean.getModelName());
	}

	@Test
	public void serialization() throws Exception
	{
		File file = new File(dir, "model.ser");
		connect("org.h2.Driver", url);
		statement("SELECT EMPNO, ENAME FROM EMP");
		// Saving under "model" writes "model.ser", as the two assertions that follow check.
		saveAs(new File(dir, "model"));
		assertTrue(file.isFile());
		assertEquals("model.ser", editor.serializationPage.resourceName.getText());
		edt(() -> {
			editor.description.setText("Orders");
			editor.description.postActionEvent();
		});

		// saving again under the name without ".ser" asks before replacing the file
		boolean[] asked = new boolean[1];
		// The option pane opens inside the blocking save click, so asked[0] has been set by the
		// time saveAs returns.
		answer(JOptionPane.class, p -> {
			asked[0] = true;
			p.setValue(JOptionPane.YES_OPTION);
		});
		saveAs(new File(dir, "model"));
		assertTrue(asked[0]);

		edt(() -> {
			editor.description.setText("Changed");
			editor.description.postActionEvent();
			// Clear empties the node before the load, so every value asserted below must come from
			// the file.
			jdbc.btnClear.doClick();
		});
		answer(JFileChooser.class, c -> {
			c.setSelectedFile(file);
			c.approveSelection();
		});
		edt(() -> editor.serializationPage.btnLoad.doClick());
		edt(() -> {
			assertEquals("Orders", editor.description.getText());
			assertEquals(url, cp.urlList.getSelectedItem());
			assertEquals("EMP", jdbc.driverTablePage.driverTable.getSelectedItem());
			assertEquals("EMP", ((DataAccessPage) editor.dataTabs.pages[1]).table.getItemAt(0));
			assertEquals("Orders", bean.getNodeProperties().getDescription());
			editor.description.setText("Closed");
			editor.description.postActionEvent();
			// The description is changed to "Closed" just before the window closes; the file read
			// below holds "Closed", so closing the window saved the model.
			launcher.dialog.dispatchEvent(new WindowEvent(launcher.dialog, WindowEvent.WINDOW_CLOSING));
		});
		assertEquals("Closed", ((NodeProperties) SerializedProperties.fromFile(file.getPath())).getDescription());
	}

	@Test
	public void connection() throws Exception
	{
		// Before any connection, the SQL Statement tab at index 1 is disabled.
		edt(() -> assertFalse(jdbc.tab.isEnabledAt(1)));
		// The failed connection shows a message box; the watcher dismisses it with OK.
		answer(JOptionPane.class, p -> p.setValue(JOptionPane.OK_OPTION));
		connect("org.h2.Driver", "jdbc:nosuch:db");
		assertEquals("Connect Failed", cp.connectMsg.getText());

		// the host and port typed are added to the URL once
		edt(() -> {
			cp.hostField.setText("h");
			cp.portField.setText("1");
		});
		// With host "h" and port "1", "jdbc:h2:mem:" becomes "jdbc:h2:mem:h:1". Connecting again
		// with that stored URL must not append them a second time.
		connect("org.h2.Driver", "jdbc:h2:mem:");
		assertEquals("Connect Succeeded", cp.connectMsg.getText());
		connect("org.h2.Driver", props().getURL());
		assertEquals("jdbc:h2:mem:h:1", props().getURL());

		connect("org.h2.Driver", url);
		assertEquals("Connect Succeeded", cp.connectMsg.getText());
		edt(() -> {
			assertTrue(jdbc.tab.isEnabledAt(1));
			assertTrue(jdbc.tab.isEnabledAt(2));
			// A newly built panel lists the URL just used as its last entry and still offers the
			// driver, so both were remembered beyond this panel.
			ConnectionPanel next = new ConnectionPanel(new JDBCPage());
			assertEquals(url, next.urlList.getItemAt(next.urlList.getItemCount() - 1));
			assertTrue(((javax.swing.DefaultComboBoxModel) next.driverList.getModel()).getIndexOf("org.h2.Driver") >= 0);
		});
	}

	@Test
	public void driverTable() throws Exception
	{
		// Any message box during this test sets the flag; the test ends by checking that none
		// appeared.
		boolean[] warned = new boolean[1];
		answer(JOptionPane.class, p -> {
			warned[0] = true;
			p.setValue(JOptionPane.OK_OPTION);
		});
		saveAs(new File(dir, "driver"));
		connect("org.h2.Driver", url);
		statement("SELECT e.EMPNO, e.ENAME, d.NAME FROM EMP e, DEPT d WHERE e.DEPT_ID = d.ID");
		DriverTablePage page = jdbc.driverTablePage;
		edt(() -> {
			editor.tab.setSelectedIndex(1);
			jdbc.tab.setSelectedIndex(2);
			// The join statement has two aliases, e and d. The first alias, e, becomes the driver
			// table, and its four EMP columns are offered for keys.
			assertEquals(2, page.driverTable.getItemCount());
			assertEquals("e", props().getDriverTable());
			assertEquals(4, page.column.getItemCount());
			assertTrue(page.btnAdd.isEnabled());
			page.column.setSelectedItem("EMPNO");
			page.btnAdd.doClick();
			assertEquals(Arrays.asList("EMPNO"), props().getDriverTablePrimaryKeys());

			// the keys the database reports are shown and kept, and cannot be edited
			page.driverTable.setSelectedItem("d");
			assertEquals("d", props().getDriverTable());
			assertEquals(Arrays.asList("ID"), props().getDriverTablePrimaryKeys());
			assertEquals("ID", page.listModel.getElementAt(0));
			assertEquals(Arrays.asList("ID", "NAME"), Arrays.asList(page.column.getItemAt(0), page.column.getItemAt(1)));
			assertFalse(page.btnAdd.isEnabled());
		});
		assertFalse(warned[0]);
	}

	@Test
	public void designTimeMaxRows() throws Exception
	{
		connect("org.h2.Driver", url);
		statement("SELECT EMPNO FROM EMP");
		edt(() -> {
			jdbc.designTimeMaxRows.setText("3");
			jdbc.designTimeMaxRows.postActionEvent();
		});
		// The design-time maximum is read through a static method of MetaData, and it also limits
		// the bean's rows: 3 of EMP's 12 rows.
		assertEquals(3, MetaData.getDesignTimeMaxRows());
		assertEquals(3, rows());
		edt(() -> {
			// Text that is not a number leaves the maximum at 10, and 10 of the 12 rows are
			// fetched.
			jdbc.designTimeMaxRows.setText("many");
			jdbc.designTimeMaxRows.postActionEvent();
		});
		assertEquals(10, MetaData.getDesignTimeMaxRows());
		assertEquals(10, rows());
	}

	/** The rows of the customized bean. */
	int rows()
	{
		// The binding of the root meta data model holds the rows fetched for the bean.
		return ((MetaDataModel) bean.getMetaDataTree().getRoot()).getBinding().getRowCount();
	}

	@Test
	public void dataAccess() throws Exception
	{
		connect("org.h2.Driver", url);
		statement("SELECT e.EMPNO, d.NAME FROM EMP e, DEPT d");
		DataAccessPage page = (DataAccessPage) editor.dataTabs.pages[DataModelTabs.DATA_ACCESS_PAGE];
		edt(() -> {
			page.cacheChildren.doClick();
			assertTrue(props().getCacheChildren());
			// Commit policy 0 leaves the show-deleted-rows box enabled. Policy 1 forces the
			// setting to true and disables the box.
			page.commitPolicy.setSelectedIndex(0);
			assertEquals(0, props().getCommitPolicy());
			assertTrue(page.showDeletedRows.isEnabled());
			page.showDeletedRows.doClick();
			assertFalse(props().getShowDeletedRows());
			page.commitPolicy.setSelectedIndex(1);
			assertEquals(1, props().getCommitPolicy());
			assertTrue(props().getShowDeletedRows());
			assertFalse(page.showDeletedRows.isEnabled());

			page.table.setSelectedItem("d");
			page.insertAllowed.doClick();
			page.btnAdd.doClick();
			// The first flag follows the insert box and the third the delete box: unticking insert
			// gives false,true,true, and then unticking delete gives false,true,false.
			assertEquals(Arrays.asList(false, true, true), Arrays.asList((Boolean[]) props().getTableAccess().get("d")));
			page.tableAccess.setSelectedIndex(0);
			page.deleteAllowed.doClick();
			page.btnModify.doClick();
			assertEquals(Arrays.asList(false, true, false), Arrays.asList((Boolean[]) props().getTableAccess().get("d")));
			page.tableAccess.setSelectedIndex(0);
			page.btnDelete.doClick();
			assertTrue(props().getTableAccess().isEmpty());
		});
	}

	@Test
	public void virtualColumns() throws Exception
	{
		connect("org.h2.Driver", url);
		statement("SELECT EMPNO, SAL FROM EMP");
		VirtualColumnPage page = (VirtualColumnPage) editor.dataTabs.pages[DataModelTabs.VIRTUAL_COLUMNS_PAGE];
		answer(DescriptionDialog.class, d -> {
			d.descriptionField.setText("total");
			d.btnOk.doClick();
		});
		edt(() -> page.btnAdd.doClick());
		edt(() -> {
			assertEquals("total", page.virtualColumns.getSelectedValue());
			assertEquals(Arrays.asList("EMPNO", "SAL"), Arrays.asList(page.basedColumnChoices.getItemAt(0), page.basedColumnChoices.getItemAt(1)));
			// renamed before a based column is added, the column keeps the type and operation set next
			page.name.setText("sum");
			page.basedColumnChoices.setSelectedItem("SAL");
			page.btnAddBasedColumn.doClick();
			page.type.setSelectedItem("Double");
			page.operation.setSelectedItem("Maximum");
			page.btnSet.doClick();
			assertEquals("sum", page.virtualColumns.getSelectedValue());
			BaseVirtualColumn vc = props().getVirtualColumn("sum");
			assertEquals(Arrays.asList("SAL"), Arrays.asList(vc.getColumns()));
			assertEquals(BaseVirtualColumn.MAX, vc.getOperation());
			assertEquals(BaseColumn.TYPE_DOUBLE, vc.getColumnType());
			page.virtualColumns.setSelectedIndex(0);
			page.btnDelete.doClick();
			assertTrue(props().getVirtualColumns().isEmpty());
		});
	}

	@Test
	public void tips() throws Exception
	{
		// The static fields showTipsThread and tipsShowed are reset through reflection, so the
		// tips logic runs as on a first start. With the property off from settings(), a new editor
		// starts no thread.
		Field thread = NodePropertiesEditor.class.getDeclaredField("showTipsThread");
		Field showed = NodePropertiesEditor.class.getDeclaredField("tipsShowed");
		thread.setAccessible(true);
		showed.setAccessible(true);
		thread.set(null, null);
		showed.set(null, false);
		new NodePropertiesEditor();
		assertNull(thread.get(null));

		// With the property on, the next customizer starts the tips thread. The watcher unticks
		// the box and presses OK, and once the thread has been joined the property reads "false"
		// again.
		JClassInfo.setProperty("datasource", TIPS, "true");
		answer(TipsDialog.class, d -> {
			d.showTipsAtStart.setSelected(false);
			d.btnOk.doClick();
		});
		CustomizerLauncher[] next = new CustomizerLauncher[1];
		edt(() -> next[0] = new CustomizerLauncher("JCData", new JCDataCustomizer(), new JCData(), null));
		((Thread) thread.get(null)).join(20000);
		assertEquals("false", JClassInfo.getProperty("datasource", TIPS));
		edt(() -> next[0].dialog.setVisible(false));
	}
}
