// Stub server: a small working stand-in for the app's server, which can't be had here. It holds
// its state in memory, seeded at start, and answers the app's .ashx requests (form bodies) with
// JSON: {"res":1,...} or {"res":0,"msg":"..."}; list answers carry Count (rows in this page) and
// Elements. Start it with `mvn -q test-compile exec:java` (port 8090, or the first argument).
package com.prisatix.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Seeds the in-memory members, catalogue and coupons before the HTTP server starts, then builds
 * each answer in handle while holding the instance's lock: paths under pic/ get a fixed PNG file,
 * garden/page.ashx gets a small HTML page, and any other path has its form body decoded and routed
 * through answer. answer serves the catalogue paths without needing a member, then looks up
 * Account_id and refuses unknown members before the member-specific paths. page cuts a list by
 * Rows and Page, which default to 10 and 1.
 */
public class StubServer {
	static class Member {
		String name;
		int points, streak;
		LocalDate lastSign;
		List<Map<String, Object>> coupons = new ArrayList<>(), cart = new ArrayList<>();
		Set<Object> received = new HashSet<>();

		Member(String name, int points) {
			this.name = name;
			this.points = points;
		}
	}

	private final HttpServer server;
	private final String base;
	private final Gson gson = new Gson();
	private final Map<String, Member> members = new HashMap<>();
	private final List<Map<String, Object>> types = new ArrayList<>(), products = new ArrayList<>(),
			results = new ArrayList<>(), shares = new ArrayList<>(), gardens = new ArrayList<>(),
			coupons = new ArrayList<>();
	private final List<String> feedback = new ArrayList<>();
	private int nextId = 1;

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		seed();
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).base);
	}

	public String url() {
		return base;
	}

	public List<String> feedback() {
		return feedback;
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private void seed() {
		Member zhang = new Member("张三", 500), li = new Member("李四", 10);
		members.put("1", zhang);
		members.put("2", li);
		zhang.streak = 3;
		zhang.lastSign = LocalDate.now().minusDays(1);
		String[][] kinds = { { "手机数码", "手机", "12" }, { "家用电器", "电视", "3" }, { "食品", "大米", "2" } };
		for (int t = 0; t < kinds.length; t++) {
			types.add(row("Type_id", "T" + (t + 1), "TypeName", kinds[t][0]));
			for (int n = 1; n <= Integer.parseInt(kinds[t][2]); n++) {
				products.add(row("Product_id", "P" + products.size(), "ProductName", kinds[t][1] + " " + n,
						"Price", String.valueOf(100 * (t + 1) + n), "Type_id", "T" + (t + 1)));
			}
		}
		for (int n = 0; n < 13; n++) {
			Map<String, Object> product = products.get(n);
			results.add(row("P_Term_id", product.get("Product_id"), "ProductName", product.get("ProductName"),
					"NickName", n % 2 == 0 ? "张三" : "李四"));
		}
		for (int n = 1; n <= 13; n++) {
			String id = n <= 2 ? "1" : "2";
			shares.add(row("Account_id", id, "NickName", members.get(id).name, "Content", "晒单 " + n));
		}
		gardens.add(row("GardenName", "阳光花园", "Url", base + "garden/page.ashx?id=1"));
		gardens.add(row("GardenName", "幸福花园", "Url", base + "garden/page.ashx?id=2"));
		String[][] offers = { { "50", "京东" }, { "100", "苏宁" }, { "1000", "天猫" } };
		for (String[] offer : offers) {
			coupons.add(row("Coupon_id", "C" + (coupons.size() + 1), "Money", offer[0], "Store", offer[1],
					"EndTime", "2027-12-31"));
		}
		for (int n = 0; n < 11; n++) {
			give(zhang, coupons.get(0));
		}
	}

	private void give(Member member, Map<String, Object> coupon) {
		Map<String, Object> held = new LinkedHashMap<>(coupon);
		held.put("Coupon_id", "M" + nextId++);
		member.coupons.add(held);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		String type = "application/json; charset=utf-8";
		synchronized (this) {
			if (path.startsWith("pic/")) {
				body = Files.readAllBytes(Paths.get("stubs/pic.png"));
				type = "image/png";
			} else if (path.equals("garden/page.ashx")) {
				Map<String, Object> garden = gardens.get(Integer.parseInt(exchange.getRequestURI().getQuery().substring(3)) - 1);
				body = ("<html><body><h1>" + garden.get("GardenName") + "</h1></body></html>").getBytes(UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				Map<String, String> form = new HashMap<>();
				for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv.length == 2) {
						form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
					}
				}
				body = gson.toJson(answer(path, form)).getBytes(UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, Object> refuse(String msg) {
		return row("res", 0, "msg", msg);
	}

	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		return row("res", 1, "Count", rows.size(), "Elements", rows);
	}

	/** The rows of page Page (from 1) of Rows rows each. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> form) {
		int size = Integer.parseInt(form.getOrDefault("Rows", "10"));
		int from = Math.min(rows.size(), (Integer.parseInt(form.getOrDefault("Page", "1")) - 1) * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
		for (Map<String, Object> row : rows) {
			if (row.get(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private Map<String, Object> answer(String path, Map<String, String> form) {
		switch (path) {
		case "record/info/gainrecord.ashx":
			return list(page(results, form));
		case "garden/info/gardeninfo.ashx":
			return list(gardens);
		case "product/info/typelist.ashx":
			return list(types);
		case "product/action/search.ashx": {
			List<Map<String, Object>> found = new ArrayList<>();
			String typeId = form.getOrDefault("Type_id", ""), name = form.get("ProductName");
			for (Map<String, Object> product : products) {
				if ((typeId.isEmpty() || typeId.equals(product.get("Type_id")))
						&& (name == null || ((String) product.get("ProductName")).contains(name))) {
					found.add(product);
				}
			}
			return list(page(found, form));
		}
		case "product/info/prodetail.ashx": {
			Map<String, Object> product = find(products, "Product_id", form.get("P_Term_id"));
			if (product == null) {
				return refuse("商品不存在");
			}
			Map<String, Object> detail = row("res", 1);
			detail.putAll(product);
			List<Map<String, Object>> pictures = new ArrayList<>();
			for (int n = 1; n <= 2; n++) {
				pictures.add(row("Url", base + "pic/" + product.get("Product_id") + "_" + n + ".png"));
			}
			detail.put("PicUrl", pictures);
			return detail;
		}
		}
		Member member = members.get(form.get("Account_id"));
		if (member == null) {
			return refuse("用户不存在，请先登录");
		}
		switch (path) {
		case "record/info/showrecord.ashx": {
			List<Map<String, Object>> found = new ArrayList<>();
			boolean other = "1".equals(form.get("IsOther"));
			for (int n = shares.size() - 1; n >= 0; n--) {
				if (other != form.get("Account_id").equals(shares.get(n).get("Account_id"))) {
					found.add(shares.get(n));
				}
			}
			return list(page(found, form));
		}
		case "coupon/info/couponlist.ashx": {
			Map<String, Object> answer = list(coupons);
			answer.put("CMoney", member.points);
			answer.put("MyCouponCount", member.coupons.size());
			return answer;
		}
		case "coupon/action/exchange.ashx": {
			Map<String, Object> coupon = find(coupons, "Coupon_id", form.get("Coupon_id"));
			if (coupon == null) {
				return refuse("优惠券不存在");
			}
			int money = Integer.parseInt((String) coupon.get("Money"));
			if (member.points < money) {
				return refuse("积分不足");
			}
			member.points -= money;
			give(member, coupon);
			return row("res", 1);
		}
		case "coupon/info/mycouponlist.ashx":
			return list(page(member.coupons, form));
		case "coupon/action/exchange2.ashx": {
			String id = form.get("Coupon_id");
			if (find(member.coupons, "Coupon_id", id) == null) {
				return refuse("这不是您的优惠券");
			}
			return member.received.add(id) ? row("res", 1) : refuse("该优惠券已领取");
		}
		case "plat/action/feedback.ashx":
			feedback.add(form.get("Content"));
			return row("res", 1);
		case "shoptrolley/action/add.ashx": {
			Map<String, Object> product = find(products, "Product_id", form.get("Product_id"));
			if (product == null) {
				return refuse("商品不存在");
			}
			member.cart.add(product);
			return row("res", 1, "Count", member.cart.size());
		}
		case "shoptrolley/info/list.ashx":
			return list(member.cart);
		case "other/info/freegrabmoney.ashx":
			// a streak is broken once a day passes without signing
			boolean kept = member.lastSign != null && !member.lastSign.isBefore(LocalDate.now().minusDays(1));
			return row("res", 1, "ContinuousSignNumber", String.valueOf(kept ? member.streak : 0));
		case "other/action/updatesign.ashx": {
			LocalDate today = LocalDate.now();
			if (today.equals(member.lastSign)) {
				return refuse("今天已经签到过了");
			}
			member.streak = today.minusDays(1).equals(member.lastSign) ? Math.min(7, member.streak + 1) : 1;
			member.lastSign = today;
			return row("res", 1);
		}
		}
		return refuse("未知请求");
	}
}
