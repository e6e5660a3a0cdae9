/*
 * Holds a fixed pair of column names, stored as given and read back unchanged through two getters.
 * MetaData keeps one for each join of a child level. The parent column names the cell read from
 * the parent's current row, and the child column names the matching column of the child level.
 */
package com.klg.jclass.datasource.util;

import java.io.Serializable;

/**
 * A pair of columns that are matched with each other, written
 * <code>parentColumn = childColumn</code>: a join between two tables of a
 * statement, a foreign key and the primary key column it refers to, or a
 * child level's column and the parent level's column that supplies its value.
 */
public class ColumnMap implements Serializable {

    /**
     * Fixed, so pairs serialized earlier stay readable after the class is compiled again.
     */
    static final long serialVersionUID = 4186473901553207119L;

    /**
     * The column on the parent (left) side.
     */
    private String parentColumn;

    /**
     * The column on the child (right) side.
     */
    private String childColumn;

    /**
     * Constructs a mapping of the parent column onto the child column.
     * @param parentColumn the parent column, for example <code>Emp.DeptId</code>
     * @param childColumn the child column, for example <code>Dept.Id</code>
     */
    public ColumnMap(String parentColumn, String childColumn) {
        // No checks are made; null names are stored and returned as null.
        this.parentColumn = parentColumn;
        this.childColumn = childColumn;
    }

    /**
     * Returns the column on the parent side.
     * @return the parent column as given
     */
    public String getParentColumn() {
        return parentColumn;
    }

    /**
     * Returns the column on the child side.
     * @return the child column as given
     */
    public String getChildColumn() {
        return childColumn;
    }
}
