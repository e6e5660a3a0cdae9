/*
 * Wraps a DataBindingEditor in a modal dialog with OK and Cancel buttons and records how the
 * dialog was closed. Because the dialog is modal, setVisible(true) blocks until a button or the
 * window's close box hides it. The caller then reads isCancelled() and takes the result from
 * getEditor(). The dialog is centred on the screen each time it is shown.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.LocaleBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DataBindingDialog extends JDialog implements ActionListener
{
	JButton btnOk, btnCancel;
	DataBindingEditor dataBindingEditor;

	/**
	 * True only after Cancel or the close box; OK resets it to false.
	 */
	boolean isCancelled = false;

	public DataBindingDialog(Frame f, String title, boolean widgets, boolean hierarchy)
	{
		super(f);
		dataBindingEditor = new DataBindingEditor(widgets, hierarchy);
		setTitle(title);
		init();
	}

	/**
	 * Creates the dialog around a given editor, such as a ColumnDataBindingEditor.
	 */
	public DataBindingDialog(Frame f, String title, DataBindingEditor editor)
	{
		super(f);
		dataBindingEditor = editor;
		setTitle(title);
		init();
	}

	public DataBindingDialog(Frame f, boolean widgets, boolean hierarchy)
	{
		this(f, LocaleBundle.string("Data Binding Editor"), widgets, hierarchy);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any other source still hides the dialog but leaves the flag as it was.
		if (e.getSource().equals(btnOk))
			isCancelled = false;
		else if (e.getSource().equals(btnCancel))
			isCancelled = true;

		setVisible(false);
	}

	/**
	 * Centres the dialog using its current size: a 400x300 dialog on a 1280x1024 screen is placed
	 * at (440, 362).
	 */
	void centerDialog()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int widthLocation = (screenSize.width - this.getSize().width)/2;
		int heightLocation = (screenSize.height - this.getSize().height)/2;
		setLocation(widthLocation, heightLocation);
	}

	public DataBindingEditor getEditor()
	{
		return dataBindingEditor;
	}

	public void init()
	{
		setModal(true);

		getContentPane().setLayout(new BorderLayout());
		btnOk = new JButton(LocaleBundle.string("OK"));
		btnCancel = new JButton(LocaleBundle.string("Cancel"));
		JPanel btnPanel = new JPanel();
		btnPanel.add(btnOk);
		btnPanel.add(btnCancel);
		getContentPane().add(dataBindingEditor, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent winEvent)
			{
				// Closing the window counts as cancelling.
				isCancelled = true;
				setVisible(false);
			}
		});
	}

	public boolean isCancelled()
	{
		return isCancelled;
	}

	public void setVisible(boolean state)
	{
		if(state)
			centerDialog();


		super.setVisible(state);
	}
}
