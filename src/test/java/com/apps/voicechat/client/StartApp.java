/*
 * Loops from the launcher screen through each screen the app starts. Each screen is created and
 * resumed from its intent, its visible texts are printed, and the dialogs it shows are tapped
 * through. The main looper then runs on so that timed moves to the next screen can happen. The
 * loop ends when a screen starts nothing in that time.
 */
package com.apps.voicechat.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command, not a test: launches the app from its launcher in Robolectric as a
 * new user would on a first run, agrees, goes on, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            print("screen " + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            // The agreement: agree. The storage permission: go on without asking.
            int button = AlertDialog.BUTTON_POSITIVE;
            // Relies on each tap dismissing the dialog; a dialog that stayed showing would be
            // tapped again without end.
            for (AlertDialog dialog; (dialog = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog.isShowing(); ) {
                print("dialog", dialog.getWindow().getDecorView());
                System.out.println("-> tap " + dialog.getButton(button).getText());
                dialog.getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                button = AlertDialog.BUTTON_NEGATIVE;
            }
            // Six seconds of looper time lets delayed moves to the next screen fire before it is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Walks the view tree depth first and prints only the text views currently shown.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, or (null) when it has no hint.
            System.out.println("  " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
