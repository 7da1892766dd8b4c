/*
 * Native license calls that each read or fill the passed AttributeBean. License reads results from
 * that same bean and treats any thrown Exception as failure.
 */
package com.pelsavio.isux.gui.jni;

public class Administration extends NativeLibraryLoader {
	public static native void getStatusOnLine( AttributeBean ab ) throws Exception;
	public static native void getPrRemainderConfig( AttributeBean ab ) throws Exception;
	public static native void setPrConfig( AttributeBean ab ) throws Exception;
	public static native void getPrConfig( AttributeBean ab ) throws Exception;
}
