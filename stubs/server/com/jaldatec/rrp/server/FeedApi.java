// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import static com.jaldatec.rrp.server.ServerState.*;

import java.util.List;
import java.util.Map;

/**
 * The feed circle: every user's feeds, newest first. Types: 1 comment on a person, 2 posted job, 3 job intention,
 * 4 praise of a person, 6 follow, 7 status post (made here and by the other areas' calls).
 */
class FeedApi {

	static void add(Map<String, Route> r, ServerState s) {
		r.put("Feed/newFeedList", s.anyone((me, p) -> ok(s.feedPage(s.feeds, p.get("minid"), p.get("count"), me))));

		// data: the new feed's id.
		r.put("Feed/pubFeed", s.signed((me, p) -> {
			if (blank(p.get("content"))) return fail("请输入动态内容");
			return reply("0", "发布成功", obj("feedid", s.feed(me, "7", null, rec("content", p.get("content").trim())).feedid));
		}));

		r.put("Feed/praiseFeed", s.signed((me, p) -> mark(s, me, p, true)));
		r.put("Feed/transFeed", s.signed((me, p) -> mark(s, me, p, false)));

		r.put("Feed/feedCmt", s.signed((me, p) -> {
			Feed f = s.feed(p.get("feedid"));
			if (f == null) return fail("动态不存在");
			if (blank(p.get("comment"))) return fail("评论不能为空");
			f.comments.add(rec("uuid", me.uuid, "cmtname", me.name(), "comment", p.get("comment").trim()));
			return ok(null);
		}));
	}

	/** Adds me to the feed's praise or transmit list, once. */
	private static Object mark(ServerState s, User me, Map<String, String> p, boolean praise) {
		Feed f = s.feed(p.get("feedid"));
		if (f == null) return fail("动态不存在");
		List<Map<String, String>> l = praise ? f.praise : f.transmit;
		if (!select(l, "uuid", me.uuid).isEmpty()) return fail(praise ? "已赞过" : "已转发");
		l.add(rec("uuid", me.uuid, "name", me.name(), "bname", s.users.get(f.uuid).name()));
		return ok(null);
	}
}
