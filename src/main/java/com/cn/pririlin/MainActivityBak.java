/*
 * Hosts the main screen: a DrawerLayout whose right-hand drawer holds the user-center fragment,
 * and a content frame holding the recommend and heart fragments. Both content fragments are added
 * once in onCreate and then swapped by show and hide, so each keeps its state. The public methods
 * let other code switch the visible fragment, toggle the drawer or push fresh user data into the
 * fragments. They rely on onCreate having set the fields.
 */
package com.cn.pririlin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.cn.pririlin.fragment.MyCenterFragment;
import com.cn.pririlin.fragment.MyHertFragment;
import com.cn.pririlin.fragment.RecommendFragment;

public class MainActivityBak extends FragmentActivity implements
		View.OnClickListener {
	private FragmentManager fragmentManager;
	private MyCenterFragment myCenterFragment;
	private MyHertFragment myHertFragment;
	private RecommendFragment recommendFragment;
	private FrameLayout mRightDrawer;
	private DrawerLayout mDrawerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_bak);
		mRightDrawer = (FrameLayout) findViewById(R.id.right_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.content_drawer);
		// The shadow is drawn on the END edge to match the right-hand drawer.
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow02, GravityCompat.END);
		recommendFragment = new RecommendFragment();
		myCenterFragment = new MyCenterFragment();
		myHertFragment = new MyHertFragment();
		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.right_drawer, myCenterFragment)
				.commitAllowingStateLoss();

		// Both fragments share one container, so the later one would cover the first until
		// gotoNewsFragment hides it.
		fragmentManager.beginTransaction()
				.add(R.id.frame_container, recommendFragment)
				.add(R.id.frame_container, myHertFragment)
				.commitAllowingStateLoss();

		gotoNewsFragment();
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// Only a default case exists, so clicks routed here currently do nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	public void gotoNewsFragment() {
		// onCreate always sets this field, so the show/hide branch is the normal path. The else
		// branch adds a new fragment without hiding the other.
		if (recommendFragment != null) {
			fragmentManager.beginTransaction().show(recommendFragment)
					.hide(myHertFragment).commit();
		} else {
			recommendFragment = new RecommendFragment();
			fragmentManager.beginTransaction()
					.add(R.id.frame_container, recommendFragment).commit();
		}
	}

	public void gotoMyhertFragment() {
		// Mirrors gotoNewsFragment with the roles swapped.
		if (myHertFragment != null) {
			fragmentManager.beginTransaction().show(myHertFragment)
					.hide(recommendFragment).commit();
		} else {
			myHertFragment = new MyHertFragment();
			fragmentManager.beginTransaction()
					.add(R.id.frame_container, myHertFragment).commit();
		}
	}

	public void gotoDrawr() {
		// Toggles the right drawer: closes it if open, opens it otherwise.
		if (mDrawerLayout.isDrawerOpen(mRightDrawer)) {
			mDrawerLayout.closeDrawer(mRightDrawer);
		} else {
			mDrawerLayout.openDrawer(mRightDrawer);
		}
	}

	public void refreshImghead() {
		// Both fragments must exist; onCreate creates them, so this must not run before it.
		recommendFragment.refreshImgHead();
		myHertFragment.refreshImgHead();
	}

	public void refreshUserInfo() {
		// Pushes the current user data into the drawer's user-center fragment.
		myCenterFragment.setUserInfo2View();
	}
}
