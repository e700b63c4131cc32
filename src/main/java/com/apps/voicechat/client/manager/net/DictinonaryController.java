/*
 * Each call starts its own thread and fetches and parses the /dictionary path for the given type.
 * It answers once on the main thread, either with the list, its size and the caller's tag
 * unchanged, or with an error text.
 */
package com.apps.voicechat.client.manager.net;

import android.os.Handler;
import android.os.Looper;

import com.apps.voicechat.client.bean.DictionaryInfo;
import com.apps.voicechat.client.manager.FastJsonHelper;
import com.ywl5320.wlmusic.app.WlMyApplication;

import java.util.List;

/**
 * Reads the backend's dictionary entries of one type off the main thread and answers on it.
 */
public class DictinonaryController {
    public interface DictinonaryGetListener {
        void onGetDictinonaryOK(int count, List<DictionaryInfo> list, int tag);

        void onGetDictinonaryError(String error);
    }

    private static final DictinonaryController instance = new DictinonaryController();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static DictinonaryController getInstance() {
        return instance;
    }

    public void excuteGetDictionaryInfo(final int type, final DictinonaryGetListener listener, final int tag) {
        new Thread(() -> {
            String error;
            try {
                final List<DictionaryInfo> list = FastJsonHelper.parserJsonToList(
                        WlMyApplication.requestServer("/dictionary?type=" + type), DictionaryInfo.class);
                // A null parse result counts as failure and is reported with the fixed text below,
                // not as an empty list.
                if (list != null) {
                    mHandler.post(() -> listener.onGetDictinonaryOK(list.size(), list, tag));
                    return;
                }
                error = "unreadable answer";
            } catch (Exception e) {
                // Any Exception, from the network or from parsing, is passed on as its toString
                // text.
                error = String.valueOf(e);
            }
            final String message = error;
            mHandler.post(() -> listener.onGetDictinonaryError(message));
        }).start();
    }
}
