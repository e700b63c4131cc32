/*
 * Drives one TextToSpeech engine to either play text aloud or write it to a cache file, and
 * reports the engine's progress callbacks as EventBus events. init binds the engine and must come
 * first; until then speak and synthesize do nothing. Both go through prepare for pitch and rate.
 * Both report through the same onStart, onDone and onError callbacks, so subscribers tell them
 * apart by isNeedSavePcmFile.
 */
package com.apps.voicechat.client.manager;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.apps.voicechat.client.bean.event.SpeechEventType;
import com.apps.voicechat.client.bean.event.SpeechResultEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

/**
 * Speaks and synthesizes text with Android's TextToSpeech. Voices 0-3 are pitch and rate settings
 * of the engine's Chinese voice. Progress is posted on EventBus as SpeechResultEvent.
 */
public class SpeachManager extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    /**
     * Indexed by the voice argument, so a voice must be 0 to 3; any other value throws
     * ArrayIndexOutOfBoundsException in prepare. Voice 1 raises the pitch, 2 lowers it, and 3 only
     * speeds up.
     */
    private static final float[] VOICE_PITCH = {1.0f, 1.6f, 0.7f, 1.0f};
    private static final float[] VOICE_RATE = {1.0f, 1.0f, 1.0f, 1.5f};

    private static final SpeachManager instance = new SpeachManager();

    private TextToSpeech mTts;
    private File mTtsFile;
    /**
     * Volatile because the engine's callbacks and callers on other threads both write and read
     * these flags.
     */
    private volatile boolean mSpeeking;
    private volatile boolean mNeedSavePcmFile;

    public static SpeachManager getInstance() {
        return instance;
    }

    /** Binds the speech engine, anew on each call; AppSdksManager calls it once the user has agreed. */
    public void init(Context context) {
        // Calling init again releases the old engine before binding a new one, so only one engine
        // is held at a time.
        if (mTts != null) {
            mTts.shutdown();
        }
        mTtsFile = new File(context.getCacheDir(), "tts.pcm");
        mTts = new TextToSpeech(context, this);
        mTts.setOnUtteranceProgressListener(this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTts.setLanguage(Locale.CHINA);
        }
    }

    private boolean prepare(String text, int voice) {
        if (mTts == null || TextUtils.isEmpty(text)) {
            return false;
        }
        mTts.setPitch(VOICE_PITCH[voice]);
        mTts.setSpeechRate(VOICE_RATE[voice]);
        return true;
    }

    public void speak(String text, int voice) {
        if (prepare(text, voice)) {
            mNeedSavePcmFile = false;
            // QUEUE_FLUSH drops whatever is playing or queued; the flag records only whether the
            // engine accepted the request.
            mSpeeking = mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak") == TextToSpeech.SUCCESS;
        }
    }

    /** Writes the synthesized audio to getTtsFile(). */
    public void synthesize(String text, int voice) {
        if (prepare(text, voice)) {
            mNeedSavePcmFile = true;
            // A refused request is reported here as Error with progress 0.
            if (mTts.synthesizeToFile(text, null, mTtsFile, "synthesize") != TextToSpeech.SUCCESS) {
                post(SpeechEventType.Error, 0);
            }
        }
    }

    public void stop() {
        mSpeeking = false;
        if (mTts != null) {
            mTts.stop();
        }
    }

    public boolean isSpeeking() {
        return mSpeeking;
    }

    public boolean isNeedSavePcmFile() {
        return mNeedSavePcmFile;
    }

    /** Starts the next synthesis on an empty file. */
    public void initBufferedOutputStream() {
        if (mTtsFile != null) {
            mTtsFile.delete();
        }
    }

    public File getTtsFile() {
        return mTtsFile;
    }

    private void post(SpeechEventType type, int progress) {
        EventBus.getDefault().post(new SpeechResultEvent(type, progress));
    }

    @Override
    public void onStart(String utteranceId) {
        post(SpeechEventType.SynthesizeStart, 0);
    }

    @Override
    public void onDone(String utteranceId) {
        mSpeeking = false;
        // Both events carry 100 and go out in this order, for playback as well as for synthesis.
        post(SpeechEventType.SynthesizeDataArrived, 100);
        post(SpeechEventType.SynthesizeFinish, 100);
    }

    @Override
    public void onError(String utteranceId) {
        mSpeeking = false;
        post(SpeechEventType.Error, 0);
    }
}
