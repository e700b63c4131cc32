/*
 * Wraps a list of conversations as an event payload; the list reference is stored and returned as
 * the same object.
 */
package com.apps.voicechat.client.activity.main.mi.event;

import com.apps.voicechat.client.activity.main.mi.bean.MiConversation;

import java.util.List;

public class MiConversationEvent {
    private List<MiConversation> list;

    public List<MiConversation> getList() {
        return list;
    }

    public void setList(List<MiConversation> list) {
        this.list = list;
    }
}
