// Stand-in for iFlytek MSC com.iflytek.cloud.speech.SynthesizerListener.
package com.iflytek.cloud.speech;

public interface SynthesizerListener {
    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onCompleted(SpeechError error);

    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onSpeakResumed();
}
