/*
 * Modal dialog that lets the user pick entries from a list of column names and reports their
 * indices. The title depends on visible_cols; OK stores the selected indices and Cancel only hides
 * the dialog, so getSelected returns null until OK is first pressed. center places it in the
 * middle of the screen, clamped so it never starts off the top or left edge.
 */
package com.klg.jclass.table;

import com.klg.jclass.table.resources.LocaleBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

class PickColumnsDialog extends JDialog implements ActionListener {
    private int[] selected               = null;
    private JList list;
    private JButton buttonOK;

    PickColumnsDialog(Frame parent, boolean visible_cols, Object[] names) {
	// The true passed to super makes the dialog modal, so showing it blocks until a button hides
	// it.
	super(parent, 
	      visible_cols ? 
	         LocaleBundle.string("Visible_columns") :    
	         LocaleBundle.string("Hidden_columns"),      
	      true);

      
	list = new JList(names);
	list.setVisibleRowCount(8);

	JPanel listPanel = new JPanel();
	listPanel.setLayout(new BorderLayout());
	listPanel.add("Center", list);
        
	buttonOK = new JButton(LocaleBundle.string("Okay")); 
	JButton buttonCANCEL = new JButton(LocaleBundle.string("Cancel"));

	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	buttonPanel.add(buttonOK);
	buttonPanel.add(buttonCANCEL);

	getContentPane().setLayout(new BorderLayout(10, 4));
	getContentPane().add("Center", listPanel);
	getContentPane().add("South",  buttonPanel);
         
	buttonCANCEL.addActionListener(this);
	buttonOK.addActionListener(this);

	// pack sizes the dialog here, which center relies on when it reads getSize.
	pack();
    }

    public void actionPerformed(ActionEvent evt) {
	// Cancel leaves selected untouched, so an earlier OK's indices remain visible through
	// getSelected.
	if (evt.getSource() == buttonOK) {
	    selected = list.getSelectedIndices();
	}
	setVisible(false);
	return;
    }

    void center() {
        int x = 0, y = 0;
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	x = (screen.width - getSize().width)/2;
	y = (screen.height - getSize().height)/2;
	setLocation(Math.max(x, 0),  Math.max(y,0));
    }

    public int[] getSelected() {
	return selected;
    }
}
