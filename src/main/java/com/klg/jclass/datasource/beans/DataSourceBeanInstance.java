/*
 * A static, program-wide list of TreeData beans that is searched by model name; lookups scan it in
 * insertion order and return the first match.
 */
package com.klg.jclass.datasource.beans;

import com.klg.jclass.datasource.TreeData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The registry of the data beans of the running program, by model name. The data-bound
 * controls find the data model of a binding path "model|level|...|column" here.
 */
public class DataSourceBeanInstance
{
	private static Vector instances = new Vector();

	/**
	 * Returns the registered beans, in the order they were added.
	 */
	public static Vector getInstances()
	{
		// This is the live list, so changes made through it affect every later lookup.
		return instances;
	}

	/**
	 * Returns the first bean registered under a model name, or null.
	 * @param modelName the model name
	 */
	public static TreeData getInstance(String modelName)
	{
		for (Enumeration e = instances.elements(); e.hasMoreElements();) {
			TreeData bean = (TreeData)e.nextElement();
			// Beans without a name are skipped; a null modelName matches none, since equals(null)
			// is false.
			if (bean.getModelName() != null && bean.getModelName().equals(modelName))
				return bean;
		}
		return null;
	}

	/**
	 * Registers a bean under its model name.
	 */
	public static void addInstance(TreeData bean)
	{
		instances.addElement(bean);
	}

	/**
	 * Removes every bean registered under a model name.
	 * @param modelName the model name
	 */
	public static void removeInstance(String modelName)
	{
		// Adding allows duplicates, so the lookup is repeated until no bean of that name is left.
		for (TreeData bean = getInstance(modelName); bean != null; bean = getInstance(modelName))
			instances.removeElement(bean);
	}
}
