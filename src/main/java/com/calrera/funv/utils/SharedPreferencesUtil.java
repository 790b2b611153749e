/*
 * Static helpers over one private preference file. Each call fetches the file by name and reads or
 * writes a single key; writes use apply, which saves in the background. The user record is kept as
 * a JSON string, so saveUser and getUser go through putString and getString.
 */
package com.calrera.funv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.RegistData;
import com.google.gson.Gson;

/**
 * Reads and writes the app's preference file, Constant.SHAREDPREFERENCES_NAME.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply returns at once, and a read right after it still sees the new value from memory.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns 0 when nothing is stored under key.
     */
    public static int getInt(Context context, String key) {
        // A stored 0 and a missing key read the same.
        return getPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Stores the user as JSON under Constant.USER.
     */
    public static void saveUser(Context context, RegistData user) {
        putString(context, Constant.USER, new Gson().toJson(user));
    }

    /**
     * The stored user, or an empty one when nobody is stored.
     */
    public static RegistData getUser(Context context) {
        // When no string is stored, Gson returns null for null input, and the next line replaces
        // that with a new empty RegistData.
        RegistData user = new Gson().fromJson(getString(context, Constant.USER), RegistData.class);
        return user == null ? new RegistData() : user;
    }

    /**
     * Clears the stored user and the login flag; the other settings stay.
     */
    public static void logout(Context context) {
        // Both keys are removed in one edit, so they go together.
        getPreferences(context).edit().remove(Constant.USER).remove(Constant.ISLOGIN).apply();
    }
}
