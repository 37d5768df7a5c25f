// Stand-in for the app's backend (the .example hosts: JSON {Api:…} posts to /IEOP/app and /service/app,
// the URL-form posts to /IEOP/app/app/?Api=…, the crash report to …/AppItf/Feedback/?…), for the weather
// and news web APIs (BaiduWeather, BaiduNews), the banner/news images and pages, and the update download.
// A loopback HTTP server reached through the JVM proxy properties; it routes by path whatever the host.
// Its data is backend-data.json beside it, held in memory (never written back); answers come from it.
package com.evdatia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public class BackendServer {
	private static HttpServer server;
	private static JSONObject data;
	private static final List<String> requests = new CopyOnWriteArrayList<String>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, Integer> codeCounts = new HashMap<String, Integer>();

	/** Starts the server once, points http.proxyHost/http.proxyPort at it and returns its port. */
	public static synchronized int start() {
		if (server == null) {
			reset();
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", BackendServer::handle);
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Reloads the data file and forgets the requests and the issued reset codes. */
	public static synchronized void reset() {
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/backend-data.json")),
					StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		requests.clear();
		codes.clear();
		codeCounts.clear();
	}

	public static synchronized JSONObject data() {
		return data;
	}

	/** Each request received, as "PATH BODY" or "PATH decoded-query". */
	public static List<String> requests() {
		return requests;
	}

	/** The reset code last issued for this mobile (null if none is pending). */
	public static synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	private static void handle(HttpExchange ex) {
		int status = 200;
		byte[] out;
		String type = "text/plain;charset=utf-8";
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath(), raw = uri.getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> q = new LinkedHashMap<String, String>();
			if (raw != null) {
				for (String kv : raw.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
			requests.add((path + " " + (body.isEmpty() && raw != null ? URLDecoder.decode(raw, "UTF-8") : body)).trim());
			Object reply;
			synchronized (BackendServer.class) {
				if ("GET".equals(ex.getRequestMethod())) {
					reply = get(path, q);
				} else if (path.equals("/IEOP/app") || path.equals("/service/app")) {
					reply = api(JSON.parseObject(body));
				} else if (path.endsWith("/Feedback/")) { // ErrorActivity's crash report
					record("Feedback", new JSONObject(new LinkedHashMap<String, Object>(q)));
					reply = "true";
				} else if (path.startsWith("/IEOP/app/app/") && q.get("Api") != null) { // sysfeedback, repairs, behaviour
					record(q.get("Api"), new JSONObject(new LinkedHashMap<String, Object>(q)));
					reply = "success";
				} else {
					reply = null;
				}
				if (reply instanceof byte[]) {
					out = (byte[]) reply;
					type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
				} else if (reply instanceof JSONObject) {
					out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
					type = "application/json;charset=utf-8";
				} else if (reply != null) {
					out = reply.toString().getBytes(StandardCharsets.UTF_8);
					if (reply.toString().startsWith("<html>")) type = "text/html;charset=utf-8";
				} else {
					status = 404;
					out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			// the client went away
		}
		ex.close();
	}

	private static Object api(JSONObject req) {
		String api = req.getString("Api");
		if ("appCustService.appLogin".equals(api)) {
			JSONObject u = user("userId", req.getString("UserId"));
			if (u == null) return fail("noUser");
			return u.getString("password").equals(req.getString("PassWord")) ? ok(u) : fail("pwdError");
		} else if ("appCommoneService.verifyCode".equals(api)) { // plain-text reply
			String mobile = req.getString("Mobile");
			if (user("mobile", mobile) == null) return "noUser";
			if (codeCounts.merge(mobile + " " + LocalDate.now(), 1, Integer::sum) > 10) return "noNumber";
			codes.put(mobile, String.format("%06d", new Random().nextInt(1000000))); // "sent by SMS"
			return "true";
		} else if ("appCommoneService.forgetpassword".equals(api)) {
			String mobile = req.getString("Mobile");
			JSONObject u = user("mobile", mobile);
			if (u == null) return fail("noUser");
			String code = codes.get(mobile);
			if (code == null || !code.equals(req.getString("VerifyCode"))) return fail("noVerify");
			codes.remove(mobile);
			u.put("password", req.getString("NewPassword"));
			return ok(null);
		} else if ("appCustService.findCustInfo".equals(api) || "appCustService.findHostDevice".equals(api)) {
			JSONArray list = data.getJSONObject(api.endsWith("CustInfo") ? "customers" : "hosts")
					.getJSONArray(req.getString("SysId"));
			return ok(list == null ? new JSONArray() : list);
		} else if ("appCommoneService.findBanner".equals(api)) {
			return ok(data.getJSONArray("banners"));
		} else if ("appCommoneService.updateVersion".equals(api)) {
			return ok(data.getJSONObject("version"));
		} else if ("appCommoneService.oneKeyHelp".equals(api)) {
			record(api, req);
			return ok(null);
		}
		return fail("noApi");
	}

	private static Object get(String path, Map<String, String> q) throws Exception {
		if (path.equals("/heweather")) {
			String city = String.valueOf(q.get("city")).replaceAll("市$", "");
			JSONObject w = data.getJSONObject("weather").getJSONObject(city), r = new JSONObject();
			r.put("status", w == null ? "unknown city" : "ok");
			if (w != null) {
				r.put("basic", new JSONObject().fluentPut("city", city));
				r.put("now", new JSONObject().fluentPut("cond", new JSONObject().fluentPut("txt", w.get("txt")))
						.fluentPut("tmp", w.get("tmp")));
				r.put("aqi", new JSONObject().fluentPut("city", new JSONObject().fluentPut("qlty", w.get("qlty"))));
			}
			return new JSONObject().fluentPut("HeWeather data service 3.0", new JSONArray().fluentAdd(r));
		}
		if (path.equals("/showapi")) { // 20 a page
			JSONArray news = data.getJSONArray("news");
			int page = Integer.parseInt(q.getOrDefault("page", "1"));
			int from = Math.min(news.size(), Math.max(0, (page - 1) * 20));
			JSONObject bean = new JSONObject().fluentPut("allNum", news.size()).fluentPut("currentPage", page)
					.fluentPut("contentlist", new JSONArray(news.subList(from, Math.min(news.size(), from + 20))));
			return new JSONObject().fluentPut("showapi_res_code", 0).fluentPut("showapi_res_body",
					new JSONObject().fluentPut("ret_code", 0).fluentPut("pagebean", bean));
		}
		if (path.endsWith(".png")) { // a solid picture, its colour from the path
			BufferedImage img = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 160; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, path.hashCode() & 0x7f7f7f | 0x404040);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			return b.toByteArray();
		}
		if (path.equals(URI.create(data.getJSONObject("version").getString("downURL")).getPath())) {
			byte[] apk = new byte[48 * 1024];
			new Random(1).nextBytes(apk);
			return apk;
		}
		JSONObject page = data.getJSONObject("pages").getJSONObject(path);
		if (page != null) return html(page.getString("title"), page.getString("text"));
		for (Object o : data.getJSONArray("news")) {
			JSONObject n = (JSONObject) o;
			if (path.equals(URI.create(n.getString("link")).getPath())) return html(n.getString("title"), n.getString("desc"));
		}
		for (Object o : data.getJSONArray("banners")) {
			JSONObject n = (JSONObject) o;
			if (path.equals(URI.create(n.getString("actionUrl")).getPath())) return html(n.getString("title"), n.getString("remark"));
		}
		return null;
	}

	private static JSONObject user(String key, String value) {
		for (Object o : data.getJSONArray("users")) {
			if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
		}
		return null;
	}

	private static void record(String name, JSONObject what) {
		JSONArray list = data.getJSONArray(name);
		if (list == null) data.put(name, list = new JSONArray());
		list.add(what);
	}

	private static JSONObject ok(Object d) {
		return new JSONObject().fluentPut("success", true).fluentPut("msg", "ok").fluentPut("data", d);
	}

	private static JSONObject fail(String msg) {
		return new JSONObject().fluentPut("success", false).fluentPut("msg", msg);
	}

	private static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>";
	}
}
