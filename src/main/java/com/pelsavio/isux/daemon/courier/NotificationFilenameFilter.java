package com.pelsavio.isux.daemon.courier;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The ".lock" test excludes lock files such as "qfX.lock", which also start with "qf". Names
 * starting with "eqf" are not matched.
 */
class NotificationFilenameFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		/* only accept qf file and not hidden (lock) */
		if (name.startsWith("qf") && !name.endsWith(".lock")) return true;
		else return false;
	}
}
