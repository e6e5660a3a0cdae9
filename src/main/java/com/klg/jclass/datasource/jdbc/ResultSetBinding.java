package com.klg.jclass.datasource.jdbc;

import com.klg.jclass.datasource.BaseColumn;
import com.klg.jclass.datasource.BaseDataTable;
import com.klg.jclass.datasource.Binding;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.TreeData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 *  Read-only binding over the rows of a ResultSet.
 *
 */
public class ResultSetBinding extends Binding
{
      static final long serialVersionUID = 6356453874717375331L;



    /**
     * All columns are read-only; this binding has no statement or table to write changes back to.
     */
    public boolean isColumnEditable(int column) {
        return false;
    }

    public boolean isColumnEditable(String columnIdentifier) {
        return false;
    }

/**
 *  Create a binding holding all rows of the given ResultSet
 */
	public ResultSetBinding(ResultSet rs)
		throws DataModelException
	{
		super( new TreeData() );

		metaDataModel			= new MetaData(dataModel);
		metaDataModel.setBinding( this );

		try
		{
			ResultSetMetaData rsmd = rs.getMetaData();

			// create Column objects based on metadata associated with resultset
			((MetaData )metaDataModel).createColumnInfo(rsmd);
			// fill metadata column identifier vectors, necessary for parsing
			for (int i = 0; i < rsmd.getColumnCount(); i++)
			{
				// Column i of the ResultSet is registered under index i, the same order
				// createColumnInfo builds.
				BaseColumn c = (Column)metaDataModel.getColumnObjects().elementAt(i);
				((MetaData )metaDataModel).addColumnToIdentifiers(c.getIdentifier(), i);
			}

			// create the datatable associated with a resultset - all the rows
			BaseDataTable dt = new com.klg.jclass.datasource.jdbc.DataTable(0, (MetaData)metaDataModel, -1L);

			int rowIndex = 0;
			// Reads the ResultSet to its end and loads every row into memory; the constructor does
			// not close rs.
			while (rs.next())
			{
				Object[] row = ((MetaData)metaDataModel).createRowFromResultSet(rs);
				dt.addInternalRow(row);
			}

			// bind this datatable to the dataRoot in the tree model
			dataModel.getDataTableTree().setRoot(dt);
		}
		catch (SQLException e)
		{
			// A SQLException while reading metadata or rows is rethrown with code 107, and no root
			// is set.
			throw new DataModelException(107, e);
		}

	}

}
