/*
 * Reads the whole source file into memory and skips a 44-byte WAV header when the file starts with
 * RIFF. The samples go to a LAME encoder in buffer-sized chunks, and each MP3 chunk is written
 * straight to the target file. Listener calls go through one main-thread Handler, so they arrive
 * in the order start, progress, finish.
 */
package com.apps.voicechat.client.manager.convert;

import android.os.Handler;
import android.os.Looper;

import com.apps.voicechat.client.util.LogUtils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes 16-bit mono PCM (or a WAV file, whose header gives the sample rate) to MP3 with LAME.
 * Runs on the calling thread; the listener is called on the main thread.
 */
public class AudioFileConvertTool {
    public interface AudioFileConvertListener {
        void convertStart(String originFile, String targetFile);

        void convertProgress(int currentLength);

        void convertFinish(String originFile, String targetFile);
    }

    private static final String TAG = "AudioFileConvertTool";
    private static final int PCM_SAMPLE_RATE = 16000;
    private static final int WAV_HEADER_SIZE = 44;

    private static final AudioFileConvertTool instance = new AudioFileConvertTool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static AudioFileConvertTool getInstance() {
        return instance;
    }

    public void pcmToMp3(final String src, final String dst, final AudioFileConvertListener listener) {
        mHandler.post(() -> listener.convertStart(src, dst));
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] pcm = Files.readAllBytes(Paths.get(src));
            int offset = 0;
            int sampleRate = PCM_SAMPLE_RATE;
            // A file shorter than a header, or not starting with RIFF, is taken as raw PCM at
            // 16000 Hz.
            if (pcm.length >= WAV_HEADER_SIZE && new String(pcm, 0, 4, "US-ASCII").equals("RIFF")) {
                // Little-endian 32-bit sample rate at header bytes 24 to 27. For 16000 the bytes
                // are 0x80, 0x3E, 0, 0, and 0x80 | 0x3E << 8 gives 16000.
                sampleRate = (pcm[24] & 0xff) | (pcm[25] & 0xff) << 8 | (pcm[26] & 0xff) << 16 | (pcm[27] & 0xff) << 24;
                offset = WAV_HEADER_SIZE;
            }
            // Drops an odd trailing byte so no half sample is encoded: 1001 bytes with no header
            // give end 1000. With only a header or an empty file, end equals offset and the loop
            // is skipped, so there is no division by zero.
            int end = offset + ((pcm.length - offset) & ~1);
            LameEncoder encoder = new LameEncoder(new AudioFormat(sampleRate, 16, 1, true, false),
                    64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int lastPercent = -1;
            for (int pos = offset; pos < end; ) {
                int length = Math.min(encoder.getPCMBufferSize(), end - pos);
                out.write(mp3, 0, encoder.encodeBuffer(pcm, pos, length, mp3));
                pos += length;
                // Long arithmetic keeps 100 times a large byte count from overflowing. With 1000
                // bytes to encode and 250 done, percent is 25. Posting only on a change caps
                // progress calls at 101.
                final int percent = (int) (100L * (pos - offset) / (end - offset));
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mHandler.post(() -> listener.convertProgress(percent));
                }
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            encoder.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "pcmToMp3() " + e);
        }
        // Sent even after an IOException, which shows only in the log.
        mHandler.post(() -> listener.convertFinish(src, dst));
    }
}
