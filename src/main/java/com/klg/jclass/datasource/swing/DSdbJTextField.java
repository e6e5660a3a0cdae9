package com.klg.jclass.datasource.swing;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.MetaDataModel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/**
 * Synchronize a <code>JTextField</code> with a specified database column.
 *
 */
public class DSdbJTextField extends JTextField implements FocusListener,
        KeyListener {

    /**
     * Created in the no-argument constructor, which every constructor reaches through this(), so
     * it is set before any other member can use it.
     */
    FieldDataBinding fieldBinding;
    /**
     * Guards focusLost against running again while its own save is still in progress.
     */
    private boolean focusRequested = false;
    /**
     * Text drawn and measured in place of the field whenever the binding reports no data.
     */
    protected static final String nullDatabindingText = "DSdbJTextField";
    /**
     * Padding in pixels on each side of the placeholder. Sizes and offsets add it once per edge.
     */
    protected int textMargin = 2;

    class FieldDataBinding extends com.klg.jclass.datasource.util.FieldDataBinding {
        public FieldDataBinding() {
            super(DSdbJTextField.this);
        }

        protected void refreshCell(Object newValue) {
            // A null value clears the field instead of showing the text "null".
            if (newValue != null && newValue.toString() != null) {
                DSdbJTextField.this.setText(newValue.toString());
            } else {
                DSdbJTextField.this.setText("");
            }
        }

        /**
         * Always reports success, so a row change is never blocked by this field. This holds even
         * when conversion fails and an error message is shown.
         */
        protected boolean saveCell() {
            convertAndSaveItem(DSdbJTextField.this.getText());
            return true;
        }
    }

    /**
     * Default constructor.
     */
    public DSdbJTextField() {
        super("");
        fieldBinding = new FieldDataBinding();
        addFocusListener(this);
        addKeyListener(this);
    }

    /**
     * Constructs the default text field and specifies the BindingModel data source and dataField.
     * @param dataModel the BindingModel data source.
     * @param dataField the dataField associated with this text field.
     */
    public DSdbJTextField(BindingModel dataModel, String dataField) {
        // this() must run first so that fieldBinding exists before the binding is set.
        this();
        fieldBinding.setDataBinding(dataModel, dataField);
    }

    /**
     * Invoked when a component gains the keyboard focus. Does nothing.
     * @param e The FocusEvent.
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     * Invoked when a component loses the keyboard focus.
     * Call convertAndSaveItem(String), which converts the string value to the proper type
     * and then applies the change.
     * @param e The FocusEvent.
     */
    public void focusLost(FocusEvent e) {
        // A focus loss raised while the save below is running returns here instead of starting a
        // nested save.
        if(focusRequested) {
            return;
        }
        focusRequested = true;
        fieldBinding.convertAndSaveItem(getText());
        focusRequested = false;
    }

    /**
     * Gets the column data binding.
     * @return The column data binding.
     */
    public String getDataBinding() {
      return fieldBinding.getDataBinding();
    }

    /**
     * Gets the prefered size of the text field.
     * @return The preferred size for this text field.
     */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (fieldBinding.isDataAvailable()) {
            return size;
        } else {
            FontMetrics fm = getFontMetrics(getFont());
            // With a placeholder 80 pixels wide and a font 16 pixels high, the preferred size is
            // 84 x 20.
            return new Dimension(fm.stringWidth(nullDatabindingText) + textMargin * 2,
                    fm.getHeight() + textMargin * 2);
        }
    }

    /**
     * Invoked when a key has been pressed.
     * Calls convertAndSaveItem(String) if the user pressed enter.
     * @param e The KeyEvent.
     */
    public void keyPressed(KeyEvent e) {
        // Enter saves without leaving the field. The same text is saved again when focus is later
        // lost.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            fieldBinding.convertAndSaveItem(getText());
        }
    }

    /**
     * Invoked when a key has been released. Does nothing.
     * @param e The KeyEvent.
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Invoked when a key has been typed. Does nothing.
     * @param e The KeyEvent.
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Paints the text field.
     * If the cell this field is data bound to has data, paint the text;
     * otherwise, just paint the placeholder text.
     * @param g The graphics context.
     */
    public void paint(Graphics g) {
        // With no data, super.paint is skipped, so only the placeholder string is drawn.
        if (fieldBinding.isDataAvailable()) {
            super.paint(g);
        } else {
            // The string is centred in the clip area. A 100-pixel-wide clip with an 84-pixel
            // preferred width gives x = 2 + (100 - 84) / 2 = 10.
            FontMetrics fm = g.getFontMetrics();
            Rectangle rect = g.getClipBounds();
            Dimension size = getPreferredSize();

            // drawString places text by its baseline, so the leading and ascent are added to reach
            // the top padding.
            g.drawString(nullDatabindingText,
                    textMargin + (rect.width - size.width) / 2,
                    textMargin + fm.getLeading() + fm.getAscent() +
                    (rect.height - size.height) / 2);
        }
    }

    /**
     * Given a BindingModel and column name, establishes the data connection.
     * @param dataModel The BindingModel.
     * @param dataField The column name.
     */
    public void setDataBinding(BindingModel dataModel, String dataField) {
        fieldBinding.setDataBinding(dataModel, dataField);
    }

    /**
     * Given a <code>DataModel</code> and <code>MetaDataModel</code> and
     * column name, establishes the data connection.
     * @param dataModel The DataModel.
     * @param metaData The meta data for this column.
     * @param dataField The column name.
     */
    public void setDataBinding(DataModel dataModel, MetaDataModel metaData, String dataField) {
        fieldBinding.setDataBinding(dataModel, metaData, dataField);
    }

    /**
     * Sets the data binding of this text field from a path.
     * @param path The data binding path.
     */
    public void setDataBinding(String path) {
        fieldBinding.setDataBinding(path);
    }
}
