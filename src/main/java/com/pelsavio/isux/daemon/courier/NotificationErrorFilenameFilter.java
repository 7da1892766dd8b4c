/*
 * Picks out failed-delivery entries, names starting with eqf, when the notification queue is
 * listed for retry.
 */
package com.pelsavio.isux.daemon.courier;

import java.io.File;
import java.io.FilenameFilter;

class NotificationErrorFilenameFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		/* only accept error qf files */
		if (name.startsWith("eqf")) return true;
		else return false;
	}
}
