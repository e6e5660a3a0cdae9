/*
 * Holds the column pairs that link a parent table to a child table, each under its alias. Pairs
 * are stored as ColumnMap values keyed by a "parent = child" string, and add and remove check both
 * orders of a pair. toString lists each pair as "[parent=child]" on its own line, in the
 * Hashtable's enumeration order.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.util.ColumnMap;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

class Join
    implements Serializable
{
    Table parent;
    Table child;
    String parentAlias;
    String childAlias;
    /**
     * Key example: add("a.id", "b.pid") stores the key "a.id = b.pid".
     */
    Hashtable columnMaps = new Hashtable();

    Join(Table parent,String parentAlias,Table child,String childAlias)
    {
	this.parent = parent;
	this.parentAlias = parentAlias;
	this.child = child;
	this.childAlias = childAlias;
    }

    void add(String parentColumn,String childColumn)
    {
	if ((parentColumn == null) || (childColumn == null)) return;
	// After add("x", "y"), add("y", "x") is skipped because exists also checks the reversed key.
	if (!exists(parentColumn,childColumn)) columnMaps.put(createKey(parentColumn,childColumn),new ColumnMap(parentColumn,childColumn));
    }

    String createKey(String parentColumn,String childColumn)
    {
	return new StringBuffer().append(parentColumn).append(" = ").append(childColumn).toString();
    }

    Enumeration elements()
    {
	return columnMaps.elements();
    }

    boolean exists(String parentColumn,String childColumn)
    {
	if ((parentColumn == null) || (childColumn == null)) return false;
	return columnMaps.containsKey(createKey(parentColumn,childColumn)) || columnMaps.containsKey(createKey(childColumn,parentColumn));
    }

    void remove(String parentColumn,String childColumn)
    {
	if ((parentColumn == null) || (childColumn == null)) return;
	// Both orders are removed, so remove("y", "x") deletes a pair added as ("x", "y").
	if (exists(parentColumn,childColumn)) columnMaps.remove(createKey(parentColumn,childColumn));
	if (exists(childColumn,parentColumn)) columnMaps.remove(createKey(childColumn,parentColumn));
    }

    public String toString()
    {
	StringBuffer sBuffer;
	Enumeration e;

	sBuffer = new StringBuffer();
	e = elements();

	while (e.hasMoreElements())
	{
	    ColumnMap map;
	    
	    map = ((ColumnMap)e.nextElement());
	    
	    sBuffer.append(new StringBuffer()
			   .append("[")
			   .append(map.getParentColumn())
			   .append("=")
			   .append(map.getChildColumn()).append("]\n")
			   .toString());
	}
	
	return new String(sBuffer);
    }
}
