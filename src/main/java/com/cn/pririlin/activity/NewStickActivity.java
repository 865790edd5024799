/*
 * Composes a new post for the thread id passed in the "tid" extra: text from an EditText plus
 * photos picked through ImageFileActivity into the shared Bimp.tempSelectBitmap list. The
 * selection is cleared on create and shown in a grid of thumbnails, which is refreshed in onResume
 * because the picker screens change that list while this screen is paused. Send checks for
 * non-empty text, then posts either a plain form through the base class request helper or, with
 * photos, a multipart upload; both responses go through parseResponseValidate. processResponseData
 * clears the selection and closes the screen with result 1 when data.status is 1.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineInterface;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.Bimp;
import com.cn.pririlin.util.ImageItem;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YBitmapUtils;
import com.jy.ljylibrary.util.YValidateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * 发帖，图片由相册选择（Bimp.tempSelectBitmap）
 */
public class NewStickActivity extends YActivity {
	private EditText contentET;
	private YCommonAdapter<ImageItem> photoAdapter;
	/**
	 * Thread id from the launching intent; 0 when the extra is missing, and sent as the "tid"
	 * field.
	 */
	private int tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_stick);
		tid = getIntent().getIntExtra("tid", 0);
		// Every post starts with an empty selection, since the static list would otherwise still
		// hold photos from an earlier post.
		Bimp.tempSelectBitmap.clear();
		addActivity();
		initUI();
		initProgressBar();
	}

	@Override
	protected void initUI() {
		super.initUI();
		contentET = (EditText) findViewById(R.id.stick_content);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.add_photo).setOnClickListener(this);
		((GridView) findViewById(R.id.stick_photos)).setAdapter(photoAdapter = new YCommonAdapter<ImageItem>(this, Bimp.tempSelectBitmap, R.layout.gv_item_new_stick) {
			@Override
			public void convert(YViewHolder helper, ImageItem item, int position) {
				try {
					helper.setImageBitmap(R.id.stick_photo, YBitmapUtils.compressionDecodeStream(new FileInputStream(item.imagePath), item.imagePath, 96, 96));
				} catch (FileNotFoundException e) {
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picker screens add to Bimp.tempSelectBitmap while this screen is paused, so the grid
		// must be redrawn when it comes back.
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.add_photo:
				// Opens the album list; photos chosen there land in Bimp.tempSelectBitmap.
				startActivity(new Intent(this, ImageFileActivity.class));
				break;
			case R.id.send:
				// Trimmed, so text of only spaces counts as empty; photos alone are not enough to
				// post.
				if (YValidateUtil.isEmptyString(contentET.getText().toString().trim())) {
					showMsgToast(getString(R.string.toast_msg_stickContent_isEmpty));
				} else {
					sendStick();
				}
				break;
		}
	}

	/**
	 * 发帖，有图片时以multipart提交
	 */
	private void sendStick() {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", "" + tid);
		map.put("content", contentET.getText().toString().trim());
		// Without photos the post goes as a plain form through the base class helper and the
		// method returns; the code below runs only when at least one photo is selected.
		if (Bimp.tempSelectBitmap.isEmpty()) {
			loadData2StringRequest(SwineInterface.sendStick, false, map, new ParseResponseListener() {
				@Override
				public void onParseResponse(String response) {
					LogUtil.yLog(response);
					parseResponseValidate(response);
				}
			});
			return;
		}
		// Starts from the same tid and content fields, then adds each photo as thumb[i] in
		// selection order; e.g. two photos give thumb[0] and thumb[1].
		RequestParams params = new RequestParams(map);
		// If a file is missing, the loop stops there and the request is still sent with the photos
		// added before it.
		try {
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				params.put("thumb[" + i + "]", new File(Bimp.tempSelectBitmap.get(i).imagePath));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// This client does not go through the base class helper; the stored session id is attached
		// as the PHPSESSID cookie only when it is non-empty.
		AsyncHttpClient client = new AsyncHttpClient();
		String sessionId = SharedPreferencesUtil.getInstance(getApplicationContext()).getSessionId();
		if (sessionId.length() > 0) {
			client.addHeader("Cookie", "PHPSESSID=" + sessionId);
		}
		// Success passes the raw text to the same validation as the plain path; any failure only
		// shows a toast and keeps the text and selection.
		client.post(SwineInterface.sendStick, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.yLog(responseString);
				hideProgressBar();
				parseResponseValidate(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressBar();
				showMsgToast(getString(R.string.toast_msg_stick_fail));
			}
		});
	}

	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		// A missing or non-object "data" gives null, and then nothing happens.
		JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
		if (dataJsonObject != null && dataJsonObject.optInt("status") == 1) {
			// The shared selection is cleared only after a successful post, so a failed send keeps
			// the chosen photos; result code 1 is set only here.
			Bimp.tempSelectBitmap.clear();
			setResult(1);
			removeActivity();
		}
	}
}
