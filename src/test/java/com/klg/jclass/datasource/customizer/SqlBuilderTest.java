/*
 * Each test creates an in-memory H2 database in which EMP.DEPTNO references DEPT, then starts the
 * JCData customizer. It connects through the connection panel and opens the SQL Statement tab. The
 * helpers synthesize mouse events on table windows and join lines, pick tables in the Add Table
 * chooser, and locate list cells and line midpoints. The checks cover the statement text the
 * builder generates, its join views and table windows, the statement the node stores, and the rows
 * the bean fetches. Teardown closes every window, which ends pending watchers, and shuts the
 * database down.
 */
package com.klg.jclass.datasource.customizer;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.JCData;
import com.klg.jclass.datasource.beans.NodeProperties;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The SQL Statement tab of the JCData customizer, driven through its buttons, table windows,
 * join lines and popup menu over two tables related by a foreign key.
 */
public class SqlBuilderTest extends CustomizerDriver
{
	static File dir;
	static int dbCount;

	Connection db;
	JCData bean;
	CustomizerLauncher launcher;
	JDBCPage jdbc;
	SqlBuilderPanel sp;

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@BeforeClass
	public static void prepare() throws Exception
	{
		dir = settings("sqlb");
	}

	/** Starts the customizer as its main does, connects and opens the SQL Statement tab. */
	@Before
	public void start() throws Exception
	{
		// The counter gives each test a separate database; DB_CLOSE_DELAY=-1 keeps it alive until
		// stop() sends SHUTDOWN.
		String url = "jdbc:h2:mem:sqlb" + dbCount++ + ";DB_CLOSE_DELAY=-1";
		db = DriverManager.getConnection(url, "sa", "");
		db.createStatement().execute("CREATE TABLE DEPT(DEPTNO INT PRIMARY KEY, DNAME VARCHAR(20), LOC VARCHAR(20));"
			+ "CREATE TABLE EMP(EMPNO INT PRIMARY KEY, ENAME VARCHAR(20), SAL DECIMAL(8,2), DEPTNO INT REFERENCES DEPT(DEPTNO));"
			+ "INSERT INTO DEPT VALUES(10, 'ACCOUNTING', 'NEW YORK'), (20, 'RESEARCH', 'DALLAS');"
			+ "INSERT INTO EMP VALUES(1, 'KING', 5000, 10), (2, 'JONES', 2975, 20), (3, 'FORD', 3000, 20)");
		edt(() -> {
			bean = new JCData();
			bean.getNodeProperties().setSerializationFile(new File(dir, "sqlb" + dbCount + ".ser").getPath());
			JCDataCustomizer c = new JCDataCustomizer();
			launcher = new CustomizerLauncher("JCData", c, bean, null);
			launcher.pack();
			launcher.setVisible(true);
			jdbc = (JDBCPage) c.nodePropertiesEditor.dataTabs.pages[DataModelTabs.DATA_SOURCE_PAGE];
			sp = jdbc.sp;
			jdbc.cp.driverList.setSelectedItem("org.h2.Driver");
			jdbc.cp.urlList.setSelectedItem(url);
			jdbc.cp.loginField.setText("sa");
			jdbc.cp.btnConnect.doClick();
			c.nodePropertiesEditor.tab.setSelectedComponent(c.nodePropertiesEditor.dataTabs);
			// Index 1 of the data source page's tabs is the SQL Statement tab, which is enabled
			// only after the connection succeeds.
			jdbc.tab.setSelectedIndex(1);
		});
	}

	@After
	public void stop() throws Exception
	{
		closeAll();
		db.createStatement().execute("SHUTDOWN");
	}



	/** Add Table...: picks the named tables in the chooser, adds them and closes it. */
	void addTables(String... names) throws Exception
	{
		edt(() -> {
			// The chooser lists tables with their schema, so each name is looked up as "PUBLIC."
			// plus the name. A name that is missing gives index -1 in picks.
			jdbc.btnAddTable.doClick();
			JList list = sp.tableChooser.list;
			List<Object> all = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				all.add(list.getModel().getElementAt(i));
			}
			int[] picks = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				picks[i] = all.indexOf("PUBLIC." + names[i]);
			}
			list.setSelectedIndices(picks);
			sp.tableChooser.btnAdd.doClick();
			sp.tableChooser.btnClose.doClick();
		});
	}

	/** Presses (and, for the left button, releases and clicks) the mouse on the component. */
	static void mouse(Component c, Point p, boolean left, int count)
	{
		int button = left ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3;
		int mask = left ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		long now = System.currentTimeMillis();
		// popupTrigger is true only for the right button. A right press opens the popup and sends
		// no release, while a left press is followed by a release and a click with the same count,
		// which makes a double click.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, p.x, p.y, count, !left, button));
		if (left) {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, p.x, p.y, count, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, p.x, p.y, count, false, button));
		}
	}

	TableView view(String alias)
	{
		return sp.getTableView(alias, null);
	}

	/** The middle of the named entry of a table window's list. */
	static Point cell(TableView v, String entry)
	{
		// Points at the centre of the matching cell, so the list selects that entry. An entry that
		// is not listed fails the test.
		for (int i = 0; i < v.column_list.getModel().getSize(); i++) {
			if (v.column_list.getModel().getElementAt(i).toString().equals(entry)) {
				Rectangle r = v.column_list.getCellBounds(i, i);
				return new Point(r.x + r.width / 2, r.y + r.height / 2);
			}
		}
		throw new AssertionError(entry);
	}

	/** The middle of the line of the join with the aliased table. */
	JoinView line(String alias, Point middle)
	{
		// The first join that has the alias at either end wins; the midpoint of its two end
		// locations is written into middle, for example (10,20) and (30,40) give (20,30).
		for (Object o : sp.joinViews) {
			JoinView jv = (JoinView) o;
			if (jv.parent.getAlias().equals(alias) || jv.child.getAlias().equals(alias)) {
				Point p1 = new Point();
				Point p2 = new Point();
				jv.getLocations(p1, p2);
				middle.setLocation((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
				return jv;
			}
		}
		return null;
	}

	/** The statement shown below the builder. */
	String text()
	{
		return jdbc.view.getText().trim();
	}

	NodeProperties props()
	{
		return jdbc.getNodeProperties();
	}

	/** The bean's values of the column, sorted. */
	List<String> rows(String column) throws Exception
	{
		// Values are converted with String.valueOf and sorted, so the comparison does not depend
		// on row order.
		BindingModel b = ((MetaDataModel) bean.getMetaDataTree().getRoot()).getBinding();
		List<String> l = new ArrayList<>();
		for (int r = 0; r < b.getRowCount(); r++) {
			l.add(String.valueOf(b.getCell(null, r, column)));
		}
		Collections.sort(l);
		return l;
	}

	@Test
	public void addTableShowsWindows() throws Exception
	{
		addTables("DEPT", "EMP");
		edt(() -> {
			JList list = sp.tableChooser.list;
			List<Object> names = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				names.add(list.getModel().getElementAt(i));
			}
			assertTrue(names.toString(), names.containsAll(Arrays.asList("PUBLIC.DEPT", "PUBLIC.EMP")));

			TableView emp = view("EMP");
			assertTrue("the window shows", emp.isShowing() && view("DEPT").isShowing());
			List<String> entries = new ArrayList<>();
			List<Boolean> keys = new ArrayList<>();
			for (int i = 0; i < emp.column_list.getModel().getSize(); i++) {
				Object v = emp.column_list.getModel().getElementAt(i);
				entries.add(v.toString());
				keys.add(((JLabel) emp.keyCellRenderer.getListCellRendererComponent(emp.column_list, v, i, false, false)).getIcon() != null);
			}
			// The table window lists "*" first, then the key EMPNO, then the foreign key DEPTNO,
			// then the other columns; only EMPNO gets a key icon.
			assertEquals(Arrays.asList("*", "EMPNO", "DEPTNO", "ENAME", "SAL"), entries);
			assertEquals(Arrays.asList(false, true, false, false, false), keys);
			assertTrue(text(), text().contains("PUBLIC.DEPT DEPT,\n\tPUBLIC.EMP EMP"));
		});

		// Refresh lays the windows out in rows: in a narrow panel each starts 20 below the one above
		addTables("DEPT");
		edt(() -> {
			sp.setSize(120, 600);
			sp.miRefresh.doClick();
			List<TableView> views = new ArrayList<>(sp.tableViews);
			views.sort(Comparator.comparingInt(Component::getY));
			for (int i = 1; i < views.size(); i++) {
				assertEquals(views.get(i - 1).getY() + views.get(i - 1).getHeight() + 20, views.get(i).getY());
			}
		});
	}

	@Test
	public void selectedAndDoubleClickedColumns() throws Exception
	{
		addTables("DEPT", "EMP");
		edt(() -> {
			TableView emp = view("EMP");
			// A single click only selects DNAME, and Add Column then puts it in the select list. A
			// double click on ENAME adds it directly after the first.
			mouse(view("DEPT").column_list, cell(view("DEPT"), "DNAME"), true, 1);
			jdbc.btnAddColumn.doClick();
			assertTrue(text().startsWith("SELECT\tDEPT.DNAME AS \"DNAME\"\nFROM"));
			assertEquals(jdbc.view.getText(), props().getStatement());

			mouse(emp.column_list, cell(emp, "ENAME"), true, 1);
			mouse(emp.column_list, cell(emp, "ENAME"), true, 2);
			assertTrue(text(), text().startsWith("SELECT\tDEPT.DNAME AS \"DNAME\",\n\tEMP.ENAME AS \"ENAME\"\nFROM"));
		});
	}

	@Test
	public void joinsDrawnEditedAndDeleted() throws Exception
	{
		// Add Join... before any table: pressing Add with nothing chosen adds no join
		answer(JoinDialog.class, d -> {
			d.btnAdd.doClick();
			d.btnOk.doClick();
		});
		edt(() -> jdbc.btnAddJoin.doClick());
		assertFalse(props().getStatement(), props().getStatement().contains("null"));

		addTables("DEPT", "EMP");
		// The second DEPT window gets the alias DEPT1, which the later checks use.
		addTables("DEPT");
		// the dialog reads the tables from the statement, which needs a column
		edt(() -> mouse(view("DEPT").column_list, cell(view("DEPT"), "DNAME"), true, 2));
		answer(JoinDialog.class, d -> {
			d.childTable.setSelectedItem("EMP");
			d.childColumn.setSelectedItem("DEPTNO");
			d.btnAdd.doClick();
			d.btnOk.doClick();
		});
		edt(() -> jdbc.btnAddJoin.doClick());
		assertEquals(1, sp.joinViews.size());
		assertTrue(text().endsWith("WHERE\tDEPT.DEPTNO = EMP.DEPTNO"));

		// Auto Join from the popup joins the second DEPT window through the foreign key
		Point middle = new Point();
		edt(() -> {
			// The right press opens the popup over a DEPT window; Auto Join then adds the key join
			// for DEPT1, making two joins.
			mouse(view("DEPT").column_list, cell(view("DEPT"), "LOC"), false, 1);
			assertTrue(sp.popup.isVisible());
			sp.miAutoJoin.doClick();
			sp.popup.setVisible(false);
			assertEquals(2, sp.joinViews.size());
			assertTrue(text().contains("DEPT1.DEPTNO = EMP.DEPTNO"));
			assertNotNull(line("DEPT1", middle));
		});

		// a click on the line opens that join
		Vector[] shown = new Vector[1];
		answer(JoinDialog.class, d -> {
			shown[0] = d.getJoinStrings();
			d.btnOk.doClick();
		});
		edt(() -> mouse(sp, middle, true, 1));
		assertEquals(Arrays.asList("DEPT1.DEPTNO = EMP.DEPTNO"), shown[0]);

		// the popup on the line deletes only that join, the popup on a window its table
		edt(() -> {
			// A right press on the line enables only Delete Join; on a window, only Delete Table
			// is enabled. Deleting the table also removes it from the statement.
			mouse(sp, middle, false, 1);
			assertTrue(sp.miDeleteJoin.isEnabled() && !sp.miDeleteTable.isEnabled());
			sp.miDeleteJoin.doClick();
			sp.popup.setVisible(false);
			assertEquals(1, sp.joinViews.size());
			assertTrue(text(), text().endsWith("PUBLIC.DEPT DEPT1\nWHERE\tDEPT.DEPTNO = EMP.DEPTNO"));

			mouse(view("DEPT1").column_list, cell(view("DEPT1"), "LOC"), false, 1);
			assertTrue(sp.miDeleteTable.isEnabled() && !sp.miDeleteJoin.isEnabled());
			sp.miDeleteTable.doClick();
			sp.popup.setVisible(false);
			assertNull(view("DEPT1"));
			assertFalse(text().contains("DEPT1"));
			assertTrue(text().endsWith("WHERE\tDEPT.DEPTNO = EMP.DEPTNO"));
		});
	}

	@Test
	public void autoJoin() throws Exception
	{
		// the Join dialog's Auto Join finds the key whichever table it scans first, with no warning
		boolean[] warned = new boolean[1];
		// Any message box during the automatic join would set warned.
		answer(JOptionPane.class, p -> {
			warned[0] = true;
			p.setValue(JOptionPane.OK_OPTION);
		});
		answer(JoinDialog.class, d -> {
			d.btnAutoJoin.doClick();
			d.btnOk.doClick();
		});
		edt(() -> {
			// The statement names DEPT and EMP without aliases; Set builds the windows, and the
			// Join dialog's Auto Join then adds one join.
			jdbc.view.statementBox.setText("SELECT DEPT.DNAME, EMP.ENAME FROM DEPT, EMP");
			jdbc.btnModify.doClick();
			jdbc.btnAddJoin.doClick();
		});
		assertFalse(warned[0]);
		assertEquals(1, sp.joinViews.size());

		// DEPT named without its schema under several aliases: EMP is joined to every window
		edt(() -> {
			jdbc.view.statementBox.setText("SELECT d.DNAME FROM DEPT d, DEPT d2, EMP e");
			jdbc.btnModify.doClick();
			// With a third DEPT window, aliased d3, the popup's Auto Join links EMP to all three
			// DEPT windows, which gives three joins.
			sp.addTable("DEPT", "d3");
			sp.miAutoJoin.doClick();
			assertEquals(3, sp.joinViews.size());
		});
	}

	@Test
	public void setExpertModeRestoreAndClear() throws Exception
	{
		// Set: the node takes the statement and its first table as driver table; the bean its rows
		String sql = "SELECT EMP.ENAME FROM EMP WHERE EMP.SAL >= 3000";
		edt(() -> {
			jdbc.view.statementBox.setText(sql);
			jdbc.btnModify.doClick();
		});
		assertEquals(sql, props().getStatement());
		assertEquals("EMP", props().getDriverTable());
		assertEquals(Arrays.asList("FORD", "KING"), rows("ENAME"));
		assertNotNull("the builder follows", view("EMP"));

		// Expert Mode keeps the text typed and stores it
		String expert = "SELECT ENAME FROM EMP WHERE SAL < 3000";
		// In expert mode the typed text is stored as it stands, and the bean runs it: only JONES
		// earns less than 3000.
		edt(() -> {
			jdbc.view.statementBox.setText(expert);
			jdbc.view.expertMode.doClick();
		});
		assertEquals(expert, text());
		assertTrue(props().isExpertMode());
		assertEquals(expert, props().getStatement());
		assertEquals(Arrays.asList("JONES"), rows("ENAME"));

		// Restore brings back what the node holds; Clear empties the node and the builder
		edt(() -> {
			// Restore replaces the text "SELECT" with the statement the node holds. Clear then
			// empties the text, the windows, the stored statement and the driver table.
			jdbc.view.statementBox.setText("SELECT");
			jdbc.btnRestore.doClick();
			assertEquals(expert, text());
			jdbc.btnClear.doClick();
			assertEquals("", text());
			assertEquals(0, sp.tableViews.size());
		});
		assertEquals("", props().getStatement());
		assertNull(props().getDriverTable());
	}
}
