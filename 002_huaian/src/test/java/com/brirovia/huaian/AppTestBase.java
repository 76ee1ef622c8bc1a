package com.brirovia.huaian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brirovia.huaian.controller.LoginActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.fragments.ChattingFragment;
import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.SharedPreferencesUtils;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.tongji.TongJiServer;

/** Base of the job tests: the web service replacement on this machine, fresh seed data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** One address for every test (FinalClass computes its addresses once, when it loads), below the ephemeral ports. */
	private static final int port = 18080;
	protected static TongJiServer server;

	@Before
	public void startServer() throws Exception {
		// A new server on the fixed port for every test gives each test fresh seed data.
		// stopServer closes it, so the next start can bind again.
		server = TongJiServer.start(port);
		// Both the app's requests and post/get below build their addresses from Contons.IP, so it
		// must point at this test's server.
		Contons.IP = "127.0.0.1:" + port;
		// the app's statics outlive a test: this test's preferences, first tab, no receiver left registered
		setStatic(SharedPreferencesUtils.class, "mContext", RuntimeEnvironment.getApplication());
		setStatic(MainActivity.class, "mChattingBroadCastReceiver", null);
		setStatic(ChattingFragment.class, "mFragment", null); // the last test's main screen still holds it
		// Subclasses may set another first tab in their own @Before, which runs after this one.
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
			// The condition is checked before the deadline, so one that already holds returns even
			// after 10 s. Only a condition still false past the deadline fails.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives the server and network threads time between idles. Without it the
			// loop would spin on an empty looper.
			Thread.sleep(10);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The started activity that the given one asked for last. */
	protected static Intent nextStarted(Activity from) {
		// Each call takes the intent off the queue: a second call gives the next one or null.
		return shadowOf(from).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Idles until every request sent has been answered. */
	protected static void settle() throws Exception {
		RequestQueue queue = MainApplication.getInstance().getRequestQueue();
		// Idling first runs posted work that may send further requests before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> {
			int[] open = { 0 };
			// The filter never cancels anything: ++open[0] < 0 is false for every realistic count.
			// It only counts the requests still in the queue, so the wait ends when that count is
			// 0.
			queue.cancelAll(r -> ++open[0] < 0);
			return open[0] == 0;
		});
	}

	/** Logs in from the login screen, as a person would; returns the main screen it opens. */
	protected MainActivity login(String name) throws Exception {
		final LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.username_edittext, name);
		type(login, R.id.password_edittext, "123456");
		type(login, R.id.serverlocation_edittext, Contons.IP);
		login.findViewById(R.id.login_button).performClick();
		// The login screen finishes only when login succeeded. Its last started intent is the main
		// screen's.
		waitFor(() -> login.isFinishing());
		Intent main = nextStarted(login);
		return start(MainActivity.class, main);
	}

	/** Clicks a tab of the main screen, as a person does, and waits for that screen's answers. */
	protected static void tab(MainActivity main, int index) throws Exception {
		((ViewGroup) main.findViewById(R.id.tabviews)).getChildAt(index).performClick();
		settle();
	}

	/** The replacement's data (package-private there), read and seeded as its own pages do. */
	protected static JsonObject serverData() {
		// The object returned is the server's own field, not a copy, so adding to it seeds the
		// data the server answers with.
		return ReflectionHelpers.getField(server, "data");
	}

	/** The groups' names, in the list's order. */
	protected static String names(java.util.List<GroupUtils> groups) {
		return groups.stream().map(GroupUtils::getGroupName).toList().toString();
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(toast()));
	}

	/** A button of the popup window shown last. */
	protected static void popupButton(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** The dialog fragment shown under the tag, once it is shown. */
	protected static DialogFragment dialog(FragmentManager fm, String tag) throws Exception {
		waitFor(() -> {
			// A dialog shown with a plain commit is attached only after pending transactions run.
			// The lookup also waits until the fragment has a view to click.
			fm.executePendingTransactions();
			return fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null;
		});
		return (DialogFragment) fm.findFragmentByTag(tag);
	}

	protected static DialogFragment dialog(FragmentActivity activity, String tag) throws Exception {
		return dialog(activity.getSupportFragmentManager(), tag);
	}

	protected static void clickDialog(DialogFragment dialog, int id) {
		dialog.getView().findViewById(id).performClick();
		// Idling runs what the click posted, such as dismissing the dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String detail(DialogFragment dialog) {
		return text(dialog.getView(), R.id.detail_textview);
	}

	/** A 40x30 JPEG of one colour. */
	protected static byte[] jpeg(int color) {
		// 40x30 pixels in ARGB_8888, compressed at quality 90, is enough for a real JPEG header
		// and small upload bodies.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** POSTs a form to the replacement (a path on it, or a whole address), as a page or the app would; its answer. */
	protected static String post(String path, String form) throws IOException {
		// A path is resolved against the server's address; a whole address, like a WebView's
		// loaded URL, replaces it.
		HttpURLConnection c = (HttpURLConnection) new URL(new URL("http://" + Contons.IP), path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the answer sends the form. A non-success status makes getInputStream throw an
		// IOException rather than return the error page.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** What the replacement serves at the path (or whole address), or null. */
	protected static byte[] get(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(new URL("http://" + Contons.IP), path).openConnection();
		// Any status other than 200 gives null instead of an exception.
		return c.getResponseCode() == 200 ? c.getInputStream().readAllBytes() : null;
	}

	/** Registers MediaScanner, the stand-in of the host's media provider. */
	protected static void registerMediaScanner() {
		// Registered under MediaStore.AUTHORITY, the provider receives the calls the system would
		// send to the media provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * Stands for the host's media provider: starting the camera, the system asks it (MediaStore.scanFile) for a content
	 * Uri of the app's output file (apps of target SDK below 30), for the camera to write the photo into.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The field is static so the test can read it after the system's call. It keeps the last
		 * test's file until a new call replaces it.
		 */
		static File scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg carries the path of the file to be scanned. Every call answers with the same
			// content Uri.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
