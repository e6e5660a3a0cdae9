/*
 * Makes a data bean's settings persistable with Java serialization: toFile writes one object
 * through an ObjectOutputStream, and fromFile and fromResource both open a stream and pass it to
 * the shared read helper. The setters compare old and new values with isSameString and call
 * setChanged only on a real change, and toFile clears the flag, so isSerializationRequired tells
 * whether a save is pending. The flag and the listener list are transient, so an object just read
 * starts unchanged and with no listeners.
 */
package com.klg.jclass.datasource.beans;

import com.klg.jclass.util.JCListenerList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * Base of the properties objects of the data beans (NodeProperties, TreeProperties): they are
 * saved to and read from a serialization (.ser) file, or read as a resource, and tell their
 * listeners of changes with JCDataEvents.
 */
public abstract class SerializedProperties implements Serializable
{
	/**
	 * Fixed, so that saved files keep reading after class changes that leave the serialized fields
	 * compatible.
	 */
	static final long serialVersionUID = 1L;

	/** The file this object is saved to. */
	protected String serializationFile;

	/** The name under which the saved file is found as a resource. */
	protected String resourceName;

	/** The start of the default file names, as in "&lt;base&gt;&lt;n&gt;.ser". */
	protected String defaultSerializationFileBase;

	/** True when this object has changed since it was last saved or read. */
	private transient boolean changed = false;

	/** The listeners are not saved: they are mostly the editors of a customizer. */
	private transient JCListenerList listeners;

	/**
	 * Sets the start of the default serialization file names of this object.
	 * @param base for example "jcdbtree", giving "jcdbtree0.ser", "jcdbtree1.ser", ...
	 */
	public void setDefaultSerializationFileBase(String base)
	{
		// No check is made; with a null base getDefaultSerializationFileToOpen skips the folder
		// scan and returns null unless the serialization file exists.
		defaultSerializationFileBase = base;
	}

	/**
	 * Returns the first default file name "&lt;base&gt;&lt;n&gt;.ser", n counting up from counter,
	 * whose file does not exist yet in the working folder.
	 * @param base the start of the name
	 * @param counter the first number tried
	 */
	public String getDefaultSerializationFile(String base, int counter)
	{
		// The name is relative, so existence is checked in the working folder. Example: base
		// "jcdbtree", counter 0, with jcdbtree0.ser and jcdbtree1.ser present, the loop tries 1
		// and 2 and returns "jcdbtree2.ser".
		String name = base + counter + ".ser";
		while (new File(name).exists())
			name = base + (++counter) + ".ser";
		return name;
	}

	/**
	 * Returns the file to offer first when opening a saved object: this object's serialization
	 * file when it exists, else the default file of the working folder with the highest number,
	 * or null when there is none.
	 */
	public String getDefaultSerializationFileToOpen()
	{
		// A set file that no longer exists falls through to the folder scan.
		if (serializationFile != null && new File(serializationFile).exists())
			return serializationFile;
		if (defaultSerializationFileBase == null)
			return null;
		String found = null;
		int highest = -1;
		// list returns null when the folder can't be read, and the loop guard then gives a null
		// result.
		String[] names = new File(System.getProperty("user.dir")).list();
		for (int i = 0; names != null && i < names.length; i++) {
			String n = names[i];
			if (!n.startsWith(defaultSerializationFileBase) || !n.endsWith(".ser"))
				continue;
			try {
				// Strips the base and the four characters of ".ser": "jcdbtree12.ser" gives 12,
				// while "jcdbtreeOld.ser" throws NumberFormatException and is skipped.
				int number = Integer.parseInt(n.substring(defaultSerializationFileBase.length(), n.length() - 4));
				// Strictly greater, so of two names with the same number, such as x1.ser and
				// x01.ser, the first one listed is kept.
				if (number > highest) {
					highest = number;
					found = n;
				}
			}
			catch (NumberFormatException e) {
			}
		}
		return found;
	}

	/**
	 * Reads a saved object from a resource.
	 * @param cl the class loader that finds the resource
	 * @param resName the resource name, for example "com/acme/tree.ser"
	 * @return the object read
	 */
	public static SerializedProperties fromResource(ClassLoader cl, String resName) throws ClassNotFoundException, IOException
	{
		InputStream in = cl.getResourceAsStream(resName);
		// A missing resource becomes a FileNotFoundException, so callers handle it like a missing
		// file.
		if (in == null)
			throw new FileNotFoundException(resName);
		return read(in);
	}

	/**
	 * Reads a saved object from a file.
	 * @param fileName the file's path
	 * @return the object read
	 */
	public static SerializedProperties fromFile(String fileName) throws ClassNotFoundException, IOException
	{
		return read(new FileInputStream(fileName));
	}

	private static SerializedProperties read(InputStream in) throws ClassNotFoundException, IOException
	{
		ObjectInputStream s = new ObjectInputStream(in);
		try {
			// Throws ClassCastException when the stream holds another kind of object; the finally
			// block closes the object stream and the stream beneath it either way.
			return (SerializedProperties)s.readObject();
		}
		finally {
			s.close();
		}
	}

	/**
	 * Saves an object to a file; afterwards the object needs no saving until it changes again.
	 * @param props the object to save
	 * @param fileName the file's path
	 */
	public static void toFile(SerializedProperties props, String fileName) throws IOException
	{
		ObjectOutputStream s = new ObjectOutputStream(new FileOutputStream(fileName));
		try {
			s.writeObject(props);
		}
		finally {
			s.close();
		}
		// Reached only after writing and closing succeed; an IOException leaves the flag set, so
		// the object still counts as unsaved.
		props.changed = false;
	}

	/**
	 * Returns the file this object is saved to.
	 */
	public String getSerializationFile()
	{
		return serializationFile;
	}

	/**
	 * Sets the file this object is saved to.
	 */
	public void setSerializationFile(String serializationFile)
	{
		// Setting the value it already holds does not mark the object changed.
		if (isSameString(this.serializationFile, serializationFile)) return;
		this.serializationFile = serializationFile;
		setChanged();
	}

	/**
	 * Returns the name under which the saved object is found as a resource.
	 */
	public String getResourceName()
	{
		return resourceName;
	}

	/**
	 * Sets the name under which the saved object is found as a resource.
	 */
	public void setResourceName(String resourceName)
	{
		if (isSameString(this.resourceName, resourceName)) return;
		this.resourceName = resourceName;
		setChanged();
	}

	/**
	 * Returns true when a resource name other than blanks is set.
	 */
	public boolean isResourceNameSpecified()
	{
		return resourceName != null && resourceName.trim().length() > 0;
	}

	/**
	 * Marks this object as changed, so it needs saving.
	 */
	public void setChanged()
	{
		// Fires no event; in this class only toFile clears the flag again.
		changed = true;
	}

	/**
	 * Returns true when this object has changed since it was last saved or read.
	 */
	public boolean isSerializationRequired()
	{
		return changed;
	}

	/**
	 * Returns true when both strings are null or both are equal.
	 */
	protected static boolean isSameString(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Adds a listener for changes of this object.
	 */
	public void addJCDataListener(JCDataListener l)
	{
		// listeners starts null, also in an object just read, and is replaced by the list that add
		// returns.
		listeners = JCListenerList.add(listeners, l);
	}

	/**
	 * Removes a listener for changes of this object.
	 */
	public void removeJCDataListener(JCDataListener l)
	{
		listeners = JCListenerList.remove(listeners, l);
	}

	/**
	 * Tells every listener of a change.
	 */
	public void fireJCDataEvent(JCDataEvent e)
	{
		// Every listener receives the same event object, in the list's order.
		for (Enumeration en = JCListenerList.elements(listeners); en.hasMoreElements();)
			((JCDataListener)en.nextElement()).JCDataValueChanged(e);
	}
}
