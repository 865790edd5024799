/*
 * Final step of sign-up: it checks the two password fields, hashes the password, posts it with the
 * phone number, and on success stores the login in shared preferences and tells the host activity.
 * Control runs onClick → validate, which also fills password → register → parseResponseValidate →
 * processResponseData. The phone number must arrive through the arguments that newInstance sets.
 */
package com.cn.pririlin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.SwineInterface;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.listener.RegisterFragmentCallback;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YMD5Util;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册页面第三步--设置密码
 */
public class RegisterFragmentStep3 extends YFragmentV4 implements View.OnClickListener {
    /**
     * The host activity, set in onAttach; it must implement RegisterFragmentCallback or the cast
     * throws ClassCastException.
     */
    private RegisterFragmentCallback registerFragmentCallback;

    private String phoneNum;//手机号
    private String password;//加密后的密码

    private EditText passwordET;
    private EditText passwordConfirmET;

    public static RegisterFragmentStep3 newInstance(String phone) {
        RegisterFragmentStep3 registerFragmentStep3 = new RegisterFragmentStep3();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        registerFragmentStep3.setArguments(bundle);
        return registerFragmentStep3;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerFragmentCallback = (RegisterFragmentCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the Bundle set by newInstance; without arguments this line throws.
        phoneNum = this.getArguments().getString("phone");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_register_step3, container, false);
        Button completeBtn = (Button) v.findViewById(R.id.complete);
        completeBtn.setOnClickListener(this);
        passwordET = (EditText) v.findViewById(R.id.passwordET);
        passwordConfirmET = (EditText) v.findViewById(R.id.pw_new_confirm);
        initProgressBar(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        // validate runs only for the complete button, and register must come after it because
        // validate is what fills password with the hash.
        if (v.getId() == R.id.complete && validate()) {
            register();
        }
    }

    /**
     * 验证密码
     */
    private boolean validate() {
        boolean flag = true;
        // Both fields are trimmed, so surrounding spaces neither count toward the length nor make
        // the two inputs differ.
        String pw = passwordET.getText().toString().trim();
        String confirmPW = passwordConfirmET.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty password, empty confirmation,
        // mismatch, then length 6 to 15 inclusive, e.g. "abc12" (5) fails and "abc123" passes.
        if (YValidateUtil.isEmptyString(pw)) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_pw_isEmpty));
        } else if (YValidateUtil.isEmptyString(confirmPW)) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_newConfirmPW_isEmpty));
        } else if (!pw.equals(confirmPW)) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_confirmPW_unComplete));
        } else if (!(pw.length() >= 6 && pw.length() <= 15)) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_PW_length));
        } else {
            password = encryptPW();
        }
        return flag;
    }

    /**
     * MD5加密
     */
    private String encryptPW() {
        // Hashes the trimmed field text again rather than the checked pw, which gives the same
        // value; the first hash must have at least 15 characters for the substring calls.
        String ps = YMD5Util.getMD5(passwordET.getText().toString().trim());
        // Splits the first hash after 15 characters, inserts SwineContants.PW_STR, and hashes the
        // result, so the request carries only this second hash.
        return YMD5Util.getMD5(ps.substring(0, 15) + SwineContants.PW_STR + ps.substring(15));
    }

    /**
     * 注册
     */
    private void register() {
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNum);
        // Sends the hashed value, never the raw text.
        map.put("password", password);
        loadData2StringRequest(Request.Method.POST, SwineInterface.register, false, map, new ParseResponseListener() {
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
        JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
        // Only status 1 counts as success; any other status or a missing data object leaves
        // preferences untouched and the host uncalled.
        if (dataJsonObject != null && dataJsonObject.optInt("status") == 1) {
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getActivity().getApplicationContext());
            sp.saveUserid(dataJsonObject.optString("userid"));
            sp.saveUsername(phoneNum);
            // The stored password is the hash, the same value handed to the host along with 2 as
            // the first argument.
            sp.savePW(password);
            sp.setLoginSate(true);
            registerFragmentCallback.fragmentResult(2, phoneNum, password);
        }
    }
}
