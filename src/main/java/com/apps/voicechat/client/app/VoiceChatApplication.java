package com.apps.voicechat.client.app;

import com.apps.voicechat.client.util.PersistTool;
import com.ywl5320.wlmusic.app.WlMyApplication;

public class VoiceChatApplication extends WlMyApplication {
    private static VoiceChatApplication instance;

    public static VoiceChatApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Once the user has agreed (SplashActivityTX), the SDKs start with every launch.
        if (PersistTool.getBoolean("checkAppAgreement", false)) {
            AppSdksManager.getInstance().initSdks();
        }
    }
}
