package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.beans.JCDataEvent;
import com.klg.jclass.datasource.beans.SerializedProperties;
import com.klg.jclass.util.swing.JCAlignLayout;
import com.klg.jclass.util.swing.JCFileFilter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * The serialization page of the data model customizer. It displays the file
 * to which the data bean component is serialized to.  The user can select a
 * new file or open an existing serialization file. New serialization file name
 * may be entered as well.
 */

public class SerializationPage extends JPanel implements ActionListener {

// variables

JButton   btnLoad;
JButton	  btnSave;
JTextField resourceName;
SerializedProperties   comp;
SerializationPageParent editor;
/**
 * Set while setSerializedProperties updates the field, so actionPerformed ignores events raised
 * meanwhile.
 */
private boolean initializing = false;
private static final boolean TRACE = false;


/** Constructor.
 */
public SerializationPage (SerializationPageParent editor) {
	this.editor = editor;
	init();
}

/** ActionListener interface.
 */
@Override
public void actionPerformed (ActionEvent e) {
	if (initializing == true) {
		return;
	}

	if (e.getSource() instanceof JButton) {
		JButton btn = (JButton) e.getSource();

		if (btn.equals(btnLoad)) {
			loadFromFile();
		}
		else if (btn.equals(btnSave)) {
			saveToFile();
		}
	}
}

/** Overriden.
 * Set the insets for this page.
 */
@Override
public Insets getInsets() {
	return new Insets(5,5,5,5);
}

public String getResourceName() {
	return resourceName.getText();
}

public SerializedProperties getSerializedProperties() {
	return comp;
}

/** Initalize the page.
 */
public void init() {
	setLayout(new BorderLayout());

	resourceName   = new JTextField("",40);

	btnLoad = new JButton(LocaleBundle.string("Open3"));
	btnSave = new JButton(LocaleBundle.string("Save As..."));
	
	JPanel pButton = new JPanel();
	
	JLabel description = new JLabel(LocaleBundle.string("Resource Name"));

	JPanel pp = new JPanel();
	JPanel hp = new JPanel();
	pp.setBorder(new EtchedBorder());

	resourceName.setEditable(false);

	pp.setLayout(new GridLayout(2,1));
	
	hp.setLayout(new JCAlignLayout());
	hp.add(description);
	hp.add(resourceName);
	
	pButton.add(btnLoad);
	pButton.add(btnSave);

	pp.add(hp);
	pp.add(pButton);

	JPanel p = new JPanel();
	p.setLayout(new GridLayout(1,1));
	p.add(pp);
 	add(p, BorderLayout.NORTH);

	btnLoad.addActionListener(this);
	btnSave.addActionListener(this);
}

/** Load a data model from serialized data set.
 * The chosen file is handed to the editor, which loads it
 * and updates its screens.
 */

public void loadFromFile() {

	JFileChooser chooser = new JFileChooser(new java.io.File(System.getProperty("user.dir")));
	chooser.setMultiSelectionEnabled(false);
	chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

	// create filter
	JCFileFilter filter = new JCFileFilter(".ser",
								LocaleBundle.string("Serialization Files"));
	
	chooser.addChoosableFileFilter(filter);
	chooser.setFileFilter(filter);

	// Requires setSerializedProperties to have been called first, because comp is used here.
	String lastSerializationFile = this.getSerializedProperties().getDefaultSerializationFileToOpen();
	
	if ( lastSerializationFile != null ) {
		File theFile = new File(lastSerializationFile);					  
		chooser.setSelectedFile(theFile);
		chooser.ensureFileIsVisible(theFile);
	}	
	
	if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) { 
		
		String name = chooser.getSelectedFile().getAbsolutePath();

		// Names without ".ser" (any case) get it appended, e.g. "/tmp/m" becomes "/tmp/m.ser".
		if (name != null && name.length() > 0 && name.toLowerCase().endsWith(".ser") == false) {
			name += ".ser";
		}
			
		
		setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try {
			// Exceptions from the editor are dropped here. The cursor is always reset.
			editor.loadFromFile(name);
		} catch (Exception e) {
		}
		finally
		{
			setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}	
}

/** Override removeNotify method
 */
@Override
public void removeNotify() {
	try {
		// Saves whenever the page leaves the component hierarchy. Failures are shown, and
		// super.removeNotify still runs.
		editor.saveToFile();
	} catch (Exception e) {
		ErrorDialog.showError(this, e+System.getProperty("line.separator")+
						LocaleBundle.string("Failed to serialize"));
	}
		
	super.removeNotify();
}	

/** Save a model to serialized data set.
 */
public void saveToFile() {
	JFileChooser chooser = new JFileChooser(new java.io.File(System.getProperty("user.dir")));
	chooser.setMultiSelectionEnabled(false);
	chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

	JCFileFilter filter = new JCFileFilter(".ser",
											LocaleBundle.string("Serialization Files"));
	chooser.addChoosableFileFilter(filter);
	chooser.setFileFilter(filter);
	
	
	java.io.File theFile;

	chooser.setSelectedFile(new java.io.File(this.getSerializedProperties().getSerializationFile()));

	// The dialog reopens only when the user declines to overwrite. Every other path leaves after
	// one pass.
	while (true) {
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) 
		{
			String name = chooser.getSelectedFile().getAbsolutePath();

			if (name != null && name.length() > 0 && name.toLowerCase().endsWith(".ser") == false) {
				name += ".ser";
			} 
	
			if ( ((new File(name)).exists()) == true)
			{
				int confirmReturn = JOptionPane.showConfirmDialog( chooser, 
					name + LocaleBundle.string(" already exists.\nDo you want to replace it?"), LocaleBundle.string("Save As..."), 
					JOptionPane.YES_NO_OPTION);
		
			
				// No and closing the prompt both reopen the save dialog.
				if ((confirmReturn == JOptionPane.NO_OPTION) || (confirmReturn == JOptionPane.CLOSED_OPTION))
					continue;
			}

			// save
			
			getSerializedProperties().setSerializationFile(name);
			
			theFile = new File(name);        
			getSerializedProperties().setResourceName(theFile.getName());
		
			setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			try {
				// The new file and resource names stay set even if this write fails.
				SerializedProperties.toFile(getSerializedProperties(), name);
				// The editor shows the new resource name and lets editing start.
				getSerializedProperties().fireJCDataEvent(new JCDataEvent(getSerializedProperties()));
			} catch (Exception e) {
				if (e instanceof FileNotFoundException) {
					ErrorDialog.showError(this, e+System.getProperty("line.separator")+
												LocaleBundle.string("Failed to save because file not found"));
				} else {
					ErrorDialog.showError(this, e+System.getProperty("line.separator")+
											LocaleBundle.string("Failed to serialize"));
				}
			}
			finally
			{ setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));  }
		}
		break;
	} // end while
}

/** Set the currently selected SerializedProperties
 *	@see com.klg.jclass.datasource.beans.SerializedProperties
 */
public void setSerializedProperties (SerializedProperties comp){
	this.comp = comp;

	// set resource name

	initializing = true;
	resourceName.setText(comp.getResourceName());

	initializing = false;
}


} //end of class
