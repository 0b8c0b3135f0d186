// Part of the stand-in for the app's backend server (stubs/server); no real server is reached.
package com.jaldatec.rrp.server;

import static com.jaldatec.rrp.server.ServerState.*;

import java.util.Map;

/** Sessions, sign-up, log-in, check codes, passwords, phone and third-party binding, short info, résumé import. */
class AccountApi {

	static void add(Map<String, Route> r, ServerState s) {
		r.put("User/checksession", p -> s.valid(p) ? ok(s.login(s.users.get(p.get("uuid")), p.get("sessionid")))
				: reply("2", "会话已过期", s.login(null, s.newSession("0"))));

		r.put("User/login", p -> {
			User u = s.userByTel(p.get("tel"));
			if (u == null || u.pwd == null) return fail("该手机号未注册");
			if (!u.pwd.equals(pwd(p.get("pwd")))) return fail("密码错误");
			device(u, p);
			return reply("0", "登录成功", s.login(u, s.newSession(u.uuid)));
		});

		r.put("User/commitlocation", p -> {
			if (!s.valid(p)) return expired();
			try {
				s.places.put(s.where(p), new double[] {Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))});
			} catch (RuntimeException e) {
				return fail("位置无效");
			}
			return ok(null);
		});

		r.put("User/checkregist", p -> s.registered(p.get("tel")) ? reply("4", "该手机号已注册", null)
				: reply("5", "该手机号未注册", null));

		// "4" (with the code) when the number is someone's account and the caller is not signed in.
		r.put("User/bindcode", p -> {
			if (blank(p.get("tel"))) return fail("手机号不能为空");
			boolean taken = s.registered(p.get("tel")) && s.user(p) == null;
			return reply(taken ? "4" : "0", taken ? "该手机号已注册" : "验证码已发送", s.code(p.get("tel")));
		});

		r.put("User/register", p -> {
			String tel = p.get("tel"), pwd = pwd(p.get("pwd"));
			if (blank(tel) || pwd == null) return fail("手机号和密码不能为空");
			if (s.registered(tel)) return fail("该手机号已注册");
			User u = s.userByTel(tel);
			if (u == null) u = s.newUser(tel);
			u.pwd = pwd;
			if (!blank(p.get("username"))) u.f.put("username", p.get("username"));
			if (!blank(p.get("requestcode"))) u.f.put("requestcode", p.get("requestcode"));
			device(u, p);
			return reply("0", "注册成功", s.login(u, s.newSession(u.uuid)));
		});

		// Signed in: the number goes to this account (an account that had it is merged in). Anonymous: a new account.
		r.put("User/bindtel", p -> {
			if (!s.valid(p)) return expired();
			String tel = p.get("tel"), pwd = pwd(p.get("pwd")), sid = p.get("sessionid");
			if (blank(tel)) return fail("手机号不能为空");
			User me = s.user(p), other = s.userByTel(tel);
			if (me == null) {
				if (s.registered(tel)) return fail("该手机号已注册，请直接登录");
				if (pwd == null) return fail("密码不能为空");
				me = other != null ? other : s.newUser(tel);
				sid = s.newSession(me.uuid);
			} else if (other != null && other != me) {
				me.tags.addAll(other.tags);
				me.work.addAll(other.work);
				me.edu.addAll(other.edu);
				pwd = other.pwd;
				other.tel = null;
			}
			me.tel = tel;
			if (pwd != null) me.pwd = pwd;
			if (blank(me.name()) && !blank(p.get("username"))) me.f.put("username", p.get("username"));
			device(me, p);
			return reply("0", "绑定成功", s.login(me, sid));
		});

		r.put("User/backcode", p -> {
			if (!s.registered(p.get("tel"))) return fail("该手机号未注册");
			s.resets.put(str(p.get("sessionid")), digits(p.get("tel")));
			return reply("0", "验证码已发送", s.code(p.get("tel")));
		});

		// The account's own session, or a session a backcode for this number went to.
		r.put("User/resetpwd", p -> {
			User u = s.userByTel(p.get("tel"));
			String pwd = pwd(p.get("newpwd")), sid = str(p.get("sessionid"));
			if (u == null || u.pwd == null) return fail("该手机号未注册");
			if (pwd == null) return fail("密码不能为空");
			if (digits(u.tel).equals(s.resets.get(sid))) s.resets.remove(sid);
			else if (s.user(p) != u) return s.valid(p) ? fail("请先获取验证码") : expired();
			u.pwd = pwd;
			return reply("0", "密码修改成功", null);
		});

		r.put("qqregister.do", p -> {
			String uid = p.get("uid"), tel = blank(p.get("tel")) ? null : p.get("tel");
			if (blank(uid)) return fail("授权信息不完整");
			User u = s.bound("qq", uid);
			if (u == null && tel != null) u = s.userByTel(tel);
			if (u == null) u = s.newUser(tel);
			u.binds.put("qq", uid);
			if (blank(u.name()) && !blank(p.get("screen_name"))) u.f.put("username", p.get("screen_name"));
			return ok(obj("uuid", u.uuid));
		});

		// Signed in: binds the third-party account to this one. Not signed in: signs in to the account bound to it
		// (a new one without a phone the first time). Both answer the account's login.
		for (String[] b : new String[][] {{"bindqq", "qq", "qq_uid", "qq_name"}, {"bindwx", "wx", "unionid", "wx_name"},
				{"bindwb", "wb", "wb_uid", "wb_name"}})
			r.put("User/" + b[0], p -> {
				String id = blank(p.get(b[2])) ? p.get("openid") : p.get(b[2]);
				if (blank(id)) return fail("授权信息不完整");
				User me = s.user(p), u = s.bound(b[1], id);
				String sid = p.get("sessionid"), done = "绑定成功";
				if (me == null) {
					me = u != null ? u : s.newUser(null);
					sid = s.newSession(me.uuid);
					done = "登录成功";
				} else if (u != null && u != me) return fail("该账号已绑定其他用户");
				me.binds.put(b[1], id);
				if (blank(me.name()) && !blank(p.get(b[3]))) me.f.put("username", p.get(b[3]));
				return reply("0", done, s.login(me, sid));
			});

		r.put("Profile/setOpen", s.signed((me, p) -> {
			me.f.put("isopen", "0".equals(p.get("isopen")) ? "0" : "1");
			return ok(null);
		}));

		r.put("Profile/addShortInfo", s.signed((me, p) -> {
			if (blank(p.get("jobname"))) return fail("工作不能为空");
			me.f.put("job", p.get("jobname"));
			if (!blank(p.get("workyears"))) me.f.put("workyears", p.get("workyears").trim());
			for (String t : str(p.get("tags")).trim().split("\\s+")) if (!t.isEmpty()) s.addTag(me, t);
			return reply("0", "保存成功", s.login(me, p.get("sessionid")));
		}));

		// Stand-in for the résumé site: takes any account and password that are not blank.
		r.put("import.do", p -> {
			User u = s.users.get(p.get("uuid"));
			if (u == null) return fail("用户不存在");
			if (blank(p.get("account")) || blank(p.get("pwd"))) return fail("账号或密码不能为空");
			u.f.put("resume", p.get("type") + ":" + p.get("account"));
			return reply("0", "导入成功", null);
		});
	}

	private static void device(User u, Map<String, String> p) {
		for (String k : new String[] {"deviceid", "devicetype", "unittype", "sysversion", "softversion"})
			if (!blank(p.get(k))) u.f.put(k, p.get(k));
	}
}
