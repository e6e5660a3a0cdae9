/*
 * Sets up the same kind of EnumEditor as CommitPolicyEditor, with only the leave-record and manual
 * policies, so COMMIT_LEAVING_ANCESTOR cannot be chosen for a single level.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.beans.EnumEditor;
import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.MetaDataModel;

/**
 * Property editor of the commit policy of a single-level data bean, which has no ancestor to
 * leave.
 */
public class SingleLevelCommitPolicyEditor extends EnumEditor
{
	/**
	 * Creates the editor with the two policies of a single level.
	 */
	public SingleLevelCommitPolicyEditor()
	{
		// The tags, values and names stay parallel, so index i of each array describes the same
		// policy.
		super(new String[] {
				LocaleBundle.string("Commit Leaving Record"),
				LocaleBundle.string("Commit Manually")},
			new int[] {
				MetaDataModel.COMMIT_LEAVING_RECORD,
				MetaDataModel.COMMIT_MANUALLY},
			new String[] {
				"com.klg.jclass.datasource.MetaDataModel.COMMIT_LEAVING_RECORD",
				"com.klg.jclass.datasource.MetaDataModel.COMMIT_MANUALLY"});
	}
}
