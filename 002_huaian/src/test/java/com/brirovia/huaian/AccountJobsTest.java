package com.brirovia.huaian;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovia.huaian.controller.AboutSoftActivity;
import com.brirovia.huaian.controller.CacheActivity;
import com.brirovia.huaian.controller.EditCompantName;
import com.brirovia.huaian.controller.FirstGuidActivity;
import com.brirovia.huaian.controller.ForgetPasswordActivity;
import com.brirovia.huaian.controller.LoginActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.ManagerAccountsActivity;
import com.brirovia.huaian.controller.NewFunctionActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.RegisterActivity;
import com.brirovia.huaian.controller.SettingActivity;
import com.brirovia.huaian.controller.UpdatePasswordActivity;
import com.brirovia.huaian.controller.UseProtocalActivity;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.IndicatorView;
import com.brirovia.huaian.controller.views.TabViews;
import com.brirovia.huaian.help.AuthCode;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.EncryptMD5;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.UserInfoUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;
import com.brirovia.huaian.utils.WeeklyUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Account, main screen and settings. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Clicks the first view found. Fails with IndexOutOfBoundsException when no view has the text.
	 */
	private static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		// Compares only the target class, not the extras. Throws when no activity was started.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static void after(long millis) {
		// Moves the main looper clock forward so delayed posts, such as the splash timer, run
		// without real waiting.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Logs in through the login screen with a password; returns the screen (finishing when it worked). */
	private static LoginActivity loginWith(String name, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.username_edittext, name);
		type(login, R.id.password_edittext, password);
		type(login, R.id.serverlocation_edittext, Contons.IP);
		// Toasts are counted first so that a toast from an earlier step cannot end the wait early.
		int toasts = ShadowToast.shownToastCount();
		click(login, R.id.login_button);
		// The wait ends on either outcome: the screen finishing means success, a new toast means
		// refusal.
		waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return login;
	}

	@Test
	public void splashShowsTheGuideOnFirstRunThenTheLoginScreen() throws Exception {
		CacheActivity splash = start(CacheActivity.class, null);
		// 2000 ms of looper time must cover the splash delay for the next checks to hold.
		after(2000);
		assertTrue(splash.isFinishing());
		Intent toGuide = nextStarted(splash);
		assertStarted(FirstGuidActivity.class, toGuide);
		FirstGuidActivity guide = start(FirstGuidActivity.class, toGuide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("点击跳过", text(guide, R.id.start_button));
		// The last of the four pages changes the button text and hides the dots.
		pager.setCurrentItem(3);
		after(20);
		assertEquals("开始体验", text(guide, R.id.start_button));
		assertEquals(View.GONE, guide.findViewById(R.id.dot_linearlayout).getVisibility());
		click(guide, R.id.start_button);
		assertTrue(guide.isFinishing());
		assertStarted(LoginActivity.class, nextStarted(guide));

		// A second start skips the guide, so the first run state is kept between starts.
		CacheActivity second = start(CacheActivity.class, null);
		after(2000);
		assertStarted(LoginActivity.class, nextStarted(second));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// The fields are filled one at a time, so each toast comes from the first field still
		// missing: account, password, then server address.
		click(login, R.id.login_button);
		assertEquals("账号为空，请重新输入！", toast());
		type(login, R.id.username_edittext, "student01");
		click(login, R.id.login_button);
		assertEquals("密码为空，请重新输入！", toast());
		type(login, R.id.password_edittext, "654321");
		click(login, R.id.login_button);
		assertEquals("服务器地址为空，请重新输入！", toast());
		type(login, R.id.serverlocation_edittext, Contons.IP);
		click(login, R.id.login_button);
		waitToast("账号或密码错误,请仔细核对");
		assertFalse(login.isFinishing());
		// A refused login keeps nothing.
		assertFalse(SharedPreferencesUtils.contains("userName", "user_file"));
	}

	@Test
	public void loginOpensTheMainScreenAndKeepsTheAccount() throws Exception {
		MainActivity main = login("student01");
		assertEquals("student01", MainApplication.mCurrentUserInfoUtils.getUserName());
		assertEquals(3, MainApplication.mCurrentUserInfoUtils.getUserRole());
		assertFalse(main.getIntent().getBooleanExtra("hasGetNewVerSion", false));
		assertEquals("student01", SharedPreferencesUtils.get("userName", "", "user_file"));
		assertEquals(EncryptMD5.MD5("123456"), SharedPreferencesUtils.get("password", "", "user_file")); // never the password itself
		assertEquals(Contons.IP, SharedPreferencesUtils.get("userLocation", "", "user_file"));
		LoginActivity again = start(LoginActivity.class, null);
		assertEquals("student01", text(again, R.id.username_edittext));
		// Only the password field stays empty, even though its hash is kept.
		assertEquals("", text(again, R.id.password_edittext));
		assertEquals(Contons.IP, text(again, R.id.serverlocation_edittext));
		SharedPreferencesUtils.put("lastLogin", 1418256000123L, "login_file"); // a long is kept as a long
		assertEquals(1418256000123L, SharedPreferencesUtils.get("lastLogin", 0L, "login_file"));
	}

	private static void keepAccount(String name, String password) {
		// Recreates a previous session: first run over, and the MD5 of the password kept in the
		// same shape a real login stores.
		SharedPreferencesUtils.put("isLoginFirst", false, "login_file");
		Map<String, Object> kept = new HashMap<String, Object>();
		kept.put("userName", name);
		kept.put("password", EncryptMD5.MD5(password));
		kept.put("userLocation", Contons.IP);
		SharedPreferencesUtils.put(kept, "user_file");
	}

	@Test
	public void splashLogsInWithTheKeptAccount() throws Exception {
		// A fresh object, so the checks see what the splash login filled in and not an earlier
		// test's user.
		MainApplication.mCurrentUserInfoUtils = new UserInfoUtils();
		keepAccount("teacher02", "123456");
		CacheActivity splash = start(CacheActivity.class, null);
		after(2000);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent toMain = nextStarted(splash);
		assertStarted(MainActivity.class, toMain);
		// Logging in from the splash sets hasGetNewVerSion. Logging in from the login screen does
		// not.
		assertTrue(toMain.getBooleanExtra("hasGetNewVerSion", false));
		assertEquals("teacher02", MainApplication.mCurrentUserInfoUtils.getUserName());
		assertEquals(2, MainApplication.mCurrentUserInfoUtils.getUserRole());
		start(MainActivity.class, toMain);

		// A wrong kept password: a refusal toast, then the login screen with the name filled in.
		keepAccount("teacher01", "000000");
		CacheActivity refused = start(CacheActivity.class, null);
		after(2000);
		waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
		assertEquals("账号或密码错误,请仔细核对", toast());
		Intent toLogin = nextStarted(refused);
		assertStarted(LoginActivity.class, toLogin);
		LoginActivity login = start(LoginActivity.class, toLogin);
		assertEquals("teacher01", text(login, R.id.username_edittext));

		MainApplication.isNetworkConnection = false; // no network: the login screen, not an empty exit
		CacheActivity offline = start(CacheActivity.class, null);
		after(2000);
		// Restored at once so the later steps run with network.
		MainApplication.isNetworkConnection = true;
		assertStarted(LoginActivity.class, nextStarted(offline));
		server.stop(); // the server can't be reached: the same
		CacheActivity unreachable = start(CacheActivity.class, null);
		after(2000);
		waitFor(() -> shadowOf(unreachable).peekNextStartedActivity() != null);
		assertStarted(LoginActivity.class, nextStarted(unreachable));
	}

	private static void pickRole(RegisterActivity register, int buttonId) {
		// Opens the role popup, then clicks the chosen button inside it.
		click(register, R.id.tv_role);
		popupButton(buttonId);
	}

	private static void fillRegister(RegisterActivity register, String name, String passwordAgain) {
		type(register, R.id.name_edittext, name);
		type(register, R.id.password_edittext, "123456");
		type(register, R.id.passwordok_edittext, passwordAgain);
		type(register, R.id.email_edittext, name + "@qjp-digital.com");
		type(register, R.id.server_ip_edittext, Contons.IP);
		// The code is typed in upper case here and as returned elsewhere; both pass, so the check
		// ignores case.
		type(register, R.id.security_edittext, AuthCode.getInstance().getCode().toUpperCase());
		((CheckBox) register.findViewById(R.id.read_checkbox)).setChecked(true);
	}

	@Test
	public void registersAStudentAndACompanyTeacher() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.register_button);
		assertEquals("服务器地址为空，请重新输入！", toast());
		type(login, R.id.serverlocation_edittext, Contons.IP);
		click(login, R.id.register_button);
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		// 998 is the request code the login screen uses for register. Its result fills in the name
		// and password.
		assertEquals(998, toRegister.requestCode);
		RegisterActivity register = start(RegisterActivity.class, toRegister.intent);
		fillRegister(register, "student05", "123456");
		pickRole(register, R.id.student_button); // the role picked last enables the button too
		assertEquals("学生", text(register, R.id.tv_role));
		assertTrue(register.findViewById(R.id.register_button).isEnabled());
		click(register, R.id.register_button);
		waitFor(register::isFinishing);
		assertEquals("注册成功", toast());
		// Robolectric does not pass results between activities, so the result is handed over by
		// hand.
		shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals("student05", text(login, R.id.username_edittext));
		assertEquals("123456", text(login, R.id.password_edittext));
		click(login, R.id.login_button);
		waitFor(login::isFinishing);
		assertEquals(3, MainApplication.mCurrentUserInfoUtils.getUserRole());

		RegisterActivity teacher = start(RegisterActivity.class, null);
		pickRole(teacher, R.id.qyteacher_button);
		ShadowActivity.IntentForResult toCompanies = shadowOf(teacher).getNextStartedActivityForResult();
		EditCompantName companies = start(EditCompantName.class, toCompanies.intent);
		ListView list = (ListView) companies.findViewById(R.id.company_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 picks the second of the two companies.
		list.performItemClick(null, 1, 1);
		assertTrue(companies.isFinishing());
		shadowOf(teacher).receiveResult(toCompanies.intent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
		assertEquals("企业老师", text(teacher, R.id.tv_role));
		assertEquals("苏州网联信息技术有限公司", text(teacher, R.id.textview_company_name));
		fillRegister(teacher, "qiye03", "123456");
		click(teacher, R.id.register_button);
		waitFor(teacher::isFinishing);
		assertTrue(loginWith("qiye03", "123456").isFinishing());
		assertEquals(6, MainApplication.mCurrentUserInfoUtils.getUserRole());
		assertEquals("苏州网联信息技术有限公司", MainApplication.mCurrentUserInfoUtils.getSchoolName());
	}

	@Test
	public void registerRefusesMissingRoleOrCompanyWrongCodeAndATakenName() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, null);
		// The name is already taken and the passwords differ. Each later fix exposes the next
		// refusal in order: role, company, code, password mismatch, taken name.
		fillRegister(register, "student01", "654321");
		click(register, R.id.register_button);
		assertEquals("必须设置角色", toast());
		pickRole(register, R.id.qyteacher_button);
		ShadowActivity.IntentForResult toCompanies = shadowOf(register).getNextStartedActivityForResult();
		// A cancelled company pick leaves the role without a company.
		shadowOf(register).receiveResult(toCompanies.intent, Activity.RESULT_CANCELED, null);
		click(register, R.id.register_button);
		assertEquals("必须设置公司", toast());
		pickRole(register, R.id.student_button);
		type(register, R.id.security_edittext, "?");
		click(register, R.id.register_button);
		assertEquals("验证码输入错误", toast());
		type(register, R.id.security_edittext, AuthCode.getInstance().getCode());
		click(register, R.id.register_button);
		assertEquals("两次密码输入不一致", toast());
		type(register, R.id.passwordok_edittext, "123456");
		click(register, R.id.register_button);
		waitToast("用户名已存在,请重新设置用户名称");
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.username_edittext, "student02");
		click(login, R.id.forget_button);
		assertEquals("服务器地址为空，请重新输入！", toast());
		type(login, R.id.serverlocation_edittext, Contons.IP);
		click(login, R.id.forget_button);
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, nextStarted(login));
		assertEquals("student02", text(forget, R.id.username_edittext));
		click(forget, R.id.sure_code_button);
		assertEquals("请输入验证码", toast());
		click(forget, R.id.code_button);
		waitToast("验证码已经发送到：student02@example.com邮箱");
		assertTrue(server.lastMail.startsWith("to student02@example.com"));
		// The code is the last word of the mail the test server recorded.
		String code = server.lastMail.substring(server.lastMail.lastIndexOf(' ') + 1);
		// With a wrong code the new password fields must stay hidden.
		type(forget, R.id.code_edittext, "x" + code);
		click(forget, R.id.sure_code_button);
		assertEquals(View.GONE, forget.findViewById(R.id.pwd_edittext).getVisibility());
		type(forget, R.id.code_edittext, code);
		click(forget, R.id.sure_code_button);
		assertEquals(View.VISIBLE, forget.findViewById(R.id.pwd_edittext).getVisibility());
		type(forget, R.id.pwd_edittext, "12345");
		click(forget, R.id.sure_code_button);
		assertEquals("密码必须在6-16位之间", toast());
		type(forget, R.id.pwd_edittext, "654321");
		type(forget, R.id.sure_psd_edittext, "654320");
		click(forget, R.id.sure_code_button);
		assertEquals("两次密码输入不一致,请确认", toast());
		type(forget, R.id.sure_psd_edittext, "654321");
		click(forget, R.id.sure_code_button);
		waitToast("密码修改成功");
		// The old password is refused after the reset.
		assertFalse(loginWith("student02", "123456").isFinishing());
		assertTrue(loginWith("student02", "654321").isFinishing());
	}

	@Test
	public void usageProtocolOpensFromRegisterAndAbout() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, null);
		click(register, R.id.read_button);
		UseProtocalActivity protocol = start(UseProtocalActivity.class, nextStarted(register));
		assertEquals("使用协议", text(protocol, R.id.tv_title));
		assertEquals("file:///android_asset/protocal.html",
				shadowOf((WebView) protocol.findViewById(R.id.main_webview)).getLastLoadedUrl());
		// The asset must exist and not be empty.
		assertTrue(protocol.getAssets().open("protocal.html").available() > 0);
		AboutSoftActivity about = start(AboutSoftActivity.class, null);
		click(about, R.id.term_service);
		assertStarted(UseProtocalActivity.class, nextStarted(about));
	}

	private static int drawableOf(ImageButton button) {
		// 0 when the button has no drawable, otherwise the resource id the drawable came from.
		return button.getDrawable() == null ? 0 : shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/** An announcement kept from an earlier session, new and not read yet. */
	private static void cacheNotice(int noticeId, int userId) {
		NoticeUtils notice = new NoticeUtils();
		notice.setNoticeID(noticeId);
		notice.setUserID(userId);
		notice.setNoticeTitle("公告" + noticeId);
		notice.setUpLoadDate("2014-05-01 10:00:00");
		notice.setNoticeIsNew(true);
		notice.save();
	}

	@Test
	public void mainScreenShowsTabsButtonsAndBadgesPerRole() throws Exception {
		// The counter is static and outlives earlier tests, so it is reset first.
		MainApplication.noticeCount = 0;
		cacheNotice(101, 7);
		cacheNotice(102, 7);
		MainActivity main = login("student01");
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabviews);
		ImageButton right = (ImageButton) main.findViewById(R.id.btn_enter);
		assertEquals(4, tabs.getChildCount());
		assertEquals(4, new TabViews(main).getChildCount()); // made in code: the four default tabs
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, tabs.getChildAt(i).getVisibility());
		}
		// The two cached unread notices give the badge "2" on the third tab.
		assertEquals("2", ((TextView) tabs.getChildAt(2).findViewById(R.id.tv_tab_msg)).getText().toString());
		assertEquals("月记", text(main, R.id.tv_title));
		assertEquals(R.drawable.icon_actionbar_editweekly, drawableOf(right));
		// Lets the screen's requests finish before switching tabs.
		settle();
		tabs.getChildAt(1).performClick();
		settle();
		assertEquals("群组", text(main, R.id.tv_title));
		assertEquals(R.drawable.icon_actionbar_group, drawableOf(right));
		tabs.getChildAt(2).performClick();
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.notice_radiogroup_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_title).getVisibility());
		// The notice tab has no right button.
		assertEquals(0, drawableOf(right));
		tabs.getChildAt(3).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("个人中心", text(main, R.id.tv_title));
		assertEquals(R.drawable.icon_actionbar_setting, drawableOf(right));
		click(main, R.id.btn_enter);
		assertStarted(SettingActivity.class, nextStarted(main));

		// These accounts get only the notice tab: the first two tabs are hidden, the screen starts
		// on index 2, and the right button is invisible but keeps its space.
		for (String name : new String[] { "banzhuren01", "qiye01" }) {
			MainActivity other = login(name);
			ViewGroup otherTabs = (ViewGroup) other.findViewById(R.id.tabviews);
			assertEquals(View.GONE, otherTabs.getChildAt(0).getVisibility());
			assertEquals(View.GONE, otherTabs.getChildAt(1).getVisibility());
			assertEquals(View.VISIBLE, otherTabs.getChildAt(2).getVisibility());
			assertEquals(2, MainActivity.CURRENT_INDEX);
			assertEquals(View.VISIBLE, other.findViewById(R.id.notice_radiogroup_layout).getVisibility());
			assertEquals(View.INVISIBLE, other.findViewById(R.id.btn_enter).getVisibility());
		}
	}

	@Test
	public void backKeyDialogLeavesTheApp() throws Exception {
		MainActivity main = login("student01");
		// A second screen is open to show that leaving closes the other screens too.
		SettingActivity setting = start(SettingActivity.class, null);
		// Back goes through onKeyUp and shows the dialog tagged "MainActivity". Cancelling keeps
		// the app open.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		DialogFragment dialog = dialog(main, "MainActivity");
		assertEquals("点击退出按钮即可退出程序", detail(dialog));
		clickDialog(dialog, R.id.cancel_button);
		assertFalse(main.isFinishing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		clickDialog(dialog(main, "MainActivity"), R.id.sure_button);
		waitFor(main::isFinishing);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void passwordIsChangedFromTheSettings() throws Exception {
		login("student01");
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.textview1);
		ManagerAccountsActivity accounts = start(ManagerAccountsActivity.class, nextStarted(setting));
		assertEquals("student01", text(accounts, R.id.accounts2_textview));
		clickText(accounts, "修改密码");
		UpdatePasswordActivity update = start(UpdatePasswordActivity.class, nextStarted(accounts));
		// Each row holds old, new and repeat values and the expected toast. The checks run in
		// order: old empty, new empty, length 6 to 16, repeat empty, then the old password at the
		// server.
		String[][] cases = { { "", "", "", "请输入旧密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "12345", "", "密码必须在6-16位之间" }, { "123456", "654321", "", "请重复确认密码" },
				{ "111111", "654321", "654321", "旧密码输入错误" } };
		for (String[] c : cases) {
			type(update, R.id.old_textview, c[0]);
			type(update, R.id.new_textview, c[1]);
			type(update, R.id.repeat_textview, c[2]);
			clickText(update, "确定");
			assertEquals(c[3], toast());
		}
		// new_textview still holds "654321" from the last row.
		type(update, R.id.old_textview, "123456");
		type(update, R.id.repeat_textview, "654320");
		clickText(update, "确定");
		assertEquals("两次密码输入不一致,请确认", toast());
		type(update, R.id.repeat_textview, "654321");
		clickText(update, "确定");
		waitFor(update::isFinishing);
		assertEquals("密码修改成功", toast());
		assertFalse(loginWith("student01", "123456").isFinishing());
		assertTrue(loginWith("student01", "654321").isFinishing());
	}

	private static File updateFile() {
		// Stale downloads are deleted so the checks see only this run's file.
		File file = new File(FinalClass.IMAGE_CACHE + "/shixila.apk");
		file.delete();
		return file;
	}

	@Test
	public void updateFromTheSettingsIsDownloadedAndOpened() throws Exception {
		File apk = updateFile();
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.textview2);
		DialogFragment dialog = dialog(setting, "updateDialog");
		// The installed version is V1.0 and the server offers V3.
		assertEquals("当前版本:V1.0\n最新版本为:V3", detail(dialog));
		clickDialog(dialog, R.id.sure_button);
		assertEquals("开始下载", toast());
		// The download is done once the app starts an activity to open the file.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("placeholder package v3", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(apk.getAbsolutePath(), open.getData().getPath());
		assertEquals("application/vnd.android.package-archive", open.getType());

		server.stop(); // the check can't reach the server: the busy indicator goes
		click(setting, R.id.textview2);
		settle();
		assertFalse(indicatorShown(setting));
	}

	private static boolean indicatorShown(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof IndicatorView) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndNewFunctions() throws Exception {
		File apk = updateFile();
		AboutSoftActivity about = start(AboutSoftActivity.class, null);
		assertEquals("V 1.0", text(about, R.id.tv_version));
		click(about, R.id.textview2);
		clickDialog(dialog(about, "updateDialog"), R.id.sure_button);
		assertEquals("开始下载", toast());
		// 22 is the length of "placeholder package v3". The wait also lasts until no thread runs
		// AboutSoftActivity code, including its inner classes, so the decision whether to open the
		// file has been made.
		waitFor(() -> apk.length() == 22 && Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(AboutSoftActivity.class.getName()))));
		// the downloaded file is no apk signed as this app: it is not opened
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The installed version now matches the latest, so the check finds nothing newer.
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionCode = 3;
		ActivityController<AboutSoftActivity> controller = Robolectric.buildActivity(AboutSoftActivity.class).setup();
		click(controller.get(), R.id.textview2);
		dialog(controller.get(), "updateDialog");
		AboutSoftActivity newest = controller.recreate().get(); // e.g. turned: the system makes the dialog again
		DialogFragment dialog = dialog(newest, "updateDialog");
		assertEquals("当前版本已是最新版本！", detail(dialog));
		int toasts = ShadowToast.shownToastCount();
		clickDialog(dialog, R.id.sure_button); // nothing offered: nothing downloaded
		assertEquals(toasts, ShadowToast.shownToastCount());

		click(about, R.id.textview3);
		NewFunctionActivity functions = start(NewFunctionActivity.class, nextStarted(about));
		assertEquals("功能介绍", text(functions, R.id.tv_title));
		WebView page = (WebView) functions.findViewById(R.id.main_webview);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null); // after the page's address is checked
		assertEquals(FinalClass.IP_POST + "/System/AppNewActionIntroduction", shadowOf(page).getLastLoadedUrl());

		server.stop(); // the check can't reach the server: the busy indicator goes
		click(about, R.id.textview2);
		settle();
		assertFalse(indicatorShown(about));
	}

	// the app's requests go out back to back, an upload among them: each answer reaches the one that asked
	@Test
	public void eachAnswerReachesItsOwnRequest() throws Exception {
		SettingActivity screen = start(SettingActivity.class, null);
		String[] answers = new String[2];
		Map<String, String> login = new HashMap<String, String>();
		login.put("userName", "student01");
		login.put("password", EncryptMD5.MD5("123456"));
		// The busy indicator is shown for the first request and must be gone once all answers are
		// in.
		VolleryNetWorkUtils.getInstence().setIndicator(screen.findViewById(R.id.textview2), screen)
				.getStringByPostRequest("LoginV2", login, true).registerListener(answer(answers, 0));
		File photo = new File(screen.getCacheDir(), "up.jpg");
		// A small JPEG uploaded between the two string requests.
		Files.write(photo.toPath(), jpeg(0xFF00FF00));
		VolleryNetWorkUtils.getInstence().uploadImage("Upload", photo.getPath());
		Map<String, String> groups = new HashMap<String, String>();
		groups.put("UserId", "7");
		VolleryNetWorkUtils.getInstence().getStringByPostRequest("GetGroups", groups, false).registerListener(answer(answers, 1));
		settle();
		assertTrue(answers[0], answers[0].contains("\"UserName\":\"student01\""));
		assertTrue(answers[1], answers[1].contains("软件1201班"));
		assertFalse(indicatorShown(screen));
	}

	private static VolleryNetWorkUtils.OnNetworkListener answer(final String[] answers, final int i) {
		return new VolleryNetWorkUtils.OnNetworkListener() {
			@Override
			public void onSuccessListener(String data) {
				// A failure leaves the slot null, which makes the test fail at contains.
				answers[i] = data;
			}

			@Override
			public void onFailerListener() {
			}
		};
	}

	@Test
	public void clearingTheCacheEmptiesTheFolderAndTheCachedItems() throws Exception {
		// Rows in both tables and a 2 KB file, so the size shows KB before clearing.
		cacheNotice(1, 7);
		cacheNotice(2, 7);
		for (int i = 1; i <= 2; i++) {
			WeeklyUtils weekly = new WeeklyUtils();
			weekly.setWeeklyID(i);
			weekly.save();
		}
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		Files.write(new File(cache, "a.tmp").toPath(), new byte[2048]);
		SettingActivity setting = start(SettingActivity.class, null);
		assertTrue(text(setting, R.id.cache_textview).endsWith("KB"));
		click(setting, R.id.textview4);
		assertEquals("0.0Byte", text(setting, R.id.cache_textview));
		assertFalse(new File(cache, "a.tmp").exists());
		assertTrue(DataSupport.where().find(WeeklyUtils.class).isEmpty());
		assertTrue(DataSupport.where().find(NoticeUtils.class).isEmpty());
	}

	@Test
	public void logOutReturnsToTheLoginScreen() throws Exception {
		// Built through a controller so the finished screen can be taken through pause, stop and
		// destroy.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(loginWith("student01", "123456"))).setup();
		assertEquals("[软件1201班, 2014届实习总群]", groupTab(main.get()));
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.exit_button);
		assertFalse(SharedPreferencesUtils.contains("userName", "user_file"));
		assertFalse(SharedPreferencesUtils.contains("password", "user_file"));
		waitFor(setting::isFinishing);
		assertTrue(main.get().isFinishing());
		main.pause().stop().destroy();
		assertStarted(LoginActivity.class, nextStarted(setting));
		LoginActivity login = start(LoginActivity.class, null);
		assertEquals("", text(login, R.id.username_edittext));
		// another account in the same run of the app: its 群组 tab holds its own groups only
		assertEquals("[网络1202班, 2014届实习总群]", groupTab(login("student03")));
		assertEquals("[企业实习交流]", names(MainApplication.groupDatas));
	}

	/** Opens the 群组 tab once the screen's requests are answered; its groups once GetGroups is answered. */
	private static String groupTab(MainActivity main) throws Exception {
		// Settling first lets the screen's own requests answer before the tab is opened.
		settle();
		tab(main, 1);
		return names(MainApplication.chattingDatas);
	}
}
