package com.apps.voicechat.client.activity.main.my.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Tells a user past the trial to become a member. Payment is not part of this app. */
public class OpenVipActivity extends Activity {
    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, OpenVipActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(48, 48, 48, 48);
        textView.setText("开通会员，无限次合成MP3");
        setContentView(textView);
    }
}
