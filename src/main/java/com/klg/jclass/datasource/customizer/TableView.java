/*
 * Internal frame, titled with an alias, that lists one Table's columns. The constructor builds a
 * 16 by 16 key icon from a character pixel map. It then fills a JList with "*", then the
 * primary-key columns, then the other columns, each group sorted by name through ColumnComparator.
 * KeyCellRenderer draws every row as a label and adds the key icon beside primary-key columns.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.util.JCDebug;
import com.klg.jclass.util.swing.JCIconCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.SystemColor;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * 
 * @see Table
 */

class TableView extends JInternalFrame {
    
    KeyCellRenderer keyCellRenderer;
    Table table;
    String alias;
    JList column_list;
    Component header;
    boolean expanded = true;

    /**
     * Sixteen rows of sixteen characters; the constructor's setColor calls give each character its
     * pixel colour.
     */
    static final String[] pkey_image_string = {
        "  ......        ",
	" .XXXXXX.       ",    	    
        " .XX..XXX.      ",
        ".XX. o.XXX.     ",
        ".XX. o.XXX.     ",
	" .XX..XXX.      ",
        "  .XXXXo.       ",
        "    .XXo.       ",
        "   .XXXo.       ",
        "    .oXo.       ",
	"     .Xo.       ",
        "    .XXo.       ",
        "     .oo.       ",
        "       .        ",
        "                ",
        "                ",
    };

    transient Image pkey_image = null;
    transient Icon pkey_icon = null;

    TableView(Table table, String alias) {
        this.table = table;
        this.alias = alias;
	JCIconCreator iconCreator = new JCIconCreator(16, 16);
	iconCreator.setColor('X', new Color(235, 235, 128));
	iconCreator.setColor('.', Color.black);
	iconCreator.setColor('o', new Color(235, 235, 128).darker());
	iconCreator.setPixels(pkey_image_string);
	pkey_icon = iconCreator.getIcon();
	pkey_image = iconCreator.getIcon().getImage();
        keyCellRenderer = new KeyCellRenderer(this);
        getContentPane().setLayout(new BorderLayout());
        this.setTitle(alias);
	Vector cols = new Vector();
	Vector keys = new Vector();
	Vector otherVec = new Vector();

	// "*" is always the first entry, ahead of every column.
	TableView.addUnique(cols, "*");

	Enumeration e = table.columns.elements();
	Column col;

	while(e.hasMoreElements()) {
	    col = (Column) e.nextElement();
	    // Keys and other columns go into separate lists so keys show first; sorting each list by
	    // name gives a stable order that the Hashtable's enumeration does not.
	    if (col.is_pkey) {   
		keys.addElement(col);
	    } else {
		otherVec.addElement(col);
            }
	}
	ColumnComparator comparator = new ColumnComparator();
	Collections.sort(keys, comparator);
	Collections.sort(otherVec, comparator);

	for(int i = 0; i < keys.size(); i++) {
            TableView.addUnique(cols, (Column)keys.elementAt(i));
	    JCDebug.println("Adding key " + keys.elementAt(i));
        }
	for(int i = 0; i < otherVec.size(); i++) {
            TableView.addUnique(cols, (Column)otherVec.elementAt(i));
			  JCDebug.println("Adding element " + otherVec.elementAt(i));
        }
	
	column_list = new JList(cols);
        column_list.setCellRenderer(keyCellRenderer);
        column_list.setBackground(SystemColor.control);
        getContentPane().add(column_list, "Center");
    }

    /**
     * An object already in the Vector, as judged by equals, is not added again.
     */
    static void addUnique(Vector v, Object s) {
        if (!v.contains(s)) {
            v.addElement(s);
        }
    }

    String getAlias() { return alias; }

    static class KeyCellRenderer extends JLabel implements ListCellRenderer {

        private final TableView owner;
	    
	    /**
	     * Text sits left of the icon. Opacity is needed for the per-cell background to be painted,
	     * since a JLabel is transparent by default.
	     */
	    public KeyCellRenderer(TableView tv) {
	        owner = tv;
	        setHorizontalTextPosition(SwingConstants.LEFT);
	        setOpaque(true);
	        setBorder(new EmptyBorder(0, 5, 0, 5));
	    }
	
	    public Component getListCellRendererComponent(JList list, 
			Object value, int index, boolean isSelected, boolean cellHasFocus) {  
	        if (isSelected) {
		        setBackground(list.getSelectionBackground());
		        setForeground(list.getSelectionForeground());
	        } else {
		        setBackground(list.getBackground());
    		    setForeground(list.getForeground());
	        }

	        // One label renders every row, so text and icon are reset on each call; otherwise a
	        // key icon would carry over to later non-key rows. Values that are not Columns, such
	        // as "*", show plain text and no icon.
	        String v = "";
	        Icon icon = null;
	        if (value instanceof Column) {
    		    Column col = (Column)value;
            	    v = col.toString();
            	    if (col.is_pkey) {
                        icon = owner.pkey_icon;
            	    }
	        } else {
		        v = value.toString();
	        }
	        setText(v);
	        setIcon(icon);
	        return this;
       }
    }

    class ColumnComparator implements Comparator {
        public int compare(Object c1, Object c2) {
            // String compareTo is case-sensitive, so upper-case names sort before lower-case ones.
            return ((Column)c1).name.compareTo(((Column)c2).name);
        }

        public boolean equals(Object o) {
            return super.equals(o);
        }
    }
}
