/*
 * Each test builds a fresh in-memory H2 database with three DEPT rows and four EMP rows, one of
 * which refers to a department that does not exist, and reads it through JDBCBinding objects. The
 * tests check that a root binding reads and moves through all rows, and that child bindings follow
 * the parent's current row through linked columns. They also check that a failing child leaves the
 * others working, that a ResultSetBinding is read-only, that requeryAll reloads every level within
 * the design-time row limit, and that JDBC failures surface as DataModelException.
 */
package com.klg.jclass.datasource.jdbc;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.Binding;
import com.klg.jclass.datasource.DataModelAdapter;
import com.klg.jclass.datasource.DataModelEvent;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.TreeData;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class JDBCBindingTest {
	/**
	 * Static, so each test opens a separate named database; DB_CLOSE_DELAY=-1 keeps it until the
	 * JVM exits.
	 */
	static int counter;
	String url;
	Connection sql;

	@Before
	public void createDatabase() throws SQLException {
		url = "jdbc:h2:mem:binding" + (counter++) + ";DB_CLOSE_DELAY=-1";
		sql = DriverManager.getConnection(url, "sa", "");
		Statement s = sql.createStatement();
		s.execute("CREATE TABLE DEPT (DEPTNO INT PRIMARY KEY, DNAME VARCHAR(20))");
		s.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING'), (20, 'RESEARCH'), (30, 'SALES')");
		// DEPT_ID repeats DEPTNO, so linking by the shared name and linking by a mapped pair give
		// the same rows; ADAMS in department 40 matches no parent.
		s.execute("CREATE TABLE EMP (EMPNO INT PRIMARY KEY, ENAME VARCHAR(20), DEPTNO INT, DEPT_ID INT)");
		s.execute("INSERT INTO EMP VALUES (1, 'KING', 10, 10), (2, 'JONES', 20, 20), (3, 'FORD', 20, 20), (4, 'ADAMS', 40, 40)");
	}

	DataTableConnection connection() {
		return new DataTableConnection(null, url, "sa", "", null);
	}

	/**
	 * Collects one column for every row by index, so whole child levels can be compared with a
	 * list.
	 */
	List names(Binding b, String column) throws DataModelException {
		List l = new ArrayList();
		for (int r = 0; r < b.getRowCount(); r++)
			l.add(b.getCell(this, r, column));
		return l;
	}

	@Test
	public void rootBindingReadsEveryRowAndMovesTheCurrentRow() throws Exception {
		JDBCBinding dept = new JDBCBinding(connection(), "SELECT DEPTNO, DNAME FROM DEPT ORDER BY DEPTNO");
		assertEquals(3, dept.getRowCount());
		assertEquals(0, dept.getCurrentRowIndex());
		String[] expected = {"ACCOUNTING", "RESEARCH", "SALES"};
		for (int r = 0; r < 3; r++) {
			assertTrue(dept.moveToRow(r));
			assertEquals(r, dept.getCurrentRowIndex());
			assertEquals(expected[r], dept.getCurrentCell(this, "DNAME"));
			// The lowercase name still finds DEPTNO, so column lookup here does not depend on
			// case.
			assertEquals(Integer.valueOf(10 * (r + 1)), dept.getCurrentCell(this, "deptno"));
		}
		// A row index past the last row returns false instead of throwing.
		assertFalse(dept.moveToRow(3));
		assertEquals(1004, dept.getJavaColumnType("DEPTNO"));
		assertEquals(1005, dept.getJavaColumnType("DNAME"));
	}

	@Test
	public void childShowsTheRowsOfTheParentsCurrentRowAndFollowsIt() throws Exception {
		JDBCBinding dept = new JDBCBinding(connection(), "SELECT DEPTNO, DNAME FROM DEPT ORDER BY DEPTNO");
		JDBCBinding emp = new JDBCBinding(connection(), "SELECT EMPNO, ENAME FROM EMP", dept,
				new String[] {"DEPTNO"});
		// Maps the parent's DEPTNO to the child's differently named DEPT_ID.
		JDBCBinding byId = new JDBCBinding(connection(), "SELECT EMPNO, ENAME FROM EMP", dept,
				new String[][] {{"DEPTNO", "DEPT_ID"}});
		final List events = new ArrayList();
		emp.addDataModelListener(new DataModelAdapter() {
			public void dataModelChanged(DataModelEvent e) {
				events.add(Integer.valueOf(e.getCommand()));
			}
		});
		// Parent row 0 is DEPTNO 10, so only KING belongs to it.
		assertEquals(List.of("KING"), names(emp, "ENAME"));
		assertEquals(List.of("KING"), names(byId, "ENAME"));
		dept.moveToRow(1);
		assertEquals(List.of("JONES", "FORD"), names(emp, "ENAME"));
		assertEquals(List.of("JONES", "FORD"), names(byId, "ENAME"));
		// Following the parent resets the child to its first row and fires TABLE_CHANGED.
		assertEquals(0, emp.getCurrentRowIndex());
		assertTrue(events.contains(Integer.valueOf(DataModelEvent.TABLE_CHANGED)));
		// DEPTNO 30 has no employees, so the child is empty and reports no data.
		dept.moveToRow(2);
		assertEquals(0, emp.getRowCount());
		assertFalse(emp.isDataAvailable());
		dept.moveToRow(0);
		assertEquals("KING", emp.getCurrentCell(this, "ENAME"));
	}

	@Test
	public void childThatFailsToOpenLeavesTheParentAndItsOtherChildrenWorking() throws Exception {
		JDBCBinding dept = new JDBCBinding(connection(), "SELECT DEPTNO, DNAME FROM DEPT ORDER BY DEPTNO");
		JDBCBinding emp = new JDBCBinding(connection(), "SELECT EMPNO, ENAME FROM EMP", dept,
				new String[] {"DEPTNO"});
		try {
			// A link column that doesn't exist makes the constructor fail with code 100; the
			// parent and the earlier child keep working.
			new JDBCBinding(connection(), "SELECT EMPNO, ENAME FROM EMP", dept, new String[] {"NOPE"});
			fail();
		} catch (DataModelException e) {
			assertEquals(100, e.getCode());
		}
		assertTrue(dept.moveToRow(1));
		assertEquals(List.of("JONES", "FORD"), names(emp, "ENAME"));
	}

	@Test
	public void resultSetBindingHoldsAllRowsReadOnly() throws Exception {
		// Wraps a result set taken from the test's own connection.
		ResultSetBinding b = new ResultSetBinding(
				sql.createStatement().executeQuery("SELECT ENAME FROM EMP ORDER BY EMPNO"));
		assertEquals(List.of("KING", "JONES", "FORD", "ADAMS"), names(b, "ENAME"));
		assertFalse(b.isColumnEditable("ENAME"));
		try {
			// The write is refused with an exception, and the cell keeps KING.
			b.setCurrentCell(this, "ENAME", "X");
			fail();
		} catch (DataModelException e) {
			assertEquals("KING", b.getCurrentCell(this, "ENAME"));
		}
	}

	@Test
	public void requeryAllReadsEveryLevelAgainWithinTheDesignTimeMaximum() throws Exception {
		JDBCBinding dept = new JDBCBinding(connection(), "SELECT DEPTNO, DNAME FROM DEPT ORDER BY DEPTNO");
		JDBCBinding emp = new JDBCBinding(connection(), "SELECT EMPNO, ENAME FROM EMP", dept,
				new String[] {"DEPTNO"});
		dept.moveToRow(1);
		// Rows added after loading; DEPTNO 5 sorts ahead of 10, and three employees belong to it.
		sql.createStatement().execute("INSERT INTO DEPT VALUES (5, 'FIRST')");
		sql.createStatement().execute("INSERT INTO EMP VALUES (5, 'SMITH', 5, 5), (6, 'WARD', 5, 5), (7, 'BLAKE', 5, 5)");
		TreeData model = (TreeData)dept.getDataModel();
		final List initialized = new ArrayList();
		emp.addDataModelListener(new DataModelAdapter() {
			public void initialize(DataModelEvent e) {
				initialized.add(e);
			}
		});
		// The reload returns four departments, resets the current row to DEPTNO 5, and rebuilds
		// the child with exactly one initialize event.
		model.requeryAll(null);
		assertEquals(4, dept.getRowCount());
		assertEquals(0, dept.getCurrentRowIndex());
		assertEquals("FIRST", dept.getCurrentCell(this, "DNAME"));
		assertEquals(List.of("SMITH", "WARD", "BLAKE"), names(emp, "ENAME"));
		assertEquals(1, initialized.size());
		// The maximum and the design-time flag are static, so both are restored in finally for the
		// other tests.
		int max = MetaData.getDesignTimeMaxRows();
		Beans.setDesignTime(true);
		try {
			// At design time the limit of 2 applies to every level: two departments and two of
			// DEPTNO 5's three employees.
			MetaData.setDesignTimeMaxRows(2);
			model.requeryAll(null);
			assertEquals(List.of("FIRST", "ACCOUNTING"), names(dept, "DNAME"));
			assertEquals(List.of("SMITH", "WARD"), names(emp, "ENAME"));
		} finally {
			Beans.setDesignTime(false);
			MetaData.setDesignTimeMaxRows(max);
		}
	}

	@Test
	public void badStatementOrClosedConnectionEndsInDataModelException() throws Exception {
		try {
			// An unknown column makes the query fail; code 107 wraps the SQLException.
			new JDBCBinding(connection(), "SELECT NOSUCH FROM DEPT");
			fail();
		} catch (DataModelException e) {
			assertEquals(107, e.getCode());
			assertTrue(e.getCause() instanceof SQLException);
		}
		DataTableConnection c = connection();
		JDBCBinding dept = new JDBCBinding(c, "SELECT DEPTNO, DNAME FROM DEPT");
		// Closing the binding's connection makes the next requery fail the same way.
		c.getConnection().close();
		try {
			((TreeData)dept.getDataModel()).requeryAll(null);
			fail();
		} catch (DataModelException e) {
			assertEquals(107, e.getCode());
			assertTrue(e.getCause() instanceof SQLException);
		}
		try {
			// DriverManager has no driver for this URL scheme, so opening the connection raises
			// the SQLException that becomes the cause.
			new JDBCBinding(new DataTableConnection(null, "jdbc:nosuch:x", null, null, null), "SELECT 1");
			fail();
		} catch (DataModelException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
	}
}
