// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import static com.jaldatec.rrp.server.ServerState.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Posted jobs (kind "job") and job intentions (kind "int"): publish, own lists, delete, search, detail. */
class JobApi {
	static final String[] FIELDS = {"jobname", "company", "address", "jobtype", "education", "workexp", "paytype",
			"payment", "skills", "welfares", "comment"};

	static void add(Map<String, Route> r, ServerState s) {
		r.put("Job/pubJob", s.signed((me, p) -> publish(s, me, p, "job")));
		r.put("Job/pubJobInt", s.signed((me, p) -> publish(s, me, p, "int")));
		r.put("Job/pubJobList", s.signed((me, p) -> ok(obj("list", list(s, me.uuid, "job")))));
		r.put("Job/jobIntList", s.signed((me, p) -> ok(obj("list", list(s, me.uuid, "int")))));

		r.put("Job/delJobInt", s.signed((me, p) -> {
			String id = str(p.get("jobid"));
			if (!s.jobs.removeIf(j -> j.get("jobid").equals(id) && j.get("uuid").equals(me.uuid) && j.get("kind").equals("int")))
				return fail("职位不存在");
			s.feeds.removeIf(f -> id.equals(f.jobid));
			return ok(null);
		}));

		// Filters: key in name, company or skills; address part; option ids (blank or "0" = any); newest first, pages of count.
		r.put("Search/jobList", s.anyone((me, p) -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> j : s.jobs) {
				Map<String, String> v = view(s, j);
				User u = s.users.get(j.get("uuid"));
				if (!j.get("kind").equals("job") || !has(j.get("jobname") + j.get("company") + j.get("skills"), p.get("key"))
						|| !has(j.get("address"), p.get("address")) || !is(j.get("jobtype"), p.get("jobtype"))
						|| !is(j.get("paytype"), p.get("paytype")) || !is(j.get("payment"), p.get("payment"))
						|| !is("0", p.get("welfares")) && !j.get("welfares").contains(s.option("welfares", p.get("welfares"))))
					continue;
				v.put("username", u.name());
				v.put("kopvalue", s.kop(u));
				v.put("imgurl", u.get("imgurl"));
				out.add(v);
			}
			return ok(obj("list", slice(out, p)));
		}));

		r.put("Job/jobInfo", s.anyone((me, p) -> {
			for (Map<String, String> j : s.jobs)
				if (j.get("jobid").equals(p.get("jobid"))) {
					Map<String, String> v = view(s, j);
					User u = s.users.get(j.get("uuid"));
					v.put("hrjobname", u.get("job"));
					v.put("tel", str(u.tel));
					return ok(v);
				}
			return fail("职位不存在");
		}));
	}

	private static Object publish(ServerState s, User me, Map<String, String> p, String kind) {
		if (blank(p.get("jobname")) || blank(p.get("address"))) return fail("职位和地址不能为空");
		Map<String, String> j = rec("jobid", s.id(), "uuid", me.uuid, "kind", kind, "time", now());
		for (String k : FIELDS) j.put(k, str(p.get(k)).trim());
		s.jobs.add(0, j);
		s.feed(me, kind.equals("job") ? "2" : "3", j.get("jobid"), view(s, j));
		return reply("0", "发布成功", obj("jobid", j.get("jobid")));
	}

	/** A job as the app shows it (Pubjob, Jobinit, Employer, JobDetailBean and feed fields): option ids as names. */
	static Map<String, String> view(ServerState s, Map<String, String> j) {
		Map<String, String> v = rec("jobid", j.get("jobid"), "uuid", j.get("uuid"), "jobname", j.get("jobname"),
				"jobs", j.get("jobname"), "company", j.get("company"), "address", j.get("address"),
				"jobtype", s.option("jobtype", j.get("jobtype")), "education", s.option("education", j.get("education")),
				"workexp", s.option("workyear", j.get("workexp")), "payment", s.pay(j.get("paytype"), j.get("payment")),
				"paymenttype", s.option("paytype", j.get("paytype")), "skills", j.get("skills"), "welfares", j.get("welfares"),
				"comment", j.get("comment"), "buildtime", j.get("time"));
		return v;
	}

	static List<Map<String, String>> list(ServerState s, String uuid, String kind) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> j : s.jobs) if (j.get("uuid").equals(uuid) && j.get("kind").equals(kind)) out.add(view(s, j));
		return out;
	}

	/** Whether value matches a wanted option id; blank or "0" wants any. */
	static boolean is(String value, String want) {
		return blank(want) || want.equals("0") || want.equals(value);
	}

	static boolean has(String text, String part) {
		return blank(part) || str(text).contains(part.trim());
	}
}
