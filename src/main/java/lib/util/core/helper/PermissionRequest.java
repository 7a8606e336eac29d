package lib.util.core.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import c.b.a.b.e0;
import c.b.a.b.o;
import c.b.a.b.p;

import com.blankj.utilcode.util.UtilsTransActivity;

import platform.context.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks permission groups ("PHONE", "STORAGE", "INSTALL") for the app. When some are missing the
 * rationale handler is asked first; then the callback gets the granted list when all are granted,
 * or the denied lists otherwise. The system dialog is not shown from here: the grant state is read
 * as it stands, so nothing is reported as denied for good.
 */
public class PermissionRequest {

    public p.b_2 rationaleHandler;
    public p.a_2 callback;

    private final List<String> permissions = new ArrayList<>();

    public PermissionRequest(String[] groups) {
        // Unknown group names add nothing; with none known, the callback gets an empty granted
        // list.
        for (String group : groups) {
            if ("PHONE".equals(group)) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            } else if ("STORAGE".equals(group)) {
                // STORAGE adds two entries, and both must be granted for it to count as granted.
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if ("INSTALL".equals(group)) {
                permissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            }
        }
    }

    public void request() {
        // With no rationale handler, or nothing missing, the result is reported at once.
        if (rationaleHandler == null || denied().isEmpty()) {
            report();
            return;
        }
        Activity top = e0.b();
        Runnable report = new Runnable() {
            @Override
            public void run() {
                report();
            }
        };
        // Going on or stopping both end in the result as it stands now.
        rationaleHandler.a(top instanceof UtilsTransActivity ? (UtilsTransActivity) top : null,
                new o(report, report));
    }

    private void report() {
        if (callback == null) {
            return;
        }
        List<String> denied = denied();
        if (denied.isEmpty()) {
            // A copy, so the callback cannot change this request's list.
            callback.a(new ArrayList<>(permissions));
        } else {
            // The granted list is empty whenever something is denied, even if some permissions are
            // held.
            callback.a(new ArrayList<String>(), denied);
        }
    }

    private List<String> denied() {
        Context context = ContextHolder.getContext();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static boolean isGranted(Context context, String permission) {
        // Not a runtime permission: before Android 8 it counts as granted, and from 8 on it
        // follows canRequestPackageInstalls.
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || context.getPackageManager().canRequestPackageInstalls();
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
