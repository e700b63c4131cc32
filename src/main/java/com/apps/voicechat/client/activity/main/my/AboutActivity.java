/*
 * An About screen that shows the app version and a scrollable about text. Its tap targets all go
 * through one onClick switch: back, rate in the app store, check for updates, and play a video.
 * The update check fetches dictionary entry 34. It parses the first entry's content as an
 * UpdateAppBean and lets UpdateDialog decide whether an update is offered, with a toast when there
 * is none.
 */
package com.apps.voicechat.client.activity.main.my;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.apps.voicechat.client.R;
import com.apps.voicechat.client.activity.main.line.play.video.PlayVideoActivity;
import com.apps.voicechat.client.app.VoiceChatApplication;
import com.apps.voicechat.client.base.normal.BaseProxyActivity;
import com.apps.voicechat.client.bean.DictionaryInfo;
import com.apps.voicechat.client.bean.UpdateAppBean;
import com.apps.voicechat.client.manager.JsonParserManager;
import com.apps.voicechat.client.manager.net.DictinonaryController;
import com.apps.voicechat.client.util.LogUtils;
import com.apps.voicechat.client.util.PhoneManager;
import com.apps.voicechat.client.util.ToastUtil;
import com.apps.voicechat.client.view.UpdateDialog;

import java.util.List;

/**
 * 关于
 */
public class AboutActivity extends BaseProxyActivity implements View.OnClickListener {

    private TextView mTextViewVersionName;

    @Override
    public void onClick(View view) {
        // Views are told apart by id. Ids without a case are ignored.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_add_star:
                // Opens the store listing for this app's own package.
                startMarketToOpenApp(VoiceChatApplication.getInstance().getPackageName());
                break;
            case R.id.rl_app_update:
                refreshAppUpdate(getActivity());
                break;

            case R.id.imageView:
                // Opens the player with a fixed video URL.
                PlayVideoActivity.startActivity(getActivity(), "http://video.example/VID_2.mp4");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_add_star).setOnClickListener(this);
        findViewById(R.id.rl_app_update).setOnClickListener(this);
        findViewById(R.id.imageView).setOnClickListener(this);

        ((TextView) findViewById(R.id.app_about_action)).setMovementMethod(ScrollingMovementMethod.getInstance());

        mTextViewVersionName = findViewById(R.id.textView_app_version_name);
        // Shown as "V", then the version name, then "版".
        mTextViewVersionName.setText("V" + PhoneManager.getInstance().getMyAppVersionName()+"版");
    }


    private void refreshAppUpdate(final Activity activity) {
        // Only the first returned entry is used, and only if its content is non-empty once
        // converted with toString.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(34,
                new DictinonaryController.DictinonaryGetListener() {
                    @Override
                    public void onGetDictinonaryOK(int count, List<DictionaryInfo> list, int tag) {
                        if(list!=null && list.size()>0){
                            DictionaryInfo response = list.get(0);
                            if(response != null && response.getDictionaryContent()!=null &&
                                    !TextUtils.isEmpty(response.getDictionaryContent().toString())){
                                LogUtils.e(TAG, "content="+response.getDictionaryContent());
                                final String content = response.getDictionaryContent().toString();
                                try {
                                    UpdateAppBean appInfo = JsonParserManager.parserByGson(content, UpdateAppBean.class);
                                    // The callback can arrive after the user has left, so a
                                    // finishing activity gets no dialog or toast.
                                    if (activity != null &&
                                            !activity.isFinishing() && appInfo!=null){
                                        UpdateDialog updateDialog = new UpdateDialog(activity, appInfo);
                                        // checkShow returning false means no newer version, so the
                                        // user gets "已是最新版本" instead of a dialog.
                                        if(!updateDialog.checkShow()){
                                            ToastUtil.show("已是最新版本");
                                        }
                                    }
                                } catch (Exception e) {
                                    // A parse failure is only printed; the user sees nothing.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onGetDictinonaryError(String error) {
                    }
                }, 0);
    }

    /**
     * 跳转到应用市场
     */
    private void startMarketToOpenApp(String packageName) {
        // The market scheme is handled by whichever store app is installed. NEW_TASK lets the
        // store open in its own task.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store on the device: the tap does nothing.
            e.printStackTrace();
        }
    }
}
