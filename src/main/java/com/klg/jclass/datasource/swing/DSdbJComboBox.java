package com.klg.jclass.datasource.swing;

import com.klg.jclass.cell.JCCellEditorListener;
import com.klg.jclass.cell.JCCellEditorSupport;
import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.util.ExceptionManager;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;

/**
 Data-Bound ComboBox(Swing)
 */
public class DSdbJComboBox
		extends JComboBox {

	public DSdbJComboBox() {
		super();
		// The binding is created before the listener is added, because actionPerformed uses it.
		columnBinding = new ColumnDataBinding();
		addActionListener(this);
	}

	public DSdbJComboBox(BindingModel binding, String column_name) {
		this();
		setDataBinding(binding, column_name);
	}

	public DSdbJComboBox(DataModel dm,
	                     MetaDataModel metaModel, String column_name) {
		this();
		setDataBinding(dm, metaModel, column_name);
	}

	/* ActionListener methods
	*/
	public void actionPerformed(ActionEvent evt) {
		// Moves the binding to the row whose index matches the chosen entry. This relies on
		// entries being built one per row, in row order. The index is -1 when nothing is selected.
		columnBinding.moveToRow(getSelectedIndex());
	}

	/* CellEditor methods
	 *
	 */
	public void addCellEditorListener(JCCellEditorListener l) {
		// Cell editor listeners are kept by support, not by the combo box itself.
		support.addCellEditorListener(l);
	}


	/**** Accessor Methods  ****/

	/**
	 Returns the data binding previously passed to setDataBinding().
	 @see #setDataBinding(DataModel,String)
	 @see #setDataBinding(BindingModel,String)
	 */
	public String getDataBinding() {
		return columnBinding.getDataBinding();
	}

	public void removeCellEditorListener(JCCellEditorListener l) {
		support.removeCellEditorListener(l);
	}

	/*====================================================================*/
	/*          DataBinding and Update mechanism
	/*====================================================================*/

	/**
	 * Specifies that a column in a data Binding component is to be displayed
	 * from this component, using a pre-existing Binding component.
	 */
	public void setDataBinding(BindingModel binding, String column_name) {
		columnBinding.setDataBinding(binding, column_name);
	}

	/**
	 * Binds this component to the given column of the MetaDataModel's binding.
	 */
	public void setDataBinding(DataModel dm, MetaDataModel metaModel,
	                           String column_name) {
		// Binds through the binding held by metaModel, so metaModel must not be null.
		columnBinding.setDataBinding(metaModel.getBinding(), column_name);
	}

	/**
	 * Specifies that a column in the given DataModel is to be displayed
	 * from this component.
	 */
	public void setDataBinding(DataModel dm, String column_name) {
		columnBinding.setDataBinding(dm, column_name);
	}


	/**
	 * Connects this element to a database column.
	 * <p>
	 * Displays the data of a database column (defined with column_name) in the
	 * default DataModel.
	 */
	public void setDataBinding(String column_name) {
		columnBinding.setDataBinding(column_name);
	}

	/**
	 Column data binding. Displays the data of a
	 database column as a selection list using a JComboBox.
	 */
	class ColumnDataBinding
			extends com.klg.jclass.datasource.util.ColumnDataBinding {

		public ColumnDataBinding() {
			super(DSdbJComboBox.this);
		}

		/**
		 Override the binding-model method.
		 Always allows the current row to change.
		 */
		protected boolean beforeCurrentRowChange() {
			return true;
		}

		/**
		 Override the binding-model method.

		 This method is called when a cell has changed.
		 @param row The row number that has changed
		 @param changed_col The column name that has changed
		 */
		protected void cellDataChanged(int row, String changed_col) {
			// Changes in other columns are ignored. changed_col must not be null.
			if (!changed_col.equals(column_name)) return;

			readCurrentData();
		}

		/**
		 Override the binding-model method.

		 This method is called after the current row has changed;
		 the selection follows the binding's current row.
		 */
		protected void currentRowChanged(int row) {
			// Follows the binding's current row index rather than the row argument. Changing the
			// selection fires actionPerformed, which moves the row, so an equal index is left
			// alone.
			int indx = binding.getCurrentRowIndex();
			if (getSelectedIndex() != indx) {
				setSelectedIndex(indx);
			}
		}

		/**
		 * Moves to the specified row.
		 */
		protected void moveToRow(int row) {
			moveToRowIndex(row);
		}

		/**
		 * Retrieves the column data from the model and replaces
		 * the combo box model if any entry differs.
		 */
		protected void readCurrentData() {
			// With no data the box gets an empty model and shows nothing.
			if (!isDataAvailable()) {
				setModel(new DefaultComboBoxModel());
				return;
			}
			try {
				ListModel mdl = getModel();
				boolean shouldUpdate = false;

				Vector entries = new Vector();
				// One entry per row, so entry r always stands for row r.
				for (int r = 0; r < getNumRows(); r++) {
					Object cell = binding.getCell(columnBinding, r, column_name);

					// Compared as the entry's text, so an unchanged cell keeps the model.
					shouldUpdate = shouldUpdate || !(cell == null ? " " : cell.toString()).equals(mdl.getElementAt(r));

					// A null cell shows as a single space, which keeps the entry count equal to
					// the row count.
					entries.addElement(cell == null?" ":cell.toString());
				}

				// A new model chooses its first entry, so the current row is chosen again.
				if (shouldUpdate || entries.size() != mdl.getSize()) {
					setModel(new DefaultComboBoxModel(entries));
					currentRowChanged(binding.getCurrentRowIndex());
				}
			} catch (DataModelException e) {
				// Errors go to the shared handler instead of propagating, and the current model is
				// kept.
				ExceptionManager.getHandler().processException(getComponent(), e);
			}
		}

		/**
		 * Override the binding-model method.
		 * <p>
		 * This method is called when an individual row of data has
		 * changed, and rereads the column data.
		 * @param row The row number (zero based) that has changed.
		 */
		protected void rowDataChanged(int row) {
			// A change anywhere in the row is treated as a change in the bound column, so the
			// whole column is reread.
			cellDataChanged(row, column_name);
		}

		/**
		 Override the binding-model method.
		 This method is called after a row is deleted from
		 the data model.
		 */
		protected void rowDeleted() {
			readCurrentData();
		}

		/**
		 Override the binding-model method.
		 This method is called after a row is inserted into
		 the data model.
		 */
		protected void rowInserted() {
			readCurrentData();
		}

		/**
		 Override the binding-model method.
		 This method sets the enabled state of the combo box
		 according to whether data is available.
		 */
		protected void setDataAvailable(boolean status) {
			// The box is disabled while no data is available.
			setEnabled(status);
		}

		/**
		 Override the binding-model method.
		 This method is called after the data in the table has changed,
		 and rereads the column data.
		 */
		protected void tableChanged() {
			readCurrentData();
		}

	}

	ColumnDataBinding columnBinding;

	protected JCCellEditorSupport support = new JCCellEditorSupport();

}
