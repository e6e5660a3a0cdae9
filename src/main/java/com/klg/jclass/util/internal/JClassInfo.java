/*
 * Stores each product's settings in a properties file of its own and keeps no state between calls.
 * Every get reads the whole file again, and every set rewrites it. Reads take no lock; only
 * setProperty is synchronized, so its load, change and store happen as one step against other
 * setters in the same JVM.
 */
package com.klg.jclass.util.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings store: key/value pairs kept per product in a properties file, by default in the
 * folder <code>.com.klg.jclass</code> of the user's home; the system property
 * <code>jclass.settings.dir</code> names another folder.
 */
public class JClassInfo
{
	/**
	 * Returns the file that holds a product's settings.
	 */
	static File settingsFile(String product)
	{
		String dir = System.getProperty("jclass.settings.dir");
		File folder = dir != null ? new File(dir)
			: new File(System.getProperty("user.home"), ".com.klg.jclass");
		return new File(folder, product + ".properties");
	}

	/**
	 * Returns the product's settings, or an empty set when the file is missing or is not a regular
	 * file.
	 */
	static Properties load(String product)
	{
		Properties props = new Properties();
		File file = settingsFile(product);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			}
			catch (IOException e) {
				// an unreadable store holds no settings
			}
		}
		return props;
	}

	/**
	 * Returns a product's setting, or null when it is not set.
	 */
	public static String getProperty(String product, String key)
	{
		return load(product).getProperty(key);
	}

	/**
	 * Sets a product's setting and saves the store at once; a setting that cannot be saved is lost.
	 */
	public static synchronized void setProperty(String product, String key, String value)
	{
		// The current file is loaded first so that the other keys survive, because store rewrites
		// the whole file.
		Properties props = load(product);
		// A null key or value throws here, before anything is written.
		props.setProperty(key, value);
		File file = settingsFile(product);
		// Creates the folder on the first save; the parent is never null, because settingsFile
		// always places the file inside a folder.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
		catch (IOException e) {
			// the setting stays as it was
		}
	}
}
