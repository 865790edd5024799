/*
 * Second registration step: takes the server's verification code and the phone number from the
 * fragment arguments, compares the code the user types with the server's code, and on a match
 * reports step 1 to the host through RegisterFragmentCallback. A countdown shown on the "get
 * again" text keeps that control disabled until it runs out. Tapping it then clears the stored
 * code and asks the server for a new one, and a reply with a code restarts the countdown. A Timer
 * thread only posts messages; the Handler updates the views on its looper, and onDestroy cancels
 * the timer.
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
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.listener.RegisterFragmentCallback;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册页面第二步
 */
public class RegisterFragmentStep2 extends YFragmentV4 implements View.OnClickListener {
    private RegisterFragmentCallback registerFragmentCallback;

    private String phoneCode;//从服务器返回的验证码
    private String phoneNum;//手机号

    private EditText securityCodeET; //输入的验证码
    private TextView againGetTV;

    //计时相关属性
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left in the countdown; counts down from 60 and is set back to 60 when the countdown
     * finishes.
     */
    private int timeCout = 60;

    /**
     * Puts the code and the phone number into the arguments, which onCreate reads back; onCreate
     * fails if the fragment is built without these arguments.
     */
    public static RegisterFragmentStep2 newInstance(String code, String phone) {
        RegisterFragmentStep2 registerFragmentStep2 = new RegisterFragmentStep2();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("phone", phone);
        registerFragmentStep2.setArguments(bundle);
        return registerFragmentStep2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            registerFragmentCallback = (RegisterFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现YFragmentCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneCode = this.getArguments().getString("code");
        phoneNum = this.getArguments().getString("phone");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_register_step2, container, false);
        Button submitBtn = (Button) v.findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);
        againGetTV = (TextView) v.findViewById(R.id.register_again_get);
        againGetTV.setOnClickListener(this);
        // Disabled from the start; onViewCreated starts the countdown, and only the countdown's
        // end enables it.
        againGetTV.setEnabled(false);
        securityCodeET = (EditText) v.findViewById(R.id.securityCodeET);
        initProgressBar(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startCodeTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (validate()) {
                    // 1 marks step two; the server code passed here equals what the user typed,
                    // because validate has compared them.
                    registerFragmentCallback.fragmentResult(1, phoneCode, phoneNum);
                }
                break;
            case R.id.register_again_get:
                // The old code is cleared before the new request, so a submit made while it runs
                // fails with the "get code" message instead of matching a stale code.
                phoneCode = "";
                againGetCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Timer is cancelled before the superclass teardown so no further ticks reach the handler
        // for a destroyed fragment.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * 进行手机号验证码验证
     */
    private boolean validate() {
        boolean flag = true;
        // Checks run in order: typed code empty, no server code held, then an exact, untrimmed
        // string comparison.
        if (YValidateUtil.isEmptyString(securityCodeET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_securityCode_isEmpty));
        } else if (YValidateUtil.isEmptyString(phoneCode)) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_securityCode_get));
        } else if (!phoneCode.equals(securityCodeET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_securityCode_error));
        }
        return flag;
    }

    private void againGetCode() {
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNum);
        loadData2StringRequest(Request.Method.POST, "https://www.swine-app.example/App/register/do_sendSms", false, map, new ParseResponseListener() {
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
        // Only a reply carrying a code stores it and restarts the countdown; otherwise phoneCode
        // stays empty and the control stays enabled.
        if (dataJsonObject != null && dataJsonObject.has("code")) {
            phoneCode = dataJsonObject.optString("code");
            startCodeTimer();
        }
    }

    /**
     * Each call builds a new Timer and TimerTask. The text first shows "60s" and the first tick
     * comes one second later, so the text goes 59s, 58s … 0s and the 61st tick re-enables the
     * control.
     */
    private void startCodeTimer() {
        againGetTV.setText(timeCout + "s");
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
        timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
    }

    /**
     * Null checks cover onDestroy running before any countdown has started.
     */
    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
        if (task != null)
            task.cancel();
    }

    /**
     * Created with the fragment, so it uses the looper of the thread that built the fragment; the
     * timer thread only sends what=1 messages here, and the views are only touched inside this
     * handler.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: at 1 the tick lowers it to 0 and shows "0s"; on the next tick it is
                    // 0, so the count resets to 60, the timer stops and the "get again" text is
                    // restored and enabled.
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
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

}
