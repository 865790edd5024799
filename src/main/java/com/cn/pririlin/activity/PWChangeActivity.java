/*
 * Lets the user change their password: three fields are checked locally, both passwords are
 * hashed, and the pair is posted to the server. onClick runs validate and calls changePW only if
 * validation passes; changePW builds the form from encryptOldPW and encryptNewPW. The response
 * goes through the base-class parseResponseValidate, and processResponseData adds nothing of its
 * own.
 */
package com.cn.pririlin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.util.YMD5Util;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;

// 修改密码
public class PWChangeActivity extends YActivity {

	private EditText pwOldET;
	private EditText pwNewET;
	private EditText pwNewConfirmET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pw_change);

		addActivity();

		initUI();

		setTitle(getString(R.string.pwChange_title));

		initProgressBar();
	}

	@Override
	protected void initUI() {
		super.initUI();

		pwOldET = (EditText) findViewById(R.id.pw_old);
		pwNewET = (EditText) findViewById(R.id.pw_new);
		pwNewConfirmET = (EditText) findViewById(R.id.pw_new_confirm);

		Button confirmBtn = (Button) findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.confirm) {
			if (validate()) {
				changePW();
			}
		}
	}

	/**
	 * Checks run in a fixed order and only the first problem is reported: old empty, new empty,
	 * confirm empty, mismatch, then length. The new password must be 6 to 15 characters long; 5 or
	 * 16 fail, while 6 and 15 pass. The confirm-length check cannot fail once the two passwords
	 * match, because they are then the same text.
	 */
	private boolean validate() {
		boolean flag = true;

		if (YValidateUtil.isEmptyString(pwOldET.getText().toString())) {
			flag = false;
			showMsgToast(getString(R.string.toast_msg_oldPW_isEmpty));
		} else if (YValidateUtil.isEmptyString(pwNewET.getText().toString())) {
			flag = false;
			showMsgToast(getString(R.string.toast_msg_newPW_isEmpty));
		} else if (YValidateUtil.isEmptyString(pwNewConfirmET.getText().toString())) {
			flag = false;
			showMsgToast(getString(R.string.toast_msg_newConfirmPW_isEmpty));
		} else if (!(pwNewET.getText().toString()).equals(pwNewConfirmET.getText().toString())) { // 放在判空之后，走到这里的两个新密码都已非空
			flag = false;
			showMsgToast(getString(R.string.toast_msg_confirmPW_unComplete));
		} else if (pwNewET.getText().length() < 6 || pwNewET.getText().length() > 15) {

			flag = false;
			showMsgToast(getString(R.string.toast_msg_PW_length));
		} else if (pwNewConfirmET.getText().length() < 6 || pwNewConfirmET.getText().length() > 15) {

			flag = false;
			showMsgToast(getString(R.string.toast_msg_PW_length));
		}
		return flag;
	}

	private String encryptOldPW() {
		// Trims and hashes the text, splits the digest string after its first 15 characters, and
		// inserts SwineContants.PW_STR at that point before hashing again. If any step throws, the
		// empty string is returned.
		String ps = YMD5Util.getMD5(pwOldET.getText().toString().trim());
		String s = "";
		try {
			s = YMD5Util.getMD5(ps.substring(0, 15) + SwineContants.PW_STR + ps.substring(15));
		} catch (Exception e) {
		}
		return s;
	}

	private String encryptNewPW() {
		// Uses the same two-round scheme as encryptOldPW, applied to the new password field.
		String ps = YMD5Util.getMD5(pwNewET.getText().toString().trim());
		String s = "";
		try {
			s = YMD5Util.getMD5(ps.substring(0, 15) + SwineContants.PW_STR + ps.substring(15));
		} catch (Exception e) {
		}
		return s;
	}

	private void changePW() {
		showProgressBar();

		Map<String, String> map = new HashMap<String, String>();
		// Only the hashed forms go into the request; the typed text is not sent.
		map.put("old_password", encryptOldPW());
		map.put("password", encryptNewPW());

		// Sent as a POST form, with both hashes as fields.
		loadData2StringRequest(Request.Method.POST, "https://www.livestock-app.example/App/user/do_password", false, map,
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
	}

}
