package com.klg.jclass.datasource.jdbc;

import com.klg.jclass.datasource.Binding;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.DataModelException;
import com.klg.jclass.datasource.TreeData;
import com.klg.jclass.datasource.util.ColumnMap;

import java.util.Enumeration;

/**
 *  Binding whose MetaData is driven by a JDBC query.
 *
 */
public class JDBCBinding extends Binding
{
      static final long serialVersionUID = -920646318559618093L;



	/**
	 * Takes an existing model as is; unlike the other constructors, this one builds no MetaData.
	 */
	public JDBCBinding(DataModel dataModel)
	{
		super(dataModel);

	}

/**
 *  Create a root binding whose MetaData is loaded from the database
 * <br> @param connection The Connection to the database
 * <br> @param query The SQL statement to pass to the database
 */
	public JDBCBinding(DataTableConnection connection, String query)
		throws DataModelException
	{
		// Root binding: the MetaData is opened at once, as no join columns apply to a root.
		super( new TreeData() );

		// dataModel was initialized in Binding
		metaDataModel			= new MetaData(dataModel, connection, query);
		metaDataModel.setBinding( this );
		((MetaData )metaDataModel).open();
	}

/**
 *  Create a binding as a child of an existing MetaData
 */
	protected JDBCBinding(DataTableConnection connection, String query,
								Binding parentBinding)
		throws DataModelException
	{
		// dataModel will be set to parent's
		super( parentBinding );

		dataModel				= parentBinding.getDataModel();
		metaDataModel			= new MetaData(parentBinding.getDataModel(), parentBinding.getMetaDataModel(), connection);
		metaDataModel.setBinding( this );

		// The child shares the parent's data model, so it listens on that model for its events.
		dataModel.addDataModelListener(eventListener);
		((MetaData)metaDataModel).setStatement(query);
	}

/**
 *  Create a new binding which is a child of some existing binding.
 */
	public JDBCBinding(DataTableConnection connection, String query, Binding parentBinding,
						String[] childColumnNames)
		throws DataModelException
	{
		// The MetaData is built here but not opened; open() comes only after the join columns are
		// added, because it derives the WHERE clause from them.
		this(connection, query, parentBinding);
		for (int i = 0; i < childColumnNames.length; i++)
			addJoinColumn(childColumnNames[i], childColumnNames[i]); // child and parent columns have same name
		openChild();
	}

/**
 *  Create a new binding which is a child of some existing binding.
 *  Use for when child and parent have different names.
 */
	public JDBCBinding(DataTableConnection connection, String query, Binding parentBinding,
						String[][] parentChildColumnNames)
		throws DataModelException
	{
		this(connection, query, parentBinding);
		// Element 0 of each pair is the parent column and element 1 the child column.
		for (int i = 0; i < parentChildColumnNames.length; i++)
			addJoinColumn(parentChildColumnNames[i][1], parentChildColumnNames[i][0]);
		openChild();
	}

/**
 *  Opens a child binding just built; when that fails, its MetaData is taken out of the data
 *  model again, so the parent does not read the level, and the error is rethrown.
 */
	private void openChild()
		throws DataModelException
	{
		try {
			open();
		} catch (DataModelException e) {
			dataModel.getMetaDataTree().removeNodeFromParent((MetaData )metaDataModel);
			throw e;
		}
	}

	public void addJoinColumn(String childColumnName, String parentColumnName)
	{
		((MetaData )metaDataModel).joinOnParentColumn(parentColumnName, childColumnName);
	}

/**
 *  Returns the defined query to be run.  The actual statement sent to the connection has a where
 *  clause appended, so this would not return that.
 */
	public String getQuery()
	{
		return ((MetaData )metaDataModel).getStatement();
	}

/**
 *  Opens the MetaData associated with the connection
 *
 */
	public void open()
		throws DataModelException
	{
		// Append additional search arguments
		StringBuffer joinClause = new StringBuffer(" WHERE ");
		// With join columns A and B this builds " WHERE A = ? AND B = ? "; the parameters follow
		// the order of getJoinColumns().
		Enumeration e = ((MetaData )metaDataModel).getJoinColumns().elements();
		boolean first = true;
		while (e.hasMoreElements()) {
			if (first)
				first = false;
			else
				joinClause.append(" AND ");
			
			joinClause.append(((ColumnMap)e.nextElement()).getChildColumn());
			joinClause.append(" = ? ");
		}
		
		((MetaData )metaDataModel).setWhereClause(joinClause.toString());
		((MetaData )metaDataModel).open();
	}

    public void setDataModel(DataModel dataModel)
    {
        this.dataModel = dataModel;
    }
}
