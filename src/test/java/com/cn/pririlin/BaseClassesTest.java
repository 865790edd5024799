/*
 * Checks the app's small shared helpers in isolation against the Robolectric application context,
 * asserting on returned values, view text and posted notifications, with no server involved. Each
 * test covers several helpers. The only state that lasts between tests is a static singleton,
 * which one test resets through reflection before and after using it.
 */
package com.cn.pririlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseClassesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void commonAdapterBindsRowsAndRecycledRowsKnowTheirNewPosition() {
		final List<Integer> clicked = new ArrayList<Integer>();
		// The listener reads helper.getPosition() at click time rather than the position passed to
		// convert, so a row recycled from position 0 to position 1 reports 1.
		YCommonAdapter<String> adapter = new YCommonAdapter<String>(context, Arrays.asList("猪价", "饲料"), android.R.layout.simple_list_item_1) {
			@Override
			public void convert(final YViewHolder helper, String item, int position) {
				helper.setText(android.R.id.text1, position + ":" + item);
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { clicked.add(helper.getPosition()); }
				});
			}
		};
		ListView list = new ListView(context);
		View row = adapter.getView(0, null, list);
		assertEquals("0:猪价", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		// Passing the row back as convertView must return that same view rather than inflate a new
		// one.
		assertEquals(row, adapter.getView(1, row, list));
		assertEquals("1:饲料", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		row.performClick();
		assertEquals(Arrays.asList(1), clicked);
	}

	@Test
	public void progressDialogsAndRequestErrorsActOnTheirOwnDialogAndALiveContext() {
		// Two dialogs are made so the text checks can show that setMessage changes only its own
		// dialog's label; it also returns the dialog for chaining.
		com.cn.pririlin.custom.YProgressDialog first = com.cn.pririlin.custom.YProgressDialog.createDialog(context);
		com.cn.pririlin.custom.YProgressDialog second = com.cn.pririlin.custom.YProgressDialog.createDialog(context);
		assertEquals(first, first.setMessage("正在提交"));
		assertEquals("正在提交", ((TextView) first.findViewById(R.id.progress_loadingmsgTV)).getText().toString());
		assertFalse("正在提交".equals(((TextView) second.findViewById(R.id.progress_loadingmsgTV)).getText().toString()));

		com.jy.ljylibrary.custom.YAsyncTask<Object> left = new com.jy.ljylibrary.custom.YAsyncTask<Object>() {
			{
				// An empty weak reference stands for a context that is gone; handleMessage must
				// then report the message as unhandled by returning false.
				wr = new java.lang.ref.WeakReference<Context>(null);
			}
		};
		assertEquals(false, left.handleMessage(android.os.Message.obtain(null, com.jy.ljylibrary.YContants.CONNECTION_TIMEOUT)));
	}

	@Test
	public void desGivesNoStaleTextScreenSizeComesFromAnyContextAndMessagesShowTheirText() throws Exception {
		com.jy.ljylibrary.util.YDesUtil des = new com.jy.ljylibrary.util.YDesUtil();
		String sealed = des.createEncrypt("猪价");
		assertEquals("猪价", des.createDecryptor(sealed));
		// After a key change, the old ciphertext no longer decrypts to the original text; with the
		// short key below, encryption yields an empty string instead of throwing.
		des.setKey(android.util.Base64.encodeToString("ABCDEFGHIJKLMNOPQRSTUVWX".getBytes(), android.util.Base64.DEFAULT));
		assertFalse("猪价".equals(des.createDecryptor(sealed)));
		des.setKey("QUJD");
		assertEquals("", des.createEncrypt("猪价"));

		java.lang.reflect.Field f = com.jy.ljylibrary.util.YDisplayMetrics.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		// Clearing the static instance before and after forces getInstance to build from this
		// context and keeps the cached object out of other tests.
		f.set(null, null);
		assertTrue(com.jy.ljylibrary.util.YDisplayMetrics.getInstance(context).getWidth() > 0);
		f.set(null, null);

		// The id is passed as the string "7", and the notification is then found under the integer
		// id 7.
		com.cn.pririlin.util.NotificationUtil.showMsgNotification(context, "7", "猪价", "本周上涨");
		android.app.Notification n = org.robolectric.Shadows.shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("猪价 本周上涨", n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
	}
}
