/*
 * Native calls that fill an AttributeBean for the given stat selector.
 */
package com.pelsavio.isux.gui.jni;

public class Summary extends NativeLibraryLoader {

    public static native void getServiceStat(int stat, AttributeBean ab) throws Exception;
    public static native void getSystemStat(int stat, AttributeBean ab) throws Exception;
}
