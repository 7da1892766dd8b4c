/*
 * Native daemon hooks: a shutdown flag polled by the reprocess loop, filesystem statistics into an
 * AttributeBean, and signal-handler setup.
 */
package com.pelsavio.isux.daemon.jni;

import com.pelsavio.isux.gui.jni.AttributeBean;

public class System extends NativeLibraryLoader {
	public static native boolean isShutDown();

	public static native int getStatFs(AttributeBean attr) throws Exception;
	public static native void setSignalHandler();
}
