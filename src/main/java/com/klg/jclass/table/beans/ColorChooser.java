/*
 * Modal dialog for entering a custom color as red, green and blue numbers. Every edit to a field
 * rebuilds the sample from all three values, each clamped to 0..255, with non-numeric text read as
 * 0. OK hands the sample's color to the editor, and Cancel only hides the dialog. The fields start
 * from the editor's color, or black when it has none.
 */
package com.klg.jclass.table.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** 
* A dialog to pick a custom RGB color
*/
class ColorChooser extends JDialog implements ActionListener,
						DocumentListener {
private ColorEditor editor;
private JTextField red, green, blue;
private ColorEditorSample sample;
private JButton buttonOK;

/**
* Create a dialog for the given color editor
*/
ColorChooser(ColorEditor colorEditor) {
    // The owner is a fresh Frame, which ColorEditor disposes through getOwner() when it builds a
    // replacement chooser.
    super(new Frame(),"Select Custom Color", true);
    
    editor = colorEditor;
    Color c = colorEditor.getColor();
    if (c == null) {
        c = Color.black;
    }
     
    red = new JTextField(String.valueOf(c.getRed()), 4);
    green = new JTextField(String.valueOf(c.getGreen()), 4);
    blue = new JTextField(String.valueOf(c.getBlue()), 4);

    // build RGBPanel

    JPanel RGBPanel = new JPanel();
    RGBPanel.setBorder(BorderFactory.createTitledBorder("RGB color"));
    RGBPanel.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    // Each label and field spans two grid columns.
    gbc.gridwidth = 2;
    // RELATIVE places each add right of the previous one. Each label and field pair shares one
    // gridy row.
    gbc.gridx=GridBagConstraints.RELATIVE;
    gbc.gridy=1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.insets = new Insets(4,4,4,4);
    
    RGBPanel.add(new JLabel("Red"),gbc);
    RGBPanel.add(red,gbc);
    gbc.gridy++;
    RGBPanel.add(new JLabel("Green"),gbc);
    RGBPanel.add(green,gbc);
    gbc.gridy++;
    RGBPanel.add(new JLabel("Blue"),gbc);
    RGBPanel.add(blue,gbc);

    // build sample Panel

    sample = new ColorEditorSample(c);
    JPanel samplePanel = new JPanel();
    samplePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    samplePanel.add(sample);

    // build buttom panel

    buttonOK = new JButton("OK");
    JButton buttonCancel = new JButton("Cancel");
    JPanel buttonPanel = new JPanel();
    
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(buttonOK);
    buttonPanel.add(buttonCancel);
	
  	getContentPane().setLayout(new BorderLayout(10,4));
    getContentPane().add(RGBPanel,"Center");
    getContentPane().add(samplePanel,"East");
    getContentPane().add(buttonPanel,"South");
    
    // register listeners and set up the dialog.
	red.getDocument().addDocumentListener(this);
	green.getDocument().addDocumentListener(this);
	blue.getDocument().addDocumentListener(this);
    buttonCancel.addActionListener(this);
    buttonOK.addActionListener(this);
	
	pack();
   }

/**
 * Both buttons hide the dialog, but only OK applies the sample color.
 */
public void actionPerformed(ActionEvent e)
{
    if (e.getSource() == buttonOK) {
        editor.selectColor(sample.getColor());
    }
    setVisible(false);
}

/**
 * All three document callbacks do the same recomputation. For example, "300", "abc" and "-4" give
 * Color(255, 0, 0).
 */
public void changedUpdate(DocumentEvent e) {
    sample.setColor(new Color(getColor(red),getColor(green),getColor(blue)));
}


/**
 * Parsing failure, including an empty field, returns 0 rather than throwing.
 */
private int getColor(JTextField txt) {
    try {
        int color = new Integer(txt.getText()).intValue();
        if (color < 0) { color = 0; }
        if (color > 255) { color = 255; }
        return color;
    } catch (NumberFormatException ex) {
        return 0;
    }
}

public void insertUpdate(DocumentEvent e) {
    sample.setColor(new Color(getColor(red),getColor(green),getColor(blue)));
}

public void removeUpdate(DocumentEvent e) {
    sample.setColor(new Color(getColor(red),getColor(green),getColor(blue)));
}
}
