/*
 * Drives the text-to-speech screen, opened from the main screen's read button, with Robolectric's
 * TextToSpeech shadow in place of the engine. Each test opens the screen with some text, then
 * checks speaking and stopping, the read-text history in DBReadTextManager, composing an MP3
 * against the trial count in PersistManager, the share dialog's items, the history list dialog,
 * and the editor's returned text. Composing finishes asynchronously, so compose() waits for the
 * share dialog before its items are tapped, and setUp must finish engine initialisation before any
 * screen opens.
 */
package com.apps.voicechat.client.activity.main.play;

import static com.apps.voicechat.client.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.*;
import androidx.fragment.app.DialogFragment;
import com.apps.voicechat.client.*;
import com.apps.voicechat.client.activity.main.main.MainActivity;
import com.apps.voicechat.client.activity.main.moyin.MoyinActivity;
import com.apps.voicechat.client.activity.main.my.vip.OpenVipActivity;
import com.apps.voicechat.client.activity.publish.NewCameraTextToReadActivity;
import com.apps.voicechat.client.app.AppSdksManager;
import com.apps.voicechat.client.database.DBReadTextManager;
import com.apps.voicechat.client.manager.PersistManager;
import com.apps.voicechat.client.util.FileUtil;
import com.apps.voicechat.client.util.dialogs.LoadingDialog;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TTSPlayActivityTest {
    private TextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        AppSdksManager.getInstance().initSdks();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // initSdks creates the engine; the test takes that last created instance and reports
        // successful initialisation through its listener, so screens opened later find a ready
        // engine.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Opens the screen as the user does, from the main screen's text box. */
    private static ActivityController<TTSPlayActivity> open(String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_text)).setText(text);
        main.findViewById(R.id.btn_read).performClick();
        // Robolectric only records the started intent, so the screen is built from it; the
        // returned controller lets a test run the lifecycle on to destroy.
        return Robolectric.buildActivity(TTSPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String content(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_content)).getText().toString();
    }

    private static String latestHistory() {
        // Index 0 is the newest entry, as the history test shows with the new text listed ahead of
        // the old.
        return DBReadTextManager.getInstance().getReadTextList().get(0).getReadTextContent();
    }

    @Test
    public void playSpeaksWithTheSelectedVoiceAndSecondTapStops() {
        ActivityController<TTSPlayActivity> controller = open("你好世界");
        TTSPlayActivity activity = controller.get();
        assertEquals("你好世界", content(activity));
        assertEquals("你好世界", latestHistory());

        // Picking the second voice deselects the first; after play its pitch of 160 is read from
        // the engine's private mParams bundle by reflection, since TextToSpeech offers no getter
        // for it.
        activity.findViewById(R.id.layout_item_2).performClick();
        assertFalse(activity.findViewById(R.id.layout_item_1).isSelected());
        activity.findViewById(R.id.tv_button_play).performClick();
        assertEquals("你好世界", shadowOf(tts).getLastSpokenText());
        assertEquals(160, ReflectionHelpers.<Bundle>getField(tts, "mParams").getInt("pitch"));
        // A tap while speaking stops the engine.
        activity.findViewById(R.id.tv_button_play).performClick();
        assertTrue(shadowOf(tts).isStopped());

        // Playback restarts, then destroying the activity must leave the engine stopped.
        activity.findViewById(R.id.tv_button_play).performClick();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(tts).isStopped());
    }

    @Test
    public void emptyTextSpeaksAndSavesNothing() {
        TTSPlayActivity activity = open("").get();
        activity.findViewById(R.id.tv_button_play).performClick();
        activity.findViewById(R.id.tv_button_compose).performClick();
        // A null last spoken text means speak was never called, and composing saved no history
        // either.
        assertNull(shadowOf(tts).getLastSpokenText());
        assertTrue(DBReadTextManager.getInstance().getReadTextList().isEmpty());
    }

    /** Composes the text and returns the share dialog that follows. */
    private Dialog compose(TTSPlayActivity activity) throws Exception {
        // The shadow reports this result for the next synthesis to a file, so it has to be set
        // before the tap.
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.tv_button_compose).performClick();
        // A loading dialog shows first; only the share dialog has textView_layout1, so waiting for
        // that view skips past it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout1) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void composeMakesAnMp3AndCountsATrialUse() throws Exception {
        compose(open("合成这段文字").get());
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof LoadingDialog);
        File[] mp3s = new File(FileUtil.getDownMp3sPath()).listFiles();
        // The file name is a fixed prefix, the read text, then digits, with the mp3 extension.
        assertTrue(mp3s[0].getName().matches("语音聊天_合成这段文字\\d+\\.mp3"));
        // The first byte must be 0xFF, the byte that opens an MPEG audio frame header.
        assertEquals((byte) 0xff, Files.readAllBytes(mp3s[0].toPath())[0]);
        // One successful compose counts one trial use.
        assertEquals(1, PersistManager.getMoyinAdd1Times());
    }

    @Test
    public void pastTheTrialOpensTheVipPage() throws Exception {
        // Eleven prior uses; at this count the test expects the trial to be used up.
        for (int i = 0; i < 11; i++) {
            PersistManager.addMoyinAdd1Times();
        }
        TTSPlayActivity activity = open("文字").get();
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.tv_button_compose).performClick();
        waitFor(() -> "试用次数已经用完，请开通会员即可使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OpenVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The refused compose adds no use, so the count stays at 11.
        assertEquals(11, PersistManager.getMoyinAdd1Times());
    }

    @Test
    public void shareItemsSendTheMp3() throws Exception {
        TTSPlayActivity activity = open("分享").get();
        compose(activity).findViewById(R.id.textView_layout1).performClick();
        Intent wechat = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertTrue(wechat.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://"));

        compose(activity).findViewById(R.id.textView_layout3).performClick();
        // The download item posts its dialog and toast, so the main looper is idled first; the
        // dialog's message shows the saved file's path.
        shadowOf(Looper.getMainLooper()).idle();
        TextView path = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(path.getText().toString().endsWith(".mp3"));
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

        compose(activity).findViewById(R.id.textView_layout4).performClick();
        // The fourth item opens MoyinActivity instead of sharing.
        assertEquals(MoyinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyListReplacesTheText() {
        // An older history entry exists before the screen saves the new text above it.
        DBReadTextManager.getInstance().saveTextToDBHistory(32, "", "旧的文字");
        TTSPlayActivity activity = open("新的文字").get();
        activity.findViewById(R.id.tv_right_text).performClick();
        // Lets the dialog fragment's transaction run so that it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReadListDialogFragment");
        ListView listView = (ListView) list.requireView();
        assertEquals("新的文字", listView.getItemAtPosition(0));
        // Position 1 holds the old text; choosing it replaces the shown content.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        assertEquals("旧的文字", content(activity));
    }

    @Test
    public void editResultReplacesTheTextUnlessEmpty() {
        TTSPlayActivity activity = open("原来的文字").get();
        activity.findViewById(R.id.tv_content).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        NewCameraTextToReadActivity editor = Robolectric.buildActivity(NewCameraTextToReadActivity.class, edit).setup().get();
        // The editor's layout is read by child index: the title, the edit box, then the button
        // that returns the result.
        ViewGroup layout = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("编辑朗读文字", ((TextView) layout.getChildAt(0)).getText().toString());
        ((EditText) layout.getChildAt(1)).setText("改过的文字");
        layout.getChildAt(2).performClick();
        // Robolectric does not deliver activity results itself, so the editor's result intent is
        // handed to the play screen here.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("改过的文字", content(activity));
        assertEquals("改过的文字", latestHistory());

        // An empty content extra leaves the shown text as it was.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", ""));
        assertEquals("改过的文字", content(activity));
    }
}
