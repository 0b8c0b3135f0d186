package com.jaldatec.rrp.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatTimeUtils {
	private static String TAG = "ChatTimeUtils";
	@SuppressLint("SimpleDateFormat")
	public static String formatChatTime(long time){
		SimpleDateFormat dayFormat = new SimpleDateFormat("DDD");
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		long currentTime = System.currentTimeMillis();
		Date today = new Date(currentTime);
		Date date = new Date(time);
		int yearInterval = Integer.parseInt(yearFormat.format(today)) - Integer.parseInt(yearFormat.format(date));
		if(yearInterval>0){
			return formatFullDate(time);
		}else{
			switch (Integer.parseInt(dayFormat.format(today))-Integer.parseInt(dayFormat.format(date))) {
			case 0:
				return formatDayPeriod(time)+formatHourMinute(time);
			case 1:
				return "昨天  "+formatDayPeriod(time)+formatHourMinute(time);
			default:
				return formatMonthDay(time)+" "+formatDayPeriod(time)+formatHourMinute(time);
			}
		}
	}

	public static String formatMessageTime(String lastTime,String currentTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		try {
			sdf.parse(currentTime);
			sdf.parse(lastTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String lastParts[] = lastTime.split(" ");
		String currentParts[] = currentTime.split(" ");

		if( lastParts[0].equals(currentParts[0])){
			return currentParts[1].split(":")[0]+":"+currentParts[1].split(":")[1];
		}else{
			String month = currentTime.split(" ")[0].split("-")[1];
			String day = currentTime.split(" ")[0].split("-")[2];
			if(day.startsWith("0")){
				day = day.substring(1);
			}
			return month+"月"+day+"日";
		}
	}

	public static String formatHourMinute(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(time));
	}

	public static String formatMonthDay(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(new Date(time));
	}

	public static String formatFullDate(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(time));
	}

	public static String formatDayPeriod(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		int hour = Integer.parseInt(sdf.format(new Date(time)));
		if(hour>=0&&hour<6){
			return "凌晨  ";
		}else if(hour>=6&&hour<12){
			return "上午  ";
		}else if(hour>=12&&hour<14){
			return "中午  ";
		}else if(hour>=14&&hour<19){
			return "下午  ";
		}else if(hour>=19&&hour<24){
			return "晚上  ";
		}
		return null;
	}
}
