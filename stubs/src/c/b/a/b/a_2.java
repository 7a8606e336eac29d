// Stand-in for an outside library's app, string and intent helpers; does the work through
// Android's API (resources, package manager, intents, live activities).
package c.b.a.b;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;

public final class a_2 {

    private a_2() {
    }

    /** The string resource's text. */
    public static String a(int resId) {
        return b.m.a_2.b_2.a().getString(resId);
    }

    /** The string resource formatted with the arguments. */
    public static String a(int resId, Object... args) {
        return b.m.a_2.b_2.a().getString(resId, args);
    }

    /** True when the text is null or empty. */
    public static boolean a(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** True when both texts hold the same characters (or both are null). */
    public static boolean a(CharSequence first, CharSequence second) {
        return TextUtils.equals(first, second);
    }

    /** An intent that installs the APK at the path. */
    public static Intent a(String path) {
        return a(new File(path == null ? "" : path));
    }

    /** An intent that installs the APK file. */
    public static Intent a(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Starts the intent; false when nothing could take it. */
    public static boolean a(Intent intent) {
        Activity top = e0.b();
        Context context = top != null ? top : b.m.a_2.b_2.a();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            k.a(6, "a_2", "cannot start " + intent + ": " + e);
            return false;
        }
    }

    /** Starts the intent. */
    public static void c(Intent intent) {
        a(intent);
    }

    /** Opens the installed package's launcher activity. */
    public static void e(String packageName) {
        Intent launch = b.m.a_2.b_2.a().getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            k.a(6, "a_2", "no launcher activity in " + packageName);
            return;
        }
        a(launch);
    }

    /** Exits the app by finishing every live activity. */
    public static void a() {
        for (Activity activity : d0.g.a()) {
            activity.finish();
        }
    }

    /** Starts the app again from its launcher activity in a new task; finishes the live activities first when asked. */
    public static void a(boolean finishActivities) {
        Context app = b.m.a_2.b_2.a();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (finishActivities) {
            a();
        }
        if (launch == null) {
            k.a(6, "a_2", "no launcher activity to relaunch");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            app.startActivity(launch);
        } catch (ActivityNotFoundException e) {
            k.a(6, "a_2", "cannot relaunch: " + e);
        }
    }

    /** The app's package name. */
    public static String b() {
        return b.m.a_2.b_2.a().getPackageName();
    }

    /** True on a long screen: the long side exceeds 16:9 of the short side. */
    public static boolean f() {
        DisplayMetrics metrics = b.m.a_2.b_2.a().getResources().getDisplayMetrics();
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && longSide / shortSide > 16f / 9f + 0.01f;
    }

    /** A speed in bytes per second as short text, e.g. "1.2 MB/s". */
    public static String a(long bytesPerSecond) {
        return Formatter.formatShortFileSize(b.m.a_2.b_2.a(), Math.max(0L, bytesPerSecond)) + "/s";
    }
}
