package com.cn.pririlin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn.pririlin.activity.LoginActivity;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.android.volley.RequestQueue;

import com.jy.ljylibrary.util.YMD5Util;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
	@BeforeClass
	public static void startServer() throws Exception {
		server.SwineServer.startOnce();
	}

	@Before
	public void freshSingletons() throws Exception {
		Field f = SharedPreferencesUtil.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lets the app's outstanding requests finish, so that no late reply and no stored user reach the next test. */
	@After
	public void drainRequests() throws Exception {
		settle().stop();
		freshSingletons();
	}

	/**
	 * Waits until the app's requests in flight are answered, as a user would before logging in: each reply to a request
	 * sent before there was a session stores the new session the server hands out.
	 */
	public static RequestQueue settle() throws Exception {
		RequestQueue queue = ((SwineApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
		f.setAccessible(true);
		Set<?> current = (Set<?>) f.get(queue);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			synchronized (current) {
				if (current.isEmpty()) break;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return queue;
	}

	/** Idles the main looper until the condition holds, as replies arrive from the server's threads. */
	public static void waitUntil(String what, BooleanSupplier condition) {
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
		String phone = String.format("139%08d", (System.nanoTime() / 1000 + users++) % 100000000);
		post(SwineInterface.getPhoneCode, "mobile=" + phone);
		String m = YMD5Util.getMD5(password);
		post(SwineInterface.register, "mobile=" + phone + "&password=" + YMD5Util.getMD5(m.substring(0, 15) + SwineContants.PW_STR + m.substring(15)));
		return phone;
	}

	public static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs in through the login screen, as a user would. */
	public static void login(String phone, String password) throws Exception {
		settle();
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.phoneET, phone);
		type(a, R.id.passwordET, password);
		click(a, R.id.loginBtn);
		waitUntil("login of " + phone, () -> prefs().getLoginSate());
	}
}
