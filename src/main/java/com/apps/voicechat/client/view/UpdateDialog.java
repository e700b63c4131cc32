/*
 * Offers an update when the server's version code is higher than the installed one, and opens its
 * download link if the user asks.
 */
package com.apps.voicechat.client.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.apps.voicechat.client.bean.UpdateAppBean;
import com.apps.voicechat.client.util.PhoneManager;

public class UpdateDialog {
    private final Activity mActivity;
    private final UpdateAppBean mAppInfo;

    public UpdateDialog(Activity activity, UpdateAppBean appInfo) {
        mActivity = activity;
        mAppInfo = appInfo;
    }

    /** Shows the dialog and returns true only when the version is newer than this app's. */
    public boolean checkShow() {
        // Equal codes count as current: a server code of 12 against an installed 12 returns false
        // and shows no dialog.
        if (mAppInfo.getVersionCode() <= PhoneManager.getInstance().getMyAppVersionCode()) {
            return false;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 V" + mAppInfo.getVersionName())
                .setMessage(mAppInfo.getContent())
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", (dialog, which) -> mActivity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(mAppInfo.getDownloadUrl()))))
                .show();
        // Returns as soon as the dialog is shown, before the user picks a button.
        return true;
    }
}
