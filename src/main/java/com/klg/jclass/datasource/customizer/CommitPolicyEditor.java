/*
 * Configures an EnumEditor with three arrays matched by index: the localized tags the user sees,
 * the MetaDataModel constants kept as the value, and the qualified constant names written as text
 * for each value.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.beans.EnumEditor;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;

/**
 * Property editor of the commit policy of a level in a tree of levels: when changed rows are
 * written to the database.
 */
public class CommitPolicyEditor extends EnumEditor
{
	/**
	 * Creates the editor with the three policies of a tree.
	 */
	public CommitPolicyEditor()
	{
		// The arrays must keep the same length and order; the tag at index i stands for the
		// constant and the name at that same index.
		super(new String[] {
				LocaleBundle.string("Commit Leaving Record"),
				LocaleBundle.string("Commit Manually"),
				LocaleBundle.string("Commit Leaving Ancestor")},
			new int[] {
				MetaDataModel.COMMIT_LEAVING_RECORD,
				MetaDataModel.COMMIT_MANUALLY,
				MetaDataModel.COMMIT_LEAVING_ANCESTOR},
			new String[] {
				"com.klg.jclass.datasource.MetaDataModel.COMMIT_LEAVING_RECORD",
				"com.klg.jclass.datasource.MetaDataModel.COMMIT_MANUALLY",
				"com.klg.jclass.datasource.MetaDataModel.COMMIT_LEAVING_ANCESTOR"});
	}
}
