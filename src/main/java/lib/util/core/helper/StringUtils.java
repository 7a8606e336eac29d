package lib.util.core.helper;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;

import app.splash.SplashScreen;
import lib.report.crash.strategy.AnalyticsConfig;
import platform.context.ContextHolder;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: the splash screen, app version and meta-data, process name, the analytics
 * settings given at startup, file keys, text checks, speed text and the device's IMEI.
 */
public class StringUtils {

    /**
     * Created when the class loads, so getSplash always returns this same instance.
     */
    private static final SplashScreen splash = new SplashScreen();

    private static String appId = "";
    private static AnalyticsConfig analyticsConfig;

    /** The app's one splash screen. */
    public static SplashScreen getSplash() {
        return splash;
    }

    /** Keeps the analytics app id and settings; the debug flag is only logged. */
    public static void init(Context context, String appId, boolean debug, AnalyticsConfig config) {
        // A null appId is kept as "", so getAppKey never returns null.
        StringUtils.appId = appId == null ? "" : appId;
        analyticsConfig = config;
        Logger.d("--analytics init " + StringUtils.appId + " debug=" + debug + " " + config);
    }

    /** The analytics app id given to init; "" before it. */
    public static String getAppKey() {
        return appId;
    }

    /** versionName of this app; "" when unknown. */
    public static String getAppVersionName() {
        // Both a missing PackageInfo and a null versionName give "".
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode of this app; 0 when unknown. */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Null before ContextHolder has an application, or when the package manager does not know this
     * package; each caller maps null to its own default.
     */
    private static PackageInfo packageInfo() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The application's manifest meta-data value for the key, as text; "" when absent. */
    public static String getMetaData(String key) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares none. Any value type comes back as text,
            // so an int 5 gives "5" and a boolean gives "true".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Name of the process this code runs in; the package name when it cannot be found. */
    public static String getProcessName() {
        // Application.getProcessName exists only from API 28. Below that, or when it gives
        // nothing, the running-process list is searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!isEmpty(name)) {
                return name;
            }
        }
        Context context = ContextHolder.getContext();
        if (context == null) {
            // Without a context there is no package name to fall back to.
            return "";
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // Reached when the process list is unavailable or has no entry for this pid.
        return context.getPackageName();
    }

    /** The key of a file: its normalised absolute path; "" for no path. */
    public static String toKey(String path) {
        // Normalising first gives "a//b/" and "a/b" the same key. getAbsolutePath resolves a
        // relative path against the working directory.
        String normalized = normalize(path);
        return normalized.isEmpty() ? "" : new File(normalized).getAbsolutePath();
    }

    /** True when the key names an existing file. */
    public static boolean isKeyValid(String key) {
        // Directories and missing paths are not valid keys.
        return !isEmpty(key) && new File(key).isFile();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Bytes per second as text, e.g. "512B/s", "12.50KB/s", "1.25MB/s". */
    public static String formatSpeed(long bytesPerSecond) {
        // The units are binary: 1023 gives "1023B/s", 1024 gives "1.00KB/s" and 1310720 gives
        // "1.25MB/s". Locale.US keeps "." as the decimal mark on every device.
        if (bytesPerSecond < 1024L) {
            return bytesPerSecond + "B/s";
        }
        if (bytesPerSecond < 1024L * 1024L) {
            return String.format(Locale.US, "%.2fKB/s", bytesPerSecond / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB/s", bytesPerSecond / (1024.0 * 1024.0));
    }

    /** The path trimmed, with "/" separators, no repeated or trailing "/"; "" for null. */
    public static String normalize(String path) {
        if (path == null) {
            return "";
        }
        // Backslashes become "/" before runs are collapsed, so " a//b\c/ " gives "a/b/c".
        String result = path.trim().replace('\\', '/').replaceAll("/{2,}", "/");
        // The length check keeps a lone root "/" as it is.
        if (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * The IMEI of the SIM slot; "" when phone-state permission is missing, the system refuses or
     * there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context, int slot) {
        // Without READ_PHONE_STATE the telephony service is never asked.
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return "";
            }
            // getImei exists from API 26; older systems take the slot through getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? manager.getImei(slot)
                    : manager.getDeviceId(slot);
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            // Since Android 10 the system refuses the IMEI to ordinary apps.
            return "";
        }
    }
}
