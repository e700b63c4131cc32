/*
 * Wraps one MiChatMsg as an event payload; it stays null until set.
 */
package com.apps.voicechat.client.activity.main.mi.event;

import com.apps.voicechat.client.activity.main.mi.bean.MiChatMsg;

public class MiChatMsgEvent {
    private MiChatMsg miChatMsg;

    public MiChatMsg getMiChatMsg() {
        return miChatMsg;
    }

    public void setMiChatMsg(MiChatMsg miChatMsg) {
        this.miChatMsg = miChatMsg;
    }
}
