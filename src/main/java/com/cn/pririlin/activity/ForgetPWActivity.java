/*
 * Hosts the two-step password reset. Step 1 collects account details and reports through
 * fragmentResult, which either swaps in step 2 with the code and phone or closes the screen.
 */
package com.cn.pririlin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YFragmentActivity;
import com.cn.pririlin.fragment.ForgetPWFragmentStep1;
import com.cn.pririlin.fragment.ForgetPWFragmentStep2;
import com.cn.pririlin.listener.ForgetPWFragmentCallback;

/**
 * @类说明 忘记密码
 */
public class ForgetPWActivity extends YFragmentActivity implements
		ForgetPWFragmentCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pw);
		addActivity();

		initUI();

		setTitle(getString(R.string.forgetPW_title));

		// After recreation the FragmentManager restores the existing fragment, so adding step 1
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			ForgetPWFragmentStep1 forgetPWFragmentStep1 = new ForgetPWFragmentStep1();// 填写账号信息
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frameLayout, forgetPWFragmentStep1).commit();
		}
	}

	@Override
	public void fragmentResult(int type, String code, String phone) {
		// Type 0 moves to step 2 and type 1 closes the screen; any other type is ignored.
		if (type == 0) {
			addStep2(code, phone);
		} else if (type == 1) {
			removeActivity();
		}
	}

	/**
	 * 重新设置密码页
	 */
	private void addStep2(String code, String phone) {
		ForgetPWFragmentStep2 forgetPWFragmentStep2 = ForgetPWFragmentStep2
				.newInstance(code, phone);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.frameLayout, forgetPWFragmentStep2);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Keeping the replace on the back stack lets Back return to step 1 instead of leaving the
		// screen.
		ft.addToBackStack(null);
		ft.commit();
	}
}
