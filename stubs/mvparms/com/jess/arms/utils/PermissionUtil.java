// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.utils;

import android.Manifest;

import com.jess.arms.mvp.BaseView;
import com.tbruyelle.rxpermissions.RxPermissions;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/** Asks for runtime permissions; the callback hears whether all were granted. */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionfail();
    }

    public static void externalStorage(RequestPermission request, RxPermissions rxPermissions, BaseView view, RxErrorHandler errorHandler) {
        request(request, rxPermissions, view, errorHandler, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void callPhone(RequestPermission request, RxPermissions rxPermissions, BaseView view, RxErrorHandler errorHandler) {
        request(request, rxPermissions, view, errorHandler, Manifest.permission.CALL_PHONE);
    }

    public static void readPhonestate(RequestPermission request, RxPermissions rxPermissions, RxErrorHandler errorHandler) {
        request(request, rxPermissions, null, errorHandler, Manifest.permission.READ_PHONE_STATE);
    }

    /** What the app needs from the start: storage, the device id and location (Bluetooth discovery). */
    public static void readMainPermission(RequestPermission request, RxPermissions rxPermissions, RxErrorHandler errorHandler) {
        request(request, rxPermissions, null, errorHandler, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void request(final RequestPermission request, RxPermissions rxPermissions, final BaseView view,
                                RxErrorHandler errorHandler, String... permissions) {
        rxPermissions.request(permissions)
                .subscribe(new ErrorHandleSubscriber<Boolean>(errorHandler) {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            request.onRequestPermissionSuccess();
                        } else {
                            if (view != null) {
                                view.showMessage("Permission request failed");
                            }
                            request.onRequestPermissionfail();
                        }
                    }
                });
    }
}
