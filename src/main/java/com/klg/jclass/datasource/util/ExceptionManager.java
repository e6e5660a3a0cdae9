/*
 * Reports errors from data-bound components as error dialogs. A single shared handler turns an
 * exception into a message, using toString when getMessage is null. It shows that message in a
 * modal JOptionPane whose title goes through LocaleBundle.
 */
package com.klg.jclass.datasource.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Tells the user of errors met by the data-bound components.
 */
public class ExceptionManager {
    /**
     * Created when the class loads; the class has no setter, so getHandler returns this same
     * instance every time.
     */
    private static ExceptionManager handler = new ExceptionManager();

    /**
     * Returns the handler the data-bound components report their errors to.
     */
    public static ExceptionManager getHandler() {
        return handler;
    }

    /**
     * Shows an error message in a modal dialog and waits until the user closes it.
     * @param comp the component the dialog is centred on, or null
     * @param title the dialog's title
     * @param msg the message
     */
    public void showException(Component comp, String title, String msg) {
        // The title is looked up through LocaleBundle.string before display; the message is shown
        // as given.
        JOptionPane.showMessageDialog(comp, msg, LocaleBundle.string(title),
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the message of an exception met while working for a component.
     * @param comp the component the dialog is centred on, or null
     * @param ex the exception
     */
    public void processException(Component comp, Exception ex) {
        String msg = ex.getMessage();
        // An exception with no message, such as new NullPointerException(), is shown by toString,
        // which gives its class name.
        showException(comp, "Error", msg == null ? ex.toString() : msg);
    }
}
