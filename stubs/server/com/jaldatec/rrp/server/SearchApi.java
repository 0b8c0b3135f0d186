// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import static com.jaldatec.rrp.server.ServerState.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Home cards, the talent search, and follows (favourites). */
class SearchApi {
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	static void add(Map<String, Route> r, ServerState s) {
		// The next `limit` other registered users for this caller; "2" (the first load) starts again from the first.
		r.put("Search/recommendList", s.anyone((me, p) -> {
			String where = s.where(p);
			List<User> others = others(s, me);
			others.removeIf(u -> u.pwd == null);
			int n = num(p.get("limit"), 1), from = "2".equals(p.get("limit")) ? 0 : s.cursors.getOrDefault(where, 0);
			List<Object> list = new ArrayList<>();
			for (User u : others.subList(Math.min(from, others.size()), Math.min(from + n, others.size()))) {
				StringBuilder tags = new StringBuilder();
				for (Map<String, String> t : u.tags) tags.append(t.get("tagname")).append(' ');
				list.add(obj("uuid", u.uuid, "username", u.name(), "sex", s.option("sex", u.get("sex")),
						"age", blank(s.age(u)) ? "" : s.age(u) + "岁", "jobname", u.get("job"), "distance", s.distance(where, u),
						"imgurl", u.get("imgurl"), "tags", tags.toString().trim(), "isfavourite", me != null && s.follow(me, u) ? "1" : "0"));
			}
			s.cursors.put(where, Math.min(from + n, others.size()));
			return ok(obj("list", list));
		}));

		// Filters: key in name, job or tags; address in city; workyears / age as the option's range; education id.
		r.put("Search/talentList", s.anyone((me, p) -> {
			List<Object> out = new ArrayList<>();
			for (User u : others(s, me)) {
				List<Object> tags = new ArrayList<>();
				StringBuilder text = new StringBuilder(u.name() + " " + u.get("job"));
				for (Map<String, String> t : u.tags) {
					tags.add(obj("content", t.get("tagname"), "praisecount", t.get("praisecount")));
					text.append(' ').append(t.get("tagname"));
				}
				if (!JobApi.has(text.toString(), p.get("key")) || !JobApi.has(u.get("city"), p.get("address"))
						|| !in(s.option("workyear", p.get("workyears")), p.get("workyears"), u.get("workyears"))
						|| !in(s.option("age", p.get("age")), p.get("age"), s.age(u)) || !JobApi.is(u.get("degree"), p.get("education")))
					continue;
				out.add(obj("uuid", u.uuid, "imgurl", u.get("imgurl"), "username", u.name(), "jobname", u.get("job"),
						"workyears", u.get("workyears"), "kopvalue", s.kop(u), "praisecount", String.valueOf(s.praises(u.uuid).size()),
						"commentcount", String.valueOf(s.comments(u.uuid).size()), "tags", tags));
			}
			return ok(obj("list", slice(out, p)));
		}));

		r.put("Profile/addFavourite", s.signed((me, p) -> {
			User u = s.users.get(p.get("touuid"));
			if (u == null || u == me) return fail("无法关注");
			if (!s.follow(me, u)) {
				s.follows.add(0, rec("id", s.id(), "from", me.uuid, "to", u.uuid, "time", now()));
				s.feed(me, "6", null, rec("uuid", u.uuid, "msg", "关注了" + u.name()));
			}
			return ok(null);
		}));

		r.put("Profile/removeFavourite", s.signed((me, p) -> s.follows.removeIf(f -> f.get("from").equals(me.uuid)
				&& f.get("to").equals(p.get("touuid"))) ? ok(null) : fail("未关注")));

		r.put("Profile/favouriteList", s.signed((me, p) -> {
			List<Object> list = new ArrayList<>();
			String minid = str(p.get("minid"));
			for (Map<String, String> f : page(s.follows(me.uuid), x -> x.get("id"), minid, 10)) {
				User u = s.users.get(f.get("to"));
				list.add(obj("uuid", u.uuid, "imgurl", u.get("imgurl"), "username", u.name(), "feedmsg", s.feedmsg(u)));
				minid = f.get("id");
			}
			return ok(obj("minid", minid, "list", list));
		}));
	}

	static List<User> others(ServerState s, User me) {
		List<User> out = new ArrayList<>(s.users.values());
		out.remove(me);
		return out;
	}

	/** Whether value lies in an option named like "1-3年", "1年以下", "45岁以上"; any when no option (blank or "0") is wanted. */
	static boolean in(String name, String id, String value) {
		if (blank(id) || id.equals("0")) return true;
		List<Integer> n = new ArrayList<>();
		for (Matcher m = NUMBER.matcher(name); m.find(); ) n.add(Integer.parseInt(m.group()));
		int v = num(value, -1);
		if (v < 0 || n.isEmpty()) return false;
		return name.contains("以下") ? v < n.get(0) : name.contains("以上") ? v >= n.get(0)
				: v >= n.get(0) && v <= n.get(n.size() - 1);
	}
}
