/*
 * Shows a made MP3's text and file path in one padded TextView built in code. Both values come
 * from the extras that startActivity sets.
 */
package com.apps.voicechat.client.activity.main.moyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** The Moyin page of a made MP3: its text and its file. */
public class MoyinActivity extends Activity {
    private static final String PARAM_FILE_PATH = "PARAM_FILE_PATH";
    private static final String PARAM_CONTENT = "PARAM_CONTENT";

    public static void startActivity(Activity context, String filePath, String content) {
        Intent intent = new Intent(context, MoyinActivity.class);
        intent.putExtra(PARAM_FILE_PATH, filePath);
        intent.putExtra(PARAM_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(48, 48, 48, 48);
        // String concatenation turns a missing extra into the word "null" rather than failing.
        textView.setText(getIntent().getStringExtra(PARAM_CONTENT) + "\n\n" + getIntent().getStringExtra(PARAM_FILE_PATH));
        setContentView(textView);
    }
}
