/*
 * 代替品: 应用服务器 (api.service.example) 与百度地图服务 (api.map.baidu.com)。
 * 两者在这里都无法访问, 这个本机 HTTP 服务代替它们; 测试和启动程序把 JVM 的标准 HTTP 代理设置
 * (http.proxyHost=127.0.0.1, http.proxyPort=start() 返回的端口) 指向它, 应用里的主机名不变。
 * 按请求的 Host 区分两个服务; 数据在 stubs/server/data (相对 user.dir 即工程目录)。
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {

	public static final String APP_HOST = "api.service.example";
	public static final String MAP_HOST = "api.map.baidu.com";

	/** 收到的每个请求: "host path?query" (原样, 未解码) */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();
	/** 静默登录, 绑定, 解除绑定, 意见反馈: 各自请求的全部参数 */
	public static final List<Map<String, String>> logins = new CopyOnWriteArrayList<Map<String, String>>();
	public static final List<Map<String, String>> bindings = new CopyOnWriteArrayList<Map<String, String>>();
	public static final List<Map<String, String>> unbindings = new CopyOnWriteArrayList<Map<String, String>>();
	public static final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<Map<String, String>>();

	private static final String SIGNING_KEY = "YOUR_SIGNING_KEY";

	/** 数据的锁 (不用类锁: stop() 要等处理线程结束) */
	private static final Object LOCK = new Object();
	private static HttpServer server;
	private static File dataDir;
	private static String cityList, carTypes, updateTimes;
	private static JSONObject cities, cars, map;

	private StubServer() {
	}

	/** 读入数据, 清空记录, 在 127.0.0.1 的空闲端口上启动 (已在运行则先停掉); 返回端口 */
	public static synchronized int start() throws IOException {
		stop();
		dataDir = new File(System.getProperty("user.dir"), "stubs/server/data");
		try {
			cityList = read("cities.json");
			carTypes = read("car_types.json");
			updateTimes = read("update_time.json");
			cities = new JSONObject(cityList);
			cars = new JSONObject(read("cars.json"));
			map = new JSONObject(read("map.json"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		requests.clear();
		logins.clear();
		bindings.clear();
		unbindings.clear();
		feedbacks.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		return port();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** 给已登记的车在某城市添一条违章 (排在该城市已有违章之后) */
	public static void addViolation(String plate, String cityCode, String date, String area, String act,
			int fen, int money) throws JSONException {
		synchronized (LOCK) {
			JSONObject car = findCar(plate, null);
			if (car == null) {
				throw new IllegalArgumentException("未登记的车牌: " + plate);
			}
			JSONObject violations = car.getJSONObject("violations");
			if (!violations.has(cityCode)) {
				violations.put(cityCode, new JSONArray());
			}
			violations.getJSONArray(cityCode).put(new JSONObject().put("date", date).put("area", area).put("act", act)
					.put("fen", String.valueOf(fen)).put("money", String.valueOf(money)));
		}
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
			}
			if (host != null && host.indexOf(':') > 0) {
				host = host.substring(0, host.indexOf(':'));
			}
			String path = uri.getPath();
			requests.add(host + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			Map<String, String> q = query(uri.getRawQuery());
			synchronized (LOCK) {
				if (MAP_HOST.equals(host)) {
					mapService(exchange, path, q);
				} else if (APP_HOST.equals(host)) {
					appServer(exchange, path, q);
				} else {
					send(exchange, 404, "text/plain", "unknown host".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	// ---------------- 应用服务器 ----------------

	private static void appServer(HttpExchange exchange, String path, Map<String, String> q) throws Exception {
		if (path.startsWith("/pic/")) {
			File pic = new File(new File(dataDir, "pics"), path.substring("/pic/".length()));
			if (pic.isFile() && pic.getParentFile().equals(new File(dataDir, "pics"))) {
				send(exchange, 200, "image/png", Files.readAllBytes(pic.toPath()));
			} else {
				send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		if (!signed(q)) {
			json(exchange, error("10001", "签名错误"));
			return;
		}
		String base = "http://" + APP_HOST + "/pic/";
		switch (path) {
		case "/user/login":
			logins.add(q);
			json(exchange, ok(new JSONObject().put("uid", q.get("oauth_uid")).put("type", q.get("oauth_type"))));
			break;
		case "/app/first_pic":
			json(exchange, ok(new JSONObject().put("pic_url", base + "first.png")));
			break;
		case "/app/update_time":
			json(exchange, updateTimes);
			break;
		case "/app/citys":
			json(exchange, cityList);
			break;
		case "/app/car_types":
			json(exchange, carTypes);
			break;
		case "/violation/query":
			json(exchange, violations(q));
			break;
		case "/violation/share":
			json(exchange, ok(new JSONObject().put("share_content",
					q.get("date") + " 在" + q.get("area") + "因\"" + q.get("act") + "\"被记录违章, 提醒大家文明驾驶")
					.put("pic_url", base + "share.png")));
			break;
		case "/user/bind":
			bindings.add(q);
			System.out.println("[StubServer] 绑定: " + q.get("plat_name") + " uid=" + q.get("uid") + " 设备=" + q.get("oauth_uid"));
			json(exchange, ok(new JSONObject().put("uid", q.get("uid"))));
			break;
		case "/user/unbind":
			unbindings.add(q);
			System.out.println("[StubServer] 解除绑定: " + q.get("oauth_type") + " " + q.get("oauth_uid"));
			json(exchange, ok(new JSONObject()));
			break;
		case "/app/feedback":
			feedbacks.add(q);
			System.out.println("[StubServer] 反馈: 联系方式=" + q.get("linkman") + " 内容=" + q.get("content"));
			json(exchange, ok(new JSONObject()));
			break;
		default:
			json(exchange, error("10404", "没有这个接口: " + path));
		}
	}

	/** 签名与 CommonUtils.createSignedParams 的算法一致 */
	private static boolean signed(Map<String, String> q) throws NoSuchAlgorithmException {
		String signature = q.get("signature");
		return signature != null && signature.equals(sha1Hex(sha1Hex(SIGNING_KEY) + q.get("nonce") + q.get("timestamp")));
	}

	private static String sha1Hex(String s) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/** 违章查询: 城市要求的号码与登记的不符时答 10231 及原因; 未登记的车没有违章 */
	private static JSONObject violations(Map<String, String> q) throws JSONException {
		String cityCode = q.get("city");
		JSONObject city = findCity(cityCode);
		if (city == null) {
			return error("10202", "暂不支持该城市");
		}
		JSONArray lists = new JSONArray();
		JSONObject car = findCar(q.get("hphm"), q.get("hpzl"));
		if (car != null) {
			String reason = mismatch(city, "engine", "engineno", car, q, "发动机号");
			if (reason == null) {
				reason = mismatch(city, "class", "classno", car, q, "车架号");
			}
			if (reason == null) {
				reason = mismatch(city, "regist", "registno", car, q, "登记证书号");
			}
			if (reason != null) {
				return error("10231", reason);
			}
			JSONObject all = car.getJSONObject("violations");
			if (all.has(cityCode)) {
				lists = all.getJSONArray(cityCode);
			}
		}
		return ok(new JSONObject().put("city", cityCode).put("hphm", q.get("hphm")).put("lists", lists));
	}

	/** 城市需要该号码时, 比较其末尾 n 位 (n 为 0 时比较整个号码); 不符时返回原因 */
	private static String mismatch(JSONObject city, String need, String needNo, JSONObject car, Map<String, String> q,
			String label) throws JSONException {
		if (!"1".equals(city.getString(need))) {
			return null;
		}
		int n = Integer.parseInt(city.getString(needNo));
		String registered = car.getString(needNo);
		String given = q.get(needNo) == null ? "" : q.get(needNo).trim().toUpperCase();
		if (n == 0 ? given.equals(registered) : given.length() >= n && registered.endsWith(given.substring(given.length() - n))) {
			return null;
		}
		return city.getString("city_name") + "需要" + label + (n == 0 ? "全部号码" : "后" + n + "位") + ", 输入的" + label + "不正确";
	}

	private static JSONObject findCity(String code) throws JSONException {
		JSONArray provinces = cities.getJSONArray("result");
		for (int i = 0; i < provinces.length(); i++) {
			JSONArray citys = provinces.getJSONObject(i).getJSONArray("citys");
			for (int j = 0; j < citys.length(); j++) {
				if (citys.getJSONObject(j).getString("city_code").equals(code)) {
					return citys.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** 按车牌 (及给出的车辆类型) 找登记的车 */
	private static JSONObject findCar(String plate, String type) throws JSONException {
		JSONArray list = cars.getJSONArray("cars");
		for (int i = 0; i < list.length(); i++) {
			JSONObject car = list.getJSONObject(i);
			if (car.getString("hphm").equalsIgnoreCase(String.valueOf(plate).trim())
					&& (type == null || type.isEmpty() || car.getString("hpzl").equals(type))) {
				return car;
			}
		}
		return null;
	}

	private static JSONObject ok(Object result) throws JSONException {
		return new JSONObject().put("resultcode", "10000").put("reason", "成功").put("result", result);
	}

	private static JSONObject error(String code, String reason) throws JSONException {
		return new JSONObject().put("resultcode", code).put("reason", reason);
	}

	// ---------------- 地图服务 ----------------

	private static void mapService(HttpExchange exchange, String path, Map<String, String> q) throws Exception {
		double[] point = point(q.get("location"));
		if ("/geocoder".equals(path)) {
			// location=纬度,经度
			if (point == null) {
				json(exchange, new JSONObject().put("status", "INVALID_PARAMETERS"));
				return;
			}
			// Unlike Baidu's reverse geocoder, which resolves the point to its actual address,
			// this answers with the nearest city listed in map.json and leaves district, street
			// and street number empty.
			JSONObject city = nearest(point[0], point[1]);
			json(exchange, new JSONObject().put("status", "OK").put("result", new JSONObject()
					.put("location", new JSONObject().put("lng", point[1]).put("lat", point[0]))
					.put("formatted_address", city.getString("province").equals(city.getString("city"))
							? city.getString("city") : city.getString("province") + city.getString("city"))
					.put("addressComponent", new JSONObject().put("city", city.getString("city"))
							.put("province", city.getString("province")).put("district", "").put("street", "")
							.put("street_number", ""))));
		} else if ("/telematics/v3/weather".equals(path)) {
			// location=经度,纬度
			if (point == null) {
				json(exchange, new JSONObject().put("error", -3).put("status", "No result available"));
				return;
			}
			// The weather is the fixed list stored for the nearest city in map.json, not a live
			// forecast as Baidu's weather service gives, and the date is always the server's
			// current day.
			JSONObject city = nearest(point[1], point[0]);
			json(exchange, new JSONObject().put("error", 0).put("status", "success")
					.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
					.put("results", new JSONArray().put(new JSONObject()
							.put("currentCity", city.getString("city").replaceAll("市$", ""))
							.put("weather_data", city.getJSONArray("weather")))));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static double[] point(String location) {
		try {
			String[] parts = location.split(",");
			return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JSONObject nearest(double lat, double lng) throws JSONException {
		JSONArray list = map.getJSONArray("cities");
		JSONObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < list.length(); i++) {
			JSONObject city = list.getJSONObject(i);
			double dLat = city.getDouble("lat") - lat;
			double dLng = (city.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
			double distance = dLat * dLat + dLng * dLng;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = city;
			}
		}
		return best;
	}

	// ---------------- 应答 ----------------

	private static void json(HttpExchange exchange, Object body) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
