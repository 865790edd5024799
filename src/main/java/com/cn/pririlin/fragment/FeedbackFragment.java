/*
 * Collects free-text feedback and posts it to the feedback endpoint. The submit button runs
 * validate first, which shows a toast and stops when the text is empty. Only after that does
 * submitFeedback show the progress bar, put the text under the "content" key and send it, passing
 * the raw response to parseResponseValidate. processResponseData adds nothing to the superclass,
 * so any success handling comes from the base class.
 */
package com.cn.pririlin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YFragmentV4;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈Fragment
 */
public class FeedbackFragment extends YFragmentV4 {
    /**
     * Bound in onCreateView; validate and submitFeedback both read it, so neither may run before
     * the view is created.
     */
    private EditText contentET;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_feedback, container, false);
        contentET = (EditText) v.findViewById(R.id.feedback_content);
        Button submitBtn = (Button) v.findViewById(R.id.submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    submitFeedback();
                }
            }
        });
        // Called before the view is returned so the progress bar that submitFeedback shows is
        // already set up.
        initProgressBar(v);
        return v;
    }

    /**
     * 验证数据是否合法
     */
    private boolean validate() {
        boolean flag = true;
        if (YValidateUtil.isEmptyString(contentET.getText().toString())) {
            flag = false;
            this.showMsgToast(getString(R.string.toast_msg_feedbackContent_isEmpty));
        }
        return flag;
    }

    /**
     * 意见反馈
     */
    private void submitFeedback() {
        //进度条
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        // Text is sent exactly as typed, without trimming, unlike the phone field in the password
        // screens.
        map.put("content", contentET.getText().toString());
        loadData2StringRequest("http://www.pigapp.example/App/system/do_feedback", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                parseResponseValidate(response);
            }
        });
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
    }
}
