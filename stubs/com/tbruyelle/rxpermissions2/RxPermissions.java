// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, library not served): asks for runtime
// permissions through a headless androidx Fragment and emits the combined answer as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";
    private static final int REQUEST_CODE = 42;
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted);
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        String name = TextUtils.join(", ", permissions);
        boolean allGranted = true;
        for (String p : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) return Observable.just(new Permission(name, true, false));
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        PublishSubject<Permission> subject = PublishSubject.create();
        // Each fragment holds one subject here, so a request made before the last is answered
        // takes it over and the earlier one never emits. The library keeps a subject per
        // permission.
        fragment.subject = subject;
        RequestFragment host = fragment;
        // The subject is subscribed first, then the system request goes out, so no answer is missed.
        return subject.mergeWith(Completable.fromAction(() -> host.requestPermissions(permissions, REQUEST_CODE)));
    }

    /** Headless fragment that owns the system request and reports its result. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> subject;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) return;
            // Empty arrays mean the system cancelled the request (e.g. one was already running): denied.
            boolean granted = permissions.length > 0;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            PublishSubject<Permission> s = subject;
            subject = null;
            s.onNext(new Permission(TextUtils.join(", ", permissions), granted, rationale));
            s.onComplete();
        }
    }
}
