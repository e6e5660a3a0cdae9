/*
 * Holds the attributes that set how a cell looks and behaves, and resolves each one through an
 * optional chain of parent styles. Each getter returns the local value unless that value counts as
 * unset and a parent exists; in that case it asks the parent, which may in turn ask its own
 * parent. Background, foreground, font, border, border colour and the two repeat colour arrays
 * count as unset when null. The other attributes count as unset through a matching _set flag,
 * which only their setter turns on. Every setter stores the new value and then fires a property
 * change through changeSupport.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;

/**
 * Stores the attributes which affect the appearance and behaviour of cells,
 * such as colors, font, border, alignment, editor and renderer. Attributes
 * which have not been set are taken from the parent style, if there is one.
 */
public class JCCellStyle implements Serializable, CellStyleModel {
	/**
	 * Consulted by the getters whenever a local attribute is unset; null ends the chain, so the
	 * local field, default or not, is returned.
	 */
	protected CellStyleModel parent_style;
	protected Color background;
	protected CellBorderModel border;
	protected int border_sides;
	protected Color cell_border_color;
	protected int cell_border_color_mode;
	protected int clip_hints;
	protected Class data_type;
	protected boolean editable;
	protected JCCellEditor editor;
	protected Color foreground;
	protected Font font;
	protected int horizontal_alignment;
	protected JCCellRenderer renderer;
	protected int repeat_background;
	protected Color repeat_background_colors[];
	protected int repeat_foreground;
	protected Color repeat_foreground_colors[];
	protected boolean traversable;
	protected int vertical_alignment;
	/**
	 * Each flag stays false until its setter runs, and while it is false a non-null parent wins
	 * even over a value the default constructor filled in.
	 */
	protected boolean border_sides_set = false;
	protected boolean cell_border_color_mode_set = false;
	protected boolean clip_hints_set = false;
	protected boolean data_type_set = false;
	protected boolean editable_set = false;
	protected boolean editor_set = false;
	protected boolean horizontal_alignment_set = false;
	protected boolean renderer_set = false;
	protected boolean repeat_background_set = false;
	protected boolean repeat_foreground_set = false;
	protected boolean traversable_set = false;
	protected boolean vertical_alignment_set = false;
	protected CellStyleChangeSupport changeSupport;

	/**
	 * Gives every attribute a concrete value and no parent. The null-checked attributes become
	 * non-null here, so a parent added later via setParentStyle supplies only the flag-checked
	 * attributes, whose flags are still false.
	 */
	public JCCellStyle() {
		this.background = SystemColor.control;
		this.border = new JCCellBorder(3);
		this.border_sides = 15;
		this.cell_border_color = new ColorUIResource(Color.lightGray);
		this.cell_border_color_mode = 1;
		this.clip_hints = 3;
		this.data_type = null;
		this.editable = true;
		this.editor = null;
		this.foreground = SystemColor.controlText;
		this.font = new Font("Dialog", Font.PLAIN, 12);
		this.horizontal_alignment = SwingConstants.LEFT;
		this.renderer = null;
		this.repeat_background = 0;
		this.repeat_foreground = 0;
		this.traversable = true;
		this.vertical_alignment = SwingConstants.TOP;
		// Both constructors must create changeSupport, because every setter and both listener
		// methods dereference it.
		this.changeSupport = new CellStyleChangeSupport(this);
	}

	// Leaves all attributes unset so that they are taken from the parent style.
	public JCCellStyle(CellStyleModel pStyle) {
		// All other fields keep Java defaults: null objects, zero ints, false booleans and false
		// flags. With a non-null parent every getter therefore delegates; with a null parent they
		// return those defaults, so isEditable gives false and getFont gives null.
		this.parent_style = pStyle;
		this.changeSupport = new CellStyleChangeSupport(this);
	}

	public void addPropertyChangeListener(PropertyChangeListener pListener) {
		this.changeSupport.addPropertyChangeListener(pListener);
	}

	/**
	 * Builds the copy with the default constructor rather than super.clone, then overwrites its
	 * fields with copyInto. The copy keeps the changeSupport its constructor made, not this
	 * style's, and it is always a plain JCCellStyle.
	 */
	public Object clone() {
		JCCellStyle style = new JCCellStyle();
		this.copyInto(style);
		return style;
	}

	/**
	 * Copies the raw fields and _set flags, not resolved values, so the target keeps inheriting
	 * from the same parent. Border, editor, renderer, font and colours are shared by reference,
	 * and no property change is fired. When a repeat colour array here is null, the target's array
	 * is left unchanged.
	 */
	public void copyInto(JCCellStyle pStyle) {
		pStyle.parent_style = this.parent_style;
		pStyle.background = this.background;
		pStyle.border = this.border; // Not cloned
		pStyle.border_sides = this.border_sides;
		pStyle.cell_border_color = this.cell_border_color;
		pStyle.cell_border_color_mode = this.cell_border_color_mode;
		pStyle.clip_hints = this.clip_hints;
		pStyle.data_type = this.data_type;
		pStyle.editable = this.editable;
		pStyle.editor = this.editor; // NB. Simple copy
		pStyle.foreground = this.foreground;
		pStyle.font = this.font;
		pStyle.horizontal_alignment = this.horizontal_alignment;
		pStyle.renderer = this.renderer; // NB. Simple copy
		pStyle.repeat_background = this.repeat_background;
		// Copies into a fresh array of the same length, so storing into one style's array later
		// does not show in the other; the Color elements themselves are shared.
		if (this.repeat_background_colors != null) {
			int count = this.repeat_background_colors.length;
			pStyle.repeat_background_colors = new Color[count];
			for (int j = 0; j < count; j++) {
				pStyle.repeat_background_colors[j] = this.repeat_background_colors[j];
			}
		}
		pStyle.repeat_foreground = this.repeat_foreground;
		if (this.repeat_foreground_colors != null) {
			int count = this.repeat_foreground_colors.length;
			pStyle.repeat_foreground_colors = new Color[count];
			for (int j = 0; j < count; j++) {
				pStyle.repeat_foreground_colors[j] = this.repeat_foreground_colors[j];
			}
		}
		pStyle.traversable = this.traversable;
		pStyle.vertical_alignment = this.vertical_alignment;
		pStyle.border_sides_set = this.border_sides_set;
		pStyle.cell_border_color_mode_set = this.cell_border_color_mode_set;
		pStyle.clip_hints_set = this.clip_hints_set;
		pStyle.data_type_set = this.data_type_set;
		pStyle.editable_set = this.editable_set;
		pStyle.editor_set = this.editor_set;
		pStyle.horizontal_alignment_set = this.horizontal_alignment_set;
		pStyle.renderer_set = this.renderer_set;
		pStyle.repeat_background_set = this.repeat_background_set;
		pStyle.repeat_foreground_set = this.repeat_foreground_set;
		pStyle.traversable_set = this.traversable_set;
		pStyle.vertical_alignment_set = this.vertical_alignment_set;
	}

	/**
	 * The null-checked pattern: for a style built with parent P and never given a background, the
	 * field is null and P.getBackground() is returned, which may delegate again.
	 */
	public Color getBackground() {
		if (this.background == null && this.parent_style != null)
			return this.parent_style.getBackground();
		return this.background;
	}

	public CellBorderModel getCellBorder() {
		if (this.border == null && this.parent_style != null)
			return this.parent_style.getCellBorder();
		return this.border;
	}

	public Color getCellBorderColor() {
		if (this.cell_border_color == null && this.parent_style != null)
			return this.parent_style.getCellBorderColor();
		return this.cell_border_color;
	}

	/**
	 * The flag-checked pattern: a default-constructed style holds mode 1, but after
	 * setParentStyle(P) it returns P's mode until setCellBorderColorMode is called.
	 */
	public int getCellBorderColorMode() {
		if (!this.cell_border_color_mode_set && this.parent_style != null)
			return this.parent_style.getCellBorderColorMode();
		return this.cell_border_color_mode;
	}

	public int getCellBorderSides() {
		if (!this.border_sides_set && this.parent_style != null)
			return this.parent_style.getCellBorderSides();
		return this.border_sides;
	}

	/**
	 * Because setCellEditor(null) still sets editor_set, an explicit null overrides the parent and
	 * is returned as null; the same holds for the renderer and the data type.
	 */
	public JCCellEditor getCellEditor() {
		if (!this.editor_set && this.parent_style != null)
			return this.parent_style.getCellEditor();
		return this.editor;
	}

	public JCCellRenderer getCellRenderer() {
		if (!this.renderer_set && this.parent_style != null)
			return this.parent_style.getCellRenderer();
		return this.renderer;
	}

	public int getClipHints() {
		if (!this.clip_hints_set && this.parent_style != null)
			return this.parent_style.getClipHints();
		return this.clip_hints;
	}

	public Class getDataType() {
		if (!this.data_type_set && this.parent_style != null)
			return this.parent_style.getDataType();
		return this.data_type;
	}

	/**
	 * The negated test is equivalent to font == null && parent_style != null, so this follows the
	 * same rule as getBackground.
	 */
	public Font getFont() {
		if (!(this.font != null || this.parent_style == null))
			return this.parent_style.getFont();
		return this.font;
	}

	public Color getForeground() {
		if (this.foreground == null && this.parent_style != null)
			return this.parent_style.getForeground();
		return this.foreground;
	}

	public int getHorizontalAlignment() {
		if (!this.horizontal_alignment_set && this.parent_style != null)
			return this.parent_style.getHorizontalAlignment();
		return this.horizontal_alignment;
	}

	public CellStyleModel getParentStyle() {
		return this.parent_style;
	}

	public int getRepeatBackground() {
		if (!this.repeat_background_set && this.parent_style != null)
			return this.parent_style.getRepeatBackground();
		return this.repeat_background;
	}

	/**
	 * Only null counts as unset; a zero-length array is returned as is and stops inheritance.
	 */
	public Color[] getRepeatBackgroundColors() {
		if (this.repeat_background_colors == null && this.parent_style != null)
			return this.parent_style.getRepeatBackgroundColors();
		return this.repeat_background_colors;
	}

	public int getRepeatForeground() {
		if (!this.repeat_foreground_set && this.parent_style != null)
			return this.parent_style.getRepeatForeground();
		return this.repeat_foreground;
	}

	public Color[] getRepeatForegroundColors() {
		if (this.repeat_foreground_colors == null && this.parent_style != null)
			return this.parent_style.getRepeatForegroundColors();
		return this.repeat_foreground_colors;
	}

	public int getVerticalAlignment() {
		if (!this.vertical_alignment_set && this.parent_style != null)
			return this.parent_style.getVerticalAlignment();
		return this.vertical_alignment;
	}

	public boolean isEditable() {
		if (!this.editable_set && this.parent_style != null)
			return this.parent_style.isEditable();
		return this.editable;
	}

	public boolean isTraversable() {
		if (!this.traversable_set && this.parent_style != null)
			return this.parent_style.isTraversable();
		return this.traversable;
	}

	public void removePropertyChangeListener(PropertyChangeListener pListener) {
		this.changeSupport.removePropertyChangeListener(pListener);
	}

	/**
	 * No flag is involved, so passing null makes the getter inherit again. Listeners get the old
	 * and the new raw field values.
	 */
	public void setBackground(Color pBackground) {
		Color oBackground = this.background;
		this.background = pBackground;
		this.changeSupport.firePropertyChange("styleBackground",
				oBackground, this.background);
	}

	public void setCellBorder(CellBorderModel pBorder) {
		CellBorderModel oBorder = this.border;
		this.border = pBorder;
		this.changeSupport.firePropertyChange("styleBorder", oBorder,
				this.border);
	}

	public void setCellBorderColor(Color pCellBorderColor) {
		Color oCellBorderColor = this.cell_border_color;
		this.cell_border_color = pCellBorderColor;
		this.changeSupport.firePropertyChange("styleCellBorderColor",
				oCellBorderColor, this.cell_border_color);
	}

	/**
	 * Setting the flag makes this value beat the parent's. No method here clears it again, except
	 * copyInto from a style whose flag is false.
	 */
	public void setCellBorderColorMode(int pCellBorderColorMode) {
		int oCellBorderColorMode = this.cell_border_color_mode;
		this.cell_border_color_mode = pCellBorderColorMode;
		this.cell_border_color_mode_set = true;
		this.changeSupport.firePropertyChange("styleCellBorderColorMode",
				new Integer(oCellBorderColorMode), new Integer(
						this.cell_border_color_mode));
	}

	public void setCellBorderSides(int pCellBorderSides) {
		int oCellBorderSides = this.border_sides;
		this.border_sides = pCellBorderSides;
		this.border_sides_set = true;
		this.changeSupport
				.firePropertyChange("styleBorderSides", new Integer(
						oCellBorderSides), new Integer(this.border_sides));
	}

	/**
	 * The flag is set even for a null editor, so null here does not restore inheritance.
	 */
	public void setCellEditor(JCCellEditor pCellEditor) {
		JCCellEditor oCellEditor = this.editor;
		this.editor = pCellEditor;
		this.editor_set = true;
		this.changeSupport.firePropertyChange("styleCellEditor", oCellEditor,
				this.editor);
	}

	public void setCellRenderer(JCCellRenderer pCellRenderer) {
		JCCellRenderer oCellRenderer = this.renderer;
		this.renderer = pCellRenderer;
		this.renderer_set = true;
		this.changeSupport.firePropertyChange("styleCellRenderer",
				oCellRenderer, this.renderer);
	}

	public void setClipHints(int pClipHints) {
		int oClipHints = this.clip_hints;
		this.clip_hints = pClipHints;
		this.clip_hints_set = true;
		this.changeSupport.firePropertyChange("styleClipHints", new Integer(
				oClipHints), new Integer(this.clip_hints));
	}

	public void setDataType(Class pDataType) {
		Class oDataType = this.data_type;
		this.data_type = pDataType;
		this.data_type_set = true;
		this.changeSupport.firePropertyChange("styleDataType", oDataType,
				this.data_type);
	}

	/**
	 * The old and new values are boxed as Boolean because the change event carries objects.
	 */
	public void setEditable(boolean pEditable) {
		boolean oEditable = this.editable;
		this.editable = pEditable;
		this.editable_set = true;
		this.changeSupport.firePropertyChange("styleIsEditable", new Boolean(
				oEditable), new Boolean(this.editable));
	}

	public void setFont(Font pFont) {
		Font oFont = this.font;
		this.font = pFont;
		this.changeSupport.firePropertyChange("styleFont", oFont, this.font);
	}

	public void setForeground(Color pForeground) {
		Color oForeground = this.foreground;
		this.foreground = pForeground;
		this.changeSupport.firePropertyChange("styleForeground", oForeground,
				this.foreground);
	}

	public void setHorizontalAlignment(int pHorizontalAlignment) {
		int oHorizontalAlignment = this.horizontal_alignment;
		this.horizontal_alignment = pHorizontalAlignment;
		this.horizontal_alignment_set = true;
		this.changeSupport.firePropertyChange("styleHorizontalAlignment",
				new Integer(oHorizontalAlignment), new Integer(
						this.horizontal_alignment));
	}

	/**
	 * Only a direct self-reference is refused, and then nothing is fired. Passing null detaches
	 * the style, after which every getter returns local fields.
	 */
	public void setParentStyle(CellStyleModel pParent) {
		if (pParent == this)
			return;
		CellStyleModel oParent = this.parent_style;
		this.parent_style = pParent;
		this.changeSupport.firePropertyChange("styleParent", oParent,
				this.parent_style);
	}

	public void setRepeatBackground(int pBackgroundRepeatStyle) {
		int oBackgroundRepeatStyle = this.repeat_background;
		this.repeat_background = pBackgroundRepeatStyle;
		this.repeat_background_set = true;
		this.changeSupport.firePropertyChange("styleRepeatBackground",
				new Integer(oBackgroundRepeatStyle), new Integer(
						this.repeat_background));
	}

	/**
	 * Stores the caller's array itself, not a copy, so later writes by the caller show through
	 * getRepeatBackgroundColors. Null makes it inherit again.
	 */
	public void setRepeatBackgroundColors(Color pBackgroundRepeatColors[]) {
		Color[] oBackgroundRepeatColors = this.repeat_background_colors;
		this.repeat_background_colors = pBackgroundRepeatColors;
		this.changeSupport.firePropertyChange("styleRepeatBackgroundColors",
				oBackgroundRepeatColors, this.repeat_background_colors);
	}

	public void setRepeatForeground(int pForegroundRepeatStyle) {
		int oForegroundRepeatStyle = this.repeat_foreground;
		this.repeat_foreground = pForegroundRepeatStyle;
		this.repeat_foreground_set = true;
		this.changeSupport.firePropertyChange("styleRepeatForeground",
				new Integer(oForegroundRepeatStyle), new Integer(
						this.repeat_foreground));
	}

	/**
	 * Same as setRepeatBackgroundColors: the array is kept by reference, and null restores
	 * inheritance from the parent.
	 */
	public void setRepeatForegroundColors(Color pForegroundRepeatColors[]) {
		Color[] oForegroundRepeatColors = this.repeat_foreground_colors;
		this.repeat_foreground_colors = pForegroundRepeatColors;
		this.changeSupport.firePropertyChange("styleRepeatForegroundColors",
				oForegroundRepeatColors, this.repeat_foreground_colors);
	}

	public void setTraversable(boolean pTraversable) {
		boolean oTraversable = this.traversable;
		this.traversable = pTraversable;
		this.traversable_set = true;
		this.changeSupport.firePropertyChange("styleTraversable", new Boolean(
				oTraversable), new Boolean(this.traversable));
	}

	/**
	 * Like the other int setters, sets the flag before firing, so listeners that call
	 * getVerticalAlignment already see the new value.
	 */
	public void setVerticalAlignment(int pVerticalAlignment) {
		int oVerticalAlignment = this.vertical_alignment;
		this.vertical_alignment = pVerticalAlignment;
		this.vertical_alignment_set = true;
		this.changeSupport.firePropertyChange("styleVerticalAlignment",
				new Integer(oVerticalAlignment), new Integer(
						this.vertical_alignment));
	}
}
