package com.klg.jclass.datasource.swing;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.MetaDataModel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 Data-Bound Label (Swing)
 <p>
 Displays the current value of a bound field as label text.
 */

public class DSdbJLabel
        extends JLabel {

    /**
     Creates a label with no data source.
     */
    public DSdbJLabel() {
        // The placeholder text shows until the first refreshCell sets real data.
        super(DSdbJLabel.nullDatabindingText);
        fieldBinding = new FieldDataBinding();
    }

    /**
     Creates a label bound to the column specified.
     */
    public DSdbJLabel(BindingModel dm, String column_name) {
        this();
        setDataBinding(dm, column_name);
    }

    /**
     Creates a label bound to the column specified using a
     DataModel and a MetaDataModel.
     */
    public DSdbJLabel(DataModel dm, MetaDataModel metaModel,
                      String column_name) {
        this();
        fieldBinding.setDataBinding(dm, metaModel, column_name);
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
        Dimension p = super.getPreferredSize();
        if (!fieldBinding.isDataAvailable()) {
            FontMetrics f = this.getFontMetrics(this.getFont());
            // Without data the size fits the placeholder plus textMargin on each side. For
            // example, text 60 wide with font height 15 gives 64 x 19.
            p = new Dimension(f.stringWidth(nullDatabindingText) + 2 * textMargin,
                    f.getHeight() + 2 * textMargin);
        }

        return p;
    }

    /**
     If there is no data source, then the string DSdbJLabel.nullDatabindingText will be
     displayed. Otherwise, we will dispay the text like a normal lable.
     */
    public void paint(Graphics g) {
        // Without data, only the placeholder is drawn, centered in the clip area.
        if (fieldBinding.isDataAvailable()) {
            super.paint(g);
        } else {
            FontMetrics fm = g.getFontMetrics();
            Rectangle clipRect = g.getClipBounds();
            // With no data, this is the placeholder size from getPreferredSize.
            Dimension d = this.getPreferredSize();
            g.drawString(nullDatabindingText,
                    textMargin + (clipRect.width - d.width) / 2,
                    textMargin + fm.getLeading() + fm.getAscent() +
                            (clipRect.height - d.height) / 2);
        }
    }

    /**
     Specifies that a field in a data Binding component is to be displayed
     from this component, using a pre-existing Binding component.
     */
    public void setDataBinding(BindingModel binding, String column_name) {
        fieldBinding.setDataBinding(binding, column_name);
    }

    /**
     Binds this component to the given column using a DataModel and a MetaDataModel.
     */
    public void setDataBinding(DataModel dm, MetaDataModel metaModel,
                               String column_name) {
        fieldBinding.setDataBinding(dm, metaModel, column_name);
    }

    /**
     Specifies that a field in the given DataModel is to be displayed
     from this component.
     */
    public void setDataBinding(DataModel dm, String column_name) {
        fieldBinding.setDataBinding(dm, column_name);
    }

    /**
     Connects this label to a particular database field in the
     default data model.
     */
    public void setDataBinding(String column_name) {
        fieldBinding.setDataBinding(column_name);
    }

    FieldDataBinding fieldBinding;
    protected static final String nullDatabindingText = "DSdbJLabel";

    protected int textMargin = 2; //Margin around text, in pixels...

    class FieldDataBinding
            extends com.klg.jclass.datasource.util.FieldDataBinding {

        public FieldDataBinding() {
            super(DSdbJLabel.this);
        }

        protected void refreshCell(Object newData) {
            // A null value, or one whose toString gives null, shows as empty text.
            if (newData == null || newData.toString() == null) {
                setText("");
            } else {
                setText(newData.toString());
            }
        }

        protected boolean saveCell() {
            // A label never writes back, so this only reports success.
            return true;
        }
    }
}
