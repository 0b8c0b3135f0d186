/*
 * Holds the talent or employer detail response: profile strings, impression tags, and jobs grouped
 * by work address with their sub-jobs.
 */
package com.jaldatec.rrp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 人才/雇主详情（talentdetail.do 的返回；usertype 在最外层，由调用者另读）
 */
public class TalentEmployerDetail {
	public String result;
	public Data data;

	public static class Data {
		/** scantaltel：0 需邀请码看电话，1 不需；Talenttop：今日邀请码特权 0 用完，1 未用完；sex：0 男，1 女 */
		public String username, imgurl, tel, scantaltel, Talenttop, kopvalue, sex, age, education, major, job,
				workyears, company, address;
		public List<Tag> taglist;
		/** 按工作地址分组的职位（usertype 为 1 时） */
		public List<AreaJob> joblist;
	}

	/** 印象标签 */
	public static class Tag {
		public String tagid, tagcontent;
	}

	/**
	 * One address group, with subjoblist holding the jobs at that address.
	 */
	public static class AreaJob {
		public String address;
		public ArrayList<SubJob> subjoblist;
	}

	public static class SubJob {
		public String jobname, workyears, jobdesc;
	}
}
