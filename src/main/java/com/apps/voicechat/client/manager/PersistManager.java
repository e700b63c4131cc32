package com.apps.voicechat.client.manager;

import com.apps.voicechat.client.util.PersistTool;

public class PersistManager {
    private static final String KEY_MOYIN_ADD1_TIMES = "moyin_add1_times";

    /** How many times a non-VIP user has made an MP3. */
    public static int getMoyinAdd1Times() {
        return PersistTool.getInt(KEY_MOYIN_ADD1_TIMES, 0);
    }

    public static void addMoyinAdd1Times() {
        PersistTool.saveInt(KEY_MOYIN_ADD1_TIMES, getMoyinAdd1Times() + 1);
    }
}
