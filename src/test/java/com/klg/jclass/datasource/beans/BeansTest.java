/*
 * Tests the data beans against a new in-memory H2 database for each test. It covers single-level
 * and tree beans built from node and tree properties, saving those properties to files and reading
 * them back as class-path resources, the IDE and applet ways of building beans, and the login
 * prompt. Each test gets its own database name and resource file from the shared counter, so no
 * test sees another's rows. Setup must run before any helper, because node and deptEmpTree read
 * the url it sets.
 */
package com.klg.jclass.datasource.beans;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.BaseColumn;
import com.klg.jclass.datasource.BaseVirtualColumn;
import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModelAdapter;
import com.klg.jclass.datasource.DataModelEvent;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.jdbc.DataTableConnection;
import com.klg.jclass.datasource.jdbc.MetaData;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.NotSerializableException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BeansTest {
	/**
	 * It is static so that it keeps growing across test instances, since JUnit creates a new
	 * instance for each test method.
	 */
	static int counter;
	String url;
	Connection sql;
	File resource;

	@Before
	public void createDatabase() throws Exception {
		// counter is incremented after the url uses it, so the resource name below takes the next
		// value; both names are still unique per test.
		url = "jdbc:h2:mem:beans" + (counter++) + ";DB_CLOSE_DELAY=-1";
		sql = DriverManager.getConnection(url, "sa", "");
		Statement s = sql.createStatement();
		s.execute("CREATE TABLE DEPT (DEPTNO INT PRIMARY KEY, DNAME VARCHAR(20))");
		s.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING'), (20, 'RESEARCH')");
		s.execute("CREATE TABLE EMP (EMPNO INT PRIMARY KEY, ENAME VARCHAR(20), DEPTNO INT, SAL INT)");
		s.execute("INSERT INTO EMP VALUES (1, 'KING', 10, 50), (2, 'JONES', 20, 30), (3, 'FORD', 20, 40)");
		// resources are found beside the test classes
		resource = new File(new File(BeansTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"beanstest" + counter + ".ser");
	}

	@After
	public void dropDatabase() throws SQLException {
		// SHUTDOWN closes this named in-memory database, which DB_CLOSE_DELAY=-1 would otherwise
		// keep for the rest of the JVM's life.
		sql.createStatement().execute("SHUTDOWN");
		// Deleting a file that was never written only returns false.
		resource.delete();
	}

	NodeProperties node(String statement, String description) {
		NodeProperties p = new NodeProperties(1, "");
		p.setJDBCInfo("org.h2.Driver", url, "sa", "", "");
		p.setStatement(statement);
		p.setDescription(description);
		return p;
	}

	/** DEPT with its EMP rows joined to the current DEPT row. */
	TreeProperties deptEmpTree(String modelName) {
		TreeProperties tree = new TreeProperties(1, modelName);
		NodeProperties dept = node("SELECT DEPTNO, DNAME FROM DEPT ORDER BY DEPTNO", "Depts");
		NodeProperties emp = node("SELECT EMPNO, ENAME, DEPTNO FROM EMP WHERE DEPTNO = ? ORDER BY EMPNO", "Emps");
		// The join fills the ? in the EMP statement with the DEPTNO of the parent's current row,
		// so EMP shows only that department's employees.
		emp.addJoin("DEPT.DEPTNO", "EMP.DEPTNO");
		emp.setParentNodeProperties(dept);
		// Sharing the parent's connection is what the tree test checks with assertSame on the two
		// levels.
		emp.setUseParentConnection(true);
		DataSourceTreeNode root = new DataSourceTreeNode(dept);
		root.add(new DataSourceTreeNode(emp));
		tree.setRoot(root);
		return tree;
	}

	/**
	 * Collects a column's values in row order; for ENAME of EMP this gives [KING, JONES, FORD].
	 */
	static List names(BindingModel b, String column) throws DataModelException {
		List l = new ArrayList();
		for (int r = 0; r < b.getRowCount(); r++)
			l.add(b.getCell(null, r, column));
		return l;
	}

	/**
	 * Counts initialize calls, so a test can check that each listener is initialized exactly once.
	 */
	static class Initialized extends DataModelAdapter {
		int count;
		public void initialize(DataModelEvent e) {
			count++;
		}
	}

	@Test
	public void jcDataReadsItsRowsAndPassesTheNodeSettingsToItsLevel() throws Exception {
		// The alias E lets setDriverTable and setTableAccess name the table as E, while the level
		// still reports it as EMP.
		NodeProperties p = node("SELECT EMPNO, ENAME, SAL FROM EMP E ORDER BY EMPNO", "Emps");
		p.setModelName("emps");
		p.setAutoCommit(false);
		p.setDriverTable("E");
		p.setCommitPolicy(MetaDataModel.COMMIT_LEAVING_ANCESTOR);
		p.setShowDeletedRows(false);
		// The three flags read back below as insert false, update true and delete false.
		p.setTableAccess("E", new Boolean[] {Boolean.FALSE, Boolean.TRUE, Boolean.FALSE});
		// TWICE adds SAL to itself, so KING's 50 + 50 gives the 100 asserted below.
		p.addVirtualColumn(new BaseVirtualColumn("TWICE", BaseColumn.TYPE_INTEGER, BaseVirtualColumn.SUM,
				new String[] {"SAL", "SAL"}));
		final int[] events = new int[1];
		// Counts JCDataEvents from the node; building the bean must fire none.
		p.addJCDataListener(e -> events[0]++);
		JCData bean = new JCData();
		Initialized listener = new Initialized();
		// Added before setNodeProperties, so building must initialize this listener exactly once.
		bean.addDataModelListener(listener);
		bean.setNodeProperties(p);

		// The model name registers the bean, and binding paths look it up by that name.
		assertSame(bean, DataSourceBeanInstance.getInstance("emps"));
		assertSame(p, bean.getNodeProperties());
		assertEquals(1, listener.count);
		assertEquals("building the bean fires no JCDataEvent", 0, events[0]);
		MetaData level = (MetaData)bean.getMetaDataTree().getRoot();
		BindingModel binding = level.getBinding();
		assertEquals(List.of("KING", "JONES", "FORD"), names(binding, "ENAME"));
		// The current row is the first one, KING, so TWICE is 50 + 50.
		assertEquals(Integer.valueOf(100), binding.getCurrentCell(null, "TWICE"));
		assertEquals("Emps", level.getDescription());
		assertEquals(new Vector(List.of("EMP")), level.getTables());
		assertFalse(level.getInsertAllowed("EMP"));
		assertTrue(level.getUpdateAllowed("EMP"));
		assertFalse(level.getDeleteAllowed("EMP"));
		assertEquals(MetaDataModel.COMMIT_LEAVING_ANCESTOR, level.getCommitPolicy());
		assertFalse(level.getShowDeletedRows());
		// setAutoCommit(false) is carried through to the JDBC connection itself.
		assertFalse(level.getDataTableConnection().getConnection().getAutoCommit());

		// as a builder tool's generated code reads it back
		SerializedProperties.toFile(p, resource.getPath());
		JCData again = new JCData();
		again.setNodeProperties(new NodeProperties(resource.getName(), BeansTest.class));
		level = (MetaData)again.getMetaDataTree().getRoot();
		assertEquals(List.of("KING", "JONES", "FORD"), names(level.getBinding(), "ENAME"));
		assertEquals(MetaDataModel.COMMIT_LEAVING_ANCESTOR, level.getCommitPolicy());

		// a failing statement is reported, not swallowed
		p.setStatement("SELECT NOPE FROM EMP");
		try {
			new JCData().setNodeProperties(p);
			fail();
		} catch (DataModelException e) {
			// The same code 107 is expected below when a resource file is missing.
			assertEquals(107, e.getCode());
		}

		// a level without a statement yet is built without connecting or reading
		p.setStatement("");
		// The URL cannot be reached, so a successful build proves that nothing tried to connect.
		p.setJDBCInfo("org.h2.Driver", "jdbc:nosuch:db", "sa", "", "");
		JCData empty = new JCData();
		empty.setNodeProperties(p);
		assertEquals(0, ((MetaData)empty.getMetaDataTree().getRoot()).getBinding().getRowCount());
	}

	@Test
	public void jcTreeDataBuildsParentThenChildAndInitializesEveryListener() throws Exception {
		JCTreeData bean = new JCTreeData();
		// Registered before the tree is set, so the build must initialize it.
		Initialized early = new Initialized();
		bean.addDataModelListener(early);
		// The root DEPT level is set to cache its children before the tree is built.
		TreeProperties tree = deptEmpTree("deptTree");
		((NodeProperties)tree.getRoot().getUserObject()).setCacheChildren(true);
		bean.setTreeProperties(tree);

		assertSame(bean, DataSourceBeanInstance.getInstance("deptTree"));
		MetaData dept = (MetaData)bean.getMetaDataTree().getRoot();
		MetaData emp = (MetaData)dept.getChildAt(0);
		assertEquals("Emps", emp.getDescription());
		assertSame("a child uses its parent's connection", dept.getDataTableConnection(), emp.getDataTableConnection());
		assertEquals(List.of("ACCOUNTING", "RESEARCH"), names(dept.getBinding(), "DNAME"));
		// Only department 10's employees appear, because the first DEPT row is current.
		assertEquals(List.of("KING"), names(emp.getBinding(), "ENAME"));
		assertEquals(1, early.count);
		// the DEPT level caches its children: back on a row, its EMP rows are not read again
		sql.createStatement().execute("INSERT INTO EMP VALUES (5, 'CLARK', 10, 20)");
		dept.getBinding().moveToRow(1);
		assertEquals(List.of("JONES", "FORD"), names(emp.getBinding(), "ENAME"));
		dept.getBinding().moveToRow(0);
		assertEquals(List.of("KING"), names(emp.getBinding(), "ENAME"));
		Initialized late = new Initialized();
		bean.addDataModelListener(late);
		// The same listener is added twice after the build and must still be initialized once.
		bean.addDataModelListener(late);
		assertEquals(1, late.count);

		// Renaming moves the registration, so the old name no longer finds the bean.
		bean.setModelName("renamed");
		assertNull(DataSourceBeanInstance.getInstance("deptTree"));
		assertSame(bean, DataSourceBeanInstance.getInstance("renamed"));
	}

	/**
	 * Checks that a loaded tree kept the settings and links of the saved one: the child's parent
	 * is the same object as the root's user object, and an event fired on a child node reaches the
	 * tree's listeners.
	 */
	void assertSameTree(TreeProperties tree) throws Exception {
		assertEquals("saved", tree.getModelName());
		assertEquals("tree.ser", tree.getResourceName());
		NodeProperties dept = (NodeProperties)tree.getRoot().getUserObject();
		NodeProperties emp = (NodeProperties)((DataSourceTreeNode)tree.getRoot().getChildAt(0)).getUserObject();
		assertEquals("Depts", dept.getDescription());
		assertEquals(url, dept.getURL());
		assertEquals("SELECT EMPNO, ENAME, DEPTNO FROM EMP WHERE DEPTNO = ? ORDER BY EMPNO", emp.getStatement());
		assertArrayEquals(new String[][] {{"DEPT.DEPTNO", "EMP.DEPTNO"}}, emp.getJoins());
		assertSame(dept, emp.getParentNodeProperties());
		assertTrue(emp.getUseParentConnection());
		final List got = new ArrayList();
		tree.addJCDataListener(e -> got.add(e));
		// The event that arrives has the tree as its source but still carries the node it came
		// from.
		emp.fireJCDataEvent(new JCDataEvent(emp));
		assertEquals("a node change reaches the loaded tree", 1, got.size());
		assertSame(tree, ((JCDataEvent)got.get(0)).getSource());
		assertSame(emp, ((JCDataEvent)got.get(0)).getNodeProperties());
	}

	/**
	 * Saving clears the needs-saving flag that a newly built tree starts with.
	 */
	TreeProperties saveTree() throws Exception {
		TreeProperties tree = deptEmpTree("saved");
		tree.setResourceName("tree.ser");
		assertTrue(tree.isSerializationRequired());
		SerializedProperties.toFile(tree, resource.getPath());
		assertFalse(tree.isSerializationRequired());
		return tree;
	}

	@Test
	public void savedTreeReadsBackFromFileAndAsResource() throws Exception {
		// The saved tree is read back three ways: by file path, as a resource of a class loader,
		// and as a resource relative to a class.
		saveTree();
		assertSameTree((TreeProperties)SerializedProperties.fromFile(resource.getPath()));
		assertSameTree(new TreeProperties(resource.getName(), BeansTest.class.getClassLoader()));
		assertSameTree(new TreeProperties(resource.getName(), BeansTest.class));
		try {
			new TreeProperties("missing.ser", BeansTest.class);
			fail();
		} catch (DataModelException e) {
			assertEquals(107, e.getCode());
		}
		// With a null resource a tree is still made and named by the third argument; with a
		// resource, that argument overrides the saved name "saved".
		assertEquals("named", new TreeProperties(null, BeansTest.class, "named").getModelName());
		assertEquals("named", new TreeProperties(resource.getName(), BeansTest.class, "named").getModelName());
		// a level that cannot be written fails the save, and the tree still needs saving
		TreeProperties tree = deptEmpTree("unsaved");
		// The anonymous subclass has a plain Object field, which makes the write fail partway
		// through.
		tree.getRoot().add(new DataSourceTreeNode(new NodeProperties(1, "") { Object unwritable = new Object(); }));
		try {
			SerializedProperties.toFile(tree, resource.getPath());
			fail();
		} catch (NotSerializableException e) {
		}
		assertTrue(tree.isSerializationRequired());
	}

	@Test
	public void ideTreeDataGivesEachNodeTheDataSourceOfItsName() throws Exception {
		// These nodes name a data source instead of holding JDBC settings; the matching
		// connections are supplied when the bean is built.
		TreeProperties tree = new TreeProperties(1, "ide");
		NodeProperties dept = new NodeProperties(1, "ds1");
		dept.setStatement("SELECT DEPTNO FROM DEPT ORDER BY DEPTNO");
		NodeProperties emp = new NodeProperties(1, "ds2");
		emp.setStatement("SELECT ENAME FROM EMP WHERE DEPTNO = ?");
		// Unqualified join columns, unlike the table-qualified ones in deptEmpTree.
		emp.addJoin("DEPTNO", "DEPTNO");
		DataSourceTreeNode root = new DataSourceTreeNode(dept);
		root.add(new DataSourceTreeNode(emp));
		tree.setRoot(root);
		SerializedProperties.toFile(tree, resource.getPath());

		DataTableConnection ds1 = new DataTableConnection(null, url, "sa", "", null);
		DataTableConnection ds2 = new DataTableConnection(null, url, "sa", "", null);
		IdeJCTreeData bean = new IdeJCTreeData(1) {};
		// Names and connections pair up by index and do not need to follow tree order; ds2 comes
		// first here.
		bean.setTreeProperties(resource.getName(), BeansTest.class.getClassLoader(),
				new String[] {"ds2", "ds1"}, new Object[] {ds2, ds1});
		MetaData deptLevel = (MetaData)bean.getMetaDataTree().getRoot();
		assertSame(ds1, deptLevel.getDataTableConnection());
		assertSame(ds2, ((MetaData)deptLevel.getChildAt(0)).getDataTableConnection());
		// Department 10 is current, so the child level over ds2 shows only KING.
		assertEquals(List.of("KING"), names(((MetaData)deptLevel.getChildAt(0)).getBinding(), "ENAME"));
	}

	@Test
	public void appletBeanReadsItsSettingsFromTheParameters() throws Exception {
		saveTree();
		// Parameter names are prefixed with the bean name passed to the constructor, tree1.
		final Map params = new HashMap();
		params.put("tree1.TreeProperties", resource.getName());
		params.put("tree1.ModelName", "fromApplet");
		// The proxy answers every AppletContext call with null.
		final AppletContext context = (AppletContext)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {AppletContext.class}, (proxy, m, args) -> null);
		Applet applet = new Applet() {};
		// The stub serves parameters from the map, and gives null for any name that was not set.
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return (String)params.get(name); }
			public AppletContext getAppletContext() { return context; }
			public void appletResize(int w, int h) { }
		});
		JCTreeData bean = new JCTreeData(applet, "tree1");
		// The ModelName parameter overrides the name stored in the saved tree.
		assertEquals("fromApplet", bean.getModelName());
		assertSame(bean, DataSourceBeanInstance.getInstance("fromApplet"));
		assertEquals(List.of("ACCOUNTING", "RESEARCH"),
				names(((MetaData)bean.getMetaDataTree().getRoot()).getBinding(), "DNAME"));
	}

	/**
	 * Returns the first descendant of the given type in depth-first order, not counting c itself,
	 * or null when there is none.
	 */
	static Component find(Container c, Class type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return k;
			Component f = k instanceof Container ? find((Container)k, type) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** Answers the login dialog once it shows, or presses Cancel when user is null. */
	static void answerLogin(final String user, final String password) {
		// Polls up to 200 times, 50 ms apart, which is roughly ten seconds, for a showing window
		// that holds a password field.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					// The password field is what tells the login dialog apart from other open
					// windows.
					if (!w.isShowing() || find(w, JPasswordField.class) == null)
						continue;
					// Any failure is ignored, and the test's timeout ends a run whose dialog was
					// never answered.
					try {
						Thread.sleep(200);	// JOptionPane resets its value when its dialog has shown
						// The fields are filled and the button clicked on the event thread.
						SwingUtilities.invokeAndWait(() -> {
							((JTextField)find(w, JTextField.class)).setText(user);
							((JPasswordField)find(w, JPasswordField.class)).setText(password);
							// Button labels are taken from the look and feel's defaults, so the
							// lookup matches the dialog's text in any locale.
							String text = UIManager.getString(user == null ? "OptionPane.cancelButtonText" : "OptionPane.okButtonText");
							clickButton(w, text);
						});
					} catch (Exception e) {
					}
					return;
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		// A daemon thread, so one still polling never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Clicks the first button with exactly this text, searching depth first, and returns true once
	 * a button has been clicked.
	 */
	static boolean clickButton(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton)k).getText())) {
				((AbstractButton)k).doClick();
				return true;
			}
			if (k instanceof Container && clickButton((Container)k, text))
				return true;
		}
		return false;
	}

	@Test(timeout = 30000)
	public void promptForLoginAsksForTheLoginAndConnectsWithIt() throws Exception {
		// ADMIN lets SCOTT read EMP, which was created by sa.
		sql.createStatement().execute("CREATE USER SCOTT PASSWORD 'tiger' ADMIN");
		NodeProperties p = node("SELECT ENAME FROM EMP", "Emps");
		// The user and password are left blank, so the login has to come from the dialog.
		p.setJDBCInfo("org.h2.Driver", url, "", "", "");
		p.setPromptUserForLogin(true);
		// The answering thread starts before getConnection, because that call shows the dialog and
		// returns only after it has been answered.
		answerLogin("SCOTT", "tiger");
		DataTableConnection c = p.getConnection();
		assertEquals("SCOTT", c.getConnection().getMetaData().getUserName());
		assertSame("asked once, then kept", c, p.getConnection());

		// Forgets the kept connection, so the next call asks for a login again.
		p.resetConnection();
		answerLogin(null, "");
		assertNull("cancelled login gives no connection", p.getConnection());
	}
}
