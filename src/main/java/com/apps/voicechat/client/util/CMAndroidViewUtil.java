/*
 * Puts a drawable resource to the left of a TextView's text.
 */
package com.apps.voicechat.client.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class CMAndroidViewUtil {
    public static void setTextViewLeftDrawable(TextView textView, int drawableId) {
        Drawable drawable = textView.getContext().getDrawable(drawableId);
        // setCompoundDrawables draws with the drawable's own bounds, so without this step it would
        // have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
