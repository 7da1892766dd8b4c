package com.pelsavio.isux.daemon.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The delivery daemon's log: one shared instance that writes time-stamped lines to standard
 * output, which the start command shows or redirects.
 */
public class Log {
	private static Log msInstance = new Log();

	public static Log Instance() {
		return msInstance;
	}

	public synchronized void println(String message) {
		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message);
	}
}
