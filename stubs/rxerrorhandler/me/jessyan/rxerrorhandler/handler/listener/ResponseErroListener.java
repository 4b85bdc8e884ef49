// Stand-in for RxErrorHandler 1.x (me.jessyan.rxerrorhandler), written from this project's calls.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErroListener {
    void handleResponseError(Context context, Exception e);
}
