// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import static com.jaldatec.rrp.server.ServerState.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Basic data (the app's asset files, with a version), job-name suggestions, names for chat partners, and in-house messages. */
class MiscApi {

	static void add(Map<String, Route> r, ServerState s) {
		r.put("Basic/getBasicVersion", p -> {
			String v = String.valueOf(s.version);
			return ok(obj("basicversion", v, "addressversion", v, "jobclassversion", v));
		});
		for (String[] a : new String[][] {{"getBasicInfo", "baseInfo.json"}, {"getAddress", "addressInfo.json"},
				{"getJobClass", "jobInfo.json"}})
			r.put("Basic/" + a[0], p -> {
				String text = s.asset(a[1]);
				return text == null ? fail("基础数据缺失") : text;
			});

		// Job class names (not the top classes) and posted job names containing subjob.
		r.put("selectjobname.do", p -> {
			String q = str(p.get("subjob")).trim(), classes = s.asset("jobInfo.json");
			Set<String> names = new LinkedHashSet<>();
			if (!q.isEmpty() && classes != null)
				for (JsonElement e : JsonParser.parseString(classes).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
					JsonObject o = e.getAsJsonObject();
					String name = o.get("classname").getAsString();
					if (!o.get("parentid").getAsString().equals("0") && name.contains(q)) names.add(name);
				}
			for (Map<String, String> j : s.jobs) if (!q.isEmpty() && j.get("jobname").contains(q)) names.add(j.get("jobname"));
			return ok(obj("jobnames", new ArrayList<>(names)));
		});

		r.put("Message/queryChatList", s.signed((me, p) -> {
			List<Object> out = new ArrayList<>();
			for (String hx : str(p.get("hxusers")).split(","))
				for (User u : s.users.values())
					if (hx.equals(u.hxname)) out.add(obj("hxname", hx, "uuid", u.uuid, "username", u.name(), "imgurl", u.get("imgurl")));
			return ok(out);
		}));

		// Kept for touuid (a user, or an account of the operator's such as customer service) until its
		// Message/getMessages; a message to oneself is refused.
		r.put("Message/sendMessage", s.signed((me, p) -> {
			if (blank(p.get("touuid")) || me.uuid.equals(p.get("touuid"))) return fail("不能给自己发消息");
			s.message(me.uuid, p.get("touuid"), p.get("content"), p.get("messageid"));
			return ok(null);
		}));

		// NotifyMessage: what waits for me, handed over once; opptel is the sender ("system" for the operator).
		r.put("Message/getMessages", s.signed((me, p) -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> m : select(s.messages, "to", me.uuid)) {
				User u = s.users.get(m.get("from"));
				out.add(obj("messid", m.get("messageid"), "opptel", m.get("from"), "content", m.get("content"),
						"buildtime", m.get("time"), "oppusername", u == null ? "" : u.name(), "oppimgurl", u == null ? "" : u.get("imgurl")));
				s.messages.remove(m);
			}
			return ok(out);
		}));
	}
}
