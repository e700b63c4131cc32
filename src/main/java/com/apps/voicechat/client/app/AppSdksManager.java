package com.apps.voicechat.client.app;

import com.apps.voicechat.client.manager.SpeachManager;

/**
 * Starts what may run only after the user agreed to the privacy terms.
 */
public class AppSdksManager {
    private static final AppSdksManager instance = new AppSdksManager();

    public static AppSdksManager getInstance() {
        return instance;
    }

    public void initSdks() {
        SpeachManager.getInstance().init(VoiceChatApplication.getInstance());
    }
}
