/*
 * Schedules and cancels a repeating broadcast alarm, identified by one fixed action string and
 * request code 0.
 */
package com.jy.ljylibrary.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class YAlarmUtil {
    /**
     * 设置重复定时器,每5分钟发送一次广播
     *
     * @param context
     * @param triggerAtTime :long 距当前时间的首次触发延时(毫秒)
     */
    public void setAlarmTime(Context context, long triggerAtTime) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent in = new Intent("android.alarm.demo.action");

			/* PendingIntent.getBroadcast,说明延时启动的是一个广播*/
			/*FLAG_CANCEL_CURRENT	 作用：如果当前系统中已经存在一个相同的PendingIntent对象，
				那么就将先将已有的PendingIntent取消，
				然后重新生成一个PendingIntent对象.*/

        PendingIntent sender = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);
        // Repeat interval in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes.
        int time = 5 * 60 *1000;
        // RTC_WAKEUP measures the first trigger against wall-clock time and wakes the device; with
        // triggerAtTime 2000 the first broadcast fires two seconds from now, then every five
        // minutes.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtTime, time, sender);

    }

    /**
     * 关闭定时器
     *
     * @param context
     */
    public void cancelAlarm(Context context) {
        Intent i = new Intent("android.alarm.demo.action");
        // The intent has the same action and request code as in setAlarmTime, so the alarm manager
        // matches this PendingIntent to the scheduled alarm and removes it.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(sender);
    }
}
