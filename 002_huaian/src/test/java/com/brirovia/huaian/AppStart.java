package com.brirovia.huaian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirovia.huaian.controller.CacheActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (README): Robolectric runs the launcher against a running web service
 * replacement (-Dserver=127.0.0.1:8080), lets the splash pass, and prints each screen it reaches once its requests are answered,
 * then clicks each tab the user's role shows and prints its title bar as shown.
 * Not a test: surefire runs it only when asked for by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void run() throws Exception {
		// The bare Activity only supplies a Context for setClass; the launcher itself starts from
		// this intent.
		Activity screen = open(new Intent(Intent.ACTION_MAIN).setClass(Robolectric.setupActivity(Activity.class), CacheActivity.class));
		// Two seconds of main-looper time let the splash screen's delayed start run, so the next
		// started activity is queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen = open(shadowOf(screen).getNextStartedActivity());
		// Only some start paths show a start button. Clicking it leads to the screen with the
		// login fields.
		if (screen.findViewById(R.id.start_button) != null) {
			screen.findViewById(R.id.start_button).performClick();
			screen = open(shadowOf(screen).getNextStartedActivity());
		}
		((EditText) screen.findViewById(R.id.username_edittext)).setText(System.getProperty("user", "student01"));
		((EditText) screen.findViewById(R.id.password_edittext)).setText(System.getProperty("password", "123456"));
		((EditText) screen.findViewById(R.id.serverlocation_edittext)).setText(System.getProperty("server", "127.0.0.1:8080"));
		screen.findViewById(R.id.login_button).performClick();
		Intent next = null;
		// The loop polls in real time for up to 10 s because answers come from the network and are
		// posted to the main looper. Each pass idles the looper and then sleeps, so they can
		// arrive.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
		}
		// No screen was started within the wait, so the latest toast is the only account of why
		// login stopped.
		if (next == null) {
			System.out.println("not logged in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			return;
		}
		MainActivity main = (MainActivity) open(next);
		AppTestBase.settle();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabviews);
		for (int tab = 0; tab < tabs.getChildCount(); tab++) {
			if (tabs.getChildAt(tab).getVisibility() != View.VISIBLE) {
				continue; // TabViews hides 月记 and 群组 from some roles
			}
			// the app's requests share one answer listener: each screen's answers arrive before the next tab
			AppTestBase.tab(main, tab);
			System.out.println("  tab " + tab + ": " + title(main));
		}
	}

	/** The title bar as shown: tv_title, or on the 公告 tab the checked radio button. */
	private static CharSequence title(Activity main) {
		TextView title = (TextView) main.findViewById(R.id.tv_title);
		if (title.getVisibility() == View.VISIBLE) {
			return title.getText();
		}
		// When tv_title is hidden, the title bar is the radio group, the first child of
		// notice_radiogroup_layout.
		RadioGroup group = (RadioGroup) ((ViewGroup) main.findViewById(R.id.notice_radiogroup_layout)).getChildAt(0);
		return ((RadioButton) main.findViewById(group.getCheckedRadioButtonId())).getText();
	}

	private static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs the screen up to resume, so the requests it sends at start are already
		// queued when it is printed.
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("screen: " + type.getSimpleName());
		return screen;
	}
}
