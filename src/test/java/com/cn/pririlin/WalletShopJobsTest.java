/*
 * Robolectric tests drive the wallet, withdraw-password, red-packet, magazine shop, cart and order
 * screens against the server reached through the inherited api helper, then check what the screens
 * show. Most tests log in with freshLogin, seed server state with direct api posts, start an
 * activity, act on its views, and wait with waitUntil for asynchronous loads before asserting.
 * Small static helpers place an order, bind a list row, read a bill line, fill the password form
 * and replay a WeChat payment reply. The only state between steps lives on the server, in the
 * prefs store and in the local cart table.
 */
package com.cn.pririlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import com.cn.pririlin.db.ShopCartBeanDao;
import com.cn.pririlin.util.PayUtil;
import com.cn.pririlin.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Wallet, payment, magazine shop and orders; payments end unpaid, as the billing stand-ins answer. */
@RunWith(RobolectricTestRunner.class)
public class WalletShopJobsTest extends ServerTest {
	/**
	 * Base for every endpoint the tests post to directly; paths such as magazine/do_orders are
	 * appended to it.
	 */
	static final String APP = "http://www.swine-mall.example/App/";

	/**
	 * Places a one-copy order of the given product with a fixed delivery address and returns
	 * data.order_id from the reply; a reply without that field throws a JSONException and fails
	 * the calling test.
	 */
	static int order(int product) throws Exception {
		return new JSONObject(api(APP + "magazine/do_orders", "product[0][product_id]=" + product + "&product[0][buy_number]=1&name=王大山&tel=13800000009"
				+ "&area=河南省 郑州市 &address=农业路 18 号&zipcode=450000")).getJSONObject("data").getInt("order_id");
	}

	/** A fresh view of data row i, bound by the list's adapter. */
	static View row(ListView l, int i) {
		// Header views take the first adapter positions, so data row i is at i plus the header
		// count; a null convertView makes the adapter build and bind a new view from its current
		// data instead of reusing a shown row.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static String bill(ListView l, int i) {
		View r = row(l, i);
		// Joins bill type, signed amount and status with single spaces, which is the exact form
		// the wallet tests compare against, such as an amount of +8.00.
		return text(r, R.id.tv_mybill_type) + " " + text(r, R.id.tv_mybill_money) + " " + text(r, R.id.tv_mybill_status);
	}

	/**
	 * The new password is typed into both fields so only the old-password check can fail; an empty
	 * old value is used when no password has been set yet.
	 */
	static void setPassword(Activity s, String old, String pw) {
		type(s, R.id.edt_old_pwd, old);
		type(s, R.id.edt_new_pwd1, pw);
		type(s, R.id.edt_new_pwd2, pw);
		click(s, R.id.btn_pwd_ok);
	}

	/** WeChat answers through the app's entry activity, which broadcasts the result. */
	static void weChatAnswers(Activity from) {
		// The pay flow starts the WeChat app through an intent, so this waits until an activity
		// start has been recorded.
		waitUntil("WeChat", () -> shadowOf(from).peekNextStartedActivity() != null);
		// The recorded intent is handed to WXPayEntryActivity as its launch intent, and creating
		// that activity makes it process the reply; the pay_fail toast then shows the payment ends
		// unpaid.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(from).getNextStartedActivity()).create();
		waitForToast(from.getString(R.string.pay_fail));
	}

	static Fragment page(FragmentActivity a) {
		// Fragments attach after the activity starts, so this waits for the first one and treats
		// index 0 as the shown page.
		waitUntil("page", () -> !a.getSupportFragmentManager().getFragments().isEmpty());
		return a.getSupportFragmentManager().getFragments().get(0);
	}

	@Test
	public void walletShowsBalanceAndBillsAndDropsALostSession() throws Exception {
		// The login flag is set with no real session; opening the wallet must notice this and
		// clear the flag.
		prefs().setLoginSate(true);
		start(MyWalletActivity.class);
		waitUntil("login flag cleared", () -> !prefs().getLoginSate());
		freshLogin();
		// Redeeming the code on the server first gives exactly one bill and a balance of 8.00.
		api(APP + "LuckyMoney/do_receive", "code=HB1003");
		MyWalletActivity w = start(MyWalletActivity.class);
		ListView bills = list(w);
		waitUntil("bills", () -> items(bills) == 1);
		assertEquals("8.00", text(w, R.id.tv_balance));
		assertEquals("红包 +8.00 已到账", bill(bills, 0));
	}

	@Test
	public void rechargeEndsUnpaidInTheAppsFailPath() throws Exception {
		freshLogin();
		MyWalletActivity w = start(MyWalletActivity.class);
		click(w, R.id.myWallet_recharge);
		RechargeActivity r = open(w);
		// Both "." and "0" are rejected with the recharge_num toast before any request is sent.
		type(r, R.id.et_recharge_num, ".");
		click(r, R.id.confirm);
		assertEquals(r.getString(R.string.recharge_num), toast());
		type(r, R.id.et_recharge_num, "0");
		click(r, R.id.confirm);
		assertEquals(r.getString(R.string.recharge_num), toast());
		type(r, R.id.et_recharge_num, "10");
		click(r, R.id.confirm);
		// After a valid amount the screen finishes with PAY_FAILURE, yet the server keeps a
		// pending 10.00 bill while the balance stays 0.00.
		back(w, r);
		assertEquals(PayUtil.PAY_FAILURE, shadowOf(r).getResultCode());
		ListView bills = list(w);
		waitUntil("pending bill", () -> items(bills) == 1);
		assertEquals("充值 +10.00 待支付", bill(bills, 0));
		assertEquals("0.00", text(w, R.id.tv_balance));

		RechargeActivity x = start(RechargeActivity.class);
		// List position 1 selects the option that goes through WeChat; a failed WeChat reply
		// leaves the recharge screen open.
		list(x).performItemClick(null, 1, 1);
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
		SettingPasswordActivity s = open(hub);
		// Each rule reports through setError on its own field: a three-character password fails on
		// the first field, and a mismatch fails on the second.
		type(s, R.id.edt_new_pwd1, "123");
		click(s, R.id.btn_pwd_ok);
		assertEquals("新密码长度不够", ((EditText) s.findViewById(R.id.edt_new_pwd1)).getError().toString());
		type(s, R.id.edt_new_pwd1, "123456");
		type(s, R.id.edt_new_pwd2, "654321");
		click(s, R.id.btn_pwd_ok);
		assertEquals("两次输入的密码不同", ((EditText) s.findViewById(R.id.edt_new_pwd2)).getError().toString());
		// An empty old password is accepted for a first setting; the screen closes, the prefs flag
		// is set, and no follow-on screen starts when it was opened from the account hub.
		setPassword(s, "", "123456");
		waitUntil("closed", s::isFinishing);
		assertTrue(prefs().getIfHasRechargePwd());
		assertNull(shadowOf(s).getNextStartedActivity());

		SettingPasswordActivity c = start(SettingPasswordActivity.class);
		// Once a password exists the old one is checked: a wrong value only shows a toast and the
		// screen stays open for a retry.
		setPassword(c, "000000", "654321");
		waitForToast("原提现密码错误");
		setPassword(c, "123456", "654321");
		waitUntil("changed", c::isFinishing);
	}

	@Test
	public void withdrawalLowersTheBalance() throws Exception {
		freshLogin();
		api(APP + "LuckyMoney/do_receive", "code=HB1002");
		MyWalletActivity w = start(MyWalletActivity.class);
		waitUntil("balance", () -> "5.50".equals(text(w, R.id.tv_balance)));
		// With no withdraw password set, the withdraw button opens the password screen first;
		// after the password is saved, that screen starts the withdraw form carrying the balance,
		// shown as 5.5 rather than 5.50.
		click(w, R.id.myWallet_withdraw);
		SettingPasswordActivity s = open(w);
		setPassword(s, "", "123456");
		waitUntil("withdraw form", () -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals("5.5", text(open(s), R.id.tv_show_money));

		// Now that a password exists, the same button opens WithdrawActivity directly.
		click(w, R.id.myWallet_withdraw);
		WithdrawActivity d = open(w);
		type(d, R.id.et_withdraw_num, "2");
		type(d, R.id.et_alipay_num, "pay@farm.example");
		type(d, R.id.et_pay_pwd, "111111");
		click(d, R.id.btn_ok);
		waitForToast("提现密码错误");
		type(d, R.id.et_pay_pwd, "123456");
		click(d, R.id.btn_ok);
		back(w, d);
		ListView bills = list(w);
		// 5.50 minus 2 leaves 3.50, and the withdrawal becomes a second bill listed above the
		// red-packet bill.
		waitUntil("balance lowered", () -> "3.50".equals(text(w, R.id.tv_balance)) && items(bills) == 2);
		assertEquals("提现 -2.00 处理中", bill(bills, 0));
	}

	@Test
	public void withdrawalIsSentOnlyWithAmountPasswordAndWholeCard() throws Exception {
		freshLogin();
		api(APP + "LuckyMoney/do_receive", "code=HB1004");
		api(APP + "user/do_withdraw_pass", "withdraw_pass=" + hash("123456"));
		// The balance arrives as the money extra, just as the wallet passes it.
		WithdrawActivity d = start(WithdrawActivity.class, new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("money", "5.50"));
		type(d, R.id.et_alipay_num, "pay@farm.example");
		// An empty amount and a lone "." are both treated as no amount.
		for (String amount : new String[] { "", "." }) {
			type(d, R.id.et_withdraw_num, amount);
			click(d, R.id.btn_ok);
			settle();
			assertEquals("请输入提现金额", toast());
		}
		// Position 2 switches the form to bank-card fields; with the bank name empty it is
		// rejected even though the number and holder are filled.
		list(d).performItemClick(null, 2, 2);
		type(d, R.id.et_withdraw_num, "2");
		type(d, R.id.et_pay_pwd, "123456");
		type(d, R.id.et_unionpay_num, "6222000011112222");
		type(d, R.id.et_unionpay_name, "王大山");
		click(d, R.id.btn_ok);
		settle();
		assertEquals("请输入提现银行", toast());
		type(d, R.id.et_unionpay_bank, "农业银行");
		click(d, R.id.btn_ok);
		waitUntil("sent", d::isFinishing);
		// Once all card fields are present the request is sent and the form finishes with a result
		// intent.
		assertEquals("6222000011112222", shadowOf(d).getResultIntent().getStringExtra("money"));
	}

	@Test
	public void redPacketCodeRaisesTheBalanceOnceOnly() throws Exception {
		freshLogin();
		MyWalletActivity w = start(MyWalletActivity.class);
		click(w, R.id.myWallet_redpacket);
		ExchangePacketActivity e = open(w);
		// An empty code is rejected locally with a toast before any request.
		click(e, R.id.btn_exchange_now);
		assertEquals(e.getString(R.string.myWallet_exchangenum_not_null), toast());
		type(e, R.id.et_exchange_num, "HB1001");
		click(e, R.id.btn_exchange_now);
		back(w, e);
		// The credited balance shows as 10.0, and the withdraw button passes that same string on
		// as the money extra.
		assertEquals("10.0", text(w, R.id.tv_balance));
		click(w, R.id.myWallet_withdraw);
		assertEquals("10.0", shadowOf(w).getNextStartedActivity().getStringExtra("money"));

		// Redeeming the same code again gets a server refusal toast and leaves the screen open.
		ExchangePacketActivity again = start(ExchangePacketActivity.class);
		type(again, R.id.et_exchange_num, "HB1001");
		click(again, R.id.btn_exchange_now);
		waitForToast("该红包已被领取");
		assertFalse(again.isFinishing());
	}

	@Test
	public void payDialogShowsThePriceAndPaysAnOrderUnpaidByWeChat() throws Exception {
		freshLogin();
		// A single unpaid order of product 1, priced 12.00.
		order(1);
		MyOrderActivity o = start(MyOrderActivity.class);
		ListView l = list(o);
		waitUntil("orders", () -> items(l) == 1);
		row(l, 0).findViewById(R.id.order_item_payOrder).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The pay dialog shows the order price with two decimals and a yen sign.
		assertEquals("￥12.00", text(d.getWindow().getDecorView(), R.id.pay_dialog_price));
		// Position 1 in the dialog's list chooses WeChat; pressing pay closes the dialog before
		// the WeChat reply arrives.
		list(d.getWindow().getDecorView(), R.id.listView).performItemClick(null, 1, 1);
		d.findViewById(R.id.pay).performClick();
		assertFalse(d.isShowing());
		weChatAnswers(o);
	}

	@Test
	public void magazinesByTypeGoIntoTheLocalCart() throws Exception {
		// No login yet, so the catalogue loads but cart actions must refuse.
		MagazineActivity m = start(MagazineActivity.class);
		ListView l = list(page(m).getView(), R.id.listView);
		waitUntil("magazines", () -> items(l) == 2);
		// The magazine types fetched for the tabs are cached in prefs.
		assertTrue(prefs().getMagazineType().contains("兽医杂志"));
		View first = row(l, 0);
		assertEquals("养猪月刊 2024 年 5 月 ￥12.0", text(first, R.id.magazine_lv_item_title) + " " + text(first, R.id.magazine_lv_item_price));
		first.findViewById(R.id.addShopcart).performClick();
		assertEquals(m.getString(R.string.toast_msg_not_login), toast());
		// Read-now opens the reader with the issue id as mID and the issue date as title.
		first.findViewById(R.id.nowRead).performClick();
		Intent read = shadowOf(m).getNextStartedActivity();
		assertEquals(1, read.getIntExtra("mID", 0));
		assertEquals("2024-05", read.getStringExtra("title"));

		freshLogin();
		// After login the same row view adds to the cart, and each click raises the badge, to 1
		// and then 2.
		for (int n = 1; n <= 2; n++) {
			first.findViewById(R.id.addShopcart).performClick();
			String count = "" + n;
			running("badge " + n, () -> count.equals(text(m, R.id.shoppingCart_total)));
		}
		// Two adds of one magazine merge into one local cart row with buyNumber 2 under the
		// current user id, rather than making a second row.
		assertEquals(2, new ShopCartBeanDao(m).getDataList(prefs().getUserid()).get(0).getBuyNumber());
		click(m, R.id.navigate_shopping);
		ShoppingCartActivity cart = open(m);
		assertEquals("2", text(row(list(cart), 0), R.id.magazine_lv_item_buyCount));
	}

	@Test
	public void addingToTheCartStillWorksOnARecreatedShopScreen() throws Exception {
		freshLogin();
		ActivityController<MagazineActivity> c = Robolectric.buildActivity(MagazineActivity.class).setup();
		waitUntil("magazines", () -> items(list(page(c.get()).getView(), R.id.listView)) == 2);
		// Recreating replaces the activity and its fragment; the new list must load again, and its
		// add button must update the badge on the new activity.
		c.recreate();
		MagazineActivity m = c.get();
		ListView l = list(page(m).getView(), R.id.listView);
		waitUntil("magazines again", () -> items(l) == 2);
		row(l, 0).findViewById(R.id.addShopcart).performClick();
		running("badge", () -> "1".equals(text(m, R.id.shoppingCart_total)));
	}

	@Test
	public void columnsThatArriveAfterTheIssueWasLeftAreTakenWithoutAnError() throws Exception {
		com.android.volley.RequestQueue queue = settle();
		// Stopping the Volley queue holds the column request back until the screen has paused,
		// saved its state and stopped, so the reply lands on a stopped screen; it must raise no
		// error toast, and the pager still has pages after restart.
		queue.stop();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MagazineContentActivity.class).putExtra("mID", 1).putExtra("title", "2024-05");
		ActivityController<MagazineContentActivity> c = Robolectric.buildActivity(MagazineContentActivity.class, i).setup();
		c.pause().saveInstanceState(new android.os.Bundle()).stop();
		queue.start();
		settle();
		assertNull(toast());
		c.start().resume();
		assertTrue(((android.support.v4.view.ViewPager) c.get().findViewById(R.id.pager)).getAdapter().getCount() > 0);
	}

	@Test
	public void magazineIssueListsItsArticlesByColumn() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MagazineContentActivity.class).putExtra("mID", 1).putExtra("title", "2024-05");
		MagazineContentActivity c = start(MagazineContentActivity.class, i);
		assertEquals("2024-05", text(c, R.id.title));
		Fragment f = page(c);
		ListView l = list(f.getView(), R.id.listView);
		waitUntil("articles", () -> items(l) == 1);
		// Article columns fetched for the issue are cached in prefs.
		assertTrue(prefs().getMagazineArticleType().contains("市场分析"));
		assertEquals("封面故事：智能养猪时代", text(row(l, 0), R.id.lv_item_title));
		// Clicking the article opens ArticleActivity with article id 12 and a flag marking it as a
		// magazine article.
		l.performItemClick(null, 1, 1);
		Intent a = shadowOf(c).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), a.getComponent().getClassName());
		assertEquals(12, a.getIntExtra("id", 0));
		assertTrue(a.getBooleanExtra("ifMagazineArticle", false));
	}

	@Test
	public void cartSelectsChangesCountsDeletesAndSettles() throws Exception {
		freshLogin();
		// Two server cart items: product 1 with shipping and product 3 without.
		api(APP + "magazine/do_car", "product_id=1&buy_number=1&is_shipping=1");
		api(APP + "magazine/do_car", "product_id=3&buy_number=1&is_shipping=0");
		ShoppingCartActivity s = start(ShoppingCartActivity.class);
		ListView l = list(s);
		waitUntil("cart", () -> items(l) == 2);
		// Only one item counts at first, so the total is 12.00 with a count of 1.
		assertEquals("￥12.00 结算(1)", text(s, R.id.shoppingCart_price_count) + " " + text(s, R.id.confirm));
		row(l, 0).findViewById(R.id.magazine_lv_item_add).performClick();
		waitUntil("two copies", () -> text(s, R.id.confirm).equals("结算(2)"));
		row(l, 0).findViewById(R.id.magazine_lv_item_reduce).performClick();
		waitUntil("one copy", () -> text(s, R.id.confirm).equals("结算(1)"));
		// One pass presses add on both rows, taking each count to 2, and the next presses reduce,
		// bringing both back to 1.
		for (int add : new int[] { R.id.magazine_lv_item_add, R.id.magazine_lv_item_reduce }) {
			row(l, 0).findViewById(add).performClick();
			row(l, 1).findViewById(add).performClick();
			settle();
			String each = add == R.id.magazine_lv_item_add ? "2" : "1";
			assertEquals(each + " " + each, text(row(l, 0), R.id.magazine_lv_item_buyCount) + " " + text(row(l, 1), R.id.magazine_lv_item_buyCount));
		}
		row(l, 1).findViewById(R.id.shoppingCart_select).performClick();
		// Selecting the second row as well gives 12.00 plus 15.50, which is 27.50.
		assertEquals("￥27.50", text(s, R.id.shoppingCart_price_count));
		// The select-all box shares its id with the row boxes, so it is found through the confirm
		// button's parent; two clicks select all and then clear all, and confirm with nothing
		// selected starts nothing.
		View all = ((View) s.findViewById(R.id.confirm).getParent()).findViewById(R.id.shoppingCart_select);
		all.performClick();
		all.performClick();
		assertEquals("￥0.00", text(s, R.id.shoppingCart_price_count));
		click(s, R.id.confirm);
		assertNull(shadowOf(s).getNextStartedActivity());

		row(l, 1).findViewById(R.id.shoppingCart_select).performClick();
		// In edit mode confirm deletes the selected row, and the server cart loses product 3 while
		// keeping product 1.
		click(s, R.id.editorLL);
		click(s, R.id.confirm);
		waitUntil("deleted", () -> items(l) == 1);
		assertTrue(api(APP + "magazine/my_car", "").contains("\"product_id\":1,") && !api(APP + "magazine/my_car", "").contains("\"product_id\":3,"));
		// Leaving edit mode turns confirm back into checkout for the reselected row.
		click(s, R.id.editorLL);
		row(l, 0).findViewById(R.id.shoppingCart_select).performClick();
		click(s, R.id.confirm);
		next(s, ConfirmOrderActivity.class);
	}

	@Test
	public void orderPlacedFromTheCartAppearsInMyOrdersAndEndsUnpaid() throws Exception {
		freshLogin();
		// A default address on the server lets the confirm screen fill in the consignee.
		api(APP + "user/do_address", "name=王大山&tel=13800000009&area=河南省 郑州市 &address=农业路 18 号&zipcode=450000&default=1");
		api(APP + "magazine/do_car", "product_id=2&buy_number=2&is_shipping=1");
		ShoppingCartActivity s = start(ShoppingCartActivity.class);
		ListView l = list(s);
		waitUntil("cart", () -> items(l) == 1);
		click(s, R.id.confirm);
		ConfirmOrderActivity c = open(s);
		waitUntil("address", () -> text(c, R.id.confirmOrder_name).equals("收货人：王大山"));
		// Two copies at 12.00 each give a total of 24.00.
		assertEquals("2 ￥24.00", text(c, R.id.confirmOrder_buyNumber) + " " + text(c, R.id.confirmOrder_priceCount));
		type(c, R.id.confirmOrder_words, "请尽快发货");
		click(c, R.id.submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
		// After submitting and paying, the cart comes back empty because the ordered items are
		// removed.
		back(s, c);
		assertEquals(0, items(l));

		MyOrderActivity o = start(MyOrderActivity.class);
		ListView ol = list(o);
		waitUntil("orders", () -> items(ol) == 1);
		View r = row(ol, 0);
		assertEquals("养猪月刊 2024 年 4 月 " + o.getString(R.string.order_status_1), text(r, R.id.order_item_title) + " " + text(r, R.id.order_item_status));
		// The buyer's note typed on the confirm screen is stored with the order on the server.
		assertTrue(api(APP + "user/orders", "").contains("请尽快发货"));
	}

	@Test
	public void myOrdersFilterByStatusCancelAndOpenTheDetail() throws Exception {
		freshLogin();
		order(1);
		int kept = order(3);
		MyOrderActivity o = start(MyOrderActivity.class);
		ListView l = list(o);
		waitUntil("orders", () -> items(l) == 2);
		click(o, R.id.spinner);
		// The status spinner opens a popup list: position 2 filters to none of the unpaid orders,
		// and position 1 shows both again.
		ListView states = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.listView);
		states.performItemClick(null, 2, 2);
		waitUntil("paid orders", () -> items(l) == 0);
		assertEquals("已付款", text(o, R.id.spinner));
		click(o, R.id.spinner);
		states.performItemClick(null, 1, 1);
		waitUntil("unpaid orders", () -> items(l) == 2);
		// Cancelling row 1 leaves the order returned for product 3, so the list puts the newer
		// order first.
		row(l, 1).findViewById(R.id.order_item_cancelOrder).performClick();
		waitUntil("cancelled", () -> items(l) == 1);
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
		// The detail shows the unpaid status and the price 15.5 with one decimal, while the pay
		// dialog shows 15.50.
		assertEquals(d.getString(R.string.order_status_1) + " ￥15.5", text(d, R.id.order_item_status) + " " + text(d, R.id.order_actualPrice));
		assertEquals("猪病防治 2024 年第 2 期", text(row(list(d), 0), R.id.magazine_lv_item_title));
		click(d, R.id.pay);
		assertEquals("￥15.50", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pay_dialog_price));
	}
}
