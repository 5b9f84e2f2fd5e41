/*
 * Stand-in for the app's backend API server (the host behind ApiHttpClient's base URL, including the
 * /index/* calls). A small working replacement: every QinshengApi call is answered from an
 * in-memory store seeded from /stubserver/seed.json. The pictures that the seed names are served
 * from plain placeholders (/stubserver/pictures/<folder>.<ext>). Binds 127.0.0.1 only.
 * Orders become paid only through POST /alipay/notify or /wxpay/notify (orderSn), which nothing in
 * the server or the app calls: only a test's billing hook does.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {

	/** One request: form fields (query, url-encoded or multipart) and an uploaded file, if any. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		byte[] file;
		String fileName;

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int d) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return d;
			}
		}
	}

	private final HttpServer server;
	private final ExecutorService pool;
	private final Map<String, Function<Req, String>> routes = new HashMap<>();
	private final SecureRandom rnd = new SecureRandom();
	private int seq = 1000;

	private JSONArray provinces, users, topics, reviews, banners, comments, messages, orders, applies;
	private JSONObject release, pay;
	private final List<JSONObject> feedbacks = new ArrayList<>(), complaints = new ArrayList<>(), refunds = new ArrayList<>();
	private final Set<String> follows = new HashSet<>(), collects = new HashSet<>(), likes = new HashSet<>(),
			learned = new HashSet<>(), viewed = new HashSet<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	private ApiServer(int port) throws IOException {
		seed();
		routes();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.baseUrl());
	}

	// ---------------------------------------------------------------- seed

	private void seed() throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("/stubserver/seed.json");
		if (in == null) throw new IOException("/stubserver/seed.json missing from the class path");
		String text = new String(readAll(in), StandardCharsets.UTF_8);
		JSONObject s = JSON.parseObject(text);
		provinces = s.getJSONArray("provinces");
		users = s.getJSONArray("users");
		topics = s.getJSONArray("topics");
		reviews = s.getJSONArray("reviews");
		banners = s.getJSONArray("banners");
		comments = s.getJSONArray("comments");
		messages = s.getJSONArray("messages");
		orders = s.getJSONArray("orders");
		applies = s.getJSONArray("applies");
		release = s.getJSONObject("release");
		pay = s.getJSONObject("pay");
		for (JSONObject u : all(users)) {
			if (u.containsKey("password")) u.put("password", hash(u.getString("password")));
		}
		for (Object f : s.getJSONArray("follows")) {
			JSONArray a = (JSONArray) f;
			follows.add(a.getString(0) + "|" + a.getString(1));
		}
		for (JSONObject t : all(topics)) {
			for (JSONObject d : all(t.getJSONArray("data"))) files.put(d.getString("dataPath"), ("课件：" + d.getString("dataName")).getBytes(StandardCharsets.UTF_8));
		}
		// The pictures the seed names: one placeholder a folder, pictures/<folder>.<ext>.
		Matcher m = Pattern.compile("\"(/uploads/(\\w+)/[\\w-]+(\\.(?:png|jpg)))\"").matcher(text);
		while (m.find()) {
			try (InputStream p = ApiServer.class.getResourceAsStream("/stubserver/pictures/" + m.group(2) + m.group(3))) {
				if (p != null) files.put(m.group(1), readAll(p));
			}
		}
	}

	// ---------------------------------------------------------------- routes

	private void routes() {
		// accounts
		routes.put("/index/getMessages", this::getMessages);
		routes.put("/user/regist", this::regist);
		routes.put("/user/login", this::login);
		routes.put("/user/findPsd", this::findPsd);
		routes.put("/user/changePhone", this::changePhone);
		routes.put("/user/getUserInfo", r -> {
			JSONObject u = user(r.s("uid"));
			return u == null ? fail("用户不存在") : ok(userInfo(u), "");
		});
		routes.put("/user/editUserInfo", this::editUserInfo);
		routes.put("/index/uploadHeadImg", r -> {
			String path = keep(r);
			return JSON.toJSONString(o("state", path != null, "filepath", path == null ? "" : path,
					"message", path == null ? "上传失败" : "上传成功"));
		});
		routes.put("/index/editHeadImg", r -> {
			JSONObject u = user(r.s("uid"));
			String path = u == null ? null : keep(r);
			if (path != null) u.put("pic", path);
			return JSON.toJSONString(o("state", path != null ? 1 : 0, "filepath", path == null ? "" : path,
					"message", path == null ? "头像修改失败" : "头像修改成功"));
		});
		routes.put("/user/complaint", r -> {
			if (user(r.s("uid")) == null) return fail("请先登录");
			if (r.s("content").isEmpty()) return fail("内容不能为空");
			complaints.add(o("uid", r.s("uid"), "content", r.s("content"), "contact", r.s("contact"), "created_at", now()));
			return ok(false, "提交成功，感谢您的反馈");
		});
		// catalogue
		routes.put("/user/getProvince", r -> ok(all(provinces).stream().map(p -> o("code", p.get("code"), "name", p.get("name")))
				.collect(Collectors.toList()), ""));
		routes.put("/user/getCity", r -> {
			JSONObject p = byId(provinces, "code", r.s("provinceCode"));
			return p == null ? fail("省份不存在") : ok(p.getJSONArray("cities"), "");
		});
		routes.put("/user/getBanner", r -> ok(banners, ""));
		routes.put("/user/search", this::search);
		routes.put("/lessonSubject/getList", r -> {
			List<JSONObject> l = all(topics).stream().filter(t -> !t.getBooleanValue("isDown")).collect(Collectors.toList());
			sort(l, r.i("type", 1), "courseStudyNum");
			return page(l.stream().map(this::topicItem).collect(Collectors.toList()), r);
		});
		routes.put("/lessonSubject/getDetail", this::topicDetail);
		routes.put("/lessonSubject/getDataDownload", r -> {
			JSONObject t = byId(topics, "id", r.s("id"));
			if (t == null) return fail("课程不存在");
			JSONArray d = t.getJSONArray("data");
			return ok(d == null || d.isEmpty() ? null : d, "");
		});
		routes.put("/lessonSubject/getCatalogInfo", this::catalog);
		routes.put("/lessonSubject/getCommentList", r -> {
			List<JSONObject> l = all(reviews);
			sort(l, r.i("type", 1), "coursePlayView");
			return page(l.stream().map(this::reviewItem).collect(Collectors.toList()), r);
		});
		routes.put("/lessonSubject/getNewComment", r -> {
			List<JSONObject> l = all(reviews);
			sort(l, 2, null);
			return ok(l.stream().limit(4).map(this::reviewItem).collect(Collectors.toList()), "");
		});
		routes.put("/lessonSubject/getCommentDetail", this::reviewDetail);
		routes.put("/lessonSubject/getApplyDetail", this::applyDetail);
		routes.put("/comment/teachers", r -> page(all(users).stream()
				.filter(u -> u.getIntValue("teacher") > 0 && u.getString("username").contains(r.s("name")))
				.map(u -> o("id", u.get("id"), "username", u.get("username"), "company", u.get("company"), "pic", u.get("pic"),
						"price", u.get("price"), "originalPrice", u.get("originalPrice"), "comments", count(reviews, "teacherId", u.getString("id"))))
				.collect(Collectors.toList()), r));
		routes.put("/comment/teacherHomePage", r -> {
			JSONObject u = user(r.s("teacherID"));
			if (u == null || u.getIntValue("teacher") == 0) return fail("老师不存在");
			String id = u.getString("id");
			return ok(o("id", id, "username", u.get("username"), "company", u.get("company"), "pic", u.get("pic"), "intro", u.get("intro"),
					"video", count(reviews, "teacherId", id) + count(topics, "teacherId", id), "fans", followers(id).size(),
					"price", u.get("price"), "originalPrice", u.get("originalPrice"), "stock", u.get("stock"),
					"followed", follows.contains(r.s("userID") + "|" + id) ? 1 : 0), "");
		});
		routes.put("/comment/teacherCourse", r -> {
			String id = r.s("teacherID");
			if (r.i("type", 0) == 0) {
				return page(all(topics).stream().filter(t -> id.equals(t.getString("teacherId")) && !t.getBooleanValue("isDown"))
						.map(t -> o("id", t.get("id"), "courseTitle", t.get("courseTitle"), "pic", t.get("pic"), "username", name(id),
								"coursePrice", t.get("coursePrice"), "studyNum", t.get("courseStudyNum"))).collect(Collectors.toList()), r);
			}
			return page(all(reviews).stream().filter(v -> id.equals(v.getString("teacherId")))
					.map(v -> o("id", v.get("id"), "courseTitle", v.get("courseTitle"), "pic", v.get("coursePic"), "username", name(v.getString("userId")),
							"coursePrice", v.get("coursePrice"), "studyNum", v.get("courseBuyNum"))).collect(Collectors.toList()), r);
		});
		routes.put("/comment/studentHomePage", r -> {
			JSONObject u = user(r.s("studentID"));
			if (u == null) return fail("用户不存在");
			String id = u.getString("id");
			return ok(o("id", id, "username", u.get("username"), "pic", str(u, "pic"), "type", u.getIntValue("type"),
					"focus", String.valueOf(following(id).size()), "friends", String.valueOf(friends(id).size()),
					"followed", follows.contains(r.s("userID") + "|" + id) ? 1 : 0), "");
		});
		// activity
		routes.put("/lessonSubject/addCourseView", this::addCourseView);
		routes.put("/lessonSubject/addCommentCourseView", r -> {
			JSONObject v = byId(reviews, "id", r.s("courseId"));
			if (v == null || user(r.s("userId")) == null) return fail("课程不存在");
			if (viewed.add(r.s("userId") + "|" + v.getString("id"))) v.put("coursePlayView", v.getIntValue("coursePlayView") + 1);
			return ok(false, "");
		});
		routes.put("/lessonSubject/getCommentInfo", r -> page(commentsOf(0, r.s("id")), r));
		routes.put("/lessonSubject/getApplyComment", r -> page(commentsOf(1, r.s("id")), r));
		routes.put("/lessonSubject/publishComment", r -> {
			JSONObject from = byId(users, "username", r.s("username"));
			JSONObject to = r.s("tousername").isEmpty() ? null : byId(users, "username", r.s("tousername"));
			return publish(0, r.s("courseId"), from, to, r);
		});
		routes.put("/lessonSubject/publishCommentComment", r -> {
			JSONObject to = r.s("toUserId").isEmpty() ? null : user(r.s("toUserId"));
			return publish(1, r.s("courseId"), user(r.s("fromUserId")), to, r);
		});
		routes.put("/lessonSubject/addLike", this::addLike);
		routes.put("/lessonSubject/deleteComment", r -> {
			JSONObject c = byId(comments, "id", r.s("id"));
			if (c == null || c.getIntValue("kind") != r.i("type", 0) - 1) return fail("评论不存在");
			comments.remove(c);
			return ok(false, "删除成功");
		});
		routes.put("/lessonSubject/addCollect", r -> {
			int type = r.i("type", 0);
			if (user(r.s("userId")) == null || byId(type == 0 ? topics : reviews, "id", r.s("courseId")) == null) return fail("收藏失败");
			String k = r.s("userId") + "|" + type + "|" + r.s("courseId");
			if (collects.remove(k)) return ok(false, "已取消收藏");
			collects.add(k);
			return ok(false, "收藏成功");
		});
		routes.put("/lessonSubject/publishFeedBack", r -> {
			if (r.s("backContent").isEmpty() && r.s("backType").isEmpty()) return fail("反馈内容不能为空");
			JSONObject f = o("courseType", r.i("courseType", 0));
			for (String k : new String[]{"username", "courseId", "backType", "backContent", "tel"}) f.put(k, r.s(k));
			f.put("created_at", now());
			feedbacks.add(f);
			return ok(false, "反馈成功，我们会尽快处理");
		});
		routes.put("/comment/foucs", this::follow);
		routes.put("/personCenter/myFocus", r -> page(following(r.s("id")).stream().map(this::friend).collect(Collectors.toList()), r));
		routes.put("/personCenter/myFriends", r -> page(friends(r.s("id")).stream().map(this::friend).collect(Collectors.toList()), r));
		routes.put("/personCenter/getCollectionInfo", r -> {
			int type = r.i("type", 0);
			String prefix = r.s("userId") + "|" + type + "|";
			return page(all(type == 0 ? topics : reviews).stream().filter(c -> collects.contains(prefix + c.getString("id")))
					.map(c -> type == 0 ? topicItem(c) : o("id", c.get("id"), "courseTitle", c.get("courseTitle"), "pic", c.get("coursePic"),
							"teachername", name(c.getString("teacherId")), "coursePrice", c.get("coursePrice"),
							"courseBuyNum", c.get("courseBuyNum"), "isDown", false))
					.collect(Collectors.toList()), r);
		});
		routes.put("/personCenter/getNoticeInfo", r -> page(messagesOf(r.s("username"), 0), r));
		routes.put("/personCenter/getCommentInfo", r -> page(messagesOf(r.s("username"), 1), r));
		routes.put("/personCenter/changeRead", r -> {
			JSONObject m = byId(messages, "id", r.s("id"));
			if (m == null) return fail("消息不存在");
			m.put("isRead", 1);
			return ok(false, "");
		});
		routes.put("/personCenter/deleteNotice", r -> {
			JSONObject m = byId(messages, "id", r.s("id"));
			if (m == null) return fail("消息不存在");
			messages.remove(m);
			return ok(false, "删除成功");
		});
		// orders, reviews applied for, payment
		routes.put("/comment/applyComment", this::applyComment);
		routes.put("/personCenter/myOrdersList", r -> page(paidOrders(r.s("id")).stream()
				.map(x -> o("orderSn", x.get("orderSn"), "orderTitle", x.get("orderTitle"))).collect(Collectors.toList()), r));
		routes.put("/personCenter/myOrders", this::orderDetail);
		routes.put("/personCenter/applyRefund", r -> {
			JSONObject x = byId(orders, "id", r.s("orderId"));
			if (x == null || !x.getString("userId").equals(r.s("userId")) || seven(x) == 0) return fail("该订单不能申请退款");
			return ok(o("orderTitle", x.get("orderTitle"), "payPrice", x.get("payPrice"), "price", x.getString("payPrice")), "");
		});
		routes.put("/personCenter/submitApply", this::submitRefund);
		routes.put("/comment/finishUpload", this::finishUpload);
		routes.put("/personCenter/getMyApplyVideo", r -> {
			List<JSONObject> l = all(applies).stream().filter(a -> a.getString("userId").equals(r.s("userId"))).collect(Collectors.toList());
			sort(l, 2, null);
			return page(l.stream().map(a -> {
				JSONObject t = user(a.getString("teacherId"));
				return o("id", a.getIntValue("id"), "userId", a.getIntValue("userId"), "teacherId", a.get("teacherId"), "orderSn", a.get("orderSn"),
						"message", a.get("message"), "state", a.get("state"), "courseTitle", a.get("courseTitle"), "teacherName", t.get("username"),
						"teacherPic", t.get("pic"), "company", t.get("company"), "coursePic", "", "courseHighPath", a.get("fileID"),
						"created_at", a.get("created_at"), "updated_at", a.get("updated_at"));
			}).collect(Collectors.toList()), r);
		});
		routes.put("/personCenter/waitComment", r -> {
			JSONObject a = byId(applies, "id", r.s("applyId"));
			if (a == null) return fail("暂无数据");
			JSONObject u = user(a.getString("userId"));
			String[] age = pianoAge(u);
			return ok(o("userId", u.get("id"), "username", u.get("username"), "type", u.getIntValue("type"), "applyTitle", a.get("courseTitle"),
					"applyTime", a.get("created_at"), "message", a.get("message"), "learnYear", age[0], "learnMonth", age[1],
					"pianoGrade", str(u, "pianoGrade"), "pic", str(u, "pic"), "coursePic", "", "high", a.get("fileID"), "medium", "", "low", ""), "");
		});
		routes.put("/lessonSubject/getMyCommentCourse", r -> {
			List<JSONObject> l = all(reviews).stream().filter(v -> v.getString("userId").equals(r.s("userId"))).collect(Collectors.toList());
			sort(l, 2, null);
			return page(l.stream().map(v -> o("id", v.get("id"), "courseId", v.get("id"), "courseTitle", v.get("courseTitle"),
					"teacherName", name(v.getString("teacherId")), "userName", name(v.getString("userId")), "created_at", v.get("created_at"),
					"lastCheckTime", v.get("lastCheckTime"), "pic", v.get("coursePic"), "coursePrice", v.get("coursePrice"),
					"coursePlayView", v.get("coursePlayView"))).collect(Collectors.toList()), r);
		});
		routes.put("/lessonSubject/getMyWaitCommentCourse", r -> {
			List<JSONObject> l = all(applies).stream().filter(a -> a.getString("userId").equals(r.s("userId")) && a.getIntValue("state") == 1)
					.collect(Collectors.toList());
			sort(l, 2, null);
			return page(l.stream().map(a -> {
				JSONObject x = byId(orders, "orderSn", a.getString("orderSn"));
				return o("id", a.get("id"), "courseId", "", "courseTitle", a.get("courseTitle"), "teacherName", name(a.getString("teacherId")),
						"userName", name(a.getString("userId")), "created_at", a.get("created_at"), "lastCheckTime", "",
						"pic", user(a.getString("teacherId")).get("pic"), "coursePrice", x == null ? 0 : x.get("orderPrice"), "coursePlayView", 0);
			}).collect(Collectors.toList()), r);
		});
		routes.put("/personCenter/getCommentCourse", r -> page(all(reviews).stream().filter(v -> bought(r.s("userId"), 2, v.getString("id")))
				.map(v -> o("OCourseId", v.get("id"), "OTeacherName", name(v.getString("teacherId")), "teacherId", v.get("teacherId"),
						"CTitle", v.get("courseTitle"), "pic", v.get("coursePic"), "CPlayView", v.getString("coursePlayView"),
						"CPrice", v.getIntValue("coursePrice"))).collect(Collectors.toList()), r));
		routes.put("/personCenter/getCourse", r -> page(all(topics).stream().filter(t -> bought(r.s("userId"), 0, t.getString("id")))
				.map(this::topicItem).collect(Collectors.toList()), r));
		routes.put("/alipay/getSign.php", this::aliSign);
		routes.put("/wxpay/getSign.php", this::wxSign);
		routes.put("/alipay/notify", r -> notifyPaid(r, 0) ? "success" : "fail");
		routes.put("/wxpay/notify", r -> "<xml><return_code>" + (notifyPaid(r, 1) ? "SUCCESS" : "FAIL") + "</return_code></xml>");
		routes.put("/release/getNewRelease", r -> newer(release.getString("release"), r.s("currentRelease"))
				? ok(release, "发现新版本") : ok(false, "已是最新版本"));
	}

	// ---------------------------------------------------------------- accounts

	private String getMessages(Req r) {
		String phone = r.s("phone");
		int type = r.i("type", 0);
		JSONObject u = byId(users, "phone", phone);
		String err = !phone.matches("1\\d{10}") ? "请输入正确的手机号" : type < 1 || type > 3 ? "验证码类型错误"
				: type == 1 && u != null ? "该手机号已注册" : type == 2 && u == null ? "该手机号未注册" : null;
		if (err != null) return JSON.toJSONString(o("type", false, "info", err));
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(phone + "|" + type, code); // "texted" to the phone: the code is checked here, never sent back
		return JSON.toJSONString(o("type", true, "info", "验证码已发送"));
	}

	private String regist(Req r) {
		String phone = r.s("phone"), name = r.s("username"), from = r.s("fromyaoqingma");
		if (!r.s("code").equals(codes.get(phone + "|1"))) return fail("请输入正确的验证码！");
		if (byId(users, "phone", phone) != null) return fail("该手机号已注册");
		if (name.isEmpty()) return fail("用户名不能为空");
		if (byId(users, "username", name) != null) return fail("该用户名已被使用");
		if (r.s("password").length() < 6) return fail("密码不能少于六个字符");
		if (!from.isEmpty() && byId(users, "yaoqingma", from) == null) return fail("邀请码不存在");
		codes.remove(phone + "|1");
		String code;
		do {
			code = Long.toString(0x100000000L + (rnd.nextInt() & 0xffffffffL), 36).substring(1, 7).toUpperCase();
		} while (byId(users, "yaoqingma", code) != null);
		String id = String.valueOf(++seq);
		JSONObject u = o("id", id, "username", name, "phone", phone, "password", hash(r.s("password")), "type", r.i("type", 0),
				"sex", r.i("sex", 1), "pianoGrade", r.s("pianoGrade"), "provinceId", r.s("provinceId"), "cityId", r.s("cityId"),
				"learnYear", r.s("learnYear"), "learnMonth", r.s("learnMonth"), "pic", r.s("pic"), "yaoqingma", code, "fromyaoqingma", from);
		users.add(u);
		message(id, 0, 0, "欢迎加入，注册成功！快去挑选喜欢的课程吧。", "", null, "");
		return ok(false, "注册成功");
	}

	private String login(Req r) {
		String n = r.s("username");
		JSONObject u = byId(users, "phone", n);
		if (u == null) u = byId(users, "username", n);
		if (u == null || !hash(r.s("password")).equals(u.getString("password")))
			return JSON.toJSONString(o("state", 0, "message", "用户名或密码错误"));
		return JSON.toJSONString(o("state", 1, "uid", u.getString("id"), "message", "登录成功"));
	}

	private String findPsd(Req r) {
		String phone = r.s("phone");
		JSONObject u = byId(users, "phone", phone);
		if (u == null) return fail("该手机号未注册");
		if (!r.s("code").equals(codes.get(phone + "|2"))) return fail("请输入正确的验证码！");
		if (r.s("password").length() < 6) return fail("密码不能少于六个字符");
		codes.remove(phone + "|2");
		u.put("password", hash(r.s("password")));
		return ok(false, "密码修改成功");
	}

	private String changePhone(Req r) {
		String phone = r.s("phone");
		JSONObject u = user(r.s("uid"));
		if (u == null) return fail("用户不存在");
		if (!r.s("code").equals(codes.get(phone + "|3")) || !r.s("oldCode").equals(codes.get(u.getString("phone") + "|3")))
			return fail("请输入正确的验证码！");
		JSONObject other = byId(users, "phone", phone);
		if (other != null && other != u) return fail("该手机号已被使用");
		codes.remove(phone + "|3");
		codes.remove(u.getString("phone") + "|3");
		u.put("phone", phone);
		return ok(false, "手机号修改成功");
	}

	private String editUserInfo(Req r) {
		JSONObject u = user(r.s("uid"));
		if (u == null) return fail("用户不存在");
		JSONObject set = new JSONObject();
		for (String k : new String[]{"username", "pianoGrade", "learnYear", "learnMonth", "provinceId", "cityId"}) {
			if (r.p.containsKey(k)) set.put(k, r.s(k));
		}
		for (String k : new String[]{"sex", "birthYear", "birthMonth", "birthDay"}) {
			if (!r.p.containsKey(k)) continue;
			if (r.i(k, -1) < 0) return fail("参数错误");
			set.put(k, r.i(k, 0));
		}
		if (set.isEmpty()) return fail("没有要修改的内容");
		if (set.containsKey("username")) {
			JSONObject other = byId(users, "username", set.getString("username"));
			if (set.getString("username").isEmpty() || other != null && other != u) return fail("该用户名已被使用");
		}
		if (set.containsKey("provinceId")) {
			JSONObject p = byId(provinces, "code", set.getString("provinceId"));
			if (p == null || byId(p.getJSONArray("cities"), "code", set.getString("cityId")) == null) return fail("地区不存在");
		}
		u.putAll(set);
		return ok(false, "修改成功");
	}

	private JSONObject userInfo(JSONObject u) {
		String id = u.getString("id");
		JSONObject i = o("id", id, "username", u.get("username"), "phone", str(u, "phone"), "pic", str(u, "pic"),
				"sex", u.getIntValue("sex"), "type", u.getIntValue("type"), "pianoGrade", str(u, "pianoGrade"),
				"provinceId", str(u, "provinceId"), "cityId", str(u, "cityId"), "learnYear", str(u, "learnYear"), "learnMonth", str(u, "learnMonth"),
				"birthYear", u.getIntValue("birthYear"), "birthMonth", u.getIntValue("birthMonth"), "birthDay", u.getIntValue("birthDay"),
				"yaoqingma", str(u, "yaoqingma"), "fromyaoqingma", str(u, "fromyaoqingma"),
				"myFocus", String.valueOf(following(id).size()), "myFriends", String.valueOf(friends(id).size()));
		i.put("messageNum", (int) all(messages).stream().filter(m -> id.equals(m.getString("userId")) && m.getIntValue("isRead") == 0).count());
		return i;
	}

	/** Keeps an uploaded image and returns the path it is served under, or null without an image. */
	private String keep(Req r) {
		if (r.file == null || r.file.length == 0) return null;
		String n = r.fileName == null ? "" : r.fileName;
		String path = "/uploads/head/" + (++seq) + (n.contains(".") ? n.substring(n.lastIndexOf('.')).toLowerCase() : ".png");
		files.put(path, r.file);
		return path;
	}

	// ---------------------------------------------------------------- catalogue

	private JSONObject topicItem(JSONObject t) {
		String teacher = name(t.getString("teacherId"));
		return o("id", t.get("id"), "courseTitle", t.get("courseTitle"), "pic", t.get("pic"), "realname", teacher, "teachername", teacher,
				"coursePrice", t.get("coursePrice"), "courseStudyNum", t.get("courseStudyNum"), "courseBuyNum", t.get("courseBuyNum"),
				"isDown", t.getBooleanValue("isDown"));
	}

	private JSONObject reviewItem(JSONObject v) {
		JSONObject t = user(v.getString("teacherId"));
		return o("id", v.get("id"), "courseTitle", v.get("courseTitle"), "pic", v.get("coursePic"), "teachername", t.get("username"),
				"coursePrice", v.get("coursePrice"), "coursePlayView", v.get("coursePlayView"), "company", t.get("company"),
				"intro", t.get("intro"), "teacherId", t.get("id"));
	}

	private String topicDetail(Req r) {
		JSONObject t = byId(topics, "id", r.s("id"));
		if (t == null) return fail("课程不存在");
		JSONObject th = user(t.getString("teacherId"));
		String id = t.getString("id");
		return ok(o("teacherId", th.get("id"), "teacherName", th.get("username"), "company", th.get("company"), "pic", th.get("pic"),
				"courseTitle", t.get("courseTitle"), "coursePic", t.get("coursePic"), "coursePrice", t.get("coursePrice"),
				"courseIntro", t.get("courseIntro"), "courseNotice", t.get("courseNotice"), "isBuy", bought(r.s("userId"), 0, id),
				"isFree", t.getDoubleValue("coursePrice") <= 0, "isCollection", collects.contains(r.s("userId") + "|0|" + id)), "");
	}

	private String catalog(Req r) {
		JSONObject t = byId(topics, "id", r.s("id"));
		if (t == null) return fail("课程不存在");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject ch : all(t.getJSONArray("catalog"))) {
			List<JSONObject> secs = new ArrayList<>();
			for (JSONObject s : all(ch.getJSONArray("section"))) {
				JSONObject c = (JSONObject) s.clone();
				c.put("isLearn", learned.contains(r.s("userId") + "|" + s.getString("id")));
				secs.add(c);
			}
			l.add(o("id", ch.get("id"), "title", ch.get("title"), "section", secs));
		}
		return page(l, new Req());
	}

	private String reviewDetail(Req r) {
		JSONObject v = byId(reviews, "id", r.s("id"));
		if (v == null) return fail("课程不存在");
		JSONObject t = user(v.getString("teacherId"));
		String id = v.getString("id"), uid = r.s("userId");
		return ok(o("id", id, "teacherId", t.get("id"), "teachername", t.get("username"), "company", t.get("company"), "intro", t.get("intro"),
				"pic", t.get("pic"), "coursePic", v.get("coursePic"), "coursePrice", v.get("coursePrice"),
				"courseLowPath", v.get("courseLowPath"), "courseMediumPath", v.get("courseMediumPath"), "courseHighPath", v.get("courseHighPath"),
				"isBuy", bought(uid, 2, id) || uid.equals(v.getString("userId")), "isCollection", collects.contains(uid + "|1|" + id)), "");
	}

	private String applyDetail(Req r) {
		JSONObject v = byId(reviews, "id", r.s("id"));
		if (v == null) return fail("课程不存在");
		JSONObject s = user(v.getString("userId")), t = user(v.getString("teacherId"));
		String uid = r.s("userId");
		JSONObject m = o("userId", s.get("id"), "username", s.get("username"), "type", s.getIntValue("type"), "pic", str(s, "pic"),
				"courseTitle", v.get("courseTitle"), "created_at", v.get("created_at"), "message", v.get("message"),
				"coursePic", v.get("coursePic"), "coursePrice", v.get("coursePrice"), "isBuy", bought(uid, 2, v.getString("id")) || uid.equals(s.getString("id")),
				"teacherId", t.get("id"), "teacherName", t.get("username"), "courseLowPath", v.get("applyLowPath"),
				"courseMediumPath", v.get("applyMediumPath"), "courseHighPath", v.get("applyHighPath"));
		for (String k : new String[]{"aNum", "bNum", "cNum", "dNum"}) m.put(k, v.getFloatValue(k));
		return ok(m, "");
	}

	private String search(Req r) {
		String q = r.s("search");
		List<JSONObject> l = new ArrayList<>();
		if (r.i("type", 2) == 1) {
			for (JSONObject v : all(reviews)) {
				JSONObject t = user(v.getString("teacherId"));
				if (v.getString("courseTitle").contains(q) || t.getString("username").contains(q) || name(v.getString("userId")).contains(q))
					l.add(o("id", v.get("id"), "title", v.get("courseTitle"), "teacherName", t.get("username"), "teacherPic", t.get("pic"),
							"price", v.get("coursePrice"), "countpeople", v.get("coursePlayView")));
			}
		} else {
			for (JSONObject v : all(topics)) {
				JSONObject t = user(v.getString("teacherId"));
				if (!v.getBooleanValue("isDown") && (v.getString("courseTitle").contains(q) || t.getString("username").contains(q)))
					l.add(o("id", v.get("id"), "title", v.get("courseTitle"), "teacherName", t.get("username"), "teacherPic", t.get("pic"),
							"price", v.get("coursePrice"), "countpeople", v.get("courseStudyNum")));
			}
		}
		return page(l, r);
	}

	// ---------------------------------------------------------------- activity

	private String addCourseView(Req r) {
		String uid = r.s("userId"), sec = r.s("chapterId");
		JSONObject t = byId(topics, "id", r.s("courseId"));
		if (t == null || user(uid) == null) return fail("课程不存在");
		JSONObject s = null;
		for (JSONObject ch : all(t.getJSONArray("catalog"))) {
			if (s == null) s = byId(ch.getJSONArray("section"), "id", sec);
		}
		if (s == null) return fail("章节不存在");
		if (!bought(uid, 0, t.getString("id")) && t.getDoubleValue("coursePrice") > 0 && s.getIntValue("isTryLearn") != 1)
			return fail("请先购买课程");
		boolean first = learned.stream().noneMatch(k -> k.startsWith(uid + "|" + t.getString("id")));
		if (learned.add(uid + "|" + sec) && first) t.put("courseStudyNum", t.getIntValue("courseStudyNum") + 1);
		return ok(false, "");
	}

	private List<JSONObject> commentsOf(int kind, String courseId) {
		List<JSONObject> l = all(comments).stream().filter(c -> c.getIntValue("kind") == kind && courseId.equals(c.getString("courseId")))
				.collect(Collectors.toList());
		sort(l, 2, null);
		return l.stream().map(c -> {
			JSONObject f = user(c.getString("fromUserId"));
			String to = name(c.getString("toUserId"));
			return o("id", c.get("id"), "fromUserId", c.get("fromUserId"), "username", f.get("username"), "realname", f.get("username"),
					"pic", str(f, "pic"), "likeNum", c.getString("likeNum"), "commentContent", c.get("commentContent"),
					"created_at", c.get("created_at"), "toRealname", to, "toUserName", to);
		}).collect(Collectors.toList());
	}

	private String publish(int kind, String courseId, JSONObject from, JSONObject to, Req r) {
		String text = r.s("commentContent");
		if (from == null) return fail("请先登录");
		if (byId(kind == 0 ? topics : reviews, "id", courseId) == null) return fail("课程不存在");
		if (text.isEmpty()) return fail("评论内容不能为空");
		String fid = from.getString("id");
		comments.add(o("id", String.valueOf(++seq), "kind", kind, "courseId", courseId, "fromUserId", fid,
				"toUserId", to == null ? "" : to.getString("id"), "parentId", r.s("parentId"), "commentContent", text,
				"likeNum", 0, "created_at", now()));
		if (to != null && to != from)
			message(to.getString("id"), 1, 1, from.getString("username") + "回复了你：" + text, courseId, from, String.valueOf(kind));
		return ok(false, "评论成功");
	}

	private String addLike(Req r) {
		JSONObject c = byId(comments, "id", r.s("id")), u = user(r.s("userId"));
		if (c == null || u == null || c.getIntValue("kind") != r.i("type", 0)) return fail("评论不存在");
		if (!likes.add(u.getString("id") + "|" + c.getString("id"))) return fail("您已经赞过了");
		c.put("likeNum", c.getIntValue("likeNum") + 1);
		if (c.getIntValue("kind") == 1 && !c.getString("fromUserId").equals(u.getString("id")))
			message(c.getString("fromUserId"), 0, 2, u.getString("username") + "赞了你的评论", c.getString("courseId"), u, "1");
		return ok(false, "点赞成功");
	}

	private String follow(Req r) {
		JSONObject from = user(r.s("fromUserId")), to = user(r.s("toUserId"));
		if (from == null || to == null || from == to) return fail("关注失败");
		String k = from.getString("id") + "|" + to.getString("id");
		if (r.i("action", 1) == 2) {
			follows.remove(k);
			return ok(false, "已取消关注");
		}
		if (follows.add(k)) message(to.getString("id"), 0, 3, from.getString("username") + "关注了你", from.getString("id"), from, "");
		return ok(false, "关注成功");
	}

	private List<JSONObject> following(String id) {
		return all(users).stream().filter(u -> follows.contains(id + "|" + u.getString("id"))).collect(Collectors.toList());
	}

	private List<JSONObject> followers(String id) {
		return all(users).stream().filter(u -> follows.contains(u.getString("id") + "|" + id)).collect(Collectors.toList());
	}

	/** Friends are mutual follows. */
	private List<JSONObject> friends(String id) {
		return following(id).stream().filter(u -> follows.contains(u.getString("id") + "|" + id)).collect(Collectors.toList());
	}

	private JSONObject friend(JSONObject u) {
		return o("id", u.get("id"), "username", u.get("username"), "pic", str(u, "pic"), "company", str(u, "company"), "type", u.getIntValue("teacher"));
	}

	/** Stores a message for a user: box 0 = notices tab, 1 = replies tab. */
	private void message(String uid, int box, int type, String content, String actionId, JSONObject actor, String courseType) {
		messages.add(o("id", String.valueOf(++seq), "userId", uid, "box", box, "type", type, "tempId", "1", "content", content,
				"actionId", actionId, "userType", actor != null && actor.getIntValue("teacher") > 0 ? 2 : 0, "courseType", courseType,
				"isRead", 0, "created_at", now()));
	}

	private List<JSONObject> messagesOf(String username, int box) {
		JSONObject u = byId(users, "username", username);
		List<JSONObject> l = all(messages).stream().filter(m -> u != null && u.getString("id").equals(m.getString("userId"))
				&& m.getIntValue("box") == box).collect(Collectors.toList());
		sort(l, 2, null);
		return l.stream().map(m -> {
			JSONObject c = (JSONObject) m.clone();
			c.remove("userId");
			c.remove("box");
			return c;
		}).collect(Collectors.toList());
	}

	// ---------------------------------------------------------------- orders and payment

	private String applyComment(Req r) {
		JSONObject u = user(r.s("userId"));
		int type = r.i("orderType", -1);
		if (u == null) return fail("请先登录");
		String cid = r.s("courseId"), title, teacherId;
		double price;
		if (type == 0 || type == 2) {
			JSONObject c = byId(type == 0 ? topics : reviews, "id", cid);
			if (c == null) return fail("课程不存在");
			if (c.getDoubleValue("coursePrice") <= 0) return fail("免费课程无需购买");
			if (bought(u.getString("id"), type, cid)) return fail("您已购买该课程");
			title = c.getString("courseTitle");
			teacherId = c.getString("teacherId");
			price = c.getDoubleValue("coursePrice");
		} else if (type == 1) {
			JSONObject t = user(r.s("teacherId"));
			if (t == null || t.getIntValue("teacher") == 0) return fail("老师不存在");
			if (t.getIntValue("stock") <= 0) return fail("该老师暂无点评名额");
			cid = teacherId = t.getString("id");
			title = r.s("orderTitle").isEmpty() ? "申请" + t.getString("username") + "老师点评" : r.s("orderTitle");
			price = t.getDoubleValue("price");
		} else {
			return fail("订单类型错误");
		}
		String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
		orders.add(o("id", String.valueOf(seq), "orderSn", sn, "userId", u.getString("id"), "courseId", cid, "teacherId", teacherId,
				"orderType", type, "orderTitle", title, "orderPrice", price, "payPrice", 0, "payType", r.i("payType", 0), "status", -1,
				"payTime", "", "refundAmount", 0, "isUpload", false, "created_at", now()));
		return ok(o("orderSn", sn), "下单成功");
	}

	private boolean bought(String uid, int type, String courseId) {
		return all(orders).stream().anyMatch(x -> x.getString("userId").equals(uid) && x.getIntValue("orderType") == type
				&& x.getString("courseId").equals(courseId) && x.getIntValue("status") >= 0 && x.getIntValue("status") <= 3);
	}

	private List<JSONObject> paidOrders(String uid) {
		List<JSONObject> l = all(orders).stream().filter(x -> x.getString("userId").equals(uid) && x.getIntValue("status") >= 0)
				.collect(Collectors.toList());
		sort(l, 2, null);
		return l;
	}

	/** 1 while a paid topic or review-course order is within seven days of payment and not refunded. */
	private int seven(JSONObject x) {
		if (x.getIntValue("status") != 0 || x.getIntValue("orderType") == 1) return 0;
		try {
			long paid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(x.getString("payTime")).getTime();
			return System.currentTimeMillis() - paid <= 7L * 24 * 3600 * 1000 ? 1 : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	private String orderDetail(Req r) {
		JSONObject x = byId(orders, "orderSn", r.s("orderId"));
		if (x == null || x.getIntValue("status") < 0) return fail("订单不存在");
		JSONObject t = user(x.getString("teacherId"));
		return ok(o("id", x.get("id"), "orderSn", x.get("orderSn"), "orderTitle", x.get("orderTitle"), "orderType", x.get("orderType"),
				"orderPrice", x.get("orderPrice"), "payPrice", x.get("payPrice"), "payType", x.get("payType"), "payTime", x.get("payTime"),
				"refundAmount", x.get("refundAmount"), "seven", seven(x), "status", x.get("status"), "isUpload", x.getBooleanValue("isUpload"),
				"teacherId", t.get("id"), "teacherName", t.get("username"), "teacherPic", t.get("pic"), "teacherCompany", t.get("company")), "");
	}

	private String submitRefund(Req r) {
		JSONObject x = byId(orders, "id", r.s("orderId")), u = byId(users, "username", r.s("username"));
		if (x == null || u == null || !u.getString("id").equals(x.getString("userId")) || seven(x) == 0) return fail("该订单不能申请退款");
		if (r.i("refundType", -1) < 0 || r.i("refundType", -1) > 2) return fail("请选择退款原因");
		if (r.i("refundType", 0) == 2 && r.s("refundContent").isEmpty()) return fail("请填写退款原因");
		double amount;
		try {
			amount = Double.parseDouble(r.s("refundAmount"));
		} catch (NumberFormatException e) {
			return fail("退款金额错误");
		}
		if (amount <= 0 || amount > x.getDoubleValue("payPrice")) return fail("退款金额错误");
		refunds.add(o("orderId", x.get("id"), "orderSn", x.get("orderSn"), "refundType", r.i("refundType", 0), "refundAmount", amount,
				"refundContent", r.s("refundContent"), "created_at", now()));
		x.put("status", 3);
		x.put("refundAmount", amount);
		return ok(false, "退款申请已提交，请耐心等待");
	}

	private String finishUpload(Req r) {
		JSONObject x = byId(orders, "orderSn", r.s("orderSn"));
		String uid = r.s("userId");
		if (x == null || !x.getString("userId").equals(uid) || x.getIntValue("orderType") != 1
				|| x.getIntValue("status") < 0 || x.getIntValue("status") > 1) return fail("订单不存在");
		if (r.s("fileID").isEmpty()) return fail("视频文件不存在");
		JSONObject a = byId(applies, "orderSn", x.getString("orderSn"));
		if (a == null) {
			a = o("id", String.valueOf(++seq), "userId", uid, "teacherId", x.get("teacherId"), "orderSn", x.get("orderSn"), "created_at", now());
			applies.add(a);
		}
		a.put("courseTitle", r.s("courseTitle"));
		a.put("message", r.s("message"));
		a.put("fileID", r.s("fileID"));
		a.put("state", 1);
		a.put("updated_at", now());
		JSONObject m = byId(messages, "id", r.s("messageId"));
		if (m != null) m.put("isRead", 1);
		x.put("isUpload", true);
		x.put("status", 1);
		return ok(false, "上传成功，等待老师点评");
	}

	/** The order the sign endpoints are asked about: unpaid and for the amount it was made for. */
	private JSONObject payable(Req r) {
		JSONObject x = byId(orders, "orderSn", unquote(r.s("out_trade_no")));
		if (x == null || x.getIntValue("status") != -1) return null;
		try {
			return Math.abs(Double.parseDouble(unquote(r.s("total_fee"))) - x.getDoubleValue("orderPrice")) < 0.005 ? x : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String aliSign(Req r) {
		JSONObject x = payable(r);
		if (x == null) return "";
		String info = "partner=\"" + pay.getString("alipayPartner") + "\"&seller_id=\"" + pay.getString("alipaySeller")
				+ "\"&out_trade_no=\"" + x.getString("orderSn") + "\"&subject=\"" + x.getString("orderTitle") + "\"&body=\"" + x.get("orderType")
				+ "\"&total_fee=\"" + money(x) + "\"&notify_url=\"" + baseUrl() + "/alipay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		// No merchant key here: the sign is a SHA-256 digest of the order info.
		return info + "&sign=\"" + hash(info) + "\"&sign_type=\"SHA256\"";
	}

	private String wxSign(Req r) {
		JSONObject x = payable(r);
		if (x == null) return "<xml><return_code>FAIL</return_code><return_msg>订单不存在</return_msg></xml>";
		String prepay = "wx" + x.getString("orderSn") + "_" + Integer.toHexString(rnd.nextInt());
		x.put("prepayId", prepay);
		return "<xml><return_code>SUCCESS</return_code><appId>" + pay.getString("wxAppId") + "</appId><mch_id>" + pay.getString("wxMchId")
				+ "</mch_id><prepay_id>" + prepay + "</prepay_id><nonceStr>" + Long.toHexString(rnd.nextLong()) + "</nonceStr><timestamp>"
				+ System.currentTimeMillis() / 1000 + "</timestamp></xml>";
	}

	/** Billing notification: marks the unpaid order paid with the given pay type. */
	private boolean notifyPaid(Req r, int payType) {
		String sn = unquote(r.s("orderSn").isEmpty() ? r.s("out_trade_no") : r.s("orderSn"));
		JSONObject x = byId(orders, "orderSn", sn);
		if (x == null || x.getIntValue("status") != -1) return false;
		x.put("status", 0);
		x.put("payType", payType);
		x.put("payPrice", x.get("orderPrice"));
		x.put("payTime", now());
		int type = x.getIntValue("orderType");
		JSONObject c = type == 1 ? user(x.getString("teacherId")) : byId(type == 0 ? topics : reviews, "id", x.getString("courseId"));
		if (type == 1) c.put("stock", c.getIntValue("stock") - 1);
		else c.put("courseBuyNum", c.getIntValue("courseBuyNum") + 1);
		return true;
	}

	private static String money(JSONObject x) {
		return String.format("%.2f", x.getDoubleValue("orderPrice"));
	}

	private static boolean newer(String latest, String current) {
		String[] a = latest.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
			if (x != y) return x > y;
		}
		return false;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return j;
	}

	/** Envelope {state, message, data}; data is the literal false when there is none. */
	private static String ok(Object data, String msg) {
		return JSON.toJSONString(o("state", 1, "message", msg, "data", data == null ? false : data));
	}

	private static String fail(String msg) {
		return JSON.toJSONString(o("state", 0, "message", msg, "data", false));
	}

	/** A 1-based page of a list, under "data" (an empty page is an empty array). */
	private static String page(List<JSONObject> l, Req r) {
		int size = r.i("pageSize", 0) > 0 ? r.i("pageSize", 0) : Math.max(l.size(), 1);
		int from = Math.min(l.size(), (Math.max(r.i("pageNumber", 1), 1) - 1) * size);
		return JSON.toJSONString(o("state", 1, "message", "", "data", new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)))));
	}

	/** type 1 = seed order, 2 = newest first, 3 = the hot field, highest first. */
	private static void sort(List<JSONObject> l, int type, String hot) {
		if (type == 2) l.sort(Comparator.comparing((JSONObject j) -> str(j, "created_at")).thenComparingLong(j -> j.getLongValue("id")).reversed());
		else if (type == 3) l.sort(Comparator.comparing((JSONObject j) -> j.getIntValue(hot)).reversed());
	}

	private static List<JSONObject> all(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject byId(JSONArray a, String key, String value) {
		for (JSONObject j : all(a)) {
			if (value.equals(j.getString(key))) return j;
		}
		return null;
	}

	private static int count(JSONArray a, String key, String value) {
		return (int) all(a).stream().filter(j -> value.equals(j.getString(key))).count();
	}

	private JSONObject user(String id) {
		return byId(users, "id", id);
	}

	private String name(String id) {
		JSONObject u = user(id);
		return u == null ? "" : u.getString("username");
	}

	private static String str(JSONObject j, String k) {
		return j.getString(k) == null ? "" : j.getString(k);
	}

	/** Piano age from the stored study start (calendar year and month) to today: "5年", "6个月", a zero or unknown part blank. */
	private static String[] pianoAge(JSONObject u) {
		String y = str(u, "learnYear"), m = str(u, "learnMonth");
		if (!y.matches("\\d+") || !m.matches("\\d+")) return new String[]{"", ""};
		Calendar c = Calendar.getInstance();
		int months = (c.get(Calendar.YEAR) - Integer.parseInt(y)) * 12 + c.get(Calendar.MONTH) + 1 - Integer.parseInt(m);
		return new String[]{months / 12 == 0 ? "" : months / 12 + "年", months % 12 == 0 ? "" : months % 12 + "个月"};
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String unquote(String v) {
		return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
	}

	private static String hash(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out;
			String type = "application/json;charset=utf-8";
			int code = 200;
			Function<Req, String> h = routes.get(path);
			if (h != null) {
				Req r = new Req();
				form(r, ex.getRequestURI().getRawQuery());
				byte[] body = readAll(ex.getRequestBody());
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/form-data")) multipart(r, body, ct);
				else form(r, new String(body, StandardCharsets.UTF_8));
				String text;
				synchronized (this) {
					text = h.apply(r);
				}
				if (path.startsWith("/wxpay/")) type = "text/xml;charset=utf-8";
				else if (path.startsWith("/alipay/")) type = "text/plain;charset=utf-8";
				out = text.getBytes(StandardCharsets.UTF_8);
			} else {
				// The PDF viewer is a web page (it shows the file its "file" parameter names); the
				// courseware files are served under their own paths.
				boolean viewer = path.equals("/pdf/web/viewer.html");
				synchronized (this) {
					out = viewer ? "<html><body>PDF viewer</body></html>".getBytes(StandardCharsets.UTF_8) : files.get(path);
				}
				if (out != null) type = viewer ? "text/html;charset=utf-8" : path.startsWith("/uploads/data/") ? "application/octet-stream"
						: path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "image/png";
				else {
					code = 404;
					out = "{\"state\":0,\"message\":\"not found\",\"data\":false}".getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException e) {
			byte[] out = fail("服务器错误").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	private static void form(Req r, String s) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** multipart/form-data: text parts become fields, a part with a filename is the uploaded file. */
	private static void multipart(Req r, byte[] body, String ct) {
		String b = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		byte[] sep = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2, next = indexOf(body, sep, start);
			if (next < 0) break;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (head < 0 || head > next) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = attr(headers, "name"), file = attr(headers, "filename");
			if (file != null) {
				r.file = content;
				r.fileName = file;
			} else if (name != null) {
				r.p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}
}
