/*
 * Holds job-name suggestions: a result string and a list of names.
 */
package com.jaldatec.rrp.bean;

import java.util.List;

/**
 * 搜索框输入时的职位名称提示（selectjobname.do 的返回）
 */
public class SelectJobName {
	public String result;
	public Data data;

	public static class Data {
		public List<String> jobnames;
	}
}
