package com.apps.voicechat.client.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/** Base of the app's screens; processLogic runs once onCreate has set the screen up. */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        processLogic(savedInstanceState);
    }

    protected abstract void processLogic(Bundle savedInstanceState);
}
