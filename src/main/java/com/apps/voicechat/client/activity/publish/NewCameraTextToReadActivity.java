/*
 * Lets the user edit a text and returns it to the caller. The caller starts it for a result with a
 * starting text and title; confirming sends back the edited text under the same "content" key and
 * finishes.
 */
package com.apps.voicechat.client.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Edits a text to read; confirming returns it as extra "content". */
public class NewCameraTextToReadActivity extends Activity {
    /**
     * The same key carries the starting text in and the edited text out, so callers read the
     * result as "content".
     */
    private static final String PARAM_CONTENT = "content";
    private static final String PARAM_TITLE = "PARAM_TITLE";

    /**
     * requestCode comes back to the caller's onActivityResult to pick out this result.
     */
    public static void startActivityForResult(Activity context, String content, String title, int requestCode) {
        Intent intent = new Intent(context, NewCameraTextToReadActivity.class);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TITLE, title);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(PARAM_TITLE));
        final EditText editText = new EditText(this);
        editText.setText(getIntent().getStringExtra(PARAM_CONTENT));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            // Only the confirm button sets RESULT_OK. Leaving any other way keeps Android's
            // default RESULT_CANCELED with no data.
            setResult(RESULT_OK, new Intent().putExtra(PARAM_CONTENT, editText.getText().toString()));
            finish();
        });
        layout.addView(title);
        layout.addView(editText);
        layout.addView(confirm);
        setContentView(layout);
    }
}
