package com.apps.voicechat.client.util;

import com.apps.voicechat.client.app.VoiceChatApplication;

import java.io.File;

public class FileUtil {
    /** How many characters of the text go into a file name. */
    private static final int NAME_CONTENT_LENGTH = 8;

    public static String getFileIdName() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The start of the text, without characters a file name can't hold. */
    public static String getFileNameByContent(String content) {
        if (content == null) {
            return "";
        }
        String name = content.replaceAll("[\\\\/:*?\"<>|\\s]", "");
        return name.length() > NAME_CONTENT_LENGTH ? name.substring(0, NAME_CONTENT_LENGTH) : name;
    }

    public static String getDownMp3sPath() {
        File dir = new File(VoiceChatApplication.getInstance().getExternalFilesDir(null), "mp3s");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
