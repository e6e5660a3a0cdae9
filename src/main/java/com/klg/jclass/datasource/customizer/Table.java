/*
 * Loads one table's metadata from a JDBC connection into three collections: primary-key column
 * names, a name-keyed map of Column objects, and foreign keys as ColumnMap entries. Both
 * constructors lead into init. init reads primary keys first, so each Column can be flagged as a
 * key when it is built. Callers then read the results through getColumnNames, getPrimaryKeys,
 * getForeignKeys and getFullName.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.util.ColumnMap;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Table represents a table with its columns and foreign key information.
 *
 * @see TableChooser
 * @see TableView
 */ 

class Table {
    Hashtable columns = new Hashtable();
    Vector fkeys = new Vector();
    Vector pkey_columns = new Vector(); 
    String name;
    String schema;

    /**
     * Splits at the first dot: "SALES.ORDERS" gives schema "SALES" and table "ORDERS", "A.B.C"
     * gives schema "A" and table "B.C", and a name with no dot leaves the schema null.
     */
    public Table(Connection con, String tblName) {
	String schema = null;
	String nameOfTable = tblName;
	if(tblName.indexOf(".") > -1) {
	    schema = tblName.substring(0, tblName.indexOf("."));
            nameOfTable = tblName.substring(tblName.indexOf(".") + 1);	
	}
	init(con, schema, nameOfTable);
    }
    
    public Table(Connection con, String schema, String table) {
        this.init(con, schema, table);    
    }

    boolean containsColumn(String col) { 
        return columns.containsKey(col); 
    }

    /**
     * Names come from the map's values, without duplicates, and are sorted in case-sensitive
     * String order, so "ID" comes before "amount".
     */
    String[] getColumnNames() { 
        Vector names = new Vector();
        Enumeration e = columns.elements();
	Column col;
        for (int i = 0; e.hasMoreElements(); i++) {
	    col = (Column)e.nextElement();
	    if (!names.contains(col.name)) {
                names.addElement(col.name);
	    }
        }
        Collections.sort(names);
        String[] nameArray = new String[names.size()];
        names.copyInto(nameArray);
        return nameArray;
    }

    Vector getForeignKeys() { return fkeys; }
    
    /**
     * With schema "SALES" and name "ORDERS" this gives "SALES.ORDERS".
     */
    String getFullName() { 
	if(schema == null) {
	    return name;
	} else {
	    return schema + "." + name;
	}
    }
    
    Vector getPrimaryKeys() { return pkey_columns; }

    /**
     * A null connection returns at once and leaves every field unset or empty. A failure while
     * reading primary-key rows reaches the outer catch and skips the column and foreign-key steps;
     * failures inside those two steps stop only that step.
     */
    void init(Connection con, String schema, String table) {
        if (con == null) { return; }
        this.schema = schema;
        this.name = table;
        try {
            DatabaseMetaData con_md = con.getMetaData();
            ResultSet rs_pk = null;            
            try {
                rs_pk = con_md.getPrimaryKeys(null, schema, table);
            } catch(Exception e) {
                //NOTE In order to handle some JDBC Drivers (e.g. ODBC driver)
                //	   more accurately, we move to use the 'getBestRowIdentifier()' method
                //	   instead for primary keys if getPrimaryKeys fails.
                try {
		    // If this also throws, rs_pk stays null and no column is marked as a key.
		    rs_pk = con_md.getBestRowIdentifier(null, schema, table, 
		        DatabaseMetaData.bestRowSession, true);
		} catch(Exception ex) {
		}
            } 
            
            //1 - Store primary keys
            if(rs_pk != null) {
	        while(rs_pk.next()) {
		    String col = rs_pk.getString( "COLUMN_NAME" ).trim();
		    pkey_columns.addElement(col);
		}
		rs_pk.close();
            }
	    
            // 2 - Store column names, plus primary key checks
            try { 
                ResultSet rs_col = con_md.getColumns(null, schema, table, "%"); 
		
		// Indexes follow the JDBC getColumns layout: 2 schema, 4 column name, 5 SQL type, 7 size,
		// 9 decimal digits, 11 nullability. A repeated name replaces the earlier map entry.
		while (rs_col.next()) {
		    String name = rs_col.getString(4).trim();
		    
		    // When no schema was given, the first row's schema is adopted.
		    if(this.schema == null) {
		        this.schema = rs_col.getString(2);
		    }
		
		    short type = rs_col.getShort(5);
		    int size = rs_col.getInt(7);
		    short scale = rs_col.getShort(9);
		    int nullable = rs_col.getInt(11);
		    boolean is_pkey = pkey_columns.contains(name);
		    
		    Column column = new Column(name, type, size, scale, nullable, is_pkey);
		    columns.put(name, column);
		}
	        rs_col.close();
	    } catch (Exception e) {
	    }
             
	    //3 - Store foreign keys
	    try {
                ResultSet rs_fk = con_md.getImportedKeys(null, schema, table);	
	        while (rs_fk.next()) {
	            // Per getImportedKeys, 2, 3 and 4 are the referenced schema, table and column, and
	            // 8 is the local column, giving for example "SALES.CUSTOMERS.ID" against
	            // "CUST_ID".
	            String fkcolumn = rs_fk.getString(8).trim();
		    
		    String pktableschema = rs_fk.getString(2);
	    	    String pktablefullname = (pktableschema == null? "": (pktableschema + "."));
		    pktablefullname += rs_fk.getString(3);
		    String pkcolumn = rs_fk.getString(4);
		    fkeys.addElement(new ColumnMap(pktablefullname + "." + pkcolumn, fkcolumn));
		}
		rs_fk.close();
	    } catch (Exception e) {
	    }
        } catch (Exception e) {
	}
    }

}
