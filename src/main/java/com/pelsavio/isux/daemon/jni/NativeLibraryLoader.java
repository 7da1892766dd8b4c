/*
 * Loads the native library libName and runs InitIDs once, when any subclass is first initialized.
 */
package com.pelsavio.isux.daemon.jni;

public abstract class NativeLibraryLoader {
	final static String libName = "TmIsuxDaemonJni";	
	static {
		java.lang.System.loadLibrary(libName);
		InitIDs();
	}
	
	private static native void InitIDs();
}
