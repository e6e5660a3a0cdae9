/*
 * Builds a package's version label from the manifest of the jar it was loaded from, and uses a
 * fixed release number when the manifest gives none.
 */
package com.klg.jclass.util;

/**
 * Base of the packages' version classes: builds the version text of a package.
 */
public class Version
{
	/**
	 * The version number of this release.
	 */
	protected static final String VERSION_NUMBER = "1.0";

	/**
	 * Returns the version text of a package: the jar's implementation version when the package
	 * was loaded from a jar that states one, else this release's number.
	 */
	public static String getVersionString(String packageName)
	{
		// getPackage is null when no class of that package has been loaded yet, and that case also
		// takes the fallback; an unloaded "com.x" gives "com.x 1.0".
		Package p = Package.getPackage(packageName);
		String number = p == null ? null : p.getImplementationVersion();
		return packageName + " " + (number == null ? VERSION_NUMBER : number);
	}
}
