package com.jaldatec.rrp.utils;

/**
 * 搜索结果列表的加载方式：true 时下一次返回替换列表，上拉加载前置为 false，返回追加到列表后
 */
public class GlobalFlags {
	public static boolean replaceResults;
}
