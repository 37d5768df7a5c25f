/*
 * Keeps at most one Activity per simple class name in a static map, so adding a second instance of
 * the same class replaces the first; the stored activities can be finished all at once or by
 * class.
 */
package com.zaldevel.baseclass;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ActivityManager {
	private static final Map<String, Activity> activities = new HashMap<String, Activity>();

	public static Map<String, Activity> getActivities() {
		return activities;
	}

	public static final void add(Activity activity) {
		if (null == activity)
			return;
		activities.put(activity.getClass().getSimpleName(), activity);
	}

	/**
	 * Each finish is wrapped in its own try, so an exception from one activity is printed and the
	 * loop moves on to the rest.
	 */
	public static final void finishAll() {
		for (String key : activities.keySet()) {
			Activity act = activities.get(key);
			if (act != null) {
				try {
					act.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 确定所有的activity都已经finish了后，才清空队列
		activities.clear();
	}

	/**
	 * Uses the same simple-name key as add; the entry is removed even when no activity was stored
	 * for it.
	 */
	public static final void finishByActivityName(Class<?> cls) {
		if (null == cls)
			return;
		Activity act = activities.get(cls.getSimpleName());
		if (act != null) {
			act.finish();
		}
		activities.remove(cls.getSimpleName());

	}
}
