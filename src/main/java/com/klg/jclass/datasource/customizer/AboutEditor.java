/*
 * Builds a panel of two caption and value label pairs aligned by JCAlignLayout: the localized
 * "Name:" with the package name of JCVersion, and "Version:" with its version number.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.beans.PanelEditor;
import com.klg.jclass.datasource.JCVersion;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.util.swing.JCAlignLayout;

import javax.swing.JLabel;

/**
 * The editor of a data bean's About text: it shows the name and the version of the data source
 * package.
 */
public class AboutEditor extends PanelEditor
{
	/**
	 * Creates the panel with the name and the version.
	 */
	public AboutEditor()
	{
		setLayout(new JCAlignLayout());
		add(new JLabel(LocaleBundle.string("Name:")));
		// The name shown is the Java package of JCVersion, taken at run time.
		add(new JLabel(JCVersion.class.getPackage().getName()));
		add(new JLabel(LocaleBundle.string("Version:")));
		add(new JLabel(JCVersion.getVersionNumber()));
	}
}
