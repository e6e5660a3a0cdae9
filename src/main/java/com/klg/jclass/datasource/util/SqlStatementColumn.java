package com.klg.jclass.datasource.util;

import java.io.Serializable;

/**
 * One entry of the SELECT list of a statement: a table column, written
 * <code>[qualifier.]column</code> (the column may be <code>*</code>), or a
 * computed expression, either followed by <code>AS alias</code>.
 * Made by {@link SqlParser#parseColumn(String)}.
 */
public class SqlStatementColumn implements Serializable {

    static final long serialVersionUID = 6217395830871640272L;

    /**
     * The table alias or path in front of the column name; null when none.
     */
    private String qualifier;

    /**
     * The column name; for a computed expression, the whole expression.
     */
    private String columnName;

    /**
     * The alias given with AS; null when none was given.
     */
    private String alias;

    /**
     * Whether the entry names a table column rather than an expression.
     */
    private boolean tableColumn;

    /**
     * Constructs a column entry.
     * @param qualifier the path in front of the column name, or null
     * @param columnName the column name, or the expression
     * @param alias the alias given with AS, or null
     * @param tableColumn true for a table column, false for an expression
     */
    SqlStatementColumn(String qualifier, String columnName, String alias, boolean tableColumn) {
        this.qualifier = qualifier;
        this.columnName = columnName;
        this.alias = alias;
        this.tableColumn = tableColumn;
    }

    /**
     * Returns the alias the column is known by: the one given with AS or
     * set, otherwise its path (see {@link #getQualifiedName()}).
     * @return the alias
     */
    public String getAlias() {
        return alias == null ? getQualifiedName() : alias;
    }

    /**
     * Sets the alias.
     * @param alias the new alias, or null to use the path
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the table alias or path in front of the column name.
     * @return the qualifier, or null
     */
    public String getQualifier() {
        return qualifier;
    }

    /**
     * Sets the table alias or path in front of the column name.
     * @param qualifier the qualifier, or null for none
     */
    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    /**
     * Returns the column name without its qualifier.
     * @return the column name; for a computed expression, the expression
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Returns the table (or table alias) the column belongs to: the last
     * part of its qualifier, so <code>s.Emp.EmpId</code> gives <code>Emp</code>.
     * @return the table name, or null when the column has no qualifier
     */
    public String getTableName() {
        return qualifier == null ? null : qualifier.substring(qualifier.lastIndexOf(".") + 1);
    }

    /**
     * Returns the path of the column: <code>qualifier.column</code>, or the
     * bare column name when there is no qualifier.
     * @return the qualified column name
     */
    public String getQualifiedName() {
        return qualifier == null || qualifier.length() == 0 ? columnName : qualifier + "." + columnName;
    }

    /**
     * Whether this entry names a table column rather than a computed expression.
     * @return true for a table column
     */
    public boolean isTableColumn() {
        return tableColumn;
    }

    /**
     * Returns the entry as the SELECT list writes it: the path or expression,
     * followed by <code>AS "alias"</code> when an alias was given.
     * @return the text of the entry
     */
    public String getText() {
        return alias == null ? getQualifiedName() : getQualifiedName() + " AS \"" + alias + "\"";
    }
}
