package com.jaldatec.rrp.utils;

/**
 * 省市列表（地区选择）：与基础地址数据 assets/addressInfo.json 相同的省与市，cities[i] 为 provinces[i] 的市
 */
public class AddressData {

	public static String[] provinces = { "北京", "上海", "广东" };

	public static String[][] cities = { { "北京" }, { "上海" }, { "广州", "深圳" } };
}
