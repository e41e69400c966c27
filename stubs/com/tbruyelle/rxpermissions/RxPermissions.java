// Stands in for RxPermissions (com.tbruyelle.rxpermissions), which no registry serves.
// request() emits true at once when every permission is granted; otherwise, from a FragmentActivity,
// it asks the user through a headless fragment and emits whether all were granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;
    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted || !(mContext instanceof FragmentActivity)) {
            return Observable.just(granted);
        }
        RequestFragment fragment = new RequestFragment();
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.class.getName()).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return fragment.mResult;
    }

    /** Receives the answer to the permission dialog. */
    public static class RequestFragment extends Fragment {

        final AsyncSubject<Boolean> mResult = AsyncSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            mResult.onNext(granted);
            mResult.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
