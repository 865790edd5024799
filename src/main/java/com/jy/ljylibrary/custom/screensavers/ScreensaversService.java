/*
 * A service, not bindable, that disables the system keyguard while it runs and reacts to screen
 * on/off broadcasts. onCreate disables the keyguard, registers mScreenReceiver and broadcasts the
 * start action. onDestroy releases the wake lock, re-enables the keyguard, unregisters the
 * receiver and broadcasts the stop action. The receiver releases the wake lock before screenOn and
 * acquires it before screenOff; both are empty hooks for subclasses.
 */
package com.jy.ljylibrary.custom.screensavers;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jy.ljylibrary.YContants;

/**
 * 定制屏保服务，继承了它，重写了以下操作 --> 屏幕开屏了：screenOn。屏幕关屏了： screenOff
 */
public class ScreensaversService extends Service {

	/**
	 * Kept so onDestroy can re-enable the same lock that onCreate disabled.
	 */
	private KeyguardManager.KeyguardLock lock;

	/**
	 * 广播统一接收器
	 */
	BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the two actions added to the filter in onCreate reach here; any other action is
			// ignored.
			if (action.equals(Intent.ACTION_SCREEN_ON)) {// 屏幕开屏广播
				PowerManagerWakeLock.release();
				screenOn();
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 屏幕关屏广播
				PowerManagerWakeLock.acquire(getApplicationContext());
				screenOff();
			}
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 禁用系统锁屏界面
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		lock = km.newKeyguardLock("KeyguardLock");
		if (lock != null)
			lock.disableKeyguard();

		// 注册开屏，关屏广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenReceiver, filter);

		// 广播服务已启动
		Intent mIntent = new Intent();
		mIntent.setAction(YContants.ACTION_START_POWER_SCREEN);
		sendBroadcast(mIntent);
	}

	/**
	 * 结束服务
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		PowerManagerWakeLock.release();
		// 开启系统锁屏界面
		if (lock != null)
			lock.reenableKeyguard();

		// Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(mScreenReceiver);

		// 广播服务已结束
		Intent mIntent = new Intent();
		mIntent.setAction(YContants.ACTION_STOP_POWER_SCREEN);
		sendBroadcast(mIntent);
	}

	/**
	 * 开屏的实现方法
	 */
	public void screenOn() {

	}

	/**
	 * 关屏的实现方法
	 */
	public void screenOff() {

	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
