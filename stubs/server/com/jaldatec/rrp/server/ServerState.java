// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * What the stub server holds in memory (users, sessions, check codes, jobs, feeds, follows, praises,
 * comments, looks, messages, images), the helpers its handlers share, and read accessors for tests.
 */
public class ServerState {

	/** One handler: request fields in, reply out (a String is sent as it is, anything else as JSON). */
	interface Route {
		Object run(Map<String, String> p);
	}

	/** A handler that gets the signed-in user (or null where anonymous sessions may call). */
	interface Call {
		Object run(User me, Map<String, String> p);
	}

	public static class User {
		public String uuid, tel, pwd, hxname, hxpwd;
		/** Profile fields under the names the app sends (username, sex and degree as option ids, job, ...). */
		public final Map<String, String> f = new HashMap<>();
		public final List<Map<String, String>> tags = new ArrayList<>(), work = new ArrayList<>(),
				edu = new ArrayList<>(), contacts = new ArrayList<>();
		/** Third-party accounts: qq, wx, wb to their ids. */
		public final Map<String, String> binds = new HashMap<>();

		public String get(String key) {
			String v = f.get(key);
			return v == null ? "" : v;
		}

		public String name() {
			return get("username");
		}
	}

	public static class Feed {
		public String feedid, uuid, type, time, jobid;
		public Map<String, String> msg;
		public final List<Map<String, String>> comments = new ArrayList<>(), praise = new ArrayList<>(),
				transmit = new ArrayList<>();
	}

	static final Random RND = new Random();
	final String base;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>(), resets = new HashMap<>();
	final Map<String, double[]> places = new HashMap<>();
	final Map<String, Integer> cursors = new HashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	/** Newest first. Records: jobs {jobid, uuid, kind job|int, ...}, follows {id, from, to, time},
	 * praises {from, to, time}, comments {from, to, comment, level, real, time}, looks {from, to, time}. */
	final List<Map<String, String>> jobs = new ArrayList<>(), follows = new ArrayList<>(), praises = new ArrayList<>(),
			comments = new ArrayList<>(), looks = new ArrayList<>();
	/** Messages not yet fetched, oldest first: {from, to, content, messageid, time in ms}. */
	final List<Map<String, String>> messages = new ArrayList<>();
	final List<Feed> feeds = new ArrayList<>();
	/** Tag praises: "uuid/tagid" of who praised which tag. */
	final Set<String> tagPraises = new HashSet<>();
	private Map<String, Map<String, String>> options;
	int version = 1, ids;

	ServerState(String base) {
		this.base = base;
	}

	// ---- for tests

	/** The route of every request received, in order ("User/login", "uploadImg" …). */
	public final List<String> requests = new ArrayList<>();

	public synchronized void bumpBasicVersion() {
		version++;
	}

	public synchronized void expireSession(String sessionid) {
		sessions.remove(sessionid);
	}

	public synchronized String sessionUuid(String sessionid) {
		return sessions.get(sessionid);
	}

	public synchronized User user(String uuid) {
		return users.get(uuid);
	}

	/** What Profile/perDetails answers the user about themself. */
	public synchronized Map<String, Object> details(String uuid) {
		return ProfileApi.details(this, users.get(uuid), users.get(uuid), uuid);
	}

	public synchronized User userByTel(String tel) {
		for (User u : users.values())
			if (u.tel != null && digits(u.tel).equals(digits(tel))) return u;
		return null;
	}

	/** The last location (latitude, longitude) committed by a signed-in uuid or an anonymous session. */
	public synchronized double[] place(String where) {
		return places.get(where);
	}

	/** The last check code sent to tel. */
	public synchronized String checkCode(String tel) {
		return codes.get(digits(tel));
	}

	public synchronized List<Map<String, String>> jobs(String uuid) {
		return select(jobs, "uuid", uuid);
	}

	public synchronized List<Feed> feeds(String uuid) {
		List<Feed> out = new ArrayList<>();
		for (Feed f : feeds) if (f.uuid.equals(uuid)) out.add(f);
		return out;
	}

	public synchronized List<Map<String, String>> follows(String uuid) {
		return select(follows, "from", uuid);
	}

	public synchronized List<Map<String, String>> praises(String touuid) {
		return select(praises, "to", touuid);
	}

	public synchronized List<Map<String, String>> comments(String touuid) {
		return select(comments, "to", touuid);
	}

	public synchronized List<Map<String, String>> looks(String touuid) {
		return select(looks, "to", touuid);
	}

	/** Leaves a message from the operator ("system") waiting for touuid, as the back office would. */
	public synchronized void systemMessage(String touuid, String content) {
		message("system", touuid, content, id());
	}

	static List<Map<String, String>> select(List<Map<String, String>> l, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : l) if (m.get(key).equals(value)) out.add(m);
		return out;
	}

	// ---- replies and small helpers

	static Map<String, Object> reply(String result, String message, Object data) {
		return obj("result", result, "message", message, "data", data);
	}

	static Map<String, Object> ok(Object data) {
		return reply("0", "成功", data);
	}

	static Map<String, Object> fail(String message) {
		return reply("1", message, null);
	}

	static Map<String, Object> expired() {
		return reply("2", "登录已过期，请重新登录", null);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A number without spaces, dashes or the +86 / 86 prefix. */
	static String digits(String tel) {
		String d = str(tel).replaceAll("\\D", "");
		return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
	}

	/** The md5 hex the app sends; a plain password is hashed the same way. Null when blank. */
	static String pwd(String p) {
		if (blank(p)) return null;
		if (p.matches("[0-9a-f]{32}")) return p;
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(p.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Elements of a newest-first list older than minid (all when blank), at most n. */
	static <T> List<T> page(List<T> list, Function<T, String> id, String minid, int n) {
		int below = num(minid, Integer.MAX_VALUE);
		List<T> out = new ArrayList<>();
		for (T t : list) if (out.size() < n && num(id.apply(t), 0) < below) out.add(t);
		return out;
	}

	static <T> List<T> slice(List<T> list, Map<String, String> p) {
		int n = num(p.get("count"), 10), from = num(p.get("offset"), 0) * n;
		return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + n, list.size())));
	}

	String id() {
		return String.valueOf(++ids);
	}

	// ---- sessions and users

	String newSession(String uuid) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, uuid);
		return sid;
	}

	boolean valid(Map<String, String> p) {
		String uuid = blank(p.get("uuid")) ? "0" : p.get("uuid");
		return uuid.equals(sessions.get(str(p.get("sessionid"))));
	}

	/** The signed-in user the request names, or null. */
	User user(Map<String, String> p) {
		return valid(p) ? users.get(p.get("uuid")) : null;
	}

	/** Needs a signed-in user, else "2". */
	Route signed(Call c) {
		return p -> {
			User me = user(p);
			return me == null ? expired() : c.run(me, p);
		};
	}

	/** Needs a known session, signed in or anonymous (then me is null), else "2". */
	Route anyone(Call c) {
		return p -> valid(p) ? c.run(users.get(p.get("uuid")), p) : expired();
	}

	/** Where the caller's location is kept: its uuid when signed in, else its session. */
	String where(Map<String, String> p) {
		return user(p) != null ? p.get("uuid") : str(p.get("sessionid"));
	}

	boolean registered(String tel) {
		User u = blank(tel) ? null : userByTel(tel);
		return u != null && u.pwd != null;
	}

	User newUser(String tel) {
		User u = new User();
		u.uuid = id();
		u.tel = tel;
		u.hxname = "jaldatec" + u.uuid;
		u.hxpwd = Long.toHexString(RND.nextLong());
		users.put(u.uuid, u);
		return u;
	}

	User bound(String platform, String id) {
		for (User u : users.values()) if (id.equals(u.binds.get(platform))) return u;
		return null;
	}

	String code(String tel) {
		String code = String.valueOf(100000 + RND.nextInt(900000));
		codes.put(digits(tel), code);
		return code;
	}

	/** The fields of LoginInfo / LoginBean; for an anonymous session only sessionid and uuid "0". */
	Map<String, Object> login(User u, String sid) {
		if (u == null) return obj("sessionid", sid, "uuid", "0");
		return obj("uuid", u.uuid, "tel", str(u.tel), "username", u.name(), "imgurl", u.get("imgurl"),
				"kopvalue", kop(u), "praisecount", String.valueOf(select(praises, "to", u.uuid).size()),
				"integral", String.valueOf(feeds(u.uuid).size()), "sessionid", sid,
				"hxuser", obj("hxname", u.hxname, "hxpwd", u.hxpwd));
	}

	/** Praises received plus the levels (0-2) of comments received, as a decimal ("3.0") as the app reads it. */
	String kop(User u) {
		int k = select(praises, "to", u.uuid).size();
		for (Map<String, String> c : select(comments, "to", u.uuid)) k += num(c.get("level"), 0);
		return String.valueOf((double) k);
	}

	boolean follow(User me, User u) {
		for (Map<String, String> f : follows) if (f.get("from").equals(me.uuid) && f.get("to").equals(u.uuid)) return true;
		return false;
	}

	String age(User u) {
		String b = u.get("birthday");
		if (b.length() < 10) return "";
		try {
			long ms = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(b).getTime();
			return String.valueOf(ms / 1000 / 60 / 60 / 24 / 365);
		} catch (Exception e) {
			return "";
		}
	}

	String distance(String where, User u) {
		double[] a = places.get(where), b = places.get(u.uuid);
		if (a == null || b == null) return "";
		double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
		double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
		return String.format("%.1fkm", km);
	}

	/** The user's latest status post, or "". */
	String feedmsg(User u) {
		for (Feed f : feeds) if (f.uuid.equals(u.uuid) && f.type.equals("7")) return f.msg.get("content");
		return "";
	}

	Map<String, String> addTag(User u, String name) {
		for (Map<String, String> t : u.tags) if (t.get("tagname").equals(name)) return t;
		Map<String, String> t = rec("tagid", id(), "tagname", name, "praisecount", "0", "isprais", "0");
		u.tags.add(t);
		return t;
	}

	void comment(User me, User u, String text, String level, boolean real) {
		comments.add(0, rec("from", me.uuid, "to", u.uuid, "comment", text, "level", level, "real", real ? "1" : "0", "time", now()));
		if (real) feed(me, "1", null, rec("uuid", u.uuid, "bcmtname", u.name(), "comment", text));
	}

	void message(String from, String to, String content, String messageid) {
		messages.add(rec("from", from, "to", to, "content", content, "messageid", messageid,
				"time", String.valueOf(System.currentTimeMillis())));
	}

	void look(User me, User u) {
		looks.removeIf(l -> l.get("from").equals(me.uuid) && l.get("to").equals(u.uuid));
		looks.add(0, rec("from", me.uuid, "to", u.uuid, "time", now()));
	}

	// ---- feeds

	Feed feed(User owner, String type, String jobid, Map<String, String> msg) {
		Feed f = new Feed();
		f.feedid = id();
		f.uuid = owner.uuid;
		f.type = type;
		f.time = now();
		f.jobid = jobid;
		f.msg = msg;
		feeds.add(0, f);
		return f;
	}

	Feed feed(String feedid) {
		for (Feed f : feeds) if (f.feedid.equals(feedid)) return f;
		return null;
	}

	/** FcircleFeeds.Data: {minid, list} of feeds older than minid. */
	Map<String, Object> feedPage(List<Feed> list, String minid, String count, User me) {
		List<Object> out = new ArrayList<>();
		String last = str(minid);
		for (Feed f : page(list, x -> x.feedid, minid, num(count, 10))) {
			User o = users.get(f.uuid);
			String who = me == null ? "" : me.uuid;
			out.add(obj("feedid", f.feedid, "uuid", f.uuid, "feedtype", f.type, "name", o.name(), "imgurl", o.get("imgurl"),
					"buildtime", f.time, "feedmsg", f.msg, "comments", f.comments, "praise", f.praise, "transmit", f.transmit,
					"ispraise", select(f.praise, "uuid", who).isEmpty() ? "0" : "1",
					"istransmit", select(f.transmit, "uuid", who).isEmpty() ? "0" : "1"));
			last = f.feedid;
		}
		return obj("minid", last, "list", out);
	}

	// ---- basic data and images

	/** An asset the app ships (src/main/assets, or the folder in system property rrp.assets), null if absent. */
	String asset(String name) {
		try {
			return new String(Files.readAllBytes(Paths.get(System.getProperty("rrp.assets", "src/main/assets"), name)),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The name of option id in a baseInfo.json group (sex, education, workyear, paymentmouth, ...), else id. */
	String option(String group, String id) {
		if (options == null) {
			options = new HashMap<>();
			String info = asset("baseInfo.json");
			if (info != null) fill(JsonParser.parseString(info).getAsJsonObject().getAsJsonObject("data"));
		}
		Map<String, String> m = options.get(group);
		String name = m == null || id == null ? null : m.get(id);
		return name != null ? name : str(id);
	}

	private void fill(JsonObject o) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonObject()) fill(e.getValue().getAsJsonObject());
			else if (e.getValue().isJsonArray()) {
				Map<String, String> m = new HashMap<>();
				for (JsonElement x : e.getValue().getAsJsonArray())
					m.put(x.getAsJsonObject().get("id").getAsString(), x.getAsJsonObject().get("name").getAsString());
				options.put(e.getKey(), m);
			}
		}
	}

	/** Payment text: the pay item's name (or the amount sent) and the pay type, e.g. "3000-5000/月薪". */
	String pay(String paytype, String payment) {
		if (blank(payment)) return "";
		String t = option("paytype", paytype);
		String g = t.equals("时薪") ? "paymenthour" : t.equals("日薪") ? "paymentday" : "paymentmouth";
		return option(g, payment) + (blank(t) ? "" : "/" + t);
	}

	/** Stores a base64 image and gives the URL it is served at, or null when there is no image. */
	String saveImage(String base64) {
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(str(base64));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (b.length == 0) return null;
		String name = id() + (b[0] == (byte) 0x89 ? ".png" : ".jpg");
		images.put(name, b);
		return base + "/img/" + name;
	}
}
