/*
 * Looks an education id up in the baseInfo JSON kept in the config store. The JSON is parsed again
 * on every call.
 */
package com.jaldatec.rrp.utils;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.BaseInfoBean;

/**
 * 学历 id 转名称（按本地保存的基础数据 baseInfo）
 */
public class EducationUtil {

	/** 基础数据中没有此 id 时原样返回 */
	public static String getEducationName(String id) {
		// Missing or malformed baseInfo yields null and falls through to returning the id.
		BaseInfoBean baseInfo = AppUtils.fromJson(AppUtils.getConfigString(RrpApplication.getInstance(), "baseInfo"),
				BaseInfoBean.class);
		if (baseInfo != null && baseInfo.data != null && baseInfo.data.education != null) {
			for (BaseInfoBean.Education education : baseInfo.data.education) {
				// id must not be null, since equals is called on it.
				if (id.equals(education.id)) {
					return education.name;
				}
			}
		}
		return id;
	}
}
