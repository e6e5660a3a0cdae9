/*
 * Static helpers that show a modal message box titled by a localized word.
 */
package com.klg.jclass.datasource;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal dialogs that tell the user of an error or a warning.
 */
public class ErrorDialog
{
	/**
	 * Shows an error message and waits until the user closes it.
	 * @param parent the component the dialog is centred on, or null
	 */
	public static void showError(Component parent, String message)
	{
		// showMessageDialog blocks until the dialog is closed; "Error" has no entry in this
		// bundle, so the title is the key itself unless a translation has one.
		JOptionPane.showMessageDialog(parent, message, LocaleBundle.string("Error"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows a warning and waits until the user closes it.
	 * @param parent the component the dialog is centred on, or null
	 */
	public static void showWarning(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, LocaleBundle.string("Warning"),
			JOptionPane.WARNING_MESSAGE);
	}
}
