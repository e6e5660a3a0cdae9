/*
 * Describes a move between two wizard pages: the current page, a proposed new page, a last-page
 * flag and an allow flag, with the allow flag and new page writable after construction.
 */
package com.klg.jclass.swing;

import java.awt.Component;
import java.util.EventObject;

/**
 * Used to determine if events should be allowed to occur.
 *
 */
public class JCWizardEvent extends EventObject {

    protected Component currentPage;
    protected Component newPage;
    protected boolean isLastPage;
    protected boolean allowChange;

    public JCWizardEvent(Object sourceObj, Component currentPage,
	Component newPage, boolean lastPage, boolean allowChange) {

	super(sourceObj);
	this.currentPage = currentPage;
	this.newPage = newPage;
	isLastPage=lastPage;
	this.allowChange=allowChange;
    }

    public boolean getAllowChange() {
	return allowChange;
    }

    public Component getCurrentPage() {
	return currentPage;
    }

    public Component getNewPage() {
	return newPage;
    }

    public boolean isLastPage() {
	return isLastPage;
    }

    /**
     * Any code holding this event sees the changed value through getAllowChange.
     */
    public void setAllowChange(boolean allowChange) {
	this.allowChange = allowChange;
    }

    /**
     * Replaces only the target page; currentPage and isLastPage keep their constructed values.
     */
    public void setNewPage(Component newPage) {
	this.newPage = newPage;
    }
}
