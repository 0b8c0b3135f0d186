// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import static com.jaldatec.rrp.server.ServerState.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Uploaded contacts, the friends among them, and recommending a contact (who becomes a profile). */
class FriendApi {

	static void add(Map<String, Route> r, ServerState s) {
		r.put("Friend/loadAddressList", s.signed((me, p) -> {
			try {
				for (JsonElement e : JsonParser.parseString(str(p.get("addresslist"))).getAsJsonArray()) {
					String name = text(e.getAsJsonObject(), "name"), tel = text(e.getAsJsonObject(), "tel");
					if (!blank(tel) && select(me.contacts, "tel", tel).isEmpty()) me.contacts.add(rec("name", name, "tel", tel));
				}
			} catch (RuntimeException e) {
				return fail("通讯录格式有误");
			}
			return ok(null);
		}));

		// Contacts whose number is a registered account; tel as the contact was uploaded.
		r.put("Friend/friendList", s.signed((me, p) -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> c : me.contacts) {
				User u = s.userByTel(c.get("tel"));
				if (u != null && u != me && u.pwd != null)
					list.add(obj("uuid", u.uuid, "imgurl", u.get("imgurl"), "username", u.name(), "job", u.get("job"),
							"tel", c.get("tel"), "feedmsg", s.feedmsg(u)));
			}
			return ok(obj("friendlist", list));
		}));

		// A new number becomes a profile without password (it can register later); sex is the position after "不限".
		r.put("Friend/recommend", s.signed((me, p) -> {
			String tel = blank(p.get("tel")) ? null : p.get("tel");
			if (blank(p.get("name"))) return fail("请输入姓名");
			User u = tel == null ? null : s.userByTel(tel);
			if (u == null) {
				u = s.newUser(tel);
				u.f.put("username", p.get("name").trim());
				u.f.put("job", str(p.get("job")).trim());
				if (num(p.get("sex"), -1) >= 0) u.f.put("sex", String.valueOf(num(p.get("sex"), 0) + 1));
				String url = s.saveImage(p.get("file"));
				if (url != null) u.f.put("imgurl", url);
			}
			if (!blank(p.get("comment"))) s.comment(me, u, p.get("comment").trim(), "0", !"0".equals(p.get("anonymity")));
			return reply("0", "推荐成功", obj("uuid", u.uuid));
		}));
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
