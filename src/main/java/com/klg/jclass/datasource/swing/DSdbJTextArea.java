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

import javax.swing.JTextArea;

/**
 Data-Bound TextArea (Swing)
 */

public class DSdbJTextArea
		extends JTextArea
		implements FocusListener, KeyListener {

	/**
	 Creates a text area with no data source.
	 */
	public DSdbJTextArea() {
		super("");
		// The binding is created before the listeners are added, because both handlers use it.
		fieldBinding = new FieldDataBinding();
		addFocusListener(this);
		addKeyListener(this);

	}

	/**
	 Creates a text area bound to the column specified.
	 */
	public DSdbJTextArea(BindingModel binding, String column_name) {
		this();
		setDataBinding(binding, column_name);
	}

	/**
	 Creates a text area bound to the column specified using a
	 DataModel and a MetaDataModel.
	 */
	public DSdbJTextArea(DataModel dm,
                         MetaDataModel metaModel, String column_name) {
		this();
		setDataBinding(dm, metaModel, column_name);
	}

	/** FocusListener methods
	 *
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 * The flag stops a nested focusLost raised while saving from saving a second time. It is
	 * cleared afterwards, so the next loss of focus saves again.
	 */
	public void focusLost(FocusEvent e) {
		// Just return if we receive this event twice.
		if (focusRequested) return; else focusRequested = true;
		// The text is handed over as is, and convertAndSaveItem does any conversion.
		fieldBinding.convertAndSaveItem(this.getText());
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

	public Dimension getMinimumSize() {
		// The minimum equals the preferred size, so layouts never shrink the area below it.
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		Dimension p = super.getPreferredSize();
		// Without data the size fits the placeholder plus textMargin on each side, ignoring the
		// text content.
		if (!fieldBinding.isDataAvailable()) {
			FontMetrics f = this.getFontMetrics(this.getFont());
			p = new Dimension(f.stringWidth(nullDatabindingText) + 2 * textMargin,
					f.getHeight() + 2 * textMargin);
		}

		return p;
	}

	public void keyPressed(KeyEvent e) {
		// Ctrl+Enter saves without leaving the field.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
			fieldBinding.convertAndSaveItem(this.getText());
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * When data is available, the call is passed on to JTextArea.paint.
	 * Otherwise DSdbJTextArea.nullDatabindingText is displayed.
	 */
	public void paint(Graphics g) {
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
	 Connects this text area to a particular database field in the
	 default data model.
	 */
	public void setDataBinding(String column_name) {
		fieldBinding.setDataBinding(column_name);
	}

	private boolean focusRequested = false;

	FieldDataBinding fieldBinding;

	protected static final String nullDatabindingText = "DSdbJTextArea";
	protected int textMargin = 2; //Margin around text, in pixels...

	class FieldDataBinding extends com.klg.jclass.datasource.util.FieldDataBinding {

		public FieldDataBinding() {
			super(DSdbJTextArea.this);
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
			// Writes the current text and always reports success.
			convertAndSaveItem(DSdbJTextArea.this.getText());
			return true;
		}
	}
}
