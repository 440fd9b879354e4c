/*
 * Formats the current time with the shared yyyy-MM-dd HH:mm:ss pattern used for line prefixes.
 */
package com.galmelin.prism.log;

import java.util.Date;

public class LogTimestamp {
	public static String currentTimestamp() {
		return LogFileCleaner.dateTimeFormat.format(new Date(
				System.currentTimeMillis()));
	}
}
