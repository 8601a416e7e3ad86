/*
 * Reads and writes simple values in a private SharedPreferences file named "user", caching the
 * SharedPreferences object obtained from the first Context supplied. The scalar put methods save
 * synchronously with commit, while putSet rewrites a whole string set and saves it with apply.
 * When a key is absent the getters return fixed defaults: 0, an empty string, false, or null for
 * sets.
 */
package com.welrilio.media.util.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

public class PreferenceUtil {

    /**
     * Created on first use and reused by later calls, whatever Context those calls pass.
     */
    private static SharedPreferences sharedPreferences;
    public static final String USER = "user";

    private static SharedPreferences getSharedPreferences(Context context) {
        if (null == sharedPreferences) {
            sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // commit writes to disk before returning, so the value is saved by the time the method
        // ends.
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        // Reassigning the field stores the same cached object back, since getSharedPreferences
        // only creates one when the field is null.
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(key, 0);
    }

    public static String getString(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, false);
    }

    public static Set<String> getSet(Context context, String key){
        sharedPreferences = getSharedPreferences(context);
        // Returns null rather than an empty set when the key is missing; callers must not modify
        // the returned set in place.
        return sharedPreferences.getStringSet(key,null);
    }

    /**
     * isAdd chooses between adding value to, or removing it from, the set stored under key.
     */
    public static void putSet(Context context, String key, String value, Boolean isAdd) {

        Set<String> values;
        sharedPreferences = getSharedPreferences(context);
        values = sharedPreferences.getStringSet(key,null);
        if (values != null) {
            // the instance returned by getStringSet must not be modified; work on a copy
            values = new LinkedHashSet<String>(values);
        }

        // Example: with {"a"} stored, putSet(ctx, key, "b", true) writes {"a","b"}; with nothing
        // stored it writes the new set {"b"}.
        if(isAdd){
            if(values!=null){
                values.add(value);
            }else{
                values = new LinkedHashSet<String>();
                values.add(value);
            }
        }else{
            // Removing from a key with no set returns without writing; removing a value not in the
            // set still rewrites the unchanged set.
            if(values!=null){
                values.remove(value);
            }else{
                return ;
            }
        }

        SharedPreferences.Editor editor = getEditor(context);
        editor.putStringSet(key,values);
        // apply updates the in-memory values at once and writes to disk in the background, unlike
        // the commit used by the scalar setters.
        editor.apply();

    }

}
