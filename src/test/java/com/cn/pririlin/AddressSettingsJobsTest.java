/*
 * Robolectric tests for the shipping-address screens and the settings area. They cover adding an
 * address through the province, city and county picker, syncing addresses with the server, local
 * field checks, selection results and cache clearing. They also cover sharing, the version check
 * and APK download, the about page and feedback. The helpers here lay out list rows on demand and
 * walk the multi-level picker.
 */
package com.cn.pririlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.pririlin.activity.AboutUsActivity;
import com.cn.pririlin.activity.AddressManageActivity;
import com.cn.pririlin.activity.NewAddressActivity;
import com.cn.pririlin.activity.SelectAddressActivity;
import com.cn.pririlin.activity.SettingActivity;
import com.cn.pririlin.activity.WebViewActivity;
import com.cn.pririlin.bean.AddressBean;
import com.cn.pririlin.db.AddressBeanDao;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressSettingsJobsTest extends ServerTest {
	/** The list of the screen, laid out. */
	static ListView shown(Activity a) {
		ListView l = list(a);
		// populateItems creates the row views, so getChildAt and text can read them.
		shadowOf(l).populateItems();
		return l;
	}

	static View row(Activity a, int i) {
		return shown(a).getChildAt(i);
	}

	/** Taps a row of a list whose items appear later (the area picker loads in the background). */
	static Activity pick(Activity a, String name) {
		waitUntil(name, () -> shown(a).getChildCount() > 0);
		ListView l = shown(a);
		// Every row whose mTextView text equals name is clicked.
		for (int i = 0; i < l.getChildCount(); i++)
			if (name.equals(text(l.getChildAt(i), R.id.mTextView)))
				l.performItemClick(l.getChildAt(i), i, i);
		// Picking a county finishes that picker level, so the same activity is returned. Otherwise
		// the next level that was opened is returned.
		return a.isFinishing() ? a : open(a);
	}

	static boolean marked(Activity a, int i) {
		// A row counts as marked only when its image drawable is a GradientDrawable.
		return ((ImageView) row(a, i).findViewById(R.id.receivingInfo_ifSelect)).getDrawable() instanceof GradientDrawable;
	}

	@Test
	public void newAddressPickedThroughTheAreaPickerIsListedAndMadeDefault() throws Exception {
		freshLogin();
		AddressManageActivity manage = start(AddressManageActivity.class);
		click(manage, R.id.add);
		NewAddressActivity edit = open(manage);
		type(edit, R.id.receivingInfo_consignee, "王大山");
		type(edit, R.id.receivingInfo_phone, "13912345678");
		type(edit, R.id.receivingInfo_address, "猪场路8号");
		type(edit, R.id.receivingInfo_zipCode, "473000");
		click(edit, R.id.receivingInfo_areaInfo);
		// Each pick opens the next level. The county pick closes its level, and the backs carry
		// the chosen area up to the edit screen.
		Activity province = open(edit), city = pick(province, "河南省"), county = pick(city, "南阳市");
		pick(county, "唐河县");
		back(city, county);
		back(province, city);
		back(edit, province);
		assertEquals("河南省南阳市唐河县", text(edit, R.id.receivingInfo_areaInfo));
		click(edit, R.id.save);
		waitForToast("保存成功");
		click(edit, R.id.back);
		back(manage, edit);

		View row = row(manage, 0);
		assertEquals(1, shown(manage).getChildCount());
		assertEquals("河南省南阳市唐河县猪场路8号", text(row, R.id.receivingInfo_address));
		// The first address starts without the default label. Tapping its row makes it the
		// default, which is checked on screen and in the server's list.
		assertEquals("", text(row, R.id.receivingInfo_ifDefault));
		shown(manage).performItemClick(row, 0, 0);
		waitUntil("default", () -> "[默认]".equals(text(row(manage, 0), R.id.receivingInfo_ifDefault)));
		assertTrue(api("http://www.farm-portal.example/App/user/address", "").contains("\"default\":1"));
	}

	@Test
	public void addressesComeFromTheServerWhenNoneAreStoredAndAreEditedAndDeleted() throws Exception {
		freshLogin();
		// The address is created on the server only, so the screen, starting with an empty local
		// table, must fetch it.
		api("https://www.swine-app.example/App/user/do_address", "id=0&name=李四&tel=13911112222&area=广东省广州市天河区&address=一号&zipcode=510000&default=1");
		AddressManageActivity manage = start(AddressManageActivity.class);
		waitUntil("server addresses", () -> shown(manage).getChildCount() == 1);
		assertEquals("[默认]", text(row(manage, 0), R.id.receivingInfo_ifDefault));
		// Fetched addresses are also stored locally for the current user.
		assertEquals(1, new AddressBeanDao(manage).getDataList(prefs().getUserid()).size());
		row(manage, 0).findViewById(R.id.editor).performClick();
		NewAddressActivity edit = open(manage);
		assertEquals("李四", text(edit, R.id.receivingInfo_consignee));
		type(edit, R.id.receivingInfo_consignee, "李五");
		click(edit, R.id.save);
		waitForToast("保存成功");
		click(edit, R.id.back);
		back(manage, edit);
		assertEquals("李五", text(row(manage, 0), R.id.receivingInfo_consignee));
		assertTrue(api("http://www.farm-portal.example/App/user/address", "").contains("李五"));
		// Deleting must remove the row, the local record and the server copy.
		row(manage, 0).findViewById(R.id.delete).performClick();
		waitUntil("deleted", () -> shown(manage).getChildCount() == 0);
		assertEquals(0, new AddressBeanDao(manage).getDataList(prefs().getUserid()).size());
		assertTrue(api("http://www.farm-portal.example/App/user/address", "").contains("\"data\":[]"));
	}

	@Test
	public void addressChecksShowTheirToastsInOrder() {
		NewAddressActivity edit = start(NewAddressActivity.class);
		int[] fields = { R.id.receivingInfo_consignee, R.id.receivingInfo_phone, R.id.receivingInfo_areaInfo, R.id.receivingInfo_address, R.id.receivingInfo_zipCode };
		String[] values = { "王大山", "1391234", "广东省广州市天河区", "猪场路8号", "473000" };
		String[] toasts = { "请输入收货人", "请输入手机号码", "请选择所在地区", "请输入详细地址", "请输入邮政编码", "手机号码格式不正确" };
		// Each save shows the next missing-field toast, and then that field is filled. Once all
		// five fields are filled, the seven-digit phone fails the format check last.
		for (int i = 0; i < toasts.length; i++) {
			click(edit, R.id.save);
			assertEquals(toasts[i], toast());
			if (i < fields.length) type(edit, fields[i], values[i]);
		}
	}

	@Test
	public void selectingAnAddressReturnsItsPositionAndManagingClearsTheMark() {
		// Two local addresses are stored for user 77, and the second one (ifDefault 1) is the
		// default.
		prefs().saveUserid("77");
		AddressBeanDao dao = new AddressBeanDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 2; i++) {
			AddressBean b = new AddressBean();
			b.setId(i);
			b.setUserId(77);
			b.setName("收货人" + i);
			b.setIfDefault(i - 1);
			dao.saveData(b);
		}
		// selectPosition 1 marks the second row.
		SelectAddressActivity select = start(SelectAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class).putExtra("selectPosition", 1));
		assertEquals("[默认]", text(row(select, 1), R.id.receivingInfo_ifDefault));
		assertTrue(marked(select, 1));
		click(select, R.id.manage);
		AddressManageActivity manage = open(select);
		// Returning from the manager with result 0 and no data clears the mark.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, 0, null);
		assertFalse(marked(select, 1));
		// Picking a row finishes the screen with that row's position as the result.
		shown(select).performItemClick(row(select, 0), 0, 0);
		assertTrue(select.isFinishing());
		assertEquals(0, shadowOf(select).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void settingsShowTheVersionAndClearTheCache() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// A 2 KB file in the cache makes the shown size end in KB; after cleaning, it reads 0B.
		try (FileOutputStream o = new FileOutputStream(new File(c.getCacheDir(), "img.jpg"))) { o.write(new byte[2048]); }
		SettingActivity s = start(SettingActivity.class);
		assertEquals("更多", text(s, R.id.title));
		assertEquals("V1.0", text(s, R.id.mycenter_item_version));
		assertTrue(text(s, R.id.mycenter_item_cache).endsWith("KB"));
		click(s, R.id.mycenter_item_clean);
		assertEquals("0B", text(s, R.id.mycenter_item_cache));
	}

	@Test
	public void recommendingSharesAndLikingThanks() {
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.mycenter_item_like);
		assertEquals("谢谢你的支持", toast());
		click(s, R.id.mycenter_item_recommend);
		Dialog d = ShadowDialog.getLatestDialog();
		// The first child of the dialog content's first child is then clicked as the share target.
		assertTrue(d.isShowing());
		((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		waitForToast("分享成功");
	}

	@Test
	public void anEqualVersionNeedsNoUpdate() {
		// The installed versionName is made equal to the latest version, so the check reports no
		// update.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.cn.pririlin").versionName = "2.0";
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.mycenter_item_update);
		waitForToast("当前已是最新版本");
	}

	@Test
	public void aNewerVersionIsDownloadedEachTimeButAnApkNotSignedLikeThisAppIsRefused() {
		// With storage mounted the APK is downloaded, but its signature does not match this app's.
		// The failure toast shows, and no install activity is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.mycenter_item_update);
		waitForToast("下载失败");
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
		File apk = new File(Environment.getExternalStorageDirectory(), "swine-2.0.apk");
		assertTrue(apk.length() > 0);
		assertNull(shadowOf(s).getNextStartedActivity());
		// After the file is deleted, a second click must download again rather than reuse the
		// first result.
		apk.delete();
		click(s, R.id.mycenter_item_update);
		waitUntil("second download", () -> apk.length() > 0);
	}

	@Test
	public void aDownloadLeftWithBackKeepsNoApkAndOneWithoutACardStillEnds() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(Environment.getExternalStorageDirectory(), "swine-2.0.apk");
		apk.delete();
		java.util.List<Runnable> download = new java.util.ArrayList<Runnable>();
		// AsyncTask work is captured in a list, so the dialog can be cancelled before the download
		// runs.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(download::add);
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.mycenter_item_update);
		waitUntil("download", () -> !download.isEmpty());
		// Backing out of the progress dialog before the task runs must leave no APK behind.
		ShadowDialog.getLatestDialog().onBackPressed();
		idled(10);
		download.get(0).run();
		idled(10);
		assertFalse(apk.exists());

		org.robolectric.shadows.ShadowPausedAsyncTask.reset();
		// With storage unmounted, the download still ends with the failure toast; toasts are reset
		// first so that the earlier toast does not match.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		org.robolectric.shadows.ShadowToast.reset();
		click(s, R.id.mycenter_item_update);
		waitForToast("下载失败");
	}

	@Test
	public void aboutUsCopiesTheWeChatIdAndOpensTheSites() {
		AboutUsActivity a = start(AboutUsActivity.class);
		click(a, R.id.lay_wx);
		assertEquals("微信号已复制到剪贴板", toast());
		// The WeChat id is copied as plain text.
		assertEquals("swine_news", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(a, R.id.lay_wb);
		// Both site rows pass their address in the url extra, and the website row opens
		// WebViewActivity.
		assertEquals("http://weibo.com/", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		click(a, R.id.lay_gw);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://www.swine-app.example/", i.getStringExtra("url"));
	}

	@Test
	public void feedbackNeedsTextAndShowsTheServersPrompt() {
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.mycenter_item_help);
		Activity help = open(s);
		assertEquals("帮助与反馈", text(help, R.id.title));
		// Empty feedback is rejected locally. After sending, the server's reply is shown as a
		// toast and the screen stays open.
		click(help, R.id.submit);
		assertEquals("请输入反馈内容", toast());
		type(help, R.id.feedback_content, "希望增加猪价走势图");
		click(help, R.id.submit);
		waitForToast("感谢您的反馈");
		assertFalse(help.isFinishing());
	}
}
