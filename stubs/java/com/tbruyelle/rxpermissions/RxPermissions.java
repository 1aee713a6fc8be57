// Stand-in for RxPermissions (RxJava 1): answers from the context's own permission check; no dialog is shown.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/** Each subscription checks the permissions anew. */
public class RxPermissions {
    private static RxPermissions instance;

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static synchronized RxPermissions getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The library keeps its first instance; this one is rebuilt whenever a different
        // application context arrives.
        if (instance == null || instance.context != application) {
            instance = new RxPermissions(application);
        }
        return instance;
    }

    /** One item: whether every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).all(new rx.functions.Func1<Permission, Boolean>() {
            @Override
            public Boolean call(Permission permission) {
                return permission.granted;
            }
        });
    }

    /** One item per permission, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        return Observable.defer(new Func0<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                List<Permission> answers = new ArrayList<>();
                for (String permission : permissions) {
                    answers.add(new Permission(permission,
                            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED));
                }
                return Observable.from(answers);
            }
        });
    }
}
