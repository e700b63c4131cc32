/*
 * Builds and shows the app's dialogs: an agreement dialog with tappable links, a loading dialog
 * and a one-button confirmation. Each method returns the dialog already shown.
 */
package com.apps.voicechat.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.apps.voicechat.client.util.dialogs.LoadingDialog;

public class EaseDialogUtil {
    /** An HTML text with working links; first is the refusing button, second the agreeing one. */
    public static AlertDialog showAgreementDialog(Activity activity, String html, final View.OnClickListener first,
                                                  final View.OnClickListener second, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(html))
                .setCancelable(cancelable)
                .setNegativeButton("不同意", (d, which) -> first.onClick(null))
                .setPositiveButton("同意", (d, which) -> second.onClick(null))
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    public static LoadingDialog showProgressDialog(Activity activity, String tips, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(activity, tips);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void destoryDialog(LoadingDialog dialog) {
        // Accepts null or an already hidden dialog, and then does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static AlertDialog showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", listener).show();
    }
}
