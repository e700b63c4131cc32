/*
 * Drives the splash screen through Robolectric. It covers the first-run agreement and
 * storage-permission dialogs, refusal, a denied permission, the ad countdown with skip, the no-ad
 * path and a return from the main screen. Each test starts from reset singletons, taps dialog
 * buttons, runs the main looper by hand and checks which screen was started next.
 */
package com.apps.voicechat.client.activity.main.main;

import static com.apps.voicechat.client.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.TextView;
import com.apps.voicechat.client.*;
import com.apps.voicechat.client.app.AppAcountCache;
import com.apps.voicechat.client.app.ad.AdsMangers;
import com.apps.voicechat.client.manager.PermisstionManager;
import com.apps.voicechat.client.util.PersistTool;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.ywl5320.wlmusic.app.WlMyApplication;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.apps.voicechat.client.activity.main.main")
public class SplashActivityTXTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Idles the main looper after the click so the work it posted has run before the caller
     * asserts.
     */
    private static AlertDialog clickDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertOpened(SplashActivityTX splash, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so a later call sees only activities started
        // afterwards; the tests use this to prove main opens only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstRunAgreesGoesOnAndOpensMainWithToken() throws Exception {
        TestSupport.startBackend("35\t0");
        SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
        // Polls, for up to 10 s, until the ad switch read with default true is off.
        waitFor(() -> !AdsMangers.isAdOn(true));

        AlertDialog agreement = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) agreement.findViewById(android.R.id.message)).getText();
        assertTrue(text.toString().contains("《隐私保护指引》"));
        // The agreement text must hold the privacy guide title and exactly two link spans.
        assertEquals(2, text.getSpans(0, text.length(), URLSpan.class).length);

        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Agreeing stores the flag and binds the speech engine, which Robolectric's shadow
        // records.
        assertTrue(PersistTool.getBoolean("checkAppAgreement", false));
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The next dialog asks for storage; its negative button means going on without asking.
        AlertDialog permission = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((TextView) permission.findViewById(android.R.id.message)).getText().toString().contains("存储空间"));

        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        idleFor(1);
        assertOpened(splash, MainActivity.class);
        waitFor(() -> WlMyApplication.getToken() != null);
    }

    @Test
    public void refusingClosesWithoutSavingTheAgreement() {
        SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
        // Refusing shows a toast and closes the splash, and the agreement flag must stay unset.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("你选择拒绝，很遗憾我们将无法为您提供服务。", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertFalse(PersistTool.getBoolean("checkAppAgreement", false));
    }

    @Test
    public void deniedPermissionGoesOnWithToast() {
        SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // The second positive tap asks for the permission, which adds the fragment looked up
        // below.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        PermisstionManager.PermissionFragment asking = (PermisstionManager.PermissionFragment)
                splash.getFragmentManager().findFragmentByTag(PermisstionManager.FRAGMENT_TAG);
        // Delivers the denial straight to the fragment, as the system would after its own dialog.
        asking.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idleFor(1);
        assertEquals("你拒绝本软件获取部分权限，本软件可能不能更好的为你服务。", ShadowToast.getTextOfLatestToast());
        assertOpened(splash, MainActivity.class);
    }

    @Test
    public void laterRunShowsSplashAdWithCountdownAndSkip() {
        PersistTool.saveBoolean("checkAppAgreement", true);
        // With the agreement already stored and ads on, no dialog appears and the ad fills the
        // container.
        PersistTool.saveBoolean(AdsMangers.KEY_AD_ON, true);
        SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestDialog());
        ViewGroup container = splash.findViewById(R.id.splash_container);
        TextView skip = splash.findViewById(R.id.skip_view);
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The skip label counts down once a second, from 4 to 3 here.
        assertEquals("点击跳过 4", skip.getText().toString());
        idleFor(1);
        assertEquals("点击跳过 3", skip.getText().toString());

        skip.performClick();
        assertOpened(splash, MainActivity.class);
        // Ten more seconds prove the countdown does not start main a second time after the skip.
        idleFor(10);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noAdOpensMainOnlyOnce() {
        PersistTool.saveBoolean("checkAppAgreement", true);
        SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
        // Calls the ad entry point directly with an empty third argument, which leads straight to
        // main; six later seconds show nothing else starts.
        splash.showSplashAd(splash, (ViewGroup) splash.findViewById(R.id.splash_container), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened(splash, MainActivity.class);
        idleFor(6);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startActivityShowsTheSplashAgainWhichJustCloses() {
        PersistTool.saveBoolean("checkAppAgreement", true);
        PersistTool.saveBoolean(AdsMangers.KEY_AD_ON, true);
        PersistTool.saveBoolean(AppAcountCache.KEY_LOGINED, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the splash from main must hand over an intent for the splash itself.
        SplashActivityTX.startActivity(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivityTX.class.getName(), intent.getComponent().getClassName());

        SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class, intent).setup().get();
        assertFalse(splash.isFinishing());
        // The splash started this way finishes within five seconds and opens no screen.
        idleFor(5);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
