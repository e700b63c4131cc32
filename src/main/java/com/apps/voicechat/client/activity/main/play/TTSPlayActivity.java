/*
 * Lets the user play or synthesize a text with one of four voice choices, then converts the saved
 * PCM output to MP3 and offers it through a share dialog. The text comes from an intent extra and
 * can be replaced by picking from a reading list dialog or by editing it in another screen. Play
 * and compose clicks read the selected voice item and call SpeachManager. Synthesis then reports
 * back as SpeechResultEvent posts, which drive a loading dialog, a background PCM-to-MP3
 * conversion and finally the trial check in shareTTSFile. The activity is registered on EventBus
 * from onCreate until onDestroy.
 */
package com.apps.voicechat.client.activity.main.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.apps.voicechat.client.R;
import com.apps.voicechat.client.activity.main.line.play.share.ShareFileDialog;
import com.apps.voicechat.client.activity.main.moyin.MoyinActivity;
import com.apps.voicechat.client.activity.main.my.vip.OpenVipActivity;
import com.apps.voicechat.client.activity.main.play.dialog.ReadListDialogFragment;
import com.apps.voicechat.client.activity.publish.NewCameraTextToReadActivity;
import com.apps.voicechat.client.app.AppAcountCache;
import com.apps.voicechat.client.base.BaseActivity;
import com.apps.voicechat.client.bean.event.SpeechEventType;
import com.apps.voicechat.client.bean.event.SpeechResultEvent;
import com.apps.voicechat.client.database.DBReadTextManager;
import com.apps.voicechat.client.database.readtext.ReadTextInfo;
import com.apps.voicechat.client.manager.PersistManager;
import com.apps.voicechat.client.manager.SpeachManager;
import com.apps.voicechat.client.manager.StatusBarUtil;
import com.apps.voicechat.client.manager.convert.AudioFileConvertTool;
import com.apps.voicechat.client.util.CMAndroidViewUtil;
import com.apps.voicechat.client.util.EaseDialogUtil;
import com.apps.voicechat.client.util.FileUtil;
import com.apps.voicechat.client.util.LogUtils;
import com.apps.voicechat.client.util.ToastUtil;
import com.apps.voicechat.client.util.dialogs.LoadingDialog;
import com.apps.voicechat.client.util.share.ShareUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TTSPlayActivity extends BaseActivity {

    /**
     * Passed to the edit screen and matched again in onActivityResult, so only results from that
     * screen replace the text.
     */
    private static final int PARAM_REUEST_EDIT_CONTENT_CODE = 1; //编辑朗读文字的请求码

    /**
     * Extra key written by startActivity and read once in onCreate.
     */
    private static final String PARAM_FILE_CONTENT = "PARAM_FILE_CONTENT";

    /**
     * The text that play and compose send to SpeachManager; it is also used to build the MP3 file
     * name and is passed on to MoyinActivity. The intent, the reading list and the edit screen can
     * each replace it.
     */
    private String mContent;

    public static void startActivity(Activity context,String fileContent){
        Intent intent = new Intent(context,TTSPlayActivity.class);
        intent.putExtra(PARAM_FILE_CONTENT,fileContent);
        context.startActivity(intent);
    }

    /**
     * Created only on SynthesizeStart when a PCM file is being saved, so every later use first
     * checks it for null and for being shown.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tts_play);
        StatusBarUtil.setLightMode(this);
        // The isRegistered guard keeps EventBus from rejecting a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        tv_title.setText("语音播放");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_play).setOnClickListener(this);
        findViewById(R.id.tv_button_compose).setOnClickListener(this);

        TextView tv_right_text = findViewById(R.id.tv_right_text);
        tv_right_text.setVisibility(View.VISIBLE);
        CMAndroidViewUtil.setTextViewLeftDrawable(tv_right_text,R.mipmap.main_set);

        tv_right_text.setOnClickListener(this);


        layout_item_1 = findViewById(R.id.layout_item_1);
        layout_item_2 = findViewById(R.id.layout_item_2);
        layout_item_3 = findViewById(R.id.layout_item_3);
        layout_item_4 = findViewById(R.id.layout_item_4);

        layout_item_1.setOnClickListener(this);
        layout_item_2.setOnClickListener(this);
        layout_item_3.setOnClickListener(this);
        layout_item_4.setOnClickListener(this);

        tv_content.setOnClickListener(this);


        // Built once here and reused each time the right title button opens it.
        readListDialogFragment = new ReadListDialogFragment();

        // Picking an item replaces both the field and the shown text; unlike the intent and edit
        // paths, this path writes no history entry.
        readListDialogFragment.setReadingListDialogListener(new ReadListDialogFragment.ReadingListDialogListener() {
            @Override
            public void onReadingDialogItemClick(ReadTextInfo info) {
                mContent = info.getReadTextContent();
                tv_content.setText(info.getReadTextContent());
            }
        });

        // Null when the caller set no extra; the emptiness check below then skips both display and
        // history.
        mContent = getIntent().getStringExtra(PARAM_FILE_CONTENT);
        // Lets long text scroll inside the view, which also listens for clicks to open the editor.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());


        // The first voice starts selected, and every item click clears the others first, so play
        // and compose always find exactly one selected item.
        layout_item_1.setSelected(true);
        SpeachManager.getInstance().initBufferedOutputStream();//初始化BufferedOutputStream

        //判断是否含有内容
        if(!TextUtils.isEmpty(mContent)){
            tv_content.setText(mContent);
            // Only non-empty incoming text is written to history.
            DBReadTextManager.getInstance().saveTextToDBHistory(32,"",mContent);
        }


    }

    /**
     * MAIN_ORDERED delivers events on the main thread in the order they were posted, so start,
     * progress and finish are handled in sequence.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent event){
        LogUtils.e(TAG,"onSpeechResultEvent() event="+ event.getSpeechEventType());
        if(event!=null){
            // The dialog appears only when SpeachManager is saving a PCM file, so plain playback
            // shows no progress.
            if(event.getSpeechEventType() == SpeechEventType.SynthesizeStart){
                //合成开始
                if(SpeachManager.getInstance().isNeedSavePcmFile()){
                    //需要保存pcm文件
                    mLoadingDialog = EaseDialogUtil.showProgressDialog(TTSPlayActivity.this,"开始合成",true);

                }
            }else if(event.getSpeechEventType() == SpeechEventType.SynthesizeFinish){
                //合成结束
                AudioFileConvertTool.getInstance();
                LogUtils.e(TAG,"onSpeechResultEvent() event SynthesizeFinish 1");
                // Conversion and sharing also run only for a saved PCM file; a finish after plain
                // playback does nothing here.
                if(SpeachManager.getInstance().isNeedSavePcmFile()){
                    LogUtils.e(TAG,"onSpeechResultEvent() event SynthesizeFinish 2");
                    // The PCM-to-MP3 conversion runs on a new thread so it does not block the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //先保存一份MP3
                            String str_id = FileUtil.getFileIdName();
                            // The name joins a fixed prefix, a part derived from the current text
                            // and an id from FileUtil, then adds the .mp3 suffix.
                            String fileName = "语音聊天_"+ FileUtil.getFileNameByContent(mContent)+str_id+".mp3";
                            final File toMP3File = new File(FileUtil.getDownMp3sPath(),fileName);
                            LogUtils.e(TAG,"onSpeechResultEvent() event SynthesizeFinish 3");


                            AudioFileConvertTool tool = AudioFileConvertTool.getInstance();
                            // Reads the PCM file SpeachManager wrote during synthesis and writes
                            // the MP3 into the download folder.
                            tool.pcmToMp3(SpeachManager.getInstance().getTtsFile().getAbsolutePath(), toMP3File.getAbsolutePath(), new AudioFileConvertTool.AudioFileConvertListener() {
                                @Override
                                public void convertStart(String originFile, String targetFile) {
                                    LogUtils.e(TAG,"onSpeechResultEvent() event SynthesizeFinish 4");
                                }

                                @Override
                                public void convertProgress(int currentLength) {
                                    // Progress is shown only while the dialog is up; if the dialog
                                    // was never created, the conversion still runs silently.
                                    if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
                                        mLoadingDialog.showTips("已转换"+currentLength+ "%");
                                    }
                                }

                                @Override
                                public void convertFinish(String originFile, String targetFile) {
                                    LogUtils.e(TAG,"onSpeechResultEvent() event SynthesizeFinish 6");
                                    //转换完成
                                    EaseDialogUtil.destoryDialog(mLoadingDialog);
                                    // The dialog is closed before sharing, so the share dialog is
                                    // the next thing the user sees.
                                    shareTTSFile(targetFile);
                                }
                            });

                        }
                    }).start();
                }

            }else if(event.getSpeechEventType() == SpeechEventType.SynthesizeDataArrived){
                //合成回调过程
                if(SpeachManager.getInstance().isNeedSavePcmFile()){
                    // The synthesis progress tip uses the same null and showing guard as the
                    // conversion tip.
                    if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
                        mLoadingDialog.showTips("已合成"+event.getProgress()+ "%");
                    }
                }
            }else if(event.getSpeechEventType()== SpeechEventType.Error){
                //合成错误
                EaseDialogUtil.destoryDialog(mLoadingDialog);
            }
        }
    }

    private void shareTTSFile(String targetFile) {
        //非会员超过10次试用后需开通会员
        int usedCount = PersistManager.getMoyinAdd1Times();
        // Non-VIP users get through while the stored count is 10 or less; 11 and above opens the
        // VIP page instead. Each use a non-VIP user gets through counts one, and the MP3 has
        // already been converted by the time it runs.
        if (!AppAcountCache.isVip() && usedCount > 10) {
            //开通会员
            OpenVipActivity.startActivity(TTSPlayActivity.this);
            // The return skips both the count update and the share dialog, so a blocked attempt is
            // not counted.
            ToastUtil.show("试用次数已经用完，请开通会员即可使用");
            return;
        }
        // Only non-VIP uses increase the stored count. For example, a stored count of 10 passes
        // and becomes 11, so the next attempt is blocked.
        if (!AppAcountCache.isVip()) {
            PersistManager.addMoyinAdd1Times();
        }

        //弹出分享对话框
        ShareFileDialog.getInstance().showDialog(TTSPlayActivity.this, targetFile, new ShareFileDialog.ShareDialogListener() {

            @Override
            public void onClickItemError(int position, int error) {
                //暂无错误处理
            }

            @Override
            public void onClickItemOK(String filePath, int id) {
                // The clicked item id picks the target; each branch receives the converted MP3
                // path.
                if(id== R.id.textView_layout1){
                    //点击分享的图标1
                    //分享到微信好友
                    ShareUtils.getInstance().shareFileToWXFriend("语音聊天",filePath,"http://images.example/chat_logo_ok_216_8.png");
                }else if(id== R.id.textView_layout2){
                    //点击分享的图标2,发送到QQ好友
                    ShareUtils.getInstance().shareFileToQQFriendMp3(TTSPlayActivity.this,filePath);
                }else if(id== R.id.textView_layout3){
                    //点击分享的图标3,下载语音
                    EaseDialogUtil.showConfirmDialog(TTSPlayActivity.this,filePath,null);
                    // The MP3 already sits in the download folder, so this branch only shows a
                    // dialog and a toast.
                    ToastUtil.showLongTime("下载成功");
                }else if(id== R.id.textView_layout4){
                    //点击分享的图标4,打开魔音页面
                    MoyinActivity.startActivity(TTSPlayActivity.this,filePath,mContent);
                }else if(id== R.id.textView_layout5){
                    //点击分享的图标5,系统分享
                    ShareUtils.getInstance().shareFileToSystem(TTSPlayActivity.this,filePath);
                }
            }
        });
    }


    /**
     * Left empty because all setup happens in onCreate.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    /**
     * The four voice options, in the order that maps to speaker index 0 to 3 in the play and
     * compose calls.
     */
    private View layout_item_1;
    private View layout_item_2;
    private View layout_item_3;
    private View layout_item_4;


    private ReadListDialogFragment readListDialogFragment;
    private TextView tv_content;





    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                //返回
                finish();
                break;

            case R.id.tv_right_text:
                //朗读文字列表
                if (readListDialogFragment != null) {
                    readListDialogFragment.showDialog(getSupportFragmentManager());
                }
                break;
            // Each item click clears all four and selects one, which makes the items behave like a
            // radio group.
            case R.id.layout_item_1:
                setItemsNoSeleted();
                layout_item_1.setSelected(true);
                break;
            case R.id.layout_item_2:
                setItemsNoSeleted();
                layout_item_2.setSelected(true);
                break;
            case R.id.layout_item_3:
                setItemsNoSeleted();
                layout_item_3.setSelected(true);
                break;
            case R.id.layout_item_4:
                setItemsNoSeleted();
                layout_item_4.setSelected(true);
                break;
            case R.id.tv_button_play:
                // The same button stops speech while it is running and starts it otherwise.
                if (SpeachManager.getInstance().isSpeeking()) {
                    SpeachManager.getInstance().stop();
                }else{
                    // The selected item picks the index; for example, with layout_item_3 selected
                    // the call is speak(mContent, 2).
                    if(layout_item_1.isSelected()) {
                        SpeachManager.getInstance().speak(mContent,0);
                    }else if(layout_item_2.isSelected()) {
                        SpeachManager.getInstance().speak(mContent,1);
                    }else if(layout_item_3.isSelected()) {
                        SpeachManager.getInstance().speak(mContent,2);
                    }else if(layout_item_4.isSelected()) {
                        SpeachManager.getInstance().speak(mContent,3);
                    }
                }
                break;
            case R.id.tv_button_compose:
                // The stream is prepared again before every synthesis, so each compose starts with
                // a fresh output buffer.
                SpeachManager.getInstance().initBufferedOutputStream();
                if(layout_item_1.isSelected()) {
                    SpeachManager.getInstance().synthesize(mContent,0);
                }else if(layout_item_2.isSelected()) {
                    SpeachManager.getInstance().synthesize(mContent,1);
                }else if(layout_item_3.isSelected()) {
                    SpeachManager.getInstance().synthesize(mContent,2);
                }else if(layout_item_4.isSelected()) {
                    SpeachManager.getInstance().synthesize(mContent,3);
                }
                break;
            case R.id.tv_content:
                //编辑内容
                NewCameraTextToReadActivity.startActivityForResult(this, tv_content.getText().toString(),"编辑朗读文字", PARAM_REUEST_EDIT_CONTENT_CODE);
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancelled edits, or an activity that is already finishing
        // leave the text unchanged.
        if (requestCode == PARAM_REUEST_EDIT_CONTENT_CODE && resultCode == RESULT_OK && !isFinishing()) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The edit screen's text is read under the key "content".
                String readTextContent = extras.getString("content");
                // An empty edit is ignored, so the previous text and history stay as they were.
                if (!TextUtils.isEmpty(readTextContent)) {
                    //编辑好的内容
                    mContent = readTextContent;
                    tv_content.setText(mContent);
                    //保存到历史
                    DBReadTextManager.getInstance().saveTextToDBHistory(32,"",mContent);
                }
            }
        }
    }

    /**
     * Called before each new selection so that only one item stays selected.
     */
    private void setItemsNoSeleted() {
        layout_item_1.setSelected(false);
        layout_item_2.setSelected(false);
        layout_item_3.setSelected(false);
        layout_item_4.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        // Stops speech so playback does not continue after the screen is gone.
        if (SpeachManager.getInstance().isSpeeking()) {
            SpeachManager.getInstance().stop();
        }
        // Unregistering here stops synthesis events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
