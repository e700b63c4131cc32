package com.apps.voicechat.client.app.ad;

import com.apps.voicechat.client.util.PersistTool;

public class AdsMangers {
    /** The ad network's position id of the splash ad. */
    public static final String SPLASH_POS_ID = "splash";
    /** Stored by MainDataTool.appUpdateAds() from the backend. */
    public static final String KEY_AD_ON = "ads_is_on";

    /** The stored ad switch, or defValue when none is stored yet. */
    public static boolean isAdOn(boolean defValue) {
        return PersistTool.getBoolean(KEY_AD_ON, defValue);
    }
}
