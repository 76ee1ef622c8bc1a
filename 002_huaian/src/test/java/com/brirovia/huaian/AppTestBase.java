package com.brirovia.huaian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brirovia.huaian.controller.LoginActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.tongji.TongJiServer;

/** Base of the job tests: the web service replacement on this machine, fresh seed data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** One address for every test (FinalClass computes its addresses once, when it loads), below the ephemeral ports. */
	private static final int port = 18080;
	protected static TongJiServer server;

	@Before
	public void startServer() throws Exception {
		server = TongJiServer.start(port);
		Contons.IP = "127.0.0.1:" + port;
		// the app's statics outlive a test: this test's preferences, first tab, no receiver left registered
		setStatic(SharedPreferencesUtils.class, "mContext", RuntimeEnvironment.getApplication());
		setStatic(MainActivity.class, "mChattingBroadCastReceiver", null);
		MainActivity.CURRENT_INDEX = 0;
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Idles the main looper until the condition holds (a Volley answer arrives on it), at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The started activity that the given one asked for last. */
	protected static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in from the login screen, as a person would; returns the main screen it opens. */
	protected MainActivity login(String name) throws Exception {
		final LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.username_edittext, name);
		type(login, R.id.password_edittext, "123456");
		type(login, R.id.serverlocation_edittext, Contons.IP);
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> login.isFinishing());
		Intent main = nextStarted(login);
		return start(MainActivity.class, main);
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
	}
}
