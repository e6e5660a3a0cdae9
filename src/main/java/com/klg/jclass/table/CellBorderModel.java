package com.klg.jclass.table;

/**
 * The border drawn around a cell; a cell style holds one.
 */
public interface CellBorderModel {
}
