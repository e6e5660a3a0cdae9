/*
 * Applies an applet's parameters to a JCTreeData bean, looked up under names that begin with the
 * bean's name.
 */
package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.DataModelException;

/**
 * Reads the settings of a JCTreeData bean from the parameters of its applet. The parameter
 * names start with the bean's name: "&lt;name&gt;.TreeProperties" names the resource holding
 * the serialized TreeProperties (found by the applet's class loader), and
 * "&lt;name&gt;.ModelName" the model name to register the bean under.
 */
public class JCTreeDataConverter
{
	/**
	 * Sets the bean's TreeProperties and model name from its applet's parameters; a setting
	 * whose parameter is missing is left as it is.
	 * @param bean the bean, with its applet set
	 */
	public static void getParams(JCTreeData bean)
	{
		// For a bean named data1 the parameters are data1.TreeProperties and data1.ModelName.
		String prefix = bean.getName() + ".";
		String resource = bean.applet.getParameter(prefix + "TreeProperties");
		String modelName = bean.applet.getParameter(prefix + "ModelName");
		try {
			if (resource != null)
				bean.setTreeProperties(resource, bean.applet.getClass().getClassLoader());
		}
		catch (DataModelException e) {
			// A failed load is only printed, so the model name parameter is still applied after
			// it.
			e.printStackTrace(System.out);
		}
		if (modelName != null)
			bean.setModelName(modelName);
	}
}
