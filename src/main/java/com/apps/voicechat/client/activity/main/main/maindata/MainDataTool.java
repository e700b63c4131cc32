/*
 * Fetches the backend ad switch and stores it where AdsMangers.isAdOn reads it. A call only starts
 * the request; the stored value changes later, on success.
 */
package com.apps.voicechat.client.activity.main.main.maindata;

import com.apps.voicechat.client.app.ad.AdsMangers;
import com.apps.voicechat.client.bean.DictionaryInfo;
import com.apps.voicechat.client.manager.net.DictinonaryController;
import com.apps.voicechat.client.util.PersistTool;

import java.util.List;

public class MainDataTool {
    /** The backend dictionary type that holds the ad switch, "1" for on. */
    public static final int DICTIONARY_TYPE_ADS = 35;

    private static final MainDataTool instance = new MainDataTool();

    public static MainDataTool getInstance() {
        return instance;
    }

    /** Reads the ad switch from the backend and stores it for AdsMangers. */
    public void appUpdateAds() {
        DictinonaryController.getInstance().excuteGetDictionaryInfo(DICTIONARY_TYPE_ADS,
                new DictinonaryController.DictinonaryGetListener() {
                    @Override
                    public void onGetDictinonaryOK(int count, List<DictionaryInfo> list, int tag) {
                        // Only the first entry counts. For example, content "1" stores true, while
                        // "0" or null stores false. An empty list or a null first entry leaves the
                        // stored value as it was.
                        if (count > 0 && list.get(0) != null) {
                            PersistTool.saveBoolean(AdsMangers.KEY_AD_ON, "1".equals(list.get(0).getDictionaryContent()));
                        }
                    }

                    // On failure nothing is stored, so isAdOn keeps its earlier value, or the
                    // caller's default if nothing was ever stored.
                    @Override
                    public void onGetDictinonaryError(String error) {
                    }
                }, 0);
    }
}
