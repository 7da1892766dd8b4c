package com.pelsavio.isux.daemon.courier;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Takes pending "qf" files and leaves out "eqf" names and "qf" lock files ending in ".lock".
 */
class ReprocessFilenameFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		/* only accept qf file and not hidden (lock) */
		if (name.startsWith("qf") && !name.endsWith(".lock")) return true;
		else return false;
	}
}
