/*
 * Lets the user set the withdrawal password by entering the old password and the new one twice.
 * After local checks pass, both the old and new values are hashed by encryptPW and posted to the
 * server. The server reply comes back through the base class to processResponseData. A status of 1
 * records that a password exists, then either closes the screen or opens WithdrawActivity with the
 * "money" extra this screen was started with.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YMD5Util;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPasswordActivity extends YActivity {
	private EditText edtPwdOne, edtPwdTwo, edtPwdOld;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pwd);
		addActivity();
		initUI();
		initProgressBar();
		setTitle(getString(R.string.withdrawals_safe_pws));
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		edtPwdOne = (EditText) findViewById(R.id.edt_new_pwd1);
		edtPwdTwo = (EditText) findViewById(R.id.edt_new_pwd2);
		edtPwdOld = (EditText) findViewById(R.id.edt_old_pwd);
		Button btnOk = (Button) findViewById(R.id.btn_pwd_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (valid()) {
					setWithdrawPwd();
				}
			}
		});
		
	}
	
	/**
	 * Only the first new-password field is sent, since valid has already confirmed both match.
	 */
	private void setWithdrawPwd() {
		showProgressBar();
		String url = "https://www.livestock.example/App/user/do_withdraw_pass";
		Map<String, String> map = new HashMap<String, String>();
		map.put("old_withdraw_pass", encryptPW(edtPwdOld.getText().toString().trim()));
		map.put("withdraw_pass", encryptPW(edtPwdOne.getText().toString().trim()));
		loadData2StringRequest(Request.Method.POST, url, false, map, new ParseResponseListener() {
			
			@Override
			public void onParseResponse(String mData) {
				LogUtil.yLog(mData);
				parseResponseValidate(mData);
			}
		});
	}
	
	/**
	 * Checks only the new-password fields: each must be at least 6 characters after trimming, and
	 * both must be equal. Only the first failing field gets an error; the old password is not
	 * checked locally.
	 */
	private boolean valid() {
		if (edtPwdOne.getText().toString().trim().length() < 6) {
			edtPwdOne.setError(Html
					.fromHtml("<font>新密码长度不够</font>"));
		} else if (edtPwdTwo.getText().toString().trim().length() < 6) {
			edtPwdTwo.setError(Html
					.fromHtml("<font>新密码长度不够</font>"));
		} else {
			if (edtPwdOne.getText().toString().trim()
					.equals(edtPwdTwo.getText().toString().trim())) {
				return true;
			} else {
				edtPwdTwo.setError(Html.fromHtml("<font color=#f02828>"
						+ "两次输入的密码不同" + "</font>"));
			}
		}
		return false;
	}
	
	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);

		// Assumes the base class passes a JSONObject; a missing "data" object or a non-1 status
		// leaves the screen as it is.
		JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
		if (dataJsonObject != null) {
			try {
				int status = dataJsonObject.getInt("status");
				if (status == 1) {
					SharedPreferencesUtil.getInstance(this).saveIfHasRechargePwd(true);
					// Without a "money" extra the screen simply closes; with one, the amount is
					// passed on to the withdrawal screen.
					if (!getIntent().hasExtra("money")) {
						removeActivity();
						return;
					}
					Intent intent = new Intent(this, WithdrawActivity.class);
					intent.putExtra("money", getIntent().getStringExtra("money"));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Double MD5: hashes the password, inserts SwineContants.PW_STR after the first 15 characters
	 * of that hash, and hashes the result again. If substring throws, the exception is swallowed
	 * and an empty string is returned.
	 */
	private String encryptPW(String pw) {
		String er = "";
		String p = YMD5Util.getMD5(pw);

		try {
			String pws = p.substring(0, 15) + SwineContants.PW_STR
					+ p.substring(15);
			er = YMD5Util.getMD5(pws);
		} catch (Exception e) {
		}
		return er;
	}
}
