/*
 * Robolectric tests for the news screens: the feed and its banner, section tabs and the section
 * editor, the hot list, search, articles, comments, likes, collecting, text size, sharing,
 * subscribing, galleries, video, special topics and the web view. Each test starts screens through
 * the ServerTest helpers against the in-process server. It then drives them with clicks and typed
 * text, and polls the main looper until replies change what is shown. The static helpers here read
 * view trees as "|"-joined text and reach private members by reflection, namely the
 * pull-to-refresh start and the article's popup. They also build intents that carry an "id" extra.
 */
package com.cn.pririlin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.pririlin.activity.*;
import com.cn.pririlin.db.CollectArticleBeanDao;
import com.cn.pririlin.fragment.HotNewsFragment;
import com.cn.pririlin.fragment.RecommendContentFragment;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends ServerTest {
	/** All texts shown in a view tree, joined by "|". */
	static String texts(View v) {
		// A TextView ends the recursion with its text plus "|", so a group holding labels A and B
		// yields "A|B|"; a View that is neither TextView nor ViewGroup yields "".
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		// AdapterView children are skipped because they are only the rows laid out at the moment;
		// rows() reads list contents through the adapter instead.
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Rows of a list as the user sees them (header and footer rows left out). */
	static List<String> rows(AdapterView<?> l) {
		List<String> r = new ArrayList<>();
		// Each row view is built fresh with a null convert view, so the result does not depend on
		// scrolling. Positions whose item is null are dropped, which is how header and footer rows
		// without data are left out.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) != null) r.add(texts(l.getAdapter().getView(i, null, l)));
		return r;
	}

	/** The end of a pull gesture on the list: pull down (start) or pull up. */
	static void pull(View root, boolean start) throws Exception {
		// startRefresh is private on PullToRefreshBase, so reflection calls it straight on the
		// list widget and skips the touch gesture; true is the pull-down refresh, false the
		// pull-up load.
		Method m = PullToRefreshBase.class.getDeclaredMethod("startRefresh", boolean.class);
		m.setAccessible(true);
		m.invoke(root.findViewById(R.id.listView), start);
	}

	static void clickRow(ListView l, int i) {
		// Position and id are both i, and the row view is built fresh from the adapter.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	static Intent to(Class<?> c, int id) {
		// Every screen opened this way reads its subject from the "id" extra.
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id);
	}

	static ArticleActivity read(int id) {
		ArticleActivity a = start(ArticleActivity.class, to(ArticleActivity.class, id));
		// The body arrives asynchronously, so a non-empty content view marks the reply as handled.
		waitUntil("article " + id, () -> text(a, R.id.articleContent_content).length() > 0);
		return a;
	}

	/** Opens the article's "more" popup. */
	static View popup(ArticleActivity a) throws Exception {
		click(a, R.id.more);
		// The popup's views are not in the activity's tree, so the private moreDialog field is
		// read to reach them.
		Field f = ArticleActivity.class.getDeclaredField("moreDialog");
		f.setAccessible(true);
		PopupWindow p = (PopupWindow) f.get(a);
		// Fails here if the click on more did not show the popup, before any item lookup can fail
		// less clearly.
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	static void more(ArticleActivity a, int item) throws Exception {
		popup(a).findViewById(item).performClick();
	}

	/** The description an ad row of style 2 shows when bound into a row that showed article 2, also of style 2. */
	static String adDescriptionOverArticle(ListView l) {
		// Unwrapping the HeaderViewListAdapter makes positions index data rows only, and every
		// item a bean with a title.
		android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		int article = -1, ad = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			String title = ((com.cn.pririlin.bean.ArticleListBean) rows.getItem(i)).getTitle();
			if (title.equals("冬季猪舍保温的五个要点")) article = i;
			if (title.equals("优质种猪火热预订")) ad = i;
		}
		// The article row is bound first and then reused as the ad's convert view, so the adapter
		// must rebind a recycled row. The assert before it proves the description was set, so the
		// returned text shows whether the ad row clears it or keeps the article's.
		View v = rows.getView(article, null, l);
		assertEquals("保温与通风要兼顾，仔猪舍温度不低于 25 度。", text(v, R.id.recommended_lv_item_description));
		return text(rows.getView(ad, v, l), R.id.recommended_lv_item_description);
	}

	static MainActivityBak home() {
		MainActivityBak a = start(MainActivityBak.class);
		// Waits both for the fragment to be attached and for its list to hold data rows, since the
		// feed comes from the server.
		waitUntil("feed", () -> fragment(a, RecommendContentFragment.class) != null && items(list(fragment(a, RecommendContentFragment.class).getView(), R.id.listView)) > 0);
		return a;
	}

	@Test
	public void sectionTabsComeFromTheServerFirstHalfShownSecondHalfOffered() {
		MainActivityBak a = home();
		assertEquals("头条|行情|技术|防疫|", texts(a.findViewById(R.id.indicator)));
		// Sections from the server that are not shown as tabs are kept in the preferences.
		assertTrue(prefs().getGenerationSection().contains("饲料"));
	}

	@Test
	public void editedSectionsAreSavedAndRebuildTheTabs() {
		MainActivityBak a = home();
		click(a, R.id.navigate_add);
		Intent request = next(a, RecommendedSectionActivity.class);
		RecommendedSectionActivity s = start(RecommendedSectionActivity.class, request);
		click(s, R.id.editor);
		GridView chosen = (GridView) s.findViewById(R.id.dynamic_gridView), offered = (GridView) s.findViewById(R.id.gridView);
		// The first chosen section refuses deletion with a toast; the section at index 1 is then
		// removed and the first offered one added.
		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.imageView).performClick();
		assertEquals("头条栏目不能删除", toast());
		chosen.getAdapter().getView(1, null, chosen).findViewById(R.id.imageView).performClick();
		// A null view is passed because the item click handler is driven by the position alone.
		offered.performItemClick(null, 0, 0);
		assertEquals("[头条|, 技术|, 防疫|, 饲料|]", rows(chosen).toString());
		assertEquals("[政策|, 企业|, 视频|, 行情|]", rows(offered).toString());
		click(s, R.id.back);
		// Robolectric does not route a result between separately started activities, so the
		// editor's result is handed to the main screen by hand.
		shadowOf(a).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		waitUntil("tabs", () -> texts(a.findViewById(R.id.indicator)).equals("头条|技术|防疫|饲料|"));
	}

	@Test
	public void feedShowsBannerAndItemsAndLoadsMore() throws Exception {
		// The login flag is set before start so that the feed reply can be shown to reset it.
		prefs().setLoginSate(true);
		MainActivityBak a = home();
		assertFalse("isLogin 0 clears the login flag", prefs().getLoginSate());
		View root = fragment(a, RecommendContentFragment.class).getView();
		ListView l = list(root, R.id.listView);
		assertEquals(10, items(l));
		assertTrue(rows(l).get(0).contains("本周生猪价格小幅上涨"));
		assertEquals("本周猪价小幅上涨", text(a, R.id.tv_banner_item));
		// An empty string means the ad row clears the description it inherits from the recycled
		// article row.
		assertEquals("", adDescriptionOverArticle(l));
		assertFalse("the banner row takes no item clicks", l.getAdapter().isEnabled(1));
		// The feed fragment is nested in another fragment, which is why fragment() also searches
		// child managers.
		assertTrue(a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof RecommendContentFragment));
		// Pulling up appends page 2, which holds one item: 10 rows become 11.
		pull(root, false);
		waitUntil("page 2", () -> items(l) == 11);
		assertTrue(rows(l).get(10).contains("新用户领红包"));
		// A further pull-up finds no more pages and only shows a toast.
		pull(root, false);
		waitForToast("没有更多数据了");
		// Pulling down reloads page 1 and replaces the list, so the count drops back to 10.
		pull(root, true);
		waitUntil("page 1 again", () -> items(l) == 10);
	}

	@Test
	public void feedItemsAndBannerOpenTheScreenOfTheirType() {
		MainActivityBak a = home();
		ListView l = list(fragment(a, RecommendContentFragment.class).getView(), R.id.listView);
		// The screen each data row opens, in feed order.
		Class<?>[] expected = { ArticleActivity.class, ArticleActivity.class, ArticleActivity.class, ArticleActivity.class, WebViewActivity.class,
				CardActivity.class, GalleryUrlActivity.class, ProjectActivity.class, TopicActivity.class, SubNumberActivity.class };
		for (int i = 0; i < expected.length; i++) {
			// Adding 2 skips the two header rows at adapter positions 0 and 1.
			clickRow(l, i + 2);
			// next() consumes each started intent, so every click is checked against its own
			// screen.
			next(a, expected[i]);
		}
		ViewGroup banner = (ViewGroup) a.findViewById(R.id.adv_pager);
		// Banner pages carry their image path as tag; only the page whose tag ends with the second
		// ad image is clicked.
		for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i).getTag().toString().endsWith("ad/h2.png")) banner.getChildAt(i).performClick();
		assertEquals("http://www.farmnews.example/App/ad/1", next(a, WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void hotNewsListsTheMostReadFirst() {
		MainActivityBak a = home();
		click(a, R.id.lay_tab_myhert);
		waitUntil("hot", () -> fragment(a, HotNewsFragment.class) != null && items(list(fragment(a, HotNewsFragment.class).getView(), R.id.listView)) > 0);
		ListView l = list(fragment(a, HotNewsFragment.class).getView(), R.id.listView);
		assertTrue(rows(l).get(0).contains("非洲猪瘟防控指南"));
		assertTrue(a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof HotNewsFragment));
		clickRow(l, 1);
		// The second hot row opens the article with id 3.
		assertEquals(3, next(a, ArticleActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void searchShowsTheCountAndTheMatches() {
		SearchArticleActivity s = start(SearchArticleActivity.class);
		// Before a search the title shows the hot-articles heading, which also marks the first
		// reply as handled.
		waitUntil("hot", () -> text(s, R.id.tv_search_title).equals("热门文章"));
		type(s, R.id.et_search, "猪价");
		click(s, R.id.btn_search);
		// The title reports the match count, 3 here, and the list holds those matches.
		waitUntil("result", () -> text(s, R.id.tv_search_title).equals("共为您搜索到3条记录"));
		String r = rows(list(s)).toString();
		assertTrue(r, r.contains("本周生猪价格小幅上涨") && r.contains("专题：猪价周期解读") && r.contains("仔猪价格走势分析"));
	}

	@Test
	public void articleShowsTitleAndBodyAndMagazineArticlesToo() {
		ArticleActivity a = read(1);
		assertEquals("本周生猪价格小幅上涨", text(a, R.id.articleContent_title));
		assertEquals("养猪周刊", text(a, R.id.articleContent_author));
		assertTrue(text(a, R.id.articleContent_content).contains("全国生猪均价连续三周回升"));
		assertEquals("[仔猪价格走势分析|]", rows((ListView) a.findViewById(R.id.listView)).toString());
		// The magazine flag makes the screen load id 12 as a magazine article instead of a regular
		// one.
		ArticleActivity m = start(ArticleActivity.class, to(ArticleActivity.class, 12).putExtra("ifMagazineArticle", true));
		waitUntil("magazine body", () -> text(m, R.id.articleContent_content).contains("数字化管理让养猪更轻松"));
		assertEquals("封面故事：智能养猪时代", text(m, R.id.articleContent_title));
		// An unknown id ends in a toast rather than a body.
		start(ArticleActivity.class, to(ArticleActivity.class, 999));
		waitForToast("文章不存在");
	}

	@Test
	public void likeRaisesTheCountOnce() {
		ArticleActivity a = read(2);
		int likes = Integer.parseInt(text(a, R.id.articleContent_likeCount));
		click(a, R.id.articleContent_likeIV);
		waitUntil("like", () -> text(a, R.id.articleContent_likeCount).equals("" + (likes + 1)));
		// A second like is refused with a toast and leaves the count at likes + 1.
		click(a, R.id.articleContent_likeIV);
		waitForToast("您已经评价过了");
		assertEquals("" + (likes + 1), text(a, R.id.articleContent_likeCount));
	}

	@Test
	public void commentFromTheArticleRaisesTheCountAndClearsTheBox() throws Exception {
		// A guest's comment is refused before any request; the test then logs in and reopens the
		// article.
		ArticleActivity guest = read(2);
		type(guest, R.id.sendET, "保温很重要");
		click(guest, R.id.send);
		waitForToast("请先登录");
		freshLogin();
		ArticleActivity a = read(2);
		int n = Integer.parseInt(text(a, R.id.comment_count));
		// The send button stays hidden until the box holds text.
		assertEquals(View.GONE, a.findViewById(R.id.send).getVisibility());
		type(a, R.id.sendET, "保温很重要");
		assertEquals(View.VISIBLE, a.findViewById(R.id.send).getVisibility());
		click(a, R.id.send);
		waitUntil("count", () -> text(a, R.id.comment_count).equals("" + (n + 1)));
		assertEquals("", text(a, R.id.sendET));
	}

	@Test
	public void commentsAreSentRepliedLikedAndDeletedInTheList() throws Exception {
		freshLogin();
		ArticleActivity art = read(4);
		click(art, R.id.comment_llayout);
		Intent i = next(art, CardActivity.class);
		CardActivity c = start(CardActivity.class, i);
		ListView l = list(c);
		waitUntil("list", () -> text(c, R.id.card_commentCount).length() > 0);
		int n = items(l);
		click(c, R.id.send);
		// An empty comment is refused at once, so the toast is read without waiting.
		assertEquals("评论内容不能为空", toast());
		type(c, R.id.sendET, "配方很实用");
		click(c, R.id.send);
		// The newest comment is shown first.
		waitUntil("new comment", () -> items(l) == n + 1 && rows(l).get(0).contains("配方很实用"));
		// the reload after posting hands the mode back, so pulling up still loads further pages
		Field mode = PullToRefreshBase.class.getDeclaredField("mMode");
		mode.setAccessible(true);
		assertEquals(PullToRefreshBase.Mode.BOTH, mode.get(c.findViewById(R.id.listView)));
		assertEquals((n + 1) + "条评论", text(c, R.id.card_commentCount));
		// Adapter position 1 is the first data row, the newest comment; clicking its content turns
		// the box into a reply to it.
		l.getAdapter().getView(1, null, l).findViewById(R.id.card_lv_item_content).performClick();
		assertTrue(((TextView) c.findViewById(R.id.sendET)).getHint().toString().startsWith("回复:"));
		type(c, R.id.sendET, "同意");
		click(c, R.id.send);
		waitUntil("reply", () -> items(l) == n + 2 && rows(l).get(0).contains("回复:"));
		l.getAdapter().getView(1, null, l).findViewById(R.id.card_lv_item_likes).performClick();
		// The like count of that row shows up as its own text "1".
		waitUntil("like", () -> rows(l).get(0).contains("|1|"));
		// Deleting the row at position 1 removes the reply, taking the list from n + 2 back to n +
		// 1.
		l.getAdapter().getView(1, null, l).findViewById(R.id.tv_del).performClick();
		waitUntil("deleted", () -> items(l) == n + 1);
		assertEquals((n + 1) + "条评论", text(c, R.id.card_commentCount));
		click(c, R.id.back);
		// The comment screen's result intent carries the new count back to the article.
		shadowOf(art).receiveResult(i, 0, shadowOf(c).getResultIntent());
		assertEquals("" + (n + 1), text(art, R.id.comment_count));
	}

	@Test
	public void collectStoresTheRowAndUncollectRemovesIt() throws Exception {
		freshLogin();
		ArticleActivity a = read(3);
		// The DAO reads the local collect table per user id.
		CollectArticleBeanDao dao = new CollectArticleBeanDao(a);
		String me = prefs().getUserid();
		more(a, R.id.dialogMore_collect);
		waitUntil("stored", () -> dao.getDataList(me).size() == 1);
		assertEquals("非洲猪瘟防控指南", dao.getDataList(me).get(0).getTitle());
		// an empty local table is filled from the server before collecting
		dao.deleteData(me, 3);
		// Article 1 is collected while the local table is empty, so the row for article 3 must
		// come back from the server: two rows in all.
		ArticleActivity b = read(1);
		more(b, R.id.dialogMore_collect);
		waitUntil("both", () -> dao.getDataList(me).size() == 2);
		View m = popup(b);
		// The popup's title reflects the collected state, and a second click on the same item
		// uncollects.
		assertEquals("已收藏", text(m, R.id.dialogMore_collect_title));
		m.findViewById(R.id.dialogMore_collect).performClick();
		waitUntil("removed", () -> dao.getDataList(me).size() == 1);
	}

	@Test
	public void textSizeConfirmedResizesTheArticleCancelKeepsIt() throws Exception {
		ArticleActivity a = read(1);
		TextView body = (TextView) a.findViewById(R.id.articleContent_content), title = (TextView) a.findViewById(R.id.articleContent_title);
		// scaledDensity converts sp to pixels, the unit getTextSize returns.
		float sp = a.getResources().getDisplayMetrics().scaledDensity, before = body.getTextSize();
		more(a, R.id.dialogMore_size);
		Dialog d = ShadowDialog.getLatestDialog();
		// Picking row 3 and then cancelling leaves the size unchanged.
		clickRow((ListView) d.findViewById(R.id.listView), 3);
		d.findViewById(R.id.cancel).performClick();
		assertEquals(before, body.getTextSize(), 0.1);
		more(a, R.id.dialogMore_size);
		d = ShadowDialog.getLatestDialog();
		// Row 0 confirmed sets the body to 26 sp and the title to 28 sp.
		clickRow((ListView) d.findViewById(R.id.listView), 0);
		d.findViewById(R.id.confirm).performClick();
		assertFalse(d.isShowing());
		assertEquals(26 * sp, body.getTextSize(), 0.1);
		assertEquals(28 * sp, title.getTextSize(), 0.1);
	}

	@Test
	public void shareFromTheArticleReportsSuccess() throws Exception {
		ArticleActivity a = read(1);
		more(a, R.id.dialogMore_share);
		// The share panel is the first child of the dialog's content frame; its first child is the
		// first share target.
		ViewGroup panel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(texts(panel).startsWith("微信好友|微信朋友圈|"));
		panel.getChildAt(0).performClick();
		waitForToast("分享成功");
		// Resetting toasts keeps the next wait from being satisfied by the toast already shown.
		org.robolectric.shadows.ShadowToast.reset();
		// The same share is offered as a button on the article itself.
		click(a, R.id.share_wechatmoments);
		waitForToast("分享成功");
	}

	@Test
	public void subscribingFromTheArticleFlipsBothButtonsAndIsReturned() throws Exception {
		freshLogin();
		ArticleActivity a = read(1);
		assertEquals("养猪周刊", text(a, R.id.subnumber_name));
		assertEquals("+ 订阅", text(a, R.id.subnumber_add));
		click(a, R.id.subnumber_add);
		waitUntil("subscribed", () -> text(a, R.id.subnumber_add).equals("已订阅") && text(a, R.id.subnumber_add2top).equals("已订阅"));
		// Back sets the result the list screen reads: a change flag and the new subscribe state 1.
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		Intent r = shadowOf(a).getResultIntent();
		assertTrue(r.getBooleanExtra("ifChangeFlag", false));
		assertEquals(1, r.getIntExtra("isSubscribe", 0));
		// A reopened article shows the subscription kept by the server.
		ArticleActivity b = read(1);
		assertEquals("已订阅", text(b, R.id.subnumber_add));
		click(b, R.id.LLayout);
		// The author block opens the account screen with the author's uid, 104 for article 1.
		assertEquals(104, next(b, SubNumberActivity.class).getIntExtra("uid", 0));
		// The top button unsubscribes as well, flipping the label back.
		click(b, R.id.subnumber_add2top);
		waitUntil("unsubscribed", () -> text(b, R.id.subnumber_add).equals("+ 订阅"));
	}

	@Test
	public void anImageInTheBodyOpensTheGallery() {
		ArticleActivity a = read(1);
		TextView body = (TextView) a.findViewById(R.id.articleContent_content);
		// The one image in the body is the only ClickableSpan in its text.
		ClickableSpan[] images = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
		assertEquals(1, images.length);
		images[0].onClick(body);
		GalleryUrlActivity g = open(a);
		// A single image gives the counter "1/1", and sharing is hidden for it.
		assertEquals("1/1", text(g, R.id.tv_show_tip));
		assertEquals(View.GONE, g.findViewById(R.id.btn_share).getVisibility());
	}

	@Test
	public void photoSetShowsCaptionPerPageAndOpensItsComments() {
		// The photo set is opened by id with position -1.
		GalleryUrlActivity g = start(GalleryUrlActivity.class, to(GalleryUrlActivity.class, 7).putExtra("position", -1));
		waitUntil("photos", () -> text(g, R.id.tv_show_tip).equals("1/3"));
		assertEquals("猪舍外景", text(g, R.id.tv_des));
		((android.support.v4.view.ViewPager) g.findViewById(R.id.viewer)).setCurrentItem(1);
		// Turning the pager updates both the counter and the caption of that page.
		waitUntil("page 2", () -> text(g, R.id.tv_show_tip).equals("2/3") && text(g, R.id.tv_des).equals("自动饲喂"));
		click(g, R.id.comment_llayout);
		CardActivity c = open(g);
		assertEquals("现代化猪场图集", text(c, R.id.articleContent_title));
		assertEquals("1条评论", text(c, R.id.card_commentCount));
		waitUntil("comments", () -> rows(list(c)).toString().contains("欢迎各位同行来场参观"));
	}

	@Test
	public void videoShowsItsTitlePlayerAndComments() {
		// The "vedio" type extra makes the card screen show a video with its comments.
		CardActivity c = start(CardActivity.class, to(CardActivity.class, 6).putExtra("type", "vedio"));
		ListView l = list(c);
		waitUntil("video", () -> text(c, R.id.title).equals("规模猪场参观实录"));
		waitUntil("comments", () -> items(l) > 0);
		assertTrue(rows(l).get(rows(l).size() - 1).contains("这个猪场真气派"));
		click(c, R.id.play_btn);
		assertEquals(View.VISIBLE, c.findViewById(R.id.video_player_item).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.play_btn).getVisibility());
	}

	@Test
	public void specialTopicListsItsArticlesUnderGroupTitles() {
		ProjectActivity p = start(ProjectActivity.class, to(ProjectActivity.class, 8));
		ListView l = list(p);
		waitUntil("topic", () -> items(l) == 4);
		// Adapter position 1 is a header row without data, so rows() leaves it out and r below
		// indexes data rows only.
		assertTrue(texts(l.getAdapter().getView(1, null, l)).contains("回顾近十年猪价周期"));
		List<String> r = rows(l);
		assertTrue(r.get(0).contains("行情分析|") && r.get(0).contains("本周生猪价格小幅上涨"));
		assertTrue(r.get(2).contains("技术视频|") && r.get(2).contains("规模猪场参观实录"));
		// The row at adapter position 3 hides its group title view.
		assertEquals(View.GONE, l.getAdapter().getView(3, null, l).findViewById(R.id.lay_title).getVisibility());
		clickRow(l, 3);
		// Clicking that row opens article 15.
		assertEquals(15, next(p, ArticleActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void theBannerShowsTheTitlesOfItsNewestPages() {
		MainActivityBak a = home();
		com.cn.pririlin.custom.bannerview.BannerView b = (com.cn.pririlin.custom.bannerview.BannerView) a.findViewById(R.id.bannerview);
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) a.findViewById(R.id.adv_pager);
		// A listener that does nothing, since only the titles are checked.
		com.cn.pririlin.custom.bannerview.BannerView.BannerViewListener none = new com.cn.pririlin.custom.bannerview.BannerView.BannerViewListener() {
			public void displayImage(String imageURL, com.android.volley.toolbox.NetworkImageView imageView) {
			}

			public void onImageClick(int position, View imageView) {
			}
		};
		// Two sets are given in turn; the title shown must come from the newest set.
		for (String[] titles : new String[][] { { "旧一", "旧二" }, { "新一", "新二" } }) {
			ArrayList<com.cn.pririlin.bean.AdBean> ads = new ArrayList<>();
			for (String t : titles) {
				com.cn.pririlin.bean.AdBean ad = new com.cn.pririlin.bean.AdBean();
				ad.setTitle(t);
				ad.setType("news");
				ad.setPic("ad/h1.png");
				ads.add(ad);
			}
			b.setImageResources(ads, none);
		}
		// Page 1 of the newest set carries its second title.
		pages.setCurrentItem(1);
		assertEquals("新二", text(a, R.id.tv_banner_item));
		// The overload taking separate title and image lists must update the titles too.
		b.setImageResources(new ArrayList<>(List.of("甲", "乙")), new ArrayList<>(List.of("ad/h1.png", "ad/h2.png")), none);
		pages.setCurrentItem(1);
		assertEquals("乙", text(a, R.id.tv_banner_item));
	}

	@Test
	public void shareBeforeTheSpecialTopicHasLoadedDoesNothing() throws Exception {
		// settle() drains earlier requests; stopping the queue means the topic request is never
		// answered, so share is tapped before anything has loaded.
		com.android.volley.RequestQueue queue = settle();
		queue.stop();
		ProjectActivity p = start(ProjectActivity.class, to(ProjectActivity.class, 8));
		click(p, R.id.btn_share);
		assertNull(ShadowDialog.getLatestDialog());
		// Restarting the queue lets the drain after the test run normally.
		queue.start();
	}

	@Test
	public void platformPagesStayInTheAppOtherLinksOpenTheBrowser() {
		String url = "http://www.farmnews.example/App/ad/1";
		WebViewActivity w = start(WebViewActivity.class, to(WebViewActivity.class, 0).putExtra("url", url));
		android.webkit.WebView v = (android.webkit.WebView) w.findViewById(R.id.webview);
		// The screen appends a system query parameter to the page it loads.
		assertEquals(url + "?system=android", shadowOf(v).getLastLoadedUrl());
		// A JavaScript interface is registered under the name local_obj.
		assertNotNull(shadowOf(v).getJavascriptInterface("local_obj"));
		// Links under the platform's own path load inside the web view.
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://www.farmnews.example/App/system/pig100");
		assertEquals("http://www.farmnews.example/App/system/pig100", shadowOf(v).getLastLoadedUrl());
		// Any other host leaves the app as an ACTION_VIEW intent.
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://www.example.com/");
		assertEquals(Intent.ACTION_VIEW, shadowOf(w).getNextStartedActivity().getAction());
		// Opened directly on an outside page, the screen shows a fixed title and hides sharing.
		WebViewActivity o = start(WebViewActivity.class, to(WebViewActivity.class, 0).putExtra("url", "http://www.example.com/"));
		assertEquals("爱猪宝", text(o, R.id.tv_webview_title));
		assertEquals(View.GONE, o.findViewById(R.id.btn_share).getVisibility());
	}
}
