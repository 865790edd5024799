/*
 * Keeps at most one partial wake lock in a static field, so the CPU keeps running while the screen
 * is off. acquire does nothing while a lock is held, and release frees the lock and clears the
 * field so a later acquire creates a new one.
 */
package com.jy.ljylibrary.custom.screensavers;

import android.content.Context;
import android.os.PowerManager;

/**
 * 关屏时持有唤醒锁，开屏时释放
 */
public class PowerManagerWakeLock {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock == null) {
			wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ljylibrary:screensavers");
			wakeLock.acquire();
		}
	}

	/** 未持有时不做任何事 */
	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
