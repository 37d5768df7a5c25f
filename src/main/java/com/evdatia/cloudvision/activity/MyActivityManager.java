/*
 * Keeps a static registry of activities keyed by simple class name, so any code can finish one
 * activity by class or finish them all. Each class name holds one entry, so adding a second
 * instance of the same class replaces the first.
 */
package com.evdatia.cloudvision.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyActivityManager {
	
	private static final Map<String, Activity> activities=new HashMap<String, Activity>();
	/**
	 * Returns the live map, so changes made by a caller change the registry.
	 */
	public static Map<String, Activity> getActivities() {
		return activities;
	}
	
	public static final void add(Activity activity){
		if (activity!=null) {
			activities.put(activity.getClass().getSimpleName(), activity);
		}
	}
	
	public static final void finishAll(){
		Set<String> keySet= MyActivityManager.activities.keySet();
		// Each stored activity is finished. An exception is printed and not rethrown, so one
		// failure does not stop the rest, and the map is emptied afterwards.
		for (String key:keySet ) {
			if (MyActivityManager.activities.get(key)!=null) {
				try {
					MyActivityManager.activities.get(key).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		MyActivityManager.activities.clear();
	}
	
	public static final void finishByActivityName(Class<?> name){
		if (name!=null) {
			Activity activity=MyActivityManager.activities.get(name.getSimpleName());
			if (activity!=null) {
				activity.finish();
			}
			// The entry is removed even when no activity was stored under that name.
			MyActivityManager.activities.remove(name.getSimpleName());
		}
		
	}

}
