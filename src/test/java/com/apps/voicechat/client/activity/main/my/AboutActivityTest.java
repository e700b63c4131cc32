/*
 * Drives the About screen with Robolectric the way a user reaches it, from the main screen's
 * button. The title, version text, rating link, video link and back button are checked against
 * what the screen shows or starts. The update check runs against a backend started with a canned
 * reply, and the three update tests differ only in that reply: a higher versionCode, an equal one,
 * or text that is not JSON.
 */
package com.apps.voicechat.client.activity.main.my;

import static com.apps.voicechat.client.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.widget.TextView;
import com.apps.voicechat.client.*;
import com.apps.voicechat.client.activity.main.line.play.video.PlayVideoActivity;
import com.apps.voicechat.client.activity.main.main.MainActivity;
import com.apps.voicechat.client.base.normal.ProxyHostActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * One line of backend data, a type number, a tab, then JSON content; each test fills %d with
     * the versionCode it offers, 2 being newer than the app and 1 the same.
     */
    private static final String UPDATE = "34\t{\"versionCode\":%d,\"versionName\":\"1.1.0\",\"content\":\"修复问题\",\"downloadUrl\":\"http://127.0.0.1/a.apk\"}";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Opens About from the main screen's entry. */
    private static Activity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_about).performClick();
        // Robolectric records started intents without launching them, so the intent MainActivity
        // sent is built here; About runs inside ProxyHostActivity, which is what gets returned.
        return Robolectric.buildActivity(ProxyHostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsVersionAndOpensRatingVideoAndBack() {
        Activity about = open();
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("V1.0.0版", ((TextView) about.findViewById(R.id.textView_app_version_name)).getText().toString());

        about.findViewById(R.id.rl_add_star).performClick();
        assertEquals("market://details?id=com.apps.voicechat.client", shadowOf(about).getNextStartedActivity().getDataString());
        // From here Robolectric throws ActivityNotFoundException for an intent no installed
        // activity resolves, so the next tap proves the screen copes with a missing store.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.rl_add_star).performClick(); // no app store here: no crash
        about.findViewById(R.id.imageView).performClick();
        Intent video = shadowOf(about).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        // Builds the player from the recorded intent to check that it starts.
        Robolectric.buildActivity(PlayVideoActivity.class, video).setup();
        about.findViewById(R.id.tv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateCheckShowsDialogForANewerVersion() throws Exception {
        TestSupport.startBackend(String.format(UPDATE, 2));
        Activity about = open();
        about.findViewById(R.id.rl_app_update).performClick();
        // The check answers off the main thread, so the dialog is polled for.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V1.1.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before the download intent is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/a.apk", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckSaysLatestForTheSameVersion() throws Exception {
        TestSupport.startBackend(String.format(UPDATE, 1));
        open().findViewById(R.id.rl_app_update).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateCheckIgnoresNonsense() throws Exception {
        TestSupport.startBackend("34\tnot json");
        open().findViewById(R.id.rl_app_update).performClick();
        // Nothing should appear, and absence cannot be polled: the sleep lets the request finish
        // and the idle runs whatever it posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
