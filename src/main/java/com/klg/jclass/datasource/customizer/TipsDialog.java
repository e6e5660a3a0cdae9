package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.LocaleBundle;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the tip of the day.
 */
public class TipsDialog extends JDialog implements ActionListener {

    JButton btnOk;
    JCheckBox showTipsAtStart;
    JPanel messagePanel;

    /**
     * Tip of the day dialog constructor.
     * @param owner The Frame that will be the dialog's owner.
     * @param title The title for this dialog.
     * @see java.awt.Dialog
     */
    public TipsDialog(Frame owner, String title) {
        super(owner);
        setTitle(title);
        init();
    }

    /**
     * Only the OK button is registered, so any action just hides the dialog.
     */
    public void actionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    /**
     * Centres on the screen using the current size, e.g. a 400-wide dialog on a 1280-wide screen
     * gets x 440. The dialog must be sized before it is shown, or its corner lands at the centre.
     */
    void centerDialog() {
        Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation((dm.width-getSize().width)/2,
                         (dm.height-getSize().height)/2);
    }

    /**
     * Checks whether the tips dialog should show tips at start up
     * @return true if start up tips should be shown
     */
    public boolean getShowTipsAtStart () {
        return showTipsAtStart.isSelected();
    }

    /**
     * Initializes this tips dialog
     */
    public void init() {
        Container panelContent;
        getContentPane().setLayout(new GridLayout(1, 1));
        panelContent = new JPanel();
        messagePanel = new JPanel();
        showTipsAtStart = new JCheckBox(LocaleBundle.string("Show Tips At Start"));
        btnOk = new JButton(LocaleBundle.string("OK"));
        panelContent.setLayout(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        con.insets = new Insets(5,5,5,5);
        con.gridx = 1;
        con.gridy = 1;
        con.anchor = GridBagConstraints.WEST;
        panelContent.add(messagePanel, con);
        // RELATIVE places the checkbox and the button in the rows after the message, in the same
        // column.
        con.gridy = GridBagConstraints.RELATIVE;
        con.anchor = GridBagConstraints.WEST;
        con.fill = GridBagConstraints.NONE;
        panelContent.add(showTipsAtStart, con);
        con.anchor = GridBagConstraints.CENTER;
        panelContent.add(btnOk, con);
        getContentPane().add(panelContent);
        btnOk.addActionListener(this);
        // Hiding rather than disposing keeps the checkbox state readable through
        // getShowTipsAtStart.
        this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    setVisible(false);
                }
            });
    }

    /**
     * Sets the message for this dialog
     * @param text The dialog message as a String. The dialog will split the String
     * into several JLabels if the message is separated by line separators.
     */
    public void setMessage(String text) {
	// Cleared first so that repeated calls replace the previous message.
	messagePanel.removeAll();
	// Parse the messages into separate JLabels so that it justifies nicely
	StringTokenizer st = new StringTokenizer(text, System.getProperty("line.separator"));

	int count = 0;
	while(st.hasMoreTokens()) {
	    count++;
	    messagePanel.add(new JLabel(st.nextToken()));
	}
	// One row per label. With no tokens this is GridLayout(0, 1), which is allowed because the
	// column count is nonzero.
	messagePanel.setLayout(new GridLayout(count, 1));
    }

    /**
     * Sets whether the tips dialog should show tips at start up
     * @param show If true, the tips dialog starts up with check
     * box for start up tips ticked.
     */
    public void setShowTipsAtStart (boolean show) {
        showTipsAtStart.setSelected(show);
    }

    public void setVisible (boolean b) {
        if (b) {
            centerDialog();
        }
        super.setVisible(b);
    }

}
