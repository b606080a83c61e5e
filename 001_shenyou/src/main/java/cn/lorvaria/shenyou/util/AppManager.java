/*
 * Process-wide single instance that records open activities in a stack: addActivity pushes one,
 * and finishActivity removes it and finishes it.
 */
package cn.lorvaria.shenyou.util;

import java.util.Stack;

import android.app.Activity;

/**
 * Activity管理:记录打开的页面
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束并移除指定的Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Avoids calling finish again on an activity already finishing; it is removed from the
			// stack either way.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
