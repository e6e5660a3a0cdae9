package com.klg.jclass.datasource;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A level of a data model's meta data tree: the columns of one query, the rules for saving
 * its rows, and the binding (row cursor) of the level. Implemented by DataSourceTreeNode
 * subclasses, so a level's parent and children are those of the tree.
 */
public interface MetaDataModel
{
	/** Commit policy: a changed row is written when the current row leaves it. */
	int COMMIT_LEAVING_RECORD = 0;
	/** Commit policy: changed rows are written only when the binding's commit is called;
	 * deleted rows stay shown until then. */
	int COMMIT_MANUALLY = 1;
	/** Commit policy: the changed rows of a child level are written when its parent's
	 * current row changes. */
	int COMMIT_LEAVING_ANCESTOR = 2;

	/** Returns the level's binding. */
	BindingModel getBinding();

	/** Sets the level's binding. */
	void setBinding(BindingModel binding);

	/** Returns the level's column objects (BaseColumn), the query's columns first, then the
	 * virtual columns. */
	Vector getColumnObjects();

	/** Returns the column object of a column identifier, or null. */
	BaseColumn getColumnObject(String columnIdentifier);

	/** Returns the index of a column identifier among the columns, or -1. */
	int getColumnIndex(String columnIdentifier);

	/** Returns the level's description, as shown in a binding path. */
	String getDescription();

	/** Returns the child levels. */
	Enumeration children();

	/** Returns the number of columns. */
	int getColumnCount() throws DataModelException;

	/** Returns the identifier of a column by index. */
	String getColumnIdentifier(int index) throws DataModelException;

	/** Returns whether a column's values may be changed and written back. */
	boolean isColumnEditable(String columnIdentifier);

	/** Returns the commit policy, one of the COMMIT_ constants. */
	int getCommitPolicy();

	/** Returns whether deleted rows that are not yet committed stay shown. */
	boolean getShowDeletedRows();

	/** Returns whether the rows read for the child levels are kept for each row of this level,
	 * rather than read again when the row becomes current again. */
	boolean getCacheChildren();

	/**
	 * Reads the level's rows again (for a child level, those of the parent's current row) into
	 * a new data table of the data table tree.
	 */
	void requery() throws DataModelException;
}
