/*
 * Keeps one boolean flag in a private preferences file. It reads true until
 * setFirstTimeLaunch(false) has been stored.
 */
package com.seldavex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in the app's preferences whether the app has been launched before.
 */
public class PrefManager {
    private static final String PREF_NAME = "launch";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply() changes the in-memory value at once and writes it to disk in the background.
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
