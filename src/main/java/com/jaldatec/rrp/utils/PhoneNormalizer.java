/*
 * Strips all whitespace, every "+86" and every hyphen from a phone string; null input gives an
 * empty string.
 */
package com.jaldatec.rrp.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNormalizer {

	/** 
	 * 正则表达式去空格
	 * @param str 要去空格的字符串
	 * @return 返回去掉空格之后的字符串
	 */
	public static String normalizePhone(String str) {
		String phone = "";
		if(str!=null){
			Pattern pattern = Pattern.compile("\\s*|\t|\r|\n|");
			Matcher matcher = pattern.matcher(str);
			phone = matcher.replaceAll("");
			// For example, "+86 123-4567" becomes "1234567".
			if(phone.contains("+86")){
				phone = phone.replace("+86", "");
			}
			if(phone.contains("-")){
				phone = phone.replace("-", "");
			}
		}
		return phone;
	}
}
