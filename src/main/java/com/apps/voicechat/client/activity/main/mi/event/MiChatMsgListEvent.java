/*
 * Wraps a list of chat messages as an event payload; the list reference is stored and returned as
 * given.
 */
package com.apps.voicechat.client.activity.main.mi.event;

import com.apps.voicechat.client.activity.main.mi.bean.MiChatMsg;

import java.util.List;

public class MiChatMsgListEvent {
    private List<MiChatMsg> list;

    public List<MiChatMsg> getList() {
        return list;
    }

    public void setList(List<MiChatMsg> list) {
        this.list = list;
    }
}
