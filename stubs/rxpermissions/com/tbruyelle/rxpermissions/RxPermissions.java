// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions): asks the Activity for runtime permissions and
// emits whether all were granted. The answer comes back through a headless fragment added to the Activity (a
// support fragment in a FragmentActivity, so the request and its result pass through the Activity's own
// requestPermissions / onRequestPermissionsResult).
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRevoked(String permission) {
        return Build.VERSION.SDK_INT >= 23
                && mActivity.getPackageManager().isPermissionRevokedByPolicy(permission, mActivity.getPackageName());
    }

    /** Emits true once every permission is granted, false when any is refused. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean all = true;
            for (String p : permissions) all &= isGranted(p);
            // An empty permissions array leaves all true and emits true in this stub, while
            // RxPermissions rejects a request without any permission with an
            // IllegalArgumentException.
            if (all) return Observable.just(true);
            for (String p : permissions) if (isRevoked(p)) return Observable.just(false);
            return ask(permissions).first();
        });
    }

    private Observable<Boolean> ask(String[] permissions) {
        if (mActivity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
            SupportResultFragment f = (SupportResultFragment) fm.findFragmentByTag(TAG);
            if (f == null) {
                fm.beginTransaction().add(f = new SupportResultFragment(), TAG).commitNowAllowingStateLoss();
            }
            f.requestPermissions(permissions, REQUEST_CODE);
            return f.results;
        }
        android.app.FragmentManager fm = mActivity.getFragmentManager();
        ResultFragment f = (ResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            fm.beginTransaction().add(f = new ResultFragment(), TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        f.requestPermissions(permissions, REQUEST_CODE);
        return f.results;
    }

    static boolean allGranted(int requestCode, int[] grantResults) {
        boolean all = requestCode == REQUEST_CODE && grantResults.length > 0;
        for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
        return all;
    }

    public static class SupportResultFragment extends android.support.v4.app.Fragment {
        final PublishSubject<Boolean> results = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE) results.onNext(allGranted(requestCode, grantResults));
        }
    }

    public static class ResultFragment extends android.app.Fragment {
        final PublishSubject<Boolean> results = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE) results.onNext(allGranted(requestCode, grantResults));
        }
    }
}
