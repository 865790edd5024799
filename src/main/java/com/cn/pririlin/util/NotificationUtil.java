/*
 * Posts status-bar notifications through the legacy Notification API and uses the numeric form of
 * the id string as the notification id, so a later call with the same id replaces the earlier one.
 * showMsgNotification shows only a title and text, with no tap action. showDataNotification maps a
 * type string to a target activity and extras; for the update type it stores update info through
 * SharedPreferencesUtil instead. It wraps the intent in a PendingIntent that opens on tap.
 */
package com.cn.pririlin.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.cn.pririlin.LaunchActivity;
import com.cn.pririlin.R;
import com.cn.pririlin.activity.ArticleActivity;
import com.cn.pririlin.activity.CardActivity;
import com.cn.pririlin.activity.GalleryUrlActivity;
import com.cn.pririlin.activity.MyCenterActivity;
import com.cn.pririlin.activity.MyNoticesActivity;
import com.cn.pririlin.activity.ProjectActivity;
import com.cn.pririlin.activity.SubNumberActivity;
import com.cn.pririlin.activity.TopicActivity;
import com.cn.pririlin.activity.WebViewActivity;

public class NotificationUtil {
    private static Notification.Builder builder;

    /**
     * 只显示通用消息文字
     *
     * @param mContext
     * @param id
     * @param title
     * @param Content
     */
    public static void showMsgNotification(Context mContext,
                                           String id, String title, String Content) {
        // id must parse as an int, otherwise Integer.parseInt at the notify call throws
        // NumberFormatException.
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 构造Notification的内容
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        // 设置显示在状态栏的通知提示信息
        notification.tickerText = "你有新的消息，请注意查收！";
        notification.when = System.currentTimeMillis();
        // Both flags are set, so the notification is removed when tapped but survives a clear-all.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // 使用系统默认的声音和灯光
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        // 设置显示灯光
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        // A null PendingIntent means a tap does nothing beyond auto-cancel.
        notification.setLatestEventInfo(mContext, title, Content, null);
        notificationManager.notify(Integer.parseInt(id), notification);
    }

    /**
     * 显示跳转消息
     *
     * @param mContext
     * @param type
     * @param id
     * @param from
     * @param Content
     * @param url
     */
    public static void showDataNotification(Context mContext, String type, String id, String from,
                                            String Content, String url) {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 构造Notification的内容
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        // 设置显示在状态栏的通知提示信息
        notification.tickerText = Content;
        notification.when = System.currentTimeMillis();
        // Unlike showMsgNotification, only auto-cancel is set, so clear-all removes this one.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // 使用系统默认的声音和灯光
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        // 设置显示灯光
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        Intent notificationIntent = new Intent();
        // The type string chooses the activity and the extra key: news, zt, video and photo send
        // id; subscribe, focus and comments send uid; topic sends topicId. An unknown type leaves
        // the intent without a component.
        if ("news".equals(type)) {
            notificationIntent.setClass(mContext, ArticleActivity.class);
            // parseInt throws here for a non-numeric id, before any notification is shown.
            notificationIntent.putExtra("id", Integer.parseInt(id));
        } else if ("topic".equals(type)) {
            notificationIntent.setClass(mContext, TopicActivity.class);
            notificationIntent.putExtra("topicId", Integer.parseInt(id));
        } else if ("subscribe".equals(type)) {
            notificationIntent.setClass(mContext, SubNumberActivity.class);
            notificationIntent.putExtra("uid", Integer.parseInt(id));
        } else if ("focus".equals(type)) {
            notificationIntent.setClass(mContext, MyCenterActivity.class);
            notificationIntent.putExtra("uid", Integer.parseInt(id));
        } else if ("comments".equals(type)) {
            notificationIntent.setClass(mContext, MyNoticesActivity.class);
            notificationIntent.putExtra("uid", Integer.parseInt(id));
            notificationIntent.putExtra("position", 0);
        } else if ("update".equals(type)) {
            notificationIntent.setClass(mContext, LaunchActivity.class);
            // The update type passes no extras and instead saves the flag and URL to preferences.
            SharedPreferencesUtil.getInstance(mContext).setIfUpdate(true);
            SharedPreferencesUtil.getInstance(mContext).setUpdateUrl(url);
        } else if ("ad".equals(type)) {
            notificationIntent.setClass(mContext, WebViewActivity.class);
            // The ad type is the only branch that sends url as an extra, but id must still be
            // numeric for notify.
            notificationIntent.putExtra("url", url);
        }else if ("zt".equals(type)) {
            notificationIntent.setClass(mContext, ProjectActivity.class);
            notificationIntent.putExtra("id", Integer.parseInt(id));
        }else if ("video".equals(type)) {
            notificationIntent.setClass(mContext, CardActivity.class);
            notificationIntent.putExtra("id", Integer.parseInt(id));
            notificationIntent.putExtra("type", "video");
        } else if ("photo".equals(type)) {
            notificationIntent.setClass(mContext, GalleryUrlActivity.class);
            notificationIntent.putExtra("id", Integer.parseInt(id));
            notificationIntent.putExtra("position", -1);
        }
        // 每次设置不同的Data，使各条通知的PendingIntent互不覆盖
        notificationIntent.setData(Uri.parse("custom://"
                + System.currentTimeMillis()));
        // If the target activity is already in the task, CLEAR_TOP finishes the activities above
        // it.
        notificationIntent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // disId carries the original id string to the opened activity, whatever the type.
        notificationIntent.putExtra("disId", id);
        // FLAG_UPDATE_CURRENT replaces extras only on a matching PendingIntent, and the unique
        // data set above prevents a match across calls.
        PendingIntent contentItent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(mContext, "爱猪宝", Content,
                contentItent);
        notificationManager.notify(Integer.parseInt(id), notification);
    }
}
