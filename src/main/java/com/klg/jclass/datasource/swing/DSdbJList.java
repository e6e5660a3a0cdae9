package com.klg.jclass.datasource.swing;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.util.ExceptionManager;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 Data-Bound List (Swing)

 Displays a column of data from the data model as a JList
 */

public class DSdbJList
        extends JList
        implements ListSelectionListener {

    /**
     Creates a list with no data source.
     */
    public DSdbJList() {
        super();
        // Single selection is also enforced by the setSelectionMode override, so moveToRow always
        // gets one index.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The binding's constructor fills the list with the placeholder. The listener is added
        // afterwards, so that fill never reaches valueChanged.
        columnBinding = new ColumnDataBinding();
        addListSelectionListener(this);
    }

    /**
     Creates a list bound to the column specified.
     */
    public DSdbJList(BindingModel dm, String column_name) {
        this();
        setDataBinding(dm, column_name);
    }

    /**
     Creates a list bound to the column specified using a
     DataModel and a MetaDataModel.
     */
    public DSdbJList(DataModel dm, MetaDataModel metaModel, String column_name) {
        this();
        columnBinding.setDataBinding(dm, metaModel, column_name);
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

    /**
     getFixedCellHeight and getFixedCellWidth return the size needed for
     nullDatabindingText while no binding is selected.
     */
    public int getFixedCellHeight() {
        // While unbound, each cell is one line of text plus textMargin above and below.
        if (!columnBinding.isBindingSelected()) {
            FontMetrics f = this.getFontMetrics(this.getFont());
            return f.getHeight() + 2 * textMargin;
        } else {
            return super.getFixedCellHeight();
        }
    }

    public int getFixedCellWidth() {
        if (!columnBinding.isBindingSelected()) {
            FontMetrics f = this.getFontMetrics(this.getFont());
            return f.stringWidth(DSdbJList.nullDatabindingText) + 2 * textMargin;
        } else {
            return super.getFixedCellWidth();
        }
    }

    public Dimension getMinimumSize() {
        // The minimum equals the preferred size, so layouts never shrink the list below it.
        return getPreferredSize();
    }

    public Dimension getPreferredSize() {
        Dimension p = super.getPreferredSize();
        // While unbound, the size fits the placeholder plus textMargin on each side.
        if (!columnBinding.isBindingSelected()) {
            FontMetrics f = this.getFontMetrics(this.getFont());
            p = new Dimension(f.stringWidth(DSdbJList.nullDatabindingText) + 2 * textMargin,
                    f.getHeight() + 2 * textMargin);
        }

        return p;
    }

    public int getVisibleRowCount() {
        if (!columnBinding.isBindingSelected()) {
            // One visible row while unbound, matching the single placeholder entry.
            return 1;
        } else {
            return super.getVisibleRowCount();
        }
    }

    /**
     * When a binding is selected, the call is passed on to JList.paint.
     * If we don't have a data source, then display DSdbJList.nullDatabindingText
     */
    public void paint(Graphics g) {
        if (columnBinding.isBindingSelected()) {
            super.paint(g);
        } else {
            FontMetrics fm = g.getFontMetrics();
            Rectangle clipRect = g.getClipBounds();
            Dimension d = this.getPreferredSize();
            // The background is filled before the placeholder is drawn, centered in the clip area.
            g.setColor(getBackground());
            g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
            g.setColor(getForeground());
            g.drawString(DSdbJList.nullDatabindingText,
                    textMargin + (clipRect.width - d.width) / 2,
                    textMargin + fm.getLeading() + fm.getAscent() +
                            (clipRect.height - d.height) / 2);
        }
    }

    /**
     Specifies that a column in a data Binding component is to be displayed
     from this component, using a pre-existing Binding component.
     */
    public void setDataBinding(BindingModel binding, String column_name) {
        columnBinding.setDataBinding(binding, column_name);
    }

    /**
     Binds this component to the given column using a DataModel and a MetaDataModel.
     */
    public void setDataBinding(DataModel dm, MetaDataModel metaModel, String column_name) {
        columnBinding.setDataBinding(dm, metaModel, column_name);
    }

    /**
     Specifies that a column in the given DataModel is to be displayed
     from this component.
     */
    public void setDataBinding(DataModel dm, String column_name) {
        columnBinding.setDataBinding(dm, column_name);
    }

	/**
	* Connects this component to a particular column in the
	* default data model.
	 */
	public void setDataBinding(String column_name) {
		columnBinding.setDataBinding(column_name);
	}

    /**
     Only single selection is supported; the requested mode is ignored.
     */
    public void setSelectionMode(int mode) {
        // Any requested mode is replaced by SINGLE_SELECTION.
        super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     Handles the valueChanged ListSelectionEvent
     @param e The event object.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are skipped, so only the final selection moves the
        // row.
        if (e.getValueIsAdjusting()) return;

        // While unbound, the only entry is the placeholder, and selecting it must not move a row.
        if (!columnBinding.checkBindingSelected()) {
            return;
        }
        // shouldMove is false only when currentRowChanged made this selection, which prevents
        // moving back to the row just reached. It is reset so the next user selection moves again.
        // getSelectedIndex returns -1 when the selection is cleared.
        if (columnBinding.isDataAvailable() && shouldMove) columnBinding.moveToRow(getSelectedIndex());
        shouldMove = true;
    }

    protected ColumnDataBinding columnBinding;
    protected boolean shouldMove = true;

    protected static final String nullDatabindingText = "DSdbJList";
    protected int textMargin = 2;//Margin around text, in pixels...

    class ColumnDataBinding
            extends com.klg.jclass.datasource.util.ColumnDataBinding {

        public ColumnDataBinding() {
            super(DSdbJList.this);
            // Shows the placeholder from construction onward, before any binding is set.
            checkBindingSelected();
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
            if (!changed_col.equals(column_name)) {
                return;
            }
            readCurrentData();
        }

        /**
         * Returns false and shows the single placeholder entry when unbound. Callers use it as a
         * precondition before touching rows.
         */
        protected boolean checkBindingSelected() {
            if (!isBindingSelected()) {
                Vector v = new Vector();
                v.addElement(DSdbJList.nullDatabindingText);
                DSdbJList.this.setListData(v);
                return false;
            } else {
                return true;
            }
        }

        /**
         Override the binding-model method.

         This method is called after the current row has changed.
         This is the current row number.
         */
        protected void currentRowChanged(int row) {
            // Uses the row argument directly. shouldMove is cleared only when the selection
            // differs, because only then will valueChanged fire and reset it.
            if (getSelectedIndex() != row) {
                // the selection change comes from the model, so don't move back
                shouldMove = false;
                setSelectedIndex(row);
            }
        }

        protected boolean isBindingSelected() {
            String binding = getDataBinding();
            // Bound means data is available and the binding name is non-null and non-empty.
            return isDataAvailable() && binding != null &&
                    binding.length() > 0;
        }

        /**
         * Moves to the specified row.
         */
        protected void moveToRow(int row) {
            moveToRowIndex(row);
        }

        /**
         * Retrieves the column data from the model and replaces
         * the list data if any entry differs.
         */
        protected void readCurrentData() {
            if (!checkBindingSelected()) {
                return;
            }

            try {
                ListModel mdl = getModel();
                boolean shouldUpdate = false;

                Vector entries = new Vector();

                for (int r = 0; r < getNumRows(); r++) {
                    Object cell = columnBinding.binding.getCell(columnBinding, r, column_name);
                    // Rows beyond the current entries always force a rebuild.
                    if (r >= mdl.getSize()) {
                        shouldUpdate = true;
                    } else {
                        Object entry = mdl.getElementAt(r);

                        // A null cell is compared as " ", so it matches the entry it is stored as.
                        if (cell == null) cell = " ";

                        if (!cell.toString().equals(entry)) {
                            shouldUpdate = true;
                        }
                    }

                    entries.addElement(cell == null?" ":cell.toString());
                }

                // Catches rows that were removed. For example, 5 entries against 3 rows forces a
                // rebuild.
                if (entries.size() != mdl.getSize()) {
                    shouldUpdate = true;
                }

                // Replacing the list data clears the selection, so this happens only when an entry
                // differs, and the current row is selected again afterwards.
                if (shouldUpdate) {
                    setListData(entries);
                    currentRowChanged(binding.getCurrentRowIndex());
                }
            } catch (DataModelException e) {
                // Errors go to the shared handler instead of propagating, and the current entries
                // are kept.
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
            // A change anywhere in the row is treated as a change in the bound column.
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
         This method sets the enabled state of the list
         according to whether data is available.
         */
        protected void setDataAvailable(boolean status) {
            // The list is disabled while no data is available.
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
}
