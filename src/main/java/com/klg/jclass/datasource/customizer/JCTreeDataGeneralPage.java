/*
 * Builds the General page of the JCTreeData customizer: an empty panel using JCAlignLayout at the
 * top and an AboutEditor at the bottom of a BorderLayout.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * About page for JCTreeData bean's customizer.
 */
public class JCTreeDataGeneralPage extends CustomizePage {

	public JCTreeDataGeneralPage() {
		super(LocaleBundle.string("General"));

		setLayout(new BorderLayout());

		JPanel about = new JPanel();
		about.setLayout(new JCAlignLayout());

		add(about, BorderLayout.NORTH);
		add(new AboutEditor(), BorderLayout.SOUTH);
	}
}
