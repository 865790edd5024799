package com.cn.pririlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.activity.AccountManageActivity;
import com.cn.pririlin.activity.ArticleActivity;
import com.cn.pririlin.activity.ConfirmOrderActivity;
import com.cn.pririlin.activity.ExchangePacketActivity;
import com.cn.pririlin.activity.MagazineActivity;
import com.cn.pririlin.activity.MagazineContentActivity;
import com.cn.pririlin.activity.MyOrderActivity;
import com.cn.pririlin.activity.MyWalletActivity;
import com.cn.pririlin.activity.OrderDetailActivity;
import com.cn.pririlin.activity.RechargeActivity;
import com.cn.pririlin.activity.SettingPasswordActivity;
import com.cn.pririlin.activity.ShoppingCartActivity;
import com.cn.pririlin.activity.WithdrawActivity;
import com.cn.pririlin.db.DbOpenHelper;
import com.cn.pririlin.db.ShopCartBeanDao;
import com.cn.pririlin.util.PayUtil;
import com.cn.pririlin.wxapi.WXPayEntryActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** Wallet, payment, magazine shop and orders (J52–J64); payments end unpaid, as the billing stand-ins answer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WalletShopJobsTest extends ServerTest {
	static final String APP = "http://www.swine-mall.example/App/";

	@Before
	public void freshDb() throws Exception {
		Field f = DbOpenHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts the screen the activity opened last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			return (T) start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for a screen to close and hands its result to the screen that opened it. */
	static void back(Activity from, Activity closed) {
		waitUntil("closing", closed::isFinishing);
		shadowOf(from).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** Setup call in the logged-in user's session. */
	static String api(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) b.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		HttpURLConnection c = (HttpURLConnection) new URL(APP + path).openConnection();
		c.setRequestProperty("Cookie", "PHPSESSID=" + prefs().getSessionId());
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static int order(int product) throws Exception {
		return new JSONObject(api("magazine/do_orders", "product[0][product_id]", "" + product, "product[0][buy_number]", "1", "name", "王大山", "tel", "13800000009",
				"area", "河南省 郑州市 ", "address", "农业路 18 号", "zipcode", "450000")).getJSONObject("data").getInt("order_id");
	}

	static void freshLogin() throws Exception {
		login(newUser("123456"), "123456");
	}

	static ListView list(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(android.R.id.list);
	}

	static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	static int rows(ListView l) {
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** A fresh view of data row i, bound by the list's adapter. */
	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String bill(ListView l, int i) {
		View r = row(l, i);
		return text(r, R.id.tv_mybill_type) + " " + text(r, R.id.tv_mybill_money) + " " + text(r, R.id.tv_mybill_status);
	}

	static void setPassword(Activity s, String old, String pw) {
		type(s, R.id.edt_old_pwd, old);
		type(s, R.id.edt_new_pwd1, pw);
		type(s, R.id.edt_new_pwd2, pw);
		click(s, R.id.btn_pwd_ok);
	}

	/** WeChat answers through the app's entry activity, which broadcasts the result. */
	static void weChatAnswers(Activity from) {
		waitUntil("WeChat", () -> shadowOf(from).peekNextStartedActivity() != null);
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(from).getNextStartedActivity()).create();
		waitForToast(from.getString(R.string.pay_fail));
	}

	static Fragment page(FragmentActivity a) {
		waitUntil("page", () -> !a.getSupportFragmentManager().getFragments().isEmpty());
		return a.getSupportFragmentManager().getFragments().get(0);
	}

	@Test
	public void walletShowsBalanceAndBillsAndDropsALostSession() throws Exception {
		prefs().setLoginSate(true);
		start(MyWalletActivity.class);
		waitUntil("login flag cleared", () -> !prefs().getLoginSate());
		freshLogin();
		api("LuckyMoney/do_receive", "code", "HB1003");
		MyWalletActivity w = start(MyWalletActivity.class);
		ListView bills = list(w, R.id.listView);
		waitUntil("bills", () -> rows(bills) == 1);
		assertEquals("8.00", text(w, R.id.tv_balance));
		assertEquals("红包 +8.00 已到账", bill(bills, 0));
	}

	@Test
	public void rechargeEndsUnpaidInTheAppsFailPath() throws Exception {
		freshLogin();
		MyWalletActivity w = start(MyWalletActivity.class);
		click(w, R.id.myWallet_recharge);
		RechargeActivity r = next(w);
		type(r, R.id.et_recharge_num, "0");
		click(r, R.id.confirm);
		assertEquals(r.getString(R.string.recharge_num), toast());
		type(r, R.id.et_recharge_num, "10");
		click(r, R.id.confirm);
		back(w, r);
		assertEquals(PayUtil.PAY_FAILURE, shadowOf(r).getResultCode());
		ListView bills = list(w, R.id.listView);
		waitUntil("pending bill", () -> rows(bills) == 1);
		assertEquals("充值 +10.00 待支付", bill(bills, 0));
		assertEquals("0.00", text(w, R.id.tv_balance));

		RechargeActivity x = start(RechargeActivity.class);
		list(x, R.id.listView).performItemClick(null, 1, 1);
		type(x, R.id.et_recharge_num, "10");
		click(x, R.id.confirm);
		weChatAnswers(x);
		assertFalse(x.isFinishing());
	}

	@Test
	public void withdrawPasswordSetFromTheAccountHubThenChanged() throws Exception {
		freshLogin();
		AccountManageActivity hub = start(AccountManageActivity.class);
		click(hub, R.id.accountManage_getpw_layout);
		SettingPasswordActivity s = next(hub);
		type(s, R.id.edt_new_pwd1, "123");
		click(s, R.id.btn_pwd_ok);
		assertEquals("新密码长度不够", ((EditText) s.findViewById(R.id.edt_new_pwd1)).getError().toString());
		type(s, R.id.edt_new_pwd1, "123456");
		type(s, R.id.edt_new_pwd2, "654321");
		click(s, R.id.btn_pwd_ok);
		assertEquals("两次输入的密码不同", ((EditText) s.findViewById(R.id.edt_new_pwd2)).getError().toString());
		setPassword(s, "", "123456");
		waitUntil("closed", s::isFinishing);
		assertTrue(prefs().getIfHasRechargePwd());
		assertNull(shadowOf(s).getNextStartedActivity());

		SettingPasswordActivity c = start(SettingPasswordActivity.class);
		setPassword(c, "000000", "654321");
		waitForToast("原提现密码错误");
		setPassword(c, "123456", "654321");
		waitUntil("changed", c::isFinishing);
	}

	@Test
	public void withdrawalLowersTheBalance() throws Exception {
		freshLogin();
		api("LuckyMoney/do_receive", "code", "HB1002");
		MyWalletActivity w = start(MyWalletActivity.class);
		waitUntil("balance", () -> "5.50".equals(text(w, R.id.tv_balance)));
		click(w, R.id.myWallet_withdraw);
		SettingPasswordActivity s = next(w);
		setPassword(s, "", "123456");
		waitUntil("withdraw form", () -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals("5.5", text(next(s), R.id.tv_show_money));

		click(w, R.id.myWallet_withdraw);
		WithdrawActivity d = next(w);
		type(d, R.id.et_withdraw_num, "2");
		type(d, R.id.et_alipay_num, "pay@farm.example");
		type(d, R.id.et_pay_pwd, "111111");
		click(d, R.id.btn_ok);
		waitForToast("提现密码错误");
		type(d, R.id.et_pay_pwd, "123456");
		click(d, R.id.btn_ok);
		back(w, d);
		ListView bills = list(w, R.id.listView);
		waitUntil("balance lowered", () -> "3.50".equals(text(w, R.id.tv_balance)) && rows(bills) == 2);
		assertEquals("提现 -2.00 处理中", bill(bills, 0));
	}

	@Test
	public void redPacketCodeRaisesTheBalanceOnceOnly() throws Exception {
		freshLogin();
		MyWalletActivity w = start(MyWalletActivity.class);
		click(w, R.id.myWallet_redpacket);
		ExchangePacketActivity e = next(w);
		click(e, R.id.btn_exchange_now);
		assertEquals(e.getString(R.string.myWallet_exchangenum_not_null), toast());
		type(e, R.id.et_exchange_num, "HB1001");
		click(e, R.id.btn_exchange_now);
		back(w, e);
		assertEquals("10.0", text(w, R.id.tv_balance));

		ExchangePacketActivity again = start(ExchangePacketActivity.class);
		type(again, R.id.et_exchange_num, "HB1001");
		click(again, R.id.btn_exchange_now);
		waitForToast("该红包已被领取");
		assertFalse(again.isFinishing());
	}

	@Test
	public void payDialogShowsThePriceAndPaysAnOrderUnpaidByWeChat() throws Exception {
		freshLogin();
		order(1);
		MyOrderActivity o = start(MyOrderActivity.class);
		ListView l = list(o, R.id.listView);
		waitUntil("orders", () -> rows(l) == 1);
		row(l, 0).findViewById(R.id.order_item_payOrder).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("￥12.00", text(d.getWindow().getDecorView(), R.id.pay_dialog_price));
		list(d.getWindow().getDecorView(), R.id.listView).performItemClick(null, 1, 1);
		d.findViewById(R.id.pay).performClick();
		assertFalse(d.isShowing());
		weChatAnswers(o);
	}

	@Test
	public void magazinesByTypeGoIntoTheLocalCart() throws Exception {
		MagazineActivity m = start(MagazineActivity.class);
		ListView l = list(page(m).getView(), R.id.listView);
		waitUntil("magazines", () -> rows(l) == 2);
		assertTrue(prefs().getMagazineType().contains("兽医杂志"));
		View first = row(l, 0);
		assertEquals("养猪月刊 2024 年 5 月 ￥12.0", text(first, R.id.magazine_lv_item_title) + " " + text(first, R.id.magazine_lv_item_price));
		first.findViewById(R.id.addShopcart).performClick();
		assertEquals(m.getString(R.string.toast_msg_not_login), toast());
		first.findViewById(R.id.nowRead).performClick();
		Intent read = shadowOf(m).getNextStartedActivity();
		assertEquals(1, read.getIntExtra("mID", 0));
		assertEquals("2024-05", read.getStringExtra("title"));

		freshLogin();
		for (int n = 1; n <= 2; n++) {
			first.findViewById(R.id.addShopcart).performClick();
			String count = "" + n;
			waitUntil("badge " + n, () -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return count.equals(text(m, R.id.shoppingCart_total));
			});
		}
		assertEquals(2, new ShopCartBeanDao(m).getDataList(prefs().getUserid()).get(0).getBuyNumber());
		click(m, R.id.navigate_shopping);
		ShoppingCartActivity cart = next(m);
		assertEquals("2", text(row(list(cart, R.id.listView), 0), R.id.magazine_lv_item_buyCount));
	}

	@Test
	public void magazineIssueListsItsArticlesByColumn() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MagazineContentActivity.class).putExtra("mID", 1).putExtra("title", "2024-05");
		MagazineContentActivity c = start(MagazineContentActivity.class, i);
		assertEquals("2024-05", text(c, R.id.title));
		Fragment f = page(c);
		ListView l = list(f.getView(), R.id.listView);
		waitUntil("articles", () -> rows(l) == 1);
		assertTrue(prefs().getMagazineArticleType().contains("市场分析"));
		assertEquals("封面故事：智能养猪时代", text(row(l, 0), R.id.lv_item_title));
		l.performItemClick(null, 1, 1);
		Intent a = shadowOf(c).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), a.getComponent().getClassName());
		assertEquals(12, a.getIntExtra("id", 0));
		assertTrue(a.getBooleanExtra("ifMagazineArticle", false));
	}

	@Test
	public void cartSelectsChangesCountsDeletesAndSettles() throws Exception {
		freshLogin();
		api("magazine/do_car", "product_id", "1", "buy_number", "1", "is_shipping", "1");
		api("magazine/do_car", "product_id", "3", "buy_number", "1", "is_shipping", "0");
		ShoppingCartActivity s = start(ShoppingCartActivity.class);
		ListView l = list(s, R.id.listView);
		waitUntil("cart", () -> rows(l) == 2);
		assertEquals("￥12.00 结算(1)", text(s, R.id.shoppingCart_price_count) + " " + text(s, R.id.confirm));
		row(l, 0).findViewById(R.id.magazine_lv_item_add).performClick();
		waitUntil("two copies", () -> text(s, R.id.confirm).equals("结算(2)"));
		row(l, 0).findViewById(R.id.magazine_lv_item_reduce).performClick();
		waitUntil("one copy", () -> text(s, R.id.confirm).equals("结算(1)"));
		row(l, 1).findViewById(R.id.shoppingCart_select).performClick();
		assertEquals("￥27.50", text(s, R.id.shoppingCart_price_count));
		View all = ((View) s.findViewById(R.id.confirm).getParent()).findViewById(R.id.shoppingCart_select);
		all.performClick();
		all.performClick();
		assertEquals("￥0.00", text(s, R.id.shoppingCart_price_count));
		click(s, R.id.confirm);
		assertNull(shadowOf(s).getNextStartedActivity());

		row(l, 1).findViewById(R.id.shoppingCart_select).performClick();
		click(s, R.id.editorLL);
		click(s, R.id.confirm);
		waitUntil("deleted", () -> rows(l) == 1);
		assertTrue(api("magazine/my_car").contains("\"product_id\":1,") && !api("magazine/my_car").contains("\"product_id\":3,"));
		click(s, R.id.editorLL);
		row(l, 0).findViewById(R.id.shoppingCart_select).performClick();
		click(s, R.id.confirm);
		assertEquals(ConfirmOrderActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderPlacedFromTheCartAppearsInMyOrdersAndEndsUnpaid() throws Exception {
		freshLogin();
		api("user/do_address", "name", "王大山", "tel", "13800000009", "area", "河南省 郑州市 ", "address", "农业路 18 号", "zipcode", "450000", "default", "1");
		api("magazine/do_car", "product_id", "2", "buy_number", "2", "is_shipping", "1");
		ShoppingCartActivity s = start(ShoppingCartActivity.class);
		ListView l = list(s, R.id.listView);
		waitUntil("cart", () -> rows(l) == 1);
		click(s, R.id.confirm);
		ConfirmOrderActivity c = next(s);
		waitUntil("address", () -> text(c, R.id.confirmOrder_name).equals("收货人：王大山"));
		assertEquals("2 ￥24.00", text(c, R.id.confirmOrder_buyNumber) + " " + text(c, R.id.confirmOrder_priceCount));
		type(c, R.id.confirmOrder_words, "请尽快发货");
		click(c, R.id.submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
		back(s, c);
		assertEquals(0, rows(l));

		MyOrderActivity o = start(MyOrderActivity.class);
		ListView ol = list(o, R.id.listView);
		waitUntil("orders", () -> rows(ol) == 1);
		View r = row(ol, 0);
		assertEquals("养猪月刊 2024 年 4 月 " + o.getString(R.string.order_status_1), text(r, R.id.order_item_title) + " " + text(r, R.id.order_item_status));
		assertTrue(api("user/orders").contains("请尽快发货"));
	}

	@Test
	public void myOrdersFilterByStatusCancelAndOpenTheDetail() throws Exception {
		freshLogin();
		order(1);
		int kept = order(3);
		MyOrderActivity o = start(MyOrderActivity.class);
		ListView l = list(o, R.id.listView);
		waitUntil("orders", () -> rows(l) == 2);
		click(o, R.id.spinner);
		ListView states = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.listView);
		states.performItemClick(null, 2, 2);
		waitUntil("paid orders", () -> rows(l) == 0);
		assertEquals("已付款", text(o, R.id.spinner));
		click(o, R.id.spinner);
		states.performItemClick(null, 1, 1);
		waitUntil("unpaid orders", () -> rows(l) == 2);
		row(l, 1).findViewById(R.id.order_item_cancelOrder).performClick();
		waitUntil("cancelled", () -> rows(l) == 1);
		l.performItemClick(null, 1, 1);
		assertEquals(kept, shadowOf(o).getNextStartedActivity().getIntExtra("orderId", 0));
	}

	@Test
	public void orderDetailShowsTheOrderAndOffersPayWhileUnpaid() throws Exception {
		freshLogin();
		int id = order(3);
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", id));
		waitUntil("detail", () -> text(d, R.id.receivingInfo_consignee).equals("收货人：王大山"));
		assertTrue(text(d, R.id.order_item_orderNumber).endsWith("" + id));
		assertEquals(d.getString(R.string.order_status_1) + " ￥15.5", text(d, R.id.order_item_status) + " " + text(d, R.id.order_actualPrice));
		assertEquals("猪病防治 2024 年第 2 期", text(row(list(d, R.id.listView), 0), R.id.magazine_lv_item_title));
		click(d, R.id.pay);
		assertEquals("￥15.50", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pay_dialog_price));
	}
}
