package com.klg.jclass.cell;

/**
 * The type of the component that edits the value of a cell; a cell style holds one
 * (see <code>JCCellStyle.setCellEditor</code>).
 */
public interface JCCellEditor
{
}
