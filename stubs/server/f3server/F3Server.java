/*
 * Stand-in for the F3 enterprise server (FrameworkA, PushB, SendA, newsa, lbsawap, FileUpload),
 * which cannot be had here. A small JDK HttpServer on 127.0.0.1 (port 8080 unless given) whose
 * state is seeded from seed.txt beside this file and changed by the requests; every answer is
 * computed from that state.
 */
package f3server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class F3Server {
	static final String SEED = "stubs/server/f3server/seed.txt";
	private static F3Server running;

	final String base;
	private final HttpServer http;
	public final Set<String> users = new LinkedHashSet<>();
	public final List<String> logs = new ArrayList<>();
	/** Uploaded pictures by the path answered for them. */
	public final Map<String, byte[]> uploads = new HashMap<>();
	private final AtomicInteger nextUser = new AtomicInteger(1);
	/** Pushed messages: id -> {type, subject, content, sendTime}. */
	public final Map<String, String[]> pushes = new java.util.LinkedHashMap<>();
	/** Admin commands: id -> command. */
	public final Map<String, String> commands = new java.util.LinkedHashMap<>();
	/** What each user was handed already (push and command ids), and the types it blocked. */
	private final Map<String, Set<String>> delivered = new HashMap<>();
	private final Map<String, Set<String>> blocked = new HashMap<>();
	/** Messages sent to the enterprise: MSGID -> MessageInfo values. */
	public final Map<String, Map<String, String>> sent = new java.util.LinkedHashMap<>();
	/** Uploaded attachment files by FileId. */
	public final Map<String, ByteArrayOutputStream> files = new HashMap<>();
	/** Seed records by kind, each the fields after the kind. */
	public final Map<String, List<String[]>> seed = new HashMap<>();

	/**
	 * Starts the server on 127.0.0.1:8080, where the client's ClientConfig points, unless this
	 * class loader or another one already serves there.
	 */
	public static synchronized F3Server ensureStarted() throws IOException {
		if (running == null) {
			try {
				running = new F3Server(8080);
			} catch (java.net.BindException e) {
				return null;
			}
		}
		return running;
	}

	/** Stops the running server; the next ensureStarted starts a fresh one. */
	public static synchronized void shutdown() {
		if (running != null) {
			running.stop();
			running = null;
		}
	}

	public F3Server(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] f = line.split("\\|", -1);
				seed.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> par = parse(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			try {
				par.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			} catch (IllegalArgumentException notAForm) {
				// GetPicLocal posts XML under the default form type.
			}
		}
		String reply;
		synchronized (this) {
			reply = answer(path, par, body);
		}
		byte[] out = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
		String kind = reply == null ? "text/plain" : reply.startsWith("<html") ? "text/html"
				: reply.startsWith("<") ? "text/xml" : reply.startsWith("{") ? "application/json" : "text/plain";
		ex.getResponseHeaders().set("Content-Type", kind + "; charset=utf-8");
		// No kept-alive connections: a client reusing one the server has dropped would fail a POST.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The reply to one request, null when the path is unknown. */
	String answer(String path, Map<String, String> par, byte[] body) {
		switch (path) {
		case "/FrameworkA/GetECMobileClientParams":
			String user = par.getOrDefault("LoginMsisdn", "");
			if (!users.contains(user)) {
				user = "V600193" + String.format("%04d", nextUser.getAndIncrement());
				users.add(user);
				// Commands already queued were for the users that existed then.
				Set<String> seen = delivered.computeIfAbsent(user, k -> new java.util.HashSet<>());
				for (String id : commands.keySet()) {
					seen.add("cmd:" + id);
				}
			}
			return ok("<UserID>" + user + "</UserID><HttpMainServer>" + base
					+ "</HttpMainServer><HttpPullTimeRule>00:00,24:00,1</HttpPullTimeRule>");
		case "/FrameworkA/SubmitSystemLog":
			logs.add(par.getOrDefault("Log", ""));
			return ok("");
		case "/PushB/SyncCompanyApp":
			StringBuilder apps = new StringBuilder();
			for (String[] a : seed.get("app")) {
				apps.append("<App Id=\"").append(a[0]).append("\" Name=\"").append(esc(a[1]))
						.append("\" IconKey=\"").append(esc(a[2])).append("\" Url=\"").append(esc(a[3]))
						.append("\" NativeType=\"").append(a[4]).append("\" ModuleId=\"").append(a[5])
						.append("\" InterfaceUrl=\"").append(esc(a[6])).append("\" ModuleType=\"")
						.append(a[7]).append("\"/>");
			}
			return ok(apps.toString());
		case "/newsa/GetCatagory":
			StringBuilder cats = new StringBuilder();
			for (String[] c : seed.get("category")) {
				cats.append(cats.length() == 0 ? "" : ",").append("{\"CategoryID\":").append(c[0])
						.append(",\"CategoryName\":\"").append(c[1]).append("\"}");
			}
			return "{\"Result\":true,\"Info\":[" + cats + "]}";
		case "/newsa/GetNewsList":
			return newsList(new String(body, StandardCharsets.UTF_8));
		case "/newsa/GetNewsContent":
			for (String[] n : seed.get("news")) {
				if (n[0].equals(par.get("MsgID"))) {
					return "<html><body><h1>" + esc(n[2]) + "</h1><p>" + esc(n[3]) + "</p></body></html>";
				}
			}
			return null;
		case "/lbsawap/list.htm":
			return "<html><head><title>地图</title><script>function getPath(p){document.getElementById('pic')"
					+ ".textContent=p;}</script></head><body><h1>企业 " + esc(par.getOrDefault("ecid", ""))
					+ " 地图</h1><p>ModuleType " + esc(par.getOrDefault("ModuleType", ""))
					+ "</p><button onclick=\"window.f3.pickPicture()\">上传图片</button><p id=\"pic\"></p></body></html>";
		case "/FileUpload/FileUploadServlet":
			String xml = new String(body, StandardCharsets.UTF_8);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("<imagename>(.*?)</imagename>").matcher(xml);
			java.util.regex.Matcher image = java.util.regex.Pattern.compile("<image>(.*?)</image>", java.util.regex.Pattern.DOTALL).matcher(xml);
			if (!name.find() || !image.find()) {
				return null;
			}
			String stored = "/upload/" + (uploads.size() + 1) + "/" + name.group(1);
			uploads.put(stored, java.util.Base64.getMimeDecoder().decode(image.group(1)));
			return stored;
		case "/admin/push":
			String pushId = String.valueOf(1000 + pushes.size() + 1);
			pushes.put(pushId, new String[] { par.get("Type"), par.getOrDefault("Subject", ""),
					par.getOrDefault("Content", ""), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new java.util.Date()) });
			return ok("<MsgID>" + pushId + "</MsgID>");
		case "/admin/cmd":
			commands.put(par.get("Id"), par.get("Cmd"));
			return ok("");
		case "/PushB/SearchNMSPushs":
			return searchPushs(par.getOrDefault("LoginMsisdn", ""), par.getOrDefault("ReportMsgId", ""));
		case "/PushB/ReceiveNMS":
			String[] push = pushes.get(par.get("MsgID"));
			if (push == null) {
				return fail("消息不存在");
			}
			return ok("<MsgID>" + par.get("MsgID") + "</MsgID><MsgType>" + push[0] + "</MsgType><Subject>"
					+ esc(push[1]) + "</Subject><Content>" + esc(push[2]) + "</Content><IsPrivate>0</IsPrivate>"
					+ "<SendTime>" + push[3] + "</SendTime>");
		case "/PushB/SyncMsgType":
			StringBuilder types = new StringBuilder();
			for (String[] t : seed.get("msgtype")) {
				types.append("<MsgType ID=\"").append(t[0]).append("\" Version=\"").append(t[1]).append("\"/>");
			}
			return ok(types.toString());
		case "/PushB/GetMsgTypeInfo":
			for (String[] t : seed.get("msgtype")) {
				if (t[0].equals(par.get("MsgTypeID"))) {
					return ok("<ECID>600193</ECID><IconKey>" + esc(t[3]) + "</IconKey><Name>" + esc(t[2])
							+ "</Name><Version>" + t[1] + "</Version><Order>" + t[4] + "</Order>");
				}
			}
			return fail("类型不存在");
		case "/PushB/MsgTypeSet":
			Set<String> off = blocked.computeIfAbsent(par.getOrDefault("LoginMsisdn", ""), k -> new java.util.HashSet<>());
			if ("1".equals(par.get("Action"))) {
				off.add(par.get("MsgTypeID"));
			} else {
				off.remove(par.get("MsgTypeID"));
			}
			return ok("");
		case "/PushB/SubmitUserLog":
			logs.add(par.getOrDefault("Log", ""));
			return ok("");
		case "/SendA/GetUploadFileInfo":
			String fileId = par.getOrDefault("FileId", "0");
			if (!files.containsKey(fileId)) {
				fileId = String.valueOf(files.size() + 1);
				files.put(fileId, new ByteArrayOutputStream());
			}
			return ok("<FileId>" + fileId + "</FileId><Location>" + files.get(fileId).size() + "</Location>");
		case "/SendA/UploadFileBreakPoint":
			ByteArrayOutputStream file = files.get(par.get("FileId"));
			if (file == null) {
				return fail("文件不存在");
			}
			file.write(body, 0, body.length);
			return ok("<Location>" + file.size() + "</Location>");
		case "/SendA/SendF3":
			return sendF3(new String(body, StandardCharsets.UTF_8));
		default:
			return null;
		}
	}

	/** New pushes of types the user did not block, pending commands, and reports asked for. */
	private String searchPushs(String user, String reportIds) {
		Set<String> seen = delivered.computeIfAbsent(user, k -> new java.util.HashSet<>());
		Set<String> off = blocked.getOrDefault(user, java.util.Collections.emptySet());
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String[]> p : pushes.entrySet()) {
			if (!off.contains(p.getValue()[0]) && seen.add(p.getKey())) {
				out.append("<NMSPush From=\"").append(p.getValue()[0]).append("\" Content=\"").append(p.getKey()).append("\"/>");
			}
		}
		for (Map.Entry<String, String> c : commands.entrySet()) {
			if (seen.add("cmd:" + c.getKey())) {
				out.append("<Cmd Id=\"").append(esc(c.getKey())).append("\">").append(esc(c.getValue())).append("</Cmd>");
			}
		}
		for (String id : reportIds.split(",")) {
			if (sent.containsKey(id)) {
				out.append("<Report MsgId=\"").append(id).append("\" Status=\"35\"/>");
			}
		}
		return ok(out.toString());
	}

	/** Stores a MessageInfo whose MD5Verify matches its values; answers its MSGID. */
	private String sendF3(String xml) {
		Map<String, String> values = new java.util.TreeMap<>();
		try {
			org.w3c.dom.Element root = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			for (String key : new String[] { "LoginMsisdn", "ToUserID", "Subject", "Report", "ECID", "Guid",
					"Content", "OriMSGID", "MD5Verify", "AttachmentId" }) {
				org.w3c.dom.NodeList n = root.getElementsByTagName(key);
				if (n.getLength() > 0) {
					values.put(key, n.item(0).getTextContent());
				}
			}
		} catch (Exception e) {
			return fail("消息格式错误");
		}
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> v : values.entrySet()) {
			if (!v.getKey().equals("MD5Verify") && !v.getKey().equals("AttachmentId")) {
				signed.append(v.getValue());
			}
		}
		if (!md5(signed.toString()).equals(values.get("MD5Verify"))) {
			return fail("校验失败");
		}
		String id = "M" + (sent.size() + 1);
		sent.put(id, values);
		return ok("<MSGID>" + id + "</MSGID>");
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One page of a category's news, newest first, as JSON. */
	private String newsList(String request) {
		String category = json(request, "CategoryID");
		int size = Integer.parseInt(json(request, "Size"));
		int page = Integer.parseInt(json(request, "PageIndex"));
		List<String[]> items = new ArrayList<>();
		for (String[] n : seed.get("news")) {
			if (n[1].equals(category)) {
				items.add(n);
			}
		}
		items.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
		StringBuilder info = new StringBuilder();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			String[] n = items.get(i);
			info.append(info.length() == 0 ? "" : ",").append("{\"MsgID\":").append(n[0])
					.append(",\"Version\":1,\"CategoryID\":").append(n[1])
					.append(",\"MsgType\":1,\"Title\":\"").append(n[2])
					.append("\",\"Description\":\"").append(n[3])
					.append("\",\"IConFileID\":0,\"OrderNum\":").append(n[0])
					.append(",\"Source\":\"").append(n[4]).append("\",\"AddTime\":\"").append(n[5]).append("\"}");
		}
		return "{\"Result\":true,\"HasMore\":" + (items.size() > page * size) + ",\"Info\":[" + info + "]}";
	}

	/** The value of a key in a flat JSON object, quotes dropped; "" when absent. */
	static String json(String object, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(object);
		return m.find() ? m.group(1).trim() : "";
	}

	static String ok(String inner) {
		return "<Response><Result>1</Result><ResultDesc/>" + inner + "</Response>";
	}

	static String fail(String desc) {
		return "<Response><Result>0</Result><ResultDesc>" + esc(desc) + "</ResultDesc></Response>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		F3Server server = new F3Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("F3 stand-in server at " + server.base);
	}
}
