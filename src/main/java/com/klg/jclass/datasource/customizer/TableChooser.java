/*
 * Non-modal dialog that lists the tables reachable through the parent's connection and passes
 * chosen names back to that parent. init builds the list, the system-tables check box and the Add,
 * Refresh and Close buttons, then fills the list at once through refresh. refresh empties the
 * list, calls getTables to reload tableNames from database metadata, and shows the result. Add
 * sends the selected names to parent.tableSelected, toggling the check box refreshes with or
 * without system tables, and Close or the window's close box only hides the dialog.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *
 * @see TableChooserParent
 */
public class TableChooser extends JDialog implements ActionListener, ItemListener {

    /**
     * Names shown in the list, each "schema.table" or a bare table name; getTables rebuilds it on
     * every refresh.
     */
    Vector tableNames = new Vector();
    JCheckBox useSystemTables;
    JButton btnClose, btnAdd, btnRefresh;
    JList list;
    JScrollPane scrollPane;
    TableChooserParent parent;

    public TableChooser(TableChooserParent p) {
        super(p.getFrame(), LocaleBundle.string("Table Chooser"));
	    // parent must be set before init runs, because init ends with refresh, which asks the
	    // parent for its connection.
	    parent = p;
        this.init();
    }

    public void actionPerformed(ActionEvent evt) {
        // Buttons are told apart by identity, so only these three buttons trigger anything.
        if (evt.getSource() instanceof JButton) {
	        JButton evtComp = (JButton)evt.getSource();
	        if (evtComp.equals(btnAdd)) {
	            getTableSelected();
	        } else if(evtComp.equals(btnRefresh)){
	            refresh();
            } else if (evtComp.equals(btnClose)) {
                setVisible(false);
            }
        }
    }

    public Dimension getMinimumSize() { return getPreferredSize(); }

    /**
     * Fixed at 300 by 240; pack in init uses this size, and getMinimumSize returns the same.
     */
    public Dimension getPreferredSize() { return new Dimension(300, 240); }

    /**
     * Passes the names of the selected tables to the parent.
     */ 
    public void getTableSelected() {
        // With nothing selected this array is empty, so the parent still gets tableSelected, with
        // an empty Vector.
        int[] selected = list.getSelectedIndices();	
        if(selected != null) {
            Vector tbls = new Vector();
    	    for (int i = 0; i < selected.length; i++) {
        		tbls.addElement((String)list.getModel().getElementAt(selected[i]));
    	    }
     
    	    //Clear selection and fire
    	    list.getSelectionModel().clearSelection();
	        // The selection is cleared first, so pressing Add again without a new selection sends
	        // an empty Vector.
	        parent.tableSelected(tbls);
        }
    }

    /**
     * Fills the list of table names from the connection's metadata.
     */ 
    public void getTables() {
        tableNames.removeAllElements();
        // get the list of tables from the datasource, and insert them
        try {
            DatabaseMetaData meta_data = parent.getConnection().getMetaData();
	        String[] tblTypesStr;
            // System tables are included only while the box is ticked; the "%" patterns match
            // every schema and table name.
            if(useSystemTables.isSelected()) {
	            String[] tableTypes = {"TABLE", "SYSTEM TABLE"};
	            tblTypesStr = tableTypes;
            } else {
	            String[] tableTypes = {"TABLE"};
	            tblTypesStr = tableTypes;
            }
	    ResultSet tables = meta_data.getTables(null, "%", "%", tblTypesStr);
            // add the tables to the list
            try {
                for(int count = 0; tables.next(); ++count) {
                    // Names are schema-qualified, e.g. "SALES.ORDERS", which is the form the
                    // Table(Connection, String) constructor splits at the first dot; without a schema
                    // the bare name.
                    String tableName = (tables.getString(2) == null ? "" : tables.getString(2) + ".") + tables.getString(3);
                    tableNames.addElement(tableName);
                }
            } finally {
                tables.close();
            }
	    
        } catch (Exception excep) {
	        // Errors are shown to the user, not thrown; any names gathered before the failure stay
	        // in tableNames.
	        ErrorDialog.showError(this, excep + 
	        	    System.getProperty("line.separator") + LocaleBundle.string("Failed to get a list of tables"));   
        }
    }

    public void init() {
        this.setModal(false);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        Container panelSouth = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Must exist before refresh runs at the end of init, because getTables reads its state.
        useSystemTables = new JCheckBox(LocaleBundle.string("Use System Tables"), false);
        Container panelEast = new JPanel();
        Container panelButtons = new JPanel();
        btnAdd = new JButton(LocaleBundle.string("Add"));
	    btnRefresh = new JButton(LocaleBundle.string("Refresh"));
        btnClose = new JButton(LocaleBundle.string("Close"));
        list = new JList();
        scrollPane = new JScrollPane(list);
        useSystemTables.addItemListener(this);
        panelSouth.add(useSystemTables);
        panelEast.setLayout(new BorderLayout());
        panelEast.add(panelButtons, "North");
        btnAdd.addActionListener(this);
	    btnRefresh.addActionListener(this);
        btnClose.addActionListener(this);

        //Try to get nicely positioned buttons
        panelButtons.setLayout(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        con.anchor = GridBagConstraints.NORTH;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.gridwidth = 1;
        con.gridheight = 1;
        // Add gets a 5-pixel top inset and the others none, so each button's 5-pixel bottom inset
        // is the gap to the next one.
        con.gridy = 0;
        con.insets = new Insets(5,5,5,5);
        panelButtons.add(btnAdd, con);
        con.gridy = 1;
        con.insets = new Insets(0,5,5,5);
	    panelButtons.add(btnRefresh, con);
        con.gridy = 2;
        con.insets = new Insets(0,5,0,5);
        panelButtons.add(btnClose, con);
        contentPane.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(panelSouth, BorderLayout.SOUTH);
        contentPane.add(panelEast, BorderLayout.EAST);
        pack();
        refresh();
        this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    setVisible(false);
                }
            });
    }

    public void itemStateChanged(ItemEvent e) {
	    refresh();
    }

    public void refresh(){
        list.setListData(new Vector());
	getTables();  
	// The list is emptied first and shows the names only when at least one was found.
	if(tableNames.size() > 0){
	    list.setListData(tableNames);
	}
    }

    public void setVisible (boolean b) {
        if (b) {
            // Centres over the parent: with parent x 100, width 800 and dialog width 300, xpos is
            // 100 + 250 = 350. If either coordinate would be negative, the previous location is
            // kept.
            int xpos = getParent().getBounds().x + 
		(getParent().getBounds().width - getBounds().width)/2;
            int ypos = getParent().getBounds().y + 
		(getParent().getBounds().height - getBounds().height)/2;
            if (xpos >= 0 && ypos >= 0) {
                setLocation(xpos, ypos);
            }
        }
        super.setVisible(b);
    }

}
