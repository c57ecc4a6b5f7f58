/*
 * Turns a byte count into a one-decimal text with a KB, MB or GB suffix.
 */
package com.tallania.common;

import java.util.Locale;

/**
 * Formats a byte count with one decimal: KB below 1 MB, MB below 1 GB, GB above (1 KB = 1024
 * bytes).
 */
public class ByteFormatter {
	public static String format(long bytes) {
		// Boundary example: 1048575 bytes stays in KB and rounds to "1024.0KB", while 1048576
		// gives "1.0MB".
		if (bytes < 1024L * 1024L) {
			// Locale.US keeps the decimal mark a dot whatever the device language.
			return String.format(Locale.US, "%.1fKB", bytes / 1024D);
		} else if (bytes < 1024L * 1024L * 1024L) {
			return String.format(Locale.US, "%.1fMB", bytes / (1024D * 1024D));
		}
		return String.format(Locale.US, "%.1fGB", bytes / (1024D * 1024D * 1024D));
	}
}
