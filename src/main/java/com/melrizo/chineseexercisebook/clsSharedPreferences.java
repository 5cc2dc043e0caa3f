/*
 * Stores app settings in two private SharedPreferences files: one for general values, including a
 * launch counter, and one for keywords. Writers save with commit, which writes synchronously, and
 * return true without checking commit's result. Setting readers fall back to the given default
 * when a key is missing or holds another type.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.content.SharedPreferences;

public class clsSharedPreferences {

    private SharedPreferences sprSetting;
    private SharedPreferences sprKeyWord;
    private Context cntContext;
    private String strPreferences = "LA-Preferences";
    private String strUsetTime = "LA-UseTime";
    private String strPreferencesKeyWord = "LA-KeyWord";

    public clsSharedPreferences(Context context) {

        this.cntContext = context;

        // Both files are opened once here, and all later calls reuse these handles.
        sprSetting = cntContext.getSharedPreferences(strPreferences, Context.MODE_PRIVATE);
        sprKeyWord = cntContext.getSharedPreferences(strPreferencesKeyWord, Context.MODE_PRIVATE);

    }

    public boolean fncRemoveAllSetting() {

        // Clears only the settings file, including the use-time counter; the keyword file is kept.
        SharedPreferences.Editor editor = sprSetting.edit();
        editor.clear();
        editor.commit();
        return true;

    }

    public boolean fncRemoveSingleSetting(String key) {

        SharedPreferences.Editor editor = sprSetting.edit();
        editor.remove(key);
        editor.commit();
        return true;

    }

    public boolean fncWriteBoolean(String key, boolean value) {

        SharedPreferences.Editor editor = sprSetting.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return true;

    }

    public boolean fncWriteString(String key, String value) {

        SharedPreferences.Editor editor = sprSetting.edit();
        editor.putString(key, value);
        editor.commit();
        return true;

    }

    public boolean fncWriteInt(String key, int value) {

        SharedPreferences.Editor editor = sprSetting.edit();
        editor.putInt(key, value);
        editor.commit();
        return true;

    }

    /**
     * SharedPreferences has no double type, so the value's 64-bit pattern is stored as a long and
     * restored bit for bit by fncReadDouble.
     */
    public boolean fncWriteDouble(String key, double value) {

        SharedPreferences.Editor editor = sprSetting.edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.commit();
        return true;

    }

    public boolean fncReadBoolean(String key, boolean defValue) {

        // Catching the exception turns a key stored with a different type into defValue.
        try {
            return sprSetting.getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }

    }

    public String fncReadString(String key, String defValue) {

        try {
            return sprSetting.getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }

    }

    public int fncReadInt(String key, int defValue) {

        try {
            return sprSetting.getInt(key, defValue);
        } catch (Exception e) {
            return defValue;
        }

    }

    public double fncReadDouble(String key, double defValue) {

        try {
            // The default goes through the same bit conversion, so it comes back unchanged when
            // the key is missing.
            return Double.longBitsToDouble(sprSetting.getLong(key, Double.doubleToLongBits(defValue)));
        } catch (Exception e) {
            return defValue;
        }

    }

    public boolean fncKeyWordWrite(String key, String value) {

        SharedPreferences.Editor editor = sprKeyWord.edit();
        editor.putString(key, value);
        editor.commit();
        return true;

    }

    /**
     * Unlike the settings readers, this has no exception fallback.
     */
    public String fncKeyWordRead(String key, String defValue) {

        return sprKeyWord.getString(key, defValue);

    }

    /**
     * Reads, increments and saves the counter, then returns the new total: the first call on a
     * fresh install returns 1.
     */
    public int fncAumentUseTime() {

        int intVal = fncReadInt(strUsetTime, 0);
        intVal += 1;
        fncWriteInt(strUsetTime, intVal);
        return intVal;

    }

}
