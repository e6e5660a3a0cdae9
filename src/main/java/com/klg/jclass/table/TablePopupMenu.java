/*
 * Popup menu with three commands whose labels pass through LocaleBundle.
 */
package com.klg.jclass.table;

import com.klg.jclass.table.resources.LocaleBundle;
import com.klg.jclass.util.swing.BasePopupMenu;

import java.awt.event.ActionListener;

public class TablePopupMenu extends BasePopupMenu {
    static final String commands[] = {
	LocaleBundle.string("Hide Column..."),
	LocaleBundle.string("Show Column..."),
	LocaleBundle.string("Go to Row...")
    };

public TablePopupMenu(ActionListener listener) {
    super(listener);
}

/**
 * Localizes the label before lookup, so callers pass the untranslated text, e.g. "Go to Row...".
 */
public boolean enableMenuItem(String label, boolean enable) {
    return super.enableMenuItem(LocaleBundle.string(label), enable);
}

protected String[] getCommands() {
    return commands;
}

}
