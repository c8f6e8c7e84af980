/*
 * Wraps one SharedPreferences file, whose name is held in a static field, for storing string and
 * int values. A shared static Context is resolved lazily by getContext, and every short overload
 * that takes no Context or file name goes through it. Calling setFileName or setContext first
 * redirects all later short calls to that file or Context. Writes use commit, so each save
 * finishes before the method returns.
 */
package com.lanvotec.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvotec.sdk.OkApplication;

public class DataUtils {
    /**
     * Shared by every short overload, so changing it moves all later reads and writes to another
     * preferences file.
     */
    private static String mFilename = "DataUtilsDefault";
    private static Context mContext;
    public static void setFileName(String fileName) {
        mFilename = fileName;
    }
    public static void setContext(Context context) {
        DataUtils.mContext = context;
    }

    /**
     * Stores a string in the default file by passing the resolved Context and the current file
     * name to the full overload.
     */
    public static void saveData(String key, String value) {
        saveData(getContext(), mFilename, key, value);
    }
    /**
     * Ints are kept under the same file as strings; reading a key with the other type's getter
     * throws ClassCastException in SharedPreferences.
     */
    public static void saveData(String key, int value) {
        SharedPreferences sharePreferences = getContext().getSharedPreferences(mFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * Uses commit rather than apply, so the value is on disk before the method returns.
     */
    public static void saveData(Context context, String filename, String key, String value){
            SharedPreferences sharePreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePreferences.edit();
            editor.putString(key, value);
            editor.commit();
    }


    /**
     * Returns null when the key is absent, which is what getData(key, def) relies on to choose its
     * default.
     */
    public static String getData(Context context, String filename, String key){
        SharedPreferences sharePreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sharePreferences.getString(key, null);
    }
    /**
     * Falls back first to OkApplication.get(), then to the current activity. It caches the first
     * non-null result, and it may still return null if neither is available.
     */
    public static Context getContext() {
        if (mContext == null) {
            mContext = OkApplication.get();
        }
        if (mContext == null) {
            mContext = OkApplication.getCurrentActivity();
        }
        return mContext;
    }
    public static String getData(String key){
        return getData(getContext(), mFilename, key);
    }
    /**
     * An absent key reads as 0, the same as a stored 0.
     */
    public static int getDataForInt(String key){
        SharedPreferences sharePreferences = getContext().getSharedPreferences(mFilename, Context.MODE_PRIVATE);
        return sharePreferences.getInt(key,0);
    }
    public static String getData(String key, String def){
        String data = getData(key);
        if(data == null){
            return def;
        }
        return data;
    }

    /**
     * Also returns 0 for null, since Integer.parseInt throws NumberFormatException on null; for
     * example "12a" gives 0 and "42" gives 42.
     */
    public static int convertToInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }
}
