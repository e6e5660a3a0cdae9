/*
 * Acts as the cursor over one level's rows. It finds the level's current table by asking the
 * parent level's binding, filters out deleted rows unless the level shows them, and keeps
 * currentRow as an index into that filtered list. A row move asks listeners first, then commits by
 * policy in leaveRow, then calls currentRowChanged, which fires an event and makes each child
 * level's binding run parentMoved, so a move ripples down the level tree. Bindings of different
 * levels reach each other only through MetaDataModel.getBinding.
 */
package com.klg.jclass.datasource;

import com.klg.jclass.util.JCListenerList;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * The row cursor of a level: the rows of the level's table for its parent's current row, a
 * current row, cell access, and the commit of changed rows under the level's commit policy.
 * Its listeners hear about every change; a child level's binding follows its parent's
 * current row.
 */
public class Binding implements BindingModel, Serializable
{
	static final long serialVersionUID = 1L;

	protected DataModel dataModel;
	protected MetaDataModel metaDataModel;
	/** Listens to the data model, which tells the binding when it is built or read again. */
	protected DataModelListener eventListener = new ModelListener();
	/**
	 * Transient, so registered listeners are not written when the binding is serialized.
	 */
	protected transient JCListenerList listeners;
	/** The table last shown; when another one is shown, the first row becomes current. */
	protected transient DataTableModel table;
	/**
	 * An index into the filtered list from getRows, not into the table's own rows.
	 */
	protected int currentRow = -1;

	/**
	 * Creates a binding of the given model, listening to it.
	 * @param dataModel the model
	 */
	public Binding(DataModel dataModel)
	{
		this.dataModel = dataModel;
		dataModel.addDataModelListener(eventListener);
	}

	/**
	 * Creates a binding for a child level of a binding's level; it shares the parent's model.
	 * @param parent the parent level's binding
	 */
	public Binding(Binding parent)
	{
		// Neither listens to the model nor sets the level. setMetaDataModel must be called first,
		// because most methods dereference metaDataModel.
		this.dataModel = parent.getDataModel();
	}

	public DataModel getDataModel()
	{
		return dataModel;
	}

	public MetaDataModel getMetaDataModel()
	{
		return metaDataModel;
	}

	/**
	 * Sets the level the binding is the cursor of.
	 * @param metaDataModel the level
	 */
	public void setMetaDataModel(MetaDataModel metaDataModel)
	{
		this.metaDataModel = metaDataModel;
	}

	public void addDataModelListener(DataModelListener listener)
	{
		listeners = JCListenerList.add(listeners, listener);
	}

	public void removeDataModelListener(DataModelListener listener)
	{
		listeners = JCListenerList.remove(listeners, listener);
	}

	/**
	 * Returns the table of the level for the parent's current row (for the top level, the root
	 * of the data table tree), or null when none was read.
	 */
	public DataTableModel getDataTable()
	{
		DataTableModel t = null;
		// Assumes the level object is also a TreeNode. A level without a parent is the top level.
		TreeNode parent = metaDataModel == null ? null : ((TreeNode)metaDataModel).getParent();
		// The root table is used only when it belongs to this level.
		if (metaDataModel != null && parent == null) {
			Object root = dataModel.getDataTableTree().getRoot();
			if (root instanceof DataTableModel && ((DataTableModel)root).getMetaData() == metaDataModel)
				t = (DataTableModel)root;
		} else if (parent != null) {
			// Recursive: the parent's binding resolves its own table and current row first, so
			// resolution runs from the top level down, one step per level.
			Binding pb = (Binding)((MetaDataModel)parent).getBinding();
			DataTableModel pt = pb.getDataTable();
			long bookmark = pb.getCurrentBookmark();
			if (pt != null && bookmark >= 0) {
				for (Enumeration e = ((TreeNode)pt).children(); e.hasMoreElements();) {
					DataTableModel child = (DataTableModel)e.nextElement();
					// A child table matches when it belongs to this level and was read for the
					// parent's current row. If several match, the last one wins.
					if (child.getMetaData() == metaDataModel && child.getParentBookmark() == bookmark)
						t = child;
				}
			}
		}
		// Every table lookup passes through here. When the shown table changes (for example, after
		// the parent moved), the current row resets to the first shown row, or to -1 for an empty
		// or missing table; the same table keeps currentRow.
		if (t != table) {
			table = t;
			currentRow = rowsOf(t).size() > 0 ? 0 : -1;
		}
		return t;
	}

	/**
	 * Returns the bookmarks of the rows shown: those of the table, less the deleted ones when
	 * the level does not show them.
	 */
	protected Vector getRows()
	{
		return rowsOf(getDataTable());
	}

	private Vector rowsOf(DataTableModel t)
	{
		Vector v = new Vector();
		if (t == null)
			return v;
		// Deleted rows stay in the table until committed, and this flag decides whether the cursor
		// counts them.
		boolean showDeleted = metaDataModel.getShowDeletedRows();
		for (int i = 0; i < t.getRowCount(); i++) {
			long bookmark = t.getBookmark(i);
			if (showDeleted || t.getRowStatus(bookmark) != DataTableModel.ROW_DELETED)
				v.addElement(Long.valueOf(bookmark));
		}
		return v;
	}

	/**
	 * Returns the bookmark of the current row, or -1 when there is none.
	 */
	public long getCurrentBookmark()
	{
		Vector rows = getRows();
		// The index may be stale after rows disappear, so it is range-checked; for example,
		// currentRow 3 with 3 rows shown gives -1.
		return currentRow >= 0 && currentRow < rows.size()
			? ((Long)rows.elementAt(currentRow)).longValue() : -1L;
	}

	public int getCurrentRowIndex()
	{
		// Called for its side effect of resetting currentRow when the shown table has changed.
		getDataTable();
		return currentRow;
	}

	public int getRowCount()
	{
		return getRows().size();
	}

	public boolean isDataAvailable()
	{
		return getCurrentBookmark() >= 0;
	}

	public int getJavaColumnType(String column)
	{
		BaseColumn c = metaDataModel.getColumnObject(column);
		return c == null ? -1 : c.getJavaColumnType();
	}

	/**
	 * Returns whether a column's cells may be changed, by index.
	 */
	public boolean isColumnEditable(int column)
	{
		try {
			// A column index the level cannot resolve yields false rather than an exception.
			return isColumnEditable(metaDataModel.getColumnIdentifier(column));
		} catch (DataModelException e) {
			return false;
		}
	}

	public boolean isColumnEditable(String columnIdentifier)
	{
		return metaDataModel.isColumnEditable(columnIdentifier);
	}

	public Object getCurrentCell(Object requester, String column) throws DataModelException
	{
		return getValue(currentBookmark(), column);
	}

	public Object getCell(Object requester, int row, String column) throws DataModelException
	{
		Vector rows = getRows();
		if (row < 0 || row >= rows.size())
			throw new DataModelException(100, new Exception(LocaleBundle.string("No such row: ") + row));
		return getValue(((Long)rows.elementAt(row)).longValue(), column);
	}

	/**
	 * Changes a cell of the current row and tells the listeners, also about the virtual
	 * columns computed from it. Under the commit policy COMMIT_LEAVING_RECORD the row is
	 * written when the current row leaves it.
	 */
	public void setCurrentCell(Object requester, String column, Object value) throws DataModelException
	{
		long bookmark = currentBookmark();
		// Checked before any change, so a refused column leaves the row untouched and fires no
		// event.
		if (!isColumnEditable(column))
			throw new DataModelException(100, new Exception(LocaleBundle.string("Column is not editable: ") + column));
		// table was refreshed by getDataTable during currentBookmark, so it holds the bookmark
		// just found.
		table.setCell(bookmark, metaDataModel.getColumnIndex(column), value);
		fireEvent(DataModelEvent.CELL_CHANGED, bookmark, column, requester);
		// Each virtual column based on the changed column gets its own CELL_CHANGED event, since
		// its computed value may differ now. The break means a base listed twice still gives one
		// event.
		for (Enumeration e = metaDataModel.getColumnObjects().elements(); e.hasMoreElements();) {
			Object c = e.nextElement();
			if (c instanceof BaseVirtualColumn) {
				String[] based = ((BaseVirtualColumn)c).getColumns();
				for (int i = 0; i < based.length; i++) {
					if (based[i].equals(column)) {
						fireEvent(DataModelEvent.CELL_CHANGED, bookmark, ((BaseColumn)c).getIdentifier(), requester);
						break;
					}
				}
			}
		}
	}

	private long currentBookmark() throws DataModelException
	{
		long bookmark = getCurrentBookmark();
		// Every current-row operation stops here when the table is missing, empty, or the index is
		// stale.
		if (bookmark < 0)
			throw new DataModelException(100, new Exception(LocaleBundle.string("No current row")));
		return bookmark;
	}

	/**
	 * Returns a cell's value; a virtual column's value is computed from its based columns.
	 */
	protected Object getValue(long bookmark, String column) throws DataModelException
	{
		BaseColumn c = metaDataModel.getColumnObject(column);
		if (c == null)
			throw new DataModelException(100, new Exception(LocaleBundle.string("No such column: ") + column));
		if (c instanceof BaseVirtualColumn) {
			String[] based = ((BaseVirtualColumn)c).getColumns();
			Object[] values = new Object[based.length];
			for (int i = 0; i < based.length; i++)
				values[i] = getValue(bookmark, based[i]);
			return ((BaseVirtualColumn)c).computeValue(values);
		}
		return table.getCell(bookmark, metaDataModel.getColumnIndex(column));
	}

	public boolean moveToRow(int row) throws DataModelException
	{
		// Bounds come from the shown rows; an out-of-range index returns false without asking
		// listeners.
		if (row < 0 || row >= getRowCount())
			return false;
		if (row == currentRow)
			return true;
		// Listeners are asked before anything is written, so a refusal leaves the old row current
		// and uncommitted.
		if (!fireBeforeCurrentRowChange(row))
			return false;
		// Must run while currentRow still points at the old row, because it commits that row and
		// its child levels' changes.
		leaveRow();
		currentRow = row;
		currentRowChanged();
		return true;
	}

	/**
	 * Appends an empty row and makes it the current one.
	 * @return false when a listener kept the current row
	 */
	public boolean insertRow() throws DataModelException
	{
		DataTableModel t = getDataTable();
		if (t == null)
			throw new DataModelException(100, new Exception(LocaleBundle.string("No rows to insert into")));
		// getRowCount() is passed because the appended row will take the next index among the
		// shown rows.
		if (!fireBeforeCurrentRowChange(getRowCount()))
			return false;
		leaveRow();
		long bookmark = t.insertRow(new Object[metaDataModel.getColumnCount()]);
		// The new row is last in the table. Looking it up finds its index wherever leaveRow's
		// commits have left the other rows.
		currentRow = getRows().indexOf(Long.valueOf(bookmark));
		fireEvent(DataModelEvent.ROW_INSERTED, bookmark, "", this);
		currentRowChanged();
		return true;
	}

	/**
	 * Deletes the current row; under the commit policy COMMIT_LEAVING_RECORD the delete is
	 * written at once, otherwise at the commit.
	 */
	public void deleteRow() throws DataModelException
	{
		long bookmark = currentBookmark();
		table.deleteRow(bookmark);
		// An inserted row was already removed by table.deleteRow, so only a row still marked
		// deleted is committed here.
		if (metaDataModel.getCommitPolicy() == MetaDataModel.COMMIT_LEAVING_RECORD
				&& table.getRowStatus(bookmark) == DataTableModel.ROW_DELETED)
			table.commitRow(bookmark);
		// Runs under every policy, since a hidden or removed row may leave currentRow past the
		// end.
		rowsRemoved(bookmark);
	}

	/**
	 * Writes every changed, inserted or deleted row of the level's table to the data source.
	 */
	public void commit() throws DataModelException
	{
		DataTableModel t = getDataTable();
		if (t == null)
			return;
		long current = getCurrentBookmark();
		boolean removed = false;
		// i advances only when the row stays. A committed delete removes the row from the table,
		// so the next row slides into index i; for example, rows a (deleted), b commit a, then b
		// at index 0.
		for (int i = 0; i < t.getRowCount();) {
			long bookmark = t.getBookmark(i);
			int status = t.getRowStatus(bookmark);
			if (status != DataTableModel.ROW_UNCHANGED)
				t.commitRow(bookmark);
			if (status == DataTableModel.ROW_DELETED)
				removed = true;
			else
				i++;
		}
		if (removed) {
			// Deleted rows before the current one shift its index down, and looking the bookmark
			// up restores it. For example, with rows a, b (deleted), c and c current at 2, c ends
			// at 1. If the current row itself was removed, index is -1 and rowsRemoved clamps
			// instead.
			int index = getRows().indexOf(Long.valueOf(current));
			if (index >= 0)
				currentRow = index;
			rowsRemoved(-1L);
		}
	}

	/**
	 * Keeps the current row index within the rows after rows were removed or hidden, then tells
	 * the listeners and the child levels.
	 */
	private void rowsRemoved(long bookmark) throws DataModelException
	{
		int count = getRowCount();
		// Clamping keeps the cursor on the last row, or at -1 when no rows are left.
		if (currentRow >= count)
			currentRow = count - 1;
		fireEvent(DataModelEvent.ROW_DELETED, bookmark, "", this);
		currentRowChanged();
	}

	/**
	 * Writes what the commit policies ask for when the current row is left: the row itself
	 * under COMMIT_LEAVING_RECORD, and the changes of the child levels below it.
	 */
	protected void leaveRow() throws DataModelException
	{
		long bookmark = getCurrentBookmark();
		// The row is committed before the child levels are asked, so this level's change is
		// written ahead of its children's.
		if (bookmark >= 0 && metaDataModel.getCommitPolicy() == MetaDataModel.COMMIT_LEAVING_RECORD)
			table.commitRow(bookmark);
		// Each child level decides by its own policy, and leaveAncestor recurses so the whole
		// subtree below is asked.
		for (Enumeration e = metaDataModel.children(); e.hasMoreElements();)
			((Binding)((MetaDataModel)e.nextElement()).getBinding()).leaveAncestor();
	}

	/**
	 * The parent's current row is left: under COMMIT_LEAVING_RECORD and COMMIT_LEAVING_ANCESTOR
	 * all changes of the level's table are written.
	 */
	protected void leaveAncestor() throws DataModelException
	{
		int policy = metaDataModel.getCommitPolicy();
		// commit writes the whole table, including rows this level never left.
		if (policy == MetaDataModel.COMMIT_LEAVING_RECORD || policy == MetaDataModel.COMMIT_LEAVING_ANCESTOR)
			commit();
		for (Enumeration e = metaDataModel.children(); e.hasMoreElements();)
			((Binding)((MetaDataModel)e.nextElement()).getBinding()).leaveAncestor();
	}

	/**
	 * Tells the listeners that the current row changed, and makes the child levels follow it.
	 */
	protected void currentRowChanged() throws DataModelException
	{
		fireEvent(DataModelEvent.CURRENT_ROW_CHANGED, getCurrentBookmark(), "", this);
		// This level's listeners hear of the move before the child levels refresh.
		for (Enumeration e = metaDataModel.children(); e.hasMoreElements();)
			((Binding)((MetaDataModel)e.nextElement()).getBinding()).parentMoved();
	}

	/**
	 * The parent's current row changed: shows the rows read for it, reading them again unless
	 * they hold changes not yet committed or the parent level caches its children.
	 */
	protected void parentMoved() throws DataModelException
	{
		DataTableModel t = getDataTable();
		// && binds tighter than ||, so the level is read again when there is no table, or when the
		// table has no uncommitted changes and the parent level does not cache children. Assumes
		// this level has a parent level.
		if (t == null || !t.hasChanges() && !((MetaDataModel)((TreeNode)metaDataModel).getParent()).getCacheChildren())
			metaDataModel.requery();
		// Called again so a table produced by the requery becomes the shown one, resetting the
		// current row if it differs.
		getDataTable();
		fireEvent(DataModelEvent.TABLE_CHANGED, -1L, "", this);
		currentRowChanged();
	}

	/**
	 * Asks the listeners whether the current row may change.
	 * @param row the row that is to become current
	 */
	protected boolean fireBeforeCurrentRowChange(int row)
	{
		DataModelEvent e = new DataModelEvent(this, this, table, getCurrentBookmark(), "",
				DataModelEvent.BEFORE_CURRENT_ROW_CHANGE, row);
		boolean allowed = true;
		// &= does not short-circuit, so every listener is asked even after one refuses; a single
		// false blocks the change.
		for (Enumeration en = JCListenerList.elements(listeners); en.hasMoreElements();)
			allowed &= ((DataModelListener)en.nextElement()).beforeCurrentRowChange(e);
		return allowed;
	}

	/**
	 * Tells the listeners about a change.
	 */
	protected void fireEvent(int command, long bookmark, String column, Object originator)
	{
		// A negative bookmark reports the current index. Otherwise this is the row's index among
		// the shown rows, or -1 if it is hidden or already removed, as after a committed delete.
		int index = bookmark < 0 ? currentRow : getRows().indexOf(Long.valueOf(bookmark));
		DataModelEvent e = new DataModelEvent(this, originator, table, bookmark, column, command, index);
		for (Enumeration en = JCListenerList.elements(listeners); en.hasMoreElements();)
			((DataModelListener)en.nextElement()).dataModelChanged(e);
	}

	/**
	 * Hears the data model: when it is built or read again, the binding shows its first row
	 * and passes the event on.
	 */
	class ModelListener extends DataModelAdapter
	{
		static final long serialVersionUID = 1L;

		public void initialize(DataModelEvent e) throws DataModelException
		{
			// Clearing table makes getDataTable treat whatever it finds as new and reset
			// currentRow, even if the same table object comes back.
			table = null;
			currentRow = -1;
			getDataTable();
			DataModelEvent be = new DataModelEvent(Binding.this, e.getOriginator(), table,
					getCurrentBookmark(), "", DataModelEvent.INITIALIZE, currentRow);
			for (Enumeration en = JCListenerList.elements(listeners); en.hasMoreElements();)
				((DataModelListener)en.nextElement()).initialize(be);
		}
	}
}
