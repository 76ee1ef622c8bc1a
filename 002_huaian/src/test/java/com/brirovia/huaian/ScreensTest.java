/*
 * Smoke tests that screens start. The launcher runs twice: the first run must reach the guide and
 * the second must reach login. A logged-in teacher then switches through all four tabs and calls
 * each activity's static starter. Every captured intent is then built into its activity, which
 * must have a content view.
 */
package com.brirovia.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.brirovia.huaian.controller.*;
import com.brirovia.huaian.controller.views.TabViews;
import com.brirovia.huaian.help.enums.AboutMeUpdateType;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher reaches the guide and the login screen; every screen and every tab opens. */
public class ScreensTest extends AppTestBase {
	@Test
	public void launcherReachesGuideThenLogin() throws Exception {
		CacheActivity cache = start(CacheActivity.class, null);
		// Two seconds of main-looper time let the launcher's timed move to the next screen fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent guide = nextStarted(cache);
		assertEquals(FirstGuidActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(cache.isFinishing());
		// A second launch must reach login instead of the guide.
		cache = start(CacheActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), nextStarted(cache).getComponent().getClassName());
	}

	@Test
	public void everyScreenAndTabOpens() throws Exception {
		MainActivity main = login("teacher01");
		TabViews tabs = (TabViews) main.findViewById(R.id.tabviews);
		// Selects tabs 3 down to 0, idling after each so that tab's content is set up before the
		// next switch.
		for (int i = 3; i >= 0; i--) {
			main.onTabSelected(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Each starter only records an intent on the main screen, and nothing is built until the
		// loop below; EditCompantName's intent comes from mGetInten.
		AboutMeInfoActivity.startActivity(main, 1);
		AboutSoftActivity.startActivity(main);
		ActiveGroupActivity.startActivity(main, 1);
		ClassActivity.startActivity(main, 1);
		CompanyMapActivity.startActivity(main, "淮安", 33.6, 119.0, 1);
		CreateGroupActivity.startActivity(main, 1);
		EditActivity.startActivityForResults(main, 1);
		EditNoticeActivity.startActivity(main, 1);
		EditWeeklyActivity.startActivity(main, 1);
		FirstGuidActivity.startActivity(main);
		ForgetPasswordActivity.startActivity(main, "teacher01");
		GroupInfoActivity.startActivity(main, 1, 1, 0);
		IMActivity.startActivity(main, 1, 11, 0, "群", 0);
		LastEvaluateListActivity.startActivity(main, 1);
		LookCourseActivity.startActivity(main);
		LookNoticeActivity.startActivity(main, 1, 1, "内容", 13, 0, 1, "王老师", 0);
		ManagerAccountsActivity.startActivity(main);
		ManagerApplyForActivity.startActivity(main, 1001, 10);
		ManagerNoticeActivity.startActivity(main, 1002, 10);
		NewFunctionActivity.startActivity(main);
		ReadWeeklyActivity.startActivity(main, 1, 1);
		RegisterActivity.startActivity(main, 998);
		main.startActivity(EditCompantName.mGetInten(main));
		SchoolActivity.startActivity(main, 1);
		SelectChattingActivity.startActivity(main);
		SelectResultGroupActivity.startActivity(main, "?GroupCode=10001");
		SendNoticceActivity.startActivity(main, "群", "标题", "内容");
		SetTeacherActivity.startActivity(main, 1);
		SetTeachingActivity.startActivity(main, 1);
		SettingActivity.startActivity(main);
		UpdatePasswordActivity.startActivity(main);
		UpdateUserInfoActivity.startActivity(main, AboutMeUpdateType.ME_INFO_NICKNAME, 1, "昵称", "王老师");
		UseProtocalActivity.startActivity(main);
		UserInfoActivity.startActivity(main, "student01", 7);
		Intent next;
		int screens = 0;
		// Drains the recorded intents in order, builds each activity through setup (create, start,
		// resume) and requires a first child under android.R.id.content, which means a layout was
		// set.
		while ((next = nextStarted(main)) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, next).setup().get();
			assertNotNull(type.getName(), ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
			screens++;
		}
		// 34: one intent for each starter call above, EditCompantName included.
		assertEquals(34, screens);
	}
}
