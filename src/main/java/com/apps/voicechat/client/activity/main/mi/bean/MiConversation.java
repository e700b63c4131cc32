/*
 * Holds one conversation row: name, kind, timestamp, payload, latest message and unread count. The
 * only logic is isGroup, which works group-ness out from userType.
 */
package com.apps.voicechat.client.activity.main.mi.bean;

public class MiConversation {
    private String name;
    /** "TOPIC" for a group, "USER" for a friend. */
    private String userType;
    private long timestamp;
    private String payload;
    private MiChatMsg miMsg;
    private int unReadMsgCnt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public MiChatMsg getMiMsg() {
        return miMsg;
    }

    public void setMiMsg(MiChatMsg miMsg) {
        this.miMsg = miMsg;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    /**
     * The comparison is exact and case-sensitive. A null userType, "USER" or any other value
     * counts as a friend.
     */
    public boolean isGroup() {
        return "TOPIC".equals(userType);
    }
}
