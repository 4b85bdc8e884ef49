// Stand-in for iFlytek MSC com.iflytek.cloud.speech.SpeechError.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
    public SpeechError(String description) { super(description); }
}
