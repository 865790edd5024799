/*
 * First step of password recovery: it checks the phone number, asks the server to send a code by
 * SMS, and passes the result to the host activity. The host must implement
 * ForgetPWFragmentCallback, and onAttach enforces this. The next-step button runs validate, then
 * sendSms posts the trimmed number. processResponseData takes data.code from the reply and calls
 * fragmentResult with step 0, the code and the number. If the reply has no data object or no code
 * field, no callback is made and the screen stays on this step.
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
import com.cn.pririlin.listener.ForgetPWFragmentCallback;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * "忘记密码"界面--步骤1--发送短信
 */
public class ForgetPWFragmentStep1 extends YFragmentV4 {
    /**
     * 手机号
     */
    private EditText phoneET;
    /**
     * 用于传递数据后回调
     */
    private ForgetPWFragmentCallback fCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here at attach time, with a message naming the
            // activity, rather than later when the callback is first used.
            fCallback = (ForgetPWFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现ForgetPWFragmentCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_forget_pw_step1, container, false);
        Button nextStepBtn = (Button) v.findViewById(R.id.nextStep);
        //下一步
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    //发送短信
                    sendSms();
                }
            }
        });
        // Bound after the listener is set; the listener reads it only on click, which happens
        // after onCreateView has returned.
        phoneET = (EditText) v.findViewById(R.id.phoneET);
        initProgressBar(v);
        return v;
    }

    /**
     * 验证数据是否合法
     */
    private boolean validate() {
        boolean flag = true;
        // The empty check comes first, so the format check never runs on blank input. Both checks
        // use the trimmed text, so leading and trailing spaces are ignored.
        if (YValidateUtil.isEmptyString(phoneET.getText().toString().trim())) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_phont_isEmpty));
        } else if (!YValidateUtil.checkPhoneNumber(phoneET.getText().toString().trim())) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_phont_validate));
        }
        return flag;
    }

    /**
     * 发送短信
     */
    private void sendSms() {
        //进度条
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneET.getText().toString().trim());
        loadData2StringRequest(Request.Method.POST, "https://www.pigapp.example/App/login/do_sendSms", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                parseResponseValidate(response);
            }
        });
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
        //获取短信验证码
        JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
        if (dataJsonObject != null) {
            if (dataJsonObject.has("code")) {
                // Step 0 carries the server's code and the trimmed phone number, in the same order
                // that ForgetPWFragmentStep2.newInstance takes them.
                fCallback.fragmentResult(0, dataJsonObject.optString("code"), phoneET.getText().toString().trim());
            }

        }
    }
}
