package com.klg.jclass.table;

/**
 * Marks a model whose stored values follow rows and columns of the table when they move.
 */
public interface Moveable {
}
