// Replacement for the app's unavailable server: the state and the work of every path the app calls, seeded from server-seed.txt.
package server;

import java.io.*;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/** State of the server stand-in and its answer to each path; seeded from server-seed.txt. */
class Api {
	static final String UP = "http://www.farmnews.example/data/upload/", WEB = "http://www.farmnews.example/App/";
	static final Map<String, List<R>> T = new HashMap<>();
	static final Set<String> REL = new LinkedHashSet<>();
	static final Map<String, Integer> SESS = new HashMap<>();
	static final Map<String, String> SMS = new HashMap<>(), CONF = new HashMap<>();
	static final Map<String, Object> PUSH = new HashMap<>();
	static final Map<String, byte[]> FILES = new HashMap<>();
	static final Random RND = new Random();
	static final Pattern LINE = Pattern.compile("product\\[(\\d+)]\\[product_id]");
	static int seq = 10000;
	static Map<String, String> A;
	static Map<String, byte[]> F;
	static String SID;

	static class R extends LinkedHashMap<String, Object> {
		int i(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).intValue() : (int) d(k); }
		double d(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).doubleValue() : dnum(s(k)); }
		String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
		R with(Object... kv) { for (int j = 0; j < kv.length; j += 2) put((String) kv[j], kv[j + 1]); return this; }
		R pick(String... ks) { R r = new R(); for (String k : ks) r.put(k, getOrDefault(k, "")); return r; }
	}

	static class Fail extends RuntimeException {
		final boolean login;
		Fail(String m) { this(m, false); }
		Fail(String m, boolean l) { super(m); login = l; }
	}

	/**
	 * All state lives in static in-memory tables that are filled from server-seed.txt on each
	 * load. Registrations, uploads, orders and balances are therefore lost when the process ends,
	 * unlike a real server's storage.
	 */
	static void load() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(Api.class.getResourceAsStream("/server-seed.txt"), UTF_8));
		List<R> t = null;
		String[] h = null;
		for (String l; (l = in.readLine()) != null; ) {
			if (l.isBlank() || l.startsWith("#")) continue;
			if (l.startsWith("[")) { T.put(l.substring(1, l.length() - 1), t = new ArrayList<>()); h = null; }
			else if (h == null) h = l.split("\\|");
			else {
				String[] v = l.split("\\|", -1);
				R r = new R();
				for (int j = 0; j < h.length; j++) {
					String s = j < v.length ? v[j] : "";
					r.put(h[j], s.matches("-?(0|[1-9]\\d{0,8})") ? (Object) Integer.valueOf(s) : s);
				}
				t.add(r);
			}
		}
		for (R r : t("conf")) CONF.put(r.s("k"), r.s("v"));
		for (R r : t("rel")) REL.add(r.s("k"));
	}

	// ---- lookups and rules
	static R m(Object... kv) { return new R().with(kv); }
	static R ok(Object data) { return m("data", data); }
	static R list(List<R> l, Function<R, Object> f) { return m("data", map(page(l), f), "count", l.size()); }
	static R done(String prompt, Object... kv) { return m("prompt", prompt, "data", m("status", 1).with(kv)); }
	static <X> List<Object> map(Collection<X> l, Function<X, Object> f) { List<Object> o = new ArrayList<>(); for (X x : l) o.add(f.apply(x)); return o; }
	static List<R> t(String n) { return T.computeIfAbsent(n, k -> new ArrayList<>()); }
	static R get(String n, int id) { for (R r : t(n)) if (r.i("id") == id) return r; return null; }
	static R must(String n, int id, String msg) { R r = get(n, id); if (r == null) throw new Fail(msg); return r; }
	static List<R> where(String n, Predicate<R> p) { List<R> l = new ArrayList<>(); for (R r : t(n)) if (p.test(r)) l.add(r); return l; }
	static List<R> newest(List<R> l) { Collections.reverse(l); return l; }
	static List<R> byDate(List<R> l) { l.sort((x, y) -> y.s("date").compareTo(x.s("date"))); return l; }
	static R add(String n, R r) { r.put("id", ++seq); t(n).add(r); return r; }
	static String a(String k) { return A.getOrDefault(k, ""); }
	static int n(String k) { return num(a(k)); }
	static int num(String s) { return (int) dnum(s); }
	static double dnum(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; } }
	static String fmt(double v) { return String.format("%.2f", v); }
	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }
	static String up(String rel) { return rel.isEmpty() || rel.startsWith("http") ? rel : UP + rel; }
	static String th(R r) { return r.s("thumb").split(";")[0]; }
	static String av(R u) { return u == null ? "" : up(u.s("avatar")); }
	static String name(R u) { return u == null ? "" : u.s("nicename"); }
	static R user(int id) { return get("user", id); }
	static int uid() { return SESS.getOrDefault(SID, 0); }
	static int me() { int u = uid(); if (u == 0) throw new Fail("请先登录", true); return u; }
	static String who() { return uid() > 0 ? "u" + uid() : "s" + SID; }
	static boolean has(String k) { return REL.contains(k); }
	static boolean toggle(String k) { if (REL.remove(k)) return false; return REL.add(k); }
	static List<Integer> ids(String prefix) {
		List<Integer> l = new ArrayList<>();
		for (String k : REL) if (k.startsWith(prefix)) l.add(num(k.substring(prefix.length())));
		Collections.reverse(l);
		return l;
	}
	static List<Integer> fans(int id) {
		List<Integer> l = new ArrayList<>();
		for (String k : REL) if (k.startsWith("fol:") && k.endsWith(":" + id)) l.add(num(k.split(":")[1]));
		return l;
	}
	static List<R> rows(String n, List<Integer> ids) { List<R> l = new ArrayList<>(); for (int id : ids) { R r = get(n, id); if (r != null) l.add(r); } return l; }
	static <X> List<X> page(List<X> l) {
		int row = n("row") > 0 ? n("row") : 10, f = Math.min(l.size(), (Math.max(1, n("page")) - 1) * row);
		return l.subList(f, Math.min(l.size(), f + row));
	}
	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) { throw new IllegalStateException(e); }
	}
	static R byPhone(String ph) { for (R r : t("user")) if (!ph.isEmpty() && r.s("username").equals(ph)) return r; return null; }
	static String phone() { String ph = a("mobile").trim(); if (!ph.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码"); return ph; }
	static String pw(String k) { if (a(k).isEmpty()) throw new Fail("请输入密码"); return a(k); }
	static String text() { String c = a("content").trim(); if (c.isEmpty()) throw new Fail("内容不能为空"); return c; }
	static R login(R u) { SESS.put(SID, u.i("id")); return m("data", m("status", 1, "userid", "" + u.i("id"))); }
	static void note(int to, String title) { if (to > 0 && to != uid() && user(to) != null) add("notice", m("uid", to, "title", title, "time", now())); }
	static R bill(int u, String type, String money, String status) { return add("bill", m("uid", u, "type", type, "money", money, "status", status, "time", now())); }
	static R own(String n, String k) { int u = me(); R r = must(n, n(k), "记录不存在"); if (r.i("uid") != u) throw new Fail("记录不存在"); return r; }
	static R delOwn(String n, String k) { t(n).remove(own(n, k)); return done("删除成功"); }
	static R likeOnce(String kind, String n, int id) {
		R c = must(n, id, "内容不存在");
		if (!REL.add(kind + ":" + who() + ":" + id)) return m("prompt", "您已经赞过了", "data", m("status", 0, "likes", c.i("likes")));
		c.put("likes", c.i("likes") + 1);
		return m("data", m("status", 1, "likes", c.i("likes")));
	}
	static int comments(int aid) { return where("comment", c -> c.i("post_id") == aid).size(); }
	static int ref(R r) { return r.i("ref") > 0 ? r.i("ref") : r.i("id"); }

	// ---- shapes
	static R item(R r) {
		int st = r.i("style");
		boolean ad = r.i("advertisement") == 1;
		String[] t = r.s("thumb").split(";");
		Object thumb = st == 3 ? List.of(up(t[0]), up(t[1 % t.length]), up(t[2 % t.length])) : st == 2 && !ad ? t[0] : up(t[0]);
		return r.pick("title", "type_id", "type", "description", "author", "source", "url", "label", "date").with("id", ref(r), "advertisement", ad ? "1" : "0",
				"style", "" + st, "thumb", thumb, "comment_count", comments(r.i("id")), "post_video_url", up(r.s("video")), "auther", r.s("author"));
	}
	static R brief(R r) { return r.pick("id", "type_id", "title", "description", "date").with("thumb", th(r), "comment_count", comments(r.i("id"))); }
	static List<R> byEnt(int id) { return byDate(where("article", r -> r.i("to_uid") == id && r.s("type").equals("news") && r.i("mid") == 0)); }
	static R ent(R e) {
		int id = e.i("id");
		List<R> l = byEnt(id);
		return m("id", id, "uid", id, "name", name(e), "introduce", e.s("introduce"), "avatar", av(e), "subscribe", e.i("subscribe"),
				"is_subscribe", has("sub:" + uid() + ":" + id) ? 1 : 0, "list", map(l.subList(0, Math.min(3, l.size())), Api::brief));
	}
	static R ent(int id) { R e = user(id); if (e == null || e.i("kind") != 1) throw new Fail("订阅号不存在"); return e; }
	static R person(R u) {
		int id = u.i("id"), me = uid();
		return m("id", id, "uid", id, "name", name(u), "avatar", av(u), "signature", u.s("signature"), "introduce", u.s("introduce"), "subscribe", u.i("subscribe"),
				"fans", fans(id).size(), "is_subscribe", has("sub:" + me + ":" + id) ? 1 : 0, "is_focus", has("fol:" + me + ":" + id) ? 1 : 0);
	}
	static R cmt(R c) {
		R u = user(c.i("uid")), f = user(c.i("to_uid"));
		boolean rep = c.i("parentid") > 0;
		return m("id", c.i("id"), "uid", c.i("uid"), "content", c.s("content"), "likes", c.i("likes"), "time", c.s("time"), "avatar", av(u), "name", name(u),
				"username", name(u), "is_reply", rep ? 1 : 0, "from_avatar", rep ? av(f) : "", "from_name", rep ? name(f) : "");
	}
	static R topic(R r) {
		int id = r.i("id");
		return r.pick("id", "type_id", "title", "thumb", "banner", "content").with("likes", r.i("likes"), "posts", where("post", x -> x.i("tid") == id).size(),
				"is_likes", has("top:" + uid() + ":" + id) ? "1" : "0", "topic_url", WEB + "topic/share/" + id);
	}
	static List<R> pcmts(int pid) { return newest(where("pcomment", c -> c.i("pid") == pid)); }
	static R post(R x) {
		int id = x.i("id");
		R u = user(x.i("uid"));
		List<R> cs = pcmts(id);
		List<Object> th = new ArrayList<>();
		for (String s : x.s("thumb").split(";")) if (!s.isEmpty()) th.add(s);
		return m("id", id, "tid", x.i("tid"), "users", m("avatar", av(u), "name", name(u), "id", x.i("uid")), "time", x.s("time"), "content", x.s("content"),
				"likes", x.i("likes"), "comments", cs.size(), "posts_url", WEB + "topic/post/" + id, "thumb", th,
				"comments_list", map(cs.subList(0, Math.min(3, cs.size())), Api::cmt));
	}
	static R prod(R p) { return m("product_id", p.i("id"), "type_id", p.i("type_id"), "title", p.s("title"), "price", p.d("price"), "time", p.s("time"), "period", p.i("period"), "thumb", p.s("thumb")); }
	static R order(R o) { R r = new R(); r.putAll(o); r.remove("uid"); return r.with("order_id", o.i("id")); }
	/**
	 * No payment provider is contacted in this stub. The parameters are built locally and signed
	 * with an md5 over their JSON. Nothing ever marks an order paid or a recharge bill settled, so
	 * orders stay at order_status 0 and recharges at their pending status.
	 */
	static R pay(String no, String subject, double fee) {
		R d = "alipay2".equals(a("dopay")) ? m("partner", "2088000000000000", "seller_id", "pay@farmnews.example", "out_trade_no", no, "subject", subject, "body", subject,
				"total_fee", fmt(fee), "notify_url", "http://notify.msp.hk/notify.htm", "service", "mobile.securitypay.pay", "payment_type", 1, "_input_charset", "utf-8",
				"it_b_pay", "30m", "show_url", "m.alipay.com")
				: m("appid", "wx0000000000000000", "noncestr", md5(no + RND.nextInt()).substring(0, 16), "package", "Sign=WXPay", "partnerid", "1230000000",
				"prepayid", "wx" + no, "timestamp", "" + System.currentTimeMillis() / 1000);
		String sign = md5(json(d) + "swine");
		if (d.containsKey("appid")) d.put("sign", sign);
		return m("status", 1, "sign", sign, "data", d);
	}
	static List<R> feed(int id) {
		List<R> l = new ArrayList<>();
		for (R c : where("comment", c -> c.i("uid") == id)) {
			R r = get("article", c.i("post_id"));
			if (r != null) l.add(m("type", "news", "time", c.s("time"), "comments_content", c.s("content"), "comments", comments(r.i("id")), "likes", r.i("likes"),
					"share_url", WEB + "article/share/" + r.i("id"), "posts", m("id", "" + r.i("id"), "tid", "" + r.i("type_id"), "thumb", th(r), "title", r.s("title"), "description", r.s("description"))));
		}
		for (R x : where("post", x -> x.i("uid") == id)) {
			R tp = get("topic", x.i("tid"));
			l.add(m("type", "topic", "time", x.s("time"), "comments_content", x.s("content"), "comments", pcmts(x.i("id")).size(), "likes", x.i("likes"),
					"share_url", WEB + "topic/post/" + x.i("id"), "posts", m("id", "" + x.i("id"), "tid", "" + x.i("tid"), "thumb", tp == null ? "" : tp.s("thumb"),
							"title", tp == null ? "" : tp.s("title"), "description", x.s("content"))));
		}
		l.sort((p, q) -> q.s("time").compareTo(p.s("time")));
		return l;
	}

	static synchronized String call(String p, Map<String, String> a, Map<String, byte[]> f, String sid) {
		A = a;
		F = f;
		SID = sid;
		SESS.putIfAbsent(sid, 0);
		R r;
		try {
			r = api(p);
			if (r == null) return null;
		} catch (Fail e) {
			r = e.login ? m("prompt", e.getMessage(), "data", p.matches(".*/(do|del).*|user/information|Wallet|user/order_view") ? m("status", 0) : List.of())
					: m("exception", e.getMessage(), "data", m("status", 0));
		}
		r.putIfAbsent("exception", "");
		r.putIfAbsent("prompt", "");
		r.put("isLogin", uid() > 0 ? "1" : "0");
		return json(r);
	}

	static R api(String p) {
		switch (p) {
		case "register/reg_easemob": {
			if (a("uid").isEmpty()) throw new Fail("缺少 uid");
			return ok(PUSH.computeIfAbsent(a("uid"), k -> m("username", "swine" + (++seq), "password", md5(k + RND.nextInt()).substring(0, 12))));
		}
		case "system/start_ad": return ok(m("url", CONF.get("start_url"), "pic", up(CONF.get("start_pic"))));
		case "system/home_ad": return ok(map(where("homead", r -> r.i("tid") == n("tid")), r -> r.pick("type", "title", "url").with("pic", up(r.s("pic")), "aid", r.s("aid"), "is_slide", r.s("is_slide"))));
		case "system/ad": return ok(map(t("shopad"), r -> m("id", r.i("id"), "content", up(r.s("pic")))));
		case "system/app_update": return ok(m("version", CONF.get("version"), "url", "http://www.livestock.example/data/upload/" + CONF.get("apk")));
		case "system/do_feedback": add("feedback", m("uid", uid(), "content", text(), "time", now())); return done("感谢您的反馈");
		case "system/notice": {
			int u = uid();
			List<R> l = newest(where("notice", x -> x.i("uid") == 0 || x.i("uid") == u));
			return list(l, x -> m("id", x.i("id"), "title", x.s("title"), "time", x.s("time"), "is_read", u > 0 && !REL.add("read:" + u + ":" + x.i("id")) ? 1 : 0));
		}
		case "article/type": return ok(map(where("atype", r -> r.i("grp") == n("type_id")), r -> r.pick("type_id", "title")));
		case "article/index": {
			String kw = a("keyword").trim();
			boolean ads = "1".equals(a("advertisement")), rec = "1".equals(a("recommended"));
			List<R> l = byDate(where("article", r -> r.i("mid") == 0 && (ads || r.i("advertisement") == 0) && (!kw.isEmpty() ? (r.s("title") + r.s("description")).contains(kw)
					: rec ? r.i("recommended") == 1 : n("type_id") == 0 || r.i("type_id") == n("type_id"))));
			if ("hot".equals(a("order"))) l.sort((x, y) -> y.i("click") - x.i("click"));
			return list(l, Api::item);
		}
		case "article/view":
		case "magazine/article_view": {
			R r = must("article", n("id"), "文章不存在");
			int id = r.i("id");
			String ty = r.s("type");
			boolean media = ty.matches("video|broadcast|photo|zt");
			r.put("click", r.i("click") + 1);
			R d = r.pick("id", "type_id", "type", "title", "to_uid", "author", "date", "click", "likes", "not_like", "description").with("comment_count", comments(id),
					"url", "/App/article/content/" + id, "share", (media ? "http://www.farmnews.example" : "") + "/App/article/share/" + id,
					"thumb", ty.matches("video|broadcast") ? up(th(r)) : th(r), "banner", up(th(r)), "post_video_url", up(r.s("video")));
			if (ty.equals("photo")) {
				List<Object> ph = new ArrayList<>();
				for (String alt : r.s("photos").split(";")) ph.add(m("url", UP + "photo/" + id + "_" + (ph.size() + 1) + ".png", "alt", alt));
				d.put("photos", ph);
			}
			if (!r.s("zt").isEmpty()) {
				List<Object> z = new ArrayList<>();
				for (String g : r.s("zt").split(";")) {
					String[] gp = g.split(":");
					List<Integer> ix = new ArrayList<>();
					for (String x : gp[1].split(",")) ix.add(num(x));
					List<R> al = rows("article", ix);
					z.add(m("arctitle", gp[0], "type", al.isEmpty() ? "" : al.get(0).s("type"), "arclist", map(al, Api::item)));
				}
				d.put("post_zt_content", z);
			}
			R ad = get("article", r.i("ad")), e = user(r.i("to_uid"));
			if (ad != null) d.put("ad", m("id", "" + ref(ad), "type", ad.s("type"), "thumb", up(th(ad)), "url", ad.s("url")));
			if (e != null && e.i("kind") == 1) d.put("enterprise", m("name", name(e), "introduce", e.s("introduce"), "avatar", av(e), "is_subscribe", has("sub:" + uid() + ":" + r.i("to_uid")) ? 1 : 0));
			List<R> about = where("article", b -> b != r && b.i("type_id") == r.i("type_id") && b.s("type").equals("news") && b.i("mid") == r.i("mid"));
			return m("data", d, "aboutlist", map(about.subList(0, Math.min(5, about.size())), b -> m("id", b.i("id"), "post_title", b.s("title"))));
		}
		case "article/do_like": {
			R r = must("article", n("id"), "文章不存在");
			String f = "like".equals(a("do")) ? "likes" : "not_like";
			R o = REL.add(f + ":" + who() + ":" + r.i("id")) ? m() : m("prompt", "您已经评价过了");
			if (o.isEmpty()) r.put(f, r.i(f) + 1);
			return o.with("data", m("like", r.i("likes"), "not_like", r.i("not_like")));
		}
		case "comment/index": return list(newest(where("comment", c -> c.i("post_id") == n("id"))), Api::cmt);
		case "comment/do_comment": {
			int u = me();
			R r = must("article", n("post_id"), "文章不存在");
			add("comment", m("post_id", r.i("id"), "uid", u, "to_uid", n("to_uid"), "parentid", n("parentid"), "content", text(), "time", now(), "likes", 0));
			if (n("parentid") > 0) note(n("to_uid"), name(user(u)) + "回复了您的评论");
			return done("评论成功", "comment_count", comments(r.i("id")));
		}
		case "comment/do_comment_like": return likeOnce("lc", "comment", n("id"));
		case "comment/do_del_comments": return delOwn("comment", "id");
		case "favorite/index": {
			int u = me();
			return ok(map(rows("article", ids("fav:" + u + ":")), r -> m("aid", r.i("id"), "title", r.s("title"), "description", r.s("description"), "thumb", th(r))));
		}
		case "favorite/do_favorite": REL.add("fav:" + me() + ":" + must("article", n("post_id"), "文章不存在").i("id")); return done("收藏成功");
		case "favorite/del_favorite": if (!REL.remove("fav:" + me() + ":" + n("id"))) throw new Fail("尚未收藏这篇文章"); return done("已取消收藏");
		case "login/do_login": {
			R u = byPhone(a("username").trim());
			if (u == null) throw new Fail("用户不存在");
			if (!u.s("password").equals(a("password"))) throw new Fail("密码错误");
			return login(u);
		}
		case "login/oauth_login": {
			String ps = md5("login/oauth_login"), oid = a("type") + ":" + a("openid");
			// The provider is never asked to confirm the openid. Any openid sent with a matching
			// token logs in, and an unknown one creates a new user from the name and head_img
			// given.
			if (!md5(ps.substring(0, 15) + "www.farm-portal.example" + ps.substring(15)).equals(a("token")) || a("openid").isEmpty()) throw new Fail("授权登录验证失败");
			R u = null;
			for (R r : t("user")) if (oid.equals(r.s("openid"))) u = r;
			if (u == null) u = add("user", m("nicename", a("name"), "avatar", a("head_img"), "openid", oid, "money", 0));
			return login(u);
		}
		case "register/do_sendSms":
		case "login/do_sendSms": {
			String ph = phone();
			boolean reg = p.startsWith("reg");
			if (reg == (byPhone(ph) != null)) throw new Fail(reg ? "该手机号已注册" : "该手机号尚未注册");
			// No text message is sent in this stub. The six-digit code is only kept in SMS and
			// returned in the reply data.
			String c = String.format("%06d", RND.nextInt(1000000));
			SMS.put(ph, c);
			return ok(m("code", c));
		}
		case "register/do_register": {
			String ph = phone();
			if (byPhone(ph) != null) throw new Fail("该手机号已注册");
			if (!SMS.containsKey(ph)) throw new Fail("验证码错误");
			R u = add("user", m("username", ph, "password", pw("password"), "nicename", "用户" + ph.substring(7), "sex", 0, "money", 0));
			SMS.remove(ph);
			return login(u).with("prompt", "注册成功");
		}
		case "login/doforgot_password": {
			R u = byPhone(phone());
			if (u == null) throw new Fail("该手机号尚未注册");
			if (!a("mobile_code").equals(SMS.get(u.s("username")))) throw new Fail("验证码错误");
			u.put("password", pw("password"));
			SMS.remove(u.s("username"));
			return done("密码已重置，请重新登录");
		}
		case "user/do_password": {
			R u = user(me());
			if (!u.s("password").equals(a("old_password"))) throw new Fail("原密码错误");
			u.put("password", pw("password"));
			return done("密码修改成功");
		}
		case "user/do_logout": SESS.put(SID, 0); return done("");
		case "user/information": {
			R u = user(me());
			return ok(m("userid", "" + u.i("id"), "nicename", name(u), "sex", u.i("sex"), "birthday", u.s("birthday"), "signature", u.s("signature"), "avatar", av(u)));
		}
		case "user/do_information": {
			R u = user(me());
			if (a("nicename").trim().isEmpty()) throw new Fail("昵称不能为空");
			u.put("nicename", a("nicename").trim());
			return done("修改成功");
		}
		case "user/do_avatar": {
			R u = user(me());
			byte[] b = F.get("image");
			if (b == null || b.length == 0) throw new Fail("请选择图片");
			String rel = "avatar/u" + u.i("id") + "_" + (++seq) + ".jpg";
			FILES.put(rel, b);
			u.put("avatar", rel);
			return done("头像修改成功", "avatar", up(rel));
		}
		case "user/address": {
			int u = me();
			return ok(map(where("address", r -> r.i("uid") == u), r -> r.pick("id", "uid", "name", "tel", "area", "address", "zipcode", "default")));
		}
		case "user/do_address": {
			int u = me();
			R r = n("id") > 0 ? own("address", "id") : null;
			if (a("name").trim().isEmpty() || a("tel").trim().isEmpty() || a("address").trim().isEmpty()) throw new Fail("请填写完整的收货信息");
			R x = r != null ? r : add("address", m("uid", u));
			x.with("name", a("name"), "tel", a("tel"), "area", a("area"), "address", a("address"), "zipcode", a("zipcode"), "default", n("default") == 1 ? 1 : 0);
			if (n("default") == 1) for (R o : where("address", o -> o.i("uid") == u && o != x)) o.put("default", 0);
			return done("保存成功", "id", x.i("id"));
		}
		case "user/del_address": return delOwn("address", "id");
		case "subscribe/type": return ok(map(t("subtype"), r -> r.pick("type_id", "title")));
		case "subscribe/index": {
			String kw = a("keyword").trim();
			boolean rec = "1".equals(a("recommend"));
			return list(where("user", r -> r.i("kind") == 1 && (!kw.isEmpty() ? (r.s("nicename") + r.s("introduce")).contains(kw)
					: (!rec || r.i("recommend") == 1) && (rec && n("type_id") == 0 || r.i("type_id") == n("type_id")))), Api::ent);
		}
		case "subscribe/my_subscribe": return list(rows("user", ids("sub:" + me() + ":")), Api::ent);
		case "subscribe/enterprise": {
			R e = ent(n("uid"));
			List<R> l = byEnt(e.i("id"));
			return ok(ent(e).with("count", l.size(), "background", e.s("background"), "list", map(page(l), Api::brief)));
		}
		case "subscribe/do_subscribe": {
			int u = me();
			R e = ent(n("uid"));
			boolean on = toggle("sub:" + u + ":" + e.i("id"));
			e.put("subscribe", e.i("subscribe") + (on ? 1 : -1));
			return done(on ? "订阅成功" : "已取消订阅", "is_subscribe", on ? 1 : 0);
		}
		case "homepage/index": {
			R u = must("user", n("uid"), "用户不存在");
			int id = u.i("id"), me = uid();
			List<R> l = feed(id);
			return ok(m("users", m("avatar", av(u), "name", name(u), "subscribe", ids("sub:" + id + ":").size(), "focus", ids("fol:" + id + ":").size(), "fans", fans(id).size(),
					"signature", u.s("signature"), "is_homepage", id == me ? 1 : 0, "is_focus", has("fol:" + me + ":" + id) ? 1 : 0), "posts_total", l.size(), "lists", page(l)));
		}
		case "homepage/do_fans": {
			int me = me(), id = must("user", n("uid"), "用户不存在").i("id");
			if (id == me) throw new Fail("不能关注自己");
			boolean on = toggle("fol:" + me + ":" + id);
			if (on) note(id, name(user(me)) + "关注了您");
			return done(on ? "关注成功" : "已取消关注", "is_focus", on ? 1 : 0, "fans", fans(id).size());
		}
		case "homepage/subscribe":
		case "homepage/focus":
		case "homepage/fans": {
			int id = must("user", n("uid"), "用户不存在").i("id");
			return list(rows("user", p.endsWith("fans") ? fans(id) : ids((p.endsWith("focus") ? "fol:" : "sub:") + id + ":")), Api::person);
		}
		case "homepage/users_comments": {
			int id = n("uid");
			List<R> l = new ArrayList<>();
			for (R c : where("comment", c -> c.i("to_uid") == id && c.i("uid") != id)) {
				R r = get("article", c.i("post_id"));
				l.add(cmt(c).with("type", "news", "post_id", c.i("post_id"), "title", r == null ? "" : r.s("title")));
			}
			for (R c : where("pcomment", c -> c.i("uid") != id && (c.i("to_uid") == id || get("post", c.i("pid")) != null && get("post", c.i("pid")).i("uid") == id)))
				l.add(cmt(c).with("type", "topic", "post_id", c.i("pid"), "title", get("post", c.i("pid")) == null ? "" : get("post", c.i("pid")).s("content")));
			l.sort((x, y) -> y.s("time").compareTo(x.s("time")));
			return list(l, c -> c);
		}
		case "topic/type": return ok(map(t("ttype"), r -> r.pick("type_id", "title")));
		case "topic/index": return list(where("topic", r -> r.i("type_id") == n("type_id")), Api::topic);
		case "topic/do_topic": {
			int u = me();
			R r = must("topic", n("tid"), "话题不存在");
			boolean on = toggle("top:" + u + ":" + r.i("id"));
			r.put("likes", r.i("likes") + (on ? 1 : -1));
			return done(on ? "关注成功" : "已取消关注", "likes", r.i("likes"), "is_likes", on ? "1" : "0");
		}
		case "topic/topic_homepage": {
			R r = must("topic", n("tid"), "话题不存在");
			List<R> l = newest(where("post", x -> x.i("tid") == r.i("id")));
			return ok(topic(r).with("posts_total", l.size(), "posts_list", map(page(l), Api::post)));
		}
		case "topic/topic_posts": {
			R x = must("post", n("id"), "帖子不存在");
			List<R> cs = pcmts(x.i("id"));
			return m("topic_url", WEB + "topic/post/" + x.i("id"), "data", post(x).with("comments_total", cs.size(), "comments_list", map(page(cs), Api::cmt)));
		}
		case "topic/do_posts": {
			int u = me();
			R tp = must("topic", n("tid"), "话题不存在");
			List<String> th = new ArrayList<>();
			for (int i = 0; F.containsKey("thumb[" + i + "]"); i++) { String rel = "posts/" + (++seq) + ".jpg"; FILES.put(rel, F.get("thumb[" + i + "]")); th.add(rel); }
			String c = a("content").trim();
			if (c.isEmpty() && th.isEmpty()) throw new Fail("内容不能为空");
			return done("发布成功", "id", add("post", m("tid", tp.i("id"), "uid", u, "content", c, "thumb", String.join(";", th), "time", now(), "likes", 0)).i("id"));
		}
		case "topic/do_likes_posts": return likeOnce("lp", "post", n("pid"));
		case "topic/do_likes_comments": return likeOnce("lq", "pcomment", n("id"));
		case "topic/do_comments_posts": {
			int u = me();
			R x = must("post", n("pid"), "帖子不存在");
			add("pcomment", m("pid", x.i("id"), "uid", u, "to_uid", n("to_uid"), "parentid", n("parentid"), "content", text(), "time", now(), "likes", 0));
			note(n("to_uid") > 0 ? n("to_uid") : x.i("uid"), name(user(u)) + "评论了您的帖子");
			return done("评论成功");
		}
		case "topic/do_del_comments": return delOwn("pcomment", "id");
		case "topic/do_del_posts": {
			R r = delOwn("post", "pid");
			t("pcomment").removeIf(c -> c.i("pid") == n("pid"));
			return r;
		}
		case "magazine/magazine_type": return ok(map(t("mtype"), r -> r.pick("type_id", "title")));
		case "magazine/magazine_list": return list(where("product", r -> n("type_id") == 0 || r.i("type_id") == n("type_id")), Api::prod);
		case "magazine/article_list": return list(where("article", r -> r.i("mid") == n("mid") && r.i("mid") > 0 && (n("type_id") == 0 || r.i("type_id") == n("type_id"))), Api::brief);
		case "magazine/my_car": {
			int u = me();
			return ok(map(where("cart", c -> c.i("userid") == u), c -> prod(get("product", c.i("product_id"))).with("id", c.i("id"), "userid", u, "buy_number", c.i("buy_number"), "is_shipping", c.i("is_shipping"))));
		}
		case "magazine/do_car": {
			int u = me();
			R pr = must("product", n("product_id"), "商品不存在");
			if (n("buy_number") < 1) throw new Fail("购买数量不能少于 1");
			List<R> l = where("cart", c -> c.i("userid") == u && c.i("product_id") == pr.i("id"));
			R c = l.isEmpty() ? add("cart", m("userid", u, "product_id", pr.i("id"))) : l.get(0);
			c.with("buy_number", n("buy_number"), "is_shipping", n("is_shipping") == 1 ? 1 : 0);
			return done("", "id", c.i("id"));
		}
		case "magazine/del_car": {
			int u = me();
			Set<Integer> ids = new HashSet<>();
			for (Map.Entry<String, String> e : A.entrySet()) if (e.getKey().startsWith("product_id")) ids.add(num(e.getValue()));
			if (!t("cart").removeIf(c -> c.i("userid") == u && ids.contains(c.i("product_id")))) throw new Fail("请选择要删除的商品");
			return done("删除成功");
		}
		case "magazine/do_orders": {
			int u = me(), cnt = 0;
			double sum = 0;
			List<Object> ps = new ArrayList<>();
			Set<Integer> bought = new HashSet<>();
			for (String k : A.keySet()) {
				Matcher mt = LINE.matcher(k);
				if (!mt.matches()) continue;
				R pr = must("product", n(k), "商品不存在");
				int bn = Math.max(1, n("product[" + mt.group(1) + "][buy_number]"));
				sum += bn * pr.d("price");
				cnt += bn;
				bought.add(pr.i("id"));
				ps.add(m("product_id", pr.i("id"), "product_title", pr.s("title"), "product_price", pr.d("price"), "product_thumb", pr.s("thumb"), "buy_number", bn, "time", pr.s("time"), "period", pr.i("period")));
			}
			if (ps.isEmpty()) throw new Fail("请选择商品");
			if (a("name").trim().isEmpty() || a("address").trim().isEmpty()) throw new Fail("请选择收货地址");
			double total = Math.round(sum * 100) / 100.0;
			R o = add("order", m("uid", u, "order_status", 0, "price_count", total, "dprice", total, "buy_number", cnt, "stime", now(), "utime", now(), "pay_time", "",
					"order_name", a("name"), "order_tel", a("tel"), "order_area", a("area"), "order_address", a("address"), "order_zipcode", a("zipcode"), "message", a("message"), "product", ps));
			o.put("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.i("id"));
			t("cart").removeIf(c -> c.i("userid") == u && bought.contains(c.i("product_id")));
			return done("订单已提交", "order_id", "" + o.i("id"));
		}
		case "user/orders": {
			int u = me();
			String st = a("order_status").trim();
			return list(newest(where("order", o -> o.i("uid") == u && (st.isEmpty() || o.s("order_status").equals(st)))), Api::order);
		}
		case "user/order_view": return ok(order(own("order", "order_id")));
		case "user/del_order": {
			R o = own("order", "order_id");
			if (o.i("order_status") != 0) throw new Fail("该订单不能取消");
			t("order").remove(o);
			return done("订单已取消");
		}
		case "pay/dopay":
		case "Wallet/do_recharge": {
			int u = me();
			if (!a("dopay").matches("alipay2|wxpay")) throw new Fail("请选择支付方式");
			if (p.startsWith("pay")) {
				R o = own("order", "order_id");
				if (o.i("order_status") != 0) throw new Fail("该订单已支付");
				return pay(o.s("order_sn"), "爱猪宝杂志订单", o.d("price_count"));
			}
			double v = Math.round(dnum(a("money")) * 100) / 100.0;
			if (v <= 0) throw new Fail("请输入正确的充值金额");
			return pay("R" + bill(u, "充值", "+" + fmt(v), "待支付").i("id"), "爱猪宝钱包充值", v);
		}
		case "Wallet": {
			R u = user(me());
			return ok(m("money", fmt(u.d("money")), "withdraw_pass", u.s("wpass").isEmpty() ? "0" : "1"));
		}
		case "Wallet/bill_list": {
			int u = me();
			return list(newest(where("bill", b -> b.i("uid") == u)), b -> m("id", "" + b.i("id"), "time", b.s("time"), "type", b.s("type"), "money", b.s("money"), "status", b.s("status")));
		}
		case "Wallet/do_withdrawals": {
			R u = user(me());
			double v = Math.round(dnum(a("money")) * 100) / 100.0;
			if (v <= 0) throw new Fail("请输入正确的提现金额");
			if (!a("type").matches("[123]") || a("account").trim().isEmpty() || a("type").equals("3") && a("bank").trim().isEmpty()) throw new Fail("请填写完整的收款账户");
			if (u.s("wpass").isEmpty()) throw new Fail("请先设置提现密码");
			if (!u.s("wpass").equals(a("withdraw_pass"))) throw new Fail("提现密码错误");
			if (v > u.d("money")) throw new Fail("余额不足");
			u.put("money", Math.round((u.d("money") - v) * 100) / 100.0);
			add("withdraw", m("uid", u.i("id"), "money", v, "type", a("type"), "account", a("account"), "name", a("name"), "bank", a("bank"), "time", now()));
			bill(u.i("id"), "提现", "-" + fmt(v), "处理中");
			return done("提现申请已提交");
		}
		case "user/do_withdraw_pass": {
			R u = user(me());
			if (!u.s("wpass").isEmpty() && !u.s("wpass").equals(a("old_withdraw_pass"))) throw new Fail("原提现密码错误");
			u.put("wpass", pw("withdraw_pass"));
			return done("提现密码设置成功");
		}
		case "LuckyMoney/do_receive": {
			R u = user(me()), pk = null;
			for (R r : t("packet")) if (r.s("code").equalsIgnoreCase(a("code").trim())) pk = r;
			if (pk == null) throw new Fail("红包码错误");
			if (pk.i("used") > 0) throw new Fail("该红包已被领取");
			pk.put("used", u.i("id"));
			u.put("money", Math.round((u.d("money") + pk.d("money")) * 100) / 100.0);
			bill(u.i("id"), "红包", "+" + fmt(pk.d("money")), "已到账");
			return done("成功领取红包 " + fmt(pk.d("money")) + " 元", "money", u.d("money"));
		}
		}
		return null;
	}

	// ---- pages and files
	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
	static String html(String title, String desc, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title><meta id=\"description\" name=\"description\" content=\"" + esc(desc)
				+ "\"></head><body>" + body + "</body></html>";
	}
	static String img(String rel) { return "<p><img src=\"" + up(rel) + "\"></p>"; }

	static synchronized String page(String p, Map<String, String> a) {
		int id = num(p.substring(p.lastIndexOf('/') + 1));
		if (p.matches("article/(content|share)/\\d+")) {
			R r = get("article", id);
			if (r == null) return null;
			String body = "<p>" + esc(r.s("description")) + "</p>" + img(th(r)) + "<p>" + esc(r.s("author")) + " " + r.s("date") + "</p>";
			return p.startsWith("article/content") ? "<html><body>" + body + "</body></html>" : html(r.s("title"), r.s("description"), "<h1>" + esc(r.s("title")) + "</h1>" + body);
		}
		if (p.matches("topic/share/\\d+") && get("topic", id) != null) {
			R r = get("topic", id);
			StringBuilder b = new StringBuilder("<h1>" + esc(r.s("title")) + "</h1>" + img(r.s("banner")) + "<p>" + esc(r.s("content")) + "</p>");
			for (R x : newest(where("post", x -> x.i("tid") == id))) b.append("<p>").append(esc(name(user(x.i("uid"))) + "：" + x.s("content"))).append("</p>");
			return html(r.s("title"), r.s("content"), b.toString());
		}
		if (p.matches("topic/post/\\d+") && get("post", id) != null) {
			R x = get("post", id);
			StringBuilder b = new StringBuilder("<p>" + esc(name(user(x.i("uid"))) + "：" + x.s("content")) + "</p>");
			for (String s : x.s("thumb").split(";")) if (!s.isEmpty()) b.append(img(s));
			for (R c : pcmts(id)) b.append("<p>").append(esc(name(user(c.i("uid"))) + "：" + c.s("content"))).append("</p>");
			return html("帖子", x.s("content"), b.toString());
		}
		if (p.matches("index/register/uid/\\d+")) {
			R u = user(id);
			if (u == null) return null;
			if (!a.getOrDefault("name", "").isBlank()) add("apply", m("uid", id, "name", a.get("name").trim(), "introduce", a.getOrDefault("introduce", "")));
			List<R> l = where("apply", r -> r.i("uid") == id);
			return html("申请订阅号", "申请订阅号", "<h1>申请订阅号</h1><p>申请人：" + esc(name(u)) + "（" + id + "）</p>" + (l.isEmpty() ? "<form method=\"post\"><p>名称 <input name=\"name\"></p><p>简介 <textarea name=\"introduce\"></textarea></p><p><button>提交申请</button></p></form>"
					: "<p>已提交申请：" + esc(l.get(0).s("name")) + "，请等待审核</p>"));
		}
		for (R r : t("page")) if (r.s("path").equals(p)) return html(r.s("title"), r.s("content"), "<h1>" + esc(r.s("title")) + "</h1><p>" + esc(r.s("content")) + "</p>");
		return null;
	}

	/**
	 * Only paths uploaded during this run return stored bytes. Any other path yields a generated
	 * 64 by 48 PNG in one color taken from the path's hash, or a package stub, rather than a
	 * stored file.
	 */
	static synchronized byte[] file(String rel) throws IOException {
		if (FILES.containsKey(rel)) return FILES.get(rel);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// The package is a zip holding only a plain-text AndroidManifest.xml with the configured
		// version. Android cannot install it, since the platform needs a compiled manifest, code
		// and a signature.
		if (rel.endsWith(".apk")) {
			try (ZipOutputStream z = new ZipOutputStream(o)) {
				z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				z.write(("<manifest package=\"com.cn.pririlin\" android:versionName=\"" + CONF.get("version") + "\"/>").getBytes(UTF_8));
			}
			return o.toByteArray();
		}
		int w = 64, h = 48, c = rel.hashCode() | 0x808080;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) { raw.write(c >> 16); raw.write(c >> 8); raw.write(c); }
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
		DataOutputStream d = new DataOutputStream(o);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(d, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(d, "IDAT", z.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return o.toByteArray();
	}
	static void chunk(DataOutputStream d, String type, byte[] b) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(b);
		d.writeInt(b.length);
		d.writeBytes(type);
		d.write(b);
		d.writeInt((int) crc.getValue());
	}

	// ---- JSON
	static String json(Object v) { StringBuilder b = new StringBuilder(); w(b, v); return b.toString(); }
	static void w(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) { if (b.charAt(b.length() - 1) != '{') b.append(','); q(b, e.getKey().toString()); b.append(':'); w(b, e.getValue()); }
			b.append('}');
		} else if (v instanceof Collection) {
			b.append('[');
			for (Object o : (Collection<?>) v) { if (b.charAt(b.length() - 1) != '[') b.append(','); w(b, o); }
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) b.append(v);
		else q(b, v == null ? "" : v.toString());
	}
	static void q(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		b.append('"');
	}
}
