/*
 * Second step of password recovery: the user enters the SMS code and types a new password twice,
 * and the screen resets the password on the server. The expected code and the phone number arrive
 * through the newInstance arguments. validate compares the typed code with the stored phoneCode
 * before checking the passwords, and forgetPW sends the hashed password produced by encryptPW. A
 * 60-second countdown, started in onViewCreated, keeps the resend link disabled; a Timer thread
 * posts ticks to handler, which updates the link. Resending clears phoneCode until
 * processResponseData stores the new code and restarts the countdown.
 */
package com.cn.pririlin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.listener.ForgetPWFragmentCallback;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.util.YMD5Util;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "忘记密码"界面--步骤2--填写验证码和新密码
 */
public class ForgetPWFragmentStep2 extends YFragmentV4 {
    /**
     * 短信验证码
     */
    private EditText securityCodeET;
    /**
     * 再次获取短信验证码
     */
    private TextView againGetTV;
    /**
     * 重新获取验证码的计时
     */
    private int timeCout = 60;
    /**
     * Both are replaced on every startCodeTimer call, and cancelTimer stops whichever pair was
     * created last.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * 用于传递数据后回调
     */
    private ForgetPWFragmentCallback fCallback;
    /**
     * 手机号码
     */
    private String phoneNum;
    /**
     * 接收后台返回的短信验证码
     */
    private String phoneCode;
    /**
     * 新密码
     */
    private EditText passwordET;
    /**
     * 再次输入确认新密码
     */
    private EditText passwordConfirmET;

    /**
     * Bound to the looper of the thread that creates the fragment, so view updates happen in
     * handleMessage while TimerTask.run on the Timer thread only sends messages.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Example: starting at 60, the first tick after one second shows "59s" and the
                    // sixtieth shows "0s". The sixty-first tick resets timeCout to 60, stops the
                    // timer and re-enables the red resend link.
                    if (timeCout > 0) {
                        timeCout--;
                        againGetTV.setText(timeCout + "s");
                    } else {
                        timeCout = 60;
                        cancelTimer();
                        againGetTV.setText(getString(R.string.register_again_get));
                        againGetTV.setBackgroundResource(R.drawable.selector_red_bg);
                        againGetTV.setEnabled(true);
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Phone and code travel in the arguments Bundle, which the framework keeps when it re-creates
     * the fragment, while plain fields are lost.
     */
    public static ForgetPWFragmentStep2 newInstance(String code, String phone) {
        ForgetPWFragmentStep2 fPwFragmentStep2 = new ForgetPWFragmentStep2();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        fPwFragmentStep2.setArguments(bundle);
        return fPwFragmentStep2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fCallback = (ForgetPWFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现ForgetPWFragmentCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null unless the fragment was built by newInstance, and getString on
        // null would throw, so creation must go through newInstance.
        phoneCode = getArguments().getString("code");
        phoneNum = getArguments().getString("phone");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_forget_pw_step2, container, false);
        Button completeBtn = (Button) v.findViewById(R.id.complete);
        //完成
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    forgetPW();
                }
            }
        });
        passwordET = (EditText) v.findViewById(R.id.passwordET);
        passwordConfirmET = (EditText) v.findViewById(R.id.pw_new_confirm);

        againGetTV = (TextView) v.findViewById(R.id.register_again_get);
        //重新获取验证码
        againGetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再次获取验证码后，赋值为空，等待后台返回新的验证码
                phoneCode = "";
                againGetCode();
            }
        });
        // Disabled here so the link cannot be pressed before onViewCreated starts the countdown.
        againGetTV.setEnabled(false);
        securityCodeET = (EditText) v.findViewById(R.id.securityCodeET);
        initProgressBar(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The countdown starts here instead of in onCreate because startCodeTimer writes to
        // againGetTV, which exists only after onCreateView.
        super.onViewCreated(view, savedInstanceState);
        //开始计时
        startCodeTimer();
    }

    @Override
    public void onDestroy() {
        //取消计时
        cancelTimer();
        // The timer is cancelled before super so the Timer thread stops posting ticks once the
        // fragment is being destroyed.
        super.onDestroy();
    }

    /**
     * 验证数据是否合法
     */
    private boolean validate() {
        boolean flag = true;
        // Checks run in a fixed order and stop at the first failure, so only one toast appears:
        // typed code, server code present, codes match, both passwords filled, passwords equal,
        // then lengths and hashing.
        if (YValidateUtil.isEmptyString(securityCodeET.getText().toString())) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_securityCode_isEmpty));
        } else if (YValidateUtil.isEmptyString(phoneCode)) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_securityCode_get));
        } else if (!phoneCode.equals(securityCodeET.getText().toString())) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_securityCode_error));
        } else if (YValidateUtil.isEmptyString(passwordET.getText().toString().trim())) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_pw_isEmpty));
        } else if (YValidateUtil.isEmptyString(passwordConfirmET.getText().toString().trim())) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_newConfirmPW_isEmpty));
        } else if (!passwordET.getText().toString().trim().equals(passwordConfirmET.getText().toString().trim())) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_confirmPW_unComplete));
        } else if (!(passwordET.getText().length() >= 6 && passwordET.getText().length() <= 15)) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_PW_length));
        } else if (!(passwordConfirmET.getText().length() >= 6 && passwordConfirmET.getText().length() <= 15)) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_PW_length));
        } else {
            // encryptPW runs here only to detect a failed hash; forgetPW calls it again to build
            // the request.
            if (YValidateUtil.isEmptyString(encryptPW())) {
                flag = false;
                this.showMsgToast(getString(R.string.toast_msg_pw_encryptError));
            }
        }
        return flag;
    }

    /**
     * 密码加密
     */
    private String encryptPW() {
        // ps is split at index 15 and SwineContants.PW_STR is inserted between the two halves
        // before hashing again. If ps is shorter than 15 characters or hashing throws, the
        // exception is swallowed and the empty s is returned, which validate reports as an
        // encryption error.
        String ps = YMD5Util.getMD5(passwordET.getText().toString().trim());
        String s = "";
        try {
            s = YMD5Util.getMD5(ps.substring(0, 15) + SwineContants.PW_STR + ps.substring(15));
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * 重新获取短信验证码
     */
    private void againGetCode() {
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        // Resends to the number passed in at creation, which this screen gives no way to edit.
        map.put("mobile", phoneNum);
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
                // Replaces the phoneCode that the resend cleared, so validate can match against
                // the newly sent code.
                phoneCode = dataJsonObject.optString("code");
                //进入开始计时方法
                startCodeTimer();
            }

        }
    }

    /**
     * 开始计时
     */
    private void startCodeTimer() {
        // Shows the current timeCout at once because the first tick arrives only after one second.
        againGetTV.setText(timeCout + "s");
        //灰色背景
        againGetTV.setBackgroundResource(R.color.public_gray);
        againGetTV.setEnabled(false);
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // The 1000 ms delay and period give one decrement per second. The Timer thread only posts
        // messages, and all view changes happen in handler.
        timer.schedule(task, 1000, 1000); // 1s后启动任务,每1s执行一次

    }

    /**
     * 取消计时
     */
    private void cancelTimer() {
        // Null checks cover a call before startCodeTimer has ever created a timer or task.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 忘记密码--此为提交后台数据
     */
    private void forgetPW() {
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNum);
        // Sends the server-issued phoneCode; validate has already made sure it equals the typed
        // code.
        map.put("mobile_code", phoneCode);
        map.put("password", encryptPW());

        loadData2StringRequest("https://www.pigapp.example/App/login/doforgot_password", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                // The reply is parsed here instead of through parseResponseValidate, because
                // success is signalled by data.status.
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    // A non-empty exception string is shown and ends handling. Otherwise any
                    // prompt is shown, and status 1 reports step 1 to the host with empty strings;
                    // other status values leave the screen as it is.
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }
                        JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                        if (dataJsonObject != null) {
                            int status = dataJsonObject.optInt("status");
                            if (1 == status) {
                                fCallback.fragmentResult(1, "", "");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and no message is shown to the user.
                    e.printStackTrace();
                }
            }
        });
    }
}
