package com.brirovia.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovia.huaian.controller.*;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.fragments.ChattingFragment;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.SocketThread;
import com.brirovia.huaian.help.enums.MessageType;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.ManagerNoticeUtils;
import com.brirovia.huaian.utils.MessageUtils;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Groups and chat (tab 1). */
public class GroupJobsTest extends AppTestBase {

	@Before
	public void resetGroupState() throws Exception {
		// These lists and counters are statics of MainApplication, so without this each test would
		// start with the last test's groups and unread counts.
		MainApplication.chattingDatas.clear();
		MainApplication.groupDatas.clear();
		MainApplication.applyDatas.clear();
		MainApplication.groupNoticeDatas.clear();
		MainApplication.chattingCount = 0;
		// This runs after the base's @Before, so tests here open on the 群组 tab (index 1).
		MainActivity.CURRENT_INDEX = 1;
		IMActivity.mCastReceiver = null;
		stopSocket();
	}

	@After
	public void leaveGroupTab() throws Exception {
		stopSocket();
	}

	/** The app's chat socket (a static of MainApplication) outlives a test: each test here starts its own. */
	private static void stopSocket() throws Exception {
		Field f = MainApplication.class.getDeclaredField("mSocketThread");
		f.setAccessible(true);
		SocketThread old = (SocketThread) f.get(null);
		// Only a running socket thread is stopped. Clearing the field keeps later tests from
		// reusing this one.
		if (old != null) {
			old.isRun = false;
			old.close();
			f.set(null, null);
		}
	}

	@Test
	public void groupListShowsGroupsEntriesAndUnreadBadge() throws Exception {
		MainActivity main = groupTab("teacher01", 4);
		assertEquals("[软件1201班, 2014届实习总群, 新申请, 群通知]", names(MainApplication.chattingDatas));
		assertEquals("[毕业设计讨论组]", names(MainApplication.groupDatas));
		// The badge sums the entries' unread counts, here 2 applications and 2 notifications.
		assertEquals("4", badge());
		ListView list = list();
		// The list's adapter counts a header and a footer besides the entries. Position 1 is
		// therefore the first entry, and 3 is entry 2, 新申请.
		assertEquals(4, list.getAdapter().getCount() - 2);
		View apply = list.getAdapter().getView(3, null, list);
		assertEquals("新申请", text(apply, R.id.group_name_textview));
		assertEquals("2", text(apply, R.id.count_textview));
		assertEquals(View.GONE, fragmentView(R.id.none_button).getVisibility());
		// a new group notification on the server: a pull shows its count
		JsonObject note = new JsonObject();
		note.addProperty("UserID", 1);
		note.addProperty("NoticeType", 1);
		note.addProperty("Looked", false);
		serverData().getAsJsonArray("groupNotices").add(note);
		refreshList();
		assertEquals(4, MainApplication.chattingDatas.size());
		// The seed gives 群通知 2 unread notifications; the added one makes 3, and the badge 2 + 3 =
		// 5.
		assertEquals(3, MainApplication.chattingDatas.get(3).getChattingNum());
		assertEquals("5", badge());

		fragmentView(R.id.my_group_radiobutton).performClick();
		// The radio button switches the list from chattingDatas to groupDatas.
		assertEquals(1, list.getAdapter().getCount() - 2);
		list.performItemClick(null, 1, 0);
		IntentForResult im = shadowOf(main).getNextStartedActivityForResult();
		// A discussion group opens the chat with request code 12 and groupType 1. A class group
		// uses 11, as the next test shows.
		assertEquals(12, im.requestCode);
		assertEquals(5, im.intent.getIntExtra("groupID", 0));
		assertEquals(1, im.intent.getIntExtra("groupType", -1));
		assertEquals("毕业设计讨论组", im.intent.getStringExtra("groupName"));
	}

	@Test
	public void chatRecordsArrivingMessagesAndSending() throws Exception {
		MainActivity main = groupTab("teacher01", 4);
		final GroupUtils group = MainApplication.chattingDatas.get(0);
		// Port 6600 is the replacement's chat socket. This second client speaks as user 8.
		Socket other = new Socket("127.0.0.1", 6600); // 另一个客户端:小红
		other.setSoTimeout(10000);
		// Each message is awaited before the next is sent, so the unread count rises one at a
		// time, to 16.
		for (int i = 0; i < 16; i++) {
			say(other, "消息" + i);
			final int n = i + 1;
			waitFor(() -> group.getChattingNum() == n);
		}
		// 16 unread chat messages plus the 4 of the application and notification entries.
		assertEquals("20", badge());

		list().performItemClick(null, 1, 0);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(11, started.requestCode);
		assertEquals(16, started.intent.getIntExtra("count", 0));
		IMActivity im = start(IMActivity.class, started.intent);
		final ListView messages = (ListView) im.findViewById(R.id.main_listview);
		waitFor(() -> messages.getAdapter().getCount() == 16);
		assertEquals("消息0", message(messages, 0).getMsgContent());
		assertEquals("消息15", message(messages, 15).getMsgContent());
		assertEquals(MessageType.OTHER, message(messages, 15).getMsgType());

		im.onRefresh(); // 下拉:更早的记录
		// A pull-down adds 3 earlier records in front: 16 + 3 = 19, the oldest now at 0.
		waitFor(() -> messages.getAdapter().getCount() == 19);
		assertEquals("同学们好，这是软件1201班的实习群。", message(messages, 0).getMsgContent());

		say(other, "新消息"); // 聊天中收到新消息
		waitFor(() -> messages.getAdapter().getCount() == 20);
		assertEquals("新消息", message(messages, 19).getMsgContent());

		click(im, R.id.send_message_button);
		assertEquals("发送信息不能为空", toast());
		// Quote and backslash check that the message survives escaping, both on the wire and in
		// the server's records.
		type(im, R.id.message_edittext, "收到\"好\"\\");
		click(im, R.id.send_message_button);
		// The sent message is listed right away, without waiting for the server: 20 + 1 = 21.
		assertEquals(21, messages.getAdapter().getCount());
		byte[] buf = new byte[100];
		InputStream in = other.getInputStream();
		// The other client gets a count for the group rather than the message text.
		assertEquals("{\"Count\":1,\"GroupID\":1}", new String(buf, 0, in.read(buf), "UTF-8"));
		MainApplication.startSocket().close(); // the connection broke: the next message goes out on a new one
		type(im, R.id.message_edittext, "再发一条");
		click(im, R.id.send_message_button);
		assertEquals("{\"Count\":1,\"GroupID\":1}", new String(buf, 0, in.read(buf), "UTF-8"));
		other.close();
		IMActivity again = start(IMActivity.class, started.intent); // 服务器的记录里有这两条
		final ListView records = (ListView) again.findViewById(R.id.main_listview);
		// A fresh chat screen shows the latest 16 records, so the two just sent are entries 14 and
		// 15.
		waitFor(() -> records.getAdapter().getCount() == 16);
		assertEquals("收到\"好\"\\", message(records, 14).getMsgContent());
		assertEquals("再发一条", message(records, 15).getMsgContent());
		assertEquals(MessageType.ME, message(records, 15).getMsgType());
		// conn() must return for an unresolvable host, or this test would hang here.
		new SocketThread("no.such.host.invalid", 6600).conn(); // a name that can't be resolved: no endless retry

		click(im, R.id.btn_back);
		// Robolectric does not deliver results between screens, so each result is handed back by
		// hand. Reading the chat clears its 16: the badge drops from 20 to 4.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(im).getResultIntent());
		assertEquals(0, group.getChattingNum());
		assertEquals("4", badge());
	}

	@Test
	public void leaveDiscussionGroupFromGroupInfo() throws Exception {
		MainActivity main = groupTab("teacher01", 4);
		fragmentView(R.id.my_group_radiobutton).performClick();
		list().performItemClick(null, 1, 0);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		IMActivity im = start(IMActivity.class, started.intent);
		click(im, R.id.btn_enter);
		IntentForResult infoIntent = shadowOf(im).getNextStartedActivityForResult();
		assertEquals(101, infoIntent.requestCode);
		GroupInfoActivity info = start(GroupInfoActivity.class, infoIntent.intent);
		WebView web = (WebView) info.findViewById(R.id.main_webview);
		String html = loaded(web);
		assertTrue(html.contains("毕业设计讨论组") && html.contains("群成员(3)"));
		assertTrue(html.contains("window.VQI_ANDROID_INTERFACE.exitGroup()"));
		AndroidInterface page = page(web);
		page.updateActionBar(1); // 群成员页
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("群成员", text(info, R.id.tv_title));
		// With the WebView able to go back, the back button steps back within the page instead of
		// finishing the screen.
		shadowOf(web).setCanGoBack(true);
		click(info, R.id.btn_back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("讨论组设置", text(info, R.id.tv_title));
		assertFalse(info.isFinishing());

		page.exitGroup();
		// Cancelling must leave the screen open; only the confirming button leaves the group.
		clickDialog(dialog(info, "GroupInfoActivity"), R.id.cancel_button);
		assertFalse(info.isFinishing());
		page.exitGroup();
		clickDialog(dialog(info, "GroupInfoActivity"), R.id.sure_button);
		waitFor(() -> info.isFinishing());
		assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("delete", false));
		// The deletion passes back through two results: the info screen finishes the chat, and the
		// chat informs the main screen.
		shadowOf(im).receiveResult(infoIntent.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		assertTrue(im.isFinishing());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(im).getResultIntent());
		assertTrue(MainApplication.groupDatas.isEmpty());
		assertEquals(View.VISIBLE, fragmentView(R.id.none_button).getVisibility());
		refreshList(); // 服务器上也已退出
		assertTrue(MainApplication.groupDatas.isEmpty());
	}

	@Test
	public void findGroupByNumberSchoolOrClassAndApply() throws Exception {
		MainActivity main = groupTab("student04", 0);
		assertEquals(View.VISIBLE, fragmentView(R.id.none_button).getVisibility());
		assertEquals("还没有群组信息，点击刷新", fragmentText(R.id.none_button));
		popup(main, R.id.find_group_button);
		SelectChattingActivity select = start(SelectChattingActivity.class, nextStarted(main));
		click(select, R.id.btn_enter);
		assertEquals("必须输入一个查询条件", toast());
		assertNull(nextStarted(select));
		type(select, R.id.chatting_code_edittext, "10003");
		click(select, R.id.btn_enter);
		Intent byNumber = nextStarted(select);
		// Unset school and class are sent as 0. userId 10 is the logged-in student04.
		assertEquals("?groupNum=10003&SchoolID=0&ClassID=0&userId=10", byNumber.getStringExtra("parmas"));
		final SelectResultGroupActivity result = start(SelectResultGroupActivity.class, byNumber);
		WebView web = (WebView) result.findViewById(R.id.main_webview);
		assertTrue(loaded(web).contains("2014届实习总群</a> 群号 10003"));
		AndroidInterface page = page(web);
		page.updateActionBarType(FinalClass.RESULT_SELECT_GROUP_INFO); // 群资料页
		page.updateActionBarType(FinalClass.RESULT_SELECT_GROUP_ADD_GROUP); // 验证信息页
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("验证信息", text(result, R.id.tv_title));
		click(result, R.id.btn_enter);
		// The WebView here runs no script, so the test sends the page's form itself and then calls
		// the interface as the answer's script would.
		assertEquals("javascript:insertGroup(1, \"android\" )", shadowOf(web).getLastLoadedUrl());
		String form = "message=" + URLEncoder.encode("我是小丽", "UTF-8"); // 页面的insertGroup提交验证信息
		assertTrue(post("/group/SelectResultApp?userId=10&groupId=3", form).contains("applySuccess(true)"));
		page.applySuccess(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("申请成功,等待管理员处理", toast());
		// The screen finishes only after a delay, so 500 ms of looper time passes first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(result.isFinishing());

		// The number is cleared so that the search goes by school and class alone.
		type(select, R.id.chatting_code_edittext, "");
		pick(select, R.id.schoolname_tablerow, SchoolActivity.class, 123, "淮安信息职业技术学院", 1, "淮安信息职业技术学院");
		pick(select, R.id.classname_tablerow, ClassActivity.class, 124, "软件1201", 2, "网络1202");
		assertEquals("淮安信息职业技术学院", text(select, R.id.schoolname_textview));
		assertEquals("网络1202", text(select, R.id.classname_textview));
		click(select, R.id.btn_enter);
		SelectResultGroupActivity byClass = start(SelectResultGroupActivity.class, nextStarted(select));
		web = (WebView) byClass.findViewById(R.id.main_webview);
		String html = loaded(web);
		assertTrue(html.contains("网络1202班") && !html.contains("软件1201班") && !html.contains("实习总群"));
		// 已申请过该群:服务器拒绝
		assertTrue(post("/group/SelectResultApp?userId=10&groupId=2", form).contains("applySuccess(false)"));
		page(web).applySuccess(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务器繁忙,请稍候再试", toast());
		assertFalse(byClass.isFinishing());
	}

	@Test
	public void createDiscussionGroup() throws Exception {
		MainActivity main = groupTab("teacher01", 4);
		popup(main, R.id.create_group_button);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(666, started.requestCode);
		CreateGroupActivity create = start(CreateGroupActivity.class, started.intent);
		WebView web = (WebView) create.findViewById(R.id.main_webview);
		String html = loaded(web);
		assertTrue(html.contains("name=\"m7\"") && html.contains("name=\"m8\""));
		String form = "GroupName=" + URLEncoder.encode("答辩准备组", "UTF-8") + "&m7=on&m8=on";
		// The form goes to the page's own address, which post accepts whole.
		html = post(shadowOf(web).getLastLoadedUrl(), form); // 页面提交表单
		assertTrue(html.contains("setGroupInfo(\"答辩准备组\",\"/UploadFile/group.png\",7,3,\"王老师\",1)"));
		page(web).setGroupInfo("答辩准备组", "/UploadFile/group.png", 7, 3, "王老师", 1);
		assertEquals("讨论组创建成功", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(create.isFinishing());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
		// The new group is put first locally. After a pull the server's order applies, and the
		// group is not listed twice.
		assertEquals("[答辩准备组, 毕业设计讨论组]", names(MainApplication.groupDatas));
		fragmentView(R.id.my_group_radiobutton).performClick();
		assertEquals(2, list().getAdapter().getCount() - 2);
		refreshList(); // 服务器的列表里也有(按服务器的顺序),不重复
		assertEquals("[毕业设计讨论组, 答辩准备组]", names(MainApplication.groupDatas));
	}

	@Test
	public void activateGroupChecksFieldsAndCode() throws Exception {
		MainActivity main = groupTab("teacher02", 4);
		popup(main, R.id.activate_button);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(888, started.requestCode);
		final ActiveGroupActivity active = start(ActiveGroupActivity.class, started.intent);
		click(active, R.id.btn_enter);
		// Empty fields are checked in order, number before code, each with its own toast.
		assertEquals("清输入群号", toast());
		type(active, R.id.group_number_edittext, "10004");
		click(active, R.id.btn_enter);
		assertEquals("清输入激活码", toast());
		type(active, R.id.active_edittext, "WRONG");
		click(active, R.id.btn_enter);
		// A wrong code is answered with a dialog, which must be confirmed before typing again.
		clickDialog(dialog(active, "ActiveGroupActivity"), R.id.sure_button);
		type(active, R.id.group_number_edittext, "10001");
		type(active, R.id.active_edittext, "HA1201");
		click(active, R.id.btn_enter);
		// An already active group leaves the screen open. Only a successful activation finishes
		// it.
		waitToast("该群已被激活,不用再次执行激活操作");
		assertFalse(active.isFinishing());
		type(active, R.id.group_number_edittext, "10004");
		type(active, R.id.active_edittext, "ha1203");
		click(active, R.id.btn_enter);
		waitFor(() -> active.isFinishing());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(active).getResultIntent());
		// The activated group comes first among the entries: 4 + 1 = 5.
		assertEquals("软件1203班", MainApplication.chattingDatas.get(0).getGroupName());
		assertEquals(5, list().getAdapter().getCount() - 2);
	}

	@Test
	public void joinApplicationsAcceptDeleteAndCache() throws Exception {
		MainActivity main = groupTab("teacher01", 4);
		list().performItemClick(null, 3, 2);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1001, started.requestCode);
		ManagerApplyForActivity apply = start(ManagerApplyForActivity.class, started.intent);
		final ListView rows = (ListView) apply.findViewById(R.id.main_listView_accept);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		View chen = rows.getAdapter().getView(0, null, rows), liu = rows.getAdapter().getView(1, null, rows);
		assertEquals("陈经理", text(chen, R.id.user_name_textview));
		assertEquals("我是苏州网联的刘洋，申请加入实习总群", text(liu, R.id.msg_content_textview));
		assertEquals("接受", text(liu, R.id.agree_checkedtextview));
		liu.findViewById(R.id.agree_checkedtextview).performClick();
		// The accepted row is index 1. Its state 1 is also written to the local LitePal table,
		// checked next.
		waitFor(() -> MainApplication.applyDatas.get(1).getState() == 1);
		assertEquals("已接受", text(rows.getAdapter().getView(1, null, rows), R.id.agree_checkedtextview));
		assertEquals(1, DataSupport.where("noticeid = ?", "5").find(ManagerNoticeUtils.class).get(0).getState());
		chen.findViewById(R.id.delete_textview).performClick();
		// Deleting removes the row at once, without waiting for an answer.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("刘工", text(rows.getAdapter().getView(0, null, rows), R.id.user_name_textview));
		click(apply, R.id.btn_back);
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
		assertEquals(0, MainApplication.chattingDatas.get(2).getChattingNum());
		// Reading the applications clears their 2; the notifications' 2 remain.
		assertEquals("2", badge());

		post("/group/SelectResultApp?userId=10&groupId=3", "message=" + URLEncoder.encode("我是小丽", "UTF-8")); // 新的申请
		// With the in-memory list cleared, reopening must rebuild it from the local cache plus the
		// server's newer rows.
		MainApplication.applyDatas.clear(); // 再次打开:本地缓存加上服务器上更新的
		start(ManagerApplyForActivity.class, started.intent);
		waitFor(() -> MainApplication.applyDatas.size() == 3);
		assertEquals("我是小丽", MainApplication.applyDatas.get(2).getMessageContment());

		// With the server stopped, the only source left is the local cache.
		server.stop(); // 再次打开:从本地缓存读出
		MainApplication.applyDatas.clear();
		apply = start(ManagerApplyForActivity.class, started.intent);
		assertEquals(3, MainApplication.applyDatas.size());
		assertEquals(1, MainApplication.applyDatas.get(2).getState());
	}

	@Test
	public void groupNotificationsListAndCache() throws Exception {
		MainActivity main = groupTab("teacher01", 4);
		list().performItemClick(null, 4, 3);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1002, started.requestCode);
		ManagerNoticeActivity notices = start(ManagerNoticeActivity.class, started.intent);
		final ListView rows = (ListView) notices.findViewById(R.id.main_listView_notice);
		// The wait is on the data list, since the adapter also counts a header row, so rows 1 and
		// 2 are the notifications.
		waitFor(() -> MainApplication.groupNoticeDatas.size() == 2);
		View first = rows.getAdapter().getView(1, null, rows), second = rows.getAdapter().getView(2, null, rows);
		assertEquals("群通知", text(first, R.id.title_textview));
		assertEquals("2014届实习总群", text(first, R.id.group_name_textview));
		assertEquals("讨论组通知", text(second, R.id.title_textview));
		assertEquals("小明把你加入了讨论组毕业设计讨论组", text(second, R.id.msg_content_textview));
		click(notices, R.id.btn_back);
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(notices).getResultIntent());
		assertEquals(0, MainApplication.chattingDatas.get(3).getChattingNum());
		assertEquals("2", badge());

		// A discussion group created on the server gives the logged-in user one more notice.
		post("/Group/AppCreateDiscussionGroup?UserId=7", "GroupName=x&m1=on"); // 新的通知
		MainApplication.groupNoticeDatas.clear(); // 再次打开:本地缓存加上服务器上更新的
		start(ManagerNoticeActivity.class, started.intent);
		waitFor(() -> MainApplication.groupNoticeDatas.size() == 3);

		server.stop(); // 再次打开:从本地缓存读出
		MainApplication.groupNoticeDatas.clear();
		start(ManagerNoticeActivity.class, started.intent);
		assertEquals("[讨论组通知, 群通知, 讨论组通知]", MainApplication.groupNoticeDatas.stream().map(ManagerNoticeUtils::getSetType).toList().toString());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in on the 群组 tab and waits for GetGroups' answer (the list's refresh time is set). */
	private MainActivity groupTab(String user, final int entries) throws Exception {
		MainActivity main = login(user);
		// The header shows 刚刚 once the group list's answer has been handled.
		waitFor(() -> "刚刚".equals(fragmentText(R.id.xlistview_header_time)));
		assertEquals(entries, MainApplication.chattingDatas.size());
		return main;
	}

	private static View fragmentView(int id) {
		return ChattingFragment.newInstance().getView().findViewById(id);
	}

	private static String fragmentText(int id) {
		return ((TextView) fragmentView(id)).getText().toString();
	}

	private static void refreshList() throws Exception {
		((TextView) fragmentView(R.id.xlistview_header_time)).setText("");
		ChattingFragment.newInstance().onRefresh();
		waitFor(() -> "刚刚".equals(fragmentText(R.id.xlistview_header_time)));
	}

	private static ListView list() {
		return (ListView) fragmentView(R.id.main_listView_chatting);
	}

	private static String badge() {
		// Tab 1 is 群组. A hidden badge reads as an empty string.
		TextView msg = (TextView) ((ViewGroup) MainActivity.mTabViews.getChildAt(1)).findViewById(R.id.tv_tab_msg);
		return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
	}

	private static MessageUtils message(ListView list, int i) {
		return (MessageUtils) list.getAdapter().getItem(i);
	}

	private static void say(Socket other, String content) throws Exception {
		OutputStream out = other.getOutputStream();
		// The content is put into the JSON unescaped, so it must not contain quotes or
		// backslashes.
		out.write(("{\"UserID\":8,\"ChattingContent\":\"" + content + "\",\"LastID\":0,\"GroupID\":1}").getBytes("UTF-8"));
		out.flush();
	}

	/** The action bar's right button on the 群组 tab: its popup, one of its buttons. */
	private static void popup(MainActivity main, int button) {
		click(main, R.id.btn_enter);
		popupButton(button);
	}

	/** Waits for the page the WebView was given; then reads it as the WebView would. */
	private static String loaded(final WebView web) throws Exception {
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page is fetched again from the server, since the WebView here does not render what
		// it loads.
		return new String(get(shadowOf(web).getLastLoadedUrl()), "UTF-8");
	}

	private static AndroidInterface page(WebView web) {
		return (AndroidInterface) shadowOf(web).getJavascriptInterface("VQI_ANDROID_INTERFACE");
	}

	/** A list page (school or class): picks one of its entries as its link's JavaScript does. */
	private static <T extends Activity> void pick(Activity from, int row, Class<T> type, int request, String other, int id, String name)
			throws Exception {
		click(from, row);
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		T screen = start(type, started.intent);
		WebView web = (WebView) screen.findViewById(R.id.main_webview);
		String html = loaded(web);
		// The page writes the arguments inside an HTML attribute, so its quotes appear as &quot;.
		assertTrue(html.contains(other) && html.contains("setSchoolOrClass(" + id + ",&quot;" + name + "&quot;)"));
		page(web).setSchoolOrClass(id, name);
		// The screen must finish as soon as the interface is called, before any looper idle.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}
}
