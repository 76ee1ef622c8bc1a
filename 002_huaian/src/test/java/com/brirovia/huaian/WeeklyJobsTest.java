/*
 * Robolectric tests for the monthly report tab against the test server. They cover a teacher's
 * grouped list with paging and pull to refresh, a student's empty state, local search, and writing
 * a report with images, location and a kept draft. Further tests cover server refusals, reworking
 * a pending report, and a teacher reading, commenting and grading. Before each test the static
 * report list, count, id bounds, fragment references and ReadWeeklyActivity's datas are reset.
 * openEditor keeps the editor's ActivityController in a field so tests can pause or destroy it.
 * Helpers read and seed the server's JSON report array and file map, and map the static list to
 * titles or statuses, with ID -1 marking a separator row between groups.
 */
package com.brirovia.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovia.huaian.controller.EditWeeklyActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.ReadWeeklyActivity;
import com.brirovia.huaian.controller.UserInfoActivity;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.fragments.WeeklyFragment;
import com.brirovia.huaian.help.CompressImage;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.UserInfoUtils;
import com.brirovia.huaian.utils.WeeklyUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The monthly reports (月记) tab. */
public class WeeklyJobsTest extends AppTestBase {

	@Before
	public void resetStatics() throws Exception {
		// These statics outlive a test in the same JVM, so each one goes back to empty, zero or
		// null.
		MainApplication.weeklyDatas.clear();
		MainApplication.weeklyCount = 0;
		MainActivity.MAX_WEEKLY_ID = 0;
		MainActivity.MIN_WEEKLY_ID = 0;
		setStatic(EditWeeklyActivity.class, "mWeeklyFragment", null);
		setStatic(WeeklyFragment.class, "mWeeklyFragment", null); // the last test's main screen still holds it
		setStatic(ReadWeeklyActivity.class, "datas", new String[0]);
	}

	// ------------------------------------------------------------------ list

	@Test
	public void teacherListLoadsGroupsCachesRefreshesAndLoadsMore() throws Exception {
		for (int n = 0; n < 9; n++) { // 3 seeded reports of teacher01's students + 9 = 12: more than one page of 10
			// n even gives 已通过, odd gives 待评审: five approved and four waiting, all by user 7.
			addReport(7, "实习记录" + n, n % 2 == 0 ? "已通过" : "待评审");
		}
		MainActivity main = login("teacher01");
		waitFor(() -> titles().size() == 10);
		// newest 10 (IDs 14..6 and 3; not the draft 4), 待评价 first, a separator row (ID -1) before the graded ones
		assertEquals(Arrays.asList("待评价", "待评价", "待评价", "待评价", "|", "已通过", "已通过", "已通过", "已通过", "已通过", "未通过"), statuses());
		// The ten shown reports are cached under the current user id 1.
		assertEquals(10, DataSupport.where("currentuserid = ?", "1").find(WeeklyUtils.class).size());
		ListView list = (ListView) main.findViewById(R.id.main_listView_weekly);
		// row builds the adapter view for position 1, the first report, to check the author name.
		TextView firstName = (TextView) row(list, 1).findViewById(R.id.username_textview);
		assertEquals("小明", firstName.getText().toString());

		// load more: the footer (查看更多) -> the reports older than the oldest shown
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The footer content is visible while older reports may exist; clicking it loads the two
		// older ones, 12 in all, never the draft.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		footer.performClick();
		waitFor(() -> titles().size() == 12);
		assertTrue(titles().containsAll(Arrays.asList("三月实习月记", "四月实习月记", "四月月记")));
		assertFalse(titles().contains("五月月记(草稿)"));

		// pull to refresh: a new report on the server comes in at the top of its group
		addReport(8, "新的月记", "待评审");
		list.setSelection(0); // a pull starts at the top of the list
		settle();
		// Pulls 400 pixels down from y 0 in ten steps; the refresh puts the new report first.
		drag(list, 0, 400);
		waitFor(() -> titles().contains("新的月记"));
		assertEquals("新的月记", MainApplication.weeklyDatas.get(0).getTitle());
		// the pull reloaded the newest 10: 查看更多 reaches the older ones again
		settle();
		// The refresh reset paging, so the footer loads the older ones again: 12 + the new one =
		// 13.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> titles().size() == 13);
	}

	@Test
	public void studentWithoutReportsSeesTheEmptyState() throws Exception {
		final MainActivity main = login("student04");
		// student04 has no reports: the empty-state button shows while the list and the search bar
		// are hidden.
		waitFor(() -> main.findViewById(R.id.none_button).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.main_listView_weekly).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.searchView_weekly).getVisibility());
	}

	// ------------------------------------------------------------------ search

	@Test
	public void searchFindsCachedReportsByTitleOrName() throws Exception {
		MainActivity main = login("teacher01");
		// Search runs over the three cached reports of teacher01's students.
		waitFor(() -> titles().size() == 3);
		EditText text = (EditText) main.findViewById(R.id.serch_view_edittext);
		// Two titles contain the term; they are sorted because their order is not checked.
		text.setText("四月");
		click(main, R.id.search_button);
		assertEquals(Arrays.asList("四月实习月记", "四月月记"), sorted(titles()));
		// The same search box also matches a student name, which narrows to one report.
		text.setText("小红");
		click(main, R.id.search_button);
		assertEquals(Arrays.asList("四月月记"), titles());
		// No match keeps the previous result and shows a toast naming the term.
		text.setText("没有这个");
		click(main, R.id.search_button);
		assertEquals("未查询到与[没有这个]相关的数据", toast());
		assertEquals(Arrays.asList("四月月记"), titles());
		text.setText(""); // cleared: the whole list again
		assertEquals(3, titles().size());
	}

	// ------------------------------------------------------------------ write and send

	@Test
	public void studentWritesReportWithImagesAndLocationKeepsDraftAndSends() throws Exception {
		// Registers the scanner hook; the test writes the camera photo to MediaScanner.scanned
		// below.
		registerMediaScanner();
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix at 33.6, 119.0, timed now, is the last known location for the editor's lookup.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.6);
		fix.setLongitude(119.0);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		MainActivity main = login("student01");
		waitFor(() -> titles().size() == 2);
		EditWeeklyActivity edit = openEditor(main);
		type(edit, R.id.weekly_title_edittext, "十二月实习月记");
		type(edit, R.id.weekly_content_edittext, "本月完成了报表模块。");
		type(edit, R.id.weekly_thoughts_edittext, "要多和同事沟通。");
		type(edit, R.id.weekly_image_exp_edittext, "左:工位 右:机房");
		// image one from the album (ACTION_GET_CONTENT -> a file Uri), image two from the camera (a photo written to EXTRA_OUTPUT)
		File album = new File(app.getCacheDir(), "album.jpg");
		Files.write(album.toPath(), jpeg(Color.RED));
		// Image slot one plus the album button must start ACTION_GET_CONTENT; the result carries a
		// file Uri to the red JPEG.
		click(edit, R.id.weekly_image_one);
		popupButton(R.id.photos_button);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		click(edit, R.id.weekly_image_two);
		popupButton(R.id.take_photo_button);
		// The camera result comes with no data intent, so the photo must be read from the file the
		// blue JPEG bytes were written to.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		Files.write(MediaScanner.scanned.toPath(), jpeg(Color.BLUE));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((ImageButton) edit.findViewById(R.id.weekly_image_two)).getDrawable());
		// CompressImage.comp scales a 1000 by 1000 bitmap to 500 wide.
		assertEquals(500, CompressImage.comp(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)).getWidth()); // a square photo is scaled down too

		// leave the screen: the draft is kept and comes back with its images
		click(edit, R.id.btn_back);
		// Destroying through the kept controller runs the lifecycle that stores the draft under
		// save_weekly_file.
		editor.pause().stop().destroy();
		assertEquals("十二月实习月记", SharedPreferencesUtils.get("weeklyTitle", "", "save_weekly_file"));
		// A new editor must restore content, explanation and the second image from that draft.
		edit = openEditor(main);
		assertEquals("本月完成了报表模块。", text(edit, R.id.weekly_content_edittext));
		assertEquals("左:工位 右:机房", text(edit, R.id.weekly_image_exp_edittext));
		assertNotNull(((ImageButton) edit.findViewById(R.id.weekly_image_two)).getDrawable());

		// the location: LocationUtils takes the host's last fix; its Geocoder names the place
		Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(edit, "mLocationUtils"), "mGeocoder");
		Address place = new Address(Locale.CHINA);
		place.setAddressLine(0, "江苏省淮安市清河区枚乘路1号");
		shadowOf(geocoder).setFromLocation(Arrays.asList(place));
		click(edit, R.id.location_button);
		final EditWeeklyActivity e = edit;
		// The location button's text fills in once the address is resolved.
		waitFor(() -> text(e, R.id.location_button).length() > 0);

		click(edit, R.id.btn_enter);
		// Sending finishes the editor; its result is handed to the main screen by hand because
		// Robolectric does not pass it on.
		waitFor(() -> e.isFinishing());
		editor.pause();
		shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The new report leads the list, shown as 今天, and the draft key is gone.
		WeeklyUtils first = MainApplication.weeklyDatas.get(0);
		assertEquals("十二月实习月记", first.getTitle());
		assertEquals("今天", first.getDisplayTime());
		assertFalse(SharedPreferencesUtils.contains("weeklyTitle", "save_weekly_file"));

		// What the server stored: status 待评审, the resolved address, the explanation and two image
		// names joined by NAPOLEON_BAI.
		JsonObject sent = report(first.getWeeklyID());
		assertEquals("十二月实习月记", sent.get("Title").getAsString());
		assertEquals("待评审", sent.get("Status").getAsString());
		assertEquals("江苏省淮安市清河区枚乘路1号", sent.get("Address").getAsString());
		assertEquals("左:工位 右:机房", sent.get("ContentImageExplain").getAsString());
		String[] images = sent.get("ContentImage").getAsString().split("NAPOLEON_BAI");
		assertEquals(2, images.length);
		// Uploads may finish after the report; waits until both names are in the server's files,
		// the second starting with 0xFF as JPEG data does.
		waitFor(() -> files().containsKey(images[0]) && files().containsKey(images[1]));
		assertEquals((byte) 0xFF, files().get(images[1])[0]); // a JPEG
	}

	@Test
	public void emptyFieldsLongTitleAndServerRefusals() throws Exception {
		// Report 2 dated now counts as sent this month, so the next send is too early.
		report(2).addProperty("UpLoadDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); // sent this month
		MainActivity main = login("student01");
		waitFor(() -> titles().size() == 2);
		EditWeeklyActivity edit = openEditor(main);
		type(edit, R.id.weekly_title_edittext, "六月月记");
		// A title alone is refused.
		click(edit, R.id.btn_enter);
		assertEquals("请完善相关信息！", toast());
		type(edit, R.id.weekly_content_edittext, "内容");
		type(edit, R.id.weekly_thoughts_edittext, "体会");
		// This title is 24 characters, over the limit of 20, and is refused.
		type(edit, R.id.weekly_title_edittext, "一个超过二十个字的很长很长很长很长很长的月记标题");
		click(edit, R.id.btn_enter);
		assertEquals("标题过长，请修改在20个字以内", toast());

		// too early this month: the server keeps it as 待提交 and refuses (opened from the main screen: no list to refresh)
		type(edit, R.id.weekly_title_edittext, "六月月记");
		// The valid report sent too early is stored as report 6 with status 待提交, and the dialog
		// explains why.
		click(edit, R.id.btn_enter);
		assertEquals("未到下次月记提交时间,月记已保存为待提交", detail(dialog(edit, "EditWeeklyActivity")));
		assertEquals("待提交", report(6).get("Status").getAsString());
		clickDialog(dialog(edit, "EditWeeklyActivity"), R.id.cancel_button);
		// sent again: a 待提交 report waits
		click(edit, R.id.btn_enter);
		assertEquals("请先提交待提交的月记", detail(dialog(edit, "EditWeeklyActivity")));
		assertFalse(edit.isFinishing());
		// No further report is stored.
		assertEquals(null, report(7)); // nothing more stored
	}

	// ------------------------------------------------------------------ pending report

	@Test
	public void pendingReportOpensWithImagesThenChangedRewrittenAndSent() throws Exception {
		// Report 4 is the pending draft; two image names are set on it and their JPEG bytes put
		// into the server's files for the editor to fetch.
		JsonObject draft = report(4);
		draft.addProperty("ContentImage", "8_1399716000000_1.jpgNAPOLEON_BAI8_1399716000000_2.jpg");
		draft.addProperty("ContentImageExplain", "测试现场");
		for (int n = 1; n <= 2; n++) {
			files().put("8_1399716000000_" + n + ".jpg", jpeg(Color.GREEN));
		}
		SharedPreferencesUtils.put("imagesNameStr", "1_1399000000000_1.jpg", "save_weekly_file"); // an unsent report's draft had an image
		MainActivity main = login("student02");
		waitFor(() -> titles().size() == 2);
		assertEquals("待提交", MainApplication.weeklyDatas.get(0).getStatus());
		ListView list = (ListView) main.findViewById(R.id.main_listView_weekly);
		// Row 1 is the pending report; tapping it starts the editor for it.
		list.performItemClick(row(list, 1), 1, 0);
		Intent open = nextStarted(main);
		final EditWeeklyActivity edit = start(EditWeeklyActivity.class, open);
		waitFor(() -> text(edit, R.id.weekly_title_edittext).equals("五月月记(草稿)"));
		assertEquals("本月编写了测试用例并参与回归测试。", text(edit, R.id.weekly_content_edittext));
		assertEquals("测试现场", text(edit, R.id.weekly_image_exp_edittext));
		waitFor(() -> ReflectionHelpers.<String>getField(edit, "imagesPath").split("NAPOLEON_BAI").length == 2); // both fetched from /UploadFile/
		// A pending report opens read-only, with the change, rewrite and send bar showing.
		assertFalse(edit.findViewById(R.id.weekly_title_edittext).isFocusable());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.change_weekly_down_linearlayout).getVisibility());

		click(edit, R.id.RelativeLayout_waitting_weekly_change); // 修改: editable, the send button back
		assertTrue(edit.findViewById(R.id.weekly_title_edittext).isFocusable());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_enter).getVisibility());
		click(edit, R.id.RelativeLayout_waitting_weekly_anew); // 重写: all cleared
		assertEquals("", text(edit, R.id.weekly_content_edittext));
		type(edit, R.id.weekly_title_edittext, "五月月记");
		type(edit, R.id.weekly_content_edittext, "重写的内容");
		type(edit, R.id.weekly_thoughts_edittext, "重写的体会");
		// The rewritten report is sent; confirming the dialog closes the screen and reloads the
		// list, where the row's status becomes 待评价.
		click(edit, R.id.btn_enter);
		assertEquals("提交成功！", detail(dialog(edit, "EditWeeklyActivity")));
		clickDialog(dialog(edit, "EditWeeklyActivity"), R.id.sure_button); // -> list reloaded, screen closed
		assertTrue(edit.isFinishing());
		waitFor(() -> "待评价".equals(MainApplication.weeklyDatas.get(0).getStatus()));
		assertEquals("五月月记", MainApplication.weeklyDatas.get(0).getTitle());
		// The server now holds the rewritten content, no images and status 待评审.
		JsonObject sent = report(4);
		assertEquals("待评审", sent.get("Status").getAsString());
		assertEquals("重写的内容", sent.get("WeeklyContent").getAsString());
		assertEquals("", sent.get("ContentImage").getAsString());
	}

	// The pending report on a screen the system made again, with no list behind it: sent and closed
	@Test
	public void pendingReportSentWithoutTheListScreen() throws Exception {
		MainActivity main = login("student02");
		waitFor(() -> titles().size() == 2);
		ListView list = (ListView) main.findViewById(R.id.main_listView_weekly);
		list.performItemClick(row(list, 1), 1, 0);
		// Nulling the editor's fragment reference models a screen rebuilt by the system with no
		// list behind it; sending from the pending bar must still close it and update the server.
		setStatic(EditWeeklyActivity.class, "mWeeklyFragment", null);
		final EditWeeklyActivity edit = start(EditWeeklyActivity.class, nextStarted(main));
		waitFor(() -> text(edit, R.id.weekly_title_edittext).equals("五月月记(草稿)"));
		click(edit, R.id.RelativeLayout_waitting_weekly_send);
		clickDialog(dialog(edit, "EditWeeklyActivity"), R.id.sure_button);
		assertTrue(edit.isFinishing());
		assertEquals("待评审", report(4).get("Status").getAsString());
	}

	// grouping for a class teacher: the last two rows have no grade yet
	@Test
	public void groupingKeepsRowsAfterTwoUngradedOnes() {
		// Role 5 with one graded and two ungraded rows; after compareWeeklyStatues regroups them,
		// the list must hold 2 entries.
		MainApplication.mCurrentUserInfoUtils = new UserInfoUtils();
		MainApplication.mCurrentUserInfoUtils.setUserRole(5);
		for (String grade : new String[] { "通过", null, null }) {
			WeeklyUtils w = new WeeklyUtils();
			w.setClassTeacherGrade(grade);
			MainApplication.weeklyDatas.add(w);
		}
		WeeklyFragment.compareWeeklyStatues();
		assertEquals(2, MainApplication.weeklyDatas.size());
	}

	// ------------------------------------------------------------------ read, comment, grade; the student's info

	@Test
	public void teacherReadsCommentsGradesAndOpensStudentInfo() throws Exception {
		MainActivity main = login("teacher01");
		// teacher01 sees three reports, the first still to be graded.
		waitFor(() -> titles().size() == 3);
		ListView list = (ListView) main.findViewById(R.id.main_listView_weekly);
		assertEquals("四月实习月记", MainApplication.weeklyDatas.get(0).getTitle()); // 小明's, 待评价
		list.performItemClick(row(list, 1), 1, 0);
		// The report opens for a result, and that result later drives the regrouping.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		final ReadWeeklyActivity read = start(ReadWeeklyActivity.class, open);
		assertEquals("小明的月记", text(read, R.id.tv_title));
		final WebView page = (WebView) read.findViewById(R.id.main_webview);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The page URL carries report id 2 and the teacher's user id 1.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/WeeklyReport/detailsApp/2?isteach=2&userId=1"));
		// The page's JavaScript bridge is registered as VQI_ANDROID_INTERFACE; the test calls its
		// methods as the page would.
		AndroidInterface js = (AndroidInterface) shadowOf(page).getJavascriptInterface("VQI_ANDROID_INTERFACE");

		// 常用评语 on the page -> the popup of GetComment's canned comments -> the picked one into the page's comment box
		shadowOf(read).setCurrentFocus(page); // the page was tapped
		js.showCommentList();
		// Waits for the popup whose list holds GetComment's comments, recognised by item 2.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& "内容较为简单，请补充本月的具体工作和收获。".equals(popupList().getAdapter().getItem(2)));
		ListView comments = popupList();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Picking item 1 pushes its text into the page through setCommentMSG.
		comments.performItemClick(null, 1, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:setCommentMSG(\"工作认真负责"));

		// the teacher's info button: the student's page
		click(read, R.id.btn_enter);
		// The intent names the student by userID 7.
		Intent info = nextStarted(read);
		assertEquals(7, info.getIntExtra("userID", 0));
		UserInfoActivity user = start(UserInfoActivity.class, info);
		assertEquals("小明的资料", text(user, R.id.tv_title));
		final WebView userPage = (WebView) user.findViewById(R.id.main_webview);
		waitFor(() -> shadowOf(userPage).getLastLoadedUrl() != null);
		assertTrue(new String(get(shadowOf(userPage).getLastLoadedUrl()), "UTF-8").contains("小明"));

		// the page's form posts the grade, then its script calls setWeeklyStatus: the screen closes with RESULT_OK
		String answer = post("/WeeklyReport/detailsApp/2?isteach=2&userId=1",
				"comment=" + URLEncoder.encode("工作认真负责", "UTF-8") + "&grade=" + URLEncoder.encode("已通过", "UTF-8"));
		// The server's answer to the grading form contains the setWeeklyStatus call, which the
		// test then makes itself.
		assertTrue(answer.contains("setWeeklyStatus"));
		js.setWeeklyStatus("已通过");
		waitFor(() -> read.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(read).getResultCode());
		// RESULT_OK delivered to the main screen makes it regroup the list.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("已通过", report(2).get("Status").getAsString());
		// No separator remains: all three reports are graded.
		assertEquals(Arrays.asList("已通过", "未通过", "已通过"), statuses()); // regrouped: nothing left to grade
		assertEquals(Arrays.asList("四月实习月记", "四月月记", "三月实习月记"), titles());
	}

	// ------------------------------------------------------------------ helpers

	private ActivityController<EditWeeklyActivity> editor;

	/** The student's write button on the main screen (request 911). */
	private EditWeeklyActivity openEditor(MainActivity main) {
		// Keeps the controller in the editor field so tests can drive the editor's lifecycle
		// later.
		click(main, R.id.btn_enter);
		editor = Robolectric.buildActivity(EditWeeklyActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
		return editor.get();
	}

	private static ListView popupList() {
		// The list inside the application's latest popup window.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview_discuss);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter rather than reading the one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** A finger pulling the list down by dy pixels and letting go. */
	/** A finger pulling down in small steps: the list scrolls back to its top, then the header is pulled out. */
	private static void drag(ListView list, float y, float dy) {
		// All events share one down time; the ten moves come 10 ms apart, each adding a tenth of
		// dy, and UP lands at y + dy after 120 ms.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int step = 1; step <= 10; step++) {
			list.onTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, 10, y + dy * step / 10, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	private static List<String> titles() {
		List<String> list = new ArrayList<String>();
		for (WeeklyUtils w : MainApplication.weeklyDatas) {
			// Separator rows (ID -1) are skipped.
			if (w.getID() != -1) {
				list.add(w.getTitle());
			}
		}
		return list;
	}

	/** Status of each row, "|" for a separator row (ID -1) between groups. */
	private static List<String> statuses() {
		List<String> list = new ArrayList<String>();
		for (WeeklyUtils w : MainApplication.weeklyDatas) {
			list.add(w.getID() == -1 ? "|" : w.getStatus());
		}
		return list;
	}

	private static List<String> sorted(List<String> list) {
		java.util.Collections.sort(list);
		return list;
	}

	// the replacement's data (package-private there), read and seeded as its own pages and methods do
	private static JsonObject report(int id) throws Exception {
		// Scans the server's weeklyReports for the ID and returns null when absent, which tests
		// assert for ids never stored.
		for (com.google.gson.JsonElement e : serverData().getAsJsonArray("weeklyReports")) {
			if (e.getAsJsonObject().get("ID").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, byte[]> files() throws Exception {
		// The server's files map, name to bytes; tests seed and check uploads through it.
		return (Map<String, byte[]>) ReflectionHelpers.getField(server, "files");
	}

	private static void addReport(int userId, String title, String status) throws Exception {
		JsonArray reports = serverData().getAsJsonArray("weeklyReports");
		JsonObject w = new JsonObject();
		// The ID is the current array size plus one; the upload day cycles 1 to 9 with the size,
		// so size 12 gives day 4.
		w.addProperty("ID", reports.size() + 1);
		w.addProperty("UserID", userId);
		w.addProperty("UpLoadDate", "2014-05-0" + (reports.size() % 9 + 1) + " 10:00:00");
		w.addProperty("Title", title);
		w.addProperty("Status", status);
		// Text fields start empty, both grades start 待评价, and the comment list starts empty.
		for (String k : new String[] { "WeeklyContent", "Thoughts", "ContentImage", "ContentImageExplain", "Address" }) {
			w.addProperty(k, "");
		}
		w.addProperty("ClassTeacherGrade", "待评价");
		w.addProperty("EnterpriseTeacherGrade", "待评价");
		w.add("Comments", new JsonArray());
		reports.add(w);
	}
}
