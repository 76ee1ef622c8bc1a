/*
 * Robolectric tests that drive the announcements and policies tab against the test server from
 * AppTestBase. Each test logs in and waits for the static lists in MainApplication to fill. It
 * then taps rows, buttons and dialogs, and checks titles, unread counts, the tab badge, the
 * LitePal cache and what the server returns. Setup and teardown both run reset, so every test
 * starts with no fragment references, empty lists and zero counters, and the tab index is set to 2
 * before login. Helpers turn the static notice list into titles, read the badge, capture the
 * intent a tapped row starts and post announcements straight to the server as if another account
 * sent them.
 */
package com.brirovia.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirovia.huaian.controller.EditNoticeActivity;
import com.brirovia.huaian.controller.LookNoticeActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.SendNoticceActivity;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.fragments.NelpFragment;
import com.brirovia.huaian.controller.fragments.NoticeFragment;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.utils.NelpUtils;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.SharedPreferencesUtils;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Announcements and policies (tab 2). */
public class NoticeJobsTest extends AppTestBase {

	@Before
	public void toTab2() throws Exception {
		// Clears whatever an earlier test left in static fields before MainActivity's static tab
		// index is pointed at the announcements tab, ahead of any login.
		reset();
		MainActivity.CURRENT_INDEX = 2;
	}

	@After
	public void leaveTab2() throws Exception {
		// Clearing again afterwards keeps this tab's static lists and fragment references from
		// carrying into the other test classes, which do not reset them.
		reset();
	}

	/** The tab's static state: fragment singletons, lists, counts, the cached groups of the editor. */
	private static void reset() throws Exception {
		// The fragment references go back to null and the policy id bounds to 0, so the next login
		// builds both lists from nothing.
		setStatic(NoticeFragment.class, "mFragment", null);
		setStatic(NelpFragment.class, "mFragment", null);
		setStatic(NelpFragment.class, "maxNoticeID", 0);
		setStatic(NelpFragment.class, "minNoticeID", 0);
		MainApplication.noticeDatas.clear();
		MainApplication.nelpDatas.clear();
		MainApplication.groupUtilsData.clear();
		MainApplication.groupIDMax = 0;
		MainApplication.noticeCount = 0;
	}

	@Test
	public void announcementListFromCacheThenServerRefreshAndLoadMore() throws Exception {
		// A cached, already-read announcement 2 for user 7 gives the list a row before the server
		// answers; it ends up last of the three.
		NoticeUtils cached = new NoticeUtils(); // 上次看过的公告 2
		cached.setNoticeID(2);
		cached.setUserID(7);
		cached.setNoticeTitle("实习中期检查安排");
		cached.setUpLoadDate("2014-05-05 10:30:00");
		cached.setNoticeIsLooked(true);
		cached.save();
		// Two announcements posted straight to the server (user 3 to group 1, user 1 to group 3)
		// must both reach user 7, newest first.
		serverNotice(3, 1, "notice six");
		serverNotice(1, 3, "notice seven");
		MainActivity main = login("student01");
		waitFor(() -> titles().size() == 3);
		assertEquals("[notice seven, notice six, 实习中期检查安排]", titles().toString());
		// Two unread, from the two server rows; the cached row was saved as looked and does not
		// count.
		assertEquals("2条新公告", text(main, R.id.tv_news));
		assertEquals("2", badge(main));

		// Load more brings one older announcement (4 titles); the refresh then adds the newly
		// posted one at the top (5 titles).
		NoticeFragment.newInstance().onLoadMore(); // 加载更多(NBListView底部所调)
		waitFor(() -> titles().size() == 4);
		serverNotice(3, 1, "notice eight");
		NoticeFragment.newInstance().onRefresh(); // 下拉刷新(NBListView所调)
		waitFor(() -> titles().size() == 5);
		assertEquals("[notice eight, notice seven, notice six, 实习中期检查安排, 关于提交四月月记的通知]", titles().toString());
		// Unread rises from 2 to 4: notice eight and the row from load more are both unread, and
		// the cached row stays read.
		assertEquals("4条新公告", text(main, R.id.tv_news));
		assertEquals("4", badge(main));
		// All five rows are now cached under user 7, not only the seeded one.
		assertEquals(5, DataSupport.where("UserID = ?", "7").find(NoticeUtils.class).size());
	}

	@Test
	public void teacherWritesPreviewsAndSendsAnnouncementDraftKept() throws Exception {
		MainActivity main = login("teacher01");
		waitFor(() -> titles().size() == 2);
		// btn_enter opens the editor for a result with request code 555; the same intent is reused
		// below to reopen the editor and to hand back the result.
		click(main, R.id.btn_enter);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(555, started.requestCode);
		Intent edit = started.intent;
		ActivityController<EditNoticeActivity> first = Robolectric.buildActivity(EditNoticeActivity.class, edit).setup();
		// The groups feed the recipient spinner, which the second editor must show with two
		// entries, so they have to be loaded before the first editor is left.
		waitFor(() -> MainApplication.groupUtilsData.size() == 2); // the groups arrive before the editor is left
		type(first.get(), R.id.title_edittext, "draft title");
		// Backing out and destroying the first editor is what must store the draft title for the
		// second one.
		click(first.get(), R.id.btn_back);
		first.pause().stop().destroy();

		ActivityController<EditNoticeActivity> second = Robolectric.buildActivity(EditNoticeActivity.class, edit).setup();
		EditNoticeActivity editor = second.get();
		assertEquals("draft title", text(editor, R.id.title_edittext));
		Spinner to = (Spinner) editor.findViewById(R.id.to_spinner);
		waitFor(() -> to.getCount() == 2);
		to.setSelection(1);
		// A quote and a newline in the content check the escaping into the JavaScript call below,
		// where each becomes a backslash sequence inside the string literal.
		type(editor, R.id.content_edittext, "content \"quoted\"\nline 2");
		click(editor, R.id.look_button);
		SendNoticceActivity preview = start(SendNoticceActivity.class, nextStarted(editor));
		WebView page = (WebView) preview.findViewById(R.id.main_webview);
		assertEquals("file:///android_asset/Notice.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(new String(preview.getAssets().open("Notice.html").readAllBytes(), "UTF-8").contains("function Show(title, groupName, nick, content, date)"));
		// Advancing the main looper 600 ms lets the preview run its Show call; the last loaded URL
		// then holds that javascript: call with title, chosen group, nickname, content and date.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		String js = shadowOf(page).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:Show(\"draft title\",\"2014届实习总群\",\"王老师\",\"content \\\"quoted\\\"\\nline 2\",\""));

		// With the network flag off the send is refused, so pausing and resuming must leave the
		// title in the sendNotice_file preferences.
		MainApplication.isNetworkConnection = false; // not sent: the draft stays
		click(editor, R.id.send_button);
		MainApplication.isNetworkConnection = true;
		second.pause().resume();
		assertEquals("draft title", SharedPreferencesUtils.get("noticeTitle", "", "sendNotice_file"));
		click(editor, R.id.send_button);
		// A successful send finishes the editor with RESULT_OK; Robolectric does not pass that
		// result on, so it is delivered to the main screen by hand.
		waitFor(() -> editor.isFinishing());
		second.pause().stop().destroy();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		waitFor(() -> titles().size() == 3);
		assertEquals("draft title", MainApplication.noticeDatas.get(0).getNoticeTitle());
		// GetNoticeTake for user 9 returns the new title, showing the notice went to the group
		// picked at spinner position 1.
		assertTrue(post(FinalClass.MAIN_IP_POST + "GetNoticeTake", "userID=9&type=0&State=2&lastNoticeID=5").contains("draft title")); // 小刚只在群3中
		// A third editor opens empty: a send clears the draft.
		EditNoticeActivity again = start(EditNoticeActivity.class, edit); // 发送后草稿已清除
		assertEquals("", text(again, R.id.title_edittext));
	}

	@Test
	public void readingMarksLookedAndAuthorDeletes() throws Exception {
		// Another account's copy of announcement 2 takes the first table row, so row ids no longer
		// equal announcement ids; marking and deleting must go by announcement id and user.
		otherAccountsCache();
		MainActivity main = login("teacher01");
		waitFor(() -> titles().size() == 2);
		assertEquals("2条新公告", text(main, R.id.tv_news));
		// Row 1 is announcement 1 by another teacher; open returns once its detail page from the
		// server has loaded.
		LookNoticeActivity look = open(main, 1); // 张老师的公告 1
		WebView web = (WebView) look.findViewById(R.id.main_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// File access is off in the detail WebView, and the client overrides both URLs: the app's
		// own scheme is swallowed, and the outside link is handed to another activity with the
		// link as its data.
		assertFalse(web.getSettings().getAllowFileAccess());
		assertTrue(client.shouldOverrideUrlLoading(web, "brirovia://look")); // the app's own link: not loaded
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/")); // another site: the browser, without the app's interface
		assertEquals("http://example.com/", nextStarted(look).getDataString());
		// The current user did not publish this one, so no delete dialog appears.
		click(look, R.id.btn_enter); // 不是发布人: 不能删除
		assertNull(look.getSupportFragmentManager().findFragmentByTag("LookNoticeActivity"));
		click(look, R.id.btn_back);
		// Returning from the page marks the row looked in memory and in the cache, so unread drops
		// from 2 to 1.
		shadowOf(main).receiveResult(new Intent(main, LookNoticeActivity.class), Activity.RESULT_OK, shadowOf(look).getResultIntent());
		assertTrue(MainApplication.noticeDatas.get(1).isNoticeIsLooked());
		assertEquals("1条新公告", text(main, R.id.tv_news));
		assertEquals(1, DataSupport.where("noticeid = ? AND NoticeIsLooked = ?", "1", "1").find(NoticeUtils.class).size());

		// Row 0 is the user's own announcement 2; confirming the dialog deletes it on the server
		// and finishes the screen with a success toast.
		look = open(main, 0); // 自己的公告 2
		click(look, R.id.btn_enter);
		clickDialog(dialog(look, "LookNoticeActivity"), R.id.sure_button);
		LookNoticeActivity deleting = look;
		waitFor(() -> deleting.isFinishing());
		assertEquals("删除成功", toast());
		shadowOf(main).receiveResult(new Intent(main, LookNoticeActivity.class), Activity.RESULT_OK, shadowOf(look).getResultIntent());
		assertEquals("[关于提交四月月记的通知]", titles().toString());
		// Only the other account's cached copy (user 2) is left; the current user's copy is
		// removed.
		assertEquals("[2]", userIds(DataSupport.where("noticeid = ?", "2").find(NoticeUtils.class))); // 只剩另一个账号的缓存
		// GetNoticeTake from lastNoticeID 0 no longer lists the deleted title.
		assertFalse(post(FinalClass.MAIN_IP_POST + "GetNoticeTake", "userID=1&type=0&State=2&lastNoticeID=0").contains("实习中期检查安排"));
	}

	@Test
	public void policyFileDownloadsAndOpens() throws Exception {
		// Removing any earlier cached copies makes the downloads below really run.
		new File(FinalClass.IMAGE_CACHE, "policy_shixi_guanli.doc").delete();
		new File(FinalClass.IMAGE_CACHE, "policy_anquan.pdf").delete();
		MainActivity main = login("student01");
		waitFor(() -> titles().size() == 2);
		click(main, R.id.my_notice2_radiobutton);
		waitFor(() -> MainApplication.nelpDatas.size() == 2);
		// Calling initDisplay again must not append the same two rows a second time.
		NelpFragment.newInstance().initDisplay(); // shown again (refresh button, a new main screen): no rows twice
		settle();
		assertEquals(2, MainApplication.nelpDatas.size());
		assertEquals("2条新政策", text(NelpFragment.newInstance().getView(), R.id.tv_news));
		// The tab badge adds both counts: 2 unread announcements + 2 unread policies = 4.
		assertEquals("4", badge(main)); // 2条新公告 + 2条新政策
		// Registers a component that takes ACTION_VIEW for application/msword, so the .doc can be
		// opened while nothing is registered for PDF.
		ComponentName viewer = new ComponentName(main, "word.Viewer");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/msword");
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, filter);

		ListView list = (ListView) NelpFragment.newInstance().getView().findViewById(R.id.main_listView_notice);
		// List positions run one ahead of the data, as in lookIntent; position 2 is policy 4, the
		// .doc file.
		list.performItemClick(null, 2, list.getItemIdAtPosition(2)); // 政策 4 (.doc)
		clickDialog(dialog(NelpFragment.newInstance().getChildFragmentManager(), "NelpFragment"), R.id.sure_button);
		// After the download dialog is confirmed, the view intent must point at the file in
		// IMAGE_CACHE, with the same byte length as the server's copy.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent open = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/msword", open.getType());
		File file = new File(open.getData().getPath());
		assertEquals(new File(FinalClass.IMAGE_CACHE, "policy_shixi_guanli.doc"), file);
		assertEquals(get("/UploadFile/policy_shixi_guanli.doc").length, Files.readAllBytes(file.toPath()).length);
		// Opening the policy marks it looked in the cache, so unread falls from 2 to 1.
		assertEquals("1条新政策", text(NelpFragment.newInstance().getView(), R.id.tv_news));
		assertTrue(DataSupport.where("noticeid = ?", "4").find(NelpUtils.class).get(0).isNoticeIsLooked());

		// No app opens PDF: the file is still downloaded and kept, a toast explains, and no
		// activity starts.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1)); // 政策 5 (.pdf): 没有能打开PDF的应用
		clickDialog(dialog(NelpFragment.newInstance().getChildFragmentManager(), "NelpFragment"), R.id.sure_button);
		waitToast("无法打开PDF，请安装相关APP");
		assertTrue(new File(FinalClass.IMAGE_CACHE, "policy_anquan.pdf").length() > 0);
		assertNull(nextStarted(main));

		// With the file gone from the cache and from the server's files map, the download fails;
		// the dialog closes and no empty file is left.
		new File(FinalClass.IMAGE_CACHE, "policy_anquan.pdf").delete(); // gone from the server too: no empty file is kept or opened
		ReflectionHelpers.<Map<String, byte[]>>getField(server, "files").remove("policy_anquan.pdf");
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		clickDialog(dialog(NelpFragment.newInstance().getChildFragmentManager(), "NelpFragment"), R.id.sure_button);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new File(FinalClass.IMAGE_CACHE, "policy_anquan.pdf").exists());
	}

	@Test
	public void emptyFieldsRefusedDeleteAndVanishedAnnouncement() throws Exception {
		otherAccountsCache();
		MainActivity main = login("teacher01");
		waitFor(() -> titles().size() == 2);
		EditNoticeActivity editor = start(EditNoticeActivity.class, new Intent(main, EditNoticeActivity.class));
		// With only a title, preview and send must both refuse with a toast, start nothing and
		// leave the editor open.
		type(editor, R.id.title_edittext, "only a title");
		click(editor, R.id.look_button);
		assertEquals("请先输入完整信息,再进行预览", toast());
		click(editor, R.id.send_button);
		assertEquals("信息不完整，不能进行发布", toast());
		assertNull(nextStarted(editor));
		assertFalse(editor.isFinishing());

		// Announcement 2 is deleted on the server first, so its detail screen shows the bundled
		// index.html instead of the server page.
		post(FinalClass.MAIN_IP_POST + "DeleteNotice", "id=2"); // 公告 2 已在别处删除
		LookNoticeActivity look = start(LookNoticeActivity.class, lookIntent(main, 0));
		WebView web = (WebView) look.findViewById(R.id.main_webview);
		waitFor(() -> "file:///android_asset/index.html".equals(shadowOf(web).getLastLoadedUrl()));
		// The delete request now fails: a failure toast, and the screen stays open.
		click(look, R.id.btn_enter);
		clickDialog(dialog(look, "LookNoticeActivity"), R.id.sure_button);
		waitToast("删除失败,请稍后再试");
		assertFalse(look.isFinishing());
		// Backing out of a vanished page drops it from the list and from this user's cache, while
		// the other account's copy (user 2) stays.
		click(look, R.id.btn_back); // 页面已不存在: 从列表和缓存中移除
		shadowOf(main).receiveResult(new Intent(main, LookNoticeActivity.class), Activity.RESULT_OK, shadowOf(look).getResultIntent());
		assertEquals("[关于提交四月月记的通知]", titles().toString());
		assertEquals("[2]", userIds(DataSupport.where("noticeid = ?", "2").find(NoticeUtils.class)));

		// With the server stopped the same bundled page is shown.
		server.stop(); // the server can't be reached: the offline page
		LookNoticeActivity offline = start(LookNoticeActivity.class, lookIntent(main, 0));
		WebView page = (WebView) offline.findViewById(R.id.main_webview);
		waitFor(() -> "file:///android_asset/index.html".equals(shadowOf(page).getLastLoadedUrl()));
	}

	// ------------------------------------------------------------------ helpers

	/** Another account's cached announcement 2 takes the first row: row ids and announcement ids differ. */
	private static void otherAccountsCache() {
		NoticeUtils other = new NoticeUtils();
		other.setNoticeID(2);
		other.setUserID(2);
		other.save();
	}

	private static String userIds(List<NoticeUtils> list) {
		// Collects the user id of each cached row in query order, so a result reads like "[2]".
		List<Integer> ids = new ArrayList<Integer>();
		for (NoticeUtils n : list) {
			ids.add(n.getUserID());
		}
		return ids.toString();
	}

	/** Taps the announcement at the index and opens the screen it asks for, once its page is loaded. */
	private LookNoticeActivity open(MainActivity main, int index) throws Exception {
		LookNoticeActivity look = start(LookNoticeActivity.class, lookIntent(main, index));
		WebView web = (WebView) look.findViewById(R.id.main_webview);
		// The wait compares against the detail URL built from the row's notice id, so the returned
		// screen has that announcement loaded.
		String url = FinalClass.IP_POST + "/Notice/AppNoticeDetails/" + MainApplication.noticeDatas.get(index).getNoticeID();
		waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		return look;
	}

	private Intent lookIntent(MainActivity main, int index) {
		// Index 0 in noticeDatas is list position 1; the started intent is only captured here, and
		// the caller starts the screen.
		ListView list = (ListView) main.findViewById(R.id.main_listView_notice);
		list.performItemClick(null, index + 1, list.getItemIdAtPosition(index + 1));
		return nextStarted(main);
	}

	private static List<String> titles() {
		// Titles in the order of the static list the tab shows, compared with toString in the
		// tests.
		List<String> t = new ArrayList<String>();
		for (NoticeUtils n : MainApplication.noticeDatas) {
			t.add(n.getNoticeTitle());
		}
		return t;
	}

	private static String badge(MainActivity main) {
		// Child 2 of the tab bar is this tab; its message text counts only while visible,
		// otherwise the result is an empty string.
		View tab = ((ViewGroup) main.findViewById(R.id.tabviews)).getChildAt(2);
		TextView msg = (TextView) tab.findViewById(R.id.tv_tab_msg);
		return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
	}

	/** An announcement another teacher sends meanwhile (through the server's own method). */
	private static void serverNotice(int userId, int groupId, String title) throws Exception {
		// The title is URL-encoded for the form body; the content is always x.
		post(FinalClass.MAIN_IP_POST + "SendNoticeV2", "userId=" + userId + "&GroupID=" + groupId + "&type=0&NoticeTitle=" + URLEncoder.encode(title, "UTF-8") + "&NoticeContent=x");
	}
}
