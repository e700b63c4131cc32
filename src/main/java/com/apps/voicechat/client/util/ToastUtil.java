/*
 * Shows short or long toasts with the application context.
 */
package com.apps.voicechat.client.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.apps.voicechat.client.app.VoiceChatApplication;

/**
 * Toasts from any thread: each one is posted to the main thread.
 */
public class ToastUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongTime(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Posting runs the toast after the current main-thread message even when called on the
        // main thread, and the application context keeps no activity alive.
        sHandler.post(() -> Toast.makeText(VoiceChatApplication.getInstance(), text, duration).show());
    }
}
