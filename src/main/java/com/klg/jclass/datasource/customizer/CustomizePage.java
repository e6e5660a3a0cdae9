/*
 * Base for customizer pages: keeps a page name, empty when none is given, and the bean passed to
 * setBean, and reports fixed 5-pixel insets on every side.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.beans.PanelEditor;

import java.awt.Insets;

/**
 Represents a 'page' within a customizer.
 */

public abstract class CustomizePage extends PanelEditor
{
	protected String page_name;
	protected Object bean;

	public CustomizePage()
	{
		this("");
	}
	public CustomizePage(String name)
	{
		page_name = name;
	}

	public Insets getInsets()
	{
		return new Insets(5, 5, 5, 5);
	}
	public String getPageName()
	{
		return page_name;
	}

	public void setBean(Object bean)
	{
		this.bean = bean;
	}
}
