package com.apps.voicechat.client.bean;

/** One backend dictionary entry; the backend also sends its type, which the app needn't keep. */
public class DictionaryInfo {
    private String dictionaryContent;

    public String getDictionaryContent() {
        return dictionaryContent;
    }

    public void setDictionaryContent(String dictionaryContent) {
        this.dictionaryContent = dictionaryContent;
    }
}
