/*
 * Shows the help and feedback screen: it sets the layout and title, then places a FeedbackFragment
 * in the frame layout.
 */
package com.cn.pririlin.activity;

import android.os.Bundle;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.fragment.FeedbackFragment;

/**
 * 帮助与反馈
 */
public class HelpAndFeedbackActivity extends YActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_feedback);
		addActivity();
		initUI();
		setTitle("帮助与反馈");
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// it, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frameLayout, new FeedbackFragment())
					.commit();
		}
	}
}
