/*
 * Each test builds a fresh in-memory H2 database with DEPT and EMP tables and opens JDBCBinding
 * objects on it, each through its own DataTableConnection. It edits data through a binding, then
 * reads the table over the separate sql connection to see when, and whether, the edit was written.
 * The tests cover the commit policies, refusing to overwrite a row changed elsewhere, per-table
 * insert and delete access, showing deleted rows, virtual columns, and updates to NULL, binary and
 * joined columns.
 */
package com.klg.jclass.datasource.jdbc;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.BaseVirtualColumn;
import com.klg.jclass.datasource.DataModelAdapter;
import com.klg.jclass.datasource.DataModelEvent;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.MetaDataModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class CommitTest {
	/**
	 * Static, so each test gets a new database name; DB_CLOSE_DELAY=-1 makes H2 keep the in-memory
	 * database until the JVM exits, so the bindings' own connections see the same tables.
	 */
	static int counter;
	String url;
	Connection sql;

	@Before
	public void createDatabase() throws SQLException {
		url = "jdbc:h2:mem:commit" + (counter++) + ";DB_CLOSE_DELAY=-1";
		sql = DriverManager.getConnection(url, "sa", "");
		sql.createStatement().execute("CREATE TABLE DEPT (DEPTNO INT PRIMARY KEY, DNAME VARCHAR(20),"
				+ " LOC VARCHAR(20), BUDGET INT, BONUS INT, PIC VARBINARY(10))");
		// Row 10 has a NULL LOC and a binary PIC, and row 20 has a NULL BONUS; the update and
		// virtual-column tests depend on these values.
		sql.createStatement().execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING', NULL, 100, 5, X'0102'),"
				+ " (20, 'RESEARCH', 'DALLAS', 200, NULL, NULL)");
		sql.createStatement().execute("CREATE TABLE EMP (EMPNO INT PRIMARY KEY, ENAME VARCHAR(20), DEPTNO INT)");
		sql.createStatement().execute("INSERT INTO EMP VALUES (1, 'KING', 10), (2, 'CLARK', 10)");
	}

	/**
	 * Each call opens a new binding on a new connection; the ORDER BY makes row 0 DEPTNO 10 and
	 * row 1 DEPTNO 20, as the tests' row indexes assume.
	 */
	JDBCBinding dept() throws DataModelException {
		return new JDBCBinding(new DataTableConnection(null, url, "sa", "", null),
				"SELECT DEPTNO, DNAME, LOC, BUDGET, BONUS, PIC FROM DEPT ORDER BY DEPTNO");
	}

	MetaData meta(JDBCBinding b) {
		return (MetaData)b.getMetaDataModel();
	}

	/**
	 * Returns the first column of the first row, or null when no row matches, so a deleted or
	 * never-written row reads as null.
	 */
	Object db(String query) throws SQLException {
		ResultSet rs = sql.createStatement().executeQuery(query);
		return rs.next() ? rs.getObject(1) : null;
	}

	@Test
	public void editReachesTheDatabaseWhenTheRowIsLeftOrCommitted() throws Exception {
		JDBCBinding dept = dept();
		// Under the default policy the edit stays in the binding until the current row moves away.
		dept.setCurrentCell(this, "DNAME", "BOOKS");
		assertEquals("ACCOUNTING", db("SELECT DNAME FROM DEPT WHERE DEPTNO = 10"));
		dept.moveToRow(1);
		assertEquals("BOOKS", db("SELECT DNAME FROM DEPT WHERE DEPTNO = 10"));
		// Kept so the last assertion can show that the manual commit closed the statement used by
		// this earlier automatic save.
		PreparedStatement first = ((Persistor)meta(dept).persistor).update_statement;

		// With manual commit, leaving row 1 writes nothing; the edit waits for commit().
		meta(dept).setCommitPolicy(MetaDataModel.COMMIT_MANUALLY);
		dept.setCurrentCell(this, "DNAME", "LAB");
		dept.moveToRow(0);
		assertEquals("RESEARCH", db("SELECT DNAME FROM DEPT WHERE DEPTNO = 20"));
		dept.commit();
		assertEquals("LAB", db("SELECT DNAME FROM DEPT WHERE DEPTNO = 20"));
		assertTrue("the first save's statement is released", first.isClosed());
	}

	@Test
	public void childLevelChangesAreWrittenWhenTheParentRowIsLeft() throws Exception {
		JDBCBinding dept = dept();
		JDBCBinding emp = new JDBCBinding(new DataTableConnection(null, url, "sa", "", null),
				"SELECT EMPNO, ENAME FROM EMP", dept, new String[] {"DEPTNO"});
		// The child holds its edits until the parent's current row changes, so moving between EMP
		// rows writes neither name.
		meta(emp).setCommitPolicy(MetaDataModel.COMMIT_LEAVING_ANCESTOR);
		emp.setCurrentCell(this, "ENAME", "EARL");
		emp.moveToRow(1);
		emp.setCurrentCell(this, "ENAME", "DUKE");
		assertEquals("KING", db("SELECT ENAME FROM EMP WHERE EMPNO = 1"));
		dept.moveToRow(1);
		assertEquals("EARL", db("SELECT ENAME FROM EMP WHERE EMPNO = 1"));
		assertEquals("DUKE", db("SELECT ENAME FROM EMP WHERE EMPNO = 2"));
	}

	@Test
	public void rowChangedByAnotherUserIsNotOverwritten() throws Exception {
		JDBCBinding dept = dept();
		// Changes row 10 behind the binding's back, while the binding still holds ACCOUNTING. The
		// save of MINE fails with code 107, the current row stays 0 and the table keeps OTHER.
		sql.createStatement().execute("UPDATE DEPT SET DNAME = 'OTHER' WHERE DEPTNO = 10");
		dept.setCurrentCell(this, "DNAME", "MINE");
		try {
			dept.moveToRow(1);
			fail();
		} catch (DataModelException e) {
			assertEquals(107, e.getCode());
		}
		assertEquals(0, dept.getCurrentRowIndex());
		assertEquals("OTHER", db("SELECT DNAME FROM DEPT WHERE DEPTNO = 10"));
	}

	@Test
	public void insertAndDeleteReachTheDatabaseUnlessTheTableForbidsThem() throws Exception {
		JDBCBinding dept = dept();
		// The new row needs its primary key before the move writes it.
		assertTrue(dept.insertRow());
		dept.setCurrentCell(this, "DEPTNO", Integer.valueOf(30));
		dept.setCurrentCell(this, "DNAME", "SALES");
		dept.moveToRow(0);
		assertEquals("SALES", db("SELECT DNAME FROM DEPT WHERE DEPTNO = 30"));
		// Deleting row 0 (DEPTNO 10) is written at once, which leaves DEPTNO 20 and 30.
		dept.deleteRow();
		assertNull(db("SELECT DNAME FROM DEPT WHERE DEPTNO = 10"));
		assertEquals(2, dept.getRowCount());

		// With this access entry for DEPT, neither the following delete nor the insert of DEPTNO
		// 40 reaches the table.
		Hashtable access = new Hashtable();
		access.put("DEPT", new Boolean[] {Boolean.FALSE, Boolean.TRUE, Boolean.FALSE});
		meta(dept).setTableAccess(access);
		dept.deleteRow();
		dept.insertRow();
		dept.setCurrentCell(this, "DEPTNO", Integer.valueOf(40));
		dept.moveToRow(0);
		assertEquals(Long.valueOf(2), db("SELECT COUNT(*) FROM DEPT WHERE DEPTNO IN (20, 30)"));
		assertNull(db("SELECT DNAME FROM DEPT WHERE DEPTNO = 40"));
	}

	@Test
	public void deletedRowsStayShownUntilTheManualCommit() throws Exception {
		JDBCBinding dept = dept();
		// With deleted rows hidden, the deleted row leaves the count even though the table still
		// holds it. Under manual commit it is shown again until commit() removes it from both.
		meta(dept).setShowDeletedRows(false);
		meta(dept).setCommitPolicy(MetaDataModel.COMMIT_LEAVING_ANCESTOR);
		dept.deleteRow();
		assertEquals(1, dept.getRowCount());
		meta(dept).setCommitPolicy(MetaDataModel.COMMIT_MANUALLY);
		assertEquals(2, dept.getRowCount());
		assertEquals(Long.valueOf(2), db("SELECT COUNT(*) FROM DEPT"));
		dept.commit();
		assertEquals(1, dept.getRowCount());
		assertEquals(Long.valueOf(1), db("SELECT COUNT(*) FROM DEPT"));
	}

	@Test
	public void virtualColumnIsComputedFromItsColumnsAndFollowsEdits() throws Exception {
		JDBCBinding dept = dept();
		Vector virtual = new Vector();
		// Row 10 gives TOTAL 100 + 5 = 105 and MEAN (100 + 5) / 2 = 52.5. Row 20 gives TOTAL 200,
		// since its BONUS is NULL.
		virtual.add(new BaseVirtualColumn("TOTAL", 1004, BaseVirtualColumn.SUM, new String[] {"BUDGET", "BONUS"}));
		virtual.add(new BaseVirtualColumn("MEAN", 1002, BaseVirtualColumn.AVERAGE, new String[] {"BUDGET", "BONUS"}));
		meta(dept).setVirtualColumns(virtual);
		final List changed = new ArrayList();
		// Records each change event's column: an edit to BUDGET is followed by TOTAL and MEAN, in
		// the order they were declared.
		dept.addDataModelListener(new DataModelAdapter() {
			public void dataModelChanged(DataModelEvent e) {
				changed.add(e.getColumn());
			}
		});
		assertEquals(Integer.valueOf(105), dept.getCurrentCell(this, "TOTAL"));
		assertEquals(Double.valueOf(52.5), dept.getCurrentCell(this, "MEAN"));
		assertEquals(Integer.valueOf(200), dept.getCell(this, 1, "TOTAL"));
		assertFalse(dept.isColumnEditable("TOTAL"));
		dept.setCurrentCell(this, "BUDGET", Integer.valueOf(300));
		assertEquals(Integer.valueOf(305), dept.getCurrentCell(this, "TOTAL"));
		assertEquals(List.of("BUDGET", "TOTAL", "MEAN"), changed);
	}

	@Test
	public void updateMatchesNullAndBinaryOriginalsAndWritesEachTable() throws Exception {
		JDBCBinding dept = dept();
		// The originals are a NULL, which SQL = never matches, and a byte array; the save must
		// still find row 10.
		dept.setCurrentCell(this, "LOC", "NEW YORK");
		dept.setCurrentCell(this, "PIC", new byte[] {9});
		dept.moveToRow(1);
		assertEquals("NEW YORK", db("SELECT LOC FROM DEPT WHERE DEPTNO = 10"));
		assertArrayEquals(new byte[] {9}, (byte[])db("SELECT PIC FROM DEPT WHERE DEPTNO = 10"));

		// A join with DEPTNO renamed DNO; the assertions show that its row 0 pairs KING with
		// DEPTNO 10.
		JDBCBinding join = new JDBCBinding(new DataTableConnection(null, url, "sa", "", null),
				"SELECT E.EMPNO, E.ENAME, D.DEPTNO AS DNO, D.DNAME FROM EMP E, DEPT D WHERE E.DEPTNO = D.DEPTNO");
		join.setCurrentCell(this, "ENAME", "QUEEN");
		join.setCurrentCell(this, "DNAME", "CROWN");
		// One commit writes each edited column back to its own table.
		join.commit();
		assertEquals("QUEEN", db("SELECT ENAME FROM EMP WHERE EMPNO = 1"));
		assertEquals("CROWN", db("SELECT DNAME FROM DEPT WHERE DEPTNO = 10"));
		// Once E is the driver table, the DEPT column DNAME is no longer editable.
		meta(join).setDriverTable("E");
		assertFalse(join.isColumnEditable("DNAME"));
	}
}
