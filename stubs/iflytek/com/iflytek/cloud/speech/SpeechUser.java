// Stand-in for iFlytek MSC com.iflytek.cloud.speech.SpeechUser: the login needs no server here and completes at once.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
    private static final SpeechUser USER = new SpeechUser();

    public static SpeechUser getUser() { return USER; }

    public boolean login(Context context, String user, String password, String params, final SpeechListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { listener.onCompleted(null); }
        });
        return true;
    }
}
