package com.klg.jclass.datasource.swing;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.MetaDataModel;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 Data-Bound Checkbox(Swing)
 */
public class DSdbJCheckbox
        extends JCheckBox
        implements FocusListener, ItemListener {

    /**
     Create a new (empty) checkbox with no text.
     */
    public DSdbJCheckbox() {
        // Delegates to the label constructor so the binding and both listeners are set up in one
        // place.
        this("");
    }

    /**
     Create a new checkbox with the label specified.  This constructor can
     also be used if no data source is available by setting the data
     source at a later time.
     */
    public DSdbJCheckbox(String label) {
        super(label);
        // The binding is created before the listeners are added, because both handlers use it.
        fieldBinding = new FieldDataBinding();
        addFocusListener(this);
        addItemListener(this);
    }

    /**
     Create a checkbox bound to the given column.
     The checkbox is written back to the field data when its state changes
     or when it loses focus.
     */
    public DSdbJCheckbox(String label, BindingModel binding, String column_name) {
        this(label);
        setDataBinding(binding, column_name);
    }

    /**
     Create a checkbox bound to the given column.
     The checkbox is written back to the field data when its state changes
     or when it loses focus.
     */
    public DSdbJCheckbox(String label, DataModel dm,
                         MetaDataModel metaModel, String column_name) {
        this(label);
        setDataBinding(dm, metaModel, column_name);
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * The flag stops a nested focusLost raised while saveItem runs from saving a second time. It
     * is cleared after the save, so the next loss of focus saves again.
     */
    public void focusLost(FocusEvent e) {
// Just return if we receive this event twice.
        if (focusRequested) {
            return;
        } else {
            focusRequested = true;
        }

        fieldBinding.saveItem(new Boolean(isSelected()));

        focusRequested = false;
    }

    /**** Accessor Methods  ****/
    /**
     Returns the data binding previously passed to setDataBinding().
     @see #setDataBinding(DataModel,String)
     @see #setDataBinding(BindingModel,String)
     */
    public String getDataBinding() {
        return fieldBinding.getDataBinding();
    }

    public Dimension getPreferredSize() {

        Dimension d = super.getPreferredSize();

        if (!fieldBinding.isDataAvailable()) {
            // Without data the width is fixed at 70 pixels. The height still comes from JCheckBox.
            d = new Dimension(70, d.height);
        }
        return d;
    }

    /**
     Handle ItemEvents which are generated whenever the user checks
     or unchecks this component, saving the new state.
     */
    public void itemStateChanged(ItemEvent event) {
        // Every check or uncheck is saved at once, so the value is written before focus leaves.
        // A change made by showing a row is not saved.
        if (!fieldBinding.refreshing)
            fieldBinding.saveItem(new Boolean(this.isSelected()));
    }

    /**
     Specifies that a field in a data Binding component is to be displayed
     and edited from this component, using a pre-existing Binding component.
     */
    public void setDataBinding(BindingModel binding, String column_name) {
        fieldBinding.setDataBinding(binding, column_name);
    }

    /**
     Binds this component to the given column of the MetaDataModel's binding.
     */
    public void setDataBinding(DataModel dm, MetaDataModel metaModel,
                               String column_name) {
        // Binds through the binding held by metaModel, so metaModel must not be null.
        fieldBinding.setDataBinding(metaModel.getBinding(), column_name);
    }

    /**
     Specifies that a field in the given DataModel is to be displayed
     and edited from this component.
     */
    public void setDataBinding(DataModel dm,
                               String column_name) {
        fieldBinding.setDataBinding(dm, column_name);
    }

    /**
     Connects this component to a particular database field in the
     default data model.
     */
    public void setDataBinding(String column_name) {
        fieldBinding.setDataBinding(column_name);
    }

    protected FieldDataBinding fieldBinding;
    private boolean focusRequested = false;

    class FieldDataBinding
            extends com.klg.jclass.datasource.util.FieldDataBinding {

        public FieldDataBinding() {
            super(DSdbJCheckbox.this);
        }

        boolean refreshing;

        protected void refreshCell(Object newData) {
            refreshing = true;
            // Boolean true, or a Number whose long value is above zero, selects the box. For
            // example 1 and 2.7 (long value 2) select it. 0, -1, 0.5 (long value 0), null and
            // strings all clear it.
            if (newData instanceof Boolean && ((Boolean) newData).booleanValue() == true) {
                setSelected(true);
            } else if (newData instanceof Number && ((Number) newData).longValue() > 0) {
                setSelected(true);
            } else {
                setSelected(false);
            }
            refreshing = false;
        }

        protected boolean saveCell() {
            // Writes the current state as a Boolean and always reports success.
            saveItem(new Boolean(DSdbJCheckbox.this.isSelected()));
            return true;
        }

    }
}
