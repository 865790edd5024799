/*
 * End-to-end Robolectric tests for the account side of the app: login, OAuth sign-in,
 * registration, password reset and change, profile editing, avatar upload, logout, homepage,
 * friends, messages and favourites. Each test drives activities through the helpers inherited from
 * ServerTest. It then checks both the UI (toasts, texts, started intents, stored preferences) and
 * what the HTTP API reports afterwards. A second account is usually prepared directly over HTTP
 * with cookie, so the screen under test deals with only one logged-in user. Phone numbers come
 * from newUser or from System.nanoTime, so the tests do not share accounts.
 */
package com.cn.pririlin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.activity.*;
import com.cn.pririlin.db.CollectArticleBeanDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Account and personal screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTest {
	/**
	 * Resolves a string resource in the test application, so expected toasts follow the app's own
	 * resources.
	 */
	static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Posts a form to an API path with the given PHPSESSID (null: none). */
	static String call(String sid, String path, String form) throws Exception {
		// The path is appended to SwineInterface.HEAD_URL, so tests reach the same endpoints that
		// the app uses.
		return post(sid, SwineInterface.HEAD_URL + path, form);
	}

	/** A PHPSESSID in which the given user logged in over HTTP (setup for the other user in a follow, fans or comment test). */
	static String cookie(String phone, String pw) throws Exception {
		// The session id is built from System.nanoTime, so each call yields a distinct one. The
		// login reply is ignored, so a bad password only shows up later, when the session is used.
		String sid = "t" + System.nanoTime();
		call(sid, "login/do_login", "username=" + phone + "&password=" + hash(pw));
		return sid;
	}

	static int id(String sid) throws Exception {
		// Returns data.userid from the user/information reply for that session; org.json throws if
		// either key is absent.
		return new JSONObject(call(sid, "user/information", "")).getJSONObject("data").getInt("userid");
	}

	/** The given view of each laid-out row of a list. */
	static List<View> views(ListView l, int id) {
		// populateItems lays out the adapter's rows as children, so getChildCount reflects the
		// data rather than whatever was last drawn.
		shadowOf(l).populateItems();
		List<View> r = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++) {
			View v = l.getChildAt(i).findViewById(id);
			// Rows that lack the view are skipped rather than added as null.
			if (v != null) r.add(v);
		}
		return r;
	}

	static InputStream open(String path) {
		try {
			// The checked exception is wrapped so that open can be used inside the stream-supplier
			// lambdas below.
			return new FileInputStream(path);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static View page(ViewPager p, int position) {
		// Returns the view of the fragment that instantiateItem yields for that position. The view
		// stays null until the fragment has created it, so callers poll for non-null first.
		return ((Fragment) p.getAdapter().instantiateItem(p, position)).getView();
	}

	@Test
	public void loginChecksFieldsShowsServerErrorThenStoresTheUser() throws Exception {
		settle();
		LoginActivity a = start(LoginActivity.class);
		// With both fields empty, the phone check fires first; the password check only appears
		// once a phone is typed.
		click(a, R.id.loginBtn);
		assertEquals(s(R.string.toast_msg_phont_isEmpty), toast());
		type(a, R.id.phoneET, "13800000001");
		click(a, R.id.loginBtn);
		assertEquals(s(R.string.toast_msg_pw_isEmpty), toast());
		type(a, R.id.passwordET, "654321");
		click(a, R.id.loginBtn);
		// A wrong password produces the server's error toast and leaves the login flag off.
		waitForToast("密码错误");
		assertFalse(prefs().getLoginSate());
		type(a, R.id.passwordET, "123456");
		click(a, R.id.loginBtn);
		waitUntil("login", () -> a.isFinishing());
		assertEquals("1", prefs().getUserid());
		assertEquals("13800000001", prefs().getUsername());
		assertTrue(prefs().getLoginSate());
		// After a successful login the stored password is empty, so only the id, the name and the
		// flag are kept.
		assertEquals("", prefs().getPW());
	}

	@Test
	public void qqSignInLogsInThroughOauth() {
		LoginActivity a = start(LoginActivity.class);
		// Filling the QQ platform database with a fresh userID lets the click finish an OAuth
		// login; the nanoTime suffix makes each run a new third-party user.
		PlatformDb db = ShareSDK.getPlatform("QQ").getDb();
		db.put("userID", "qq" + System.nanoTime());
		db.put("nickname", "QQ猪友");
		db.put("icon", "http://q.example/a.png");
		click(a, R.id.login_qq);
		waitUntil("oauth login", () -> a.isFinishing());
		assertTrue(prefs().getLoginSate());
		assertEquals("QQ猪友", prefs().getUsername());
		// New accounts are expected to get ids above 10000.
		assertTrue(Integer.parseInt(prefs().getUserid()) > 10000);
	}

	@Test
	public void registerThenLogBackInWithThatPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register);
		RegisterActivity r = open(login);
		// Seven digits fail the local format check, which is read at once without waiting for a
		// server reply.
		type(r, R.id.phoneET, "1380000");
		click(r, R.id.getSecurityCode);
		assertEquals(s(R.string.toast_msg_phont_validate), toast());
		type(r, R.id.phoneET, "13800000001");
		click(r, R.id.getSecurityCode);
		// A phone number that is already registered is refused by the server.
		waitForToast("该手机号已注册");
		// Builds an 11-digit phone from 137 plus eight padded digits. For example, nanoTime / 1000
		// = 123456789012 leaves 56789012, giving 13756789012.
		String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
		type(r, R.id.phoneET, phone);
		click(r, R.id.getSecurityCode);
		waitUntil("code step", () -> r.findViewById(R.id.securityCodeET) != null);
		// The expected code is read back from the arguments of the fragment shown in frameLayout,
		// not typed from outside.
		String code = r.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getArguments().getString("code");
		// Prefixing x makes the code wrong. The error toast is read immediately, so the mismatch
		// is caught before any submission.
		type(r, R.id.securityCodeET, "x" + code);
		click(r, R.id.submit);
		assertEquals(s(R.string.toast_msg_securityCode_error), toast());
		type(r, R.id.securityCodeET, code);
		click(r, R.id.submit);
		waitUntil("password step", () -> r.findViewById(R.id.complete) != null);
		type(r, R.id.passwordET, "abc123");
		type(r, R.id.pw_new_confirm, "abc124");
		click(r, R.id.complete);
		assertEquals(s(R.string.toast_msg_confirmPW_unComplete), toast());
		type(r, R.id.pw_new_confirm, "abc123");
		click(r, R.id.complete);
		waitUntil("registered", () -> r.isFinishing());
		String id = prefs().getUserid();
		assertTrue(Integer.parseInt(id) > 10000);
		// Going back from a finished registration closes LoginActivity with isLogin true, so its
		// caller learns that the user is logged in.
		back(login, r);
		assertTrue(login.isFinishing());
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogin", false));

		// Only the local flag is cleared; logging in again must map the new password to the same
		// user id.
		prefs().setLoginSate(false);
		login(phone, "abc123");
		assertEquals(id, prefs().getUserid());
	}

	@Test
	public void resetForgottenPasswordThenLogInWithIt() throws Exception {
		String phone = newUser("old123");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forgetPW);
		ForgetPWActivity f = open(login);
		type(f, R.id.phoneET, "12345");
		click(f, R.id.nextStep);
		// Five digits fail the format check locally.
		assertEquals(s(R.string.toast_msg_phont_validate), toast());
		type(f, R.id.phoneET, "13600000000");
		click(f, R.id.nextStep);
		// An unregistered number is refused by the server.
		waitForToast("该手机号尚未注册");
		type(f, R.id.phoneET, phone);
		click(f, R.id.nextStep);
		// The code, the new password and the confirmation all share one step, which exists once
		// the complete button is present.
		waitUntil("code step", () -> f.findViewById(R.id.complete) != null);
		String code = f.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getArguments().getString("code");
		type(f, R.id.securityCodeET, code);
		type(f, R.id.passwordET, "new123");
		type(f, R.id.pw_new_confirm, "new12");
		click(f, R.id.complete);
		assertEquals(s(R.string.toast_msg_confirmPW_unComplete), toast());
		// The checks run in order, mismatch first and then length: new12 typed into both fields
		// still fails as too short.
		type(f, R.id.passwordET, "new12");
		click(f, R.id.complete);
		assertEquals(s(R.string.toast_msg_PW_length), toast());
		type(f, R.id.passwordET, "new123");
		type(f, R.id.pw_new_confirm, "new123");
		click(f, R.id.complete);
		waitUntil("reset", () -> f.isFinishing());
		assertEquals("密码已重置，请重新登录", toast());
		type(login, R.id.phoneET, phone);
		// After the reset the old password must be rejected by the server.
		type(login, R.id.passwordET, "old123");
		click(login, R.id.loginBtn);
		waitForToast("密码错误");
		login(phone, "new123");
	}

	@Test
	public void accountHubOpensEachScreenAndReturnsUpdate() {
		// Only a stored id and nickname are set; the hub shows the nickname without a real login.
		prefs().saveUserid("2");
		prefs().saveNicename("小李兽医");
		AccountManageActivity m = start(AccountManageActivity.class);
		assertEquals("小李兽医", text(m, R.id.nickname));
		int[] ids = {R.id.accountManage_nickname_layout, R.id.accountManage_address_layout, R.id.accountManage_pw_layout,
				R.id.accountManage_mycenter, R.id.accountManage_getpw_layout};
		Class<?>[] to = {NicknameChangeActivity.class, AddressManageActivity.class, PWChangeActivity.class, MyCenterActivity.class,
				SettingPasswordActivity.class};
		// The k-th row must start the k-th class, and only MyCenterActivity (k == 3) receives the
		// stored id as uid.
		for (int k = 0; k < ids.length; k++) {
			click(m, ids[k]);
			Intent i = next(m, to[k]);
			if (k == 3) assertEquals(2, i.getIntExtra("uid", 0));
		}
		click(m, R.id.back);
		assertTrue(m.isFinishing());
		// Leaving the hub returns updateUserInfo true even though nothing was edited.
		assertTrue(shadowOf(m).getResultIntent().getBooleanExtra("updateUserInfo", false));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromGalleryIsUploaded() throws Exception {
		String phone = newUser("pic123");
		login(phone, "pic123");
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "pig.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting into MediaStore gives a content URI whose DATA column names a file path; the
		// test then fills that path with a real PNG.
		Uri picked = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor q = cr.query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		q.moveToFirst();
		File img = new File(q.getString(0));
		img.getParentFile().mkdirs();
		try (InputStream in = new URL("http://www.farmnews.example/data/upload/avatar/1.png").openStream()) {
			Files.write(img.toPath(), in.readAllBytes());
		}
		// Streams are registered for both the picked URI and the app's output file URI, so that
		// opening either through the resolver reads the file on disk.
		shadowOf(cr).registerInputStreamSupplier(picked, () -> open(img.getPath()));
		new File("/mnt/sdcard").mkdirs();
		shadowOf(cr).registerInputStreamSupplier(Uri.parse("file:///sdcard/swine_image.jpg"), () -> open("/mnt/sdcard/swine_image.jpg"));

		AccountManageActivity m = start(AccountManageActivity.class);
		click(m, R.id.accountManage_head_layout);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.selectPhoto).performClick();
		// Choosing a photo dismisses the dialog and starts an ACTION_PICK intent.
		assertFalse(d.isShowing());
		Intent pick = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning the picked URI as the result starts the compress-and-upload path.
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		waitUntil("avatar upload", () -> !prefs().getAvatar().isEmpty());
		assertEquals("头像修改成功", toast());
		// The bytes behind the new avatar URL must equal the file that the app wrote, so the
		// server stored exactly what was sent.
		byte[] sent = Files.readAllBytes(new File("/mnt/sdcard/swine_image.jpg").toPath());
		try (InputStream in = new URL(prefs().getAvatar()).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}

	@Test
	public void nicknameChangeShowsInDrawer() throws Exception {
		String phone = newUser("nick12");
		login(phone, "nick12");
		MainActivityBak main = start(MainActivityBak.class);
		click(main, R.id.more);
		AccountManageActivity m = open(main);
		click(m, R.id.accountManage_nickname_layout);
		NicknameChangeActivity n = open(m);
		// A nickname made only of whitespace counts as empty.
		type(n, R.id.nickname, "  ");
		click(n, R.id.confirm);
		assertEquals(s(R.string.toast_msg_nicename_isEmpty), toast());
		type(n, R.id.nickname, "养猪达人");
		click(n, R.id.confirm);
		waitUntil("nickname saved", () -> n.isFinishing());
		// Each back delivers the child's result to its parent, so the hub and then the drawer must
		// both show the new name.
		back(m, n);
		assertEquals("养猪达人", text(m, R.id.nickname));
		click(m, R.id.back);
		back(main, m);
		assertEquals("养猪达人", text(main, R.id.mycenter_usernameTV));
		// The public homepage reply, fetched without a session, must carry the new name too.
		assertTrue(call(null, "homepage/index", "uid=" + prefs().getUserid()).contains("养猪达人"));
	}

	@Test
	public void changePasswordChecksAndServerAnswer() throws Exception {
		String phone = newUser("pass11");
		login(phone, "pass11");
		PWChangeActivity a = start(PWChangeActivity.class);
		click(a, R.id.confirm);
		// With every field empty, the old-password check fires first.
		assertEquals(s(R.string.toast_msg_oldPW_isEmpty), toast());
		type(a, R.id.pw_old, "wrong1");
		type(a, R.id.pw_new, "pass22");
		type(a, R.id.pw_new_confirm, "pass23");
		click(a, R.id.confirm);
		assertEquals(s(R.string.toast_msg_confirmPW_unComplete), toast());
		type(a, R.id.pw_new_confirm, "pass22");
		click(a, R.id.confirm);
		// Once the local checks pass, the server compares the old password.
		waitForToast("原密码错误");
		type(a, R.id.pw_old, "pass11");
		click(a, R.id.confirm);
		waitForToast("密码修改成功");
		// A successful change leaves the screen open.
		assertFalse(a.isFinishing());
		// Logging in over HTTP with the new password yields a user id, which proves the server
		// stored the change.
		assertTrue(id(cookie(phone, "pass22")) > 10000);
	}

	@Test
	public void logoutClearsUserDrawerAndServerLogin() throws Exception {
		String phone = newUser("bye123");
		login(phone, "bye123");
		MainActivityBak main = start(MainActivityBak.class);
		click(main, R.id.more);
		AccountManageActivity m = open(main);
		String sid = prefs().getSessionId();
		// In this screen the title view triggers logout.
		click(m, R.id.title);
		back(main, m);
		assertFalse(prefs().getLoginSate());
		assertEquals("", prefs().getUserid());
		// Logout clears the local id and puts the drawer back to its default username text.
		assertEquals(s(R.string.myCenter_username), text(main, R.id.mycenter_usernameTV));
		// The old session id is polled until user/information answers with the login-required
		// message, so the server-side logout is confirmed as well.
		waitUntil("server logout", () -> {
			try { return call(sid, "user/information", "").contains("请先登录"); } catch (Exception e) { throw new RuntimeException(e); }
		});
	}

	@Test
	public void homepageFollowChangesFansAndListsItems() throws Exception {
		String a = newUser("home11"), b = newUser("home22");
		// b's id is fetched over HTTP so that b's homepage can be opened while the app is logged
		// in as a.
		int bid = id(cookie(b, "home22"));
		login(a, "home11");
		MyCenterActivity c = start(MyCenterActivity.class, new Intent().putExtra("uid", bid));
		// New users are shown as 用户 followed by the last four digits of their phone; phone
		// 13712345678 gives 用户5678.
		waitUntil("header", () -> ("用户" + b.substring(7)).equals(text(c, R.id.user_name)));
		click(c, R.id.btn_attention);
		// A follow is confirmed both by b's fan count reaching 1 and by the server's fans list for
		// b containing a's uid.
		waitUntil("followed", () -> "1".equals(text(c, R.id.tv_fans)));
		assertEquals(s(R.string.topic_attentioned), text(c, R.id.btn_attention));
		assertTrue(call(null, "homepage/fans", "uid=" + bid).contains("\"uid\":" + prefs().getUserid()));
		click(c, R.id.btn_attention);
		waitUntil("unfollowed", () -> "0".equals(text(c, R.id.tv_fans)));

		MyCenterActivity own = start(MyCenterActivity.class, new Intent().putExtra("uid", Integer.parseInt(prefs().getUserid())));
		// On one's own homepage the follow button is hidden.
		waitUntil("own page", () -> own.findViewById(R.id.btn_attention).getVisibility() == View.GONE);

		MyCenterActivity u1 = start(MyCenterActivity.class, new Intent().putExtra("uid", 1));
		ListView l = list(u1);
		// The list carries header views, so the item count is read from the wrapped adapter.
		Adapter items = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		waitUntil("items", () -> items.getCount() > 0);
		int total = new JSONObject(call(null, "homepage/index", "uid=1")).getJSONObject("data").getInt("posts_total");
		// The first page holds at most 10 posts: 25 posts show 10, and 4 posts show 4.
		assertEquals(Math.min(total, 10), items.getCount());
		assertTrue(texts(l, R.id.user_name).contains("猪场老王"));
		((com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase<?>) u1.findViewById(R.id.listView)).setRefreshing(false);
		// Cancelling the refresh and growing the layout by one pixel forces a relayout. Afterwards
		// the count must be unchanged, with no duplicates appended.
		l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom() + 1);
		waitUntil("items again", () -> items.getCount() == Math.min(total, 10));
		JSONObject it = (JSONObject) items.getItem(0);
		views(l, R.id.lay_show_content).get(0).performClick();
		// Each post is either a topic or an article. The type chooses the activity and the key
		// pair: tid goes to topicId for topics, and id goes to id otherwise.
		boolean topic = "topic".equals(it.getString("type"));
		Intent i = next(u1, topic ? TopicActivity.class : ArticleActivity.class);
		assertEquals(it.getJSONObject("posts").getInt(topic ? "tid" : "id"), i.getIntExtra(topic ? "topicId" : "id", 0));
	}

	@Test
	public void friendsTabsListSubscriptionsAndFans() throws Exception {
		String a = newUser("fri111"), b = newUser("fri222"), sa = cookie(a, "fri111");
		int aid = id(sa);
		// a subscribes to user 103 and b becomes a fan of a, so the subscriptions tab and the fans
		// tab each end up with exactly one row.
		call(sa, "subscribe/do_subscribe", "uid=103");
		call(cookie(b, "fri222"), "homepage/do_fans", "uid=" + aid);
		// type 2 makes the pager start on the third tab, which the getCurrentItem() == 2 poll
		// below confirms.
		ShowFriendsActivity f = start(ShowFriendsActivity.class, new Intent().putExtra("uid", aid).putExtra("type", 2));
		assertEquals("Ta的好友", text(f, R.id.title));
		ViewPager p = f.findViewById(R.id.pager);
		waitUntil("fans tab", () -> p.getCurrentItem() == 2 && page(p, 2) != null);
		ListView fans = list(page(p, 2), R.id.listView);
		waitUntil("fans", () -> texts(fans, R.id.mySub_lv_item_name).equals(List.of("用户" + b.substring(7))));
		// Tapping a fan opens that user's homepage, and tapping a subscription opens
		// SubNumberActivity with uid 103.
		views(fans, R.id.read_mySub_llayout).get(0).performClick();
		next(f, MyCenterActivity.class);
		p.setCurrentItem(0);
		waitUntil("subscriptions tab", () -> page(p, 0) != null);
		ListView subs = list(page(p, 0), R.id.listView);
		waitUntil("subscriptions", () -> texts(subs, R.id.mySub_lv_item_name).equals(List.of("猪病防治中心")));
		views(subs, R.id.read_mySub_llayout).get(0).performClick();
		assertEquals(103, next(f, SubNumberActivity.class).getIntExtra("uid", 0));
		call(sa, "subscribe/do_subscribe", "uid=103");
	}

	@Test
	public void messagesShowCommentsToMeAndNotices() throws Exception {
		String a = newUser("msg111"), b = newUser("msg222"), sa = cookie(a, "msg111");
		int aid = id(sa);
		// a comments on post 16. The first comment listed for that post is taken as a's, and b
		// replies to it addressed to a. This gives a one comment addressed to a and one reply
		// notice.
		call(sa, "comment/do_comment", "post_id=16&content=好文章");
		int cid = new JSONObject(call(null, "comment/index", "id=16")).getJSONArray("data").getJSONObject(0).getInt("id");
		call(cookie(b, "msg222"), "comment/do_comment", "post_id=16&parentid=" + cid + "&to_uid=" + aid + "&content=同意");
		login(a, "msg111");
		// The activity is built with an ActivityController instead of start, so that it can be
		// recreated later.
		org.robolectric.android.controller.ActivityController<MyNoticesActivity> c = org.robolectric.Robolectric.buildActivity(MyNoticesActivity.class, new Intent().putExtra("uid", aid)).setup();
		MyNoticesActivity n = c.get();
		assertEquals("消息", text(n, R.id.title));
		ViewPager p = n.findViewById(R.id.pager);
		waitUntil("tabs", () -> page(p, 1) != null);
		ListView comments = list(page(p, 0), R.id.listView), notices = list(page(p, 1), R.id.listView);
		waitUntil("comments to me", () -> texts(comments, R.id.comment_lv_item_content).equals(List.of("同意")));
		assertEquals(List.of("用户" + b.substring(7)), texts(comments, R.id.comment_lv_item_name));
		waitUntil("notices", () -> texts(notices, R.id.notice_lv_item_name).size() == 3);
		// b's reply notice comes first, followed by two fixed notices from the server.
		assertEquals(List.of("用户" + b.substring(7) + "回复了您的评论", "杂志商城上线，新刊八折", "欢迎使用爱猪宝"), texts(notices, R.id.notice_lv_item_name));
		assertEquals(View.VISIBLE, views(notices, R.id.notice_lv_item_tip).get(0).getVisibility());
		// After recreate, the new activity's comments tab must load the same reply again.
		c.recreate();
		ViewPager again = c.get().findViewById(R.id.pager);
		waitUntil("tabs again", () -> page(again, 0) != null);
		ListView restored = list(page(again, 0), R.id.listView);
		waitUntil("comments to me again", () -> texts(restored, R.id.comment_lv_item_content).equals(List.of("同意")));
	}

	@Test
	public void favouritesListOpenAndDelete() throws Exception {
		String a = newUser("fav111"), sa = cookie(a, "fav111");
		// Two favourites are created for a over HTTP.
		call(sa, "favorite/do_favorite", "post_id=3&title=a");
		call(sa, "favorite/do_favorite", "post_id=2&title=b");
		// With the local flag on but no logged-in session, the screen gets a login-required reply
		// and turns the flag off.
		prefs().setLoginSate(true);
		start(CollectActivity.class);
		waitForToast("请先登录");
		assertFalse(prefs().getLoginSate());
		login(a, "fav111");
		CollectActivity c = start(CollectActivity.class);
		ListView l = c.findViewById(R.id.listView);
		waitUntil("favourites", () -> texts(l, R.id.lv_item_title).size() == 2);
		CollectArticleBeanDao dao = new CollectArticleBeanDao(c);
		// Loading the list also stores the favourites in the local table for that user id.
		assertEquals(2, dao.getDataList(prefs().getUserid()).size());
		// Edit mode changes the button text to complete and exposes a delete button on each row.
		click(c, R.id.editorLL);
		assertEquals(s(R.string.complete), text(c, R.id.editor));
		views(l, R.id.delete).get(0).performClick();
		waitUntil("deleted", () -> texts(l, R.id.lv_item_title).size() == 1);
		int left = dao.getDataList(prefs().getUserid()).get(0).getId();
		assertEquals(1, dao.getDataList(prefs().getUserid()).size());
		// The id of the remaining local row must match the aid of the single favourite left on the
		// server.
		assertEquals(left, new JSONObject(call(sa, "favorite/index", "")).getJSONArray("data").getJSONObject(0).getInt("aid"));
		views(l, R.id.swipelist_frontview).get(0).performClick();
		// Tapping the front of a row opens the post by its id and turns edit mode off again.
		assertEquals(left, shadowOf(c).getNextStartedActivity().getIntExtra("id", 0));
		assertEquals(s(R.string.editor), text(c, R.id.editor));
	}
}
