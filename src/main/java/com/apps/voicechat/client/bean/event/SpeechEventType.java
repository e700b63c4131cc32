/*
 * Names the kinds of speech-synthesis event a SpeechResultEvent carries.
 */
package com.apps.voicechat.client.bean.event;

public enum SpeechEventType {
    SynthesizeStart, SynthesizeDataArrived, SynthesizeFinish, Error
}
