/*
 * Start-up tests: push messages turned into notifications, the launch screen with its ad and
 * timer, skip, the update prompt and apk download with its cancel paths, the welcome pages, and
 * the main screen's tabs, drawer and drawer login. A push is delivered by calling
 * EMChatManager.receive, and the notifications are read back from the shadow NotificationManager.
 * The launch timer's thread sleeps in real time, so tests wait real seconds while running() moves
 * the looper clock on. Downloads are held by swapping the AsyncTask executor, so a test can run
 * one after the screen has moved on.
 */
package com.cn.pririlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cn.pririlin.activity.ArticleActivity;
import com.cn.pririlin.activity.LoginActivity;
import com.cn.pririlin.activity.MyNoticesActivity;
import com.cn.pririlin.activity.MyWalletActivity;
import com.cn.pririlin.activity.TopicActivity;
import com.cn.pririlin.activity.WebViewActivity;
import com.cn.pririlin.fragment.MyHertFragment;
import com.cn.pririlin.fragment.RecommendFragment;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ServerTest {
	/**
	 * Reading the application once per test instance gives the push setup and the notification
	 * lookup the same context.
	 */
	private final SwineApplication app = (SwineApplication) RuntimeEnvironment.getApplication();
	private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The push server's message to this device; held until the device has a push account. */
	private static void push(String type, String id, String... more) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("type", type);
		m.put("id", id);
		m.put("em_push_title", "猪价上涨");
		// Extra arguments come as key/value pairs, for example "url" followed by its address.
		for (int i = 0; i < more.length; i += 2) m.put(more[i], more[i + 1]);
		// Delivered as a message from the admin sender.
		EMChatManager.getInstance().receive("admin", m);
	}

	/** What the app does at start on a phone with an IMEI (Robolectric's phone has none until one is set). */
	private void registerPush() {
		// The device id is set before initPush, which registers the push account with it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		app.initPush();
	}

	private Notification notification(int id) {
		// Waits because the notification is posted once the message has been handled.
		waitUntil("notification " + id, () -> shadowOf(notices).getNotification(id) != null);
		return shadowOf(notices).getNotification(id);
	}

	private static Intent opens(Notification n) {
		// The intent the notification's PendingIntent would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private static LaunchActivity launchWithAd() {
		LaunchActivity a = start(LaunchActivity.class);
		// Waits with the clock running until the ad image is loaded and the skip button is shown.
		running("ad and skip", () -> ((ImageView) a.findViewById(R.id.launch)).getDrawable() != null && a.findViewById(R.id.next).isShown());
		return a;
	}

	@Test
	public void pushRegistersTheImeiAndMessagesArrive() {
		registerPush();
		push("news", "1");
		// The ticker text is the push title.
		assertEquals("猪价上涨", notification(1).tickerText.toString());
	}

	@Test
	public void newsPushShowsANotificationOpeningTheArticle() {
		registerPush();
		push("news", "2");
		Notification n = notification(2);
		assertEquals("爱猪宝", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("猪价上涨", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent i = opens(n);
		assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("id", 0));
		// The article id comes both as an int "id" and as the string "disId".
		assertEquals("2", i.getStringExtra("disId"));
	}

	@Test
	public void pushTypesPickTheirScreenAndExtras() {
		registerPush();
		push("topic", "3");
		push("comments", "4");
		push("ad", "5", "url", "http://www.farmnews.example/App/ad/1");
		Intent topic = opens(notification(3)), comments = opens(notification(4)), ad = opens(notification(5));
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		// Topics get their id as "topicId", comment notices get it as "uid" with position 0, and
		// ads pass their url on.
		assertEquals(3, topic.getIntExtra("topicId", 0));
		assertEquals(MyNoticesActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(4, comments.getIntExtra("uid", 0));
		assertEquals(0, comments.getIntExtra("position", -1));
		assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.farmnews.example/App/ad/1", ad.getStringExtra("url"));
	}

	@Test
	public void launchShowsTheAdAndItsTimerLeadsToTheWelcomePages() {
		LaunchActivity a = launchWithAd();
		// With fresh preferences, the timer leads from the ad to the welcome pages.
		running("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, WelcomeActivity.class);
	}

	/** Lets the launch timer's 5 s run out: its thread sleeps in real time. */
	private static void timerRunsOut() {
		// 6 s of real time, one more than the timer's 5 s, while the looper clock also runs.
		long end = System.currentTimeMillis() + 6000;
		running("the launch timer", () -> System.currentTimeMillis() > end);
	}

	@Test
	public void backOnTheLaunchScreenOpensNothingAfterwards() {
		ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
		LaunchActivity a = c.get();
		// Back finishes the launch screen at once.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// The screen is destroyed before the timer ends; the timer must then start nothing.
		c.pause().stop().destroy();
		timerRunsOut();
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void comingBackToTheLaunchScreenLeadsOnOnce() {
		ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
		LaunchActivity a = c.get();
		// Leaving and returning must not start a second lead-on when the timer ends.
		c.pause().stop().restart().start().resume();
		running("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, WelcomeActivity.class);
		timerRunsOut();
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void skipGoesStraightToTheMainScreenOnceTheWelcomePagesWereSeen() {
		// The welcome pages already seen, so skip goes straight to the main screen.
		prefs().saveIfShowNavigation(false);
		LaunchActivity a = launchWithAd();
		click(a, R.id.next);
		next(a, MainActivityBak.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void tappingTheAdOpensItsPageAndBackFromItOpensTheMainScreen() {
		LaunchActivity a = launchWithAd();
		click(a, R.id.launch);
		assertTrue(a.isFinishing());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("http://www.farmnews.example/App/ad/1", i.getStringExtra("url"));
		// The flag extra makes back on the web page open the main screen.
		assertTrue(i.getBooleanExtra("flag", false));
		WebViewActivity w = start(WebViewActivity.class, i);
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(w, MainActivityBak.class);
		assertTrue(w.isFinishing());
	}

	@Test
	public void updatePushPromptsAtLaunchAndDownloadsTheApk() {
		registerPush();
		String apk = "http://www.livestock.example/data/upload/app/swine-2.0.apk";
		// The content carries HTML tags; the dialog shows its text with the tags removed.
		push("update", "9", "url", apk, "version", "2.0", "content", "<b>新版本</b>修复问题");
		assertEquals(LaunchActivity.class.getName(), opens(notification(9)).getComponent().getClassName());
		// The push stores a pending update and its url, which the next launch reads.
		assertTrue(prefs().getIfUpdate());
		assertEquals(apk, prefs().getUpdateUrl());
		// Storage is marked mounted so the download has somewhere to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LaunchActivity a = start(LaunchActivity.class);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本", shadowOf(d).getTitle().toString());
		assertEquals("新版本修复问题", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("下载成功");
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at a non-empty file written by the download.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	/** Starts the launch screen with update 2.0 pending, to be downloaded from url onto a mounted card. */
	private static ActivityController<LaunchActivity> launchWithUpdateFrom(String url) {
		// Sets a pending update with its url and version, marks storage mounted and runs the
		// launch screen up to resume.
		prefs().setUpdateUrl(url);
		prefs().setUpdateVersion("2.0");
		prefs().setIfUpdate(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(LaunchActivity.class).setup();
	}

	@Test
	public void aFailedUpdateDownloadLeadsOnFromTheLaunchScreenOnce() {
		// An unreachable host makes the download fail.
		ActivityController<LaunchActivity> c = launchWithUpdateFrom("http://unreachable.example/swine-2.0.apk");
		LaunchActivity a = c.get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		running("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, WelcomeActivity.class);
		assertTrue(a.isFinishing());
		waitForToast("下载失败");
		// After destroy, the timer running out must not lead on again.
		c.pause().stop().destroy();
		timerRunsOut();
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void cancelThenAFailedUpdateDownloadLeadsOnOnce() {
		ActivityController<LaunchActivity> c = launchWithUpdateFrom("http://www.livestock.example/swine-2.0.apk");
		LaunchActivity a = c.get();
		// Update, then cancel in the progress dialog; the held download runs at once and fails.
		heldDownloadAfterUpdateThen(CANCEL).run();
		waitForToast("下载失败");
		running("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, WelcomeActivity.class);
		c.pause().stop().destroy();
		timerRunsOut();
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void aDownloadAnswerAfterCancelOpensNothingOnceTheLaunchScreenHasLedOn() {
		ActivityController<LaunchActivity> c = launchWithUpdateFrom("http://www.livestock.example/swine-2.0.apk");
		LaunchActivity a = c.get();
		// The download is held until the screen has led on and been destroyed; its late answer
		// must open nothing.
		Runnable download = heldDownloadAfterUpdateThen(CANCEL);
		running("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, WelcomeActivity.class);
		c.pause().stop().destroy();
		download.run();
		timerRunsOut();
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void aDownloadLeftWithBackInstallsNothing() {
		ActivityController<LaunchActivity> c = launchWithUpdateFrom("http://www.livestock.example/data/upload/app/swine-2.0.apk");
		// Back on the progress dialog leaves the download, which then runs and fails.
		heldDownloadAfterUpdateThen(() -> ShadowDialog.getLatestDialog().onBackPressed()).run();
		waitForToast("下载失败");
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		// Either nothing was started or only the welcome pages, never an installer.
		assertTrue(next == null || WelcomeActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	/** 取消 in the progress dialog. */
	private static final Runnable CANCEL = () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

	/** Taps 更新, then leaves the progress dialog, and returns the download task, held until the caller runs it. */
	private static Runnable heldDownloadAfterUpdateThen(Runnable leaveTheDialog) {
		// Queued tasks go into this list instead of running, so the download starts only when the
		// caller runs it.
		List<Runnable> download = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(download::add);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the update click be handled and the progress dialog appear before it is
		// left.
		shadowOf(Looper.getMainLooper()).idle();
		leaveTheDialog.run();
		shadowOf(Looper.getMainLooper()).idle();
		// The first queued task; this throws if tapping update queued none.
		return download.get(0);
	}

	@Test
	public void remindLaterAgainAfterComingBackLeadsOnOnce() {
		// A pending update without a url is enough to prompt at launch.
		prefs().setUpdateVersion("2.0");
		prefs().setIfUpdate(true);
		ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
		LaunchActivity a = c.get();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Remind later closes the first prompt.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		running("the dialog to close", () -> !first.isShowing());
		// Coming back shows the prompt again as a new dialog.
		c.pause().stop().restart().start().resume();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d != first && d.isShowing());
		// Remind later a second time leads on once, and the timer adds no second start.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		running("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, WelcomeActivity.class);
		timerRunsOut();
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void theLastWelcomePageLeadsToTheMainScreenOnce() {
		WelcomeActivity a = start(WelcomeActivity.class);
		// The main-screen button stays hidden until the last of the four pages, index 3.
		assertEquals(View.GONE, a.findViewById(R.id.goMain).getVisibility());
		((ViewPager) a.findViewById(R.id.top_viewPager_img)).setCurrentItem(3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.goMain).getVisibility());
		click(a, R.id.goMain);
		next(a, MainActivityBak.class);
		// Leaving the welcome pages clears the flag that shows them.
		assertFalse(prefs().getIfShowNavigation());
	}

	@Test
	public void mainScreenSwitchesNewsAndInterestAndOpensTheDrawer() {
		MainActivityBak a = start(MainActivityBak.class);
		RecommendFragment news = fragment(a, RecommendFragment.class);
		MyHertFragment hert = fragment(a, MyHertFragment.class);
		assertTrue(news.isVisible());
		assertFalse(hert.isVisible());
		// Each tab button lives in the fragments' own views, so it is found there.
		news.getView().findViewById(R.id.lay_tab_myhert).performClick();
		waitUntil("interest", () -> hert.isVisible() && !news.isVisible());
		hert.getView().findViewById(R.id.lay_tab_news).performClick();
		waitUntil("news", () -> news.isVisible() && !hert.isVisible());
		news.getView().findViewById(R.id.lay_headerr).performClick();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.content_drawer);
		View right = a.findViewById(R.id.right_drawer);
		// The drawer's open animation advances as it is drawn. Up to 60 frames of 16 ms are drawn
		// until the right drawer reports open.
		Canvas screen = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(right); frame++) {
			drawer.getRootView().draw(screen);
			idled(16);
		}
		assertTrue(drawer.isDrawerOpen(right));
	}

	@Test
	public void drawerAsksForLoginThenShowsTheNicknameFetchedAfterIt() throws Exception {
		MainActivityBak a = start(MainActivityBak.class);
		// settle stores the server's session before the drawer login.
		settle();
		assertEquals("点击登录", text(a, R.id.mycenter_usernameTV));
		click(a, R.id.lay_payple);
		// The wallet is refused while logged out.
		assertEquals("请先登录", toast());
		click(a, R.id.mycenter_usernameTV);
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		LoginActivity l = start(LoginActivity.class, req.intent);
		type(l, R.id.phoneET, "13800000001");
		type(l, R.id.passwordET, "123456");
		click(l, R.id.loginBtn);
		// The login screen finishes on success; its result is then handed to the main screen by
		// hand.
		waitUntil("login", l::isFinishing);
		shadowOf(a).receiveResult(req.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		waitUntil("nickname", () -> "猪场老王".equals(text(a, R.id.mycenter_usernameTV)));
		assertEquals("猪场老王", prefs().getNicename());
		// There is no registerPush here. Messages are held until the device has a push account, so
		// the notification appearing shows the login set one up.
		push("news", "6");
		notification(6);
		click(a, R.id.lay_payple);
		// Once logged in, the wallet opens for a result.
		assertEquals(MyWalletActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void userInfoWithoutAServerSessionLogsTheDrawerOut() {
		// A stored login with no server session behind it.
		prefs().saveUsername("13800000001");
		prefs().saveNicename("猪场老王");
		prefs().setLoginSate(true);
		MainActivityBak a = start(MainActivityBak.class);
		click(a, R.id.more);
		// Handing back isLogin true makes the drawer fetch the user info; without a session the
		// server refuses it and the app logs out.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 0, new Intent().putExtra("isLogin", true));
		waitForToast("请先登录");
		waitUntil("logged out", () -> "点击登录".equals(text(a, R.id.mycenter_usernameTV)));
		assertFalse(prefs().getLoginSate());
		// Logging out also clears the stored username.
		assertEquals("", prefs().getUsername());
	}
}
