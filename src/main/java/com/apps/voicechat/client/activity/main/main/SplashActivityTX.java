/*
 * Runs the launch screen: it checks a stored agreement flag, may ask for storage permission, and
 * then either loads one native express ad into the container or waits one second before leaving.
 * Control runs onCreate → checkAppAgreement → tryGetAdGoMain → showSplashAd, and the ad callbacks,
 * the handler messages, the skip button and the back key all end in startMainActivity. mHandler
 * carries a 5 s load timeout, which is cancelled when the ad renders, and a once-per-second
 * countdown that updates skip_view. The intent extra read in onCreate decides whether leaving
 * opens MainActivity or only finishes.
 */
package com.apps.voicechat.client.activity.main.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.apps.voicechat.client.R;
import com.apps.voicechat.client.activity.main.main.maindata.MainDataTool;
import com.apps.voicechat.client.app.AppAcountCache;
import com.apps.voicechat.client.app.AppSdksManager;
import com.apps.voicechat.client.app.ad.AdsMangers;
import com.apps.voicechat.client.manager.PermisstionManager;
import com.apps.voicechat.client.manager.StatusBarUtil;
import com.apps.voicechat.client.util.EaseDialogUtil;
import com.apps.voicechat.client.util.LogUtils;
import com.apps.voicechat.client.util.PersistTool;
import com.apps.voicechat.client.util.ToastUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.ywl5320.wlmusic.app.WlMyApplication;

import java.util.List;

public class SplashActivityTX extends Activity implements View.OnClickListener {

    private static final String TAG = "SplashActivityTX";

    /**
     * Format with one integer placeholder, filled with the seconds left in the countdown.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * Set in onRenderSuccess; each countdown tick measures elapsed wall time from it instead of
     * counting ticks, so late messages do not stretch the countdown.
     */
    private static long mTimeDownStart = 0L;

    /**
     * Defaults to true for a normal launch; false only when opened through startActivity below.
     */
    private boolean needOpenMain = true;
    private static final String PARAM_IS_NEED_OPEN_MAIN = "PARAM_IS_NEED_OPEN_MAIN";

    private static final int LOAD_AD_TIME_OUT = 1;
    private static final int LOAD_AD_TIME_DOWN = 2;

    // Handles the ad load timeout and the skip countdown shown after the ad renders
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case LOAD_AD_TIME_OUT:
                    startMainActivity();
                    break;
                case LOAD_AD_TIME_DOWN:
                    // Integer division truncates the elapsed time: after 1500 ms, 4 - 1 = 3 is
                    // shown; once 4000 ms have passed, 4 - 4 = 0 and the screen leaves. The next
                    // tick is scheduled only while skip_view is non-null.
                    long sec = 4 - (System.currentTimeMillis() - mTimeDownStart) / 1000;
                    if(sec > 0) {
                        if(skip_view != null) {
                            skip_view.setText(String.format(SKIP_TEXT, Math.round(sec)));
                            mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_DOWN, 1000);
                        }
                    }else {
                        startMainActivity();
                    }
                    break;
            }
        }
    };

    private TextView skip_view;
    private ViewGroup container;

    /**
     * Does nothing unless ads are on and the user is logged in. The false extra makes closing the
     * splash return to the calling screen instead of opening a new MainActivity.
     */
    public static void startActivity(Activity act) {
        if (AdsMangers.isAdOn(false)) {
            if (AppAcountCache.getLoginIsLogined()) {
                Intent intent = new Intent(act, SplashActivityTX.class);
                intent.putExtra(PARAM_IS_NEED_OPEN_MAIN, false);
                act.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_tx);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // Drop the top system inset so the content draws under the status bar
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    return defaultInsets.replaceSystemWindowInsets(defaultInsets.getSystemWindowInsetLeft(), 0,
                            defaultInsets.getSystemWindowInsetRight(), defaultInsets.getSystemWindowInsetBottom());
                }
            });
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        // A missing extra yields true, so a launcher start opens MainActivity afterwards.
        needOpenMain = getIntent().getBooleanExtra(PARAM_IS_NEED_OPEN_MAIN, true);

        StatusBarUtil.setTransparentForWindow(this);
        MainDataTool.getInstance().appUpdateAds();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    return defaultInsets.replaceSystemWindowInsets(defaultInsets.getSystemWindowInsetLeft(), 0,
                            defaultInsets.getSystemWindowInsetRight(), defaultInsets.getSystemWindowInsetBottom());
                }
            });
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        skip_view = findViewById(R.id.skip_view);
        container = findViewById(R.id.splash_container);
        // The listener is attached before the flow starts; onRenderSuccess makes the view visible
        // only once an ad is on screen.
        skip_view.setOnClickListener(this);
        checkAppAgreement();
    }

    /**
     * Requests one full-width, auto-height ad and arms the 5 s timeout; each callback that ends
     * the splash goes through startMainActivity.
     */
    public NativeExpressAD showSplashAd(Activity context, final ViewGroup container, String posId) {
        NativeExpressAD ad = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e(TAG, "onNoAD() adError=" + adError.getErrorMsg());
                startMainActivity();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtils.e(TAG, "onADLoaded() ");
                // The container is shown and cleared before the list is checked. An empty list
                // therefore returns with nothing shown, and the 5 s timeout then leaves the
                // screen.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                if (list == null || list.size() <= 0) {
                    return;
                }
                NativeExpressADView ad = list.get(0);
                container.addView(ad);

                // The outcome arrives in onRenderSuccess or onRenderFail, not here.
                ad.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onRenderFail() ");
                startMainActivity();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onRenderSuccess() ");
                skip_view.setVisibility(View.VISIBLE);
                // Cancelling the timeout hands control to the countdown, so a rendered ad stays
                // for about 4 s unless skipped.
                mHandler.removeMessages(LOAD_AD_TIME_OUT);
                mTimeDownStart = System.currentTimeMillis();
                mHandler.sendEmptyMessage(LOAD_AD_TIME_DOWN);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADExposure() ");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADClicked() ");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADClosed() ");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADLeftApplication() ");
            }
        });

        // Video creatives start muted.
        ad.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        // Asks for a single ad; onADLoaded uses only the first entry.
        ad.loadAD(1);
        // Safety net in case no load or render callback ever arrives.
        mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_OUT, 5 * 1000);
        return ad;
    }

    /**
     * On first run, the first dialog button refuses and finishes; the second inits SDKs, stores
     * the flag and opens a permission dialog. That dialog's first button continues without asking,
     * and its second requests storage. Once the flag is stored, later launches go straight to
     * tryGetAdGoMain. SDK init is called here only on the accept path.
     */
    public void checkAppAgreement() {
        String tip = "";
        LogUtils.e(TAG, "checkAppAgreement() ");
        if (!PersistTool.getBoolean("checkAppAgreement", false)) {
            tip = "感谢您选择使用语音聊天！在使用我们的服务前，请你阅读<a href='https://app.sample-host.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://app.sample-host.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自和选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。";
            EaseDialogUtil.showAgreementDialog(this, tip, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.show("你选择拒绝，很遗憾我们将无法为您提供服务。");
                            finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSdksManager.getInstance().initSdks();
                            // Saving the flag is what makes later launches skip both dialogs.
                            PersistTool.saveBoolean("checkAppAgreement", true);
                            String permissionTip = "为向您提供完整的服务，语音聊天向您申请以下权限：" + "<br/><br/> " +
                                    "<p><strong>存储空间</strong><br/>用于缓存作品mp3文件和背景图片等</p>";
                            EaseDialogUtil.showAgreementDialog(SplashActivityTX.this, permissionTip, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tryGetAdGoMain();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            requestPermisson();
                                        }
                                    }, false);
                        }
                    }, false);
        } else {
            tryGetAdGoMain();
        }
    }

    public void requestPermisson() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Either result continues the flow; a denial only adds a toast, and onceNeverAsk is
        // ignored.
        PermisstionManager.getInstance().requestPermissions(this, permissions, new PermisstionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean granted, boolean onceNeverAsk) {
                tryGetAdGoMain();
                if (!granted) {
                    ToastUtil.show("你拒绝本软件获取部分权限，本软件可能不能更好的为你服务。");
                }
            }
        });
    }

    /**
     * Starts the token fetch, then shows the splash ad when ads are on; otherwise opens the main
     * screen after a fixed 1 second, without waiting for the token.
     */
    private void tryGetAdGoMain() {
        // Started before branching, so both the ad path and the no-ad path trigger it.
        WlMyApplication.excuteGetToken();
        if (AdsMangers.isAdOn(false)) {
            showSplashAd(this, container, AdsMangers.SPLASH_POS_ID);
            return;
        }
        // If the splash is already finishing when this runs, startMainActivity returns at once.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_view:
                startMainActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed and routed to startMainActivity, so back leaves the splash
        // the same way skip does.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            startMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With needOpenMain false, this only finishes, returning to whichever screen started the
     * splash. It acts once: pending timeouts are dropped, and later calls (an ad callback, the 1 s
     * post) find the splash finishing.
     */
    private void startMainActivity() {
        // Guards against a second caller, such as a late ad callback, a countdown tick or the
        // delayed post, after finish has already been requested.
        if (isFinishing()) {
            return;
        }
        mHandler.removeMessages(LOAD_AD_TIME_OUT);
        if (needOpenMain) {
            Intent intent = new Intent(SplashActivityTX.this, MainActivity.class);
            startActivity(intent);
            // When needOpenMain is false, a countdown message may still arrive, but the
            // isFinishing check above makes it a no-op.
            mHandler.removeMessages(LOAD_AD_TIME_DOWN);
        }
        finish();
    }
}
