/*
 * Holds the running Application in a static field and a list of registered activities. The static
 * field is null until onCreate runs. exit() finishes each activity in insertion order and then
 * empties the list.
 */
package com.quadalor;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class KcApplication extends Application {
	private static KcApplication instance;
	// 打开过的界面，退出时统一关闭
	private List<Activity> activityList = new ArrayList<Activity>();

	public static KcApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
