// Stand-in for Easemob SDK 2.x DateUtils: a duration in milliseconds as mm:ss.
package com.easemob.util;

public class DateUtils {
	public static String toTime(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
