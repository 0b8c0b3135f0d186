/*
 * Formats the current time and converts between date strings, ages and display text.
 */
package com.jaldatec.rrp.utils;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);

	}
	
	
	public static String getAgeFromBirthday(String birthday){
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	     Date mydate=null;
		try {
			mydate = sdf.parse(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
			return "";
		}
	     long time1=mydate.getTime();
	     long time2=System.currentTimeMillis();
	     // Years are counted as 365 days with no leap days, so 3650 elapsed days give "10岁". A
	     // text parse failure returns "" instead.
	     long age=(time2-time1)/1000/60/60/24/365;
	     return age+"岁";
	}
	
	public static boolean isStartNotAfterEnd(String startDate,String endDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm");
		Date date1;
		try {
			date1 = sdf.parse(startDate);
			Date date2 = sdf.parse(endDate);
			if (date1.getTime() > date2.getTime()) {
				return false;
			}
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		// This line is also reached when either string fails to parse, so unparseable input counts
		// as in order.
		return true;
	}
	
	public static String formatYearMonth(String content){
		String format = "";
		if(content!=null&&content.length()>0){
			String[] parts = content.split("-");
			// The input must contain a hyphen: "X-Y" becomes "X年Y月". Null or empty input returns
			// "".
			format = parts[0]+"年"+parts[1]+"月";
		}
		return format;
	}
}
