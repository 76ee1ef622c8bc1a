/*
 * Drives the profile tab end to end through the app's own screens against the local web service
 * replacement. Each test logs in with meTab, clicks a row or button, starts the screen that click
 * asked for, hands its result back with receiveResult, and checks the server's copy of the user
 * through account. Field edits go through open, edit and save, which share the editIntent and edit
 * fields, so open must run before save. The avatar tests pass through answer and crop, which play
 * the album, camera and crop screens.
 */
package com.brirovia.huaian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brirovia.huaian.adapter.SetTeacherAdapter;
import com.brirovia.huaian.controller.AboutMeInfoActivity;
import com.brirovia.huaian.controller.CompanyMapActivity;
import com.brirovia.huaian.controller.LastEvaluateListActivity;
import com.brirovia.huaian.controller.LookCourseActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.SetTeacherActivity;
import com.brirovia.huaian.controller.UpdateUserInfoActivity;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.utils.EncryptMD5;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The 个人中心 tab. */
public class MeJobsTest extends AppTestBase {
	/**
	 * The intent last started by open and the UpdateUserInfoActivity built from it; save reads
	 * both, so they only ever hold the latest edit.
	 */
	private Intent editIntent;
	private UpdateUserInfoActivity edit;

	@Before
	public void resetMe() {
		// These statics outlive a test. Tests wait for isUpdateUserInfo to drop back to false
		// after a save, so each test starts with no save pending. The teacher list's selected
		// position starts back at -1.
		MainApplication.isUpdateUserInfo = false;
		SetTeacherAdapter.selectedPosition = -1;
	}

	// The student's info screen, saved with EditUser when it closes; a student row of the tab
	@Test
	public void studentEditsProfileOnInfoScreen() throws Exception {
		MainActivity main = meTab("student01");
		// Robolectric only records the started intent, so the test starts AboutMeInfoActivity
		// itself from what nextStarted returns.
		click(main, R.id.ralativelayout);
		Intent infoIntent = nextStarted(main);
		AboutMeInfoActivity info = start(AboutMeInfoActivity.class, infoIntent);
		assertEquals("120101", text(info, R.id.student_number_textview));
		// Each edit runs through UpdateUserInfoActivity and passes its result back to the info
		// screen. Only the finished screen's values show here; nothing reaches the server yet.
		edit(info, R.id.row2, "明明");
		edit(info, R.id.row5, "上海");
		edit(info, R.id.row9, "13912345678");
		assertEquals("明明", text(info, R.id.user_nickname_textview));
		click(info, R.id.btn_back);
		// Pressing back on the info screen sends the save. Once the flag drops, main gets the info
		// screen's result code so the tab reloads its summary line.
		waitFor(() -> !MainApplication.isUpdateUserInfo);
		shadowOf(main).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
		// The summary line joins sex and address with four spaces: the seeded sex plus the address
		// just edited.
		assertEquals("男    上海", text(main, R.id.user_other_textview));
		// A row on the tab itself is only saved when the tab is left, hence tab(main, 0) and the
		// wait that follow.
		edit(main, R.id.row4, "Android开发");
		assertEquals("Android开发", text(main, R.id.job_textview));
		tab(main, 0);
		waitFor(() -> !MainApplication.isUpdateUserInfo);
		// account reads the user back through LoginV2, so these are the values the server stored,
		// not the app's copy.
		JsonObject me = account("student01");
		assertEquals("明明", me.get("NickName").getAsString());
		assertEquals("上海", me.get("AddressLocation").getAsString());
		assertEquals("13912345678", me.get("Phone").getAsString());
		assertEquals("Android开发", me.get("StationName").getAsString());
	}

	// A teacher's rows on the tab, saved with EditUser when the tab is left
	@Test
	public void teacherEditsRowsSavedWhenTabIsLeft() throws Exception {
		MainActivity main = meTab("teacher01");
		// The student-only table is hidden for a teacher; the teacher's rows carry an "s" suffix.
		assertEquals(View.GONE, main.findViewById(R.id.student_tablelayout).getVisibility());
		// The sex row opens the same editor with radio buttons instead of text; the click picks
		// one and save closes it.
		open(main, R.id.row4s);
		edit.findViewById(R.id.woman_radiobutton).performClick();
		save(main);
		edit(main, R.id.row11s, "T2009");
		edit(main, R.id.row10s, "wang@hy-school.edu.cn");
		assertEquals("女", text(main, R.id.sex_textviews));
		assertEquals("wang@hy-school.edu.cn", text(main, R.id.email_textviews));
		tab(main, 0);
		waitFor(() -> !MainApplication.isUpdateUserInfo);
		JsonObject me = account("teacher01");
		// The woman button is stored as Sex 1.
		assertEquals(1, me.get("Sex").getAsInt());
		assertEquals("T2009", me.get("UserNum").getAsString());
		assertEquals("wang@hy-school.edu.cn", me.get("Email").getAsString());
	}

	// Each field's check refuses with its toast and keeps the screen open; nothing is marked for saving
	@Test
	public void profileFieldChecksRefuseBadInput() throws Exception {
		MainActivity main = meTab("teacher01");
		// Each case goes through the editor's save. The check shows its toast and leaves the
		// editor open, so save passes no result. For example, seven characters pass the empty
		// check but fail the nickname limit, and an eight-character address fails the
		// six-character limit.
		refused(main, R.id.row2s, "", "所输内容不能为空");
		refused(main, R.id.row2s, "一二三四五六七", "昵称超出限制,请重新输入");
		refused(main, R.id.row3s, "Wang3", "输入的数据只能为纯汉字或者英文,请重新输入");
		refused(main, R.id.row5s, "江苏省淮安市清河", "输入地址为6字以内,请重新输入");
		refused(main, R.id.row11s, "T200112345", "学号最大长度为10，请重新输入");
		refused(main, R.id.row11s, "T-2001", "学号只能包含数字及字母,请重新输入");
		refused(main, R.id.row9s, "1380000000", "输入的数据不是手机号,请重新输入");
		refused(main, R.id.row10s, "wang@school", "输入的数据不是邮箱号,请重新输入");
		// A refused input never marks the profile for saving, so leaving the tab would send
		// nothing.
		assertFalse(MainApplication.isUpdateUserInfo);
	}

	// Album pick on the tab -> crop -> saved, uploaded, set with EditUser
	@Test
	public void teacherSetsAvatarFromAlbum() throws Exception {
		MainActivity main = meTab("teacher01");
		// The teacher's avatar row opens a popup; its album button starts a pick for request code
		// 257.
		click(main, R.id.ralativelayouts);
		popupButton(R.id.photos_button);
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(257, album.requestCode);
		// The picked image must exist as a real JPEG before the answer, because crop later decodes
		// the same file.
		File picked = new File(main.getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), jpeg(Color.BLUE));
		// The album answers with the file's Uri; crop then checks that the crop request (code 258)
		// was started for that same Uri.
		answer(main, album.intent, new Intent().setData(Uri.fromFile(picked)));
		crop(main, Uri.fromFile(picked));
		String pic = MainApplication.mCurrentUserInfoUtils.getUserImageUrl();
		// The upload name holds the login name and a run of digits, so only its shape is matched.
		assertTrue(pic, pic.matches("/UploadFile/1_teacher01_\\d+\\.jpg"));
		assertTrue(((ImageView) main.findViewById(R.id.user_head_imageviews)).getDrawable() != null);
		// The upload finishes after the crop's answer. The test polls until the server serves the
		// path, then compares it byte for byte with the app's cached copy.
		waitFor(() -> get(pic) != null);
		assertArrayEquals(Files.readAllBytes(saved(pic).toPath()), get(pic));
		tab(main, 0);
		waitFor(() -> !MainApplication.isUpdateUserInfo);
		assertEquals(pic, account("teacher01").get("UserPic").getAsString());
	}

	// Camera on the info screen -> crop -> saved, uploaded, set with EditUser when it closes
	@Test
	public void studentTakesAvatarPhotoOnInfoScreen() throws Exception {
		// Registered before the camera starts, so the output Uri comes from MediaScanner. The file
		// it was asked about, scanned, is where the test writes the photo as the camera would.
		registerMediaScanner();
		MainActivity main = meTab("student01");
		click(main, R.id.ralativelayout);
		AboutMeInfoActivity info = start(AboutMeInfoActivity.class, nextStarted(main));
		click(info, R.id.ralativelayout);
		popupButton(R.id.take_photo_button);
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals("content://media/external/images/media/1", camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		Files.write(MediaScanner.scanned.toPath(), jpeg(Color.BLUE));
		// The camera answers without data; the app reads the photo from the file it named.
		answer(info, camera.intent, null);
		crop(info, Uri.fromFile(MediaScanner.scanned));
		String pic = MainApplication.mCurrentUserInfoUtils.getUserImageUrl();
		assertTrue(pic, pic.matches("/UploadFile/7_student01_\\d+\\.jpg"));
		waitFor(() -> get(pic) != null);
		assertArrayEquals(Files.readAllBytes(saved(pic).toPath()), get(pic));
		click(info, R.id.btn_back);
		waitFor(() -> !MainApplication.isUpdateUserInfo);
		assertEquals(pic, account("student01").get("UserPic").getAsString());
	}

	// A fix from the host's LocationManager, the company marker, then the fix picked -> EditPracticeCompany -> profile
	@Test
	public void studentSetsCompanyLocation() throws Exception {
		MainActivity main = meTab("student01");
		click(main, R.id.row3);
		Intent mapIntent = nextStarted(main);
		CompanyMapActivity map = start(CompanyMapActivity.class, mapIntent);
		// The geocoder is reached by reflection inside the map screen's location helper.
		// setFromLocation makes its reverse lookup return the one address built here.
		Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "mLocationUtils"), "mGeocoder");
		Address found = new Address(Locale.CHINA);
		found.setAddressLine(0, "江苏省淮安市淮阴区长江路8号");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(found));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.55);
		fix.setLongitude(119.03);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		// A fresh, accurate GPS fix delivered to the host's location listeners. The map screen
		// must turn it into map location data, which the next wait checks.
		shadowOf((LocationManager) map.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> baiduMap.getLocationData() != null);
		assertEquals(33.55, baiduMap.getLocationData().latitude, 1e-9);
		// The first overlay is the marker of the company address already in the profile.
		Marker company = (Marker) baiduMap.getOverlays().get(0);
		assertEquals("江苏省淮安市清河区枚乘路1号", company.getTitle());
		// The marker click, then the my-location click, each set the chosen place. The title shows
		// that the later pick, the geocoded fix, wins.
		baiduMap.performMarkerClick(company);
		assertEquals("江苏省淮安市清河区枚乘路1号", text(map, R.id.tv_title));
		baiduMap.performMyLocationClick();
		assertEquals("江苏省淮安市淮阴区长江路8号", text(map, R.id.tv_title));
		click(map, R.id.btn_enter);
		waitToast("设置成功！");
		// After the success toast, idling 500 ms lets the screen close before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(map.isFinishing());
		shadowOf(main).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("江苏省淮安市淮阴区长江路8号", text(main, R.id.address_textview));
		JsonObject me = account("student01");
		assertEquals("江苏省淮安市淮阴区长江路8号", me.get("CompanyAddress").getAsString());
		// The fix's latitude is stored as CompanyAddress_X and its longitude as CompanyAddress_Y.
		assertEquals(33.55, me.get("CompanyAddress_X").getAsDouble(), 1e-9);
		assertEquals(119.03, me.get("CompanyAddress_Y").getAsDouble(), 1e-9);
	}

	// Saving before anything is picked; the POI search without a keyword, and its no-result answer
	@Test
	public void companyMapRefusesUnpickedAndFindsNothing() throws Exception {
		MainActivity main = meTab("student01");
		click(main, R.id.row3);
		CompanyMapActivity map = start(CompanyMapActivity.class, nextStarted(main));
		// Saving with nothing picked is refused with a toast before any request is sent.
		click(map, R.id.btn_enter);
		assertEquals("请先选择确定设置地点！", toast());
		// An empty keyword is refused locally; a real keyword reaches the search, whose empty
		// answer raises the no-result toast.
		search(map, "淮安", "");
		assertEquals("请输入关键词", toast());
		search(map, "淮安", "软件园");
		waitToast("没有符合条件的结果");
		assertFalse(map.isFinishing());
		// None of the refusals closed the screen or changed the profile's seeded company address.
		assertEquals("江苏省淮安市清河区枚乘路1号", account("student01").get("CompanyAddress").getAsString());
	}

	// GetUserByEnterpriseTeacher -> pick -> EditEnterpriseTeacher -> company and address back in the profile
	@Test
	public void studentPicksCompanyTeacher() throws Exception {
		MainActivity main = meTab("student01");
		assertEquals("陈经理", text(main, R.id.enterpriseteacher_textview));
		click(main, R.id.row8);
		Intent pick = nextStarted(main);
		SetTeacherActivity set = start(SetTeacherActivity.class, pick);
		ListView list = (ListView) set.findViewById(R.id.set_teacher_listView);
		// Two company teachers come back from GetUserByEnterpriseTeacher; the seeded one is first.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("陈经理", ((Map<?, ?>) list.getAdapter().getItem(0)).get("NickName"));
		// Position 1 picks the second teacher; back returns that choice to main as the screen's
		// result.
		list.performItemClick(null, 1, 1);
		click(set, R.id.btn_back);
		shadowOf(main).receiveResult(pick, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("刘工", text(main, R.id.enterpriseteacher_textview));
		// The company name fills in only after a later answer, so the test waits for it rather
		// than reading it at once.
		waitFor(() -> "苏州网联信息技术有限公司".equals(text(main, R.id.commpany_textview)));
		assertEquals("江苏省苏州市工业园区星湖街328号", text(main, R.id.address_textview));
		JsonObject me = account("student01");
		assertEquals("刘工", me.get("EnterpriseTeacherName").getAsString());
		assertEquals("苏州网联信息技术有限公司", me.get("PracticeCompany").getAsString());
	}

	// PracticeClass -> the course plan of the student's class
	@Test
	public void studentLooksAtCoursePlan() throws Exception {
		MainActivity main = meTab("student01");
		click(main, R.id.row5);
		LookCourseActivity course = start(LookCourseActivity.class, nextStarted(main));
		ListView list = (ListView) course.findViewById(R.id.course_listView);
		// The student's class plan has three stages; the third row is built through the adapter to
		// read its fields.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("第三阶段：顶岗实习", text(third, R.id.course_name));
		assertEquals("周期: 61天", text(third, R.id.course_day));
		assertEquals("开始时间:2014-05-01", text(third, R.id.course_start_time));
		// The end-time label starts with two spaces, as the row shows it after the start time.
		assertEquals("  结束时间:2014-06-30", text(third, R.id.course_end_time));
	}

	// A user of no class (a company teacher, whose tab shows no 工号 but the 单位名称): the answer "true", an empty list
	@Test
	public void coursePlanEmptyAnswer() throws Exception {
		MainActivity main = meTab("qiye01");
		// A company teacher's tab hides the staff-number row and relabels the school row as the
		// employer.
		assertEquals(View.GONE, main.findViewById(R.id.row11s).getVisibility());
		assertEquals("单位名称", text(main, R.id.school_left_textview));
		assertEquals("淮安软件园科技有限公司", text(main, R.id.schoolname_textview));
		// Clearing the log means the wait below only matches messages this screen writes.
		ShadowLog.clear();
		// The static starter records the intent on main, as a row click would.
		LookCourseActivity.startActivity(main);
		LookCourseActivity course = start(LookCourseActivity.class, nextStarted(main));
		// The empty answer adds no list item, so the only sign it arrived is the logged message.
		waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("没有课程安排")));
		assertEquals(0, ((ListView) course.findViewById(R.id.course_listView)).getAdapter().getCount());
	}

	// CommitteeRatingStudent -> grades 100 and 0 in the dialog -> InternshipGrade; the tab counts them
	@Test
	public void teacherGradesStudents() throws Exception {
		MainActivity main = meTab("teacher01");
		// The summary counts graded students out of the teacher's total: none of two.
		assertEquals("已评价0人（合计2人）", text(main, R.id.result_show));
		click(main, R.id.last_evaluate);
		Intent intent = nextStarted(main);
		LastEvaluateListActivity last = start(LastEvaluateListActivity.class, intent);
		ListView list = (ListView) last.findViewById(R.id.last_evaluate_listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("小明", text(list.getAdapter().getView(0, null, list), R.id.last_name_textview));
		// Once graded, the student moves below the ungraded one: position 0 now holds the second
		// student, and the first shows its grade at position 1.
		grade(last, list, 0, "100");
		assertEquals("小红", text(list.getAdapter().getView(0, null, list), R.id.last_name_textview));
		assertEquals("100分", text(list.getAdapter().getView(1, null, list), R.id.last_textview));
		grade(last, list, 0, "0");
		assertEquals("0分", text(list.getAdapter().getView(0, null, list), R.id.last_textview));
		// settle waits for both grade requests to be answered before the server is read.
		settle();
		assertEquals("100", account("student01").get("SchoolFinishGrade").getAsString());
		assertEquals("0", account("student02").get("SchoolFinishGrade").getAsString());
		click(last, R.id.btn_back);
		shadowOf(main).receiveResult(intent, shadowOf(last).getResultCode(), null);
		// Back returns to main, which recounts: both of two graded.
		assertEquals("已评价2人（合计2人）", text(main, R.id.result_show));
	}

	// A grade outside 0-100, or none, is refused; the student stays ungraded
	@Test
	public void finalGradeOutOfRangeRefused() throws Exception {
		MainActivity main = meTab("teacher01");
		click(main, R.id.last_evaluate);
		LastEvaluateListActivity last = start(LastEvaluateListActivity.class, nextStarted(main));
		ListView list = (ListView) last.findViewById(R.id.last_evaluate_listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// 101 and -1 fall outside 0-100 and an empty entry is missing; each is refused before any
		// request, and the row keeps its ungraded label.
		grade(last, list, 0, "101");
		assertEquals("分数只能在0~100内", toast());
		grade(last, list, 0, "-1");
		assertEquals("分数只能在0~100内", toast());
		grade(last, list, 0, "");
		assertEquals("分数必须填", toast());
		assertEquals("评分", text(list.getAdapter().getView(0, null, list), R.id.last_textview));
		assertNull(account("student01").get("SchoolFinishGrade"));

		// With the server gone the request fails. The row goes back to ungraded, and the teacher's
		// committee rating count stays at "0".
		server.stop(); // the grade can't reach the server: taken back, to be given again
		grade(last, list, 0, "90");
		waitToast("评分提交失败,请重新评分");
		assertEquals("评分", text(list.getAdapter().getView(0, null, list), R.id.last_textview));
		assertEquals("0", MainApplication.mCurrentUserInfoUtils.getCommitteeRatingNumber());
	}

	/** Logs in and opens the 个人中心 tab, once the main screen's own requests are answered. */
	private MainActivity meTab(String name) throws Exception {
		// Tab 3 is the profile tab; tab() also settles the login screen's and main screen's
		// pending requests.
		MainActivity main = login(name);
		tab(main, 3);
		return main;
	}

	private void open(Activity from, int row) {
		click(from, row);
		editIntent = nextStarted(from);
		// The editor is started from the recorded intent and kept in the shared fields for save.
		edit = start(UpdateUserInfoActivity.class, editIntent);
	}

	/** Saves UpdateUserInfoActivity; when it closes, its result goes back to the screen that opened it. */
	private void save(Activity from) {
		click(edit, R.id.btn_enter);
		// Only a closed editor passes its result back; a refused edit leaves it open and main
		// untouched.
		if (edit.isFinishing()) {
			shadowOf(from).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		}
	}

	private void edit(Activity from, int row, String text) {
		open(from, row);
		type(edit, R.id.contents_eidttext, text);
		save(from);
	}

	private void refused(Activity from, int row, String text, String toast) {
		// The toast compared is the latest one shown, so each case must raise its own.
		edit(from, row, text);
		assertEquals(toast, toast());
		assertFalse(edit.isFinishing());
	}

	/** The avatar as the app saved it in its image cache before the upload. */
	private static File saved(String pic) {
		// The cache file is the upload's name without the /UploadFile/ prefix plus ".cache":
		// "/UploadFile/a.jpg" becomes "a.jpg.cache" under the image cache.
		return new File(FinalClass.IMAGE_CACHE, pic.substring("/UploadFile/".length()) + ".cache");
	}

	/** A system screen (album, camera, crop) gives its result: the screen under it comes back as Android brings it back. */
	private static void answer(Activity to, Intent request, Intent data) {
		Instrumentation i = ShadowInstrumentation.getInstrumentation();
		// Pause, stop, restart and start, then the result, then resume: the screen receives the
		// answer before it resumes, in Android's order.
		i.callActivityOnPause(to);
		i.callActivityOnStop(to);
		i.callActivityOnRestart(to);
		i.callActivityOnStart(to);
		shadowOf(to).receiveResult(request, Activity.RESULT_OK, data);
		i.callActivityOnResume(to);
	}

	/** The crop screen started for the image answers as the system's does: the cropped bitmap in "data". */
	private static void crop(Activity from, Uri image) {
		ShadowActivity.IntentForResult crop = shadowOf(from).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(258, crop.requestCode);
		assertEquals(image, crop.intent.getData());
		// The source image decoded whole stands for the cropped bitmap the system crop would put
		// in "data".
		Bitmap cropped = BitmapFactory.decodeFile(image.getPath());
		answer(from, crop.intent, new Intent().putExtra("data", cropped));
	}

	private static void search(CompanyMapActivity map, String city, String keyword) throws Exception {
		click(map, R.id.search_button);
		// The search dialog is the fragment tagged "dialog"; city goes in the first field and
		// keyword in the second.
		View dialog = dialog(map, "dialog").getView();
		((EditText) dialog.findViewById(R.id.first_edittext)).setText(city);
		((EditText) dialog.findViewById(R.id.second_edittext)).setText(keyword);
		dialog.findViewById(R.id.sure_button).performClick();
		// Idling runs what the dialog's button posted, so the keyword check's toast is there when
		// the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void grade(LastEvaluateListActivity last, ListView list, int position, String score) throws Exception {
		list.performItemClick(null, position, position);
		// The grade dialog is tagged "MainActivity"; the score goes into its first field.
		View dialog = dialog(last, "MainActivity").getView();
		((EditText) dialog.findViewById(R.id.first_edittext)).setText(score);
		dialog.findViewById(R.id.sure_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user as the server holds it now: its LoginV2 answer. */
	private static JsonObject account(String name) throws IOException {
		// The password is sent as its MD5, as the login screen sends it. The answer's HTML tags
		// are stripped before the JSON is parsed.
		String answer = post(FinalClass.MAIN_IP_POST + "LoginV2", "userName=" + name + "&password=" + EncryptMD5.MD5("123456"));
		return JsonParser.parseString(HTMLSpirit.delHTMLTag(answer)).getAsJsonObject();
	}
}
