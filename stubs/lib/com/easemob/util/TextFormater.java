// Stand-in for Easemob SDK 2.x TextFormater: a byte count as text (B, KB, MB, GB).
package com.easemob.util;

public class TextFormater {
	public static String getDataSize(long size) {
		if (size < 1024) return size + "B";
		String[] units = {"KB", "MB", "GB"};
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%.2f%s", value, units[unit]);
	}
}
