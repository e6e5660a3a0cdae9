/*
 * Tests for the tree customizer, which is started as its main starts it or, in one test, as a bare
 * TreePropertiesEditor in a Frame. Each test gets a fresh H2 database in which EMP rows reference
 * DEPT, together with a serialization file. The helpers add levels to the outliner, connect, set
 * statements, and answer the Join To Parent dialog, building a DEPT root with an EMP child joined
 * on DEPTNO. The checks read the node properties through the editor's TreeProperties by
 * child-index paths, and read the bean's meta data tree and bindings. Teardown closes all windows
 * and shuts the database down.
 */
package com.klg.jclass.datasource.customizer;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.JCTreeData;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.beans.SerializedProperties;
import com.klg.jclass.datasource.beans.TreeProperties;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tree customizers as their mains start them, driven through their controls.
 */
public class TreeCustomizerTest extends CustomizerDriver
{
	static File dir;
	static int dbCount;

	String url;
	Connection db;
	File file;
	JCTreeData bean;
	CustomizerLauncher launcher;
	TreePropertiesEditor ed;
	JDBCPage jdbc;

	@BeforeClass
	public static void prepare() throws Exception
	{
		dir = settings("tree");
	}

	@Before
	public void start() throws Exception
	{
		// The counter gives each test its own database, and after the increment it numbers the
		// file: database tree0 goes with tree1.ser.
		url = "jdbc:h2:mem:tree" + dbCount++ + ";DB_CLOSE_DELAY=-1";
		file = new File(dir, "tree" + dbCount + ".ser");
		db = DriverManager.getConnection(url, "sa", "");
		db.createStatement().execute("CREATE TABLE DEPT(DEPTNO INT PRIMARY KEY, DNAME VARCHAR(20));"
			+ "CREATE TABLE EMP(EMPNO INT PRIMARY KEY, ENAME VARCHAR(20), DEPTNO INT REFERENCES DEPT(DEPTNO));"
			+ "INSERT INTO DEPT VALUES(10, 'ACCOUNTING'), (20, 'RESEARCH');"
			+ "INSERT INTO EMP VALUES(1, 'KING', 10), (2, 'JONES', 20), (3, 'FORD', 20)");
	}

	@After
	public void stop() throws Exception
	{
		closeAll();
		db.createStatement().execute("SHUTDOWN");
	}

	/** Starts the customizer as JCTreeDataCustomizer.main does. */
	void launch() throws Exception
	{
		edt(() -> {
			bean = new JCTreeData();
			JCTreeDataCustomizer c = new JCTreeDataCustomizer();
			launcher = new CustomizerLauncher("JCTreeData", c, bean, null);
			launcher.pack();
			launcher.setVisible(true);
			// Sets ed and jdbc to the launched editor; its components are read from these fields
			// afterwards.
			show(c.treePropertiesEditor);
		});
	}

	void show(TreePropertiesEditor editor)
	{
		ed = editor;
		jdbc = (JDBCPage) ed.dataTabs.pages[DataModelTabs.DATA_SOURCE_PAGE];
	}




	void choose(JButton button) throws Exception
	{
		// The chooser opens inside the blocking click, so the watcher must be registered first; it
		// always selects this test's file.
		answer(JFileChooser.class, c -> {
			c.setSelectedFile(file);
			c.approveSelection();
		});
		edt(() -> button.doClick());
	}

	EditorTreeNode root()
	{
		return (EditorTreeNode) ed.outliner.getModel().getRoot();
	}

	NodeProperties props(int... path)
	{
		// Each index in the path picks a child from the root downward: props() is the root level
		// and props(0) its first child.
		DataSourceTreeNode n = ((TreeProperties) ed.getValue()).getRoot();
		for (int i : path) {
			n = (DataSourceTreeNode) n.getChildAt(i);
		}
		return (NodeProperties) n.getUserObject();
	}

	void select(EditorTreeNode node) throws Exception
	{
		edt(() -> ed.outliner.setSelectionPath(new javax.swing.tree.TreePath(node.getPath())));
	}

	/** Types a new name into the level being edited in the tree. */
	void rename(String name) throws Exception
	{
		edt(() -> {
			assertTrue(ed.outliner.isEditing());
			// While a tree node is being edited, its cell editor's text field is inside the
			// outliner, and stopEditing commits the typed name.
			find(ed.outliner, JTextField.class).setText(name);
			ed.outliner.stopEditing();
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

	/** Picks DEPT.DEPTNO = EMP.DEPTNO in the Join To Parent dialog when it shows. */
	static void joinDeptno()
	{
		answer(JoinDialog.class, d -> {
			d.parentColumn.setSelectedItem("DEPT.DEPTNO");
			d.childTable.setSelectedItem("EMP");
			d.childColumn.setSelectedItem("DEPTNO");
			d.btnAdd.doClick();
			d.btnOk.doClick();
		});
	}

	/** Saves the empty tree, then builds DEPT with its EMP rows joined to the parent's row. */
	void deptEmp() throws Exception
	{
		deptAndChild();
		statement("SELECT EMP.EMPNO, EMP.ENAME FROM EMP");
		joinDeptno();
		edt(() -> jdbc.btnJoinToParent.doClick());
	}

	/** Saves the empty tree, builds the DEPT level and adds a child level to it. */
	void deptAndChild() throws Exception
	{
		// The tree is saved to a file before any level is added. The first Add makes the root
		// level, which is connected and given a DEPT statement; the second Add makes its child.
		choose(ed.serializationPage.btnSave);
		edt(() -> {
			ed.btnAdd.doClick();
			jdbc.cp.driverList.setSelectedItem("org.h2.Driver");
			jdbc.cp.urlList.setSelectedItem(url);
			jdbc.cp.loginField.setText("sa");
			jdbc.cp.btnConnect.doClick();
		});
		statement("SELECT DEPT.DEPTNO, DEPT.DNAME FROM DEPT");
		edt(() -> ed.btnAdd.doClick());
	}

	static List names(BindingModel b, String column) throws Exception
	{
		// Cells are kept in row order, so the checks below also check the order of the rows.
		List l = new ArrayList();
		for (int r = 0; r < b.getRowCount(); r++) {
			l.add(b.getCell(null, r, column));
		}
		return l;
	}

	@Test
	public void levels() throws Exception
	{
		launch();
		choose(ed.serializationPage.btnSave);
		edt(() -> {
			ed.btnAdd.doClick();
			// Two Adds give a root with one child, and the child's parent properties are the
			// root's properties.
			ed.btnAdd.doClick();
		});
		NodeProperties child = props(0);
		assertSame(props(), child.getParentNodeProperties());
		assertEquals(1, root().getChildCount());

		// Description... edits the name in the tree; the level keeps its properties
		select((EditorTreeNode) root().getChildAt(0));
		edt(() -> ed.btnDescription.doClick());
		rename("Employees");
		assertEquals("Employees", root().getChildAt(0).toString());
		assertSame(child, props(0));
		assertEquals("Employees", child.getDescription());

		// Delete removes the selected child from both the outliner and the tree properties; Clear
		// leaves no tree model and no root.
		edt(() -> ed.btnDelete.doClick());
		assertEquals(0, root().getChildCount());
		assertEquals(0, ((TreeProperties) ed.getValue()).getRoot().getChildCount());
		edt(() -> ed.btnClear.doClick());
		assertNull(ed.outliner.getModel());
		assertNull(((TreeProperties) ed.getValue()).getRoot());
	}

	@Test
	public void eachLevelHasItsTabs() throws Exception
	{
		launch();
		deptEmp();
		DataAccessPage access = (DataAccessPage) ed.dataTabs.pages[DataModelTabs.DATA_ACCESS_PAGE];
		select(root());
		edt(() -> {
			// At the root, the parent connection box is disabled and three commit policies are
			// offered.
			assertEquals(2, ed.tabManager.getTabCount());
			assertSame(props(), jdbc.getNodeProperties());
			assertFalse(jdbc.cp.useParentConnection.isEnabled());
			assertEquals(3, access.commitPolicy.getItemCount());
		});
		select((EditorTreeNode) root().getChildAt(0));
		edt(() -> {
			assertSame(props(0), jdbc.getNodeProperties());
			// The child uses its parent's connection, so its SQL tab is enabled without a connect
			// of its own.
			assertTrue(jdbc.cp.useParentConnection.isSelected());
			assertTrue("the parent's connection opens the SQL tab", jdbc.tab.isEnabledAt(1));
			// Index 2 gives the child COMMIT_LEAVING_ANCESTOR, while the root keeps
			// COMMIT_LEAVING_RECORD.
			access.commitPolicy.setSelectedIndex(2);
		});
		assertEquals(MetaDataModel.COMMIT_LEAVING_ANCESTOR, props(0).getCommitPolicy());
		assertEquals(MetaDataModel.COMMIT_LEAVING_RECORD, props().getCommitPolicy());
	}

	@Test
	public void joinToParent() throws Exception
	{
		launch();
		deptEmp();
		NodeProperties emp = props(0);
		String joined = emp.getStatement();
		// Joining to the parent replaces the join column with a "?" parameter and stores the pair
		// as parent column, then child column.
		assertTrue(joined, joined.contains("WHERE\tEMP.DEPTNO = ?"));
		assertEquals(1, emp.getJoins().length);
		assertEquals(Arrays.asList("DEPT.DEPTNO", "EMP.DEPTNO"), Arrays.asList(emp.getJoins()[0]));

		// Set refuses a statement without the parameter and shows the joins again
		answer(JOptionPane.class, p -> p.setValue(JOptionPane.OK_OPTION));
		joinDeptno();
		statement("SELECT EMP.EMPNO, EMP.ENAME FROM EMP");
		assertEquals(joined, emp.getStatement());
		assertEquals(1, emp.getJoins().length);
	}

	@Test
	public void joinToParentOffersTheStatementTyped() throws Exception
	{
		launch();
		deptAndChild();
		answer(JOptionPane.class, p -> p.setValue(JOptionPane.OK_OPTION));
		joinDeptno();
		// The typed statement already holds the parameter, so Set shows the Join dialog, and the
		// join picked there is stored.
		statement("SELECT EMP.EMPNO, EMP.ENAME FROM EMP WHERE EMP.DEPTNO = ?");
		assertEquals(Arrays.asList("DEPT.DEPTNO", "EMP.DEPTNO"), Arrays.asList(props(0).getJoins()[0]));
		// Pressing Set again replaces the stored statement with the builder's formatted form.
		edt(() -> jdbc.btnModify.doClick());
		assertTrue(props(0).getStatement(), props(0).getStatement().contains("FROM\tEMP\nWHERE\tEMP.DEPTNO = ?"));
	}

	@Test
	public void joinToParentOffersTheColumnsOfAParentSelectingAll() throws Exception
	{
		launch();
		deptAndChild();
		select(root());
		// The parent selects * under the alias d, yet the parent columns are offered by their bare
		// names.
		statement("SELECT * FROM DEPT d");
		select((EditorTreeNode) root().getChildAt(0));
		statement("SELECT EMP.EMPNO FROM EMP");
		List<Object> offered = new ArrayList<>();
		answer(JoinDialog.class, d -> {
			for (int i = 0; i < d.parentColumn.getItemCount(); i++) {
				offered.add(d.parentColumn.getItemAt(i));
			}
			d.btnOk.doClick();
		});
		edt(() -> jdbc.btnJoinToParent.doClick());
		assertEquals(Arrays.asList("DEPTNO", "DNAME"), offered);
	}

	@Test
	public void treeReachesTheBean() throws Exception
	{
		launch();
		deptEmp();
		MetaDataModel dept = (MetaDataModel) bean.getMetaDataTree().getRoot();
		MetaDataModel emp = (MetaDataModel) ((DataSourceTreeNode) dept).getChildAt(0);
		assertEquals(Arrays.asList("ACCOUNTING", "RESEARCH"), names(dept.getBinding(), "DNAME"));
		assertEquals(Arrays.asList("KING"), names(emp.getBinding(), "ENAME"));
		// Moving the parent to row 1 (RESEARCH, 20) refetches the child, which then holds JONES
		// and FORD.
		dept.getBinding().moveToRow(1);
		assertEquals(Arrays.asList("JONES", "FORD"), names(emp.getBinding(), "ENAME"));

		// the design-time maximum reaches the bean at once
		edt(() -> {
			// The maximum is held statically and reaches the bean at once, leaving only
			// ACCOUNTING; it is set back to 10 so that later tests see the value they began with.
			jdbc.designTimeMaxRows.setText("1");
			jdbc.designTimeMaxRows.postActionEvent();
		});
		dept = (MetaDataModel) bean.getMetaDataTree().getRoot();
		assertEquals(Arrays.asList("ACCOUNTING"), names(dept.getBinding(), "DNAME"));
		edt(() -> {
			jdbc.designTimeMaxRows.setText("10");
			jdbc.designTimeMaxRows.postActionEvent();
		});
	}

	@Test
	public void saveAndOpen() throws Exception
	{
		// first the editor alone, as TreePropertiesEditor.main shows it; closing saves
		Frame[] frame = new Frame[1];
		// A Frame holding only the editor; once the model has been built, disposing the frame
		// writes it to this test's file, which the launched customizer then loads.
		edt(() -> {
			TreePropertiesEditor editor = new TreePropertiesEditor();
			editor.setValue(new TreeProperties());
			frame[0] = new Frame();
			frame[0].add(editor);
			frame[0].pack();
			frame[0].setVisible(true);
			show(editor);
		});
		deptEmp();
		edt(() -> frame[0].dispose());

		launch();
		choose(ed.serializationPage.btnLoad);
		assertEquals(file.getName(), ed.serializationPage.resourceName.getText());
		assertEquals(1, root().getChildCount());
		assertEquals(url, props().getURL());
		assertTrue(props(0).getStatement().contains("EMP.DEPTNO = ?"));
		assertEquals(1, props(0).getJoins().length);

		// renamed in place, the level reaches the bean and, on closing, the file
		EditorTreeNode child = (EditorTreeNode) root().getChildAt(0);
		select(child);
		// Editing is started directly on the selected node, as an in-place rename would.
		edt(() -> ed.outliner.startEditingAtPath(new javax.swing.tree.TreePath(child.getPath())));
		rename("Employees");
		DataSourceTreeNode dept = (DataSourceTreeNode) bean.getMetaDataTree().getRoot();
		assertEquals("Employees", ((MetaDataModel) dept.getChildAt(0)).getDescription());
		// Closing the launcher's dialog writes the renamed level to the file, which is read back
		// below.
		edt(() -> launcher.dialog.dispatchEvent(new WindowEvent(launcher.dialog, WindowEvent.WINDOW_CLOSING)));
		TreeProperties saved = (TreeProperties) SerializedProperties.fromFile(file.getPath());
		assertEquals("Employees", ((NodeProperties) ((DataSourceTreeNode) saved.getRoot().getChildAt(0)).getUserObject()).getDescription());
	}
}
