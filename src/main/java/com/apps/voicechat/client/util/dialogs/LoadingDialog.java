/*
 * A plain Dialog whose only content is a padded TextView, and whose text can be changed while it
 * is shown.
 */
package com.apps.voicechat.client.util.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** A progress dialog with one line of text. */
public class LoadingDialog extends Dialog {
    private final TextView mTips;

    public LoadingDialog(Context context, String tips) {
        super(context);
        mTips = new TextView(context);
        // Padding is in raw pixels, so its size on screen varies with screen density.
        mTips.setPadding(48, 48, 48, 48);
        mTips.setText(tips);
        setContentView(mTips);
    }

    public void showTips(String tips) {
        mTips.setText(tips);
    }
}
