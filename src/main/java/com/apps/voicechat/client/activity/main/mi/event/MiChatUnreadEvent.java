package com.apps.voicechat.client.activity.main.mi.event;

/** The unread messages of all conversations together. */
public class MiChatUnreadEvent {
    private int unreadNum;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
