package com.klg.jclass.datasource.util;

import com.klg.jclass.datasource.BaseColumn;
import com.klg.jclass.datasource.DataModelException;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * The superclass for field-based data binding components such as
 * DSdbJTextField.
 *
 */
public abstract class FieldDataBinding extends ColumnDataBinding {

    /**
     * Constructor for this object.
     * @param dsComponent The display component which uses this object.
     */
    public FieldDataBinding(Component dsComponent) {
        super(dsComponent);
    }

    /**
     * Invoked when the BindingModel is about to change its current row.
     * @return Whether a change of row should be allowed.
     */
    protected boolean beforeCurrentRowChange() {
        // editable columns are saved before the row changes
        return isColumnEditable() ? saveCell() : true;
    }

    /**
     * Refreshes the cell when the cell data changes.
     * @param rowNumber The row to be refreshed.
     * @param columnName The column to be refreshed.
     */
    protected void cellDataChanged(int rowNumber, String columnName) {
        // columnName must not be null, since equals is called on it.
        if (columnName.equals(column_name)) {
            refreshCell(readCurrentCell());
        }
    }

    /**
     * Takes a string value and converts it to the proper type for the cell.
     * Strings are used as the implicit type for editable cells.
     * @param value The value to set.
     */
    public void convertAndSaveItem(String value) {
        // Does nothing without data, so an unbound field never writes.
        if (!isDataAvailable()) {
            return;
        }

        // An empty field is stored as null for every column type and skips conversion.
        Object val = (value instanceof String && value.length() == 0) ? null : value;
        try {
          if (val != null) {
            // Text is converted by column_type. The cases TYPE_STRING, TYPE_BYTES and TYPE_OBJECT,
            // and any type not listed, keep the String.
            switch(column_type) {
            case BaseColumn.TYPE_BOOLEAN:
              // For TYPE_BOOLEAN, text other than true, t, false or f (in any case) stays a String.
              if (((String)val).equalsIgnoreCase("true") ||
                  ((String)val).equalsIgnoreCase("t")) {
                val = new Boolean(true);
              } else if (((String)val).equalsIgnoreCase("false") ||
                  ((String)val).equalsIgnoreCase("f")) {
                val = new Boolean(false);
              }
              break;
            case BaseColumn.TYPE_DATE:
                val = new Date(((String)val).trim());
                break;
            case BaseColumn.TYPE_DOUBLE:
              // "infinity" in any letter case maps to positive infinity. Double.valueOf accepts
              // only the exact spelling "Infinity".
              if (((String)val).trim().equalsIgnoreCase("infinity")) {
                val = new Double(Double.POSITIVE_INFINITY);
              } else {
                val = Double.valueOf(((String)val).trim());
              }
              break;
            case BaseColumn.TYPE_FLOAT:
              if (((String)val).trim().equalsIgnoreCase("infinity")) {
                val = new Float(Float.POSITIVE_INFINITY);
              } else {
                val = Float.valueOf(((String)val).trim());
              }
              break;
            case BaseColumn.TYPE_INTEGER:
              // Whitespace is trimmed first. Out-of-range text such as "3000000000" throws and is
              // reported below.
              val = Integer.valueOf(((String)val).trim());
              break;
            case BaseColumn.TYPE_STRING:
              break;
            case BaseColumn.TYPE_BIGDECIMAL:
              val = new BigDecimal(((String)val).trim());
              break;
            case BaseColumn.TYPE_LONG:
              val = Long.valueOf(((String)val).trim());
              break;
            case BaseColumn.TYPE_TIME:
              val = Time.valueOf(((String)val).trim());
              break;
            case BaseColumn.TYPE_TIMESTAMP:
              // if no time value, add 00:00:00.0
              if(((String)val).indexOf(":") < 0) {
                val = Timestamp.valueOf(((String)val).trim() + " 00:00:00.0");
              } else {
                val = Timestamp.valueOf(((String)val).trim());
              }
              break;
            case BaseColumn.TYPE_BYTES:
                break;
            case BaseColumn.TYPE_BYTE:
              val = Byte.valueOf(((String)val).trim());
              break;
            case BaseColumn.TYPE_SHORT:
              val = Short.valueOf(((String)val).trim());
              break;
            case BaseColumn.TYPE_OBJECT:
                break;
            case BaseColumn.TYPE_SQL_DATE:
              val = java.sql.Date.valueOf(((String)val).trim());
              break;
            }
          }
        } catch (java.lang.Exception ex) {
            // Any conversion failure shows the raw text and returns without touching the cell.
            ExceptionManager.getHandler().showException(getComponent(),
                    "Error",
                    LocaleBundle.string("Invalid data format: ") + value);
            return;
        }

        //update current cell
        try {
            // A model error is passed to the handler. The field keeps the typed text, because no
            // refresh follows.
            binding.setCurrentCell(this, column_name, val);
        } catch (DataModelException ex) {
            ExceptionManager.getHandler().processException(getComponent(), ex);
        }
    }

    /**
     * Called when the binding model changes the current row.
     * @param row The row.
     */
    protected void currentRowChanged(int row) {
        // update the state, then show the current cell value
        setDataAvailableState();
        // The state is updated first so that readCurrentCell sees the new row's availability.
        refreshCell(readCurrentCell());
        return;
    }

    /**
     * Gets the current cell's value.
     * @return The cell's value.
     */
    protected Object readCurrentCell() {
        if (isDataAvailable()) {
            try {
                return binding.getCurrentCell(this, column_name);
            } catch (DataModelException ex) {
                ExceptionManager.getHandler().processException(getComponent(), ex);
            }
        }
        // Null is returned on no data or on a model error, and refreshCell shows it as an empty
        // field.
        return null;
    }

    /**
     * Update the display component to reflect the new cell value.
     * @param newValue The cell's value.
     */
    protected abstract void refreshCell(Object newValue);

    /**
     * Refreshes the row.
     * @param row The row to be refreshed.
     */
    protected void rowDataChanged(int row) {
        refreshCell(readCurrentCell());
    }

    /**
     * Refreshes the row on a delete.
     */
    protected void rowDeleted() {
        // A delete only re-evaluates availability. The cell is cleared only if data became
        // unavailable.
        toggleDataAvailableState();
    }

    /**
     * Refreshes the row on an insert.
     */
    protected void rowInserted() {
    }

    /**
     * Save the cell's value.
     * @return Whether the save succeeded.
     */
    protected abstract boolean saveCell();

    /**
     * Sets the current cell's value.
     * @param dataValue The data value.
     */
    public void saveItem(Object dataValue) {
        if (!isDataAvailable()) {
          return;
        }

        try {
            binding.setCurrentCell(this, column_name, dataValue);
        } catch (DataModelException ex) {
            ExceptionManager.getHandler().processException(getComponent(), ex);
        }
    }

    /**
     * Enables the component depending on the cell's editability.
     * @param available True if the cell is available.
     */
    public void setDataAvailable(boolean available) {
        if (component != null) {
            // Enabled follows editability, which already includes availability.
            component.setEnabled(isColumnEditable());
            if(!isDataAvailable()) {
                // Without data the display is cleared so that no value from a previous row
                // remains.
                refreshCell(null);
            }
        }
    }

    /**
     * Sets the data available state.
     */
    public void setDataAvailableState() {
        toggleDataAvailableState();
    }

    /**
     * Refreshes all displays when the table changes.
     */
    protected void tableChanged() {
        setDataAvailableState();
    }

    /**
     * Sets the data available state.
     */
    protected void toggleDataAvailableState() {
        // binding must not be null here.
        setDataAvailable(binding.isDataAvailable());
    }
}
