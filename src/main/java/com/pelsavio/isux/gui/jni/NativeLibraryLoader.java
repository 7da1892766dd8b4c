/*
 * Loading any subclass first loads the native library, then runs InitIDs once.
 */
package com.pelsavio.isux.gui.jni;

public abstract class NativeLibraryLoader {
    static final String libName = "TmIsuxGuiJni";

    static {
        System.loadLibrary(libName);
        InitIDs();
    }

    // Initialize the jfield/jmethod IDs
    private static native void InitIDs();
}
