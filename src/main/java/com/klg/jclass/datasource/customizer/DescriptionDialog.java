/*
 * Modal dialog with one text field and an OK button for entering a description. Pressing OK, or
 * Enter in the field, closes it with isCancelled() false, while the window's close box sets it to
 * true. After the blocking setVisible(true) returns, the caller reads the text with
 * getDescription(). The dialog is centred on the screen each time it is shown.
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
import javax.swing.JTextField;

public class DescriptionDialog extends JDialog implements ActionListener
{
	JButton btnOk;
	JTextField descriptionField;
	String description;

	boolean isCancelled = false;

	public DescriptionDialog(Frame f)
	{
		this(f, LocaleBundle.string("Description"));
	}

	public DescriptionDialog(Frame f, String title)
	{
		super(f);
		setTitle(title);
		init();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Both the OK button and Enter in the text field arrive here, so either one accepts the
		// text.
		isCancelled = false;
		setVisible(false);
	}

	void centerDialog()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int widthLocation = (screenSize.width - getSize().width)/2;
		int heightLocation = (screenSize.height - getSize().height)/2;
		setLocation(widthLocation, heightLocation);
	}

	public String getDescription()
	{
		// Returns the field's current text, including any edits made after setDescription.
		return descriptionField.getText();
	}

	public void init()
	{
		getContentPane().setLayout(new BorderLayout());
		descriptionField = new JTextField("", 30);
		btnOk = new JButton(LocaleBundle.string("OK"));
		JPanel btnPanel = new JPanel();

		setModal(true);
		btnPanel.add(btnOk);
		getContentPane().add(descriptionField, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);

		descriptionField.addActionListener(this);
		btnOk.addActionListener(this);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent winEvent)
			{
				isCancelled = true;
				setVisible(false);
			}
		});
	}

	public boolean isCancelled()
	{
		return isCancelled;
	}

	public void setDescription(String description)
	{
		// Prefills the field with the text shown the next time the dialog opens.
		descriptionField.setText(description);
		this.description = description;
	}

	public void setVisible(boolean state)
	{
		if(state)
			centerDialog();
		super.setVisible(state);
	}
}
