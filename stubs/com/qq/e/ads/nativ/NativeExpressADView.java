// Stand-in for the ad network's SDK (not rebuilt): a blank placeholder ad that renders once it is
// shown in a window, and fails to render otherwise.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(96, 125, 139));
        setTextColor(Color.WHITE);
        setText("广告");
    }

    public void render() {
        post(() -> {
            if (isAttachedToWindow()) {
                listener.onRenderSuccess(this);
                listener.onADExposure(this);
            } else {
                listener.onRenderFail(this);
            }
        });
    }
}
