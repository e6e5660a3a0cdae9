/*
 * Frame that hosts a bean Customizer. The constructor switches java.beans to design time, gives
 * the customizer its object and opens a non-modal dialog with it at once. The launch button stays
 * disabled while that dialog is open; the dialog's closing handler re-enables it, and the next
 * press builds a fresh dialog. Closing the frame ends the JVM. setDefaultFont is a static helper,
 * also used by ConnectionPanel, that applies one font through a whole component tree.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.LocaleBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Customizer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Frame that shows the given Customizer, set to edit an object, in a
 * non-modal dialog which can be relaunched with a button.
 */
public class CustomizerLauncher extends JFrame implements ActionListener
{

	JButton btnLaunch;
	JDialog dialog;
	Customizer customizer;

	public CustomizerLauncher( String propertiesName, Customizer pCustomizer, Object pObject, JComponent pOnDialog )
	{
		super(propertiesName);

		java.beans.Beans.setDesignTime(true);

		customizer = pCustomizer;
		customizer.setObject(pObject);

		getContentPane().setLayout(new BorderLayout());
		btnLaunch = new JButton(LocaleBundle.string("Launch Customizer..."));
		if (pOnDialog!=null)
		{
			getContentPane().add(pOnDialog, BorderLayout.CENTER);
		}
		getContentPane().add(btnLaunch, BorderLayout.SOUTH);
		btnLaunch.addActionListener(this);

		// show the customizer right away
		actionPerformed(new ActionEvent(btnLaunch, 0, "quick"));

		addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent we)
				{
					System.exit(0);
				}
			});

	}
	public CustomizerLauncher( String propertiesName, Customizer pCustomizer, JComponent pOnDialog )
	{
		// The component shown in the frame is also the object being customized.
		this(propertiesName, pCustomizer, pOnDialog, pOnDialog);
	}

	public void actionPerformed(ActionEvent ev)
	{
		// Disabling the button here and re-enabling it in windowClosing means the button opens at
		// most one dialog at a time.
		btnLaunch.setEnabled(false);
		dialog = new JDialog( this, LocaleBundle.string("Customizer"));
		dialog.getContentPane().setLayout(new BorderLayout());
		// A customizer that is not a JComponent gets an empty dialog.
		if (customizer instanceof JComponent)
		{
			dialog.getContentPane().add((JComponent) customizer, BorderLayout.CENTER);
		}

		dialog.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent we)
				{
					dialog.dispose();
					btnLaunch.setEnabled(true);
				}
			});
		dialog.setModal(false);
		dialog.pack();
		// Centered after pack so that getSize returns the packed size.
		centerDialog(dialog);
		dialog.show();
	}

	void centerDialog( Component c )
	{
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a 1280 by 1024 screen and a 400 by 300 dialog give the position (440, 362).
		c.setLocation((d.width - c.getSize().width)/2, (d.height - c.getSize().height)/2);
	}

	public static void setDefaultFont( Component pComp, Font pFont )
	{
		if (pComp == null || pFont == null)
		{
			return;
		}

		// A container sets its own font and then recurses depth-first into each child.
		if (pComp instanceof Container)
		{
			pComp.setFont(pFont);
			int last = ((Container) pComp).getComponentCount();
			for(int i = 0; i < last; i++)
			{
				setDefaultFont(((Container) pComp).getComponent(i), pFont);
			}
		} 
		else
		{
			pComp.setFont(pFont);
		}

		// A TitledBorder draws its own title text, so its font is set apart from the component's
		// font.
		if (pComp instanceof JComponent)
		{
			if (((JComponent) pComp).getBorder() instanceof javax.swing.border.TitledBorder)
			{
				((javax.swing.border.TitledBorder) ((JComponent) pComp).getBorder()).setTitleFont(pFont);
			}
		}

		if (pComp instanceof JButton)
		{
			((JButton) pComp).setMargin(new Insets(2, 2, 2, 2));
		}
	}
}
