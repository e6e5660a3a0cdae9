package com.klg.jclass.cell;

/**
 * The type of the object that draws the value of a cell; a cell style holds one
 * (see <code>JCCellStyle.setCellRenderer</code>).
 */
public interface JCCellRenderer
{
}
