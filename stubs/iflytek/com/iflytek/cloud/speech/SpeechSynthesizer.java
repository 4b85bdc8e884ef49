// Stand-in for iFlytek MSC com.iflytek.cloud.speech.SpeechSynthesizer: speaks without sound. startSpeaking logs the
// text and reports begin, progress and completion on the main Looper; isSpeaking() is true until completion.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.cloud.Setting;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable current;

    public static SpeechSynthesizer createSynthesizer(Context context) { return new SpeechSynthesizer(); }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void startSpeaking(final String text, final SynthesizerListener listener) {
        stop();
        if (Setting.isShowLogcat()) Log.i("SpeechSynthesizer", "speak [" + params.get("voice_name") + "]: " + text);
        final int length = text == null ? 0 : text.length();
        // Every callback runs in one post right away, with both progress calls already at 100
        // percent, so listeners never see the gradual buffering and playback progress that a real
        // synthesis reports.
        current = new Runnable() {
            public void run() {
                current = null;
                if (listener == null) return;
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
                listener.onSpeakProgress(100, 0, length);
                listener.onCompleted(null);
            }
        };
        main.post(current);
    }

    public boolean isSpeaking() { return current != null; }

    private void stop() {
        if (current != null) main.removeCallbacks(current);
        current = null;
    }

    public boolean destroy() {
        stop();
        return true;
    }
}
