package com.apps.voicechat.client.base.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A screen that is not an Activity itself: ProxyHostActivity creates it, attaches itself and hands
 * it onCreate; the calls below pass to that host.
 */
public abstract class BaseProxyActivity {
    protected final String TAG = getClass().getSimpleName();
    private Activity mActivity;

    void attach(Activity host) {
        mActivity = host;
    }

    public abstract void onCreate(Bundle savedInstanceState);

    public Activity getActivity() {
        return mActivity;
    }

    public void setContentView(int layoutId) {
        mActivity.setContentView(layoutId);
    }

    public <T extends View> T findViewById(int id) {
        return mActivity.findViewById(id);
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void finish() {
        mActivity.finish();
    }
}
