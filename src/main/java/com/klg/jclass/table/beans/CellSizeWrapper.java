/*
 * Serializable holder for row and column PositionCellSize arrays that can render itself as Java
 * source recreating the same object.
 */
package com.klg.jclass.table.beans;

import com.klg.jclass.table.PositionCellSize;

import java.io.Serializable;

public class CellSizeWrapper
		implements Serializable {
	public PositionCellSize [] rowPositions = null,
								columnPositions = null;

public CellSizeWrapper(PositionCellSize [] rp, PositionCellSize cp []) {
	super();

	rowPositions = rp;
	columnPositions = cp;
}

/**
 * Produces "new <class>(new ...PositionCellSize[] {rows}, new ...PositionCellSize[] {columns})".
 * Both arrays must be non-null, because makeArrayString reads their length.
 */
public String getJavaInitializationString() {
	return new StringBuffer("new ").
					append(getClass().getName()).
								append("(\n\t\t").
									append(
										"new com.klg.jclass.table.PositionCellSize[] {\n\t\t\t").
											append(
												makeArrayString(rowPositions)).
													append(
														"},\n\t\t").
														append(
															"new com.klg.jclass.table.PositionCellSize[] {\n\t\t\t").
																append(
																	makeArrayString(
																		columnPositions)).
																			append(
																				"})").toString();
}

/**
 * Each element becomes "new PositionCellSize(position, new CellSize(char, min, max, pixel,
 * hidden))", with a comma, newline and tabs between elements and none after the last. An empty
 * array yields "".
 */
protected String makeArrayString(PositionCellSize [] pcs) {
	String s = "";

	for (int i = 0; i < pcs.length; i++)
		s = new StringBuffer(s).append("new com.klg.jclass.table.PositionCellSize(").
								append(pcs[i].position).append(", ").
									append("new com.klg.jclass.table.CellSize(").
										append(pcs[i].cell_size.getCharValue()).
											append(", ").
												append(pcs[i].cell_size.getMinValue()).
													append(", ").
														append(pcs[i].cell_size.getMaxValue()).
															append(", ").
																append(pcs[i].cell_size.getPixelValue()).
																	append(", ").
																		append(pcs[i].cell_size.isHidden()).
																			append("))").
																				append(
																					i < pcs.length - 1 ?
																						",\n\t\t\t" :
																						"").toString();

	return s;
}

/**
 * Returns fixed text, not the contents.
 */
public String toString() {
	return "...";
}
}
