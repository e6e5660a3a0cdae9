/*
 * Swing UI delegate for JCTable that fills in look-and-feel defaults when installed. installUI
 * makes the table non-opaque, installs the Table colors and font, and then installDefaults
 * configures the default styles and the selection and focus colors from UIManager. Each color is
 * replaced only when it is null or a ColorUIResource, so values set by the application survive a
 * look-and-feel change, while the label and cell styles are created once and then restyled on
 * every install.
 */
package com.klg.jclass.table;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;

public class JCTableUI extends ComponentUI {
    public static ComponentUI createUI(JComponent c) {
	return new JCTableUI();
    }
    protected void installDefaults(JComponent c) {
	JCTable table = (JCTable)c;
        String laf_name = UIManager.getLookAndFeel().getName();

	Color background = table.getBackground();
	// When the background is still a UI resource, the table background becomes the header
	// background rather than Table.background.
	if (background == null || background instanceof ColorUIResource) {
	    table.setBackground(new ColorUIResource(
		               UIManager.getColor("TableHeader.background")));
	}

	// A base style is registered under (-998, -998) only when the table has no style store yet.
	if (table.cellStyles == null) {
	    table.setCellStyle(-998,
                               -998, 
                               table.createCellStyle());
	}

	if (table.default_label_style == null) {
	    table.default_label_style = table.createCellStyle();
	    table.setCellStyle(-1, 
                               -1, 
                               table.default_label_style);
	} 
	// The label style is restyled on each install with the header colors and font, so switching
	// looks updates it.
	CellStyleModel s = table.default_label_style;
	s.setBackground(UIManager.getColor("TableHeader.background"));
        s.setForeground(UIManager.getColor("TableHeader.foreground"));
        s.setFont(UIManager.getFont("TableHeader.font"));
	// The Motif look gets a raised Swing bevel wrapped as a cell border; every other look uses a
	// JCCellBorder.
	if (laf_name.equals("CDE/Motif")) {
	    s.setCellBorder(new SwingCellBorder(table,
			    new BevelBorder(BevelBorder.RAISED)));
	} else {
	    s.setCellBorder(new JCCellBorder(4));

	}

	if (table.default_cell_style == null) {
	    table.default_cell_style = table.createCellStyle();
	    table.setCellStyle(-997, 
                               -997, 
                               table.default_cell_style);
	} 

	s = table.default_cell_style;
	s.setBackground(UIManager.getColor("Table.background"));
        s.setForeground(UIManager.getColor("Table.foreground"));
        s.setFont(UIManager.getFont("Table.font"));
	// Under the Windows look the cell border uses color mode 1; other looks use mode 0 with the
	// look's grid color.
	if (laf_name.equals("Windows")) {
	    s.setCellBorder(new JCCellBorder(3));
            s.setCellBorderColorMode(1);
	} else {
	    s.setCellBorder(new JCCellBorder(8));
            s.setCellBorderColorMode(0);
            s.setCellBorderColor(UIManager.getColor("Table.gridColor"));
        }
	

	Color selected_background 
               = table.getSelectedBackground();
	if (selected_background == null 
	    || selected_background instanceof ColorUIResource) 
	{
            // Mode 0 makes getSelectedColor in JCTableCellInfo return the table's selected
            // background.
            table.setSelectedBackgroundMode(0);
	    table.setSelectedBackground(new ColorUIResource(
		               UIManager.getColor("Table.selectionBackground")));
	}

	Color selected_foreground 
               = table.getSelectedForeground();
	if (selected_foreground == null 
	    || selected_foreground instanceof ColorUIResource) 
	{
            // Mode 1 makes getSelectedColor return the table's selected foreground.
            table.setSelectedForegroundMode(1);
	    table.setSelectedForeground(new ColorUIResource(
		               UIManager.getColor("Table.selectionForeground")));
	}

       
        Color focus_color = table.getFocusColor();

	if (focus_color == null
	    || focus_color instanceof ColorUIResource)
	    {
		table.setFocusColor(new ColorUIResource(
			       UIManager.getColor("Table.focusCellForeground")));
	    }

    }

    public void installUI(JComponent c) {
	c.setOpaque(false);
	LookAndFeel.installColorsAndFont(c, "Table.background",
						"Table.foreground",
						"Table.font");
	// installDefaults runs after installColorsAndFont, so it sees the colors that call just
	// installed.
	installDefaults(c);

    }

    public void uninstallUI(JComponent c) {
    }

}
