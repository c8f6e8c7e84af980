/*
 * Finds the process's Application and its activities by reflection on the framework's hidden
 * ActivityThread class instead of being handed them. get caches the Application in a static field
 * that the private constructor fills as a side effect; the activity lookups read ActivityThread's
 * mActivities map and the paused or stopped flag of each record. Any reflective failure is caught
 * and gives null, an uncached result, or zero.
 */
package com.lanvotec.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class OkApplication {
	static private Application application;

	/**
	 * Double-checked lock so only one thread runs the lookup at a time; if it fails the field
	 * stays null and every later call tries again.
	 */
	static public Application get() {
		if (application == null) {
			synchronized (OkApplication.class) {
				if (application == null) {
					new OkApplication();
				}
			}
		}
		return application;
	}

	/**
	 * The new instance is unused; constructing it just runs this lookup, which writes the static
	 * field.
	 */
	private OkApplication() {
		try {
			Class<?> activityThreadClass = Class
					.forName("android.app.ActivityThread");
			if (activityThreadClass == null) {
				return;
			}
			Method method = activityThreadClass
					.getMethod("currentActivityThread");
			if (method == null) {
				return;
			}
			method.setAccessible(true);
			Object activityThreadObject = method.invoke(null);

			@SuppressWarnings("rawtypes")
			Method applicationMethod = activityThreadObject.getClass()
					.getMethod("getApplication");
			if (applicationMethod == null) {
				return;
			}
			// Reached only when every reflective step works; any throw leaves application null and
			// prints the trace.
			application = (Application) applicationMethod.invoke(activityThreadObject);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception, including the one from a null Application returned by get, is caught and
	 * gives null.
	 */
	public static String getPackageName() {
		try {
			PackageInfo info = get().getPackageManager().getPackageInfo(
					get().getPackageName(), 0);
			return info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Activity getCurrentActivity() {
		return CurActivity();
	}

	/**
	 * Returns the first record, in the map's iteration order, whose paused flag is false, or null
	 * if all are paused or reflection throws.
	 */
	private static Activity CurActivity() {
		try {
			Class<?> activityThreadClass = Class
					.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod(
					"currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass
					.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<Object, Object> activities = (Map<Object, Object>) activitiesField
					.get(activityThread);
			for (Object activityRecord : activities.values()) {
				Class<?> activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass
						.getDeclaredField("paused");
				pausedField.setAccessible(true);
				boolean paused = pausedField.getBoolean(activityRecord);
				if (!paused) {
					Field activityField = activityRecordClass
							.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity) activityField
							.get(activityRecord);
					return activity;
				}
			}
		} catch (Throwable e) {

		}
		return null;
	}

	/**
	 * Counts records whose stopped flag is false; a failure anywhere gives 0, the same as having
	 * no visible activities.
	 */
	public static int GetActivityCount() {
		try {
			Class<?> activityThreadClass = Class
					.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod(
					"currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass
					.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<Object, Object> activities = (Map<Object, Object>) activitiesField
					.get(activityThread);

			int nCount = 0;
			for (Object activityRecord : activities.values()) {
				Class<?> activityRecordClass = activityRecord.getClass();
				Field stoppedField = activityRecordClass
						.getDeclaredField("stopped");
				stoppedField.setAccessible(true);
				boolean stopped = stoppedField.getBoolean(activityRecord);
				if (!stopped) {
					nCount++;
				}
			}
			return nCount;
		} catch (Throwable e) {
			return 0;
		}
	}
}
