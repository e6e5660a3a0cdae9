package com.klg.jclass.datasource.util;

import java.io.Serializable;

/**
 * One entry of the FROM clause of a SELECT statement: a table, written
 * <code>[qualifier.]name [alias]</code>, or a sub-query in parentheses
 * followed by its alias. Made by {@link SqlParser#parseTable(String)}.
 */
public class SqlStatementTable implements Serializable {

    static final long serialVersionUID = -2931788265466384601L;

    /**
     * The schema (or catalog.schema) in front of the name; null when none.
     */
    private String qualifier;

    /**
     * The table name; for a sub-query, the query in parentheses.
     */
    private String tableName;

    /**
     * The alias the statement refers to the table by.
     */
    private String alias;

    /**
     * The FROM entry as written when it is a sub-query; null for a table.
     */
    private String subQuery;

    /**
     * Constructs a table entry.
     * @param qualifier the schema in front of the name, or null
     * @param tableName the table name, or the sub-query in parentheses
     * @param alias the alias
     * @param subQuery the whole entry as written if it is a sub-query, otherwise null
     */
    SqlStatementTable(String qualifier, String tableName, String alias, String subQuery) {
        this.qualifier = qualifier;
        this.tableName = tableName;
        this.alias = alias;
        this.subQuery = subQuery;
    }

    /**
     * Returns the alias; the table name when the statement gives none.
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Sets the alias.
     * @param alias the new alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the schema in front of the table name.
     * @return the qualifier, or null when the name has none
     */
    public String getQualifier() {
        return qualifier;
    }

    /**
     * Sets the schema in front of the table name.
     * @param qualifier the qualifier, or null for none
     */
    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    /**
     * Returns the table name without its qualifier.
     * @return the table name; for a sub-query, the query in parentheses
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Returns the name as the FROM clause writes it: <code>qualifier.name</code>,
     * or the bare name when there is no qualifier.
     * @return the qualified table name
     */
    public String getQualifiedName() {
        return qualifier == null || qualifier.length() == 0 ? tableName : qualifier + "." + tableName;
    }

    /**
     * Whether this entry is a sub-query rather than a table.
     * @return true for a sub-query
     */
    public boolean isSubQuery() {
        return subQuery != null;
    }

    /**
     * Returns the sub-query entry as written: the query in parentheses
     * followed by its alias, if it has one.
     * @return the sub-query entry, or null for a table
     */
    public String getSubQuery() {
        return subQuery;
    }
}
