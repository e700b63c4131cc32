/*
 * Builds a share dialog from dialog_share_file. Each of the five items dismisses it and hands the
 * file path and the tapped view's id to the listener. The shared instance holds no state, so every
 * call makes a fresh Dialog.
 */
package com.apps.voicechat.client.activity.main.line.play.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.apps.voicechat.client.R;

/** Five ways to share a file; the listener gets the file and the id of the item tapped. */
public class ShareFileDialog {
    public interface ShareDialogListener {
        void onClickItemError(int position, int error);

        /**
         * id is the tapped view's id, always one of ITEM_IDS, so callers tell the five ways apart
         * by these R.id values.
         */
        void onClickItemOK(String filePath, int id);
    }

    private static final int[] ITEM_IDS = {R.id.textView_layout1, R.id.textView_layout2, R.id.textView_layout3,
            R.id.textView_layout4, R.id.textView_layout5};
    private static final ShareFileDialog instance = new ShareFileDialog();

    public static ShareFileDialog getInstance() {
        return instance;
    }

    public Dialog showDialog(Activity activity, final String filePath, final ShareDialogListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("分享");
        dialog.setContentView(R.layout.dialog_share_file);
        // Each id must exist in dialog_share_file. Otherwise findViewById returns null and setting
        // the click listener throws.
        for (int id : ITEM_IDS) {
            dialog.findViewById(id).setOnClickListener((View v) -> {
                dialog.dismiss();
                listener.onClickItemOK(filePath, v.getId());
            });
        }
        dialog.show();
        return dialog;
    }
}
