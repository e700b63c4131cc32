/*
 * Every share builds one ACTION_SEND intent that carries a content URI for the file, with read
 * permission granted. It then aims the intent at a fixed component of another app or wraps it in a
 * chooser. A missing target app shows a toast naming it instead of throwing.
 */
package com.apps.voicechat.client.util.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.apps.voicechat.client.app.VoiceChatApplication;
import com.apps.voicechat.client.util.ToastUtil;

import java.io.File;

/** Sends an audio file to WeChat, QQ or any app, through the app's FileProvider. */
public class ShareUtils {
    private static final String AUTHORITY = "com.apps.voicechat.client.fileprovider";
    private static final ShareUtils instance = new ShareUtils();

    public static ShareUtils getInstance() {
        return instance;
    }

    private Intent sendIntent(Context context, String filePath) {
        // The authority must match the FileProvider declared for the app; a file outside its
        // configured paths makes getUriForFile throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(filePath));
        // The read-permission flag lets the receiving app open the content URI without any storage
        // permission of its own.
        return new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void start(Context context, Intent intent, String appName) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("请先安装" + appName);
        }
    }

    /** imageUrl is the card picture of a shared link; a file is sent as it is. */
    public void shareFileToWXFriend(String title, String filePath, String imageUrl) {
        Context context = VoiceChatApplication.getInstance();
        Intent intent = sendIntent(context, filePath).putExtra(Intent.EXTRA_SUBJECT, title)
                .setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent, "微信");
    }

    public void shareFileToQQFriendMp3(Context context, String filePath) {
        Intent intent = sendIntent(context, filePath)
                .setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        // The caller's context starts the activity here, and no new-task flag is added.
        start(context, intent, "QQ");
    }

    public void shareFileToSystem(Context context, String filePath) {
        start(context, Intent.createChooser(sendIntent(context, filePath), "分享"), "");
    }
}
