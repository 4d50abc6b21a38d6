// Stand-in for RxPermissions (not served here): reports each permission's grant state from the system
// (ContextCompat.checkSelfPermission) as an Observable. It shows no request dialog of its own.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * One value: true when every permission is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        // Unlike RxPermissions, this emits at once from the current grant state; the library first
        // asks the user for any permissions not yet granted and emits once they answer.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= isGranted(permission);
        }
        return Observable.just(granted);
    }

    /**
     * One Permission for each name, in the order given.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> results = new ArrayList<>();
        for (String permission : permissions) {
            results.add(new Permission(permission, isGranted(permission)));
        }
        return Observable.from(results);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
