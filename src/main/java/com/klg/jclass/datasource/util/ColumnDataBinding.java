package com.klg.jclass.datasource.util;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.MetaDataModel;

import java.awt.Component;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The superclass for all field based DS* components.
 * Transforms the Aggregate model into a triple of model, row, column
 * models.  ColumnDataBinding transforms these models into
 * BindingModel and column name, allowing display subclasses to implement only
 * data access operations on the BindingModel.
 *
 */
public abstract class ColumnDataBinding extends DataBinding {

    /**
     * Stays -1 until a column type is read from a binding. No conversion case matches -1, so text
     * is saved unconverted.
     */
    protected int column_type = -1;
    protected String column_name = "";

    /**
     * Allows object initialization.
     * @param comp The component that includes this object.
     */
    public ColumnDataBinding(Component comp) {
        super(comp);
    }

    /**
     * Constructs this object given data sources.
     * @param comp The component that includes this object.
     * @param dBModel The BindingModel.
     * @param displayColumnName The name of the column displayed in this display.
     */
    public ColumnDataBinding(Component comp, BindingModel dBModel,
            String displayColumnName) {
        super(comp);
        setDataBinding(dBModel, displayColumnName);

    }

    /**
     * Gets the display string for the current cell.
     * @return A string of the format parent|column|child|column...
     */
    public String getDataBinding() {
        // An empty path means no binding, and the column is not appended. Otherwise a path such as
        // "db|orders" becomes "db|orders|amount".
        String s = super.getDataBinding();

        if (!s.equals("")) {
            s += "|" + column_name;
        }

        return s;
    }

    /**
     * Returns true if both the Database column and database are both marked
     * EDITABLE.
     * @return Whether the column is editable.
     */
    public boolean isColumnEditable() {
        // Availability is checked first, so the per-column check only runs when data is present.
        return isDataAvailable() && isColumnEditable(column_name);
    }

    /**
     * Sets this objects binding model and column name.
     * @param model The BindingModel.
     * @param columnName The column's name.
     */
    public void setDataBinding(BindingModel model, String columnName) {
        setDataBindingInternalBegin(model);
        column_name = columnName;
        // The binding field is tested after setDataBindingInternalBegin, so that call decides
        // which branch runs.
        if (binding == null) {
            // no ds , no col
            setDataAvailable(false);
        } else {
            // A null column name leaves column_type at its previous value.
            if (column_name != null) {
                column_type = model.getJavaColumnType(column_name);
            }
            // Only reached with a binding. In the other branch the state is set to unavailable
            // directly.
            setDataBindingInternalEnd();
        }
    }

    /**
     * Set the data binding given a data model, metadata model, and column name.
     * @param model The DataModel.
     * @param mdModel The MetaDataModel.
     * @param columnName The column name.
     */
    public void setDataBinding(DataModel model, MetaDataModel mdModel, String columnName) {
        // A null data model yields a null binding, which leads to the no-data state. A null
        // metadata model falls back to the root of the tree.
        BindingModel binding = null;
        //if no data model then use no binding model
        if (model != null) {
            //if no metadata use the root
            if (mdModel == null) {
                MetaDataModel md = (MetaDataModel) model.getMetaDataTree().getRoot();
                binding = md.getBinding();
            } else {
                binding = mdModel.getBinding();
            }
        }
        setDataBinding(binding, columnName);
    }

    /**
     * Sets a new data binding path using a data model.
     * @param model The data model that this object is bound to.
     * @param path A path consisting of a series of table names or aliases with the last one being the column names or alias (ie. parent|column|child|column).
     */
    public void setDataBinding(DataModel model, String path) {
        // The model must not be null. The first token is skipped, each middle token selects a
        // child by description, and the last token is the column. For example,
        // "db|orders|items|qty" walks root, orders, items and binds qty.
        MetaDataModel md = (MetaDataModel) model.getMetaDataTree().getRoot();
        StringTokenizer st = new StringTokenizer(path, "|");
        String token = null;

        if (st.hasMoreTokens()) { // skip dbname
            st.nextToken();

            while(st.hasMoreTokens()) {   // go through the tables
                token = st.nextToken();
                // A table name with no matching child leaves md at the current level, and the walk
                // continues from there.
                if (st.hasMoreTokens()) {
                    Enumeration children = md.children();
                    MetaDataModel next = null;
                    while(children.hasMoreElements()) {
                        next = (MetaDataModel) children.nextElement();
                        if (token.compareTo(next.getDescription()) == 0) {
                            md = next;
                            break;
                        }
                    }
                }
            }
        }
        // With fewer than two tokens, token stays null and the column name is null.
        setDataBinding(md.getBinding(), token);
    }
}
