// Stand-in for RxErrorHandler 1.x (me.jessyan.rxerrorhandler), written from this project's calls.
package me.jessyan.rxerrorhandler.handler;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Subscriber;

/** A Subscriber whose errors go to the RxErrorHandler; subclasses only write onNext. */
public abstract class ErrorHandleSubscriber<T> extends Subscriber<T> {
    private final RxErrorHandler mHandler;

    public ErrorHandleSubscriber(RxErrorHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (mHandler != null) {
            mHandler.handleError(e);
        }
    }
}
