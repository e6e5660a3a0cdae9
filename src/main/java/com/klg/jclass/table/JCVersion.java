/*
 * Reports the version string registered for com.klg.jclass.table through the inherited Version
 * lookup; both getters return the same value and main prints it.
 */
package com.klg.jclass.table;

import com.klg.jclass.util.Version;

public final class JCVersion extends Version {
    public static String getVersionNumber() {
        return getVersionString("com.klg.jclass.table");
    }

    public static String getVersionString() {
        return getVersionString("com.klg.jclass.table");
    }

    public static final void main(String[] args) {
        System.out.println(getVersionString());
    }
}
