// Stand-in for WeShare's own backend (Config.serverUrl and Config.uploadUrl), which can't be had: a small
// working server in plain JDK Java (plus org.json, as the app uses), keeping its state in memory. It answers the
// app's actions as BaseAction writes and reads them, stores uploaded pictures and serves the essays' pages.
package weshare.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeShareServer {

	static final int PAGE_SIZE = 10;
	static final int SMALL = 120, NORMAL = 320, LARGE = 640;

	static class Essay {
		long id, owner;
		String title, intro = "", time, originalUrl, smallName, normalName, largeName;
		JSONArray details = new JSONArray();
		int shareType, clicked;
	}

	/** Today, as the server sees it; a test may move it to another day. */
	public Clock clock = Clock.systemDefaultZone();

	/** The settings file, read at each request that answers from it; a run may point it at a file of its own. */
	public File settingsFile;

	private final HttpServer http;
	private final Map<Long, Long> users = new HashMap<Long, Long>(); // uid -> registration time
	private final Map<String, Long> accounts = new HashMap<String, Long>(); // platform:openId -> aid
	private final TreeMap<Long, Essay> essays = new TreeMap<Long, Essay>();
	private final Map<Long, Essay> drafts = new HashMap<Long, Essay>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Map<String, Integer> dayClicks = new HashMap<String, Integer>(); // uid:dateKey -> clicks
	private long nextUid = 1001, nextAid = 5001, nextEssayId = 1;

	public WeShareServer(File settingsFile) throws IOException {
		this.settingsFile = settingsFile;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String apiUrl() {
		return url() + "/api";
	}

	public String uploadUrl() {
		return url() + "/fileServer/upload";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/api")) {
			reply(exchange, 200, "application/json", api(readAll(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/fileServer/upload")) {
			reply(exchange, 200, "application/json", upload(exchange).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/pic/") && pictures.containsKey(path.substring(5))) {
			reply(exchange, 200, "image/jpeg", pictures.get(path.substring(5)));
		} else if (path.startsWith("/essay/") || path.startsWith("/draft/")) {
			String page = page(path.startsWith("/draft/"), Long.parseLong(path.substring(7)));
			if (page == null) {
				reply(exchange, 404, "text/plain", "no such essay".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			}
		} else {
			reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------- actions ----------

	JSONObject api(byte[] request) throws IOException, JSONException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
		long uid = in.readLong();
		in.readInt();
		in.readLong(); // aid
		JSONObject action = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).getJSONObject("actionInfo");
		// a forwarded page is fetched first, outside the lock: it may be one of this server's own pages
		String url = action.has("inputUrl") ? action.getString("inputUrl") : action.optString("url");
		if (!url.matches("(?i)https?://.*")) {
			url = "http://" + url;
		}
		return answer(uid, action, url, action.getInt("actionId") == 16 ? fetch(url) : null);
	}

	private synchronized JSONObject answer(long uid, JSONObject action, String url, String page) throws IOException, JSONException {
		int actionId = action.getInt("actionId");
		JSONObject out = new JSONObject();
		if (actionId == 1 || uid == 0) {
			if (!users.containsKey(uid)) {
				uid = nextUid++;
				users.put(uid, clock.millis());
			}
		} else if (!users.containsKey(uid)) {
			return out.put("code", 100);
		}
		out.put("code", 1).put("uid", uid).put("sTime", now()).put("dateKey", dateKey());
		switch (actionId) {
		case 1:
			break;
		case 2:
			configInfo(out, settings());
			break;
		case 3:
			essayList(out, uid, action.getLong("essayId"), action.getInt("type") == 16);
			break;
		case 4:
			clicks(out, uid);
			break;
		case 5:
			preview(out, uid, action.getJSONObject("essay"));
			break;
		case 6:
			publish(out, uid, action.getJSONObject("essay"));
			break;
		case 7:
			delete(out, uid, action.getLong("essayId"), action.getInt("editType"));
			break;
		case 8:
			login(out, action.getJSONObject("loginInfo"));
			break;
		case 12:
			Properties s = settings();
			out.put("adConfig", new JSONObject().put("interstitials", new JSONObject()
					.put("show", intSetting(s, "interstitial.show")).put("times", intSetting(s, "interstitial.times"))));
			break;
		case 13:
			s = settings();
			out.put("ad", new JSONObject().put("show", intSetting(s, "splash.show"))
					.put("adImage", s.getProperty("splash.adImage", "")).put("adUrl", s.getProperty("splash.adUrl", "")));
			break;
		case 16:
			forward(out, uid, url, page);
			break;
		case 17:
			edit(out, uid, action.getLong("essayId"));
			break;
		default:
			out.put("code", 2);
		}
		return out;
	}

	private void configInfo(JSONObject out, Properties s) throws JSONException {
		out.put("broadcast", new JSONObject().put("broadcastId", Long.parseLong(s.getProperty("broadcastId", "0"))));
		out.put("clientConfig", new JSONObject().put("maxImage", intSetting(s, "maxImage")).put("useCartoon", intSetting(s, "useCartoon")));
		if (!s.getProperty("update.version", "").isEmpty()) {
			out.put("updateInfo", new JSONObject().put("version", intSetting(s, "update.version"))
					.put("type", intSetting(s, "update.type")).put("productName", s.getProperty("update.productName"))
					.put("title", s.getProperty("update.title")).put("message", s.getProperty("update.message"))
					.put("url", s.getProperty("update.url")));
		}
	}

	private void essayList(JSONObject out, long uid, long beforeId, boolean older) throws JSONException {
		JSONArray list = new JSONArray();
		for (Essay e : essays.descendingMap().values()) {
			if (e.owner == uid && (!older || e.id < beforeId) && list.length() < PAGE_SIZE) {
				list.put(new JSONObject().put("essayId", e.id).put("title", e.title).put("intro", e.intro)
						.put("clicked", e.clicked).put("url", url() + "/essay/" + e.id).put("shareUrl", url() + "/essay/" + e.id)
						.put("time", e.time).put("normalIcon", picUrl(e.normalName)).put("smallIcon", picUrl(e.smallName))
						.put("largeIcon", picUrl(e.largeName)).put("editType", e.shareType == 0 ? 1 : 0)
						.put("shareType", e.shareType));
			}
		}
		out.put("todayClick", todayClicks(uid)).put("essayList", list);
	}

	private void clicks(JSONObject out, long uid) throws JSONException {
		JSONArray list = new JSONArray();
		for (Essay e : essays.values()) {
			if (e.owner == uid) {
				list.put(new JSONObject().put("essayId", e.id).put("clicked", e.clicked));
			}
		}
		out.put("todayClick", todayClicks(uid)).put("essayList", list);
	}

	// Creates the draft of a new essay, or replaces the draft of an essay being written or edited.
	private void preview(JSONObject out, long uid, JSONObject json) throws JSONException {
		Essay draft = new Essay();
		draft.id = json.optLong("essayId", 0);
		if (draft.id == 0 || (!drafts.containsKey(draft.id) && !essays.containsKey(draft.id))) {
			draft.id = nextEssayId++;
		}
		draft.owner = uid;
		draft.title = json.getString("title");
		draft.details = json.getJSONArray("details");
		for (int i = 0; i < draft.details.length(); i++) {
			JSONObject detail = draft.details.getJSONObject(i);
			if (detail.has("text") && draft.intro.isEmpty()) {
				draft.intro = detail.getString("text").replaceAll("<[^>]*>", "");
			}
			if (detail.has("picName") && draft.smallName == null) {
				setIcons(draft, detail.getString("picName"));
			}
		}
		drafts.put(draft.id, draft);
		shareInfo(out, draft, url() + "/draft/" + draft.id);
	}

	private void publish(JSONObject out, long uid, JSONObject json) throws JSONException {
		long id = json.getLong("essayId");
		Essay e = drafts.remove(id);
		Essay published = essays.get(id);
		if (e == null && published == null) {
			out.put("code", 2);
			return;
		}
		if (e == null) {
			e = published;
		} else {
			e.clicked = published == null ? 0 : published.clicked;
			e.time = now();
		}
		if (json.has("smallName")) {
			e.smallName = json.getString("smallName");
			e.normalName = json.optString("normalName", e.smallName);
			e.largeName = json.optString("largeName", e.normalName);
		}
		essays.put(id, e);
	}

	// editType 1 drops only the draft of an edit; otherwise the essay goes, with any draft of it.
	private void delete(JSONObject out, long uid, long id, int editType) throws JSONException {
		boolean deleted = drafts.remove(id) != null;
		if (editType != 1 && essays.containsKey(id) && essays.get(id).owner == uid) {
			deleted = essays.remove(id) != null;
		}
		if (!deleted) {
			out.put("code", 2);
		}
	}

	private void login(JSONObject out, JSONObject info) throws JSONException {
		String key = info.getString("platformName") + ":" + info.getString("openId");
		if (!accounts.containsKey(key)) {
			accounts.put(key, nextAid++);
		}
		out.put("loginInfo", new JSONObject().put("aid", accounts.get(key)).put("userName", info.optString("fullName")));
	}

	// Makes an essay of a web page: its title and description, the page itself wrapped by the essay's page.
	private void forward(JSONObject out, long uid, String url, String html) throws JSONException {
		if (html == null) {
			out.put("code", 2);
			return;
		}
		Essay e = new Essay();
		e.id = nextEssayId++;
		e.owner = uid;
		e.shareType = 1;
		e.originalUrl = url;
		e.title = find(html, "<title[^>]*>([^<]*)</title>", url).trim();
		e.intro = find(html, "<meta\\s+name=\"description\"\\s+content=\"([^\"]*)\"", url);
		e.time = now();
		essays.put(e.id, e);
		shareInfo(out, e, url() + "/essay/" + e.id);
	}

	private void edit(JSONObject out, long uid, long id) throws JSONException {
		Essay e = essays.get(id);
		if (e == null || e.owner != uid) {
			out.put("code", 2);
			return;
		}
		JSONArray details = new JSONArray();
		for (int i = 0; i < e.details.length(); i++) {
			JSONObject detail = new JSONObject(e.details.getJSONObject(i).toString());
			if (detail.has("picName")) {
				detail.put("picUrl", picUrl(detail.getString("picName")));
			}
			details.put(detail);
		}
		out.put("essay", new JSONObject().put("essayId", e.id).put("title", e.title).put("details", details));
	}

	private void shareInfo(JSONObject out, Essay e, String pageUrl) throws JSONException {
		JSONObject share = new JSONObject().put("essayId", e.id).put("shareTitle", e.title).put("shareMessage", e.intro)
				.put("shareUrl", url() + "/essay/" + e.id);
		if (e.smallName != null) {
			share.put("smallIcon", picUrl(e.smallName)).put("largeIcon", picUrl(e.largeName))
					.put("smallIconData", Base64.getEncoder().encodeToString(pictures.get(e.smallName)));
		}
		out.put("shareInfo", share);
		out.put("essay", new JSONObject().put("essayId", e.id).put("title", e.title).put("url", pageUrl)
				.put("status", drafts.containsKey(e.id) ? 0 : 1));
	}

	// ---------- pictures ----------

	private JSONObject upload(HttpExchange exchange) throws IOException, JSONException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String name = null, type = null;
		byte[] data = null;
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, part.length() - 2);
			if (headers.contains("name=\"type\"")) {
				type = content;
			} else if (headers.contains("name=\"file\"")) {
				name = find(headers, "filename=\"([^\"]+)\"", null);
				data = content.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		JSONObject out = new JSONObject();
		BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		if (name == null || image == null) {
			return out.put("code", 2);
		}
		synchronized (this) {
			pictures.put(name, data);
			pictures.put("s_" + name, scaled(image, SMALL));
			pictures.put("n_" + name, scaled(image, NORMAL));
			pictures.put("l_" + name, scaled(image, LARGE));
		}
		out.put("code", 1).put("name", name).put("url", picUrl(name));
		if ("all".equals(type)) {
			out.put("smallName", "s_" + name).put("normalName", "n_" + name).put("largeName", "l_" + name)
					.put("smallIcon", picUrl("s_" + name)).put("largeIcon", picUrl("l_" + name));
		}
		return out;
	}

	private static byte[] scaled(BufferedImage image, int width) throws IOException {
		int w = Math.min(width, image.getWidth());
		int h = Math.max(1, image.getHeight() * w / image.getWidth());
		BufferedImage icon = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = icon.createGraphics();
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(icon, "jpg", out);
		return out.toByteArray();
	}

	private void setIcons(Essay e, String picName) {
		if (pictures.containsKey(picName)) {
			e.smallName = "s_" + picName;
			e.normalName = "n_" + picName;
			e.largeName = "l_" + picName;
		}
	}

	private String picUrl(String name) {
		return name == null ? "" : url() + "/pic/" + name;
	}

	// ---------- pages ----------

	// The essay's page (title, styled texts, pictures; a forward wraps its page), with getTitle()/getMessage()
	// for the app's share menu. A view of a published essay counts a click for it and for its owner's day.
	synchronized String page(boolean draft, long id) {
		Essay e = draft ? drafts.get(id) : essays.get(id);
		if (e == null) {
			return null;
		}
		StringBuilder body = new StringBuilder("<h1>").append(e.title).append("</h1>\n");
		if (e.shareType == 1) {
			body.append("<iframe src=\"").append(e.originalUrl).append("\" width=\"100%\" height=\"100%\"></iframe>\n");
		}
		for (int i = 0; i < e.details.length(); i++) {
			JSONObject detail = e.details.optJSONObject(i);
			if (detail.has("text")) {
				body.append("<p>").append(detail.optString("text")).append("</p>\n");
			}
			if (detail.has("picName")) {
				body.append("<img src=\"").append(picUrl(detail.optString("picName"))).append("\"/>\n");
			}
		}
		if (!draft) {
			e.clicked++;
			String key = e.owner + ":" + dateKey();
			dayClicks.put(key, todayClicks(e.owner) + 1);
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + e.title + "</title>\n<script>function getTitle(){return "
				+ JSONObject.quote(e.title) + ";}\nfunction getMessage(){return " + JSONObject.quote(e.intro)
				+ ";}</script></head>\n<body>\n" + body + "</body></html>\n";
	}

	// ---------- helpers ----------

	private int todayClicks(long uid) {
		Integer clicks = dayClicks.get(uid + ":" + dateKey());
		return clicks == null ? 0 : clicks;
	}

	private String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(java.util.TimeZone.getTimeZone(clock.getZone()));
		return format.format(new Date(clock.millis()));
	}

	private String dateKey() {
		return now().substring(0, 10).replace("-", "");
	}

	private Properties settings() throws IOException {
		Properties s = new Properties();
		InputStream in = new FileInputStream(settingsFile);
		s.load(in);
		in.close();
		return s;
	}

	private static int intSetting(Properties s, String key) {
		return Integer.parseInt(s.getProperty(key, "0").trim());
	}

	private static String find(String text, String regex, String otherwise) {
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
		return m.find() ? m.group(1) : otherwise;
	}

	private static String fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
