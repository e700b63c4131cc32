/*
 * Holds one chat message: where it goes, whether it is for a group, who sent it, its type and id,
 * and an optional file. A plain data holder with unchecked setters; every reference field starts
 * null.
 */
package com.apps.voicechat.client.activity.main.mi.bean;

public class MiChatMsg {
    /** The friend's account, or the group's. */
    private String targetAccount;
    /**
     * Kept separately from MiConversation.isGroup(), which works the flag out from userType.
     * Nothing here keeps the two in step.
     */
    private boolean group;
    private long msgGroupId;
    /** True when this user sent it. */
    private boolean send;
    private int msgType;
    private String msgId;
    /**
     * Null for messages without a file, and until set.
     */
    private MiFileInfo miFileInfo;

    public String getTargetAccount() {
        return targetAccount;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public long getMsgGroupId() {
        return msgGroupId;
    }

    public void setMsgGroupId(long msgGroupId) {
        this.msgGroupId = msgGroupId;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public MiFileInfo getMiFileInfo() {
        return miFileInfo;
    }

    public void setMiFileInfo(MiFileInfo miFileInfo) {
        this.miFileInfo = miFileInfo;
    }
}
