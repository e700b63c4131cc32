/*
 * Keeps the conversation list and each conversation's message history as JSON strings in
 * PersistTool, and reports changes through EventBus. addMsg finds or creates the conversation for
 * a sent or received message and moves it to the front. It bumps the unread count when needed,
 * saves the list through saveConversitionSendEvent and posts the unread total, then queues the
 * message onto that account's history. History edits (append, update, delete) run on one
 * background executor, and each reloads, edits and rewrites the whole array under one key. The
 * conversation list is cached in listAll and guarded by this object's monitor. While
 * mCurrentChattingAccount is non-empty, the list and history UI events are skipped.
 */
package com.apps.voicechat.client.activity.main.mi.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.apps.voicechat.client.activity.main.mi.bean.MiChatMsg;
import com.apps.voicechat.client.activity.main.mi.bean.MiConversation;
import com.apps.voicechat.client.activity.main.mi.event.MiChatMsgEvent;
import com.apps.voicechat.client.activity.main.mi.event.MiChatMsgListEvent;
import com.apps.voicechat.client.activity.main.mi.event.MiChatUnreadEvent;
import com.apps.voicechat.client.activity.main.mi.event.MiConversationEvent;
import com.apps.voicechat.client.manager.FastJsonHelper;
import com.apps.voicechat.client.net.encrypt.Base64;
import com.apps.voicechat.client.util.LogUtils;
import com.apps.voicechat.client.util.PersistTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class MiConversationDB {
    /**
     * An empty or null account means no chat screen is open. The list is then posted once, so the
     * list screen catches up on the events skipped while chatting.
     */
    public void setCurrentChattingAccount(String account) {
        mCurrentChattingAccount = account;
        if(!isChatting()){//如果不是聊天界面，就刷新会话列表
            refreshMiConversationListUI();
        }
    }
    private String mCurrentChattingAccount;

    public boolean isChatting(){
        return !TextUtils.isEmpty(mCurrentChattingAccount);
    }

    private static final String TAG = "MiConversationDB";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MiConversationDB instance = new MiConversationDB();

    /**
     * Lazily loaded cache, newest conversation first, because addMsg inserts at index 0. It is the
     * same object that saveConversitionSendEvent was last given. It is read and changed only under
     * this object's lock.
     */
    private List<MiConversation> listAll;
    /**
     * Preference key holding the JSON of the whole conversation list.
     */
    private static final String CURRENT_CONVERSATION_LIST = "CURRENT_CONVERSATION_LIST";
    /**
     * Prefix of the preference key for one history; the target account name is appended to it.
     */
    private static final String CURRENT_MSG_LIST_ = "CURRENT_MSG_LIST_";
    // History writes run one at a time, in order, so each reads what the one before it wrote.
    private static final ExecutorService HISTORY_WRITER = Executors.newSingleThreadExecutor();


    public static MiConversationDB getInstance() {
        return instance;
    }


    /**
     * Synchronized, so the lookup, the reorder, the save and the unread post happen as one step
     * against the shared cache.
     */
    public synchronized void addMsg(MiChatMsg miChatMsg) {
        LogUtils.e(TAG, "addMsg() miChatMsg=" + JSON.toJSONString(miChatMsg));
        List<MiConversation> list = getMiConversationList();
        boolean isGroup = miChatMsg.isGroup();
        boolean found = false;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MiConversation miConversation = list.get(i);
                if (isGroup) {
                    if (miConversation.isGroup()) {//是群组聊天
                        // A group message matches a group conversation whose last message has the
                        // same group id.
                        if (miConversation.getMiMsg().getMsgGroupId() == miChatMsg.getMsgGroupId()) {
                            found = true;
                            // Unread grows only for received messages whose target isn't the open
                            // chat. A message this user sent, or one for the account on screen,
                            // leaves the count unchanged.
                            if (!miChatMsg.isSend() && !miChatMsg.getTargetAccount().equals(mCurrentChattingAccount)) {
                                miConversation.setUnReadMsgCnt(miConversation.getUnReadMsgCnt() + 1);
                            }
                            //更改最后一条消息的内容
                            miConversation.setMiMsg(miChatMsg);
                            //移到首位
                            if (i != 0) {
                                // The move keeps the list newest first. For example, a match at
                                // i=3 is removed and reinserted at 0, and entries 0..2 shift to
                                // 1..3. The break that follows stops iteration over the list that
                                // was just changed.
                                list.remove(i);
                                list.add(0, miConversation);
                            }
                            saveConversitionSendEvent(list);
                            //更新未读消息数
                            notifyUnreadnum();
                            break;
                        }
                    }
                } else {//是好友聊天
                    if (!miConversation.isGroup()) {//是聊天
                        // A friend message matches a non-group conversation whose name equals the
                        // message's target account.
                        if (miConversation.getName().equals(miChatMsg.getTargetAccount())) {
                            found = true;
                            if (!miChatMsg.isSend() && !miChatMsg.getTargetAccount().equals(mCurrentChattingAccount)) {
                                miConversation.setUnReadMsgCnt(miConversation.getUnReadMsgCnt() + 1);
                            }
                            //更改最后一条消息的内容
                            miConversation.setMiMsg(miChatMsg);
                            //移到首位
                            if (i != 0) {
                                list.remove(i);
                                list.add(0, miConversation);
                            }
                            saveConversitionSendEvent(list);
                            //更新未读消息数
                            notifyUnreadnum();
                            break;
                        }
                    }
                }

            }
        }

        if (!found) {
            // No match: a conversation is built from the message. Its name is the target account,
            // its type is "TOPIC" for groups or "USER" otherwise, its timestamp is now, and its
            // payload is the message JSON in Base64.
            MiConversation conversation = new MiConversation();

            conversation.setName(miChatMsg.getTargetAccount());
            conversation.setUserType(isGroup ? "TOPIC" : "USER");
            conversation.setTimestamp(System.currentTimeMillis());
            conversation.setPayload(Base64.encode(JSON.toJSONString(miChatMsg).getBytes()));
            conversation.setMiMsg(miChatMsg);
            if (!miChatMsg.isSend() && !miChatMsg.getTargetAccount().equals(mCurrentChattingAccount)) {
                conversation.setUnReadMsgCnt(1);
            }
            // getMiConversationList never returns null, so this insert cannot fail on an empty
            // store. A new conversation is saved and announced like a matched one.
            list.add(0, conversation);
            saveConversitionSendEvent(list);
            notifyUnreadnum();
        }

        // Only queued here. The history write may finish after the event below is posted, so a
        // listener reading history right away can miss this message.
        savetMiChatMsg(miChatMsg);

        // Posted for every message, whether or not a chat is open.
        MiChatMsgEvent miChatMsgEvent = new MiChatMsgEvent();
        miChatMsgEvent.setMiChatMsg(miChatMsg);
        EventBus.getDefault().post(miChatMsgEvent);
    }

    /**
     * Zeroes the unread count of the first matching conversation and posts the new total. A group
     * matches on its last message's target account, not on group id. Nothing is written to
     * PersistTool here: the zero reaches storage only with the next saveConversitionSendEvent.
     */
    public synchronized void setAllReaded(MiChatMsg miChatMsg) {
        if(miChatMsg == null){
            return;
        }
        List<MiConversation> list = getMiConversationList();
        if (list != null && list.size() > 0) {
            boolean isGroup = miChatMsg.isGroup();
            String name = miChatMsg.getTargetAccount();
            for (int i = 0; i < list.size(); i++) {
                MiConversation miConversation = list.get(i);
                if (isGroup) {
                    if (miConversation.getMiMsg().getTargetAccount().equals(name)) {
                        miConversation.setUnReadMsgCnt(0);
                        //更新未读消息数
                        notifyUnreadnum();
                        break;
                    }
                } else {//是好友聊天
                    if (miConversation.getName().equals(name)) {
                        miConversation.setUnReadMsgCnt(0);
                        //更新未读消息数
                        notifyUnreadnum();
                        break;
                    }
                }
            }
        }
    }

    /**
     * If no list is stored yet, the given list is saved as is. Otherwise a background thread
     * merges it into the cache under the lock. A match by name only takes the incoming last
     * message and keeps the cached unread count, and unmatched entries are appended at the end.
     * For example, cache [A,B] with incoming [B',C] becomes [A, B with B's message, C].
     */
    public void queryConnectionSave(final List<MiConversation> list) {
        LogUtils.e(TAG, "queryConnectionSave()  = 1");
        String jsonStr = PersistTool.getString(CURRENT_CONVERSATION_LIST, null);
        if (jsonStr == null) {
            saveConversitionSendEvent(list);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MiConversationDB.this) {
                    boolean find = false;
                    List<MiConversation> listCache = getMiConversationList();
                    List<MiConversation> listUnSave = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        find = false;
                        MiConversation cur = list.get(i);
                        for (int j = 0; j < listCache.size(); j++) {
                            MiConversation src = listCache.get(j);
                            if (src != null && cur != null &&
                                    src.getName().equals(cur.getName())) {
                                find = true;
                                //合并
                                src.setMiMsg(cur.getMiMsg());
                                break;
                            }
                        }
                        if (!find) {
                            listUnSave.add(cur);
                        }
                    }
                    if (listUnSave.size() > 0) {
                        listCache.addAll(listUnSave);
                    }
                    saveConversitionSendEvent(listCache);
                    //更新未读消息数
                    notifyUnreadnum();
                }
            }
        }).start();


    }

    /**
     * The cache becomes the given list object itself, and its JSON is written on the calling
     * thread.
     */
    public synchronized void saveConversitionSendEvent(final List<MiConversation> list) {
        LogUtils.e(TAG, "saveConversitionSendEvent()  = 1");
        this.listAll = list;
        PersistTool.saveString(CURRENT_CONVERSATION_LIST, JSON.toJSONString(list));
        if(!isChatting()) {//只有不在聊天界面时才发UI事件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<MiConversation> listLoad = new ArrayList<>();
                    // The copy is taken under the lock, so an addMsg running at the same time
                    // cannot reorder the list mid-copy. The event then carries this snapshot.
                    synchronized (MiConversationDB.this) {
                        if (list != null && list.size() > 0) {
                            listLoad.addAll(list);
                            //逆序
                            Collections.reverse(listLoad);
                        }
                    }
                    MiConversationEvent miConversationEvent = new MiConversationEvent();
                    miConversationEvent.setList(listLoad);
                    EventBus.getDefault().post(miConversationEvent);
                    LogUtils.e(TAG, "saveConversitionSendEvent()  = 3");
                }
            }).start();
        }


    }


    /**
     * Loads the stored JSON only while the cache is null. After that, every caller gets the same
     * list and edits it in place.
     */
    public synchronized List<MiConversation> getMiConversationList() {
        if (listAll == null) {
            String jsonStr = PersistTool.getString(CURRENT_CONVERSATION_LIST, null);
            if (jsonStr != null) {
                listAll = FastJsonHelper.
                        parserJsonToList(jsonStr, MiConversation.class);
            }
        }
        if (listAll == null) {
            listAll = new ArrayList<>();
        }
        return listAll;
    }


    /**
     * 更新未读消息
     */
    public synchronized void notifyUnreadnum() {
        // The total over all conversations; unread counts of 2, 0 and 3 post 5.
        int unreadNum = 0;
        List<MiConversation> list = getMiConversationList();
        if (list != null) {
            for (MiConversation miconversation : list) {
                unreadNum = unreadNum + miconversation.getUnReadMsgCnt();
            }
        }
        MiChatUnreadEvent miChatUnreadEvent = new MiChatUnreadEvent();
        miChatUnreadEvent.setUnreadNum(unreadNum);
        EventBus.getDefault().post(miChatUnreadEvent);
    }


    /**
     * savetMiChatMsg drops the oldest message when the size has reached this, then appends, so a
     * history holds at most this many messages.
     */
    private static final int ONE_CONVERSATION_MAX_MESSAGE_NUM = 1000;

    /**
     * Reads storage on every call, with no caching or locking. A missing or empty value yields a
     * new empty list.
     */
    public List<MiChatMsg> getMiChatMsgList(String name) {
        String json = PersistTool.getString(CURRENT_MSG_LIST_ + name, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return FastJsonHelper.parserJsonToList(json, MiChatMsg.class);
    }

    /**
     * 更新本地数据的缓存
     */
    public void savetMiChatMsg(final MiChatMsg miChatMsg) {
        if (miChatMsg == null) return;
        HISTORY_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                // Histories are keyed by the message's target account, the same name addMsg uses
                // for friend conversations.
                String name = miChatMsg.getTargetAccount();
                List<MiChatMsg> list_msg = getMiChatMsgList(name);
                if (list_msg != null && list_msg.size() > 0) {
                    if (list_msg.size() >= ONE_CONVERSATION_MAX_MESSAGE_NUM) {
                        list_msg.remove(0);
                    }
                }
                list_msg.add(miChatMsg);
                LogUtils.e(TAG, "savetMiChatMsg() ok. size=" + list_msg.size());
                String json = JSON.toJSONString(list_msg);
                PersistTool.saveString(CURRENT_MSG_LIST_ + name, json);
            }
        });


    }

    /**
     * 更新消息的状态
     */
    public void updateMiChatMsg(final MiChatMsg miChatMsg) {
        if (miChatMsg == null) return;
        HISTORY_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                String name = miChatMsg.getTargetAccount();

                List<MiChatMsg> list_msg = getMiChatMsgList(name);
                for (int i = 0; i < list_msg.size(); i++) {
                    MiChatMsg msg = list_msg.get(i);
                    if (msg == null) continue;
                    // A match needs both the same message type and the same id. Only the file info
                    // is copied, and the list is rewritten even when nothing matched.
                    if (msg.getMsgType() == miChatMsg.getMsgType() &&
                            msg.getMsgId().equals(miChatMsg.getMsgId())) {
                        //哪些数据更新
                        msg.setMiFileInfo(miChatMsg.getMiFileInfo());//文件的参数
                        break;
                    }
                }
                String json = JSON.toJSONString(list_msg);
                PersistTool.saveString(CURRENT_MSG_LIST_ + name, json);
            }
        });

    }

    /**
     * 删除消息
     */
    public void deleteMiChatMsg(final String targetAccount, final MiChatMsg miChatMsg) {
        if (targetAccount == null || miChatMsg == null) return;
        HISTORY_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                List<MiChatMsg> list_msg = getMiChatMsgList(targetAccount);
                if (list_msg != null && list_msg.size() > 0) {
                    for (MiChatMsg msg : list_msg) {
                        // Removes the first message with the same id. The break is required,
                        // because continuing the for-each after remove would throw
                        // ConcurrentModificationException.
                        if (miChatMsg.getMsgId().equals(msg.getMsgId())) {
                            list_msg.remove(msg);
                            break;
                        }
                    }
                }
                LogUtils.e(TAG, "savetMiChatMsg() ok. size=" + list_msg.size());
                String json = JSON.toJSONString(list_msg);
                PersistTool.saveString(CURRENT_MSG_LIST_ + targetAccount, json);
            }
        });

    }

    /**
     * 保存消息列表，不在聊天界面时发UI事件
     */
    public void savetMiChatMsgList(String name, final List<MiChatMsg> list) {
        final String json = JSON.toJSONString(list);
        PersistTool.saveString(CURRENT_MSG_LIST_ + name, json);
        LogUtils.e(TAG, "savetMiChatMsgList() json=" + json);
        if (!isChatting()) {//只有不在聊天界面时才发UI事件
            //发个UI事件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MiChatMsgListEvent miChatMsgListEvent = new MiChatMsgListEvent();
                    miChatMsgListEvent.setList(list);
                    EventBus.getDefault().post(miChatMsgListEvent);
                }
            }).start();

        }
    }

    /**
     * 刷新界面
     */
    public void refreshMiConversationListUI() {
        LogUtils.e(TAG, "refreshMiConversationListUI()");
        // Posts the cache itself, newest first, unlike saveConversitionSendEvent, which posts a
        // reversed copy. This post happens even while a chat is open.
        List<MiConversation> listCache =
                MiConversationDB.getInstance().getMiConversationList();
        MiConversationEvent miConversationEvent = new MiConversationEvent();
        miConversationEvent.setList(listCache);
        EventBus.getDefault().post(miConversationEvent);
    }
}
