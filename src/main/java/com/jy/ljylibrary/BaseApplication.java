/*
 * Keeps a list of activities that callers register with addActivity. The remove methods drop
 * entries and finish them, and exit finishes every registered activity and empties the list.
 */
package com.jy.ljylibrary;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的activity的容器，用于关闭页面和退出APP
 */
public class BaseApplication extends Application {

	private List<Activity> activityList = new LinkedList<Activity>();

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 从容器中移除并关闭activity
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
		activity.finish();
	}

	/**
	 * 移除容器中不包含activityString的activity
	 */
	public void removeActivityUnThisOther(String activityString) {
		// Iterates over a copy, because removeActivity changes activityList and would otherwise
		// cause a ConcurrentModificationException during the loop.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			if (!activity.getClass().getName().contains(activityString))
				removeActivity(activity);
		}
	}

	/**
	 * 关闭所有activity，退出APP
	 */
	public void exit() {
		for (Activity activity : activityList)
			activity.finish();
		activityList.clear();
	}
}
