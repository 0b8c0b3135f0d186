/*
 * Holds the talent list response; each Talent carries profile strings and tags that each have
 * their own praise count.
 */
package com.jaldatec.rrp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 人才列表（Search/talentList 的返回）
 */
public class TalentMarket {
	public String result;
	public Data data;

	public static class Data {
		public ArrayList<Talent> list;
	}

	public static class Talent {
		public String uuid, imgurl, username, jobname, workyears, kopvalue, praisecount, commentcount;
		public List<Tags> tags;
	}

	public static class Tags {
		public String content, praisecount;
	}
}
