/*
 * Creates an in-memory table and wraps a query over it in a data bean registered under a model
 * name. It then binds a list and a text field to one column through a "model|level|column" path
 * and shows both in a window.
 */
package com.klg.jclass.datasource;

import com.klg.jclass.datasource.beans.JCData;
import com.klg.jclass.datasource.beans.NodeProperties;
import com.klg.jclass.datasource.swing.DSdbJList;
import com.klg.jclass.datasource.swing.DSdbJTextField;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** The README's example: a data bean over an H2 database, a list and a text field bound to it. */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
		// the bean's own connection sees the same tables.
		String url = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement s = c.createStatement();
		// The table must exist and hold rows before the bean is built, because building reads EMP
		// straight away.
		s.execute("CREATE TABLE EMP (EMPNO INT PRIMARY KEY, ENAME VARCHAR(20), SAL INT)");
		s.execute("INSERT INTO EMP VALUES (1, 'KING', 5000), (2, 'JONES', 2975), (3, 'FORD', 3000)");

		NodeProperties emps = new NodeProperties(NodeProperties.JDBC, "");
		emps.setJDBCInfo("org.h2.Driver", url, "sa", "", "");
		emps.setStatement("SELECT EMPNO, ENAME, SAL FROM EMP ORDER BY EMPNO");
		emps.setDescription("Emps");
		emps.setModelName("staff");
		JCData bean = new JCData();
		bean.setNodeProperties(emps);	// runs the query, registers the bean as "staff"

		DSdbJList list = new DSdbJList();
		list.setDataBinding("staff|Emps|ENAME");	// every row; choosing one moves the current row
		DSdbJTextField name = new DSdbJTextField();
		name.setDataBinding("staff|Emps|ENAME");	// the current row; Enter saves to EMP

		// BuilderEditorsTest finds this window by its title.
		JFrame frame = new JFrame("Employees");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		frame.getContentPane().add(name, BorderLayout.SOUTH);
		frame.setSize(300, 200);
		frame.setVisible(true);
	}
}
