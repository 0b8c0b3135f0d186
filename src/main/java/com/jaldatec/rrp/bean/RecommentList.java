package com.jaldatec.rrp.bean;

import java.util.ArrayList;

/**
 * 首页推荐卡片（Search/recommendList 的返回）
 */
public class RecommentList {
	public String result;
	public Data data;

	public static class Data {
		public ArrayList<Recomment> list;
	}

	/** One card; tags are space-separated, isfavourite "1" when the viewer already follows this user. */
	public static class Recomment {
		public String uuid, username, sex, age, jobname, distance, imgurl, tags, isfavourite;
	}
}
