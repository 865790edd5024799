/*
 * Exercises the community screens end to end against the local server through ServerTest's
 * helpers: account subscriptions, topics, posts, comments and the photo picker. Tests log in fresh
 * users, drive real activities with clicks and typing, and wait for server-backed list contents to
 * appear. They then check which screen each action opens and with which extras. The static helpers
 * find rows and views by their displayed text, so the assertions follow what a user sees rather
 * than adapter positions. The tall screen qualifier lets each ListView lay out all of its rows as
 * children, which those helpers rely on.
 */
package com.cn.pririlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn.pririlin.activity.AddSubscriptionActivity;
import com.cn.pririlin.activity.AddTopicActivity;
import com.cn.pririlin.activity.ApplyEntryActivity;
import com.cn.pririlin.activity.ArticleActivity;
import com.cn.pririlin.activity.GalleryUrlActivity;
import com.cn.pririlin.activity.ImageFileActivity;
import com.cn.pririlin.activity.LoginActivity;
import com.cn.pririlin.activity.NewStickActivity;
import com.cn.pririlin.activity.ShowAllPhotoActivity;
import com.cn.pririlin.activity.StickActivity;
import com.cn.pririlin.activity.SubNumberActivity;
import com.cn.pririlin.activity.TopicActivity;
import com.cn.pririlin.activity.WebViewActivity;
import com.cn.pririlin.bean.TopicBean;
import com.cn.pririlin.fragment.MySubFragment;
import com.cn.pririlin.fragment.TopicHotFragment;
import com.cn.pririlin.util.Bimp;
import com.cn.pririlin.util.ImageItem;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class CommunityJobsTest extends ServerTest {

	/** The row of a list showing text in view id. */
	static View row(ListView l, int id, String text) {
		// Idles briefly first so that a pending list refresh is laid out. The match uses contains
		// and looks only at laid-out children, returning the first matching row or null.
		idled(50);
		for (int i = 0; i < l.getChildCount(); i++) {
			View t = l.getChildAt(i).findViewById(id);
			if (t instanceof TextView && ((TextView) t).getText().toString().contains(text)) return l.getChildAt(i);
		}
		return null;
	}

	static View find(View v, String text) {
		// Searches depth first for the first TextView whose text equals the given string exactly;
		// returns null when none does.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	static int icon(View row) {
		// getCreatedFromResId reports which drawable resource the icon was loaded from, so tests
		// can tell sub_add from sub_reduce.
		return shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
	}

	/** Logs a fresh user in and gives it a post of its own in topic 4. */
	static int userWithPost(String content) throws Exception {
		freshLogin();
		// The new post's id comes from data.id in the server's JSON reply, so callers can open the
		// post or match it against extras.
		return new JSONObject(api(SwineInterface.sendStick, "tid=4&content=" + content)).getJSONObject("data").getInt("id");
	}

	static MainActivityBak interests() {
		MainActivityBak a = start(MainActivityBak.class);
		a.gotoMyhertFragment();
		// Waits until the subscriptions fragment exists and has created its view, because tests
		// read views from it right away.
		waitUntil("my subscriptions tab", () -> fragment(a, MySubFragment.class) != null && fragment(a, MySubFragment.class).getView() != null);
		return a;
	}

	@Test
	public void mySubscriptionsShowRecommendedAccountsLoggedOutAndOnesOwnLoggedIn() throws Exception {
		MainActivityBak a = interests();
		View v = fragment(a, MySubFragment.class).getView();
		ListView l = list(v, R.id.listView);
		waitUntil("recommended accounts", () -> texts(l, R.id.mySub_lv_item_name).size() == 3);
		// Logged out, the list holds the three recommended accounts and the add-subscription entry
		// stays hidden.
		assertEquals(List.of("丰牧猪业", "康源饲料", "养猪周刊"), texts(l, R.id.mySub_lv_item_name));
		assertEquals(View.GONE, v.findViewById(R.id.lay_add_sub).getVisibility());
		row(l, R.id.mySub_lv_item_name, "康源饲料").findViewById(R.id.read_mySub_llayout).performClick();
		// Reading an account's row opens its page with that account's uid in the extras.
		assertEquals(102, next(a, SubNumberActivity.class).getIntExtra("uid", 0));

		// a login flag the server no longer backs is cleared and the empty view offers the login
		prefs().setLoginSate(true);
		MainActivityBak stale = interests();
		View sv = fragment(stale, MySubFragment.class).getView();
		waitUntil("login flag cleared and login offered", () -> !prefs().getLoginSate() && sv.findViewById(R.id.emptyData_login).getVisibility() == View.VISIBLE);
		sv.findViewById(R.id.emptyData_login).performClick();
		next(stale, LoginActivity.class);

		// Logged in, the list shows this user's own subscriptions, which include two of the
		// recommended accounts but not the third, and the add entry becomes usable.
		login("13800000001", "123456");
		MainActivityBak b = interests();
		View w = fragment(b, MySubFragment.class).getView();
		ListView m = list(w, R.id.listView);
		waitUntil("my subscriptions", () -> texts(m, R.id.mySub_lv_item_name).contains("丰牧猪业"));
		assertTrue(texts(m, R.id.mySub_lv_item_name).contains("养猪周刊"));
		assertFalse(texts(m, R.id.mySub_lv_item_name).contains("康源饲料"));
		w.findViewById(R.id.lay_add_sub).performClick();
		next(b, AddSubscriptionActivity.class);
	}

	@Test
	public void subscribingFlipsTheIconAndTheAccountShowsInMySubscriptions() throws Exception {
		AddSubscriptionActivity out = start(AddSubscriptionActivity.class);
		ListView first = out.findViewById(R.id.listView);
		waitUntil("accounts", () -> row(first, R.id.lv_item_title, "丰牧猪业") != null);
		row(first, R.id.lv_item_title, "丰牧猪业").findViewById(R.id.imageView).performClick();
		// Logged out, the tap only shows a login prompt toast, and the icon keeps its add state.
		waitForToast("请先登录");
		assertEquals(R.drawable.sub_add, icon(row(first, R.id.lv_item_title, "丰牧猪业")));

		freshLogin();
		AddSubscriptionActivity a = start(AddSubscriptionActivity.class);
		ListView types = a.findViewById(R.id.addSubscription_typeListView), accounts = a.findViewById(R.id.listView);
		waitUntil("accounts of the first type", () -> row(accounts, R.id.lv_item_title, "丰牧猪业") != null);
		assertEquals(List.of("养殖企业", "饲料兽药", "行业媒体"), texts(types, R.id.mTextView));
		assertEquals(R.drawable.sub_add, icon(row(accounts, R.id.lv_item_title, "丰牧猪业")));
		row(accounts, R.id.lv_item_title, "丰牧猪业").findViewById(R.id.imageView).performClick();
		waitForToast("订阅成功");
		// A successful subscribe swaps the icon to the remove drawable in place, without reopening
		// the screen.
		assertEquals(R.drawable.sub_reduce, icon(row(accounts, R.id.lv_item_title, "丰牧猪业")));

		// performItemClick takes the row view, its position and its id; picking the second type
		// reloads the accounts list with that type's accounts.
		types.performItemClick(types.getChildAt(1), 1, 1);
		waitUntil("second type", () -> texts(accounts, R.id.lv_item_title).equals(List.of("康源饲料", "猪病防治中心")));

		type(a, R.id.et_search, "饲料");
		// The search layout appears as soon as text is typed, before the search button is pressed.
		assertEquals(View.VISIBLE, a.findViewById(R.id.searchLayout).getVisibility());
		click(a, R.id.btn_search);
		ListView found = a.findViewById(R.id.addSubscription_searchListView);
		waitUntil("search results", () -> texts(found, R.id.lv_item_title).equals(List.of("康源饲料")));
		found.performItemClick(found.getChildAt(0), 0, 0);
		assertEquals(102, next(a, SubNumberActivity.class).getIntExtra("uid", 0));

		MainActivityBak m = interests();
		ListView mine = list(fragment(m, MySubFragment.class).getView(), R.id.listView);
		// The fresh user subscribed to exactly one account above, so that account is all the
		// subscriptions tab shows.
		waitUntil("my subscriptions", () -> texts(mine, R.id.mySub_lv_item_name).equals(List.of("丰牧猪业")));
	}

	@Test
	public void applyingOpensTheRegistrationPageOfTheUser() throws Exception {
		freshLogin();
		// The registration page address carries the logged-in user's id, so it differs for each
		// fresh user.
		String url = "http://www.farmfeed.example/App/index/register/uid/" + prefs().getUserid();
		AddSubscriptionActivity a = start(AddSubscriptionActivity.class);
		click(a, R.id.tv_add);
		Intent i = next(a, WebViewActivity.class);
		assertEquals(url, i.getStringExtra("url"));
		WebViewActivity w = start(WebViewActivity.class, i);
		assertEquals(url, shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		// Posting the form to the same address and then reading it back confirms that the server
		// records the application under the given name.
		api(url, "name=新牧场&introduce=育肥猪");
		assertTrue(api(url, "").contains("已提交申请：新牧场"));

		ApplyEntryActivity e = start(ApplyEntryActivity.class);
		for (int id : new int[] { R.id.lay_unit, R.id.lay_medio, R.id.lay_service, R.id.lay_product }) {
			click(e, id);
			// Each of the four entry rows opens the same registration path for this user, only on
			// a different host.
			assertEquals(url.replace("farmfeed", "farm-portal"), next(e, WebViewActivity.class).getStringExtra("url"));
		}
	}

	@Test
	public void accountPageShowsItsArticlesAndTogglesTheSubscription() throws Exception {
		freshLogin();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SubNumberActivity.class).putExtra("uid", 104);
		SubNumberActivity a = start(SubNumberActivity.class, in);
		ListView l = list(a);
		waitUntil("account page", () -> text(a, R.id.subnumber_name).equals("养猪周刊"));
		assertEquals("—行业资讯与市场分析—", text(a, R.id.subnumber_introduce));
		assertEquals(List.of("本周生猪价格小幅上涨", "仔猪价格走势分析"), texts(l, R.id.lv_item_title));
		assertEquals("+ 订阅", text(a, R.id.subnumber_add));
		// The subscribe label turns into the cancel text once the server accepts the subscription.
		click(a, R.id.subnumber_addLayout);
		waitUntil("subscribed", () -> text(a, R.id.subnumber_add).equals("取消订阅"));
		View r = row(l, R.id.lv_item_title, "仔猪价格走势分析");
		// getPositionForView turns the row back into its list position, which performItemClick
		// needs alongside the view.
		l.performItemClick(r, l.getPositionForView(r), 0);
		assertEquals(15, next(a, ArticleActivity.class).getIntExtra("id", 0));
		click(a, R.id.back);
		// Leaving by back returns a result that marks the change with ifChangeFlag and carries
		// isSubscribe 1.
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("ifChangeFlag", false));
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("isSubscribe", 0));
	}

	static Button follow(ListView topics, String title) {
		// Finds the follow button inside the topic row whose title contains the given text; a
		// missing row ends in a NullPointerException.
		return row(topics, R.id.mySub_lv_item_article_name, title).findViewById(R.id.btn_attention);
	}

	@Test
	public void topicsTabListsTopicsByTypeFollowsAndOpensThem() throws Exception {
		freshLogin();
		MainActivityBak m = interests();
		((ViewPager) m.findViewById(R.id.hert_pager)).setCurrentItem(2);
		// The pager's third page is the topics tab; the test waits for its fragment view just as
		// it does for the subscriptions tab.
		waitUntil("topics tab", () -> fragment(m, TopicHotFragment.class) != null && fragment(m, TopicHotFragment.class).getView() != null);
		View v = fragment(m, TopicHotFragment.class).getView();
		ListView types = v.findViewById(R.id.addSubscription_typeListView), topics = v.findViewById(R.id.listView);
		waitUntil("topics of the first type", () -> texts(topics, R.id.mySub_lv_item_article_name).equals(List.of("猪场如何节能")));
		assertEquals(List.of("热门", "技术交流", "行情讨论"), texts(types, R.id.mTextView));
		types.performItemClick(types.getChildAt(1), 1, 1);
		waitUntil("second type", () -> texts(topics, R.id.mySub_lv_item_article_name).equals(List.of("仔猪腹泻怎么办", "自配料经验交流")));
		assertEquals("+ 关注", follow(topics, "自配料经验交流").getText().toString());
		TextView count = row(topics, R.id.mySub_lv_item_article_name, "自配料经验交流").findViewById(R.id.mySub_lv_item_article_updateTime);
		// The follower count is shown with a suffix, and stripping it gives the number: "12人关注"
		// becomes 12 and must read 13 after a successful follow.
		int n = Integer.parseInt(count.getText().toString().replace("人关注", ""));
		follow(topics, "自配料经验交流").performClick();
		waitForToast("关注成功");
		assertEquals("已关注", follow(topics, "自配料经验交流").getText().toString());
		assertEquals((n + 1) + "人关注", count.getText().toString());
		row(topics, R.id.mySub_lv_item_article_name, "自配料经验交流").findViewById(R.id.lay_item).performClick();
		// The opened topic screen receives the whole TopicBean as a serializable extra, here the
		// topic with id 4.
		assertEquals(4, ((TopicBean) next(m, TopicActivity.class).getSerializableExtra("TopicBean")).getId());
	}

	@Test
	public void topicScreenFollowsAndUnfollowsAndOpensTopics() throws Exception {
		freshLogin();
		AddTopicActivity a = start(AddTopicActivity.class);
		ListView types = a.findViewById(R.id.addSubscription_typeListView), topics = a.findViewById(R.id.listView);
		waitUntil("topics of the first type", () -> texts(topics, R.id.mySub_lv_item_article_name).equals(List.of("猪场如何节能")));
		types.performItemClick(types.getChildAt(2), 2, 2);
		waitUntil("third type", () -> texts(topics, R.id.mySub_lv_item_article_name).equals(List.of("今天你那里猪价多少")));
		follow(topics, "今天你那里猪价多少").performClick();
		waitForToast("关注成功");
		assertEquals("已关注", follow(topics, "今天你那里猪价多少").getText().toString());
		// A second tap on a followed topic unfollows it and restores the follow label.
		follow(topics, "今天你那里猪价多少").performClick();
		waitForToast("已取消关注");
		assertEquals("+ 关注", follow(topics, "今天你那里猪价多少").getText().toString());
		row(topics, R.id.mySub_lv_item_article_name, "今天你那里猪价多少").findViewById(R.id.lay_item).performClick();
		TopicBean b = (TopicBean) next(a, TopicActivity.class).getSerializableExtra("TopicBean");
		assertEquals(3, b.getId());
		assertEquals("http://www.farmnews.example/App/topic/share/3", b.getUrl());
	}

	@Test
	public void topicPageShowsItsPostsFollowsAndShares() throws Exception {
		freshLogin();
		TopicActivity a = start(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", 1));
		ListView l = list(a);
		waitUntil("topic page", () -> row(l, R.id.stick_comtent, "节能风机") != null);
		// The second child holds the topic header with its title and follow button; the posts come
		// after it.
		View h = l.getChildAt(1);
		assertEquals("猪场如何节能", text(h, R.id.mySub_lv_item_article_name));
		View p = row(l, R.id.stick_comtent, "节能风机");
		// A post by another user shows its two comments in a nested list and no delete action.
		assertEquals(2, ((ListView) p.findViewById(R.id.ls_comment)).getAdapter().getCount());
		assertEquals(View.GONE, p.findViewById(R.id.tv_del).getVisibility());
		Button b = h.findViewById(R.id.btn_attention);
		assertEquals("+ 关注", b.getText().toString());
		b.performClick();
		waitUntil("followed", () -> b.getText().toString().equals("已关注"));
		b.performClick();
		waitUntil("unfollowed", () -> b.getText().toString().equals("+ 关注"));
		click(a, R.id.topic_share);
		// The share dialog is taken as the latest dialog, and a share target in it is picked by
		// its label.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ").performClick();
		waitForToast("分享成功");
	}

	@Test
	public void aTopicPageThatNeverLoadedIgnoresFollowShareAndNewPost() throws Exception {
		freshLogin();
		// No topic has this id, so the page never gets data; populateItems forces a layout so that
		// the header's follow button exists to be clicked.
		TopicActivity a = start(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", 99999));
		settle();
		ListView l = list(a);
		shadowOf(l).populateItems();
		l.getChildAt(1).findViewById(R.id.btn_attention).performClick();
		click(a, R.id.topic_share);
		click(a, R.id.lay_stick);
		// None of the three actions may start a screen or open a dialog while no topic data has
		// loaded.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	@Test
	public void ownPostInTheListIsLikedOpenedAndDeleted() throws Exception {
		int pid = userWithPost("我的第一帖");
		TopicActivity a = start(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", 4));
		ListView l = list(a);
		waitUntil("own post", () -> row(l, R.id.stick_comtent, "我的第一帖") != null);
		TextView count = l.getChildAt(1).findViewById(R.id.mySub_lv_item_article_cardCount);
		// The post count is parsed from its "N个帖子" label so that the deletion can be checked as N
		// minus one.
		int n = Integer.parseInt(count.getText().toString().replace("个帖子", ""));
		View p = row(l, R.id.stick_comtent, "我的第一帖");
		assertEquals(View.VISIBLE, p.findViewById(R.id.tv_del).getVisibility());
		TextView likes = p.findViewById(R.id.tv_super);
		likes.performClick();
		waitUntil("liked", () -> likes.getText().toString().equals("1"));
		likes.performClick();
		// A second like is refused with a toast, and the count stays at 1.
		waitForToast("您已经赞过了");
		assertEquals("1", likes.getText().toString());
		p.findViewById(R.id.stick_comtent).performClick();
		assertEquals(pid, next(a, StickActivity.class).getIntExtra("id", 0));
		p.findViewById(R.id.tv_del).performClick();
		waitUntil("deleted", () -> row(l, R.id.stick_comtent, "我的第一帖") == null);
		assertEquals((n - 1) + "个帖子", count.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newPostWithAPickedPhotoAppearsInItsTopic() throws Exception {
		freshLogin();
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Images.Media.DISPLAY_NAME, "pig.png");
		cv.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures");
		// A MediaStore row is inserted, and its DATA column gives the file path the picker will
		// read. The file is then filled with image bytes from the local server, so a real picture
		// exists under Pictures.
		try (Cursor q = r.query(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv), new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			q.moveToNext();
			File photo = new File(q.getString(0));
			photo.getParentFile().mkdirs();
			Files.write(photo.toPath(), new URL("http://www.farmnews.example/data/upload/topic/1.png").openStream().readAllBytes());
		}
		TopicActivity t = start(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", 4));
		ListView l = list(t);
		waitUntil("topic page", () -> texts(l, R.id.mySub_lv_item_article_name).contains("自配料经验交流"));
		click(t, R.id.lay_stick);
		Intent ni = next(t, NewStickActivity.class);
		assertEquals(4, ni.getIntExtra("tid", 0));
		// NewStickActivity gets its own controller so the test can pause and resume it later,
		// after the picker returns.
		ActivityController<NewStickActivity> c = Robolectric.buildActivity(NewStickActivity.class, ni).setup();
		NewStickActivity s = c.get();
		click(s, R.id.send);
		assertEquals("帖子内容不能为空", toast());

		click(s, R.id.add_photo);
		ImageFileActivity f = open(s);
		ListView albums = f.findViewById(R.id.fileListView);
		// The one inserted photo appears as a single album with a count of one, and its folder
		// name matches the RELATIVE_PATH given above.
		assertEquals(List.of("1张"), texts(albums, R.id.file_count));
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		Intent pi = next(f, ShowAllPhotoActivity.class);
		assertEquals("Pictures", pi.getStringExtra("folderName"));
		ShowAllPhotoActivity p = start(ShowAllPhotoActivity.class, pi);
		GridView grid = p.findViewById(R.id.showallphoto_myGrid);
		shadowOf(grid).populateItems();
		((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick();
		// The third child of a grid cell is the selection toggle; checking one photo sets the
		// counter to one of six.
		assertEquals("完成(1/6)", text(p, R.id.show_num));
		click(p, R.id.ok_button);
		assertTrue(p.isFinishing());

		// The resume is what brings the picked photo into the post screen's grid, which then
		// counts one item.
		c.pause().resume();
		assertEquals(1, ((GridView) s.findViewById(R.id.stick_photos)).getAdapter().getCount());
		type(s, R.id.stick_content, "新风机装好了");
		click(s, R.id.send);
		waitUntil("posted", s::isFinishing);
		assertEquals(1, shadowOf(s).getResultCode());
		// The topic screen was started separately, so the post screen's result code 1 is handed to
		// it by hand; it then reloads and shows the new post.
		shadowOf(t).receiveResult(ni, 1, null);
		waitUntil("new post in its topic", () -> row(l, R.id.stick_comtent, "新风机装好了") != null);
		View img = row(l, R.id.stick_comtent, "新风机装好了").findViewById(R.id.stick_img);
		assertEquals(View.VISIBLE, img.getVisibility());
		img.performClick();
		GalleryUrlActivity g = open(t);
		assertEquals("1/1", text(g, R.id.tv_show_tip));
		ViewGroup pager = g.findViewById(R.id.viewer);
		// Waits for the gallery pager to load the posted photo's drawable into its first page.
		running("photo in the gallery", () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void postPageTakesCommentsRepliesLikesAndDeletes() throws Exception {
		int pid = userWithPost("求推荐风机");
		StickActivity a = start(StickActivity.class, new Intent(RuntimeEnvironment.getApplication(), StickActivity.class).putExtra("id", pid));
		ListView l = list(a);
		waitUntil("post", () -> texts(l, R.id.stick_comtent).contains("求推荐风机"));
		click(a, R.id.send);
		// An empty comment is refused with a toast.
		assertEquals("评论内容不能为空", toast());
		type(a, R.id.sendET, "我先顶一下");
		click(a, R.id.send);
		waitUntil("comment shown", () -> texts(l, R.id.card_lv_item_content).equals(List.of("我先顶一下")));
		assertEquals("", text(a, R.id.sendET));
		// Sending clears the input and raises the comment counter to 1.
		assertEquals("1", text(a, R.id.tv_comment));
		View c = row(l, R.id.card_lv_item_content, "我先顶一下");
		c.findViewById(R.id.card_lv_item_content).performClick();
		// Tapping a comment switches the input into reply mode, shown by a hint that starts with
		// the reply prefix. The reply then appears as a second row whose name line carries that
		// prefix.
		assertTrue(((TextView) a.findViewById(R.id.sendET)).getHint().toString().startsWith("回复:"));
		type(a, R.id.sendET, "自己回复自己");
		click(a, R.id.send);
		waitUntil("reply shown", () -> texts(l, R.id.card_lv_item_content).size() == 2);
		assertTrue(text(row(l, R.id.card_lv_item_content, "自己回复自己"), R.id.card_lv_item_name).contains("回复:"));

		View h = l.getChildAt(1);
		h.findViewById(R.id.tv_super).performClick();
		waitUntil("post liked", () -> text(h, R.id.tv_super).equals("1"));
		row(l, R.id.card_lv_item_content, "我先顶一下").findViewById(R.id.tv_comment_like).performClick();
		waitUntil("comment liked", () -> text(row(l, R.id.card_lv_item_content, "我先顶一下"), R.id.tv_comment_like).equals("1"));
		// Deleting the first comment leaves only the reply in the list.
		row(l, R.id.card_lv_item_content, "我先顶一下").findViewById(R.id.tv_del).performClick();
		waitUntil("comment deleted", () -> texts(l, R.id.card_lv_item_content).equals(List.of("自己回复自己")));
	}

	@Test
	public void photoPickerKeepsAtMostSixAndUncheckingDropsAPhoto() {
		// dataList and tempSelectBitmap are static and outlive each test, so they are rebuilt here
		// with seven photos, the first six already selected.
		ShowAllPhotoActivity.dataList = new ArrayList<>();
		Bimp.tempSelectBitmap.clear();
		for (int i = 0; i < 7; i++) {
			ImageItem it = new ImageItem();
			it.imagePath = "/sdcard/p" + i + ".png";
			ShowAllPhotoActivity.dataList.add(it);
			if (i < 6) Bimp.tempSelectBitmap.add(it);
		}
		ShowAllPhotoActivity p = start(ShowAllPhotoActivity.class, new Intent().putExtra("folderName", "Pictures"));
		GridView grid = p.findViewById(R.id.showallphoto_myGrid);
		shadowOf(grid).populateItems();
		assertEquals("完成(6/6)", text(p, R.id.show_num));
		ToggleButton seventh = (ToggleButton) ((ViewGroup) grid.getChildAt(6)).getChildAt(2);
		// With six of six selected, a tap on the seventh is refused with a toast, its toggle is
		// set back to unchecked and the selection stays at six.
		seventh.performClick();
		assertEquals("最多只能选择6张图片", toast());
		assertFalse(seventh.isChecked());
		assertEquals(6, Bimp.tempSelectBitmap.size());
		((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick();
		// Unchecking the first photo drops it from the shared selection and lowers the counter to
		// five of six.
		assertEquals("完成(5/6)", text(p, R.id.show_num));
		assertFalse(Bimp.tempSelectBitmap.contains(ShowAllPhotoActivity.dataList.get(0)));
	}
}
