/*
 * Shows an SqlStatement's text and expert-mode flag in a panel and keeps the two in step through
 * the Observer pattern. Edits made here are written to the statement and then broadcast with this
 * view as the argument, so update() can tell its own changes from others'. setSqlStatement
 * registers the view and copies the current state into the widgets.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.util.SqlStatement;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

class SqlStatementView extends JPanel implements Observer, ItemListener {
	JTextArea statementBox;
	JCheckBox expertMode;
	SqlStatement sqlStatement;
	
	SqlStatementView (SqlStatement inSqlStatement) {
		setBorder(new TitledBorder(LocaleBundle.string("SQL Statement")));
		statementBox = new JTextArea("", 2, 40);
		setLayout(new BorderLayout());
		add(new JScrollPane(statementBox), BorderLayout.CENTER);
		statementBox.setEditable(true);
		expertMode = new JCheckBox(LocaleBundle.string("Expert Mode"), false);
		JPanel expertPanel = new JPanel();
		expertPanel.setLayout (new BorderLayout());
		expertMode.addItemListener(this);
		add(expertPanel, BorderLayout.SOUTH);
		expertPanel.add(expertMode, BorderLayout.WEST);
		setSqlStatement(inSqlStatement);
	}
	
	void clear() {
		sqlStatement.clear();
		sqlStatement.notifyObservers(this);
	}
	
	String getText() {
		return statementBox.getText();
	}
	
	public void itemStateChanged(ItemEvent e) {
		// The checkbox already shows the new state, so passing this lets update() skip a pointless
		// refresh of this view.
		sqlStatement.setExpertMode(expertMode.isSelected());
		sqlStatement.notifyObservers(this);
	}
	
	void refresh() {
		statementBox.setText(sqlStatement.getText());
		expertMode.setSelected(sqlStatement.isExpertMode());
	}
	
	void setSqlStatement (SqlStatement inSqlStatement) {
		sqlStatement = inSqlStatement;
		sqlStatement.addObserver(this);
		refresh();
	}
	
	void setText (String text) {
		// Writes and notifies only when the text differs or nothing is stored yet; for example,
		// stored "SELECT a" and text "SELECT a" does nothing.
		if (sqlStatement.getText() == null || !sqlStatement.getText().equals(text)) {
			sqlStatement.setText(text);
			sqlStatement.notifyObservers(this);
		}
	}
	
	public void update (Observable model, Object value) {
		// A null argument always refreshes; only a notice that this view sent itself is ignored.
		if ((value == null) || (equals(value) == false)) { 
			refresh();
		}
	}
}
