package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellInfo;

import java.awt.Color;

/** Specifies the structure for a table cell info-model, also used for mouse selection drawing.
 *  Stores info about the cell that it needs to draw. Can be subclassed to store other cell info
 *
 */
public interface TableCellInfoModel extends JCCellInfo {


	/** Constant to make a lighter border for a lighter background color.
	  */
	public final static Color WHITE_BRIGHTER = new Color( 200, 200, 200);

	/** Constant to make a darker border for a lighter background color.
	  */
	public final static Color WHITE_DARKER = new Color( 140, 140, 140);

	/** Constant to make a lighter border for a darker background color.
	  */
	public final static Color BLACK_BRIGHTER = new Color( 125, 125, 125);

	/** Constant to make a darker border for a darker background color.
	  */
	public final static Color BLACK_DARKER = new Color( 75, 75, 75);


	/** Initialize this cell info to the following defaults.
	 *
	 *  @param parent JCTable that is being drawn.
	 *  @param text Text of the cell to be drawn.
	 *  @param row Row of the cell to be drawn.
	 *  @param col Column of the cell to be drawn.
	 */
	public void initialize(JCTable parent, Object text, int row, int col);

	/** Initialize this model to the following defaults.
	 *
	 *  @param parent JCTable that is being drawn.
	 *  @param text Text of the cell to be drawn.
	 *  @param row Row of the cell to be drawn.
	 *  @param col Column of the cell to be drawn.
	 *  @param style All the properties of the cell to be drawn.
	 */
	public void initialize(JCTable parent, Object text, int row, int col, CellStyleModel style);

	/** Returns the Table that this model is drawing */
	public JCTable getTable();

	/** Returns the row of the cell that this model is storing */
	public int getRow();

	/** Returns the column of the cell that this model is storing */
	public int getColumn();

	/** Returns the convenient side-border that has to be drawn for this cell
	 */
	public int getCellBorderSides();
	
	/** Returns the border model that has to be drawn for this cell
	 */
	public CellBorderModel getCellBorder();

	/** Returns the style that this cell will be drawn in
	 */
	public CellStyleModel getCellStyle();

}
