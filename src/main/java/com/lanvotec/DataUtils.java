package com.lanvotec;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvotec.sdk.OkApplication;

/**
 * Static key-value helpers over SharedPreferences; the no-context overloads use the shared file
 * name mFilename and the context from getContext().
 */
public class DataUtils {
	private static String mFilename = "DataUtilsDefault";
	private static Context mContext;

	public static void setFileName(String fileName) {
		mFilename = fileName;
	}

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		// Falls back to the application, which may be null, and caches it; no activity is held.
		if (mContext == null) {
			mContext = OkApplication.get();
		}
		return mContext;
	}

	/**
	 * 将数据保存到SharedPreferences文件里
	 *
	 * @param fileName
	 *            文件名
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void saveData(Context context, String fileName, String key,
			String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit() writes synchronously, so the value is on disk when this returns; avoid calling
		// on the UI thread for large data.
		editor.commit();
	}

	/**
	 * 将数据保存到SharedPreferences文件里
	 *
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void saveData(String key, String value) {
		DataUtils.saveData(getContext(), mFilename, key, value);
	}

	public static String getData(String key) {
		return DataUtils.getData(getContext(), mFilename, key);
	}

	public static String getData(String key, String defaultValue) {
		String value = DataUtils.getData(key);
		// Only a missing key yields the default; a stored empty string is returned as is.
		if (null == value) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * 获取SharedPreferences文件里的指定数据
	 *
	 * @param fileName
	 *            文件名
	 * @param key
	 *            键
	 * @return 值, 如果没有则返回null
	 */
	public static String getData(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	/**
	 * Non-numeric or null input gives 0, so a stored "0" and a bad value cannot be told apart.
	 */
	public static int convertToInt(String val) {
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
