// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.utils;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.mvp.BaseView;

import rx.Observable;

public final class RxUtils {
    private RxUtils() {
    }

    /** Ends the chain (the subscriber is unsubscribed) when the view's activity is destroyed. */
    public static <T> Observable.Transformer<T, T> bindUntilDestoryEvent(BaseView view) {
        if (!(view instanceof BaseActivity)) {
            throw new IllegalArgumentException("view is not a BaseActivity");
        }
        final Observable<Object> destroyed = ((BaseActivity<?>) view).destroyEvent();
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.takeUntil(destroyed);
            }
        };
    }
}
