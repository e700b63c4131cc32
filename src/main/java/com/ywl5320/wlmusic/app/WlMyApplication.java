package com.ywl5320.wlmusic.app;

import android.app.Application;

import com.apps.voicechat.client.R;
import com.apps.voicechat.client.util.LogUtils;
import com.apps.voicechat.client.util.PersistTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Base Application: talks to the app's backend, whose address is the "server_url" setting
 * (R.string.server_url unless PersistTool holds another), and keeps the token it hands out.
 */
public class WlMyApplication extends Application {
    private static final String TAG = "WlMyApplication";

    private static WlMyApplication sApp;
    private static volatile String sToken;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
    }

    public static String getToken() {
        return sToken;
    }

    /** Fetches a token off the main thread and keeps it for the later requests. */
    public static void excuteGetToken() {
        new Thread(() -> {
            try {
                sToken = requestServer("/token").trim();
            } catch (IOException e) {
                LogUtils.e(TAG, "excuteGetToken() " + e);
            }
        }).start();
    }

    /** A GET to the backend, with the token when there is one; returns the body. Not on the main thread. */
    public static String requestServer(String path) throws IOException {
        String url = PersistTool.getString("server_url", sApp.getString(R.string.server_url)) + path;
        if (sToken != null) {
            url += (path.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(sToken, "UTF-8");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
