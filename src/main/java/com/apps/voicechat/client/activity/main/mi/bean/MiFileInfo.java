package com.apps.voicechat.client.activity.main.mi.bean;

/** The file a chat message carries. */
public class MiFileInfo {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
