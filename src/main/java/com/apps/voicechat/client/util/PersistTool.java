/*
 * Static get and save pairs over one private SharedPreferences file named voicechat, looked up
 * again on each call. Saves use apply(), so a read right after a save already returns the new
 * value while the disk write finishes later. Reading a key with a getter of a different type from
 * the one it was saved with throws ClassCastException.
 */
package com.apps.voicechat.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.apps.voicechat.client.app.VoiceChatApplication;

/**
 * The app's settings and small stored state, in one SharedPreferences file.
 */
public class PersistTool {
    private static SharedPreferences sp() {
        return VoiceChatApplication.getInstance().getSharedPreferences("voicechat", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
