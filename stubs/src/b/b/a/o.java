// Stand-in for an outside library's general helpers (checks, file digest, sizes, notifications,
// network state); does the work through Android's API.
package b.b.a;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;

import b.f.a.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;

public final class o {

    private o() {
    }

    /** True when the object is given and, for text, collections, maps and arrays, not empty. */
    public static boolean c(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() > 0;
        }
        if (object instanceof Collection) {
            return !((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return !((Map<?, ?>) object).isEmpty();
        }
        return !object.getClass().isArray() || Array.getLength(object) > 0;
    }

    /** Returns the object, or throws a NullPointerException with the message when it is null. */
    public static <T> T a(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /** The file's MD5 as lowercase hex; empty when it cannot be read. */
    public static String a(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Density-independent pixels to pixels on this screen, rounded. */
    public static int a(float dp) {
        Context app = b.m.a_2.b_2.a();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                app.getResources().getDisplayMetrics()));
    }

    /** A notification builder with the title and text on the channel, which is created if needed. */
    public static e_2 a(Context context, String title, String text, String channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b(context).createNotificationChannel(
                    new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new e_2(context, title, text, channel);
    }

    /** The system's NotificationManager. */
    public static NotificationManager b(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** True when a network is connected. */
    public static boolean f() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean g() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) b.m.a_2.b_2.a()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
