package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.MetaDataModel;

import javax.swing.tree.MutableTreeNode;

/**
 * ColumnDataBindingEditor is a specialization of DataBindingEditor
 * class, which allows the user to bind column values to itself.
 */
public class ColumnDataBindingEditor extends DataBindingEditor
{

	public ColumnDataBindingEditor()
	{
		super(false, true);
	}

	//
	// These methods are to transverse the MetaDataModel hierarchy
	//
	protected void addChildren(MutableTreeNode pNode, MetaDataModel pMDM)
	{
		super.addChildren(pNode, pMDM);
		
		int nCount = 0;
		try
		{
			nCount = pMDM.getColumnCount();
		} 
		catch (DataModelException dataModelException)
		{
			// If the column count cannot be read, the node keeps only the children the superclass
			// added.
			return;
		}

		for(int i = 0; i < nCount; i++)
		{
			String sColumnId;
			try
			{
				sColumnId = pMDM.getColumnIdentifier(i);
			} 
			catch (DataModelException dataModelException)
			{
				// A column whose identifier cannot be read is skipped; the remaining columns are
				// still added.
				continue;
			}
			// Columns are appended after any superclass children, in column-index order.
			pNode.insert(new EditorTreeNode(sColumnId), pNode.getChildCount());
		}
	}

	protected boolean hasChildren(MetaDataModel pMDM)
	{
		try
		{
			// The column count is only queried when the superclass reports no children. A failure
			// there falls back to the superclass answer alone.
			return super.hasChildren(pMDM) || pMDM.getColumnCount() != 0;
		} catch (DataModelException dataModelException)
		{
			return super.hasChildren(pMDM);
		}
	}

}
