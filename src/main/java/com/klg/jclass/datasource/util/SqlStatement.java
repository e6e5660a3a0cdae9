package com.klg.jclass.datasource.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 *
 * A SQL Statement is a kind of element, or drawing object,
 * found in diagrams.
 *
 */
public class SqlStatement
        extends Observable
        implements Serializable {

    /**
     * Fixed serialization id. Changing it prevents previously serialized instances from being read
     * back.
     */
    static final long serialVersionUID = -4759648418780454669L;

    /**
     * The columns.
     */
    private Vector columnPositions = new Vector();

    /**
     * The columns.
     */
    private Hashtable columns = new Hashtable();

    /**
     * The alias counter for columns.
     */
    private int columnAliasCounter = 0;

    /**
     * The tables.
     */
    private Hashtable tables = new Hashtable();

    /**
     * The alias counters for tables and subqueries.
     */
    private Hashtable tableAliasCounter = new Hashtable();

    /**
     * The table joins.
     */
    private Hashtable joins = new Hashtable();

    /**
     * The input parameter columns.
     */
    private Vector parameterColumns = new Vector();

    /**
     * The SQL SELECT statement as text.
     */
    private String statement;

    /**
     * An array of 4 clauses: select, from, where, and order by.
     * Note: SELECT and FROM are ignored; they are
     * taken from the columns and tables collections.
     */
    private String[] userDefinedClauses = {"", "", "", ""};

    /**
     * The SQL Parser, if a parse has been done.
     */
    private SqlParser parser = null;

    /**
     * Internal flag to be used to generate statement or not.
     */
    private boolean expertMode = false;

    private static final boolean TRACE = false;

    /**
     * Constructs an empty SQL Statement object.
     */
    public SqlStatement() {
    }

    /**
     * Constructs a SQL Statement object, having the specified
     * statement.
     * @param text the SELECT statement.
     */
    public SqlStatement(String text) {
        // setText clears the model before parsing, so every collection is rebuilt from the text.
        setText(text);
    }

    /**
     * Adds the specified column, or computed expression,
     * to the statement.
     * <p>
     * The expression can be
     * <ul>
     *    <li>a column name, example: <code>EmpId</code>
     *    <li>an expression, example: <code>Cost * Qty</code></li>
     *    <li>the path to a column, example <code>Emp.EmpId</code></li>
     * </ul>
     * If the column alias already exists, a number is appended to it.
     * </p>
     * @param expression the expression being describe.
     */
    public void addColumn(String expression) {
        addColumn(expression, null);
    }

    /**
     * Adds a column and explicitly declares the column alias.
     * @param expression the expression being described.
     * @param alias the column alias.
     */
    public SqlStatementColumn addColumn(String expression, String alias) {
        String qualifier = null;
        // The split happens at the last dot. "Emp.EmpId" gives qualifier "Emp" and expression
        // "EmpId", and "s.Emp.EmpId" gives qualifier "s.Emp".
        if (expression.lastIndexOf(".") > -1) {
            qualifier = expression.substring(0, expression.lastIndexOf("."));
            expression = expression.substring(expression.lastIndexOf(".") + 1);
        }
        return addColumn(expression, alias, qualifier, null);
    }

    /**
     * Adds a column and explicitly declares the tables and column aliases.
     * @param expression the expression being described.
     * @param tableName the qualified table name.
     * @param tableAlias the table alias.
     */
    public SqlStatementColumn addColumn(String expression, String tableName, String tableAlias) {
        return addColumn(expression, null, tableName, tableAlias);
    }

    /**
     * Adds a column and explicitly declares the tables and column aliases.
     * @param expression the expression being described.
     * @param alias the column alias.
     * @param tableName the qualified table name.
     * @param tableAlias the table alias.
     */
    public SqlStatementColumn addColumn(String expression, String alias, String tableName, String tableAlias) {

        // check there is expr
        if (expression == null) {
            // A null expression adds nothing and returns null.
            return null;
        }

        // parse single expression
        SqlStatementColumn column = SqlParser.parseColumn(alias == null
                ? expression
                : new String(expression + " AS " + alias));

        // extracts the qualifier associated with the column
        // and set column object attributes
        String qualifier = null;
        // The table alias takes precedence over the table name as the qualifier.
        if (tableAlias != null) {
            qualifier = tableAlias;
        } else {
            qualifier = tableName;
        }

        // set qualifier but not overwritte existing one
        if (qualifier != null && column.getQualifier() == null) {
            // A qualifier parsed from the expression itself is kept.
            column.setQualifier(qualifier);
        }

        /*
         * enforce alias rules:
         * if alias already exists, append a counter to the alias
         */
        if (columns.containsKey(column.getAlias())) {
            // A duplicate alias gets a number appended. Adding "EmpId" twice yields "EmpId" and
            // "EmpId1".
            column.setAlias(column.getAlias() + getNextColumnAliasCounter(column.getColumnName()));
        }

        // if everything ok, store everything
        columns.put(column.getAlias(), column);
        // columns is keyed by alias for lookup, while columnPositions keeps insertion order for
        // the SELECT list. Both must always change together.
        columnPositions.addElement(column);

        if (qualifier != null && !tables.containsKey(qualifier)) {
            // An unknown qualifier adds a table. addTable refreshes the text when it stores one.
            addTable(tableName, qualifier);
        } else {
            refreshText();
        }

        return column;
    }

    /**
     * Adds a join equivalent to: <code>parentColumn = childColumn</code>
     * @param parentColumn the name of the parent column
     * @param childColumn the name of the child column
     */
    public void addJoin(String parentColumn, String childColumn) {
        String joinEquation = parentColumn + " = " + childColumn;
        // Join keys are text. The reversed form is checked too, so "B = A" is not stored beside "A
        // = B".
        String reverseJoinEquation = childColumn + " = " + parentColumn;

        // only add join if it doesn't exists already
        if (!joins.containsKey(joinEquation) && !joins.containsKey(reverseJoinEquation)) {
            joins.put(joinEquation, new ColumnMap(parentColumn, childColumn));
            refreshText();
        }
    }

    /**
     * Adds an input parameter column.
     * @param parameterColumn the name of the parameter column
     */
    public void addParameterColumn(String parameterColumn) {
        // Duplicates are kept, and each one adds another "= ?" condition.
        parameterColumns.addElement(parameterColumn);
        refreshText();
    }

    /**
     * Adds a SqlStatementTable object if its alias doesn't already exist.
     * If the alias exists and equals the table name, a numbered alias is
     * generated; otherwise the table is not added.
     * @param table the table to add
     */
    public SqlStatementTable addTable(SqlStatementTable table) {

        // An alias clash renames the table only when the alias is the bare table name, for example
        // "Emp" becomes "Emp1". A clash with an explicit alias drops the table and returns null.
        if (tables.containsKey(table.getAlias())) {
            if (table.getAlias().equals(table.getTableName())) {
                table.setAlias(table.getTableName() + getNextTableAliasCounter(table.getTableName()));
            } else {
                table = null;
            }
        } else {
            // The counter starts at 0 when a name is first stored, so later copies become Name1,
            // Name2 and so on, whatever their schema.
            tableAliasCounter.put(table.getTableName(), new Integer(0));
        }

        // table ok, store it
        if (table != null) {
            tables.put(table.getAlias(), table);
            refreshText();
        }

        return table;
    }

    /**
     * Adds a <code>Table</code>.
     * @param tableExpression column expression, example: Customer as Cust
     * @return the table that was added
     */
    public SqlStatementTable addTable(String tableExpression) {
        return addTable(tableExpression, null);
    }

    /**
     * Adds a <code>Table</code> but forces the alias, appart of the
     * one given in the tableExpression.
     * @param tableExpression column expression, example: Customer
     * @param alias the alias to use
     * @return the table that was added
     */
    public SqlStatementTable addTable(String tableExpression, String alias) {

        // check there is a table expression
        if (tableExpression == null) {
            return null;
        }

        return addTable(SqlParser.parseTable(alias == null
                ? tableExpression
                : new String(tableExpression + " " + alias)));
    }

    /**
     * Returns the database element to its virgin state.
     */
    public void clear() {
        // Fresh collections are created and the counters reset. The clauses become empty strings,
        // because refreshText calls length() on them.
        columns = new Hashtable();
        columnPositions = new Vector();
        tables = new Hashtable();
        joins = new Hashtable();
        parameterColumns = new Vector();
        columnAliasCounter = 0;
        tableAliasCounter = new Hashtable();
        userDefinedClauses = new String[] {"", "", "", ""};

        // whatever the case, refresh the stmt
        refreshText();
    }

    /**
     * Gets all the columns in the SELECT statement.
     * @return an Enumeration of SqlStatementColumn objects belonging to the SELECT statement.
     */
    public Enumeration getColumns() {
        // Enumeration order follows the hashtable, not the order in which columns were added.
        return columns.elements();
    }

    /**
     * Gets all the joins in the WHERE statement.
     * @return an Enumeration of <code>Column Mapping</code> objects belonging to the WHERE statement
     */
    public Enumeration getJoins() {
        return joins.elements();
    }

    /**
     * Gets the next alias for Column objects.
     * @param columnName the name of the base name.
     * @return the column's alias number (xx).
     */
    private int getNextColumnAliasCounter(String columnName) {
        Enumeration keys = columns.keys();
        while (keys.hasMoreElements()) {
            String alias = (String) keys.nextElement();
            // Aliases starting with the name are scanned and their numeric suffixes read.
            // Non-numeric suffixes are ignored.
            if (alias.startsWith(columnName)) {
                String numberAfterColumnName =
                        alias.substring(alias.indexOf(columnName) + columnName.length());
                try {
                    int existingValue =
                            numberAfterColumnName.length() == 0
                            ? 0
                            : new Integer(numberAfterColumnName).intValue();
                    // With "Qty" and "Qty2" present, the counter becomes 2 and 3 is returned.
                    columnAliasCounter = Math.max(existingValue, columnAliasCounter);
                } catch (Exception e) {
                    // don't increment the counter
                }
            }
        }
        // One counter is shared by all columns and only clear resets it. After "Qty1", a duplicate
        // "Cost" becomes "Cost2".
        columnAliasCounter++;

        return columnAliasCounter;
    }

    /**
     * Gets the next alias for Table or Subquery object.
     * @param tableName the table name, without schema.
     * @return the table's alias number, i.e. 1 or 2.
     */
    private int getNextTableAliasCounter(String tableName) {
        // The entry is created when the first table with that name is stored; a name first met as
        // another table's alias starts from 0 here. Returns 1, 2 and so on.
        Integer counter = tableAliasCounter.containsKey(tableName)
                ? (Integer) tableAliasCounter.get(tableName) : new Integer(0);
        tableAliasCounter.put(tableName, new Integer(counter.intValue() + 1));
        return counter.intValue() + 1;
    }

    /**
     * Gets all the tables in the FROM statement.
     * @return an Enumeration of <code>SqlStatementTable</code> objects belonging to the FROM statement.
     */
    public Enumeration getTables() {
        return tables.elements();
    }

    /**
     * Returns the SQL SELECT command as text.
     * @return the SQL SELECT command as text.
     */
    public String getText() {
        // Null until setText or a refresh has run.
        return statement;
    }

    /**
     * Whether this diagram is in expert mode.
     * @return true is this drawing is in expert mode
     */
    public boolean isExpertMode() {
        return expertMode;
    }

    /**
     * Re-evaluates the text displayed in the text area.
     * Used when the content of the diagram change, i.e.
     * a new table is added, or a column.
     */
    public void refreshText() {
        // don't generate any statement when in expert mode
        if (isExpertMode()) {
            // In expert mode the text stays as set. setChanged only raises the Observable flag,
            // and observers hear nothing until notifyObservers is called.
            setChanged();
            return;
        }

        int i = 0;
        String endOfLine = System.getProperty("line.separator");
        String select = new String("");
        String from = new String("");
        String where = new String("");
        statement = "SELECT\t";

        // first simple string for the columns
        i = 0;
        SqlStatementColumn column;
        // Columns come from columnPositions, so the SELECT list keeps insertion order.
        for (Enumeration e1 = columnPositions.elements(); e1.hasMoreElements(); ) {

            // prefix the expression with the separator
            select += (i++ == 0 ? "" : "," + endOfLine + "\t");
            column = (SqlStatementColumn)e1.nextElement();

            // if column to display is a simple column... display with alias
            if (column.isTableColumn()) {
                select += column.getQualifiedName();
                // The alias is quoted and shown only when it differs from the qualified name.
                if (column.getAlias() != null && !column.getAlias().equals(column.getQualifiedName())) {
                    select += " AS \"" + column.getAlias() + "\"";
                }

            } else {
                // otherwise no alias...
                select += column.getText();
            }
        }

        // if atleast one column, prepend select word
        if (i > 0) {
            // The keyword is added only when at least one column exists.
            select = "SELECT\t" + select;
        }

        // then simple string for the tables
        i = 0;
        SqlStatementTable table;
        // Tables come from the hashtable, so FROM order is not defined by insertion.
        for (Enumeration e1 = tables.elements(); e1.hasMoreElements(); ) {

            // prefix the expression with the separator
            from += (i++ == 0 ? "" : "," + endOfLine + "\t");
            table = (SqlStatementTable)e1.nextElement();

            // if table to display is a simple table... display with alias
            if (!table.isSubQuery()) {
                from += table.getQualifiedName();
                if (table.getAlias() != null && !table.getAlias().equals(table.getQualifiedName())) {
                    from += " " + table.getAlias();
                }

            } else {
                // otherwise no alias...
                from += table.getSubQuery();
            }
        }

        // if atleast one table, prepend from word
        if (i > 0) {
            from = "FROM\t" + from;
        }

        // then simple string for the where clauses
        i = 0;
        for (Enumeration e1 = joins.elements(); e1.hasMoreElements(); ) {
            where += (i++ == 0 ? "" : endOfLine + "AND\t");
            ColumnMap mapping = (ColumnMap)e1.nextElement();
            where += mapping.getParentColumn() + " = " + mapping.getChildColumn();
        }

        // parameter columns are added here.
        for (Enumeration e1 = parameterColumns.elements(); e1.hasMoreElements(); ) {
            // i carries over from the joins, so parameters continue the same AND chain. One join
            // plus one parameter gives "o.Id = c.Id", a line break, then "AND\tc.Region = ?".
            where += (i++ == 0 ? ""
                    : endOfLine + "AND\t");
            String parameterColumn = (String)e1.nextElement();
            where += parameterColumn + " = ?";
        }

        // if atleast 1 where clauses, prepend where word
        if (i > 0) {
            where = "WHERE\t" + where;
            // in thats the case, also add the already user defined clauses
            if (userDefinedClauses[2].length() > 0) {
                // User WHERE text is joined with AND only when generated conditions exist.
                where += endOfLine + "AND\t" + userDefinedClauses[2];
            }
        } else // otherwise, simply keep the where clause, if any
            if (userDefinedClauses[2].length() > 0) {
                where = "WHERE\t" + userDefinedClauses[2];
            }

        // evaluate the statement
        statement = select + endOfLine + from + endOfLine + where + endOfLine + userDefinedClauses[3];
        String trimmed = statement.trim();
        // if the trimmed text is zero length, we don't want multiple "\r\n's"
        if (trimmed.length() == 0) {
            // Only an entirely blank result is collapsed to "". Otherwise stray line breaks are
            // kept.
            statement = trimmed;
        }

        // Marks the statement changed. Observers are notified only through notifyObservers.
        setChanged();
    }

    /**
     * Removes all parameter columns.
     */
    public void removeAllParameterColumns() {
        if (parameterColumns.size() > 0) {
            parameterColumns.removeAllElements();
            refreshText();
        }
    }

    /**
     * Removes the designated column from the statement.
     * @param alias the column alias added to the column or its path when no
     * alias was specified (see getPath and getQualifiedColumn)
     */
    public void removeColumn(String alias) {
        if (columns.get(alias) != null) {
            // The column is removed from both the position list and the alias map.
            columnPositions.removeElement(columns.get(alias));
            columns.remove(alias);
            refreshText();
        }
    }

    /**
     * Removes all joins with this table.
     * @param tableName the table or table alias (if any) to be used as reference.
     */
    public void removeJoin(String tableName) {
        boolean tableRemoved = false;

        // search all joins for the specified table
        for (Enumeration e1 = joins.elements(); e1.hasMoreElements(); ) {
            ColumnMap mapping = (ColumnMap)e1.nextElement();

            // if the join includes the table, dump it
            if (mapping.getParentColumn().startsWith(tableName + ".")
                    || mapping.getChildColumn().startsWith(tableName + ".")) {
                // The key is rebuilt as "parent = child", the same form addJoin stores.
                joins.remove(mapping.getParentColumn() + " = " + mapping.getChildColumn());
                tableRemoved = true;
            }
        }

        // if a join was removed, refresh statement
        if (tableRemoved) {
            refreshText();
        }
    }

    /**
     * Removes a join equivalent to: <code>parentColumn = childColumn</code>.
     */
    public void removeJoin(String parentColumn, String childColumn) {
        String joinEquation = parentColumn + " = " + childColumn;

        // if join exists
        String reverseJoinEquation = childColumn + " = " + parentColumn;
        // Either orientation of the equation is removed.
        if (joins.containsKey(joinEquation)) {
            joins.remove(joinEquation);
            refreshText();
        } else if (joins.containsKey(reverseJoinEquation)) {
            joins.remove(reverseJoinEquation);
            refreshText();
        }

    }

    /**
     *  Removes the specified parameter column.
     */
    public void removeParameterColumn(String parameter) {
        if (parameterColumns.contains(parameter)) {
            parameterColumns.removeElement(parameter);
            refreshText();
        }
    }

    /**
     * Removes a <code>Table</code>, and all its columns and links
     * with other columns of this statement.
     * The table is identified through its table alias.
     * All columns that refer to the specified table will also
     * be removed.
     * @param tableAlias the alias of the table to remove
     */
    public void removeTable(String tableAlias) {
        // if table to remove is not inside the table collection, exit...
        if (tables.get(tableAlias) == null) {
            return;
        }

        // ok, copy all datasets that will need scanning for deletion
        Hashtable columnsCopy = (Hashtable)columns.clone();
        Hashtable joinsCopy = (Hashtable)joins.clone();
        Vector parameterColumnsCopy = (Vector)parameterColumns.clone();

        // removes all columns related to this table
        SqlStatementColumn column;
        for (Enumeration e1 = columnsCopy.elements(); e1.hasMoreElements(); ) {
            column = (SqlStatementColumn)e1.nextElement();
            // A qualifier equal to the alias, or ending in "." and the alias, matches: "s.Emp" is
            // removed with "Emp", "XEmp" is not.
            if (column.getQualifier() != null && (column.getQualifier().equals(tableAlias)
                    || column.getQualifier().endsWith("." + tableAlias))) {
                columns.remove(column.getAlias());
                columnPositions.removeElement(column);
            }
        }

        // removes all columns in the parameter list related to this table
        String parameterColumn;
        for (Enumeration e1 = parameterColumnsCopy.elements(); e1.hasMoreElements(); ) {
            parameterColumn = (String)e1.nextElement();
            if (parameterColumn.startsWith(tableAlias + ".")) {
                parameterColumns.removeElement(parameterColumn);
            }
        }

        // removes all joins that refer to this table
        String joinEquation;
        ColumnMap mapping;
        for (Enumeration e1 = joinsCopy.keys(); e1.hasMoreElements(); ) {
            joinEquation = (String)e1.nextElement();
            // Keys come from the copy, but the mapping is read from the live joins.
            mapping = (ColumnMap)joins.get(joinEquation);
            // on detecte une colonne dans la liste pout lesquels
            // le join matche.
            if (mapping.getParentColumn().startsWith(tableAlias + ".")
                    || mapping.getChildColumn().startsWith(tableAlias + ".")) {
                joins.remove(joinEquation);
            }
        }

        // remove table from list
        tables.remove(tableAlias);

        // finally, roams all tables and concatenate their names and join statements together
        refreshText();
    }

    /**
     * Sets the expert mode value. In expert mode, the statement
     * is not generated.
     * @param expert expert mode
     */
    public void setExpertMode(boolean expert) {

        // if the expert mode is already set to this value, quit
        if (expertMode == expert) {
            // An unchanged mode does not mark the statement changed.
            return;
        }
        // Switching modes does not regenerate the text. It changes only on the next refresh or
        // setText.
        expertMode = expert;

        // mark the statement as changed
        setChanged();
    }

    /**
     * Sets the text of this SQL Statement.
     * If the text is a valid and supported SELECT statement,
     * all tables and columns are added to the model.
     */
    public void setText(String newText) {

        // don't generate any statement when in expert mode
        if (isExpertMode()) {
            // In expert mode the text is stored verbatim and the model collections are left
            // untouched.
            statement = newText;
            setChanged();
            return;
        }

        // clears the columns and tables from their content
        clear();

        // if str isn't null..., parse it and extract all elements
        if (newText == null) {
            // Null text leaves an empty model, and clear's refresh sets the text to "".
            return;
        }

        // parse the text
        parser = new SqlParser(newText);
        parser.getClause(2, false);

        // keeps the order by clause
        userDefinedClauses[3] = parser.getClause(3);

        // adds all the tables found inside the statement selected
        Enumeration parts = parser.getTables().elements();
        while (parts.hasMoreElements()) {
            // Tables go through addTable so duplicate names are renamed. Columns are stored
            // directly below, keeping their parsed aliases.
            addTable((SqlStatementTable)parts.nextElement());
        }

        // add all columns
        parts = parser.getColumns().elements();
        while (parts.hasMoreElements()) {
            SqlStatementColumn column = (SqlStatementColumn)parts.nextElement();
            columns.put(column.getAlias(), column);
            columnPositions.addElement(column);
        }

        // adds all the links found inside the statement selected
        parts = parser.getJoins().elements();
        while (parts.hasMoreElements()) {
            ColumnMap map = (ColumnMap)parts.nextElement();
            // addJoin drops reversed duplicates and refreshes the text on each join added.
            addJoin(map.getParentColumn(), map.getChildColumn());
        }

        // adds all the bindable columns found in the where clause
        parts = parser.getParameterColumns().elements();
        while (parts.hasMoreElements()) {
            addParameterColumn((String)parts.nextElement());
        }

        // adds other where clauses to the user defined clauses part.
        userDefinedClauses[2] = parser.getNonJoinWhereClause();

        // The final text is regenerated from the model and now includes the non-join WHERE clause.
        // It is not the input text verbatim.
        refreshText();
    }
}
