// Stand-in for RxErrorHandler 1.x (me.jessyan.rxerrorhandler), written from this project's calls.
package me.jessyan.rxerrorhandler.core;

import android.content.Context;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErroListener;

/** Hands every error of an Rx chain to the app's ResponseErroListener together with the app context. */
public class RxErrorHandler {
    private final Context mContext;
    private final ResponseErroListener mListener;

    public RxErrorHandler(Context context, ResponseErroListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void handleError(Throwable t) {
        if (mListener != null) {
            mListener.handleResponseError(mContext, t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }
}
