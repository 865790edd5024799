/*
 * First registration step: checks the entered phone number, posts it to the SMS-sending endpoint
 * and, when the reply carries a code, hands that code and the number to the host activity through
 * RegisterFragmentCallback with step index 0. onAttach requires the host to implement that
 * interface, so the callback is always set before any click or response arrives.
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
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.listener.RegisterFragmentCallback;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册页面第一步
 */
public class RegisterFragmentStep1 extends YFragmentV4 implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity; used only when a response contains a code.
     */
    private RegisterFragmentCallback registerFragmentCallback;

    private EditText phoneET;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callback fails here at attach time with its name
            // in the message, not later on the first reply.
            registerFragmentCallback = (RegisterFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现registerFragmentCallback接口");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_register_step1, container, false);
        Button getSecurityCodeBtn = (Button) v.findViewById(R.id.getSecurityCode);
        getSecurityCodeBtn.setOnClickListener(this);
        phoneET = (EditText) v.findViewById(R.id.phoneET);
        initProgressBar(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getSecurityCode:
                // Nothing is sent when validation fails; validate has already shown the matching
                // toast.
                if (validate()) {
                    showProgressBar();
                    Map<String, String> map = new HashMap<>();
                    // The same trimmed text that validate checked is what gets posted.
                    map.put("mobile", phoneET.getText().toString().trim());
                    loadData2StringRequest(Request.Method.POST, "https://www.swine-app.example/App/register/do_sendSms", false, map, new ParseResponseListener() {
                        @Override
                        public void onParseResponse(String response) {
                            LogUtil.yLog(response);
                            parseResponseValidate(response);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
        // Only a reply whose "data" object has a "code" key moves registration on; any other reply
        // leaves the user on this step.
        JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
        if (dataJsonObject != null && dataJsonObject.has("code")) {
            // 0 marks step one; the number is read from the field again, so an edit made while the
            // request ran would be what is passed on.
            registerFragmentCallback.fragmentResult(0, dataJsonObject.optString("code"), phoneET.getText().toString().trim());
        }
    }

    /**
     * 验证表单数据
     *
     * @return 手机号是否有效
     */
    private boolean validate() {
        // The empty check comes first so a blank field gets its own message instead of the format
        // error; the method returns false after the first failed check.
        boolean flag = true;
        if (YValidateUtil.isEmptyString(phoneET.getText().toString().trim())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_phont_isEmpty));
        } else if (!YValidateUtil.checkPhoneNumber(phoneET.getText().toString().trim())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_phont_validate));
        }

        return flag;
    }
}
