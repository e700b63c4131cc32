/*
 * Reports this app's own version name and code, querying the PackageManager anew on every call.
 */
package com.apps.voicechat.client.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.apps.voicechat.client.app.VoiceChatApplication;

public class PhoneManager {
    private static final PhoneManager instance = new PhoneManager();

    public static PhoneManager getInstance() {
        return instance;
    }

    private PackageInfo getPackageInfo() {
        VoiceChatApplication app = VoiceChatApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the running app's own package; the checked exception is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public String getMyAppVersionName() {
        return getPackageInfo().versionName;
    }

    public int getMyAppVersionCode() {
        return getPackageInfo().versionCode;
    }
}
