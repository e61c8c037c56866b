package com.sytanix.gj.manger;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open screens (BaseActicity adds each on create and removes it on destroy), so
 * the app can close them all when it exits.
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Screens register in BaseActicity and often again in their own onCreate: keep one entry.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * Removes the screen from the stack and finishes it when it is not finishing already.
	 */
	public void killActivity(Activity activity) {
		if (activity != null && activityStack != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every screen on the stack.
	 */
	private void killAllActivity() {
		if (activityStack == null) {
			return;
		}
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用: finishes every screen, then ends the app's process.
	 */
	public void AppExit(Context context) {
		try {
			killAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
