/*
 * An immutable pair of a synthesis event kind and a progress percent, both fixed when built.
 */
package com.apps.voicechat.client.bean.event;

public class SpeechResultEvent {
    private final SpeechEventType speechEventType;
    private final int progress;

    public SpeechResultEvent(SpeechEventType speechEventType, int progress) {
        this.speechEventType = speechEventType;
        this.progress = progress;
    }

    public SpeechEventType getSpeechEventType() {
        return speechEventType;
    }

    /** Percent of the text synthesized. */
    public int getProgress() {
        return progress;
    }
}
