/*
 * Property-editor panel that sets cell sizes for the selected range in tableView. For width and
 * height, a combo box chooses Variable or As is, and a text field holds pixels. Choosing an item
 * or editing the text writes the size to each row or column in the selection and fires a
 * "cellSize" change. Resize drags in the table refresh the panel. updateComponents is set false
 * while widgets are filled from code, so the listener callbacks that this triggers return early
 * and do not write sizes back.
 */
package com.klg.jclass.table.beans;

import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCResizeCellEvent;
import com.klg.jclass.table.JCResizeCellListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CellSizeEditor
				extends TablePropertyEditor
				implements ActionListener, FocusListener, ItemListener,
						JCResizeCellListener {
	/**
	 * Combos list VARIABLE then AS_IS; the matching text field is enabled only while AS_IS is
	 * selected.
	 */
	protected JComboBox choiceWidth, choiceHeight;
	protected JTextField textWidth, textHeight;

	protected static final String AS_IS;
			static {
				AS_IS = "As is";
			}
			
	protected static final String VARIABLE;
			static {
				VARIABLE = "Variable";
			}
			
	/**
	 * Pairs 33000 with AS_IS and 33001 with VARIABLE. 33001 is the pixel value this editor writes
	 * for Variable and checks for when reading sizes back.
	 */
	protected static EnumString [] EnumCellSize;
			static {
				EnumCellSize = new EnumString [] {
					new EnumString(33000, AS_IS),
					new EnumString(33001, VARIABLE),
				};
			}
			
/**
 * Enter in a text field applies it through textChanged.
 */
public void actionPerformed(ActionEvent evt) {
    if (!updateComponents)
        return;
        
    super.actionPerformed(evt);

    textChanged(evt);
}

/**
 * After a drag-resize, the panel is reloaded from the current selection and a change is fired.
 */
public void afterResizeCell(JCResizeCellEvent evt) {
    if (!updateComponents)
        return;
        
    updatePropertyPanel(tableView.getSelectedRange());
}

public void beforeResizeCell(JCResizeCellEvent evt) {
}

/**
 * For example, with AS_IS selected and pixels 24, the field is enabled, shows "24" and true is
 * returned. With VARIABLE selected, the field is emptied and disabled.
 */
private boolean enableText(JTextField text, JComboBox choice, int pixels) {
	boolean enabled = ((String)choice.getSelectedItem()).equals(AS_IS);

	text.setEnabled(enabled);

	text.setText(enabled ? String.valueOf(pixels) : "");

	return enabled;
}

public void focusGained(FocusEvent evt) {
}

public void focusLost(FocusEvent evt) {
    if (!updateComponents)
        return;
        
	super.focusLost(evt);

	textChanged(evt);
}

public String getAsText() {
    return tableView.getCellSize().toString();
}

/**
 * Clamps to 0..1024: "2000" gives 1024 and "-5" gives 0. Non-numeric text shows an error and
 * returns Integer.MIN_VALUE, which textChanged treats as negative and ignores.
 */
private int getInt(JTextField text) {
	try {
		return Math.max(Math.min(
			new Integer(text.getText()).intValue(), 1024), 0);

	} catch (NumberFormatException ex) {
		errorMessageBox("Invalid dimension.");

		return Integer.MIN_VALUE;
	}
}

public String getJavaInitializationString() {
    return tableView.getCellSize().getJavaInitializationString();
}

public Object getValue() {
    return tableView.getCellSize();
}

/**
 * Registers for resize events so drags in the preview call afterResizeCell. The widgets from
 * makePropertyPanel must already exist, because updateCellSize uses them.
 */
protected void init() {
	super.init(false);

	tableView.setAllowCellResize(-998);
	tableView.setAllowResizeBy(1);
	tableView.addResizeCellListener(this);

	updateCellSize(tableView.getSelectedRange());
}

/**
 * Choosing As is fixes the size at the first cell's current pixels. For example, a 24-pixel row
 * gives text "24" and setPixelHeight(range, 24). Choosing Variable writes 33001 and clears the
 * field.
 */
private void itemChanged(ItemEvent evt) {
	JCCellRange range = tableView.getRangedSelection();

	if (range == null)
		return;

	Object source = evt.getSource();
	int heightWidth;

	if (source.equals(choiceHeight)) {
		heightWidth = tableView.getRowPixelHeight(getFirstCell(range.start_row));

		heightWidth = enableText(textHeight, choiceHeight, heightWidth) ?
						heightWidth :
						33001;

		setPixelHeight(range, heightWidth);

	} else if (source.equals(choiceWidth)) {
		heightWidth = tableView.getColumnPixelWidth(
									getFirstCell(range.start_column));

		heightWidth = enableText(textWidth, choiceWidth, heightWidth) ?
						heightWidth :
						33001;

		setPixelWidth(range, heightWidth);
		
	} else {
		return;
	}

	// Because the old value is null, PropertyChangeSupport fires the event every time.
	support.firePropertyChange("cellSize", null, getValue());
}

public void itemStateChanged(ItemEvent evt) {
    if (!updateComponents)
        return;
        
	// The superclass handler runs before the sizes are written.
	super.itemStateChanged(evt);

	itemChanged(evt);
}

protected JComponent makePropertyPanel() {
	choiceWidth = new JComboBox();
	choiceHeight = new JComboBox();

	textWidth = new JTextField(3);
	textHeight = new JTextField(3);

	choiceWidth.addItem(VARIABLE);
	choiceWidth.addItem(AS_IS);

	choiceHeight.addItem(VARIABLE);
	choiceHeight.addItem(AS_IS);

	GroupPanel p = new GroupPanel(this, "Cell size");

	p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 6));

	p.add(new JLabel("Width"));
	p.add(choiceWidth);
	p.add(textWidth);
	p.add(new JLabel("pixels  "));
	p.add(new JLabel("Height"));
	p.add(choiceHeight);
	p.add(textHeight);
	p.add(new JLabel("pixels  "));

	textWidth.addActionListener(this);
	textHeight.addActionListener(this);

	textWidth.addFocusListener(this);
	textHeight.addFocusListener(this);

	choiceWidth.addItemListener(this);
	choiceHeight.addItemListener(this);

	return p;
}

public void resizeCell(JCResizeCellEvent evt) {
}

/**
 * A start row of -998 or -997 is passed once as a whole-range value. Otherwise each row from start
 * to end inclusive is set, e.g. rows 2..4 give three calls.
 */
private void setPixelHeight(JCCellRange cellRange, int pixel_height) {
	if (cellRange.start_row == -998 || cellRange.start_row == -997) {
		tableView.setPixelHeight(cellRange.start_row, pixel_height);
	
	} else {
		for (int r = cellRange.start_row; r <= cellRange.end_row; r++)
			tableView.setPixelHeight(r, pixel_height);
	}
}

private void setPixelWidth(JCCellRange cellRange, int pixel_width) {
	if (cellRange.start_column == -998 || cellRange.start_column == -997) {
		tableView.setPixelWidth(cellRange.start_column, pixel_width);
	
	} else {
		for (int c = cellRange.start_column; c <= cellRange.end_column; c++)
			tableView.setPixelWidth(c, pixel_width);
	}
}

/**
 * Null is ignored, and any value that is not a CellSizeWrapper fails the cast.
 */
public void setValue(Object cell_size) {
	if (cell_size == null)
		return;

	tableView.setCellSize((CellSizeWrapper)cell_size);
	
	super.setValue(cell_size);
}

/**
 * A negative result from getInt means invalid input, so nothing is written or fired. Valid values
 * are already clamped to 0..1024.
 */
private void textChanged(EventObject evt) {
	JCCellRange range = tableView.getRangedSelection();

	if (range == null)
		return;

	Object source = evt.getSource();
	int heightWidth;

	if (source.equals(textHeight)) {
		heightWidth = getInt(textHeight);

		if (heightWidth < 0)
			return;

		setPixelHeight(range, heightWidth);

	} else if (source.equals(textWidth)) {
		heightWidth = getInt(textWidth);

		if (heightWidth < 0)
			return;

		setPixelWidth(range, heightWidth);

	} else {
		return;
	}

	support.firePropertyChange("cellSize", null, getValue());
}

private void updateCellSize(JCCellRange range) {
	// Setting combo selections below fires item events; this flag makes itemStateChanged return
	// before writing sizes.
	updateComponents = false;
	
	if (range == null) {
		textHeight.setEnabled(false);

		textWidth.setEnabled(false);

		choiceHeight.setEnabled(false);
		choiceWidth.setEnabled(false);

	} else {
		choiceHeight.setEnabled(true);
		choiceWidth.setEnabled(true);

		// Only the range's start row and start column decide the combo state for the whole
		// selection: 33001 shows Variable, and anything else shows As is.
		setSelectedItem(
			choiceHeight,
			tableView.getPixelHeight(range.
						start_row) == 33001 ?
				VARIABLE :
				AS_IS);

		setSelectedItem(
			choiceWidth,
			tableView.getPixelWidth(range.
						start_column) == 33001 ?
				VARIABLE :
				AS_IS);

		enableText(
			textHeight,
			choiceHeight,
			tableView.getRowPixelHeight(getFirstCell(range.start_row)));

		enableText(
			textWidth,
			choiceWidth,
			tableView.getColumnPixelWidth(getFirstCell(
															range.
																start_column)));
	}
	
	updateComponents = true;
}

/**
 * Also fires "cellSize" after the refresh, so listeners see the table's current sizes.
 */
protected void updatePropertyPanel(JCCellRange range) {
	updateCellSize(range);

	support.firePropertyChange("cellSize", null, getValue());
}

}
