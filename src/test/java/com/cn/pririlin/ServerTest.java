/*
 * Shared base of the screen tests, run against an in-process server replacement. The server starts
 * once per test class. Before each test, the preferences and database singletons are reset by
 * reflection, and after each test the app's Volley queue is drained and stopped. Screen helpers
 * start activities, click, type and read text. Because server replies come in on other threads,
 * waiting is done by polling: the main looper is idled every 20 ms until a condition holds or a
 * time limit ends. Setup helpers register users and post forms straight over HTTP, while login
 * goes through the real login screen.
 */
package com.cn.pririlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.activity.LoginActivity;
import com.cn.pririlin.db.DbOpenHelper;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.android.volley.RequestQueue;

import com.jy.ljylibrary.util.YMD5Util;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the screen tests: the server replacement runs in-process; each test starts with a fresh app state. */
public abstract class ServerTest {
	/**
	 * Runs once per test class, before any of its tests.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server.SwineServer.startOnce();
	}

	@Before
	public void freshSingletons() throws Exception {
		// Clearing the static mInstance makes the next getInstance build a new object, so no state
		// held in memory passes between tests.
		Field f = SharedPreferencesUtil.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Each test opens the app's database afresh; the last one is closed. */
	@Before
	public void freshDb() throws Exception {
		Field f = DbOpenHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		// The previous helper is closed before it is dropped, so its database connection does not
		// stay open into the next test.
		if (f.get(null) != null) ((DbOpenHelper) f.get(null)).close();
		f.set(null, null);
	}

	/** Lets the app's outstanding requests finish, so that no late reply and no stored user reach the next test. */
	@After
	public void drainRequests() throws Exception {
		// Volley answers are finished on the main thread, so settle must idle before stop. The
		// second singleton reset drops any session that a late reply stored during the drain.
		settle().stop();
		freshSingletons();
	}

	/**
	 * Waits until the app's requests in flight are answered, as a user would before logging in: each reply to a request
	 * sent before there was a session stores the new session the server hands out.
	 */
	public static RequestQueue settle() throws Exception {
		RequestQueue queue = ((SwineApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		// mCurrentRequests is Volley's private set of unfinished requests; it is empty once every
		// request has been finished.
		Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
		f.setAccessible(true);
		Set<?> current = (Set<?>) f.get(queue);
		// Polls for up to 10 s. Idling the main looper runs the posted deliveries that finish
		// requests; without it the set would never empty.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// Volley's own threads change the set while holding its lock, so it is read under the
			// same lock.
			synchronized (current) {
				if (current.isEmpty()) break;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return queue;
	}

	/** Idles the main looper until the condition holds, as replies arrive from the server's threads. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// 15 s limit; the failure message adds the last toast, which often tells why the awaited
		// state never came.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; last toast: " + toast());
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(String text) {
		waitUntil("toast " + text, () -> text.equals(toast()));
	}

	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() runs the activity through create, start, resume and making it visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	private static int users;

	/** Registers a fresh user on the server (setup only; the register screen has its own test) and returns its phone. */
	public static String newUser(String password) throws Exception {
		// A fixed three-digit prefix plus eight digits from the microsecond clock plus a counter,
		// taken modulo 10^8. For example, 123456789012 µs with counter 0 gives 56789012. The
		// counter keeps two calls in the same microsecond apart.
		String phone = String.format("139%08d", (System.nanoTime() / 1000 + users++) % 100000000);
		// Requests a code for the number, then registers it with the hashed password, in that
		// order.
		post(SwineInterface.getPhoneCode, "mobile=" + phone);
		post(SwineInterface.register, "mobile=" + phone + "&password=" + hash(password));
		return phone;
	}

	/** A password as the app's screens send it. */
	public static String hash(String password) {
		// MD5 of the password, with PW_STR inserted after the first 15 hex characters and hashed
		// again.
		String m = YMD5Util.getMD5(password);
		return YMD5Util.getMD5(m.substring(0, 15) + SwineContants.PW_STR + m.substring(15));
	}

	public static String post(String url, String form) throws Exception {
		return post(null, url, form);
	}

	/** Posts a form with the given PHPSESSID (null: none) and returns the reply. */
	public static String post(String sid, String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The session travels as the PHPSESSID cookie.
		if (sid != null) c.setRequestProperty("Cookie", "PHPSESSID=" + sid);
		// Enabling output turns the request into a POST of the form body.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// getInputStream throws on an error status, so a failed setup call fails the test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs in through the login screen, as a user would. */
	public static void login(String phone, String password) throws Exception {
		// Per settle(), pending replies first store the session the server hands out, so the login
		// screen posts with it.
		settle();
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.phoneET, phone);
		type(a, R.id.passwordET, password);
		click(a, R.id.loginBtn);
		// Done once the login flag is set in the preferences.
		waitUntil("login of " + phone, () -> prefs().getLoginSate());
	}

	/** Lets the clock run on, for replies the image loader hands on after a delay. */
	public static boolean idled(long ms) {
		// idleFor moves the looper's clock forward and runs messages that fall due within ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// Always true, so it can lead a && chain inside a wait condition.
		return true;
	}

	/** Waits as on a phone, whose clock runs on meanwhile. */
	public static void running(String what, BooleanSupplier condition) {
		// Each poll moves the clock on by 20 ms before testing the condition.
		waitUntil(what, () -> idled(20) && condition.getAsBoolean());
	}

	/** The intent of the screen the activity opened last, checked to be of class c. */
	public static Intent next(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent from the shadow's queue, so successive calls
		// see successive screens; with none started it is null and the next line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the screen the activity opened last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			// Starts the class named in the intent's component, with that same intent.
			return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for a screen to close and hands its result to the screen that opened it. */
	public static void back(Activity from, Activity closed) {
		waitUntil("closing", closed::isFinishing);
		// The closed screen's own intent stands in as the request the result answers.
		shadowOf(from).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> c) {
		// Searches the top-level fragments and one level of their children, in that order.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) return c.cast(f);
			for (Fragment g : f.getChildFragmentManager().getFragments()) if (c.isInstance(g)) return c.cast(g);
		}
		return null;
	}

	/** The list under id in root: a ListView, or the one inside a pull-to-refresh list. */
	public static ListView list(View root, int id) {
		View v = root.findViewById(id);
		// A pull-to-refresh widget holds its ListView under android.R.id.list.
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(android.R.id.list);
	}

	public static ListView list(Activity a) {
		return list(a.getWindow().getDecorView(), R.id.listView);
	}

	/** The rows of a list as laid out on screen, by the text they show in view id. */
	public static List<String> texts(ListView l, int id) {
		// Moves the clock on 50 ms and lays out rows before reading children; only visible
		// TextViews count.
		idled(50);
		shadowOf(l).populateItems();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++) {
			View t = l.getChildAt(i).findViewById(id);
			if (t instanceof TextView && t.getVisibility() == View.VISIBLE) r.add(((TextView) t).getText().toString());
		}
		return r;
	}

	/** The number of data rows of a list (header and footer rows left out). */
	public static int items(ListView l) {
		// For example, an adapter count of 12 with two headers and no footer gives 10.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void freshLogin() throws Exception {
		// Registers a new user with that password and logs in with the same one.
		login(newUser("123456"), "123456");
	}

	/** Setup call as the logged-in user. */
	public static String api(String url, String form) throws Exception {
		// Posts with the session stored by the app's last login.
		return post(prefs().getSessionId(), url, form);
	}
}
