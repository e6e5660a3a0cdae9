/*
 * Checks that SqlStatement and SqlParser split a SELECT into tables, columns, joins and parameter
 * columns, and that they rebuild text from those parts. Each test gets a fresh in-memory H2
 * database holding DEPT and EMP rows; it is created before the test and closed after it. The
 * helper run() prepares getText() against that database, so every rebuilt statement is also shown
 * to execute. The helper tables() and the column loop sort "qualifier|name|alias" strings, so the
 * assertions do not depend on enumeration order.
 */
package com.klg.jclass.datasource.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SqlStatementTest {

	private Connection con;

	@Before
	public void createDatabase() throws Exception {
		// The nanoTime suffix gives each test its own in-memory database, so rows inserted by one
		// test never reach another; the database lasts as long as this connection.
		con = DriverManager.getConnection("jdbc:h2:mem:sqlstatement" + System.nanoTime());
		Statement st = con.createStatement();
		st.execute("CREATE TABLE DEPT (ID INT PRIMARY KEY, NAME VARCHAR(20))");
		st.execute("CREATE TABLE EMP (ID INT PRIMARY KEY, NAME VARCHAR(20), DEPT_ID INT, BOSS INT, SALARY INT)");
		st.execute("INSERT INTO DEPT VALUES (1, 'Sales'), (2, 'Labs')");
		// Ann has no boss and Cid has no salary. These NULLs let the boss parameter and the IS
		// NULL branch pick out distinct rows.
		st.execute("INSERT INTO EMP VALUES (1, 'Ann', 1, NULL, 500), (2, 'Bob', 2, 1, 90), (3, 'Cid', 1, 1, NULL), (4, 'Dee', 2, 1, 200)");
	}

	@After
	public void closeDatabase() throws Exception {
		con.close();
	}

	/** Runs the statement's text with the given parameter values; the first column of each row. */
	private List<String> run(SqlStatement s, Object... parameters) throws Exception {
		PreparedStatement ps = con.prepareStatement(s.getText());
		for (int i = 0; i < parameters.length; i++) {
			// JDBC parameter indexes start at 1, so the i-th argument fills the i-th '?' of the
			// text, in order.
			ps.setObject(i + 1, parameters[i]);
		}
		List<String> rows = new ArrayList<String>();
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			// Only the first column is read, so each test puts the column it checks first.
			rows.add(rs.getString(1));
		}
		return rows;
	}

	private static String flat(String text) {
		// Collapses runs of spaces, tabs and newlines to one space, so assertions do not depend on
		// the line breaks or indentation of generated text.
		return text.replaceAll("\\s+", " ").trim();
	}

	private static List<String> tables(SqlStatement s) {
		List<String> r = new ArrayList<String>();
		// The raw Enumeration is cast to its element type; the strings are sorted afterwards, so
		// the comparison ignores the order of tables.
		for (SqlStatementTable t : Collections.list((java.util.Enumeration<SqlStatementTable>) s.getTables())) {
			r.add(t.getQualifier() + "|" + t.getTableName() + "|" + t.getAlias());
		}
		Collections.sort(r);
		return r;
	}

	@Test
	public void parsedStatementComesBackAsWritten() throws Exception {
		SqlStatement s = new SqlStatement("SELECT e.NAME AS \"EmpName\", d.NAME AS Dept, e.SALARY * 2 AS \"Double\", e.ID"
				+ " FROM PUBLIC.EMP e, PUBLIC.DEPT AS d WHERE e.DEPT_ID = d.ID AND e.BOSS = ?"
				+ " AND (e.SALARY > 100 OR e.SALARY IS NULL) ORDER BY e.NAME");

		// Both the bare alias "e" and "AS d" are expected to be read as aliases, with PUBLIC as
		// the qualifier.
		assertEquals(List.of("PUBLIC|DEPT|d", "PUBLIC|EMP|e"), tables(s));
		List<String> columns = new ArrayList<String>();
		for (SqlStatementColumn c : Collections.list((java.util.Enumeration<SqlStatementColumn>) s.getColumns())) {
			columns.add(c.getQualifier() + "|" + c.getColumnName() + "|" + c.getAlias() + "|" + c.isTableColumn());
		}
		Collections.sort(columns);
		// A column with no alias is expected to take its qualified text as alias (e.ID). The
		// computed expression has no qualifier and is not a table column.
		assertEquals(List.of("d|NAME|Dept|true", "e|ID|e.ID|true", "e|NAME|EmpName|true", "null|e.SALARY * 2|Double|false"), columns);
		// Only the first join is inspected: e.DEPT_ID = d.ID compares columns of two FROM tables,
		// while e.BOSS = ? does not.
		ColumnMap join = (ColumnMap) s.getJoins().nextElement();
		assertEquals("e.DEPT_ID = d.ID", join.getParentColumn() + " = " + join.getChildColumn());

		String text = flat(s.getText());
		// The alias Dept, written without quotes, comes back quoted. The FROM list is not pinned,
		// because only the start and end of the text are checked.
		assertTrue(text, text.startsWith("SELECT e.NAME AS \"EmpName\", d.NAME AS \"Dept\", e.SALARY * 2 AS \"Double\", e.ID FROM "));
		assertTrue(text, text.endsWith(" WHERE e.DEPT_ID = d.ID AND e.BOSS = ? AND (e.SALARY > 100 OR e.SALARY IS NULL) ORDER BY e.NAME"));
		// With BOSS = 1, Cid passes on a NULL salary and Dee on 200, while Bob's 90 fails; Ann has
		// no boss.
		assertEquals(List.of("Cid", "Dee"), run(s, 1));

		// the parser as the persistor and the join page use it
		SqlParser p = new SqlParser(s.getText());
		// The lookup ignores case, since "emp" finds EMP; BOSS is a column, not a table, so it
		// finds nothing.
		assertEquals("PUBLIC", p.getSqlStatementTable("emp").getQualifier());
		assertEquals("d", p.getSqlStatementTable("DEPT").getAlias());
		assertNull(p.getSqlStatementTable("BOSS"));
		assertEquals(List.of("e.BOSS"), p.getParameterColumns());
		// The non-join part keeps the parenthesised group but drops both the join and the
		// parameter condition.
		assertEquals("(e.SALARY > 100 OR e.SALARY IS NULL)", p.getNonJoinWhereClause());
		// Index 3 is the ORDER BY clause; with false, its keyword is left off.
		assertEquals("e.NAME", p.getClause(3, false));
	}

	@Test
	public void statementBuiltFromNothingRuns() throws Exception {
		SqlStatement s = new SqlStatement();
		// A table added without an alias takes its own name as alias. A second EMP becomes EMP1,
		// and "PUBLIC.DEPT d" sets the alias d.
		assertEquals("EMP", s.addTable("PUBLIC.EMP").getAlias());
		assertEquals("EMP1", s.addTable("PUBLIC.EMP").getAlias());
		assertEquals("d", s.addTable("PUBLIC.DEPT d").getAlias());
		assertNull("an explicit alias in use is refused", s.addTable("PUBLIC.EMP", "d"));
		// The column is bound by both table name and alias, so the two EMP copies can be told
		// apart.
		s.addColumn("NAME", "Boss", "PUBLIC.EMP", "EMP");
		s.addColumn("NAME", "Name", "PUBLIC.EMP", "EMP1");
		s.addColumn("d.NAME");
		s.addJoin("EMP.ID", "EMP1.BOSS");
		s.addJoin("EMP1.BOSS", "EMP.ID");
		s.addJoin("EMP1.DEPT_ID", "d.ID");
		s.addParameterColumn("d.NAME");
		// EMP is the boss and EMP1 the employee; Labs holds Bob and Dee, both with boss 1, so Ann
		// comes back twice.
		assertEquals(List.of("Ann", "Ann"), run(s, "Labs"));

		s.removeParameterColumn("d.NAME");
		// Given one alias, removeJoin drops the joins that touch d; the parameter, the column and
		// the table go in separate calls.
		s.removeJoin("d");
		s.removeColumn("d.NAME");
		s.removeTable("d");
		// Without the Labs filter, Bob, Cid and Dee all have boss 1, so Ann comes back three
		// times.
		assertEquals(List.of("Ann", "Ann", "Ann"), run(s));
		s.removeJoin("EMP.ID", "EMP1.BOSS");
		s.removeTable("EMP1");
		assertEquals(List.of("PUBLIC|EMP|EMP"), tables(s));
		// The alias follows the table name without AS.
		assertEquals("SELECT EMP.NAME AS \"Boss\" FROM PUBLIC.EMP EMP", flat(s.getText()));
		assertEquals(4, run(s).size());
		// the same name in another schema, or a name another table holds as alias, takes a number
		assertEquals("EMP2", s.addTable("OTHER.EMP").getAlias());
		s.addTable("PUBLIC.EMP", "BOSS");
		// BOSS is already held as an alias by PUBLIC.EMP, so OTHER.BOSS gets BOSS1.
		assertEquals("BOSS1", s.addTable("OTHER.BOSS").getAlias());
	}

	@Test
	public void removedTableTakesOnlyItsOwnColumnsAndParameters() throws Exception {
		SqlStatement s = new SqlStatement("SELECT e.NAME, de.NAME FROM EMP e, DEPT de, EMP e1 WHERE e1.BOSS = ?");
		// Removing e must leave e1's parameter and columns, although one alias begins with the
		// other.
		s.removeTable("e");
		String text = flat(s.getText());
		assertTrue(text, text.startsWith("SELECT de.NAME FROM "));
		assertTrue(text, text.endsWith(" WHERE e1.BOSS = ?"));
		// Two departments times the three employees with boss 1 gives 6 rows.
		assertEquals(6, run(s, 1).size());
	}

	@Test
	public void expertModeKeepsTheTextAsTyped() {
		SqlStatement s = new SqlStatement("SELECT ID FROM EMP");
		// In expert mode, setText keeps the text verbatim, and addTable and addColumn leave it
		// unchanged.
		s.setExpertMode(true);
		String typed = "select  NAME from EMP\nwhere ID in (select BOSS from EMP)  ";
		s.setText(typed);
		s.addTable("DEPT");
		s.addColumn("DEPT.NAME");
		assertEquals(typed, s.getText());
		s.setExpertMode(false);
		s.setText(typed);
		// Once out of expert mode the text is rebuilt: outer keywords are upper-cased and trailing
		// space is dropped, while the sub-query stays as typed.
		assertEquals("SELECT NAME FROM EMP WHERE ID in (select BOSS from EMP)", flat(s.getText()));
	}

	@Test
	public void parserBranches() throws Exception {
		// a sub-query in FROM keeps its own WHERE and its alias
		SqlStatement s = new SqlStatement("select s.N from (SELECT NAME AS N FROM EMP WHERE SALARY > 100) s, DEPT order   by s.N");
		// The sub-query in FROM is expected to be one table, with alias s and its parenthesised
		// text as the table name.
		SqlStatementTable sub = new SqlParser(s.getText()).getSqlStatementTable("s");
		assertTrue(sub.isSubQuery());
		assertEquals("(SELECT NAME AS N FROM EMP WHERE SALARY > 100)", sub.getTableName());
		assertFalse(flat(s.getText()), s.getText().contains("WHERE\t"));
		// The sub-query keeps Ann (500) and Dee (200); the cross join with two departments yields
		// each twice, sorted by s.N.
		assertEquals(List.of("Ann", "Ann", "Dee", "Dee"), run(s));

		// no WHERE; keywords inside quotes or names are not clauses
		SqlParser p = new SqlParser("SELECT 'x FROM y' AS FROM_WHERE FROM EMP");
		// The quoted 'x FROM y' and the name FROM_WHERE hold no clause keyword, so there is no
		// WHERE clause. The one-argument getClause keeps the keyword, as "FROM EMP" shows.
		assertEquals("", p.getClause(2));
		assertEquals("", p.getNonJoinWhereClause());
		assertEquals("FROM EMP", p.getClause(1));
		assertEquals("FROM_WHERE", ((SqlStatementColumn) p.getColumns().firstElement()).getAlias());

		// OR at the top level: no joins or parameters are taken out
		p = new SqlParser("SELECT e.ID FROM EMP e, DEPT d WHERE e.DEPT_ID = d.ID OR e.BOSS = ?");
		// With OR at the top level, taking out a condition would change the result, so everything
		// stays in the non-join clause.
		assertTrue(p.getJoins().isEmpty());
		assertTrue(p.getParameterColumns().isEmpty());
		assertEquals("e.DEPT_ID = d.ID OR e.BOSS = ?", p.getNonJoinWhereClause());
	}

	@Test
	public void textThatIsNoSelectGivesNoParts() {
		// null, another kind of statement, an unclosed parenthesis: no exception, no parts
		SqlStatement s = new SqlStatement(null);
		assertEquals("", s.getText());
		s = new SqlStatement("DELETE FROM EMP WHERE ID = ?");
		assertFalse(s.getTables().hasMoreElements());
		// A DELETE yields no tables and empty text instead of an exception.
		assertEquals("", s.getText());
		SqlParser p = new SqlParser("SELECT a FROM (SELECT b FROM t WHERE c = ?");
		assertEquals("", p.getClause(2));
		assertEquals(1, p.getTables().size());
		// With the parenthesis never closed, the sub-query runs to the end of the text and counts
		// as the single table.
		assertEquals("(SELECT b FROM t WHERE c = ?", ((SqlStatementTable) p.getTables().firstElement()).getSubQuery());
	}
}
