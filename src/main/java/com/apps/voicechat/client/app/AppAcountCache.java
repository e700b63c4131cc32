package com.apps.voicechat.client.app;

import com.apps.voicechat.client.util.PersistTool;

/**
 * The signed-in user's stored state. Sign-in and billing are not part of this app, so nothing here
 * sets it: both stay false unless stored under these keys.
 */
public class AppAcountCache {
    public static final String KEY_LOGINED = "login_is_logined";
    public static final String KEY_VIP = "login_is_vip";

    public static boolean getLoginIsLogined() {
        return PersistTool.getBoolean(KEY_LOGINED, false);
    }

    public static boolean isVip() {
        return PersistTool.getBoolean(KEY_VIP, false);
    }
}
