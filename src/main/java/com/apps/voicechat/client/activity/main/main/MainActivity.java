/*
 * The main screen: a text box and two buttons. Reading passes the typed text to TTSPlayActivity,
 * and About opens AboutActivity inside ProxyHostActivity. All setup happens in onCreate, so
 * processLogic has nothing left to do.
 */
package com.apps.voicechat.client.activity.main.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.apps.voicechat.client.R;
import com.apps.voicechat.client.activity.main.my.AboutActivity;
import com.apps.voicechat.client.activity.main.play.TTSPlayActivity;
import com.apps.voicechat.client.base.BaseActivity;
import com.apps.voicechat.client.base.normal.ProxyHostActivity;

/** The main screen: text to read aloud, and the way to the About screen. */
public class MainActivity extends BaseActivity {
    private EditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        et_text = findViewById(R.id.et_text);
        // Passing this works because BaseActivity implements View.OnClickListener. Both clicks go
        // to onClick below.
        findViewById(R.id.btn_read).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
    }

    /**
     * BaseActivity calls this from onPostCreate, after onCreate has already done all the setup.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_read:
                // The text is passed as typed, and an empty box still opens the player.
                TTSPlayActivity.startActivity(this, et_text.getText().toString());
                break;
            case R.id.btn_about:
                ProxyHostActivity.startActivity(this, AboutActivity.class);
                break;
        }
    }
}
