/*
 * Tabbed pane holding three customizer pages for a NodeProperties object: data source, data access
 * and virtual columns. init creates the pages in index order and stores each one in pages at its
 * constant, so each constant is both a tab position and an array slot. setNodeProperties keeps the
 * object and passes it to every page through init(comp).
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.beans.NodeProperties;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTabbedPane;

/**
 * This class is part of the customizers.
 * Use this class to customize the NodeProperties object.
 *
 */

public class DataModelTabs extends JTabbedPane
{
	// the order of the tabs. Must increase consecutively from top to bottom.
	public final static int	DATA_SOURCE_PAGE	= 0;
	public final static int DATA_ACCESS_PAGE	= 1;
	public final static int VIRTUAL_COLUMNS_PAGE	= 2;

	/**
	 * Size of pages; it must be one past the highest page index, because setNodeProperties calls
	 * init on every slot.
	 */
	private final static int MAX_PAGE		= 3;

	public DataModelPage[] pages 			= new DataModelPage[MAX_PAGE];
	boolean useInHierarchy 					= false;
	DesignTimeMetaData meta;

	NodeProperties comp;

	private final static boolean TRACE 		= false;


	public DataModelTabs(DesignTimeMetaData meta)
	{
		this(false, meta);
	}
	public DataModelTabs(boolean useInHierarchy, DesignTimeMetaData meta)
	{
		this.useInHierarchy = useInHierarchy;
		// Both values must be set before init(), which hands them to the pages it creates.
		this.meta = meta;
		init();
	}

	// first tab
	protected DataModelPage getDataSourcePage()
	{
		// Being protected, this method can be overridden by a subclass to supply a different first
		// page.
		JDBCPage p = new JDBCPage();
		p.setUseInHierarchy(useInHierarchy);
		return p;
	}

	public NodeProperties getNodeProperties()
	{
		return comp;
	}

	public void init()
	{
		DataModelPage dp = getDataSourcePage();
		pages[DATA_SOURCE_PAGE] = dp;
		addTab(dp.getPageName(), dp);

		dp = new DataAccessPage(useInHierarchy);
		pages[DATA_ACCESS_PAGE] = dp;
		addTab(dp.getPageName(), dp);

		dp = new VirtualColumnPage(meta);
		pages[VIRTUAL_COLUMNS_PAGE] = dp;
		addTab(dp.getPageName(), dp);

		setPreferredSize(new Dimension(400, 500));
		setSelectedIndex(0);
		CustomizerLauncher.setDefaultFont(this, new Font("Dialog", Font.PLAIN, 9));
	}

	public void setNodeProperties(NodeProperties comp)
	{
		this.comp = comp;
		for(int i=0; i<pages.length; i++)
		{
			pages[i].init(comp);
		}
	}

	public void updateTabs(int showTabs)
	{
	}
}
