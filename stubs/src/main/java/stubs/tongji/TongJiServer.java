/*
 * Stand-in for the school's ASP.NET web service (http://<server>/WebService/TongJiService.asmx/<Method>),
 * the web pages of that server the app shows in WebViews, its /UploadFile/ files and its chat socket (port 6600).
 * Plain JDK sockets + Gson; data held in memory, seeded from stubs/tongji-data.json.
 * (Not com.sun.net.httpserver: it answers 400 to the app's "//Group/..." paths, IP_POST ending in "/" + "/Group/...".)
 * Start: java -cp <classes>:<gson.jar> stubs.tongji.TongJiServer [httpPort=8080] [dataFile=stubs/tongji-data.json]
 */
package stubs.tongji;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TongJiServer {

	static final String DATA_FILE = "stubs/tongji-data.json";
	static final int CHAT_PORT = 6600;
	static final Gson GSON = new Gson();

	final JsonObject data;
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Function<Req, String>> methods = new TreeMap<String, Function<Req, String>>(String.CASE_INSENSITIVE_ORDER);
	private final TongJiPages pages = new TongJiPages(this);
	private final List<Socket> chatClients = new ArrayList<Socket>();
	private ServerSocket http;
	private ServerSocket chat;
	/** The last mail the service sent (SendEmail's code), as its addressee would read it. */
	public volatile String lastMail;

	public static void main(String[] args) throws IOException, InterruptedException {
		TongJiServer server = new TongJiServer(args.length > 1 ? args[1] : DATA_FILE);
		server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("TongJiServer: http://127.0.0.1:" + server.getPort() + "/  chat socket 127.0.0.1:" + CHAT_PORT);
		Thread.currentThread().join();
	}

	/** In-process start for tests (working dir = project root); port 0 = a free port. */
	public static TongJiServer start(int httpPort) throws IOException {
		TongJiServer server = new TongJiServer(DATA_FILE);
		server.listen(httpPort);
		return server;
	}

	public int getPort() {
		return http.getLocalPort();
	}

	public void stop() throws IOException {
		http.close();
		chat.close();
		synchronized (chatClients) {
			for (Socket s : chatClients) {
				s.close();
			}
		}
	}

	TongJiServer(String dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet()) {
			files.put(e.getKey(), Base64.getMimeDecoder().decode(e.getValue().getAsString()));
		}
		registerMethods();
	}

	private void listen(int port) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		http = new ServerSocket(port, 50, local);
		Thread h = new Thread(() -> accept(http, this::handle), "tongji-http");
		h.setDaemon(true);
		h.start();
		chat = new ServerSocket(CHAT_PORT, 50, local);
		Thread t = new Thread(() -> accept(chat, this::readChat), "tongji-chat");
		t.setDaemon(true);
		t.start();
	}

	// ------------------------------------------------------------------ HTTP

	/** One request: path (slashes collapsed), parameters (query + form body, names case-insensitive). */
	static class Req {
		String path;
		String host;
		final Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

		String s(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}

		int i(String name) {
			String v = s(name).trim();
			return v.matches("-?\\d+") ? Integer.parseInt(v) : 0;
		}
	}

	/** Accepts connections until the socket is closed, each served on its own thread. */
	private static void accept(ServerSocket server, Consumer<Socket> serve) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve.accept(s), "tongji-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** One HTTP/1.1 request per connection (Content-Length bodies), answered with Connection: close. */
	private void handle(Socket s) {
		try (Socket socket = s) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (String h; !(h = readLine(in)).isEmpty();) {
				headers.put(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
			}
			OutputStream out = socket.getOutputStream();
			if (headers.containsKey("Expect")) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			byte[] body = in.readNBytes(headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0);
			Req req = new Req();
			String target = line[1];
			int q = target.indexOf('?');
			req.path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), "UTF-8").replaceAll("/+", "/");
			req.host = headers.get("Host");
			parseForm(q < 0 ? null : target.substring(q + 1), req.p);
			parseForm(new String(body, StandardCharsets.UTF_8), req.p);
			String[] answer; // code, content type, body text (or null and a file name)
			synchronized (this) {
				try {
					answer = answer(req, req.path.toLowerCase());
				} catch (RuntimeException e) {
					e.printStackTrace();
					answer = new String[] { "500", "text/plain; charset=utf-8", e.toString() };
				}
			}
			byte[] bytes = answer.length > 3 ? files.get(answer[3]) : answer[2].getBytes(StandardCharsets.UTF_8);
			// Every code but 200 gets the reason phrase "Error", where ASP.NET sends the standard
			// phrase, such as "Not Found".
			out.write(("HTTP/1.1 " + answer[0] + (answer[0].equals("200") ? " OK" : " Error") + "\r\nContent-Type: " + answer[1] + "\r\nContent-Length: "
					+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			if (!"HEAD".equals(line[0])) {
				out.write(bytes);
			}
			out.flush();
		} catch (IOException e) {
			// client gone
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';) {
			if (c != '\r') {
				b.append((char) c);
			}
		}
		return b.toString();
	}

	private String[] answer(Req req, String lower) {
		if (lower.startsWith("/webservice/tongjiservice.asmx/")) {
			Function<Req, String> m = methods.get(req.path.substring("/webservice/tongjiservice.asmx/".length()));
			if (m == null) {
				return new String[] { "404", "text/plain; charset=utf-8", "Unknown method" };
			}
			String payload = m.apply(req);
			System.out.println("TongJiServer " + req.path + " " + req.p.keySet() + " -> " + (payload.length() > 200 ? payload.substring(0, 200) + "..." : payload));
			// The payload goes into the string element as it is, where an ASMX service XML-escapes
			// it (< as &lt;, & as &amp;).
			return new String[] { "200", "text/xml; charset=utf-8",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">" + payload + "</string>" };
		}
		if (lower.startsWith("/uploadfile/") && files.containsKey(req.path.substring(12))) {
			return new String[] { "200", contentType(lower), null, req.path.substring(12) };
		}
		String html = pages.page(req, lower);
		System.out.println("TongJiServer page " + req.path + (html == null ? " -> 404" : ""));
		return html == null ? new String[] { "404", "text/plain; charset=utf-8", "Not found" } : new String[] { "200", "text/html; charset=utf-8", html };
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".pdf")) return "application/pdf";
		if (name.endsWith(".doc")) return "application/msword";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	// ------------------------------------------------------------------ data helpers

	JsonArray arr(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	List<JsonObject> all(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : arr(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	JsonObject byId(String name, int id) {
		for (JsonObject o : all(name)) {
			if (i(o, "ID") == id) {
				return o;
			}
		}
		return null;
	}

	JsonObject add(String name, JsonObject o) {
		int max = 0;
		for (JsonObject x : all(name)) {
			max = Math.max(max, i(x, "ID"));
		}
		JsonObject withId = new JsonObject();
		withId.addProperty("ID", max + 1);
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			withId.add(e.getKey(), e.getValue());
		}
		arr(name).add(withId);
		return withId;
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	static int i(JsonObject o, String k) {
		String v = s(o, k);
		return v.matches("-?\\d+") ? Integer.parseInt(v) : 0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
		}
		return o;
	}

	static String fail(String causation) {
		return GSON.toJson(obj("Status", false, "Causation", causation));
	}

	static String list(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(o);
		}
		return GSON.toJson(a);
	}

	JsonObject user(int id) {
		return byId("users", id);
	}

	JsonObject userByName(String name) {
		for (JsonObject u : all("users")) {
			if (s(u, "UserName").equals(name)) {
				return u;
			}
		}
		return null;
	}

	String nick(int userId) {
		return s(user(userId), "NickName");
	}

	static boolean member(JsonObject g, int userId) {
		for (JsonElement e : g.getAsJsonArray("Members")) {
			if (e.getAsInt() == userId) {
				return true;
			}
		}
		return false;
	}

	/** Activated groups of which the user is a member. */
	List<JsonObject> groupsOf(int userId) {
		return all("groups").stream().filter(g -> g.get("Activated").getAsBoolean() && member(g, userId)).collect(Collectors.toList());
	}

	/** Students a teacher looks after: 2 school teacher (TeacherID), 5 class teacher (ClassID), 6 company teacher (EnterpriseTeacherID). */
	List<JsonObject> studentsOf(JsonObject t) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject u : all("users")) {
			if (i(u, "RoleID") == 3 && (i(t, "RoleID") == 2 && i(u, "TeacherID") == i(t, "ID")
					|| i(t, "RoleID") == 5 && i(u, "ClassID") == i(t, "ClassID") && i(t, "ClassID") != 0
					|| i(t, "RoleID") == 6 && i(u, "EnterpriseTeacherID") == i(t, "ID"))) {
				list.add(u);
			}
		}
		return list;
	}

	static String gradeField(int role) {
		return role == 2 ? "SchoolFinishGrade" : role == 5 ? "ClassFinishGrade" : "EnterpriseFinishGrade";
	}

	/** The user as UserInfoUtils reads it: stored fields plus the ones computed from the data. */
	JsonObject userJson(JsonObject u) {
		JsonObject o = u.deepCopy();
		int role = i(u, "RoleID");
		JsonObject cls = byId("classes", i(u, "ClassID"));
		if (cls != null) {
			o.addProperty("ClassName", s(cls, "ClassName"));
		}
		JsonObject school = byId("schools", i(u, "SchoolID"));
		if (school != null) {
			o.addProperty("SchoolName", s(school, "SchoolName"));
		}
		if (role == 6) {
			o.addProperty("SchoolName", s(byId("companies", i(u, "CompanyID")), "PracticeCompany"));
		}
		for (JsonObject t : all("users")) {
			if (role == 3 && i(t, "RoleID") == 5 && cls != null && i(t, "ClassID") == i(cls, "ID")) {
				o.addProperty("TeacherName", s(t, "NickName"));
			}
		}
		o.addProperty("SchoolTeacherName", nick(i(u, "TeacherID")));
		o.addProperty("EnterpriseTeacherName", nick(i(u, "EnterpriseTeacherID")));
		o.addProperty("groupId", groupsOf(i(u, "ID")).stream().map(g -> s(g, "ID")).collect(Collectors.joining(",")));
		if (role != 3) {
			List<JsonObject> students = studentsOf(u);
			boolean open = school == null ? data.getAsJsonArray("schools").get(0).getAsJsonObject().get("CommitteeRating").getAsBoolean()
					: school.get("CommitteeRating").getAsBoolean();
			o.addProperty("CommitteeRating", String.valueOf(open));
			o.addProperty("CommitteeRatingNumber", String.valueOf(students.stream().filter(st -> st.has(gradeField(role))).count()));
			o.addProperty("StuNumber", String.valueOf(students.size()));
		}
		return o;
	}

	JsonObject groupJson(JsonObject g) {
		int last = 0;
		for (JsonObject r : all("chatRecords")) {
			if (i(r, "GroupID") == i(g, "ID")) {
				last = Math.max(last, i(r, "ID"));
			}
		}
		return obj("ID", i(g, "ID"), "GroupCode", s(g, "GroupCode"), "PersonNum", g.getAsJsonArray("Members").size(),
				"GroupType", i(g, "GroupType"), "GroupName", s(g, "GroupName"), "GroupPic", s(g, "GroupPic"),
				"GroupOwner", nick(i(g, "OwnerID")), "chattingNum", 0, "chattingLastID", last);
	}

	JsonObject weeklyJson(JsonObject w) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "ID", "UpLoadDate", "Title", "Status", "WeeklyContent", "Thoughts", "ContentImage",
				"ContentImageExplain", "Address", "ClassTeacherGrade", "EnterpriseTeacherGrade" }) {
			o.add(k, w.get(k));
		}
		o.addProperty("NickName", nick(i(w, "UserID")));
		o.addProperty("UpLoadId", i(w, "UserID"));
		o.addProperty("UserID", s(w, "UserID"));
		return o;
	}

	JsonObject noticeJson(JsonObject n) {
		JsonObject g = byId("groups", i(n, "GroupID"));
		JsonObject o = obj("ID", i(n, "ID"), "UpLoadDate", s(n, "UpLoadDate"), "UserID", i(n, "UserID"), "NoticeTitle", s(n, "NoticeTitle"),
				"NoticeContent", s(n, "NoticeContent"), "GroupName", g == null ? s(data.getAsJsonArray("schools").get(0).getAsJsonObject(), "SchoolName") : s(g, "GroupName"),
				"UpLoadName", s(n, "UpLoadName").isEmpty() ? nick(i(n, "UserID")) : s(n, "UpLoadName"), "Type", i(n, "Type"));
		if (n.has("FilePath")) {
			o.addProperty("FilePath", s(n, "FilePath"));
		}
		return o;
	}

	JsonObject groupNoticeJson(JsonObject n) {
		JsonObject from = user(i(n, "FromUserID"));
		JsonObject g = byId("groups", i(n, "GroupID"));
		return obj("ID", i(n, "ID"), "NoticeType", i(n, "NoticeType"), "SetType", s(n, "SetType"), "State", i(n, "State"),
				"MessageName", from != null ? s(from, "NickName") : s(g, "GroupName"), "MessageContment", s(n, "MessageContment"),
				"MessagePic", from != null ? s(from, "UserPic") : s(g, "GroupPic"), "MessageDateTime", s(n, "MessageDateTime"));
	}

	/** A notice of type 1 (group notification) or 2 (join application) for a user. */
	void groupNotice(int toUser, int type, int groupId, int fromUser, String setType, String content) {
		add("groupNotices", obj("UserID", toUser, "NoticeType", type, "GroupID", groupId, "FromUserID", fromUser, "SetType", setType,
				"MessageContment", content, "State", 0, "Looked", false, "MessageDateTime", now()));
	}

	/** Apply to join a group: a join application for its owner; false when already a member or applied. */
	boolean apply(int userId, int groupId, String message) {
		JsonObject g = byId("groups", groupId);
		for (JsonObject n : all("groupNotices")) {
			if (i(n, "NoticeType") == 2 && i(n, "FromUserID") == userId && i(n, "GroupID") == groupId && i(n, "State") == 0) {
				return false;
			}
		}
		if (g == null || member(g, userId)) {
			return false;
		}
		groupNotice(i(g, "OwnerID"), 2, groupId, userId, "申请加入" + s(g, "GroupName"), message.isEmpty() ? "申请加入群" : message);
		return true;
	}

	static String month(String date) {
		return date.length() >= 7 ? date.substring(0, 7) : date;
	}

	static <T> List<T> limit(List<T> list, int count) {
		return list.size() > count ? new ArrayList<T>(list.subList(0, count)) : list;
	}

	/** Newer than id (State 2, or anything but 1): the count newest of them; older (State 1): the count next below id, newest first. */
	static List<JsonObject> page(List<JsonObject> items, int id, boolean older, int count, boolean newerAscending) {
		Comparator<JsonObject> desc = Comparator.comparingInt((JsonObject o) -> i(o, "ID")).reversed();
		List<JsonObject> sel = items.stream().filter(o -> older ? (id == 0 || i(o, "ID") < id) : i(o, "ID") > id).sorted(desc)
				.collect(Collectors.toList());
		sel = limit(sel, count);
		if (!older && newerAscending) {
			sel.sort(desc.reversed());
		}
		return sel;
	}

	// ------------------------------------------------------------------ methods

	private void registerMethods() {
		methods.put("LoginV2", r -> {
			JsonObject u = userByName(r.s("userName"));
			return u != null && s(u, "Password").equalsIgnoreCase(r.s("password")) ? GSON.toJson(userJson(u)) : fail("用户名或密码错误");
		});
		Function<Req, String> register = r -> {
			if (userByName(r.s("userName")) != null) {
				return GSON.toJson(obj("StatusCode", 3));
			}
			JsonObject u = obj("UserName", r.s("userName"), "Password", r.s("password").toLowerCase(), "Email", r.s("Email"),
					"RoleID", r.i("roleId"), "NickName", r.s("userName"), "Sex", 0, "UserPic", "", "IsSendNotice", true);
			if (r.i("companyId") > 0) {
				JsonObject c = byId("companies", r.i("companyId"));
				u.addProperty("CompanyID", r.i("companyId"));
				u.addProperty("CompanyAddress", s(c, "CompanyAddress"));
			}
			add("users", u);
			return GSON.toJson(obj("StatusCode", 1));
		};
		methods.put("Rigister", register);
		methods.put("RigisterV2", register);
		methods.put("SendEmail", r -> {
			JsonObject u = userByName(r.s("userName"));
			if (u == null) {
				return fail("用户不存在");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			lastMail = "to " + s(u, "Email") + ": verification code " + code;
			System.out.println("TongJiServer mail " + lastMail);
			return GSON.toJson(obj("Code", code, "Email", s(u, "Email"), "userID", i(u, "ID")));
		});
		methods.put("EditPassword", r -> {
			JsonObject u = user(r.i("userId"));
			if (u == null) {
				return "false";
			}
			u.addProperty("Password", r.s("password").toLowerCase());
			return "true";
		});
		methods.put("GetUserByCompany", r -> list(all("companies").stream()
				.map(c -> obj("ID", i(c, "ID"), "PracticeCompany", s(c, "PracticeCompany"), "CompanyAddress", s(c, "CompanyAddress")))
				.collect(Collectors.toList())));
		methods.put("GetWeeklyReportList", r -> {
			JsonObject u = user(r.i("userId"));
			int role = i(u, "RoleID");
			List<Integer> students = role == 3 ? List.of(i(u, "ID")) : studentsOf(u).stream().map(st -> i(st, "ID")).collect(Collectors.toList());
			List<JsonObject> mine = all("weeklyReports").stream()
					.filter(w -> students.contains(i(w, "UserID")) && (role == 3 || !"待提交".equals(s(w, "Status"))))
					.collect(Collectors.toList());
			return list(page(mine, r.i("weeklyID"), r.i("State") == 1, r.i("count"), false).stream().map(this::weeklyJson)
					.collect(Collectors.toList()));
		});
		methods.put("GetWeeklyReportDetails", r -> {
			JsonObject w = byId("weeklyReports", r.i("weeklyId"));
			return w == null ? "[]" : list(List.of(weeklyJson(w)));
		});
		methods.put("StudentInsertWeekV2", r -> {
			JsonObject in = JsonParser.parseString(r.s("jsonStr")).getAsJsonObject();
			int userId = i(in, "UpLoadId");
			boolean sentThisMonth = false;
			for (JsonObject w : all("weeklyReports")) {
				if (i(w, "UserID") == userId && "待提交".equals(s(w, "Status"))) {
					return fail("请先提交待提交的月记");
				}
				sentThisMonth |= i(w, "UserID") == userId && month(s(w, "UpLoadDate")).equals(month(now()));
			}
			JsonObject w = add("weeklyReports", obj("UpLoadDate", now(), "UserID", userId, "Status", sentThisMonth ? "待提交" : "待评审",
					"ClassTeacherGrade", "待评价", "EnterpriseTeacherGrade", "待评价", "Comments", new JsonArray()));
			copyWeekly(in, w);
			if (sentThisMonth) {
				return fail("未到下次月记提交时间,月记已保存为待提交");
			}
			return GSON.toJson(obj("ID", i(w, "ID"), "UpLoadDate", s(w, "UpLoadDate"), "Title", s(w, "Title"), "Status", s(w, "Status")));
		});
		methods.put("StudentSubmitWeek", r -> {
			JsonObject in = JsonParser.parseString(r.s("jsonStr")).getAsJsonObject();
			JsonObject w = byId("weeklyReports", i(in, "ID"));
			if (w == null || !"待提交".equals(s(w, "Status"))) {
				return fail("提交失败,没有待提交的月记");
			}
			for (JsonObject o : all("weeklyReports")) {
				if (i(o, "UserID") == i(w, "UserID") && o != w && month(s(o, "UpLoadDate")).equals(month(now()))) {
					return fail("未到下次月记提交时间");
				}
			}
			copyWeekly(in, w);
			w.addProperty("Status", "待评审");
			w.addProperty("UpLoadDate", now());
			return "true";
		});
		methods.put("GetComment", r -> data.getAsJsonArray("comments").asList().stream().map(JsonElement::getAsString)
				.collect(Collectors.joining("##")));
		methods.put("Upload", r -> {
			files.put(r.s("saveName"), Base64.getMimeDecoder().decode(r.s("Base64Str")));
			return "/UploadFile/" + r.s("saveName");
		});
		methods.put("GetNoticeTake", r -> notices(r, 0));
		methods.put("GetNoticeTakeV2", r -> notices(r, 1));
		methods.put("SelectGroupByUserId", r -> list(groupsOf(r.i("UserId")).stream()
				.filter(g -> i(g, "GroupType") == 0 && i(g, "ID") > r.i("GroupId")).map(this::groupJson).collect(Collectors.toList())));
		methods.put("SendNoticeV2", r -> GSON.toJson(noticeJson(add("notices", obj("UpLoadDate", now(), "UserID", r.i("userId"),
				"GroupID", r.i("GroupID"), "Type", r.i("type"), "NoticeTitle", r.s("NoticeTitle"), "NoticeContent", r.s("NoticeContent"),
				"UpLoadName", r.s("UpLoadName"))))));
		methods.put("DeleteNotice", r -> String.valueOf(arr("notices").remove(byId("notices", r.i("id")))));
		methods.put("GetGroups", r -> {
			int userId = r.i("userId");
			List<JsonObject> out = groupsOf(userId).stream().map(this::groupJson).collect(Collectors.toList());
			long applies = all("groupNotices").stream().filter(n -> i(n, "UserID") == userId && i(n, "NoticeType") == 2 && !n.get("Looked").getAsBoolean()).count();
			long notes = all("groupNotices").stream().filter(n -> i(n, "UserID") == userId && i(n, "NoticeType") == 1 && !n.get("Looked").getAsBoolean()).count();
			boolean teacher = i(user(userId), "RoleID") != 3;
			if (teacher) {
				out.add(obj("ID", 0, "GroupType", 2, "GroupName", "新申请", "GroupCode", "", "GroupPic", "", "PersonNum", 0, "chattingNum", applies));
			}
			if (teacher || all("groupNotices").stream().anyMatch(n -> i(n, "UserID") == userId && i(n, "NoticeType") == 1)) {
				out.add(obj("ID", 0, "GroupType", 3, "GroupName", "群通知", "GroupCode", "", "GroupPic", "", "PersonNum", 0, "chattingNum", notes));
			}
			return list(out);
		});
		methods.put("GetChattingRecords", r -> {
			List<JsonObject> records = all("chatRecords").stream().filter(c -> i(c, "GroupID") == r.i("groupID")).collect(Collectors.toList());
			return list(page(records, r.i("chattingID"), r.i("State") != 2, r.i("count"), true).stream().map(c -> {
				JsonObject o = c.deepCopy();
				JsonObject u = user(i(c, "UserID"));
				o.addProperty("NickName", s(u, "NickName"));
				o.addProperty("UserName", s(u, "UserName"));
				o.addProperty("UserPic", s(u, "UserPic"));
				return o;
			}).collect(Collectors.toList()));
		});
		methods.put("ExitChatSet", r -> String.valueOf(leave(r.i("groupID"), r.i("userId"))));
		methods.put("ActivationGroup", r -> {
			JsonObject u = userByName(r.s("userName"));
			for (JsonObject g : all("groups")) {
				if (s(g, "GroupCode").equals(r.s("groupCode")) && s(g, "ActivationCode").equalsIgnoreCase(r.s("ActivationCode"))) {
					if (g.get("Activated").getAsBoolean()) {
						return "true";
					}
					g.addProperty("Activated", true);
					g.addProperty("OwnerID", i(u, "ID"));
					if (!member(g, i(u, "ID"))) {
						g.getAsJsonArray("Members").add(i(u, "ID"));
					}
					return GSON.toJson(groupJson(g));
				}
			}
			return "false";
		});
		methods.put("GroupNotice", r -> {
			List<JsonObject> mine = all("groupNotices").stream()
					.filter(n -> i(n, "UserID") == r.i("userId") && i(n, "NoticeType") == r.i("NoticeType")).collect(Collectors.toList());
			List<JsonObject> sel = page(mine, r.i("ID"), "true".equalsIgnoreCase(r.s("IsLoad")), r.i("count") > 0 ? r.i("count") : 20, false);
			sel.forEach(n -> n.addProperty("Looked", true));
			return sel.isEmpty() ? "true" : list(sel.stream().map(this::groupNoticeJson).collect(Collectors.toList()));
		});
		methods.put("AgreeInsertGroup", r -> {
			JsonObject n = byId("groupNotices", r.i("id"));
			JsonObject g = n == null ? null : byId("groups", i(n, "GroupID"));
			if (g == null || i(n, "State") != 0) {
				return "false";
			}
			n.addProperty("State", 1);
			if (!member(g, i(n, "FromUserID"))) {
				g.getAsJsonArray("Members").add(i(n, "FromUserID"));
			}
			groupNotice(i(n, "FromUserID"), 1, i(g, "ID"), 0, "入群通知", "管理员已同意你加入" + s(g, "GroupName"));
			return "true";
		});
		methods.put("EditUser", r -> {
			JsonObject u = user(r.i("userId"));
			JsonObject in = JsonParser.parseString(r.s("json")).getAsJsonObject();
			for (String k : new String[] { "NickName", "RealName", "Sex", "AddressLocation", "UserNum", "UserNumber", "Phone", "Email",
					"UserPic", "StationName", "ProjectName", "PracticeCompany", "CompanyAddress", "CompanyAddress_X", "CompanyAddress_Y",
					"PracticeDataTime", "PracticeDataTimeend", "PracticeClass", "TeacherID", "IsSendNotice" }) {
				if (in.has(k) && !in.get(k).isJsonNull()) {
					u.add(k, in.get(k));
				}
			}
			if (i(u, "RoleID") != 6 && in.has("SchoolName") && !in.get("SchoolName").isJsonNull() && !u.has("SchoolID")) {
				u.add("SchoolName", in.get("SchoolName"));
			}
			return "true";
		});
		methods.put("EditPracticeCompany", r -> {
			JsonObject u = user(r.i("userId"));
			JsonObject in = JsonParser.parseString(r.s("json")).getAsJsonObject();
			u.addProperty("CompanyAddress", s(in, "CompanyAddress"));
			u.addProperty("CompanyAddress_X", Double.parseDouble(s(in, "CompanyAddress_X")));
			u.addProperty("CompanyAddress_Y", Double.parseDouble(s(in, "CompanyAddress_Y")));
			return "true";
		});
		methods.put("GetUserByEnterpriseTeacher", r -> list(all("users").stream().filter(u -> i(u, "RoleID") == 6)
				.map(u -> obj("ID", i(u, "ID"), "UserNum", s(u, "UserNum"), "UserName", s(u, "UserName"), "NickName", s(u, "NickName"),
						"UserPic", s(u, "UserPic")))
				.collect(Collectors.toList())));
		methods.put("EditEnterpriseTeacher", r -> {
			JsonObject u = user(r.i("userId"));
			JsonObject t = user(r.i("SchoolTeacherID"));
			if (u == null || t == null || i(t, "RoleID") != 6) {
				return "false";
			}
			JsonObject c = byId("companies", i(t, "CompanyID"));
			u.addProperty("EnterpriseTeacherID", i(t, "ID"));
			u.addProperty("PracticeCompany", s(c, "PracticeCompany"));
			u.addProperty("CompanyAddress", s(c, "CompanyAddress"));
			return GSON.toJson(obj("Status", "true", "PracticeCompany", s(c, "PracticeCompany"), "CompanyAddress", s(c, "CompanyAddress")));
		});
		methods.put("PracticeClass", r -> {
			int classId = i(user(r.i("userId")), "ClassID");
			List<JsonObject> plan = all("coursePlan").stream().filter(c -> i(c, "ClassID") == classId).collect(Collectors.toList());
			return plan.isEmpty() ? "true" : list(plan);
		});
		methods.put("CommitteeRatingStudent", r -> {
			JsonObject t = user(r.i("userId"));
			String open = s(userJson(t), "CommitteeRating");
			List<JsonObject> out = studentsOf(t).stream().map(st -> {
				JsonObject o = obj("ID", i(st, "ID"), "UserPic", s(st, "UserPic"), "NickName", s(st, "NickName"), "UserName", s(st, "UserName"),
						"CommitteeRating", open);
				for (String k : new String[] { "SchoolFinishGrade", "ClassFinishGrade", "EnterpriseFinishGrade" }) {
					if (st.has(k)) {
						o.add(k, st.get(k));
					}
				}
				return o;
			}).collect(Collectors.toList());
			return out.isEmpty() ? "true" : list(out);
		});
		methods.put("InternshipGrade", r -> {
			JsonObject st = user(r.i("userId"));
			if (st == null || i(st, "RoleID") != 3) {
				return "false";
			}
			st.addProperty(gradeField(r.i("RoleId")), r.s("Score"));
			return "true";
		});
		methods.put("Version", r -> {
			JsonObject latest = all("versions").stream().max(Comparator.comparingInt(v -> i(v, "VersionNum"))).get();
			return i(latest, "VersionNum") > r.i("versionNum") ? GSON.toJson(obj("VersionNum", s(latest, "VersionNum"),
					"VersionName", s(latest, "VersionName"), "Url", "http://" + r.host + "/UploadFile/" + s(latest, "File"))) : "true";
		});
		methods.put("DeleteUnicastByUserId", r -> {
			arr("unicasts").asList().removeIf(e -> i(e.getAsJsonObject(), "UserId") == r.i("UserId"));
			return "true";
		});
		methods.put("InsertUnicast", r -> {
			arr("unicasts").add(obj("UID", r.s("UID"), "ChannelId", r.s("ChannelId"), "UserId", r.i("UserId")));
			return "true";
		});
	}

	private static void copyWeekly(JsonObject in, JsonObject w) {
		for (String k : new String[] { "Title", "WeeklyContent", "Thoughts", "ContentImage", "ContentImageExplain", "Address" }) {
			w.addProperty(k, s(in, k));
		}
	}

	/** Announcements (type 0, of the user's groups) or policies (type 1, of the school), paged as NelpFragment asks. */
	private String notices(Req r, int defaultType) {
		int type = r.p.containsKey("type") ? r.i("type") : defaultType;
		List<Integer> groups = groupsOf(r.i("userID")).stream().map(g -> i(g, "ID")).collect(Collectors.toList());
		List<JsonObject> mine = all("notices").stream().filter(n -> i(n, "Type") == type && (type == 1 || groups.contains(i(n, "GroupID"))))
				.collect(Collectors.toList());
		int count = r.i("noticeCount") > 0 ? r.i("noticeCount") : 20;
		return list(page(mine, r.i("lastNoticeID"), r.i("State") == 1, count, true).stream().map(this::noticeJson).collect(Collectors.toList()));
	}

	/** Leave a group (the owner of a discussion group hears of it); false when not a member. */
	boolean leave(int groupId, int userId) {
		JsonObject g = byId("groups", groupId);
		if (g == null || !member(g, userId)) {
			return false;
		}
		g.getAsJsonArray("Members").remove(GSON.toJsonTree(userId));
		if (i(g, "OwnerID") != userId) {
			groupNotice(i(g, "OwnerID"), 1, groupId, userId, "退群通知", nick(userId) + "退出了" + s(g, "GroupName"));
		}
		return true;
	}

	// ------------------------------------------------------------------ chat socket

	/** No framing: the app writes bare JSON objects; split the stream at each closing brace of depth 0. */
	private void readChat(Socket s) {
		synchronized (chatClients) {
			chatClients.add(s);
		}
		try {
			Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
			StringBuilder sb = new StringBuilder();
			int depth = 0;
			boolean inString = false, escaped = false;
			for (int c; (c = in.read()) >= 0;) {
				if (depth == 0 && c != '{') {
					continue;
				}
				sb.append((char) c);
				if (escaped) {
					escaped = false;
				} else if (inString) {
					escaped = c == '\\';
					inString = c != '"';
				} else if (c == '"') {
					inString = true;
				} else if (c == '{') {
					depth++;
				} else if (c == '}' && --depth == 0) {
					try {
						onChatMessage(s, sb.toString());
					} catch (RuntimeException e) { // the app doesn't escape the content it writes
						System.out.println("TongJiServer chat: unreadable message " + sb);
					}
					sb.setLength(0);
				}
			}
		} catch (IOException e) {
			// client gone
		}
		synchronized (chatClients) {
			chatClients.remove(s);
		}
	}

	private void onChatMessage(Socket from, String text) {
		JsonObject m = JsonParser.parseString(text).getAsJsonObject();
		synchronized (this) {
			add("chatRecords", obj("GroupID", i(m, "GroupID"), "UserID", i(m, "UserID"), "ChattingContent", s(m, "ChattingContent"),
					"ChattingDate", now(), "LastID", i(m, "LastID")));
		}
		System.out.println("TongJiServer chat " + text);
		byte[] out = GSON.toJson(obj("Count", 1, "GroupID", i(m, "GroupID"))).getBytes(StandardCharsets.UTF_8);
		synchronized (chatClients) {
			for (Socket s : chatClients) {
				if (s != from) {
					try {
						s.getOutputStream().write(out);
						s.getOutputStream().flush();
					} catch (IOException e) {
						// that client is gone; its reader removes it
					}
				}
			}
		}
	}
}
