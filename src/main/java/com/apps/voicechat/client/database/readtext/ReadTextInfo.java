package com.apps.voicechat.client.database.readtext;

/** One text saved to the reading history. */
public class ReadTextInfo {
    private final String readTextContent;

    public ReadTextInfo(String readTextContent) {
        this.readTextContent = readTextContent;
    }

    public String getReadTextContent() {
        return readTextContent;
    }
}
