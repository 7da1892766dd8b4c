/*
 * Accepts only names beginning with eqf, the failed-delivery entries set aside for a later retry.
 */
package com.pelsavio.isux.daemon.courier;

import java.io.File;
import java.io.FilenameFilter;

class ReprocessErrorFilenameFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		/* only accept error qf files */
		if (name.startsWith("eqf")) return true;
		else return false;
	}
}
