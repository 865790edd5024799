/*
 * Lets a logged-in user manage their account. It shows the avatar and nickname stored in
 * SharedPreferencesUtil and opens sub-screens for nickname, address, passwords and the personal
 * center. An avatar change runs from SelectImageDialog to YSubmitImageExecute, back through
 * onActivityResult, then to uploadAvatar, and processResponseData reads the reply's data object to
 * save and show the new URL. Logout clears stored credentials locally, returns isLogin=false and
 * sends a logout request whose success reinitialises push, while leaving by back returns
 * updateUserInfo=true.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cn.pririlin.R;
import com.cn.pririlin.SwineApplication;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.custom.YSubmitImageExecute;
import com.cn.pririlin.dialog.SelectImageDialog;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.volley.toolbox.YNetworkImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jy.ljylibrary.util.YLogUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class AccountManageActivity extends YActivity{
	/**
	 * 头像
	 */
	private YNetworkImageView headIV; 
	/**
	 * 昵称
	 */
	private TextView nicknameTV; 
	
	/**
	 * Created in onCreate, it handles picking or shooting the image and, through its listener,
	 * calls uploadAvatar with the resulting path.
	 */
	public YSubmitImageExecute ySubmitImageExecute;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		addActivity();
		// initUI must come first because it assigns headIV and nicknameTV, which the lines below
		// use.
		initUI();
		
		ySubmitImageExecute = new YSubmitImageExecute(this, new YSubmitImageExecute.onResultHandleListener() {
			@Override
			public void onResultHandle(Uri uri, String imagePath) {
				uploadAvatar(imagePath);
			}
		});
		ySubmitImageExecute.setBmWidth(92);
		ySubmitImageExecute.setBmHeight(92);
		initProgressBar();
		// Avatar URL saved earlier; after a successful upload, processResponseData updates both
		// this stored value and the view.
		String spUrl = SharedPreferencesUtil.getInstance(getApplicationContext()).getAvatar();
		headIV.setDefaultImageResId(R.drawable.icon_unlogin);
		headIV.setImageUrl(spUrl,getImageLoader()); 
	}

	@Override
	protected void initUI() {
		super.initUI();
		LinearLayout headLLayout = (LinearLayout)findViewById(R.id.accountManage_head_layout);
		LinearLayout nicknameLLayout = (LinearLayout)findViewById(R.id.accountManage_nickname_layout);
		LinearLayout addressLLayout = (LinearLayout)findViewById(R.id.accountManage_address_layout);
		LinearLayout pwLLayout = (LinearLayout)findViewById(R.id.accountManage_pw_layout);
		LinearLayout getpwLLayout = (LinearLayout)findViewById(R.id.accountManage_getpw_layout);
		LinearLayout mycenterLLayout = (LinearLayout)findViewById(R.id.accountManage_mycenter);
		TextView title =(TextView)findViewById(R.id.title);
		
		title.setOnClickListener(this);
		headLLayout.setOnClickListener(this);
		nicknameLLayout.setOnClickListener(this);
		addressLLayout.setOnClickListener(this);
		pwLLayout.setOnClickListener(this);
		getpwLLayout.setOnClickListener(this);
		mycenterLLayout.setOnClickListener(this);
		headIV = (YNetworkImageView) findViewById(R.id.accountManage_head_image);
		
		nicknameTV = (TextView)findViewById(R.id.nickname);
		nicknameTV.setText(SharedPreferencesUtil.getInstance(getApplicationContext()).getNicename());
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.back:
			backResult();
			break;
		// Tapping the title logs out. logoutResult clears the stored user data, sets the result
		// and removes the activity before logout sends the server request, so the request starts
		// after local state is already gone.
		case R.id.title:
			logoutResult();
			logout();
			break;
		case R.id.accountManage_head_layout://设置头像
			new SelectImageDialog(this, new SelectImageDialog.OnSelectImageListener() {
				@Override
				public void selectPhoto() {
					ySubmitImageExecute.photoImageUri();
				}
				@Override
				public void selectCamera() {
					ySubmitImageExecute.takeCameraImage();
				}
			}).show();
			break;
		case R.id.accountManage_nickname_layout://设置昵称
			mIntent = new Intent();
			mIntent.setClass(this, NicknameChangeActivity.class);
			// The same flags are used for every sub-screen: CLEAR_TOP closes any activities above
			// an existing instance of the target instead of stacking a second copy.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// Started for a result so that onActivityResult can refresh the nickname when the
			// returned extras hold changeNickname.
			startActivityForResult(mIntent, 0);
			break;
		case R.id.accountManage_address_layout://地址管理
			mIntent = new Intent();
			mIntent.setClass(this, AddressManageActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(mIntent);
			break;
		case R.id.accountManage_pw_layout://更改密码
			mIntent = new Intent();
			mIntent.setClass(this, PWChangeActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(mIntent);
			break;
		case R.id.accountManage_mycenter://跳转至我的中心
			mIntent = new Intent();
			mIntent.setClass(this, MyCenterActivity.class);
			// The stored user id must parse as a decimal int, because Integer.parseInt throws on
			// anything else, including an empty string.
			mIntent.putExtra("uid", Integer.parseInt(SharedPreferencesUtil.getInstance(this).getUserid()));
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(mIntent);
			break;
		case R.id.accountManage_getpw_layout://设置提领密码
			mIntent = new Intent();
			mIntent.setClass(this, SettingPasswordActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs backResult to set the result, but the event still goes to super, which does
		// the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null && data.getExtras() != null){
			if(data.getExtras().containsKey("changeNickname")){
				nicknameTV.setText(SharedPreferencesUtil.getInstance(getApplicationContext()).getNicename());
			}
		}
		// Every result is handed to the image helper with its request code, whatever the nickname
		// branch did; photo and camera results come back through the listener set in onCreate.
		ySubmitImageExecute.onActivityResult2SelectPhoto(requestCode, data);
	}
	
	@Override
	protected void onDestroy() {
		ySubmitImageExecute.removeAllCache();
		super.onDestroy();
	}
	
	private void backResult(){
		Intent data = new Intent();
		data.putExtra("updateUserInfo", true);
		// RESULT_CANCELED goes out together with updateUserInfo=true, so the caller has to read
		// the extra rather than the result code to know it should refresh.
		setResult(RESULT_CANCELED,data);
		cancelRequest();
		removeActivity();
	}
	

	private void logout(){
		showProgressBar();
		loadData2StringRequest(Request.Method.GET, "http://www.app-server.example/App/user/do_logout", false, null, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				LogUtil.yLog(response);
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
					// An exception string takes precedence: only that toast is shown. Push is
					// reinitialised only when there is no exception and data.status equals 1.
					if(!YValidateUtil.isEmptyString(exception)){
						showMsgToast(exception);
					}else{
						if(!YValidateUtil.isEmptyString(prompt)){
							showMsgToast(prompt);
						}
						if(dataJsonObject != null && dataJsonObject.optInt("status") == 1){
							((SwineApplication)getApplication()).initPush();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void logoutResult(){
		// Every stored identity field is overwritten with an empty string and the login flag is
		// cleared, so later reads see a logged-out user.
		SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserid("");
		SharedPreferencesUtil.getInstance(getApplicationContext()).saveUsername("");
		SharedPreferencesUtil.getInstance(getApplicationContext()).savePW("");
		SharedPreferencesUtil.getInstance(getApplicationContext()).saveAvatar("");
		SharedPreferencesUtil.getInstance(getApplicationContext()).saveNicename("");
		SharedPreferencesUtil.getInstance(getApplicationContext()).setLoginSate(false);
		Intent data = new Intent();
		data.putExtra("isLogin", false);
		setResult(RESULT_CANCELED,data);
		removeActivity();
	}
	
	/**
	 * 上传头像
	 * @param imagePath 图片路径
	 */
	private void uploadAvatar(String imagePath){
		showProgressBar();
		File myFile = new File(imagePath);
		RequestParams params = new RequestParams(); 
		try {
			// If the file is missing, the exception is only logged, and the POST still goes out
			// without an image part.
			params.put("image", myFile, "multipart/form-data"); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			YLogUtil.printLog("文件不存在");
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String sessionId = SharedPreferencesUtil.getInstance(getApplicationContext()).getSessionId();
		// The cookie is attached as PHPSESSID only when a non-empty session id is stored.
		if(sessionId.length()>0){
			client.addHeader("Cookie", "PHPSESSID=" + sessionId);
		}
		client.post("https://www.app-server.example/App/user/do_avatar", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				YLogUtil.printLog("onSuccess=="+statusCode+"=="+responseString);
				// Both callbacks hide the progress bar shown at the start. Success passes the body
				// to parseResponseValidate, and failure shows a generic upload-failed toast.
				hideProgressBar();
				parseResponseValidate(responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				YLogUtil.printLog("onFailure==="+statusCode+"=="+responseString);
				hideProgressBar();
				showMsgToast(getString(R.string.toast_msg_upload_image_fail));
			}
		});
	}
	
	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		// Expects a JSONObject. For data {status:1, avatar:A}, A is saved and loaded into headIV;
		// with status 0 or no data object, nothing changes.
		JSONObject dataJsonObject = ((JSONObject)t).optJSONObject("data");
		if(dataJsonObject != null){
			String avatar = dataJsonObject.optString("avatar");
			if(dataJsonObject.optInt("status") == 1){
				SharedPreferencesUtil.getInstance(getApplicationContext()).saveAvatar(avatar);
				headIV.setImageUrl(avatar,getImageLoader()); 
			}
		}
	}
}
