/*
 * Lets the user change their nickname: the confirm button checks that the field is not blank, then
 * posts the trimmed text. When processResponseData gets a data object with status 1, the new
 * nickname is stored in shared preferences, a changeNickname flag is returned and the screen is
 * removed. Any other reply leaves the screen open.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 昵称：修改
 * 
 */

public class NicknameChangeActivity extends YActivity {
	private TextView nicknameTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_change);
		addActivity();
		
		initUI();
		
		setTitle(getString(R.string.nickname_title));
		
		initProgressBar();
	}

	@Override
	protected void initUI() {
		super.initUI();
		nicknameTV = (TextView) findViewById(R.id.nickname);
		
		Button confirmBtn = (Button) findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.getId() == R.id.confirm){
			if(validate()){
				changeNickname();
			}
		}
	}
	
	/**
	 * 数据校验
	 * */
	private boolean validate(){
		boolean flag = true;
		// Trimming first means a field holding only spaces counts as empty.
		if(YValidateUtil.isEmptyString(nicknameTV.getText().toString().trim())){
			flag = false;
			showMsgToast(getString(R.string.toast_msg_nicename_isEmpty));
		}
		return flag;
	}
	
	private void changeNickname(){
		showProgressBar();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("nicename", nicknameTV.getText().toString().trim());
		
		loadData2StringRequest(Request.Method.POST, "https://www.swine-app.example/App/user/do_information", false, map, 
			new ParseResponseListener() {
			
			@Override
			public void onParseResponse(String response) {
				LogUtil.printLog(response);
				parseResponseValidate(response);
			}
		});
	}
	
	 @Override
     public <T> void processResponseData(T t) {
         super.processResponseData(t);
         JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
         if (dataJsonObject != null) {
             int status = dataJsonObject.optInt("status");
             // 修改成功
             if(1 == status){
            	 // The field is read again when the reply arrives, so the stored value is whatever
            	 // the field holds at that moment, which may differ from what was sent.
            	 SharedPreferencesUtil.getInstance(getApplicationContext()).saveNicename(nicknameTV.getText().toString().trim());
            	 Intent data = new Intent();
            	 data.putExtra("changeNickname", true);
            	 // The result code is RESULT_CANCELED even on success, so the caller has to check
            	 // the changeNickname extra.
            	 setResult(RESULT_CANCELED, data);
            	 removeActivity();
             }
         }
     }

}
