// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import static com.jaldatec.rrp.server.ServerState.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A user's profile: details, field updates, tags, work and education records, avatar, praise and comments. */
class ProfileApi {

	static void add(Map<String, Route> r, ServerState s) {
		r.put("Profile/perDetails", s.anyone((me, p) -> {
			User u = s.users.get(blank(p.get("touuid")) ? p.get("uuid") : p.get("touuid"));
			if (u == null) return fail("用户不存在");
			if (me != null && me != u) s.look(me, u);
			return ok(details(s, u, me, s.where(p)));
		}));

		for (String[] f : new String[][] {{"updateName", "username"}, {"updateJob", "job"}, {"updateSex", "sex"},
				{"updateDegree", "degree"}, {"updateWorkyears", "workyears"}, {"updateBirthday", "birthday"},
				{"updateCity", "city"}, {"updateDesc", "userdesc"}})
			r.put("Profile/" + f[0], s.signed((me, p) -> {
				String v = p.get(f[1]);
				if (f[1].equals("birthday")) v = birthday(v);
				if (v == null) return fail("内容无效");
				me.f.put(f[1], v.trim());
				return ok(null);
			}));

		r.put("Profile/addTag", s.signed((me, p) -> blank(p.get("tagname")) ? fail("标签不能为空")
				: ok(s.addTag(me, p.get("tagname").trim()))));
		r.put("Profile/delTag", s.signed((me, p) -> me.tags.removeIf(t -> t.get("tagid").equals(p.get("tagid")))
				? ok(null) : fail("标签不存在")));

		r.put("Profile/addWorkRecord", s.signed((me, p) -> {
			if (blank(p.get("begindate")) || blank(p.get("job"))) return fail("请填写时间和职位");
			Map<String, String> w = rec("wrid", s.id(), "begindate", p.get("begindate"),
					"enddate", blank(p.get("enddate")) ? "至今" : p.get("enddate"), "company", p.get("company"), "job", p.get("job"));
			me.work.add(w);
			return reply("0", "添加成功", w);
		}));
		r.put("Profile/delWorkRecord", s.signed((me, p) -> me.work.removeIf(w -> w.get("wrid").equals(p.get("wrid")))
				? ok(null) : fail("记录不存在")));

		r.put("Profile/addEduRecord", s.signed((me, p) -> {
			if (blank(p.get("begindate")) || blank(p.get("school"))) return fail("请填写时间和学校");
			Map<String, String> e = rec("eduid", s.id(), "begindate", p.get("begindate"), "enddate", p.get("enddate"),
					"school", p.get("school"), "major", p.get("major"), "degree", p.get("degree"));
			me.edu.add(e);
			return reply("0", "添加成功", e);
		}));
		r.put("Profile/delEduRecord", s.signed((me, p) -> me.edu.removeIf(e -> e.get("eduid").equals(p.get("eduid")))
				? ok(null) : fail("记录不存在")));

		r.put("Profile/uploadImg", s.signed((me, p) -> {
			String url = s.saveImage(p.get("file"));
			if (url == null) return fail("上传失败");
			me.f.put("imgurl", url);
			return reply("0", "上传成功", url);
		}));

		r.put("Comment/praiseTalent", s.signed((me, p) -> {
			User u = s.users.get(p.get("touuid"));
			if (u == null || u == me) return fail("不能赞此用户");
			for (Map<String, String> x : s.praises(u.uuid)) if (x.get("from").equals(me.uuid)) return fail("已赞过");
			s.praises.add(0, rec("from", me.uuid, "to", u.uuid, "time", now()));
			s.feed(me, "4", null, rec("uuid", u.uuid, "bname", u.name(), "job", u.get("job"),
					"workexp", blank(u.get("workyears")) ? "" : u.get("workyears") + "年", "kopvalue", s.kop(u), "imgurl", u.get("imgurl")));
			return ok(null);
		}));

		r.put("Comment/praiseTag", s.signed((me, p) -> {
			User u = s.users.get(p.get("touuid"));
			List<Map<String, String>> t = u == null ? new ArrayList<>() : select(u.tags, "tagid", str(p.get("tagid")));
			if (t.isEmpty()) return fail("标签不存在");
			if (!s.tagPraises.add(me.uuid + "/" + p.get("tagid"))) return fail("已赞过");
			t.get(0).put("praisecount", String.valueOf(Integer.parseInt(t.get(0).get("praisecount")) + 1));
			return ok(null);
		}));

		r.put("Comment/talentCmt", s.signed((me, p) -> {
			User u = s.users.get(p.get("touuid"));
			if (u == null) return fail("用户不存在");
			if (blank(p.get("comment"))) return fail("评论不能为空");
			s.comment(me, u, p.get("comment").trim(), str(p.get("level")), !"0".equals(p.get("anonymity")));
			return ok(null);
		}));

		r.put("Profile/getmorefeed", s.anyone((me, p) -> ok(s.feedPage(s.feeds(str(p.get("touuid"))), p.get("minid"), p.get("count"), me))));

		// Old form-posted detail page; "usertype" at the top: "1" when the user has posted jobs.
		r.put("talentdetail.do", p -> {
			User u = s.users.get(p.get("talentuuid")), me = s.users.get(p.get("uuid"));
			List<Map<String, String>> own = JobApi.list(s, u == null ? "" : u.uuid, "job");
			Map<String, Object> out = u == null ? fail("用户不存在") : ok(talent(s, u, own, p));
			out.put("usertype", own.isEmpty() ? "0" : "1");
			if (u != null && me != null && me != u) s.look(me, u);
			return out;
		});
		r.put("addimpress.do", p -> {
			User u = s.users.get(p.get("talentuuid"));
			if (u == null || s.users.get(p.get("uuid")) == null) return fail("用户不存在");
			for (String name : str(p.get("impress")).split(",")) if (!blank(name)) s.addTag(u, name.trim());
			return ok(null);
		});
	}

	/** PersonalDetails.Data of u as me (null: anonymous) sees it. */
	static Map<String, Object> details(ServerState s, User u, User me, String where) {
		Map<String, Object> d = obj("uuid", u.uuid, "username", u.name(), "sex", s.option("sex", u.get("sex")),
				"birthday", u.get("birthday"), "imgurl", u.get("imgurl"), "city", u.get("city"),
				"degree", s.option("education", u.get("degree")), "job", u.get("job"), "workyears", u.get("workyears"),
				"userdesc", u.get("userdesc"), "isopen", u.get("isopen").equals("0") ? "0" : "1");
		d.put("tel", me == u || d.get("isopen").equals("1") ? str(u.tel) : "");
		d.put("kopvalue", s.kop(u));
		d.put("praisecount", String.valueOf(s.praises(u.uuid).size()));
		d.put("integral", String.valueOf(s.feeds(u.uuid).size()));
		boolean praised = false;
		for (Map<String, String> x : s.praises(u.uuid)) praised |= me != null && x.get("from").equals(me.uuid);
		d.put("hadpraise", praised ? "1" : "0");
		d.put("isfavourite", me != null && s.follow(me, u) ? "1" : "0");
		d.put("distance", s.distance(where, u));
		List<Object> tags = new ArrayList<>();
		for (Map<String, String> t : u.tags) {
			Map<String, String> mine = new LinkedHashMap<>(t);
			mine.put("isprais", me != null && s.tagPraises.contains(me.uuid + "/" + t.get("tagid")) ? "1" : "0");
			tags.add(mine);
		}
		d.put("tags", tags);
		d.put("workrecord", u.work);
		d.put("edurecord", u.edu);
		d.put("jobinit", JobApi.list(s, u.uuid, "int"));
		d.put("pubjob", JobApi.list(s, u.uuid, "job"));
		d.put("praise", people(s, s.praises(u.uuid)));
		d.put("look", people(s, s.looks(u.uuid)));
		List<Object> cs = new ArrayList<>();
		for (Map<String, String> c : s.comments(u.uuid)) {
			User w = s.users.get(c.get("from"));
			boolean real = c.get("real").equals("1");
			cs.add(obj("uuid", real ? w.uuid : "", "cmtname", real ? w.name() : "匿名", "imgurl", real ? w.get("imgurl") : "",
					"cmtime", c.get("time"), "comment", c.get("comment"), "isstranger", c.get("real")));
		}
		d.put("comment", cs);
		d.putAll(s.feedPage(s.feeds(u.uuid), "", "10", me));
		return d;
	}

	/** Praise and Look rows: who, with their time. */
	static List<Object> people(ServerState s, List<Map<String, String>> records) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> x : records) {
			User w = s.users.get(x.get("from"));
			out.add(obj("uuid", w.uuid, "username", w.name(), "imgurl", w.get("imgurl"), "buildtime", x.get("time")));
		}
		return out;
	}

	/** TalentEmployerDetail.Data. */
	static Map<String, Object> talent(ServerState s, User u, List<Map<String, String>> own, Map<String, String> p) {
		String sex = s.option("sex", u.get("sex"));
		Map<String, Object> d = obj("username", u.name(), "imgurl", u.get("imgurl"), "tel", str(u.tel),
				"scantaltel", blank(p.get("requestcode")) ? "0" : "1", "Talenttop", "1", "kopvalue", s.kop(u),
				"sex", sex.equals("男") ? "0" : sex.equals("女") ? "1" : "", "age", s.age(u), "education", u.get("degree"),
				"major", u.edu.isEmpty() ? "" : u.edu.get(u.edu.size() - 1).get("major"), "job", u.get("job"),
				"workyears", u.get("workyears"), "company", u.work.isEmpty() ? "" : u.work.get(u.work.size() - 1).get("company"),
				"address", u.get("city"));
		List<Object> tags = new ArrayList<>(), areas = new ArrayList<>();
		for (Map<String, String> t : u.tags) tags.add(obj("tagid", t.get("tagid"), "tagcontent", t.get("tagname")));
		Map<String, List<Object>> byAddress = new java.util.LinkedHashMap<>();
		for (Map<String, String> j : own)
			byAddress.computeIfAbsent(j.get("address"), a -> new ArrayList<>()).add(obj("jobname", j.get("jobname"),
					"workyears", j.get("workexp").replaceAll("年$", ""), "jobdesc", j.get("comment")));
		for (Map.Entry<String, List<Object>> e : byAddress.entrySet()) areas.add(obj("address", e.getKey(), "subjoblist", e.getValue()));
		d.put("taglist", tags);
		d.put("joblist", areas);
		return d;
	}

	/** "yyyy-M" or "yyyy-M-d" as "yyyy-MM-dd" (day 1 when missing), null when not a date. */
	static String birthday(String v) {
		String[] a = str(v).trim().split("-");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(a[0]), a.length > 1 ? Integer.parseInt(a[1]) : 1,
					a.length > 2 ? Integer.parseInt(a[2]) : 1);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
