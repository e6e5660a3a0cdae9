package com.klg.jclass.datasource.customizer;

/**
 * The editor that a SerializationPage serves: it reads the edited bean properties from a file
 * and writes them back to their file.
 */
public interface SerializationPageParent
{
	/**
	 * Replaces the edited properties with those serialized in the file.
	 * @param fileName the serialization file
	 * @return true when the file was loaded
	 */
	boolean loadFromFile(String fileName);

	/**
	 * Writes the edited properties to their serialization file when they have changed.
	 */
	void saveToFile();
}
