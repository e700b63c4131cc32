/*
 * Hosts a screen that is not itself an Activity. The proxy's class name travels as an extra;
 * onCreate builds that class by reflection, attaches itself as host and forwards onCreate. No
 * other lifecycle call is passed on.
 */
package com.apps.voicechat.client.base.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Hosts one BaseProxyActivity, named by class in the intent. */
public class ProxyHostActivity extends Activity {
    private static final String PARAM_PROXY_CLASS = "PARAM_PROXY_CLASS";

    public static void startActivity(Activity context, Class<? extends BaseProxyActivity> proxyClass) {
        Intent intent = new Intent(context, ProxyHostActivity.class);
        // Intents carry strings, so the class is sent by name and looked up again in onCreate.
        intent.putExtra(PARAM_PROXY_CLASS, proxyClass.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Needs a no-argument constructor that this class can reach. Reflection errors turn
            // into an IllegalArgumentException, which ends the activity's creation.
            BaseProxyActivity proxy = (BaseProxyActivity) Class.forName(getIntent().getStringExtra(PARAM_PROXY_CLASS))
                    .getDeclaredConstructor().newInstance();
            // attach comes first so the proxy's setContentView and findViewById in onCreate have a
            // host.
            proxy.attach(this);
            proxy.onCreate(savedInstanceState);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
