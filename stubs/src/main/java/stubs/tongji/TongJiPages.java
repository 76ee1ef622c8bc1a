/*
 * Stand-in for the web pages of the school's ASP.NET server that the app loads into WebViews
 * (/Group/..., /WeeklyReport/detailsApp, /User/..., /Notice/AppNoticeDetails, /System/AppNewActionIntroduction).
 * Plain HTML built from TongJiServer's data; buttons call window.VQI_ANDROID_INTERFACE (the app's AndroidInterface);
 * changes go through the page's own form posts.
 */
package stubs.tongji;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubs.tongji.TongJiServer.GSON;
import static stubs.tongji.TongJiServer.i;
import static stubs.tongji.TongJiServer.obj;
import static stubs.tongji.TongJiServer.s;

class TongJiPages {

	private final TongJiServer srv;

	TongJiPages(TongJiServer srv) {
		this.srv = srv;
	}

	/** The page at a lower-cased path, or null (404). */
	String page(TongJiServer.Req r, String lower) {
		String[] seg = lower.split("/");
		if (seg.length < 3) {
			return null;
		}
		String key = seg[1] + "/" + seg[2];
		int id = seg.length > 3 && seg[3].matches("\\d+") ? Integer.parseInt(seg[3]) : 0;
		switch (key) {
		case "group/allschool":
			return choices("选择学校", srv.all("schools"), "SchoolName", 0);
		case "group/allclasses":
			return choices("选择班级", srv.all("classes"), "ClassName", r.i("SchoolID"));
		case "group/selectresultapp":
			return selectResult(r);
		case "group/appcreatediscussiongroup":
			return createGroup(r);
		case "group/addaftergroupdetailsapp":
		case "group/appgroupchatset":
			return groupInfo(r, srv.byId("groups", id), r.path);
		case "weeklyreport/detailsapp":
			return weekly(r, srv.byId("weeklyReports", id), id);
		case "user/teachselectstudetailsapp":
			JsonObject u = srv.user(id);
			return u == null ? null : html(s(u, "NickName") + "的资料", userInfo(u));
		case "user/allgroupteachapp":
			return teachers(r, srv.user(id), id);
		case "notice/appnoticedetails":
			return notice(srv.byId("notices", id));
		case "system/appnewactionintroduction":
			StringBuilder b = new StringBuilder("<h3>新功能介绍</h3><ul>");
			for (JsonElement f : srv.data.getAsJsonArray("features")) {
				b.append("<li>").append(esc(f.getAsString())).append("</li>");
			}
			return html("新功能介绍", b.append("</ul>").toString());
		default:
			return null;
		}
	}

	// ------------------------------------------------------------------ pages

	private String choices(String title, List<JsonObject> items, String nameKey, int schoolId) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject o : items) {
			if (schoolId == 0 || i(o, "SchoolID") == schoolId) {
				b.append("<li><a href=\"#\"").append(onclick(call("setSchoolOrClass", i(o, "ID"), s(o, nameKey)))).append(">")
						.append(esc(s(o, nameKey))).append("</a></li>");
			}
		}
		return html(title, b.append("</ul>").toString());
	}

	/** Search result list (6710886) -> group details (6710887) -> verification message (6710888; the app calls insertGroup) -> applySuccess. */
	private String selectResult(TongJiServer.Req r) {
		int userId = r.i("userId");
		if (r.p.containsKey("message")) {
			return applied(srv.apply(userId, r.i("groupId"), r.s("message")));
		}
		JsonObject g = srv.byId("groups", r.i("groupId"));
		if (g != null && "1".equals(r.s("apply"))) {
			String action = "/group/SelectResultApp?userId=" + userId + "&groupId=" + i(g, "ID");
			return html("验证信息", "<p>申请加入 " + esc(s(g, "GroupName")) + "</p><form id=\"f\" method=\"post\" action=\"" + action
					+ "\"><textarea name=\"message\" rows=\"4\">我是" + esc(srv.nick(userId)) + "</textarea></form>",
					call("updateActionBarType", 6710888) + ";function insertGroup(n,from){document.getElementById('f').submit();}");
		}
		if (g != null) {
			String body = groupSummary(g) + (TongJiServer.member(g, userId) ? "<p>你已是该群成员</p>"
					: "<p><a href=\"/group/SelectResultApp?userId=" + userId + "&groupId=" + i(g, "ID") + "&apply=1\">申请加入</a></p>");
			return html("群资料", body, call("updateActionBarType", 6710887));
		}
		StringBuilder b = new StringBuilder();
		for (JsonObject o : srv.all("groups")) {
			if (o.get("Activated").getAsBoolean() && (r.s("groupNum").isEmpty() || r.s("groupNum").equals(s(o, "GroupCode")))
					&& (r.i("SchoolID") == 0 || r.i("SchoolID") == i(o, "SchoolID")) && (r.i("ClassID") == 0 || r.i("ClassID") == i(o, "ClassID"))) {
				b.append("<li><a href=\"/group/SelectResultApp?userId=").append(userId).append("&groupId=").append(i(o, "ID")).append("\">")
						.append(esc(s(o, "GroupName"))).append("</a> 群号 ").append(esc(s(o, "GroupCode"))).append("</li>");
			}
		}
		return html("查询结果", b.length() > 0 ? "<ul>" + b + "</ul>" : "<p>没有找到符合条件的群</p>", call("updateActionBarType", 6710886));
	}

	/** Create a discussion group (setGroupInfo), or apply to join one (applySuccess). */
	private String createGroup(TongJiServer.Req r) {
		int userId = r.i("UserId");
		String self = "/Group/AppCreateDiscussionGroup?UserId=" + userId;
		if (r.p.containsKey("applyGroupId")) {
			return applied(srv.apply(userId, r.i("applyGroupId"), ""));
		}
		if (r.p.containsKey("GroupName")) {
			JsonArray members = new JsonArray();
			members.add(userId);
			for (String k : r.p.keySet()) {
				if (k.matches("m\\d+")) {
					members.add(Integer.parseInt(k.substring(1)));
				}
			}
			int code = 20000;
			for (JsonObject o : srv.all("groups")) {
				code = Math.max(code, Integer.parseInt(s(o, "GroupCode")));
			}
			String name = r.s("GroupName").isEmpty() ? srv.nick(userId) + "的讨论组" : r.s("GroupName");
			JsonObject g = srv.add("groups", obj("GroupType", 1, "GroupName", name, "GroupCode", String.valueOf(code + 1),
					"GroupPic", srv.data.get("groupPic").getAsString(), "OwnerID", userId, "Activated", true, "Members", members));
			for (JsonElement m : members) {
				if (m.getAsInt() != userId) {
					srv.groupNotice(m.getAsInt(), 1, i(g, "ID"), 0, "讨论组通知", srv.nick(userId) + "把你加入了讨论组" + name);
				}
			}
			return html("创建成功", "<p>讨论组已创建</p>", call("setGroupInfo", name, s(g, "GroupPic"), i(g, "ID"), members.size(), srv.nick(userId), 1));
		}
		StringBuilder b = new StringBuilder("<form method=\"post\" action=\"" + self + "\"><p>讨论组名称 <input name=\"GroupName\"></p><p>选择成员</p>");
		for (JsonObject u : contacts(userId)) {
			b.append("<p><label><input type=\"checkbox\" name=\"m").append(i(u, "ID")).append("\"> ").append(esc(s(u, "NickName"))).append("</label></p>");
		}
		b.append("<p><input type=\"submit\" value=\"创建\"></p></form><h4>加入已有讨论组</h4>");
		for (JsonObject g : srv.all("groups")) {
			if (i(g, "GroupType") == 1 && !TongJiServer.member(g, userId)) {
				b.append("<form method=\"post\" action=\"").append(self).append("\"><input type=\"hidden\" name=\"applyGroupId\" value=\"").append(i(g, "ID"))
						.append("\">").append(esc(s(g, "GroupName"))).append(" <input type=\"submit\" value=\"申请加入\"></form>");
			}
		}
		return html("创建讨论组", b.toString());
	}

	/** Group details: info (exitGroup button), members (updateActionBar 1), a member (updateActionBar 2). */
	private String groupInfo(TongJiServer.Req r, JsonObject g, String self) {
		if (g == null) {
			return null;
		}
		String base = self + "?userId=" + r.i("userId");
		if ("members".equals(r.s("view"))) {
			StringBuilder b = new StringBuilder("<ul>");
			for (JsonElement m : g.getAsJsonArray("Members")) {
				b.append("<li><a href=\"").append(base).append("&view=member&memberId=").append(m.getAsInt()).append("\">")
						.append(esc(srv.nick(m.getAsInt()))).append("</a>").append(m.getAsInt() == i(g, "OwnerID") ? " (群主)" : "").append("</li>");
			}
			return html("群成员", b.append("</ul>").toString(), call("updateActionBar", 1));
		}
		if ("member".equals(r.s("view"))) {
			return html("详细资料", userInfo(srv.user(r.i("memberId"))), call("updateActionBar", 2));
		}
		String exit = i(g, "GroupType") == 0 ? "退出该群" : "删除并退出";
		return html(s(g, "GroupName"), groupSummary(g) + "<p><a href=\"" + base + "&view=members\">群成员(" + g.getAsJsonArray("Members").size()
				+ ")</a></p><p><button" + onclick(call("exitGroup")) + ">" + exit + "</button></p>");
	}

	/** A report; teachers comment (showCommentList / setCommentMSG) and grade it (setWeeklyStatus after the post). */
	private String weekly(TongJiServer.Req r, JsonObject w, int id) {
		if (w == null) {
			return null;
		}
		int role = r.i("isteach");
		if (r.p.containsKey("grade")) {
			String grade = r.s("grade");
			w.addProperty(role == 5 ? "ClassTeacherGrade" : role == 6 ? "EnterpriseTeacherGrade" : "Status", grade);
			w.getAsJsonArray("Comments").add(obj("UserID", r.i("userId"), "Content", r.s("comment"), "Grade", grade, "Date", TongJiServer.now()));
			return html("评价成功", "<p>评价已提交</p>", call("setWeeklyStatus", grade));
		}
		StringBuilder b = new StringBuilder();
		b.append("<h3>").append(esc(s(w, "Title"))).append("</h3><p>").append(esc(srv.nick(i(w, "UserID")))).append(" ").append(esc(s(w, "UpLoadDate")))
				.append(" ").append(esc(s(w, "Address"))).append("</p><p>").append(esc(s(w, "WeeklyContent"))).append("</p>");
		if (!s(w, "ContentImage").isEmpty()) {
			for (String img : s(w, "ContentImage").split("NAPOLEON_BAI")) {
				b.append("<img width=\"100\" src=\"/UploadFile/").append(esc(img)).append("\">");
			}
			b.append("<p>").append(esc(s(w, "ContentImageExplain"))).append("</p>");
		}
		b.append("<h4>实习体会</h4><p>").append(esc(s(w, "Thoughts"))).append("</p><p>状态: ").append(esc(s(w, "Status")))
				.append(" 班主任评分: ").append(esc(s(w, "ClassTeacherGrade"))).append(" 企业老师评分: ").append(esc(s(w, "EnterpriseTeacherGrade")))
				.append("</p><h4>评语</h4>");
		for (JsonElement c : w.getAsJsonArray("Comments")) {
			JsonObject co = c.getAsJsonObject();
			b.append("<p>").append(esc(srv.nick(i(co, "UserID")))).append(" (").append(esc(s(co, "Grade"))).append("): ").append(esc(s(co, "Content"))).append("</p>");
		}
		if (role == 2 || role == 5 || role == 6) {
			b.append("<form method=\"post\" action=\"/WeeklyReport/detailsApp/").append(id).append("?isteach=").append(role).append("&userId=")
					.append(r.i("userId")).append("\"><textarea id=\"comment\" name=\"comment\" rows=\"4\"></textarea><p><button type=\"button\"")
					.append(onclick(call("showCommentList"))).append(">常用评语</button></p><p>")
					.append(role == 2 ? "<select name=\"grade\"><option>已通过</option><option>未通过</option></select>"
							: "评分 <input name=\"grade\" type=\"number\" min=\"0\" max=\"100\" value=\"80\">")
					.append(" <input type=\"submit\" value=\"提交评价\"></p></form>");
		}
		return html(s(w, "Title"), b.toString(), "function setCommentMSG(s){document.getElementById('comment').value=s;}");
	}

	/** School teachers of the user's groups (all school teachers when none); a pick is saved, then setTeacher. */
	private String teachers(TongJiServer.Req r, JsonObject u, int id) {
		if (u == null) {
			return null;
		}
		JsonObject picked = srv.user(r.i("set"));
		if (picked != null) {
			u.addProperty("TeacherID", i(picked, "ID"));
			return html("选择老师", "<p>已选择 " + esc(s(picked, "NickName")) + "</p>", call("setTeacher", s(picked, "NickName"), i(picked, "ID")));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : contacts(id)) {
			if (i(t, "RoleID") == 2) {
				list.add(t);
			}
		}
		if (list.isEmpty()) {
			for (JsonObject t : srv.all("users")) {
				if (i(t, "RoleID") == 2) {
					list.add(t);
				}
			}
		}
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject t : list) {
			b.append("<li><a href=\"/User/AllGroupTeachApp/").append(id).append("?TeacherID=").append(r.i("TeacherID")).append("&set=").append(i(t, "ID"))
					.append("\">").append(esc(s(t, "NickName"))).append("</a>").append(i(t, "ID") == r.i("TeacherID") ? " (当前)" : "").append("</li>");
		}
		return html("选择老师", b.append("</ul>").toString());
	}

	private String notice(JsonObject n) {
		if (n == null) {
			return null;
		}
		JsonObject j = srv.noticeJson(n);
		String file = n.has("FilePath") ? "<p><a href=\"" + esc(s(n, "FilePath")) + "\">附件下载</a></p>" : "";
		return html(s(j, "NoticeTitle"), "<h3>" + esc(s(j, "NoticeTitle")) + "</h3><p>来自 " + esc(s(j, "GroupName")) + " " + esc(s(j, "UpLoadName"))
				+ " " + esc(s(j, "UpLoadDate")) + "</p><p>" + esc(s(j, "NoticeContent")) + "</p>" + file);
	}

	// ------------------------------------------------------------------ pieces

	private static String applied(boolean ok) {
		return html("申请结果", ok ? "<p>申请已提交,等待管理员处理</p>" : "<p>你已是该群成员或已申请过</p>", call("applySuccess", ok));
	}

	private String groupSummary(JsonObject g) {
		return "<h3>" + esc(s(g, "GroupName")) + "</h3><p>群号 " + esc(s(g, "GroupCode")) + "</p><p>群主 " + esc(srv.nick(i(g, "OwnerID")))
				+ "</p><p>人数 " + g.getAsJsonArray("Members").size() + "</p>";
	}

	private String userInfo(JsonObject u) {
		if (u == null) {
			return "<p>没有该用户</p>";
		}
		JsonObject j = srv.userJson(u);
		String[][] rows = { { "昵称", "NickName" }, { "真实姓名", "RealName" }, { "学校", "SchoolName" }, { "班级", "ClassName" },
				{ "实习单位", "PracticeCompany" }, { "单位地址", "CompanyAddress" }, { "实习岗位", "StationName" }, { "班主任", "TeacherName" },
				{ "校内老师", "SchoolTeacherName" }, { "企业老师", "EnterpriseTeacherName" }, { "手机", "Phone" }, { "邮箱", "Email" } };
		StringBuilder b = new StringBuilder("<table>");
		for (String[] row : rows) {
			if (!s(j, row[1]).isEmpty()) {
				b.append("<tr><td>").append(row[0]).append("</td><td>").append(esc(s(j, row[1]))).append("</td></tr>");
			}
		}
		return b.append("</table>").toString();
	}

	/** The other members of the user's groups. */
	private List<JsonObject> contacts(int userId) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (JsonObject g : srv.groupsOf(userId)) {
			for (JsonElement m : g.getAsJsonArray("Members")) {
				ids.add(m.getAsInt());
			}
		}
		ids.remove(userId);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int id : ids) {
			list.add(srv.user(id));
		}
		return list;
	}

	private static String html(String title, String body) {
		return html(title, body, "");
	}

	private static String html(String title, String body, String script) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body>" + body + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</body></html>";
	}

	/** window.VQI_ANDROID_INTERFACE.method(args), args as JSON literals (Gson's HTML-safe escaping). */
	private static String call(String method, Object... args) {
		StringBuilder b = new StringBuilder("window.VQI_ANDROID_INTERFACE.").append(method).append("(");
		for (int k = 0; k < args.length; k++) {
			b.append(k > 0 ? "," : "").append(GSON.toJson(args[k]));
		}
		return b.append(")").toString();
	}

	private static String onclick(String js) {
		return " onclick=\"" + esc(js) + ";return false;\"";
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
