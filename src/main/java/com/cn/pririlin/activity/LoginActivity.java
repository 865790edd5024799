/*
 * Signs a user in either with a phone number and password or through a QQ, Weibo or WeChat
 * account. The password path hashes the password, posts it, and the parsed response reaches
 * processResponseData; the third-party path collects the platform's stored account data in
 * onSignin and posts it in oauthLogin. Any success stores the user id, name and login flag in
 * shared preferences and closes the screen with an "isLogin" extra of true under RESULT_CANCELED.
 * A finished registration reported back through onActivityResult closes it the same way.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.thirdlogin.OnLoginListener;
import com.cn.pririlin.thirdlogin.ThirdPartyLogin;
import com.cn.pririlin.thirdlogin.UserInfo;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YMD5Util;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends YActivity {
    /**
     * Phone number input; trimmed before validation and before sending.
     */
    private EditText phoneET;
    private EditText passwordET;
    /**
     * Holds the submitted username until the asynchronous response arrives, so it can be saved
     * only on success.
     */
    private String spUsername;
    /**
     * The hashed password, not the typed text, kept for the same reason as spUsername.
     */
    private String spPassword;
    /**
     * Created in onCreate; its listener's onSignin runs after a platform sign-in started by one of
     * the three social buttons.
     */
    private ThirdPartyLogin thirdPartyLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        addActivity();
        initUI();
        setTitle(getString(R.string.login));
        initProgressBar();

        thirdPartyLogin = new ThirdPartyLogin(LoginActivity.this);
        // onSignin always returns true, including when the platform is not found and nothing is
        // sent.
        thirdPartyLogin.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onSignin(String platform, HashMap<String, Object> res) {
                // The named platform's local data store supplies the token, expiry, avatar,
                // nickname and user id sent to the server.
                Platform mPlatform = ShareSDK.getPlatform(platform);
                if (mPlatform != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("access_token", mPlatform.getDb().getToken());
                    // expiration The expiration date of Access Token.
                    map.put("expires_date", mPlatform.getDb().getExpiresTime() + "");
                    // The icon address of platform user
                    map.put("head_img", mPlatform.getDb().getUserIcon());
                    LogUtil.yLog(mPlatform.getDb().getUserIcon());
                    // nickname The display name of platform user
                    map.put("name", mPlatform.getDb().getUserName());
                    // openid The unique Identification code of platform user
                    map.put("openid", mPlatform.getDb().getUserId());
                    // token validation string
                    map.put("token", encryptToken());
                    // type platform name in lower case
                    map.put("type", mPlatform.getDb().getPlatformNname().toLowerCase());
                    // The map is also kept by oauthLogin's callback, which later saves its "name"
                    // as the username.
                    oauthLogin(map);
                }
                return true;
            }

            @Override
            public boolean onSignUp(UserInfo info) {
                // Returns true without doing anything.
                return true;
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        // 注册
        TextView registerTV = (TextView) findViewById(R.id.register);
        registerTV.setOnClickListener(this);
        // 登陆
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        // 忘记密码
        TextView forgetPWTV = (TextView) findViewById(R.id.forgetPW);
        forgetPWTV.setOnClickListener(this);

        phoneET = (EditText) findViewById(R.id.phoneET);
        passwordET = (EditText) findViewById(R.id.passwordET);

        // QQ登录
        TextView qqLoginTV = (TextView) findViewById(R.id.login_qq);
        // 微博登录
        TextView weiboLoginTV = (TextView) findViewById(R.id.login_weibo);
        // 微信登录
        TextView weixinLoginTV = (TextView) findViewById(R.id.login_weixin);
        // All three social buttons share this activity's onClick, which dispatches by view id.
        qqLoginTV.setOnClickListener(this);
        weiboLoginTV.setOnClickListener(this);
        weixinLoginTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent mIntent;
        switch (v.getId()) {
            // Empty phone or password shows a toast and sends nothing.
            case R.id.loginBtn:
                if (validate()) {
                    // The server receives the trimmed phone number and the hashed password, never
                    // the plain text.
                    loginTask(phoneET.getText().toString().trim(), encryptPW());
                }
                break;
            case R.id.register:
                mIntent = new Intent();
                mIntent.setClass(this, RegisterActivity.class);
                // Registration is started for a result so that onActivityResult can close this
                // screen once registration finishes.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivityForResult(mIntent, 0);
                break;
            case R.id.forgetPW:
                mIntent = new Intent();
                mIntent.setClass(this, ForgetPWActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(mIntent);
                break;
            case R.id.login_qq:
                thirdPartyLogin.loginQQ();
                break;
            case R.id.login_weibo:
                thirdPartyLogin.loginWeibo();
                break;
            case R.id.login_weixin:
                thirdPartyLogin.loginWeixin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent carrying an "isRegister" key counts, whatever the request or result
        // code, and the key's value is not read.
        if (data != null) {
            if (data.getExtras() != null) {
                if (data.getExtras().containsKey("isRegister")) {
                    // Only the login flag is stored here; no user id or name is written on this
                    // path.
                    SharedPreferencesUtil.getInstance(getApplicationContext()).setLoginSate(true);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isLogin", true);
                    // Callers must check the "isLogin" extra, since the result code here is
                    // RESULT_CANCELED, not RESULT_OK.
                    setResult(RESULT_CANCELED, mIntent);
                    removeActivity();
                }
            }
        }
    }

    /**
     * 验证电话号码，密码是否为空
     */
    private boolean validate() {
        // Checks the phone first, so at most one toast appears; e.g. both fields empty shows only
        // the phone message.
        boolean flag = true;
        if (YValidateUtil.isEmptyString(phoneET.getText().toString().trim())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_phont_isEmpty));
        } else if (YValidateUtil.isEmptyString(passwordET.getText().toString().trim())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_pw_isEmpty));
        }
        return flag;
    }

    /**
     * MD5加密
     */
    private String encryptPW() {
        // Hashes the trimmed password, then hashes again after splicing SwineContants.PW_STR in
        // after the first 15 characters of the first hash; a 32-character hash is split 15 and 17.
        String ps = YMD5Util.getMD5(passwordET.getText().toString().trim());
        String s = "";
        try {
            // If the first hash is shorter than 15 characters the exception is swallowed and an
            // empty string is returned.
            s = YMD5Util.getMD5(ps.substring(0, 15) + SwineContants.PW_STR + ps.substring(15));
        } catch (Exception ex) {
        }
        return s;
    }

    /**
     * Uses the same splice-and-rehash scheme as encryptPW on a fixed path string, so every call
     * gives the same value.
     */
    private String encryptToken() {
        String ps = YMD5Util.getMD5("login/oauth_login");
        String s = "";
        try {
            s = YMD5Util.getMD5(ps.substring(0, 15) + SwineContants.PW_STR + ps.substring(15));
        } catch (Exception ex) {
        }
        return s;
    }

    /**
     * 尝试登陆
     */
    private void loginTask(String username, String password) {
        // The progress bar is shown before the request; hiding it is left to the inherited request
        // handling.
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        // Saved before the request so processResponseData can store exactly the values that were
        // sent.
        spUsername = username;
        spPassword = password;
        // Unlike the OAuth and gallery requests, this one is sent with POST.
        loadData2StringRequest(Request.Method.POST, "https://www.farmapp.example/App/login/do_login",
                false, map,
                new ParseResponseListener() {
                    @Override
                    public void onParseResponse(String response) {
                        LogUtil.yLog(response);
                        // Response checks are left to the inherited parseResponseValidate.
                        parseResponseValidate(response);
                    }
                });
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
        // t is cast straight to JSONObject; a missing "data" object leaves everything unchanged.
        JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
        if (dataJsonObject != null) {
            String userid = dataJsonObject.optString("userid");
            int status = dataJsonObject.optInt("status");
            // Only status 1 counts as success; any other status keeps the screen open with nothing
            // stored.
            if (status == 1) {
                // Saves the user id, the phone number as username, the hashed password and the
                // login flag, in that order.
                SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserid(userid);
                SharedPreferencesUtil.getInstance(getApplicationContext()).saveUsername(spUsername);
                SharedPreferencesUtil.getInstance(getApplicationContext()).savePW(spPassword);
                SharedPreferencesUtil.getInstance(getApplicationContext()).setLoginSate(true);

                Intent mIntent = new Intent();
                mIntent.putExtra("isLogin", true);
                // Same result contract as the other success paths: RESULT_CANCELED plus "isLogin"
                // true.
                setResult(RESULT_CANCELED, mIntent);
                removeActivity();
            }
        }
    }

    /**
     * oauth login
     */
    private void oauthLogin(final Map<String, String> map) {
        // Sent with the request method the inherited helper picks when none is given.
        loadData2StringRequest("https://www.farmapp.example/App/login/oauth_login",
                false, map, new ParseResponseListener() {
                    @Override
                    public void onParseResponse(String response) {
                        LogUtil.yLog(response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String exception = mJsonObject.optString("exception");
                            String prompt = mJsonObject.optString("prompt");
                            // A non-empty "exception" ends handling with a toast; a "prompt" is
                            // shown and handling goes on.
                            if (!YValidateUtil.isEmptyString(exception)) {
                                showMsgToast(exception);
                            } else {
                                if (!YValidateUtil.isEmptyString(prompt)) {
                                    showMsgToast(prompt);
                                }
                                JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                                // optInt gives 0 when "status" is missing, which is treated like
                                // failure.
                                int status = dataJsonObject.optInt("status");
                                if (1 == status) {
                                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserid(dataJsonObject.getString("userid"));
                                    // The platform nickname becomes the stored username; no
                                    // password is saved on this path.
                                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUsername(map.get("name"));
                                    SharedPreferencesUtil.getInstance(getApplicationContext()).setLoginSate(true);

                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("isLogin", true);
                                    // Finishes the same way as a password login so callers handle
                                    // both paths alike.
                                    setResult(RESULT_CANCELED, mIntent);
                                    removeActivity();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
