/*
 * Holds the profile details response as public fields grouped in nested classes. Every class is
 * Serializable, so the whole graph can be serialized; that also requires FcircleFeeds.Feed to be
 * Serializable. Counts and flags are Strings too, and each list holds one kind of record.
 */
package com.jaldatec.rrp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人详情（Profile/perDetails 的返回）
 */
public class PersonalDetails implements Serializable {
	public Data data;

	public static class Data implements Serializable {
		/**
		 * Numeric and flag values such as praisecount and isopen are text, so callers must parse
		 * or compare them as strings.
		 */
		public String uuid, username, sex, birthday, imgurl, kopvalue, city, degree, job, workyears, userdesc, tel,
				hadpraise, distance, isfavourite, integral, praisecount, isopen;
		/** 动态：最早一条的 id 与列表 */
		public String minid;
		public ArrayList<FcircleFeeds.Feed> list;
		public ArrayList<Tag> tags;
		public ArrayList<Workrecord> workrecord;
		public ArrayList<Edurecord> edurecord;
		public ArrayList<Jobinit> jobinit;
		public ArrayList<Pubjob> pubjob;
		public ArrayList<Praise> praise;
		public ArrayList<Comment> comment;
		public ArrayList<Look> look;

		public static class Tag implements Serializable {
			public String tagid, tagname, praisecount, isprais;
		}

		/** 工作经历 */
		public static class Workrecord implements Serializable {
			public String wrid, begindate, enddate, company, job;
		}

		/** 教育经历 */
		public static class Edurecord implements Serializable {
			public String eduid, begindate, enddate, school, major, degree;
		}

		/** 发布的招聘职位 */
		public static class Pubjob implements Serializable {
			public String jobid, jobname, company, address, jobtype, education, workexp, payment;
		}

		/** 工作意向 */
		public static class Jobinit implements Serializable {
			public String jobid, address, jobs, jobtype, payment, welfares;
		}

		public static class Praise implements Serializable {
			public String uuid, username, imgurl, buildtime;
		}

		public static class Comment implements Serializable {
			public String uuid, cmtname, imgurl, cmtime, comment, isstranger;
		}

		/** 访客 */
		public static class Look implements Serializable {
			public String uuid, username, imgurl, buildtime;
		}
	}
}
