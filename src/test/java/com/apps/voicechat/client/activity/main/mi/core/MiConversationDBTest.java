/*
 * Tests the conversation store singleton: adding messages, merging queried conversations,
 * per-account history, and the quiet mode while a chat is open. A subscriber on the default
 * EventBus records every event and the latest unread total, and stored() reads the persisted list
 * back as JSON. Results the store gives before returning are asserted at once, while history
 * writes and later events are polled with waitFor.
 */
package com.apps.voicechat.client.activity.main.mi.core;

import static com.apps.voicechat.client.TestSupport.waitFor;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.apps.voicechat.client.TestSupport;
import com.apps.voicechat.client.activity.main.mi.bean.*;
import com.apps.voicechat.client.activity.main.mi.event.*;
import com.apps.voicechat.client.util.PersistTool;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiConversationDBTest {
    private final MiConversationDB db = MiConversationDB.getInstance();
    /**
     * posted() streams over this list while events may still be added from another thread; a
     * copy-on-write list iterates a snapshot, so it cannot throw ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Stays -1 until a MiChatUnreadEvent arrives, so a later 0 proves that an event carrying zero
     * was posted.
     */
    private int unread = -1;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        EventBus.getDefault().register(this);
    }

    /**
     * With no threadMode, EventBus delivers on the posting thread, and its default event
     * inheritance sends every event type to an Object parameter.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
        if (event instanceof MiChatUnreadEvent) {
            unread = ((MiChatUnreadEvent) event).getUnreadNum();
        }
    }

    /**
     * A groupId of 0 builds a one-to-one message; any other value marks a group message with that
     * id.
     */
    private static MiChatMsg msg(String target, long groupId, String id) {
        MiChatMsg msg = new MiChatMsg();
        msg.setTargetAccount(target);
        msg.setGroup(groupId != 0);
        msg.setMsgGroupId(groupId);
        msg.setMsgId(id);
        return msg;
    }

    private boolean posted(Class<?> type) {
        return events.stream().anyMatch(type::isInstance);
    }

    /** What is stored, as a new process would read it. */
    private static List<MiConversation> stored() {
        return JSON.parseArray(PersistTool.getString("CURRENT_CONVERSATION_LIST", "[]"), MiConversation.class);
    }

    private List<MiChatMsg> history(String name) {
        return db.getMiChatMsgList(name);
    }

    @Test
    public void addMsgCreatesMovesCountsSavesAndAnnounces() throws Exception {
        // A first message creates and stores its conversation with 1 unread before returning; the
        // history save and list event are polled.
        db.addMsg(msg("friend", 0, "1"));
        assertEquals(1, stored().size());
        assertEquals(1, unread);
        assertTrue(posted(MiChatMsgEvent.class));
        waitFor(() -> posted(MiConversationEvent.class) && history("friend").size() == 1);

        // Trace: message 2 gives the group 1 unread; message 3 arrives with the group open and is
        // not counted; message 4 lifts friend to 2 and moves it to the front, so the total is 2 +
        // 1 = 3.
        db.addMsg(msg("group", 7, "2"));
        db.setCurrentChattingAccount("group");
        db.addMsg(msg("group", 7, "3"));
        db.setCurrentChattingAccount(null);
        db.addMsg(msg("friend", 0, "4"));

        List<MiConversation> list = stored();
        assertEquals("friend", list.get(0).getName());
        assertEquals(2, list.get(0).getUnReadMsgCnt());
        assertEquals("4", list.get(0).getMiMsg().getMsgId());
        assertEquals(1, list.get(1).getUnReadMsgCnt());
        assertEquals(2, list.size());
        assertEquals(3, unread);
        waitFor(() -> history("friend").size() == 2 && history("group").size() == 2);

        // Marking the group read takes its 1 off the total: 3 - 1 = 2.
        db.setAllReaded(msg("group", 7, "5"));
        assertEquals(2, unread);
    }

    @Test
    public void queryConnectionSaveStoresThenMerges() throws Exception {
        MiConversation a = new MiConversation();
        a.setName("a");
        a.setMiMsg(msg("a", 0, "1"));
        db.queryConnectionSave(new ArrayList<>(List.of(a)));
        assertEquals(1, stored().size());

        MiConversation newer = new MiConversation();
        newer.setName("a");
        newer.setMiMsg(msg("a", 0, "2"));
        MiConversation b = new MiConversation();
        b.setName("b");
        // One entry per name: a takes the newer message 2 and stays first, and b is added.
        db.queryConnectionSave(List.of(newer, b));
        waitFor(() -> stored().size() == 2);
        assertEquals("2", stored().get(0).getMiMsg().getMsgId());
    }

    @Test
    public void historyIsCappedUpdatedAndDeleted() throws Exception {
        List<MiChatMsg> full = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            full.add(msg("f", 0, "m" + i));
        }
        // From m0 to m999 plus new, the expected 999 entries run m2 to m999 then new: the oldest
        // leave at the front, m1 by deletion, and m5 at index 3 carries the update's file info.
        db.savetMiChatMsgList("f", full);
        // Waiting here lets the bulk save finish before the single writes that follow it.
        waitFor(() -> posted(MiChatMsgListEvent.class));
        // Back to back: each write must see the one before it.
        db.savetMiChatMsg(msg("f", 0, "new"));
        MiChatMsg update = msg("f", 0, "m5");
        update.setMiFileInfo(new MiFileInfo());
        db.updateMiChatMsg(update);
        db.deleteMiChatMsg("f", msg("f", 0, "m1"));
        waitFor(() -> history("f").size() == 999);
        assertEquals("new", history("f").get(998).getMsgId());
        assertNotNull(history("f").get(3).getMiFileInfo());
        assertEquals("m2", history("f").get(0).getMsgId());
        assertTrue(history("nobody").isEmpty());
    }

    @Test
    public void whileChattingNoListEventsAreSent() throws Exception {
        db.setCurrentChattingAccount("f");
        assertTrue(db.isChatting());
        db.savetMiChatMsgList("f", new ArrayList<>());
        db.addMsg(msg("f", 0, "1"));
        // Absence cannot be polled, so the sleep gives background work time to post anything it
        // would.
        Thread.sleep(300);
        assertFalse(posted(MiChatMsgListEvent.class) || posted(MiConversationEvent.class));
        assertEquals(0, unread);

        // An empty account ends chatting as null does, and leaving posts the list event before the
        // call returns.
        db.setCurrentChattingAccount("");
        assertTrue(posted(MiConversationEvent.class));
    }
}
