/*
 * Connects one AWT component to a BindingModel and turns the model's events into calls of abstract
 * callbacks that subclasses implement. A binding is chosen by a path string whose model is found
 * through DataSourceBeanInstance. A change of binding goes through setDataBindingInternalBegin,
 * which moves the listener registration, and setDataBindingInternalEnd, which refreshes the
 * component. That refresh calls setDataAvailable, tableChanged and currentRowChanged in that
 * order, and the same step runs when the model sends initialize. dataModelChanged dispatches by
 * command, and beforeCurrentRowChange lets the subclass refuse a move.
 */
package com.klg.jclass.datasource.util;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.DataModelEvent;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.DataModelListener;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.beans.DataSourceBeanInstance;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.tree.TreeNode;

/**
 * The superclass of the data-bound components' bindings: it keeps the component and the
 * BindingModel it shows, listens to the binding, and hands each of its events to the callback
 * a subclass implements.
 */
public abstract class DataBinding implements DataModelListener, Serializable {
    static final long serialVersionUID = 1L;

    /** The component that shows the data. */
    protected Component component;
    /** The binding shown, or null when there is none. */
    protected BindingModel binding;

    /**
     * Creates a binding of a component that shows no data yet.
     * @param component the component that shows the data
     */
    public DataBinding(Component component) {
        this.component = component;
        // Called from the constructor, so a subclass's setDataAvailable runs before that
        // subclass's own fields are initialized.
        setDataAvailable(false);
    }

    /**
     * Returns the component that shows the data.
     */
    public Component getComponent() {
        return component;
    }

    /**
     * Returns the path of the level shown: the model name followed by the descriptions of the
     * levels from the top one down, separated by "|"; "" when there is no binding.
     */
    public String getDataBinding() {
        if (binding == null) {
            return "";
        }
        String path = "";
        // Walks from the bound level up to the root, putting each description in front; for levels
        // Dept above Emp in model M the result is M|Dept|Emp.
        for (TreeNode n = (TreeNode)binding.getMetaDataModel(); n != null; n = n.getParent()) {
            path = "|" + ((MetaDataModel)n).getDescription() + path;
        }
        return binding.getDataModel().getModelName() + path;
    }

    /**
     * Binds to a column through a path "model|level|...|column" in a data model.
     * @param model the data model
     * @param path the path
     */
    public abstract void setDataBinding(DataModel model, String path);

    /**
     * Binds to a column by a path "model|level|...|column", whose model is the data bean
     * registered under that name, or by a bare column name, a column of the default model (the
     * first data bean registered). Without such a model, or with an empty path, no data is shown.
     * @param path the path or the column name
     */
    public void setDataBinding(String path) {
        DataModel model = null;
        // With a bar, the text before it names the model; for "M|Dept|Emp|ENAME" the bean
        // registered as M is looked up, and if that gives null no data is shown.
        int bar = path.indexOf('|');
        if (bar >= 0) {
            model = DataSourceBeanInstance.getInstance(path.substring(0, bar));
        } else if (path.length() > 0 && DataSourceBeanInstance.getInstances().size() > 0) {
            model = (DataModel)DataSourceBeanInstance.getInstances().firstElement();
            path = model.getModelName() + "|" + path;
        }
        if (model == null) {
            // The old binding is dropped first, so its events no longer reach this component once
            // it is shown as empty.
            setDataBindingInternalBegin(null);
            setDataAvailable(false);
        } else {
            setDataBinding(model, path);
        }
    }

    /**
     * Starts a change of binding: stops listening to the old binding and listens to the new one.
     * @param newBinding the new binding, or null for none
     */
    protected void setDataBindingInternalBegin(BindingModel newBinding) {
        // The listener is removed before the field is reassigned, so the old binding stops calling
        // it; passing the same binding again removes and re-adds it.
        if (binding != null) {
            binding.removeDataModelListener(this);
        }
        binding = newBinding;
        if (binding != null) {
            binding.addDataModelListener(this);
        }
    }

    /**
     * Ends a change of binding by showing the binding's rows and current row.
     */
    protected void setDataBindingInternalEnd() {
        // binding must not be null here, because currentRowChanged is given
        // binding.getCurrentRowIndex() with no check.
        setDataAvailable(isDataAvailable());
        tableChanged();
        currentRowChanged(binding.getCurrentRowIndex());
    }

    /**
     * Returns whether there is a binding with a current row.
     */
    public boolean isDataAvailable() {
        return binding != null && binding.isDataAvailable();
    }

    /**
     * Returns whether the binding allows a column's cells to be changed.
     * @param columnName the column
     */
    public boolean isColumnEditable(String columnName) {
        return binding != null && binding.isColumnEditable(columnName);
    }

    /**
     * Returns the number of rows of the binding, 0 when there is none.
     */
    public int getNumRows() {
        return binding == null ? 0 : binding.getRowCount();
    }

    /**
     * Makes a row of the binding the current one.
     * @param row the row's index
     */
    public void moveToRowIndex(int row) {
        if (binding == null) {
            return;
        }
        try {
            // An error from the move is shown to the user through the ExceptionManager, not thrown
            // to the caller.
            binding.moveToRow(row);
        } catch (DataModelException ex) {
            ExceptionManager.getHandler().processException(getComponent(), ex);
        }
    }

    /**
     * Shows whether data is available, for example by enabling the component.
     * @param available whether there is a current row
     */
    protected abstract void setDataAvailable(boolean available);

    /**
     * Called before the current row changes.
     * @return false to keep the current row
     */
    protected abstract boolean beforeCurrentRowChange();

    /**
     * Called after a cell changed.
     * @param row the row's index
     * @param columnName the column
     */
    protected abstract void cellDataChanged(int row, String columnName);

    /**
     * Called after the current row changed.
     * @param row the index of the new current row, or -1
     */
    protected abstract void currentRowChanged(int row);

    /**
     * Called after a row was deleted.
     */
    protected abstract void rowDeleted();

    /**
     * Called after a row was inserted.
     */
    protected abstract void rowInserted();

    /**
     * Called after the binding shows other rows.
     */
    protected abstract void tableChanged();

    /**
     * The model was built or read again: shows the binding's rows and current row.
     * @param e the event
     */
    public void initialize(DataModelEvent e) throws DataModelException {
        setDataBindingInternalEnd();
    }

    /**
     * Asks the subclass whether the current row may change.
     * @param e the event
     */
    public boolean beforeCurrentRowChange(DataModelEvent e) {
        return beforeCurrentRowChange();
    }

    /**
     * Hands a change of the binding to the callback for it.
     * @param e the event
     */
    public void dataModelChanged(DataModelEvent e) {
        // Commands not listed here are ignored.
        switch (e.getCommand()) {
        case DataModelEvent.CURRENT_ROW_CHANGED:
            currentRowChanged(e.getRowIndex());
            break;
        case DataModelEvent.CELL_CHANGED:
            cellDataChanged(e.getRowIndex(), e.getColumn());
            break;
        case DataModelEvent.ROW_INSERTED:
            rowInserted();
            break;
        case DataModelEvent.ROW_DELETED:
            rowDeleted();
            break;
        case DataModelEvent.TABLE_CHANGED:
            // Availability is refreshed before tableChanged, so the component's enabled state
            // matches the new rows when it redraws.
            setDataAvailable(isDataAvailable());
            tableChanged();
            break;
        }
    }
}
