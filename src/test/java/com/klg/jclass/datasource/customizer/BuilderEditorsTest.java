/*
 * Drives the builder-time editors and pages through their Swing windows. A helper fills the column
 * binding dialog and presses a button, then reads the chosen path back. The general pages are
 * shown so their visible labels can be read, and the README example runs end to end, with its
 * saved edit checked in the database.
 */
package com.klg.jclass.datasource.customizer;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.DataSourceTreeNode;
import com.klg.jclass.datasource.Example;
import com.klg.jclass.datasource.JCVersion;
import com.klg.jclass.datasource.beans.JCTreeData;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.beans.TreeProperties;
import com.klg.jclass.datasource.swing.DSdbJList;
import com.klg.jclass.datasource.swing.DSdbJTextField;
import com.klg.jclass.table.DialogDriver;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class BuilderEditorsTest
{
	static NodeProperties node(String url, String statement, String description)
	{
		NodeProperties p = new NodeProperties(NodeProperties.JDBC, "");
		p.setJDBCInfo("org.h2.Driver", url, "sa", "", "");
		p.setStatement(statement);
		p.setDescription(description);
		return p;
	}

	/** The tree's rows of one bean, as paths; selects the row whose path is given. */
	static List<String> rows(JDialog d, String bean, String select)
	{
		// Uses the dialog's first JTree and leaves the tree's root, path element 0, out of each
		// row.
		JTree tree = DialogDriver.find(d.getContentPane(), JTree.class).get(0);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath p = tree.getPathForRow(i);
			String s = p.getPathComponent(1).toString();
			// Joins the remaining path elements with '|', the separator binding paths use, for
			// example bindTree|Depts|Emps|ENAME.
			for (int k = 2; k < p.getPathCount(); k++)
				s += "|" + p.getPathComponent(k);
			// The prefix filter drops other beans registered in the same JVM; an empty prefix
			// keeps every row.
			if (s.startsWith(bean))
				rows.add(s);
			// Selecting a row while it is listed decides the value the dialog returns.
			if (s.equals(select))
				tree.setSelectionPath(p);
		}
		return rows;
	}

	static DataBindingDialog answer(DataBindingDialog dialog, String button, Consumer<JDialog> fill)
	{
		// Packed before it is shown, so the dialog has a size.
		dialog.pack();
		// The answer is arranged before setVisible, because that call returns only once the dialog
		// has closed.
		DialogDriver.answer(button, fill);
		dialog.setVisible(true);
		dialog.dispose();
		return dialog;
	}

	@Test(timeout = 30000)
	public void columnDialogGivesThePathThatBindsAControl() throws Exception
	{
		// A named in-memory database that stays alive, so the beans' own connections reach these
		// tables.
		String url = "jdbc:h2:mem:bind;DB_CLOSE_DELAY=-1";
		Statement s = DriverManager.getConnection(url, "sa", "").createStatement();
		s.execute("CREATE TABLE DEPT (DEPTNO INT PRIMARY KEY, DNAME VARCHAR(20))");
		s.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING'), (20, 'RESEARCH')");
		s.execute("CREATE TABLE EMP (EMPNO INT PRIMARY KEY, ENAME VARCHAR(20), DEPTNO INT)");
		s.execute("INSERT INTO EMP VALUES (1, 'KING', 10), (2, 'JONES', 20)");
		NodeProperties dept = node(url, "SELECT DEPTNO, DNAME FROM DEPT ORDER BY DEPTNO", "Depts");
		NodeProperties emp = node(url, "SELECT EMPNO, ENAME, DEPTNO FROM EMP WHERE DEPTNO = ?", "Emps");
		// Each EMP row joins the current DEPT row through DEPTNO.
		emp.addJoin("DEPT.DEPTNO", "EMP.DEPTNO");
		emp.setParentNodeProperties(dept);
		TreeProperties tree = new TreeProperties(NodeProperties.JDBC, "bindTree");
		DataSourceTreeNode root = new DataSourceTreeNode(dept);
		root.add(new DataSourceTreeNode(emp));
		tree.setRoot(root);
		// Building the bean registers the tree as bindTree, the name the dialog lists it under.
		new JCTreeData().setTreeProperties(tree);

		List<String> shown = new ArrayList<>();
		DataBindingDialog ok = answer(new DataBindingDialog(null, "Bind", new ColumnDataBindingEditor()), "OK",
				d -> shown.addAll(rows(d, "bindTree", "bindTree|Depts|Emps|ENAME")));
		// The order shows that a level's child levels come before its own columns, and that every
		// level is expanded.
		assertEquals(List.of("bindTree", "bindTree|Depts", "bindTree|Depts|Emps", "bindTree|Depts|Emps|EMPNO",
				"bindTree|Depts|Emps|ENAME", "bindTree|Depts|Emps|DEPTNO", "bindTree|Depts|DEPTNO",
				"bindTree|Depts|DNAME"), shown);
		assertFalse(ok.isCancelled());
		String path = (String)ok.getEditor().getValue();
		assertEquals("bindTree|Depts|Emps|ENAME", path);
		DSdbJTextField field = new DSdbJTextField();
		field.setDataBinding(path);
		// The first DEPT row, 10, is current, and its only employee is KING.
		assertEquals("KING", field.getText());
		assertEquals(path, field.getDataBinding());

		// Pressing Cancel counts as cancelled even after a row was selected, and so does closing
		// the window below.
		assertTrue(answer(new DataBindingDialog(null, "Bind", new ColumnDataBindingEditor()), "Cancel",
				d -> rows(d, "", "bindTree|Depts|DNAME")).isCancelled());
		assertTrue(answer(new DataBindingDialog(null, "Bind", new ColumnDataBindingEditor()), "none",
				d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))).isCancelled());

		// levels only: the top level alone
		shown.clear();
		// The cast picks the constructor taking a Frame and two flags.
		DataBindingDialog top = answer(new DataBindingDialog((Frame)null, true, false), "OK",
				d -> shown.addAll(rows(d, "bindTree", "bindTree|Depts")));
		assertEquals(List.of("bindTree", "bindTree|Depts"), shown);
		assertEquals("bindTree|Depts", top.getEditor().getAsText());
	}

	@Test
	public void generalPagesShowNameAndVersion() throws Exception
	{
		// Both general pages must show the same labels and page name.
		for (CustomizePage page : new CustomizePage[] {new JCDataGeneralPage(), new JCTreeDataGeneralPage()}) {
			JFrame frame = new JFrame();
			frame.add(page);
			frame.pack();
			frame.setVisible(true);
			List<String> texts = new ArrayList<>();
			// Labels are read on the event thread while the frame is showing; hidden or zero-width
			// labels are skipped, so only visible text is compared.
			SwingUtilities.invokeAndWait(() -> DialogDriver.find(page, JLabel.class).forEach(l -> {
				if (l.isShowing() && l.getWidth() > 0)
					texts.add(l.getText());
			}));
			frame.dispose();
			assertEquals("General", page.getPageName());
			// The name and version appear as label and value pairs, in that order.
			assertEquals(List.of("Name:", "com.klg.jclass.datasource", "Version:", JCVersion.getVersionNumber()), texts);
		}
	}

	@Test(timeout = 30000)
	public void readmeExampleShowsRowsAndSavesAnEdit() throws Exception
	{
		// main returns once its frame is shown and leaves the frame for the test to drive.
		Example.main(new String[0]);
		JFrame frame = null;
		// The frame is found by title among the showing frames; if several match, the last one
		// wins.
		for (Frame f : Frame.getFrames())
			if ("Employees".equals(f.getTitle()) && f.isShowing())
				frame = (JFrame)f;
		DSdbJList list = DialogDriver.find(frame.getContentPane(), DSdbJList.class).get(0);
		DSdbJTextField name = DialogDriver.find(frame.getContentPane(), DSdbJTextField.class).get(0);
		// Three rows, KING, JONES and FORD, in EMPNO order.
		assertEquals(3, list.getModel().getSize());
		assertEquals("JONES", list.getModel().getElementAt(1));
		SwingUtilities.invokeAndWait(() -> {
			// Selecting FORD makes EMPNO 3 the current row.
			list.setSelectedIndex(2);
			name.setText("SMITH");
			// Enter saves the edited text into the current row.
			name.keyPressed(new KeyEvent(name, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			list.setSelectedIndex(0);	// leaving the row writes it
		});
		// The field now follows row 0, which is KING.
		assertEquals("KING", name.getText());
		frame.dispose();
		// A new connection to the example's database, kept alive by DB_CLOSE_DELAY, sees the saved
		// edit.
		ResultSet rs = DriverManager.getConnection("jdbc:h2:mem:example", "sa", "").createStatement()
				.executeQuery("SELECT ENAME FROM EMP WHERE EMPNO = 3");
		assertTrue(rs.next());
		assertEquals("SMITH", rs.getString(1));
	}
}
