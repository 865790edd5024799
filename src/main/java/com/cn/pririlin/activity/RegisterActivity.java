/*
 * Runs a three-step registration flow, showing one fragment at a time in the same frame layout.
 * Each step fragment reports to fragmentResult through RegisterFragmentCallback. That method swaps
 * in the next step and passes along the code and phone, and the last step ends the activity with a
 * result.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YFragmentActivity;
import com.cn.pririlin.fragment.RegisterFragmentStep1;
import com.cn.pririlin.fragment.RegisterFragmentStep2;
import com.cn.pririlin.fragment.RegisterFragmentStep3;
import com.cn.pririlin.listener.RegisterFragmentCallback;

public class RegisterActivity extends YFragmentActivity implements RegisterFragmentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        addActivity();

        initUI();
        setTitle(getString(R.string.register));
        // Step 1 is added only on a fresh start. After recreation the fragment manager restores
        // whichever step was showing, and adding step 1 again would put a second fragment in the
        // frame.
        if (savedInstanceState == null) {
            RegisterFragmentStep1 fragment = new RegisterFragmentStep1();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout, fragment)
                    .commit();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Step 0 opens step 2 with the SMS code and phone, and step 1 opens step 3 with the phone only.
     * Step 2 finishes with "isRegister"=true and result code 0. Other values are ignored.
     */
    @Override
    public void fragmentResult(int step, String code, String phone) {
       if (0 == step) {
            addStep2(code, phone);
        } else if (1 == step) {
            addStep3(phone);
        } else if (2 == step) {
            Intent data = new Intent();
            data.putExtra("isRegister", true);
            setResult(RESULT_CANCELED, data);
            removeActivity();
        }
    }

    /**
     * Replaces the current step and records the change on the back stack, so the back key returns
     * to step 1.
     */
    private void addStep2(String code, String phone) {
        RegisterFragmentStep2 step2Fragment = RegisterFragmentStep2.newInstance(code, phone);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, step2Fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Works the same way as addStep2, so the back key returns to step 2. Only the phone is passed
     * on.
     */
    private void addStep3(String phone) {
        RegisterFragmentStep3 step3Fragment = RegisterFragmentStep3.newInstance(phone);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, step3Fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }
}
