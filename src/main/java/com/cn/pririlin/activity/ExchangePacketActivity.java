/*
 * Lets the user enter a red-packet exchange code, posts it to the server and, on success, returns
 * the credited amount to the caller. onClick trims and checks the input, exchangeNow sends it, and
 * processResponseData reads the reply.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 兑换红包
 */
public class ExchangePacketActivity extends YActivity {

	/** 兑换码输入框 */
	private EditText exchangeNum;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_repacket);
		addActivity();
		
		initUI();
		initProgressBar();
		
		setTitle(getString(R.string.myWallet_redpacket));
	}
	
    @Override
	protected void initUI() {
		super.initUI();
		exchangeNum = (EditText) findViewById(R.id.et_exchange_num);
		Button exchageNow = (Button) findViewById(R.id.btn_exchange_now);
		exchageNow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_exchange_now://立即兑换
			// The text is trimmed before checking, so input of only spaces is rejected with a
			// toast and no request is sent.
			if (YValidateUtil.isEmptyString(exchangeNum.getText().toString()
					.trim())) {
				showMsgToast(getString(R.string.myWallet_exchangenum_not_null));
			} else {
				exchangeNow(exchangeNum.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}
    
	/**
	 * 立即兑换
	 * @param code 兑换码
	 */
	private void exchangeNow(String code) {
		showProgressBar();
		String serverUrl = "http://www.swine-mall.example/App/LuckyMoney/do_receive";
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);
		// The method is passed explicitly as POST.
		loadData2StringRequest(Request.Method.POST, serverUrl, false, map,
				new ParseResponseListener() {
					
					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						parseResponseValidate(response);
					}
				});
	}
	
	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		JSONObject mJsonObject = (JSONObject) t;
		JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
		if (dataJsonObject != null) {
			int status = dataJsonObject.optInt("status");
			// On status 1 the amount goes back in the money extra, where optDouble gives NaN if
			// the key is missing. RESULT_CANCELED is used even on success, so the caller relies on
			// the extra. Other statuses keep the screen open.
			if (1 == status) {
				Intent data = new Intent();
				data.putExtra("money", dataJsonObject.optDouble("money"));
				setResult(RESULT_CANCELED, data);
				removeActivity();
			}
		}
	}
}
